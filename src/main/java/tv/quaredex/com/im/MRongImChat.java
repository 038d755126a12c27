/*
 * Wraps the RongIMClient chat room for one room id. Outgoing events become JSON text messages, and
 * incoming ones are parsed and routed to a MyRongyunMessageListener. The static connect opens the
 * session with a token; a caller then gets an object from getInstance, registers a listener and
 * calls joinChatRoom. Every send helper goes through the six-argument send, which stamps the
 * stored user profile onto the JSON, may echo it locally, and sends it to the room. Both that echo
 * and onReceived pass through localsendMsg, which parses on the main thread and picks a listener
 * method by the msgType code.
 */
package tv.quaredex.com.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quaredex.tv.R;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.quaredex.com.utils.MySpUtils;

/**
 * setMyMessageReceiveListener registers this object as the client's receive listener, and
 * unMyMessageReceiveListener clears that registration with null.
 */
public class MRongImChat implements RongIMClient.OnReceiveMessageListener {

    //String
    public static final String PUSH_MESSAGE_JOIN = "x01";   //加入房间
    /**
     * Each code is written into the msgType field by send and is matched by the switch in
     * localsendMsg to choose a listener method.
     */
    public static final String PUSH_MESSAGE_EXIT = "x02";  //离开房间
    public static final String CHAT_MESSAGE = "x03";         //聊天消息
    public static final String BARRAGE_MESSAGE = "x04";     //弹幕弹幕
    public static final String SENDlOVE_MESSAGE = "x05";   //点赞
    public static final String GIFT_MESSAGE = "x06";        //礼物消息
    public static final String START_LIVE = "x07";          //开始直播
    public static final String FINISHI_LIVE = "x08";        //结束直播
    public static final String KEEPROOM = "x09";           //保持聊天室
    public static final String FULL_GIFT_MESSAGE = "x10";        //全屏礼物
    public static final String SHAREROOM = "x11";           //cc码分享
    public static final String CHANGELIVESTYLE = "x12";     //改变直播类型
    public static final String NOTICE = "x00"; //公告
    public static final String PUSH_ONLINE_USER = "x15"; //fans list
    public static final String PUSH_USER_TICKET = "x16"; //fans ticket

    //int
    public static final int BIGEMOJI = 1;
    /**
     * Stored in the messageType field of every payload. The int send variant treats any value
     * other than TEXTANDEMOJI, BIGEMOJI included, as a big emoji.
     */
    public static final int TEXTANDEMOJI = 0;


    /**
     * May be null at any time, so every callback checks it before use.
     */
    private MyRongyunMessageListener listener;
    private Context context;
    /**
     * Used only by localsendMsg to turn a JSON string into a com.quaredex.tv.views.Message.
     */
    private Gson gson = new Gson();
    //房间id
    private String rongImGroupId;
    /**
     * Reassigned by getInstance and set to null by queitChatRoom.
     */
    private static MRongImChat instance;

    /**
     * The id becomes the target for join, quit and send, and the filter that onReceived compares
     * incoming messages against.
     */
    MRongImChat(String id, Context context) {
        rongImGroupId = id;
        this.context = context;
    }

    /**
     * 每次调用都创建新实例
     *
     * @param id
     * @return
     */
    public synchronized static MRongImChat getInstance(String id, Context context) {
        // Each call replaces the static instance with a fresh object. A new object starts with no
        // listener, so the caller must register one on the object it keeps.
        instance = new MRongImChat(id, context);
        return instance;
    }


    /**
     * 连接融云sdk
     *
     * @param tokenRongyun
     */
    public static void connect(String tokenRongyun) {

        // Logs out first, so any previous session ends before connecting with the new token.
        RongIMClient.getInstance().logout();
        //连接融云
        RongIMClient.getInstance().connect(tokenRongyun, new RongIMClient.ConnectCallback() {
            // Results of connecting only reach the log; no listener method is called here.
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String s) {
                Log.e("RongIMClient", "连接融云成功22222222222222222222");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("RongIMClient", "连接融云失败" + errorCode.toString());
            }
        });
    }


    /**
     * On failure, reports joinRoomError, then reconnects and tries the join once more. A
     * successful retry calls joinRoomSuccess, so a listener can see an error followed by a
     * success. Failures of the retry report nothing.
     */
    public void joinChatRoom() {
        //加入聊天室
        RongIMClient.getInstance().joinChatRoom(rongImGroupId, -1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.joinRoomSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (listener != null) {
                    listener.joinRoomError();
                }


                // Reconnect runs before the second join so the retry uses a fresh connection.
                RongIMClient.getInstance().reconnect(new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {

                    }

                    @Override
                    public void onSuccess(String s) {
                        //加入聊天室
                        RongIMClient.getInstance().joinChatRoom(rongImGroupId, -1, new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                                if (listener != null) {
                                    listener.joinRoomSuccess();
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }
        });
    }


    /**
     * 退出聊天室
     */
    public void queitChatRoom() {
        // Only the static reference is cleared; this object still holds its room id and listener.
        instance = null;
        //退出聊天室
        RongIMClient.getInstance().quitChatRoom(rongImGroupId, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                Log.w("RongIMClient", "--------- quit success");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.w("RongIMClient", "quit room error" + errorCode);
            }
        });
    }

    /**
     * 停止直播  //本地不发消息
     */
    public void stopLiveRoom() {
        // Empty text and isLocalSend false, so localsendMsg is not called and no showStopLive runs
        // on this side.
        send("", FINISHI_LIVE, new JSONObject(), false);
    }


    /**
     * 开始直播  //本地不发消息
     */
    public void startLiveRoom() {
        send("", START_LIVE, new JSONObject(), false);
    }

    /**
     * 保持聊天室
     */
    public void keepRoom(boolean isLocalSend) {
        // Reads its text from resources, so context must be non-null.
        send(context.getResources().getString(R.string.keepRoom), KEEPROOM, new JSONObject(), isLocalSend);
    }


    public void shareRoom(String smsg, boolean isLocalSend) {
        send(smsg, SHAREROOM, new JSONObject(), isLocalSend);
    }

    /**
     * 点赞消息   ---
     */
    public void sendPraiseMessage(boolean isLocalSend) {

        // Uses the same SENDlOVE_MESSAGE code as sendLoveIconMessge. Here sendLoveNumber is fixed
        // at 0 and the text comes from R.string.praiseRoom.
        JSONObject jo = new JSONObject();
        try {
            jo.put("sendLoveNumber", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        send(context.getResources().getString(R.string.praiseRoom), SENDlOVE_MESSAGE, jo, isLocalSend);
    }

    public void sendLoveIconMessge(int loveIconNum, boolean isLocalSend) {

        JSONObject jo = new JSONObject();
        try {
            // Carries the caller's count; sendLoveIconMessge(3, true) sends sendLoveNumber 3 and
            // echoes it locally.
            jo.put("sendLoveNumber", loveIconNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        send(context.getResources().getString(R.string.loveRoom), SENDlOVE_MESSAGE, jo, isLocalSend);

    }

    /**
     * 纯文本表情
     *
     * @param smsg
     * @param messageType
     */
    public void send(String smsg, final int messageType, boolean isLocalSend) {

        // Builds messageExtraInfo around the text. For example, send("hi", TEXTANDEMOJI, true)
        // gives {"txt_msgType":"emojitype","msg_data":[["hi","0"]]}. The six-argument send then
        // stores it with msgType x03 and messageType 0.
        JSONObject ex = new JSONObject();
        JSONArray array = new JSONArray();
        JSONArray mex = new JSONArray();
        //文字表情
        if (messageType == TEXTANDEMOJI) {
            array.put(smsg);
            array.put("0"); //0单个表情(文字既表情)，1文字和表情组合的
            mex.put(array);

            try {
                ex.put("txt_msgType", "emojitype");
                ex.put("msg_data", mex);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        //大表情
        else {
            // Any other messageType gets "facetype" and the marker "2"; the text itself still goes
            // into the array unchanged.
            array.put(smsg);
            array.put("2");
            mex.put(array);

            try {
                ex.put("txt_msgType", "facetype");
                ex.put("msg_data", mex);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        send(smsg, CHAT_MESSAGE, new JSONObject(), messageType, ex, isLocalSend);
    }

    /**
     * 礼物消息
     */
    public void sendGift(String smsg, int num, boolean isLocalSend) {
        JSONObject jo = new JSONObject();
        try {
            // The gift count travels as num alongside the common profile fields.
            jo.put("num", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        send(smsg, GIFT_MESSAGE, jo, isLocalSend);
    }

    /**
     * 全屏礼物消息
     *
     * @param smsg
     */
    public void sendFullScreenGift(String smsg, boolean isLocalSend) {
        send(smsg, FULL_GIFT_MESSAGE, new JSONObject(), isLocalSend);

    }

    /**
     * 弹幕
     *
     * @param msg
     */
    public void sendDanmu(String msg) {
        JSONObject jo = new JSONObject();
        try {
            // send later writes msg again with the same value. Danmu is never echoed locally,
            // since isLocalSend is false.
            jo.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        send(msg, BARRAGE_MESSAGE, jo, false);
    }

    /**
     * The short form always uses TEXTANDEMOJI and no extra info.
     */
    public void send(String smsg, String type, JSONObject jo, boolean isLocalSend) {
        send(smsg, type, jo, TEXTANDEMOJI, null, isLocalSend);
    }

    /**
     * Fills jo in place with the text, the profile fields read from MySpUtils at send time,
     * messageType, and optionally msgType and messageExtraInfo. jo is final so the failure
     * callback can resend the same content after reconnecting.
     */
    public void send(String smsg, String type, final JSONObject jo, int messageType, JSONObject messageExtraInfo, boolean isLocalSend) {
        try {
            jo.put("msg", smsg);
            jo.put("nickName", MySpUtils.getString(context, "nickName"));
            jo.put("headPic", MySpUtils.getString(context, "headPic"));
            // Level is stored as a string, for example 5 becomes "5".
            jo.put("level", MySpUtils.getInt(context, "level") + "");
            jo.put("guid", MySpUtils.getString(context, "guid"));
            //大表情标志
            jo.put("messageType", messageType);
            // With an empty type no msgType is written, and localsendMsg then dispatches nothing
            // for that payload.
            if (!TextUtils.isEmpty(type))
                jo.put("msgType", type);
            if (messageExtraInfo != null) {
                jo.put("messageExtraInfo", messageExtraInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //发消息的时候，fans先把消息发给自己一份
        if (isLocalSend) {
            // The echo runs before the network send, so the sender's own view updates even if
            // delivery later fails.
            localsendMsg(jo.toString(), isLocalSend);
        }

        //发消息
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, rongImGroupId, TextMessage.obtain(jo.toString()), "", "", new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                Log.i("test", "----------- send msg failure ");

                // After a send error, reconnects and resends the same jo once. Errors on that
                // second attempt are ignored.
                RongIMClient.getInstance().reconnect(new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {

                    }

                    @Override
                    public void onSuccess(String s) {
                        //发消息
                        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, rongImGroupId, TextMessage.obtain(jo.toString()), "", "", new RongIMClient.SendMessageCallback() {
                            @Override
                            public void onSuccess(Integer integer) {

                            }

                            @Override
                            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

                            }
                        }, new RongIMClient.ResultCallback<Message>() {
                            @Override
                            public void onSuccess(Message message) {

                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });

            }
        }, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }


    /**
     * 本地处理消息
     *
     * @param smsg
     */
    public void localsendMsg(final String smsg, final boolean isLocalSend) {
        // A new main-looper Handler is made for each message, so listener methods run on the main
        // thread whatever thread called this.
        final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(android.os.Message msg) {
                final com.quaredex.tv.views.Message mmsg;
                try {
                    // Malformed JSON is dropped without notice, because the callback just returns.
                    mmsg = gson.fromJson(smsg, com.quaredex.tv.views.Message.class);
                } catch (JsonParseException e) {
                    return false;
                }
                // A null parse result or a missing msgType skips dispatch as well.
                if (listener != null && mmsg != null && mmsg.msgType != null) {
                    switch (mmsg.msgType) {
                        case CHAT_MESSAGE:
                            // The flag passes on isLocalSend: true for the sender's own echo,
                            // false for messages that arrived through onReceived.
                            listener.showChatMessage(mmsg, isLocalSend);
                            break;
                        case BARRAGE_MESSAGE:    //弹幕弹幕
                            listener.showDanmu(mmsg);
                            break;
                        case PUSH_ONLINE_USER:  //显示在线用户列表
                            listener.showUserList(mmsg);
                            break;
                        case PUSH_MESSAGE_JOIN:  //fans 加入
                            listener.showUserJoin(mmsg);
                            break;
                        case PUSH_USER_TICKET:  //显示打赏列表
                            listener.showUserTicket(mmsg);
                            break;
                        case GIFT_MESSAGE:  //通知打赏
                            listener.showGift(mmsg, isLocalSend);
                            break;

                        case SENDlOVE_MESSAGE: //点赞
                            listener.showLoveMessage(mmsg, isLocalSend);
                            break;

                        case KEEPROOM:       //保持聊天室
                            listener.showKeepRoom(mmsg, isLocalSend);
                            break;
                        case FULL_GIFT_MESSAGE:
                            listener.showFullScreenGift(mmsg, isLocalSend);
                            break;
                        case SHAREROOM:
                            listener.showShareRoom(mmsg, isLocalSend);
                            break;
                        case FINISHI_LIVE:
                            listener.showStopLive(mmsg);
                            break;
                        case START_LIVE:
                            listener.showStartLive(mmsg);
                            break;
                        case CHANGELIVESTYLE:
                            listener.changeLiveStyle(mmsg);
                            break;
                        // NOTICE (x00), PUSH_MESSAGE_EXIT (x02) and any unknown code have no case
                        // and are dropped.
                        default:
                            break;

                    }
                }
                // Returning false lets the Handler's own handleMessage run too, which the base
                // Handler leaves empty.
                return false;
            }
        });
        // The what value 1 only triggers the callback; the callback never reads it.
        handler.sendEmptyMessage(1);
    }

    @Override
    public boolean onReceived(Message message, int left) {
        // Only chat room TextMessages addressed to this object's room id are handled. They go
        // through the same dispatch as the local echo, with isLocalSend false.
        if (message.getTargetId().equals(rongImGroupId)) {
            MessageContent messageContent = message.getContent();
            if (message.getConversationType() == Conversation.ConversationType.CHATROOM) {
                if (messageContent instanceof TextMessage) {
                    TextMessage textMessage = (TextMessage) messageContent;
                    localsendMsg(textMessage.getContent(), false);
                }

            }
        }
        return false;
    }


    /**
     * 设置融云接收信息监听
     *
     * @param listener
     */
    public void setMyMessageReceiveListener(MyRongyunMessageListener listener) {

        // Registers this object with the client, so messages reach the most recently registered
        // instance.
        RongIMClient.getInstance().setOnReceiveMessageListener(this);
        this.listener = listener;
    }

    public void unMyMessageReceiveListener() {
        // Passing null removes whichever object is currently registered with the client.
        RongIMClient.getInstance().setOnReceiveMessageListener(null);
        this.listener = null;
    }

    /**
     * Message callbacks arrive through localsendMsg on the main thread. The boolean some methods
     * take holds isLocalSend, whatever the parameter is named.
     */
    public interface MyRongyunMessageListener {

        //显示聊天文字
        void showChatMessage(com.quaredex.tv.views.Message msg, boolean isFirst);
        //显示弹幕
        void showDanmu(com.quaredex.tv.views.Message msg);
        //显示点赞
        void showLoveMessage(com.quaredex.tv.views.Message msg, boolean isFirst);
        //显示和送礼物
        void showGift(com.quaredex.tv.views.Message msg, boolean isFirst);

        //用户参加...
        void showUserJoin(com.quaredex.tv.views.Message msg);

        void showStartLive(com.quaredex.tv.views.Message mmsg);

        void showStopLive(com.quaredex.tv.views.Message mmsg);

        void showKeepRoom(com.quaredex.tv.views.Message mmsg, boolean isLocal);

        void showShareRoom(com.quaredex.tv.views.Message mmsg, boolean isLocal);

        void showFullScreenGift(com.quaredex.tv.views.Message msg, boolean isFirst);

        void changeLiveStyle(com.quaredex.tv.views.Message msg);

        //显示在线用户
        void showUserList(com.quaredex.tv.views.Message msg);

        //显示用户打赏
        void showUserTicket(com.quaredex.tv.views.Message msg);

        //加入聊天室处理
        void joinRoomSuccess();

        /**
         * Can be followed by joinRoomSuccess when joinChatRoom's single retry succeeds.
         */
        void joinRoomError();
    }

}
