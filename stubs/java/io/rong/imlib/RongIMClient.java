// Stand-in for the RongCloud IM SDK (not served by any registry): a small chat-room client; the backend stand-in relays the rooms (JSON over HTTP).
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class RongIMClient {
    private static final String TAG = "RongIMClient";
    private static final String HOST = "http://im.rong.example";
    private static RongIMClient sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    // requests run one after another, so a join sent after connect carries the new token
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, TAG);
            t.setDaemon(true);
            return t;
        }
    });
    private volatile String mToken;
    private volatile String mRoomId;
    private volatile long mSince;
    private int mSentCount;
    private Thread mPoller;
    private OnReceiveMessageListener mReceiveListener;

    public static synchronized RongIMClient getInstance() {
        if (sInstance == null) {
            sInstance = new RongIMClient();
        }
        return sInstance;
    }

    public void connect(final String token, final ConnectCallback callback) {
        mExecutor.execute(new Call() {
            @Override
            JSONObject request() throws IOException, JSONException {
                return get("/connect?token=" + encode(token));
            }

            @Override
            void onOk() {
                mToken = token;
                startPolling();
            }

            @Override
            void answer() {
                if (code == 200) {
                    callback.onSuccess(body.optString("userId"));
                } else if (code == 31004) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onError(error());
                }
            }
        });
    }

    public void reconnect(ConnectCallback callback) {
        connect(mToken, callback);
    }

    /**
     * The SDK's logout disconnects and stops push delivery; this stub only clears the token and
     * room, and the poller thread ends at its next loop check.
     */
    public synchronized void logout() {
        mToken = null;
        mRoomId = null;
    }

    /**
     * The SDK uses defMessageCount to fetch that many recent room messages on joining; this stub
     * ignores it and only resets mSince to 0 before polling.
     */
    public void joinChatRoom(final String chatRoomId, int defMessageCount, final OperationCallback callback) {
        mExecutor.execute(new OperationCall(callback) {
            @Override
            JSONObject request() throws IOException, JSONException {
                return post("/chatroom/join", "&roomId=" + encode(chatRoomId));
            }

            @Override
            void onOk() {
                mRoomId = chatRoomId;
                mSince = 0;
                startPolling();
            }
        });
    }

    public void quitChatRoom(final String chatRoomId, final OperationCallback callback) {
        mExecutor.execute(new OperationCall(callback) {
            @Override
            JSONObject request() throws IOException, JSONException {
                return post("/chatroom/quit", "&roomId=" + encode(chatRoomId));
            }

            @Override
            void onOk() {
                mRoomId = null;
            }
        });
    }

    /**
     * The SDK accepts any MessageContent and uses pushContent and pushData for push notifications;
     * this stub ignores both push arguments and sends only TextMessage bodies.
     */
    public void sendMessage(Conversation.ConversationType type, final String targetId, final MessageContent content,
                            String pushContent, String pushData, final SendMessageCallback callback,
                            final ResultCallback<Message> resultCallback) {
        final Message message = Message.obtain(targetId, type, content);
        final int messageId = ++mSentCount;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                resultCallback.onSuccess(message);
            }
        });
        mExecutor.execute(new Call() {
            @Override
            JSONObject request() throws IOException, JSONException {
                return post("/chatroom/send", "&roomId=" + encode(targetId)
                        + "&content=" + encode(((TextMessage) content).getContent()));
            }

            @Override
            void answer() {
                if (code == 200) {
                    callback.onSuccess(messageId);
                } else {
                    callback.onError(messageId, error());
                }
            }
        });
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        mReceiveListener = listener;
    }

    private synchronized void startPolling() {
        if (mPoller != null || mToken == null || mRoomId == null) {
            return;
        }
        mPoller = new Thread(new Runnable() {
            @Override
            public void run() {
                poll();
            }
        }, TAG + "-poll");
        mPoller.setDaemon(true);
        mPoller.start();
    }

    /**
     * The SDK receives messages over its own persistent connection; this stub instead polls the
     * relay over HTTP, sleeping one second between requests.
     */
    private void poll() {
        while (true) {
            synchronized (this) {
                if (mToken == null || mRoomId == null) {
                    mPoller = null;
                    return;
                }
            }
            try {
                JSONObject body = get("/chatroom/poll?token=" + encode(mToken) + "&since=" + mSince);
                if (body.getInt("code") == 200) {
                    deliver(body.getJSONArray("messages"));
                }
            } catch (IOException | JSONException e) {
                Log.w(TAG, "poll: " + e);
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void deliver(JSONArray messages) throws JSONException {
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            mSince = Math.max(mSince, m.getLong("id"));
            final Message message = Message.obtain(m.getString("roomId"), Conversation.ConversationType.CHATROOM,
                    TextMessage.obtain(m.getString("content")));
            final int left = messages.length() - 1 - i;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mReceiveListener != null) {
                        mReceiveListener.onReceived(message, left);
                    }
                }
            });
        }
    }

    private JSONObject post(String path, String params) throws IOException, JSONException {
        return request(path, "token=" + encode(mToken) + params);
    }

    private static JSONObject get(String path) throws IOException, JSONException {
        return request(path, null);
    }

    private static JSONObject request(String path, String form) throws IOException, JSONException {
        HttpURLConnection conn = (HttpURLConnection) new URL(HOST + path).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (form != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder text = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                text.append(line);
            }
            reader.close();
            return new JSONObject(text.toString());
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(String s) throws IOException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    /** One request on the worker; its answer goes to the main thread. code stays -1 when the server was not reached. */
    private abstract class Call implements Runnable {
        int code = -1;
        JSONObject body;

        @Override
        public final void run() {
            try {
                body = request();
                code = body.getInt("code");
                if (code == 200) {
                    onOk();
                }
            } catch (IOException | JSONException e) {
                Log.w(TAG, "request: " + e);
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    answer();
                }
            });
        }

        abstract JSONObject request() throws IOException, JSONException;

        // state change on the worker, before the next request runs
        void onOk() {
        }

        abstract void answer();

        ErrorCode error() {
            return code == -1 ? ErrorCode.RC_NET_UNAVAILABLE : ErrorCode.UNKNOWN;
        }
    }

    /** A call answered through an OperationCallback. */
    private abstract class OperationCall extends Call {
        private final OperationCallback callback;

        OperationCall(OperationCallback callback) {
            this.callback = callback;
        }

        @Override
        void answer() {
            if (code == 200) {
                callback.onSuccess();
            } else {
                callback.onError(error());
            }
        }
    }

    /**
     * The SDK's ErrorCode enum has many more values; this stub reports only these two.
     */
    public enum ErrorCode {
        RC_NET_UNAVAILABLE, UNKNOWN
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }
}
