/*
 * Login screen that offers Facebook and Twitter sign-in over a looping background video, plus a
 * link that skips straight to HomeActivity. Facebook sign-in is handed to FaceBookLogin. For
 * Twitter, TwitterLogin authorizes, then getTwitterUserInfo fetches the profile on a worker thread
 * with an OAuth-signed request and passes it to MyLoginManager.updataToserver, which binds the
 * account and closes this screen. Both SDKs report back through onActivityResult, which forwards
 * the result to each of them. The intent extras isFirst and isLiveLogin decide whether the back
 * button shows and whether a successful login opens the home screen.
 */
package tv.quaredex.com.ui.login;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.twitter.sdk.android.core.OAuthSigning;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.internal.oauth.OAuth1aService;
import com.quaredex.tv.BaseActivity;
import com.quaredex.tv.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import tv.quaredex.com.ui.home.HomeActivity;
import tv.quaredex.com.utils.MySpUtils;
import tv.quaredex.com.widget.LoginLoadingDialog;

public class ThirdLoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ThirdLoginActivity";

    /**
     * When isFirst is "yes" the back button is hidden. Any other value, or a missing extra, keeps
     * it.
     */
    private String token, isFirst;
    private boolean isLiveLogin;

    private Button back;
    private ImageButton facebookLogin, twitterLogin;
    /**
     * Created in initFaceBook. It is separate from the callback manager that each FaceBookLogin
     * instance owns; onActivityResult feeds both.
     */
    private CallbackManager callbackManager;
    private FaceBookLogin faceBookLogin;
    private Profile profile;
    private LoginLoadingDialog loginLoadingDialog;

    /**
     * Kept as a field so that onActivityResult can hand the authorization result back to the same
     * client that started it.
     */
    private TwitterAuthClient twitterAuthClient;

    private VideoView videoviewThirdLogin;
    private LinearLayout havelook;

    /**
     * The background video's resource URI. It is kept as a field so the completion listener can
     * reload the same clip.
     */
    private String uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        isFirst = intent.getStringExtra("isFirst");
        isLiveLogin = intent.getBooleanExtra("isLiveLogin",false);

        String  []permissionsNeeded = new String[]{
                Manifest.permission.READ_PHONE_STATE,
        };

        // READ_PHONE_STATE is asked for at start-up; the bind request later sends
        // MyDeviceUtils.getIMEI as DevCode.
        super.requestPermissions(permissionsNeeded);
        // Must come before setContentView, because Android throws if requestWindowFeature is
        // called after the content has been set.
        setFullScreeen();
        setContentView(R.layout.activity_third_login);
        initView();
        // Runs after initView, which assigns videoviewThirdLogin; called earlier, it would hit a
        // null view.
        initVideoViewListener();
    }

    private void setFullScreeen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initView() {
        back = (Button) findViewById(R.id.btn_third_login_back);
        facebookLogin = (ImageButton) findViewById(R.id.btn_facebook_denglu);
        twitterLogin = (ImageButton) findViewById(R.id.btn_twitter_denglu);
        havelook = (LinearLayout) findViewById(R.id.login_havelook);
        videoviewThirdLogin = (VideoView) findViewById(R.id.videoview_third_login);

        back.setOnClickListener(this);
        facebookLogin.setOnClickListener(this);
        twitterLogin.setOnClickListener(this);
        havelook.setOnClickListener(this);

        if ("yes".equals(isFirst)) {
            back.setVisibility(View.GONE);
        }


        // Matching the parent and aligning to all four edges makes the video fill the whole
        // RelativeLayout behind the buttons.
        RelativeLayout.LayoutParams videoviewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        videoviewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        videoviewLayoutParams .addRule(RelativeLayout.ALIGN_PARENT_TOP);
        videoviewLayoutParams .addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        videoviewLayoutParams .addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoviewThirdLogin.setLayoutParams(videoviewLayoutParams);

        // 背景视频的资源 id
        uri = "android.resource://" + getPackageName() + "/" + R.raw.login_bg;
        videoviewThirdLogin.setVideoURI(Uri.parse(uri));
        videoviewThirdLogin.start();

        initFaceBook();
    }

    private void initFaceBook() {
        callbackManager = CallbackManager.Factory.create();
    }

    private void initVideoViewListener() {
        videoviewThirdLogin.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is switched on once the player is ready, so the clip repeats without
                // reloading.
                mp.start();
                mp.setLooping(true);
            }
        });

        videoviewThirdLogin.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // If playback still completes, the same resource is set again and restarted.
                videoviewThirdLogin.setVideoPath(uri);
                videoviewThirdLogin.start();
            }
        });
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_third_login_back:
                finish();
                break;
            case R.id.btn_facebook_denglu:
                // A new FaceBookLogin is made on every tap. The field keeps the latest one so that
                // onActivityResult can reach its callback manager.
                faceBookLogin = new FaceBookLogin(ThirdLoginActivity.this,isLiveLogin);
                faceBookLogin.login();
                break;
            case R.id.btn_twitter_denglu:
                TwitterLogin();
                break;
            case R.id.login_havelook:
                // The skip link opens the home screen without logging in and closes this screen.
                startActivity(new Intent(ThirdLoginActivity.this, HomeActivity.class));
                finish();
                break;
        }
    }

    private void TwitterLogin() {
        // A new client is made on each tap and kept in the field. authorize opens the Twitter
        // authorization flow, whose result comes back through onActivityResult.
        twitterAuthClient = new TwitterAuthClient();
        twitterAuthClient.authorize(ThirdLoginActivity.this, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                String name = result.data.getUserName();
                result.data.getUserId();
                long id = result.data.getId();
                TwitterAuthToken authToken = result.data.getAuthToken();
                String secret = authToken.secret;
                String token = authToken.token;
                // Starts the profile fetch on its own thread. The preference writes below run at
                // once, without waiting for that fetch or for the server bind.
                getTwitterUserInfo(authToken, name, id);

                //登录成功后保存sharepreferences
                MySpUtils.put(ThirdLoginActivity.this, "name", name);
                MySpUtils.put(ThirdLoginActivity.this, "ThirdAccountId", id);
                MySpUtils.put(ThirdLoginActivity.this, "token", token);
            }

            // A failed authorization does nothing; the loading dialog has not been shown yet, so
            // there is nothing to close.
            @Override
            public void failure(TwitterException exception) {
                //失败
            }
        });

    }

    private void getTwitterUserInfo(final TwitterAuthToken token, final String name, final long userId) {
        // The dialog is created once and reused. It is shown on the UI thread before the worker
        // starts, and MyLoginManager or twitterInfoFailed closes it later.
        if (loginLoadingDialog == null) {
            loginLoadingDialog = new LoginLoadingDialog(this);
        }
        loginLoadingDialog.show();
        // The HTTP call runs off the main thread, because Android rejects network access on the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                TwitterAuthConfig authConfig = TwitterCore.getInstance().getAuthConfig();
                String authorizationHeader = new OAuthSigning(
                        authConfig,
                        token)
                        .getOAuthEchoHeadersForVerifyCredentials();

                try {
                    HttpURLConnection httpsURLConnection;
                    // The screen name and id are added to the query string by concatenation. The
                    // same pairs go into par below, because an OAuth 1.0a signature has to cover
                    // the query parameters that are sent.
                    URL url = new URL("https://api.twitter.com/1.1/users/show.json?screen_name=" + name + "&user_id=" + userId);

                    httpsURLConnection = (HttpsURLConnection) url
                            .openConnection();
                    httpsURLConnection.setRequestMethod("GET");

                    Map<String, String> par = new HashMap<String, String>();
                    par.put("screen_name", name);
                    par.put("user_id", String.valueOf(userId));
                    OAuth1aService.signRequest(authConfig, token, httpsURLConnection, par);
                    httpsURLConnection.connect();
                    int responseCode = httpsURLConnection.getResponseCode();
                    // HttpURLConnection throws IOException here for an error status, so a rejected
                    // request lands in the catch blocks.
                    InputStreamReader in = new InputStreamReader(httpsURLConnection.getInputStream());
                    BufferedReader buffer = new BufferedReader(in);
                    String inputLine;
                    String resultData = "";
                    while (((inputLine = buffer.readLine()) != null)) {
                        resultData += inputLine + "\n";
                    }
                    buffer.close();
                    httpsURLConnection.disconnect();
                    JSONObject jo = new JSONObject(resultData);
                    // getString throws JSONException when a key is missing, and that leads to
                    // twitterInfoFailed.
                    String imgUrl = jo.getString("profile_image_url");
                    String description = jo.getString("description");
                    String userName = jo.getString("name");
                    MySpUtils.put(ThirdLoginActivity.this, "pictureUri", imgUrl);
                    MySpUtils.put(ThirdLoginActivity.this, "description", description);
                    Log.d("Twitter", "run: resultData" + resultData);

                    // The Twitter account name goes in as the nickname, the profile description is
                    // sent in the Sign field, and sex is fixed at 2. The loading dialog is passed
                    // along so the bind callbacks can close it.
                    MyLoginManager.updataToserver(ThirdLoginActivity.this, userName, String.valueOf(userId), imgUrl, "twitter", description, 2, loginLoadingDialog,isLiveLogin);

                } catch (MalformedURLException e) {
                    // Every caught failure, whether building the URL, doing network I/O or parsing
                    // JSON, prints the trace and calls twitterInfoFailed.
                    e.printStackTrace();
                    twitterInfoFailed();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                    twitterInfoFailed();
                } catch (IOException e) {
                    e.printStackTrace();
                    twitterInfoFailed();
                } catch (JSONException e) {
                    e.printStackTrace();
                    twitterInfoFailed();
                }

            }
        }).start();

    }

    /**
     * The Twitter profile could not be read: closes the loading dialog and says so.
     */
    private void twitterInfoFailed() {
        // Called from the worker thread, so closing the dialog and showing the Toast are posted to
        // the UI thread. loginLoadingDialog is never null here, because getTwitterUserInfo creates
        // it before starting the thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginLoadingDialog.dismiss();
                Toast.makeText(ThirdLoginActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to each SDK; each one handles only its own request code.
        if (null != faceBookLogin) {
            faceBookLogin.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
        if (null != callbackManager) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            CallbackManager.Factory.create().onActivityResult(requestCode, resultCode, data);
        }

        if (twitterAuthClient != null) {
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not close this screen; it only ends the
        // Facebook session.
        LoginManager.getInstance().logOut();
    }
}
