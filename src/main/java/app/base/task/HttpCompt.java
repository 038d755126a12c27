/*
 * Sends the collected params as a form-encoded POST on a new thread, passes the reply through
 * DesUtil.decode and hands the result to callback on the main thread. Callers chain addContext and
 * addParam, then call start, and override callback to read the result. The same value stays in
 * object for getObject. Params keep their insertion order, and the context is only stored and
 * returned by getCtx.
 */
package app.base.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quaredex.tv.security.DesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts its params as a form on a background thread. The reply (or "net error: " and the
 * exception message) is stored in object, then callback runs on the main thread.
 */
public class HttpCompt {
    private final String url;
    /**
     * LinkedHashMap keeps params in the order they were added, so the form body lists them in that
     * order. A repeated key replaces its earlier value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private Context ctx;
    protected Object object;

    public HttpCompt(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Context getCtx() {
        return ctx;
    }

    public Object getObject() {
        return object;
    }

    public HttpCompt addContext(Context ctx) {
        this.ctx = ctx;
        return this;
    }

    public HttpCompt addParam(String k, Object v) {
        // A null value is sent as an empty field; for example, addParam("page", null) gives page=
        // in the body.
        params.put(k, v == null ? "" : v.toString());
        return this;
    }

    public void start() {
        // The handler is built on the calling thread but bound to the main looper, so callback
        // runs on the UI thread whichever thread calls start.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                boolean error = false;
                try {
                    object = DesUtil.decode(post(), false);
                } catch (IOException e) {
                    object = "net error: " + e.getMessage();
                    error = true;
                }
                // The flag is copied to a final local so the anonymous Runnable can read it.
                final boolean failed = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        msg.obj = object;
                        callback(msg, failed);
                    }
                });
            }
        }.start();
    }

    private String post() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        // Both timeouts are 15 s. A status of 400 or more makes getInputStream throw, which start
        // reports as a net error.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
            in.close();
            return body.toString("UTF-8");
        } finally {
            // disconnect runs after success and after failure alike, so the connection is not left
            // open.
            conn.disconnect();
        }
    }

    /**
     * An empty hook for subclasses. msg.obj holds the decoded reply or the error text, and failed
     * tells which.
     */
    public void callback(Message msg, boolean failed) {
    }
}
