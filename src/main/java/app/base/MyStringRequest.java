package app.base;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.quaredex.tv.security.DesUtil;

import java.nio.charset.Charset;

/**
 * GET request whose body is read as UTF-8 and passed through DesUtil.decode, so listeners get
 * plain JSON whether the server encoded it or not.
 */
public class MyStringRequest extends Request<String> {
    private final Response.Listener<String> listener;

    public MyStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body = new String(response.data, Charset.forName("UTF-8"));
        return Response.success(DesUtil.decode(body, false), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
