/*
 * Runs a fixed chain of network calls at startup before choosing the first screen. The signature
 * request runs first, and its reply stores the sig and both public keys in Init's static fields.
 * It then requests a guest user when no id is saved, or goes straight on. A successful reply and a
 * network error both end in openFirstScreen, which picks home or login from the saved login flag
 * and finishes the splash.
 */
package tv.quaredex.com.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaredex.tv.Init;

import app.base.MyStringRequest;
import tv.quaredex.com.bean.SigInfo;
import tv.quaredex.com.bean.UserInitInfo;
import tv.quaredex.com.constant.URLConstant;
import tv.quaredex.com.ui.home.HomeActivity;
import tv.quaredex.com.ui.login.ThirdLoginActivity;
import tv.quaredex.com.utils.MySpUtils;
import tv.quaredex.com.utils.ToastUtil;
import tv.quaredex.com.utils.VolleySingleton;

/**
 * 启动页: fetches the session signature and keys, a guest id when none is stored, then opens the
 * login screen before any login, else home.
 */
public class SplashActivity extends Activity {
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        add(URLConstant.GETSIG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SigInfo sigInfo = gson.fromJson(response, SigInfo.class);
                // A reply that is not ok leaves Init's values as they were, and the flow still
                // goes on, so the guest request below is built with whatever sig Init already
                // held.
                if ("ok".equals(sigInfo.code) && sigInfo.data != null) {
                    Init.sig = sigInfo.data.sig;
                    Init.apiPublicKey = sigInfo.data.apiPublicKey;
                    Init.staticPublicKey = sigInfo.data.staticPublicKey;
                }
                // MySpUtils reads a missing key as 0, so 0 means no user id has ever been saved;
                // only then is a guest user fetched.
                if (MySpUtils.getInt(SplashActivity.this, "id") == 0) {
                    getInitUser();
                } else {
                    openFirstScreen();
                }
            }
        });
    }

    private void getInitUser() {
        // This must run after the signature reply has been handled, because Init.sig is copied
        // into the URL when the string is built.
        add(URLConstant.INITUSER + "&sig=" + Init.sig + "&encode=0", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                UserInitInfo userInitInfo = gson.fromJson(response, UserInitInfo.class);
                if ("ok".equals(userInitInfo.getCode())) {
                    // Once the id is saved, the check in onCreate skips this request on later
                    // starts.
                    MySpUtils.put(SplashActivity.this, "id", userInitInfo.getData().getUserId());
                    MySpUtils.put(SplashActivity.this, "nickName", userInitInfo.getData().getUserName());
                }
                openFirstScreen();
            }
        });
    }

    /**
     * Both requests use this helper, so a network error shows a toast and still moves on to the
     * first screen instead of leaving the app on the splash.
     */
    private void add(String url, Response.Listener<String> listener) {
        VolleySingleton.getVolleySingleton(this).addToRequestQueue(new MyStringRequest(url, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showToast("net error");
                        openFirstScreen();
                    }
                }));
    }

    private void openFirstScreen() {
        if (MySpUtils.getBoolean(this, "isLogin")) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            startActivity(new Intent(this, ThirdLoginActivity.class).putExtra("isFirst", "yes"));
        }
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
