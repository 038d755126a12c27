/*
 * Binds a third-party account to the locally stored user id by POSTing the profile to the server,
 * then records the login locally and leaves the login screen. The request is a Volley
 * StringRequest whose form fields come from getParams. The response body goes through DesUtil
 * before Gson turns it into UserInfo. The success branch, the rejection branch and the
 * network-error listener each dismiss the caller's loading dialog and log out of the Facebook
 * LoginManager session.
 */
package tv.quaredex.com.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.quaredex.tv.Init;
import com.quaredex.tv.R;
import com.quaredex.tv.security.DesUtil;

import java.util.HashMap;
import java.util.Map;

import tv.quaredex.com.bean.UserInfo;
import tv.quaredex.com.constant.URLConstant;
import tv.quaredex.com.ui.home.HomeActivity;
import tv.quaredex.com.utils.MyDeviceUtils;
import tv.quaredex.com.utils.MySpUtils;
import tv.quaredex.com.utils.MyUtils;
import tv.quaredex.com.utils.VolleySingleton;
import tv.quaredex.com.widget.LoginLoadingDialog;

/**
 * Describe: 上报第三方账号信息到服务器
 */

public class MyLoginManager {

    /**
     * Queues the request and returns at once; the outcome arrives only through the listeners
     * below. The dialog passed in must already be showing, because every listener path dismisses
     * it. isLiveLogin decides whether success also opens HomeActivity.
     */
    public static void updataToserver(
            final Activity activity, final String name, final String thirdAccountId, final String pictureUrl,
            final String thirdAccount, final String sign, final int sex, final LoginLoadingDialog loadingDialog, final boolean isLiveLogin) {

        Log.e("MyLoginManager",System.currentTimeMillis()+"aaa");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLConstant.BINDTHIRD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("MyLoginManager",System.currentTimeMillis()+"bbb");
                UserInfo userInfo;
                // The body is encoded, so it has to pass through DesUtil before Gson can read the
                // JSON.
                response = DesUtil.decode(response, false);
                userInfo = new Gson().fromJson(response, UserInfo.class);
                // Both "ok" and "121" count as success. Any other code shows the server's msg text
                // and leaves the user on the current screen.
                if("ok".equals(userInfo.code)||"121".equals(userInfo.code))
                {
                    MySpUtils.put(activity, "isLogin", true);
                    // The nickname and head picture stored here are the ones the server returns,
                    // not the values that were sent.
                    MySpUtils.put(activity,"ThirdAccountNickName",userInfo.data.nickName);
                    MySpUtils.put(activity,"ThirdAccountHeadPic",userInfo.data.headPic);
                    MyUtils.fillUserInfoToSp(activity, userInfo.data);
                    Log.e("MyLoginManager",System.currentTimeMillis()+"ccc");
                    Intent intent = new Intent();  //处理三方登录，通知直播的
                    // Receivers registered for this action are told that the login changed. The
                    // headPic extra is sent as an empty string.
                    intent.setAction("com.golomee.live.update");
                    intent.putExtra("headPic", "");
                    activity.sendBroadcast(intent);
                    loadingDialog.dismiss();

                    // With isLiveLogin set, the activity only finishes and returns to whatever
                    // launched it. Otherwise HomeActivity is started first.
                    if(!isLiveLogin)
                    {
                        activity.startActivity(new Intent(activity, HomeActivity.class));
                    }

                    activity.finish();
                    Log.e("MyLoginManager",System.currentTimeMillis()+"ddd");
                    Toast.makeText(activity,activity.getResources().getString(R.string.bind_success),Toast.LENGTH_SHORT).show();

                    LoginManager.getInstance().logOut();   //取消当前授权
                }
                else
                {
                    loadingDialog.dismiss();
                    Toast.makeText(activity, userInfo.msg, Toast.LENGTH_SHORT).show();
                }
                // Runs after either branch, so the Facebook session ends whatever the server
                // answered.
                LoginManager.getInstance().logOut();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the dialog closes with no message, and the user can try
                // again.
                loadingDialog.dismiss();
                LoginManager.getInstance().logOut();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the form body. UserId is the int stored under
                // "id", and sex is turned into text by concatenation, so 2 becomes "2".
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", String.valueOf(MySpUtils.getInt(activity, "id")));
                params.put("ThirdAccount", thirdAccount);
                params.put("ThirdAccountId", thirdAccountId);
                params.put("ThirdAccountNickName", name);
                params.put("ThirdAccountHeadPic", pictureUrl);
                params.put("Sign", sign);
                params.put("sig", Init.sig);
                params.put("ThirdAccountSex", "" + sex);
                params.put("WiMiVersion", MyDeviceUtils.getWiMiVersion(activity));//应用版本号
                params.put("ClientInfo", MyDeviceUtils.getDeviceSDKVersion());//系统版本号
                params.put("DevCode", MyDeviceUtils.getIMEI(activity));
                params.put("AdChannel", "wimi");
                return params;
            }
        };
        VolleySingleton.getVolleySingleton(activity).addToRequestQueue(stringRequest);
    }

}
