/*
 * Wraps one Facebook login. login registers a callback on the SDK's shared LoginManager and then
 * asks for the public_profile permission. On success, the account's user id and profile name go to
 * MyLoginManager.updataToserver, along with a loading dialog that this class shows and hands over.
 * Cancel and error only log. The callback hears the result only if the owning activity feeds its
 * activity results into the CallbackManager returned by getCallbackManager.
 */
package tv.quaredex.com.ui.login;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import tv.quaredex.com.widget.LoginLoadingDialog;

/**
 * Facebook 登录: reads the account and binds it on the server through MyLoginManager.
 */
public class FaceBookLogin {
    private static final String TAG = "FaceBookLogin";
    private Activity activity;
    /**
     * Passed unchanged to the server call on success.
     */
    private boolean isLiveLogin;
    private CallbackManager callbackManager = CallbackManager.Factory.create();

    public FaceBookLogin(Activity activity, boolean isLiveLogin) {
        this.activity = activity;
        this.isLiveLogin = isLiveLogin;
    }

    public void login() {
        // The callback is registered before the login starts so the result has a listener; each
        // call to login registers again on the same shared LoginManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                String userId = loginResult.getAccessToken().getUserId();
                // The display name comes from the SDK's current profile, not from the login
                // result.
                String name = Profile.getCurrentProfile().getName();
                LoginLoadingDialog loadingDialog = new LoginLoadingDialog(activity);
                loadingDialog.show();
                // No picture, signature or gender is asked for: "", "" and sex 2 (secret).
                MyLoginManager.updataToserver(activity, name, userId, "", "facebook", "", 2, loadingDialog, isLiveLogin);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "login failed: " + error);
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }
}
