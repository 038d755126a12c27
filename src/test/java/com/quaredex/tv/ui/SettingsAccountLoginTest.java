/*
 * Exercises the user's settings, account and sign-in screens against the in-process server. Each
 * test sets up a user in preferences or in the shared User singleton, clicks through the screens,
 * waits for toasts, and checks stored preferences and the server's records. The system properties
 * facebook.account and twitter.account choose the account a social sign-in returns, in the form
 * id:name; one left unset leaves that sign-in without a result. Because the singleton fields and
 * these properties outlive a single test, the @After method lets late replies land first and then
 * clears them.
 */
package com.quaredex.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Profile;
import com.google.gson.JsonObject;
import com.melink.bqmmsdk.ui.store.EmojiPackageList;
import com.quaredex.tv.R;
import com.quaredex.tv.ServerTest;
import com.quaredex.tv.bean.User;
import com.quaredex.tv.views.AccountManageActivity;
import com.quaredex.tv.views.ChangePwActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.Account;
import tv.quaredex.com.constant.URLConstant;
import tv.quaredex.com.ui.SplashActivity;
import tv.quaredex.com.ui.home.HomeActivity;
import tv.quaredex.com.ui.login.ThirdLoginActivity;
import tv.quaredex.com.utils.MySpUtils;

/** J14-J17: settings, account management and password change, third-party login, emoji store. */
public class SettingsAccountLoginTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Granted before every test, so any flow that checks this permission finds it granted, not
     * refused.
     */
    @Before
    public void grantPhoneState() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Lets late replies land in this test rather than in the next one. */
    @After
    public void clear() throws Exception {
        // Settling first matters: a reply arriving after the cleanup could write into the User
        // singleton or the preferences that the next test reads.
        settle();
        System.clearProperty("facebook.account");
        System.clearProperty("twitter.account");
        User.getInstance().userid = "";
        User.getInstance().passwordResetCount = "";
    }

    /**
     * User 1002 is stored as logged in before HomeActivity is built. The returned decor view gives
     * access to the user tab's entries.
     */
    private View userTab() throws Exception {
        MySpUtils.put(app, "id", 1002);
        MySpUtils.put(app, "isLogin", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.tv_tab_me).performClick();
        return home.getWindow().getDecorView();
    }

    private UserSetup settings() throws Exception {
        userTab().findViewById(R.id.ll_setting).performClick();
        return next(UserSetup.class);
    }

    /**
     * Waits, up to the 15 second limit of waitFor, until the latest toast has exactly this text,
     * so a toast shown before the awaited one does not end the wait.
     */
    private static void toastIs(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void settingsCheckUpdatesTakeFeedbackShowAboutAndLogOut() throws Exception {
        UserSetup setup = settings();
        // The server's published version is no newer than the app's, so the update check must end
        // with the "no update" toast.
        setup.findViewById(R.id.layout1).performClick();
        toastIs(app.getString(R.string.no_update));

        setup.findViewById(R.id.layout2).performClick();
        UserFeedBack feedback = next(UserFeedBack.class);
        // Submitting empty feedback must keep the screen open; the same button with text then
        // sends it.
        feedback.findViewById(R.id.submit).performClick();
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.edit)).setText("Sound drops at times");
        feedback.findViewById(R.id.submit).performClick();
        toastIs(app.getString(R.string.received));
        assertTrue(feedback.isFinishing());
        // The server stores the message together with the id of the user who sent it, here 1002.
        JsonObject row = Account.of(server.backend).feedback.get(0).getAsJsonObject();
        assertEquals("Sound drops at times", row.get("msg").getAsString());
        assertEquals(1002, row.get("userId").getAsInt());

        setup.findViewById(R.id.layout3).performClick();
        Aboutus about = next(Aboutus.class);
        assertEquals("2.0.11_160914", ((TextView) about.findViewById(R.id.version_name)).getText().toString());
        about.findViewById(R.id.user_agreement).performClick();
        // The agreement and privacy entries open ACTION_VIEW intents with their page addresses and
        // do not load them in the app.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://docs.example/static/appdocs/User_Agreement.html", view.getDataString());
        about.findViewById(R.id.user_privacy_protocol).performClick();
        assertEquals("http://docs.example/static/appdocs/Privacy_Policy.html",
                shadowOf(app).getNextStartedActivity().getDataString());

        setup.findViewById(R.id.btn_logout_account).performClick();
        // Confirming logout returns to the login screen with isLogin false. It also stores a new
        // guest, id 5001 with nickname guest5001, instead of keeping user 1002.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(ThirdLoginActivity.class);
        assertFalse(MySpUtils.getBoolean(app, "isLogin"));
        assertEquals(5001, MySpUtils.getInt(app, "id"));
        assertEquals("guest5001", MySpUtils.getString(app, "nickName"));
    }

    @Test
    public void aNewerPublishedVersionOpensTheMarket() throws Exception {
        // A published version of "12" is newer than the app's, so the same update check now starts
        // the market page in place of the toast.
        Account.of(server.backend).versions.get(0).getAsJsonObject().addProperty("appVersion", "12");
        settings().findViewById(R.id.layout1).performClick();
        final Intent[] market = new Intent[1];
        // A lambda cannot assign a local variable, so the one-element array carries the started
        // intent out of the wait.
        waitFor(() -> (market[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertTrue(market[0].getDataString().endsWith("details?id=com.quaredex.tv"));
    }

    @Test
    public void accountManagementShowsTheIdAndChangesThePassword() throws Exception {
        // The singleton fields are set before the screens are built, because they are read when
        // the screens are created.
        User.getInstance().userid = "1002";
        User.getInstance().passwordResetCount = "1";
        AccountManageActivity manage = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        assertEquals("ID:1002", ((TextView) manage.findViewById(R.id.tv_accountid)).getText().toString());
        manage.findViewById(R.id.btn_switch_account).performClick();
        next(ThirdLoginActivity.class);
        manage.findViewById(R.id.btn_change_pw).performClick();
        ChangePwActivity pw = next(ChangePwActivity.class);
        type(pw, "ben123", "ben4567", "ben4567");
        toastIs("change password successfully");
        assertTrue(pw.isFinishing());
        // A successful change raises the reset count from "1" to "2", and the server now stores
        // the new password.
        assertEquals("2", User.getInstance().passwordResetCount);
        assertEquals("ben4567", server.backend.users.get(1002).get("password").getAsString());
    }

    private static void type(ChangePwActivity pw, String old, String fresh, String confirm) {
        ((EditText) pw.findViewById(R.id.tv_present_pw)).setText(old);
        ((EditText) pw.findViewById(R.id.tv_new_pw)).setText(fresh);
        ((EditText) pw.findViewById(R.id.tv_confirm_new_pw)).setText(confirm);
        pw.findViewById(R.id.btn_finish).performClick();
    }

    @Test
    public void passwordChecksStopEachMistakeAndTheServerAnswerIsShown() throws Exception {
        User.getInstance().userid = "1002";
        User.getInstance().passwordResetCount = "0";
        ChangePwActivity first = Robolectric.buildActivity(ChangePwActivity.class).setup().get();
        assertEquals(View.GONE, first.findViewById(R.id.ll_old_password).getVisibility());

        User.getInstance().passwordResetCount = "1";
        ChangePwActivity pw = Robolectric.buildActivity(ChangePwActivity.class).setup().get();
        // Lengths from 6 to 16 pass. A three-character entry is too short and an
        // eighteen-character one is too long, in each of the three fields.
        String length = "Password length should be 6~16";
        // The rows are ordered as the screen checks them: current password empty, then its length,
        // the new password empty and its length, the confirmation empty and its length, then a
        // mismatch. The last row passes every local check and is refused by the server because the
        // current password is wrong.
        String[][] cases = {
                {"", "ben4567", "ben4567", "Please input current password"},
                {"ben", "ben4567", "ben4567", length},
                {"ben123", "", "ben4567", "Please input new password"},
                {"ben123", "ben4567ben4567ben4", "ben4567", length},
                {"ben123", "ben4567", "", "Please confirm your new password"},
                {"ben123", "ben4567", "ben", length},
                {"ben123", "ben4567", "ben4568", "The\u00a0two\u00a0passwords\u00a0you\u00a0typed\u00a0do not\u00a0match"},
                {"ben999", "ben4567", "ben4567", "Reset Password failed, wrong current password"},
        };
        for (String[] c : cases) {
            // The length message is expected three times, so the toast is cleared before each
            // case; otherwise the previous case's toast would end the wait at once.
            ShadowToast.reset();
            type(pw, c[0], c[1], c[2]);
            toastIs(c[3]);
        }
        assertFalse(pw.isFinishing());
        // No case got past the checks, so the screen stays open and the server keeps the original
        // password.
        assertEquals("ben123", server.backend.users.get(1002).get("password").getAsString());
    }

    /**
     * The isLiveLogin extra selects the mode in which a successful sign-in only closes the screen
     * and starts nothing, as the Twitter test checks.
     */
    private ThirdLoginActivity login(boolean isLiveLogin) {
        return Robolectric.buildActivity(ThirdLoginActivity.class,
                new Intent(app, ThirdLoginActivity.class).putExtra("isLiveLogin", isLiveLogin)).setup().get();
    }

    @Test
    public void facebookSignInFromTheLoginPromptBindsTheGuestAndOpensHome() throws Exception {
        System.setProperty("facebook.account", "fb77:Fiona");
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(ThirdLoginActivity.class).findViewById(R.id.login_havelook).performClick();
        HomeActivity home = next(HomeActivity.class);
        home.findViewById(R.id.tv_tab_me).performClick();
        home.findViewById(R.id.ll_follow).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_login).performClick();
        ThirdLoginActivity login = next(ThirdLoginActivity.class);
        // Opened from the login prompt, the screen shows its back button; when opened at start it
        // is gone, as the start test checks.
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_third_login_back).getVisibility());
        login.findViewById(R.id.btn_facebook_denglu).performClick();
        next(HomeActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(app.getString(R.string.bind_success), ShadowToast.getTextOfLatestToast());
        assertTrue(MySpUtils.getBoolean(app, "isLogin"));
        assertEquals("Fiona", MySpUtils.getString(app, "nickName"));
        // The guest id 5001 is kept, and Facebook account fb77 is bound to it on the server; no
        // new user is made.
        assertEquals(5001, MySpUtils.getInt(app, "id"));
        assertEquals("facebook:fb77", server.backend.users.get(5001).get("thirdAccount").getAsString());
        // These endpoints must use https.
        for (String url : new String[]{URLConstant.GETSIG, URLConstant.BINDTHIRD, URLConstant.GooglePay}) {
            assertTrue(url, url.startsWith("https://"));
        }
    }

    @Test
    public void twitterSignInReadsTheProfileAndALiveLoginOnlyCloses() throws Exception {
        System.setProperty("twitter.account", "4242:tweety");
        ThirdLoginActivity login = login(true);
        login.findViewById(R.id.btn_twitter_denglu).performClick();
        // In live-login mode the screen must finish and start no other activity.
        waitFor(login::isFinishing);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("tweety", MySpUtils.getString(app, "nickName"));
        // The profile picture stored for Twitter account 4242 is the server's image path for that
        // id.
        assertTrue(MySpUtils.getString(app, "headPic").endsWith("/static/img/tw4242.png"));
        assertEquals("twitter:4242", server.backend.users.get(MySpUtils.getInt(app, "id")).get("thirdAccount").getAsString());

        // With the server stopped, the profile request fails; the screen must show the network
        // error, close its progress dialog and stay open.
        server.stop(); // the profile cannot be read
        login = login(false);
        login.findViewById(R.id.btn_twitter_denglu).performClick();
        toastIs(app.getString(R.string.network_error));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aCancelledSignInLeavesTheScreenAndBackCloses() throws Exception {
        // No account property is set, because @After cleared it, so neither sign-in returns an
        // account.
        ThirdLoginActivity login = login(false);
        login.findViewById(R.id.btn_facebook_denglu).performClick();
        login.findViewById(R.id.btn_twitter_denglu).performClick();
        // Half a second of looper time gives any result a chance to arrive before the test checks
        // that none did.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        login.findViewById(R.id.btn_third_login_back).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void bindingAgainAnswers121WhichLogsInAndAnotherCodeDoesNot() throws Exception {
        System.setProperty("facebook.account", "fb77:Fiona");
        login(false).findViewById(R.id.btn_facebook_denglu).performClick();
        next(HomeActivity.class);
        int id = MySpUtils.getInt(app, "id");
        // Clearing all preferences makes the second sign-in start from nothing. Binding the same
        // account again is answered with code 121, which must log in as the already bound user id.
        MySpUtils.clearAll(app);
        login(false).findViewById(R.id.btn_facebook_denglu).performClick();
        next(HomeActivity.class);
        assertEquals(id, MySpUtils.getInt(app, "id"));
        assertTrue(MySpUtils.getBoolean(app, "isLogin"));

        MySpUtils.clearAll(app);
        // An empty account id before the colon makes the server answer with a code other than 121.
        System.setProperty("facebook.account", ":Nobody");
        Activity failed = login(false);
        failed.findViewById(R.id.btn_facebook_denglu).performClick();
        // Runs the tasks already posted to the main looper before the toast wait begins.
        ShadowLooper.idleMainLooper();
        toastIs("no account id");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The failed binding must leave no current Facebook profile and no logged-in state.
        assertNull(Profile.getCurrentProfile());
        assertFalse(failed.isFinishing());
        assertFalse(MySpUtils.getBoolean(app, "isLogin"));
    }

    @Test
    public void emojiStoreEntryOpensTheStore() throws Exception {
        userTab().findViewById(R.id.ll_emoji_store).performClick();
        next(EmojiPackageList.class);
    }
}
