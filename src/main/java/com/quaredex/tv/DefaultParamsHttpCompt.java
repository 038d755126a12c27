/*
 * HTTP task that adds three fixed parameters before each start and checks the response afterwards.
 * A "code" field that is neither "200" nor "ok" marks the task invalid and may show a toast,
 * depending on the response text. A response with an empty body is also marked invalid.
 */
package com.quaredex.tv;

import android.os.Message;
import android.widget.Toast;

import app.base.task.HttpCompt;

import com.quaredex.tv.json.JsonUtil;
import com.quaredex.tv.sysnet.WIFIUtil;

public abstract class DefaultParamsHttpCompt extends HttpCompt {
    public DefaultParamsHttpCompt(String mURL) {
        super(mURL);
    }

    @Override
    public void start() {
        // Added on each start call, before the superclass runs the request.
        this.addParam("AppId", "YOUR_APP_ID").addParam("AppKey","cn").addParam("sig", Init.sig);
        super.start();
    }

    @Override
    public HttpCompt addParam(String k, Object v) {
        return super.addParam(k, v);
    }

    /**
     * Starts true and is only ever set to false.
     */
    boolean isvalid = true;

    public boolean isValid() {
        return isvalid;
    }

    @Override
    public void callback(Message msg, boolean failed) {
        super.callback(msg, failed);
        // The code check is case-insensitive on the text, so "OK" passes, while "200" has to match
        // as a string.
        if (!JsonUtil.findObject(getObject(), "code").equals("200") && !JsonUtil.findObject(getObject(), "code").toString().equalsIgnoreCase("ok")) {
            if (this.getCtx() != null) {
                // Server text is shown together with the URL; text beginning "net error" goes to
                // the branches below instead.
                if (getObject() != null && !getObject().toString().startsWith("net error")) {
                    if (!getObject().toString().equals("")) {
                        Toast.makeText(this.getCtx(), this.getUrl() + "\n" + getObject().toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (getObject() != null && getObject().toString().contains("getaddrinfo failed: EAI_NODATA (No address associated with hostname)")) {
                    // The DNS failure text is only shown to the user as a weak Wi-Fi warning when
                    // the device is on Wi-Fi.
                    if (WIFIUtil.isWIFI(this.getCtx())) {
                        Toast.makeText(this.getCtx(), this.getCtx().getString(R.string.wifisignal_weak), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // other network failures are replaced by a generic message
                    object = this.getCtx().getString(R.string.network_error);
                }
            }
            isvalid = false;
        } else if (getObject() != null && getObject().toString().equals("")) {
            // A success code with an empty body still counts as invalid.
            isvalid = false;
        }
    }
}
