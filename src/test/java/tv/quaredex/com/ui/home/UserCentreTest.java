/*
 * Drives the home screen's user tab and the screens it opens through the test server: profile,
 * edit data, level, fans, followed rooms and backpack. It then checks the smaller rules under
 * those screens: nickname and signature limits, gender labels, the follow gate, how
 * DefaultParamsHttpCompt and HttpCompt judge replies, and BaseActivity's permission and network
 * hooks. Most tests log in as user 1002 by writing id and isLogin to MySpUtils, open a screen with
 * Robolectric and wait on views or on records in server.backend. Screens started for a result are
 * handed their replies with receiveResult. Stopping the server mid-test makes later requests fail.
 */
package tv.quaredex.com.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quaredex.tv.BaseActivity;
import com.quaredex.tv.DefaultParamsHttpCompt;
import com.quaredex.tv.R;
import com.quaredex.tv.ServerTest;
import com.quaredex.tv.ui.UserEditData;
import com.quaredex.tv.ui.WriteSignActivity;
import com.quaredex.tv.views.BackPackActivity;
import com.quaredex.tv.views.FollowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.base.task.HttpCompt;
import tv.quaredex.com.bean.UserInfo;
import tv.quaredex.com.ui.fans.FansActivity;
import tv.quaredex.com.utils.MySpUtils;

/** J8-J13 from the user tab, then the rules they rest on. */
public class UserCentreTest extends ServerTest {
    /**
     * The Robolectric application, used here for MySpUtils preferences, receiver lookups, toasts
     * and string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Root view of the UserCenterFragment that userTab finds; it stays null until userTab finds
     * one.
     */
    private View me;

    /**
     * The record the test server keeps for user 1002; tests read it after an edit to see what
     * reached the server, not only what the screen shows.
     */
    private JsonObject ben() {
        return server.backend.users.get(1002);
    }

    /**
     * Puts a follow of roomId by userId straight into the server's list, so it is there before any
     * screen asks for follows or fans.
     */
    private void follow(int userId, int roomId) {
        JsonObject f = new JsonObject();
        f.addProperty("userId", userId);
        f.addProperty("roomId", roomId);
        server.backend.follows.add(f);
    }

    /** Ben logged in, HomeActivity's user tab shown; me is its view. */
    private void userTab(boolean loaded) throws Exception {
        // The id and isLogin preferences make HomeActivity open as the logged-in user 1002.
        MySpUtils.put(app, "id", 1002);
        MySpUtils.put(app, "isLogin", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.tv_tab_me).performClick();
        // The fragment is picked by type from those the manager holds, because clicking the tab is
        // what shows it.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterFragment) {
                me = f.getView();
            }
        }
        // With loaded set, waits for the name from the server profile, so callers can tap entries
        // that need the profile.
        if (loaded) {
            waitFor(() -> "Ben".equals(text(me, R.id.tv_username)));
        }
    }

    @Test
    public void j8ProfileShowsTheCacheThenTheServerProfileStoresItAndConnectsIm() throws Exception {
        // The signature is put in preferences before the tab opens, so it can show before any
        // reply arrives.
        MySpUtils.put(app, "sign", "cached sign");
        synchronized (server.backend) { // the server answers once the cached profile has been read
            userTab(false);
            // Inside the block only preference values can be on screen: the signature is the
            // cached one and the name is still Guest.
            assertEquals("Guest", text(me, R.id.tv_username));
            assertEquals("cached sign", text(me, R.id.tv_des));
        }
        // Once the lock is released, the profile arrives and replaces the cached name and
        // signature.
        waitFor(() -> "Ben".equals(text(me, R.id.tv_username)));
        assertEquals("ben", text(me, R.id.tv_uid));
        assertEquals("Cooking with friends", text(me, R.id.tv_des));
        assertEquals("80", text(me, R.id.tv_coin));
        assertEquals("1", text(me, R.id.tv_follow));
        // The same reply is written to preferences as well: money as a float, level, room id and
        // nickname.
        assertEquals(80f, MySpUtils.getFloat(app, "money"), 0);
        assertEquals(7, MySpUtils.getInt(app, "level"));
        assertEquals(2002, MySpUtils.getInt(app, "roomId"));
        assertEquals("Ben", MySpUtils.getString(app, "nickName"));
        // A chat connection follows the profile load, and the wait ends on the success line logged
        // under this tag.
        waitFor(() -> ShadowLog.getLogsForTag("RongIMClient").stream().anyMatch(l -> l.msg.startsWith("连接融云成功")));
        // The profile is fetched again and parsed into UserInfo; writeObject throws
        // NotSerializableException if UserInfo or any field it holds can't be serialized.
        UserInfo profile = new Gson().fromJson(get("http://cloud.streamhost.example/api/v1/user/getUserInfo?UserId=1002").toString(), UserInfo.class);
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(profile); // passed between screens
    }

    @Test
    public void theUserPageWaitsForItsViewAndKeepsOneReceiverPerView() throws Exception {
        // The test only passes if this call on a fragment with no view does not throw.
        new UserCenterFragment().setUserVisibleHint(true); // as a pager may, before it is attached
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The second fragment the manager holds is detached and then attached, which tears down
        // its view and builds a new one.
        Fragment page = home.getSupportFragmentManager().getFragments().get(1);
        home.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        // Exactly one receiver for this action is left after the rebuild, so the old view's
        // receiver went away with its view.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("com.golomee.live.update")).size());
    }

    @Test
    public void j9EditNicknameGenderSignatureAndAvatarStoreAfterOk() throws Exception {
        userTab(true);
        me.findViewById(R.id.ll_user_edit_data).performClick();
        final UserEditData edit = next(UserEditData.class);
        final View name = edit.findViewById(R.id.layout1);
        // layout1 is the nickname row, and its value shows the profile name before any edit.
        assertEquals("Ben", text(name, R.id.value));
        name.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editbox)).setText("Benny");
        // OK sends the new name; the tab and the row change only after the server has stored it,
        // hence the wait on the tab.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Benny".equals(text(me, R.id.tv_username)));
        assertEquals("Benny", text(name, R.id.value));
        assertEquals("Benny", ben().get("nickName").getAsString());

        edit.findViewById(R.id.layout2).performClick();
        // btn_secret picks gender code 2, labelled secrecy, which is stored in preferences and as
        // sexNew on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_secret).performClick();
        waitFor(() -> "secrecy".equals(text(edit.findViewById(R.id.layout2), R.id.value)));
        assertEquals(2, MySpUtils.getInt(app, "gender"));
        assertEquals(2, ben().get("sexNew").getAsInt());

        edit.findViewById(R.id.layout3).performClick();
        WriteSignActivity sign = next(WriteSignActivity.class);
        ((EditText) sign.findViewById(R.id.et_sign)).setText("Soup on Sundays");
        sign.findViewById(R.id.ll_save).performClick();
        // Saving finishes the signature screen; its result intent is then passed back to the edit
        // screen through its shadow.
        waitFor(sign::isFinishing);
        shadowOf(edit).receiveResult(sign.getIntent(), Activity.RESULT_OK, shadowOf(sign).getResultIntent());
        assertEquals("Soup on Sundays", text(edit.findViewById(R.id.layout3), R.id.value));
        assertEquals("Soup on Sundays", ben().get("sign").getAsString());

        // Changing the avatar runs a gallery pick, then a crop of the picked URI, then an upload
        // of the cropped bitmap.
        edit.findViewById(R.id.user_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo_gallery).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked content URI is passed on unchanged as the data of the crop request.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("content://media/1", crop.getDataString());
        // The crop result carries a 250 by 250 bitmap in the data extra; the progress bar shows
        // during the upload and hides when it ends.
        Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.progress_bar).getVisibility());
        waitFor(() -> edit.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        // The uploaded picture path names user 1002, and the same URL is saved in preferences.
        String picture = ben().get("headPic").getAsString();
        assertTrue(picture.contains("/static/img/u1002-"));
        assertEquals(picture, MySpUtils.getString(app, "headPic"));

        edit.findViewById(R.id.user_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo_camera).performClick();
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result has no data: the photo is at the URI the capture intent put in
        // EXTRA_OUTPUT, and that URI becomes the data of the next crop request.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(shot, shadowOf(edit).getNextStartedActivityForResult().intent.getData());

        server.stop(); // the upload fails
        // The earlier crop intent is reused to deliver a second bitmap; with the server down the
        // progress bar still hides and the failure toast shows.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitFor(() -> edit.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.change_headpic_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j10LevelShowsTheLevelAndTheProgressInIt() throws Exception {
        userTab(true);
        me.findViewById(R.id.ll_level).performClick();
        final LevelActivity level = next(LevelActivity.class);
        // For level 7 the screen shows Lv8 as the next level, 40 still to go and 60 of 100 on the
        // bar, so progress plus remainder equals the max.
        waitFor(() -> "7".equals(text(level.getWindow().getDecorView(), R.id.tv_toplevel)));
        assertEquals("Lv8", text(level.getWindow().getDecorView(), R.id.tv_lv_right));
        assertEquals("40", text(level.getWindow().getDecorView(), R.id.tv_lv_next));
        android.widget.ProgressBar bar = level.findViewById(R.id.pb_lv);
        assertEquals(100, bar.getMax());
        assertEquals(60, bar.getProgress());
    }

    @Test
    public void j11FansLoadPageByPageUntilAnEmptyPage() throws Exception {
        // Three users follow room 2002, the room the profile stores for 1002, and so they count as
        // its fans.
        follow(1001, 2002);
        follow(1003, 2002);
        follow(1004, 2002);
        userTab(true);
        assertEquals("3", text(me, R.id.tv_fans));
        me.findViewById(R.id.ll_fans).performClick();
        FansActivity fans = next(FansActivity.class);
        final RecyclerView list = fans.findViewById(R.id.rl_fans);
        waitFor(() -> around(list, R.id.tv_username, "Dan") != null);
        // The adapter reports one item more than the three fans.
        assertEquals(3 + 1, list.getAdapter().getItemCount());
        assertEquals("Lv21", text(around(list, View.NO_ID, "Chloe"), R.id.tv_level));
    }

    @Test
    public void j12FollowedRoomsUnfollowAndFollowAgainWithTheirPushTopics() throws Exception {
        // 1002 follows room 2003 here; the topic for room 2001 is registered up front so that
        // unfollowing can be seen to remove it.
        follow(1002, 2003);
        GcmPubSub.TOPICS.add("/topics/Go20160505_cn__2001");
        userTab(true);
        me.findViewById(R.id.ll_follow).performClick();
        final FollowActivity screen = next(FollowActivity.class);
        final ListView list = screen.findViewById(R.id.my_attention_listview);
        // Two rows: room 2003 added above and room 2001, which the server already has for 1002.
        waitFor(() -> list.getChildCount() == 2);
        View anna = around(list, View.NO_ID, "Anna");
        assertEquals(View.VISIBLE, anna.findViewById(R.id.image_diamond).getVisibility());
        // Tapping the row's badge unfollows: the tab count drops to 1, the 2001 topic is dropped
        // and the server record is removed.
        anna.findViewById(R.id.fl_concern_logo).performClick();
        waitFor(() -> "1".equals(text(me, R.id.tv_follow)) && !GcmPubSub.TOPICS.contains("/topics/Go20160505_cn__2001"));
        assertFalse(server.backend.follows.toString().contains("{\"userId\":1002,\"roomId\":2001}"));
        ((android.widget.BaseAdapter) list.getAdapter()).notifyDataSetChanged(); // the list redraws
        shadowOf(Looper.getMainLooper()).idle();
        // The row is looked up again because the redraw can bind new views; its icon now shows the
        // not-followed drawable.
        anna = around(list, View.NO_ID, "Anna");
        ImageView icon = anna.findViewById(R.id.ic_concerned);
        assertEquals(R.drawable.ic_concern, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // A second tap follows again: the count returns to 2, the topic comes back and the same
        // icon switches back.
        anna.findViewById(R.id.fl_concern_logo).performClick();
        waitFor(() -> "2".equals(text(me, R.id.tv_follow)) && GcmPubSub.TOPICS.contains("/topics/Go20160505_cn__2001"));
        assertEquals(R.drawable.ic_concerned, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void j13BackpackShowsTheUsersPropsOrTheEmptyPanel() throws Exception {
        userTab(true);
        me.findViewById(R.id.ll_inventory).performClick();
        final BackPackActivity pack = next(BackPackActivity.class);
        final GridView grid = pack.findViewById(R.id.backpack_gridview);
        waitFor(() -> grid.getChildCount() == 2);
        // backpack_price shows each prop's count here, 3 and 1.
        assertEquals("3", text(around(grid, View.NO_ID, "Rose"), R.id.backpack_price));
        assertEquals("1", text(around(grid, View.NO_ID, "Star"), R.id.backpack_price));
        // The backpack takes the user id from the User singleton; user 1003 has no props, so the
        // empty panel shows and the grid is made invisible.
        com.quaredex.tv.bean.User.getInstance().userid = "1003";
        final BackPackActivity none = Robolectric.buildActivity(BackPackActivity.class).setup().get();
        waitFor(() -> none.findViewById(R.id.no_pic).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, none.findViewById(R.id.backpack_gridview).getVisibility());
    }

    // The rules the jobs rest on.

    private UserEditData editAsBen() {
        // The edit screen starts from these preferences for its id and name.
        MySpUtils.put(app, "id", 1002);
        MySpUtils.put(app, "nickName", "Ben");
        return Robolectric.buildActivity(UserEditData.class).setup().visible().get();
    }

    @Test
    public void nicknameKeepsSixteenCharsAndAnEmptyNameSendsNothing() throws Exception {
        editAsBen().findViewById(R.id.layout1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText box = dialog.findViewById(R.id.editbox);
        // The box holds at most 16 characters: Ben plus the first 13 appended letters fill it, and
        // the rest are dropped.
        box.append("abcdefghijklmnop");
        assertEquals("Benabcdefghijklm", box.getText().toString());
        // A blank name is not sent: the dialog stays open and the server keeps Ben.
        box.setText("  ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("Ben", ben().get("nickName").getAsString());
    }

    @Test
    public void signatureCountsAsciiAsHalfUpTo140() {
        WriteSignActivity sign = Robolectric.buildActivity(WriteSignActivity.class).setup().get();
        EditText box = sign.findViewById(R.id.et_sign);
        // Appending 300 ASCII letters stops at 280, since each counts half toward 140; the counter
        // then shows 0 left.
        box.append(new String(new char[300]).replace('\0', 'a'));
        assertEquals(280, box.length());
        assertEquals("0", text(sign.getWindow().getDecorView(), R.id.tv_count));
        box.setText("");
        // Two non-ASCII characters count 1 each and two letters half each, 3 in all, leaving 137
        // of 140.
        box.append("\u4f60\u597dab");
        assertEquals("137", text(sign.getWindow().getDecorView(), R.id.tv_count));
    }

    @Test
    public void genderCodeShowsItsLabel() {
        String[] labels = {"male", "female", "secrecy"};
        for (int code = 0; code < 3; code++) {
            // Codes 0, 1 and 2 map to male, female and secrecy; a new edit screen is built for
            // each code so that it reads the stored value.
            MySpUtils.put(app, "gender", code);
            assertEquals(labels[code], text(editAsBen().findViewById(R.id.layout2), R.id.value));
        }
    }

    @Test
    public void followRowsShareOneInFlightGateAndAFailedListSaysSo() throws Exception {
        // Room 2003 is followed up front, so a tap on its row would unfollow it.
        follow(1002, 2003);
        MySpUtils.put(app, "id", 1002);
        FollowActivity screen = Robolectric.buildActivity(FollowActivity.class).setup().visible().get();
        final ListView list = screen.findViewById(R.id.my_attention_listview);
        waitFor(() -> list.getChildCount() == 2);
        // The two taps run back to back; the second lands while the first request is in flight and
        // is dropped by the gate the rows share.
        around(list, View.NO_ID, "Anna").findViewById(R.id.fl_concern_logo).performClick();
        around(list, View.NO_ID, "Chloe").findViewById(R.id.fl_concern_logo).performClick();
        waitFor(() -> server.backend.follows.size() == 3);
        // After the count reaches 3, another 300 ms passes so a late request from the second tap
        // would have landed before the check.
        final long settled = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertTrue(server.backend.follows.toString().contains("{\"userId\":1002,\"roomId\":2003}"));

        server.stop();
        // With the server stopped, a new follow screen fails to load its list and shows the
        // failure toast.
        Robolectric.buildActivity(FollowActivity.class).setup();
        waitFor(() -> app.getString(R.string.getFollowTalentFaided).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static DefaultParamsHttpCompt replied(final String body, Context ctx) {
        // The instance initializer sets the reply body as if it had come back, and callback(null,
        // false) then judges it without starting a request.
        DefaultParamsHttpCompt call = new DefaultParamsHttpCompt("http://cloud.app.example/api/v1/x") {
            {
                object = body;
            }
        };
        // With a null context there is nothing to show a toast with.
        call.addContext(ctx).callback(null, false);
        return call;
    }

    @Test
    public void defaultParamsSucceedOn200OrOkAndOtherwiseTellWhy() {
        // Code 200 as a number and OK as a string both count as success.
        assertTrue(replied("{\"code\":200}", app).isValid());
        assertTrue(replied("{\"code\":\"OK\"}", app).isValid());
        // A failing code with no context shows no toast; with a context the toast shows the URL
        // and the body on two lines.
        assertFalse(replied("{\"code\":\"104\"}", null).isValid());
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(replied("{\"code\":\"104\"}", app).isValid());
        assertEquals("http://cloud.app.example/api/v1/x\n{\"code\":\"104\"}", ShadowToast.getTextOfLatestToast());
        // An empty body fails as well but shows no toast, so the count stays at 1.
        assertFalse(replied("", app).isValid());
        assertEquals(1, ShadowToast.shownToastCount());
        // A body that starts with net error, or a null body, is replaced by the network_error
        // string.
        assertEquals(app.getString(R.string.network_error), replied("net error: refused", app).getObject());
        assertEquals(app.getString(R.string.network_error), replied(null, app).getObject());
        // On Wi-Fi, a failed host lookup shows the weak Wi-Fi message instead.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(net(ConnectivityManager.TYPE_WIFI));
        replied("net error: getaddrinfo failed: EAI_NODATA (No address associated with hostname)", app);
        assertEquals(app.getString(R.string.wifisignal_weak), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void httpComptHandsTheReplyToTheMainThreadOrSaysNetError() throws Exception {
        final List<Object> seen = new ArrayList<>();
        HttpCompt call = new HttpCompt("http://cloud.app.example/api/v1/user/getMyProp") {
            @Override
            public void callback(android.os.Message msg, boolean failed) {
                // Stores the object only when it is the same instance as msg.obj, then the failure
                // flag, then whether the callback runs on the main looper.
                seen.add(getObject() == msg.obj ? getObject() : null);
                seen.add(failed);
                seen.add(Looper.myLooper() == Looper.getMainLooper());
            }
        }.addParam("UserId", 1002);
        call.start();
        waitFor(() -> seen.size() == 3);
        assertTrue(seen.toString(), seen.get(0).toString().contains("Rose") && seen.get(1).equals(false) && seen.get(2).equals(true));
        // The same call is started again after the server stops; the reply then begins with net
        // error and failed is true.
        server.stop();
        seen.clear();
        call.start();
        waitFor(() -> seen.size() == 3);
        assertTrue(seen.toString(), seen.get(0).toString().startsWith("net error") && seen.get(1).equals(true));
    }

    /** Records BaseActivity's hooks. */
    public static class Probe extends BaseActivity {
        /**
         * Hook calls in the order BaseActivity makes them, compared as one string.
         */
        final List<String> hooks = new ArrayList<>();

        @Override
        protected void onRequestPermissionsResult(String permission, boolean granted) {
            // Keeps only the part of the name after its last dot, so the entry reads CAMERA=true.
            hooks.add(permission.substring(permission.lastIndexOf('.') + 1) + "=" + granted);
        }

        @Override
        protected void onRequestPermissionsResult(String[] permissions, int[] results) {
            // Logs how many permissions came back and their result codes, so one denial reads 1
            // [-1].
            hooks.add(permissions.length + " " + java.util.Arrays.toString(results));
        }

        @Override
        public void doConnect(int type) {
            hooks.add("connect " + type);
        }
    }

    @Test
    public void permissionHooksReportGrantedAtOnceAndTheRestFromTheSystem() {
        // CAMERA is granted before the request and RECORD_AUDIO is not.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        probe.requestPermissions(both);
        // Only the permission not yet held is asked of the system, while CAMERA is reported
        // granted at once through the single hook.
        assertEquals("[RECORD_AUDIO]", java.util.Arrays.toString(shadowOf(probe).getLastRequestedPermission().requestedPermissions).replace("android.permission.", ""));
        // The system's answer is fed in directly: RECORD_AUDIO denied, which reaches both hooks.
        probe.onRequestPermissionsResult(BaseActivity.PERMISSION_REQUEST, new String[]{both[1]}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(app).grantPermissions(both[1]);
        // With both granted, a second request reports each as granted and passes both results, 0
        // and 0, to the array hook.
        probe.requestPermissions(both);
        assertEquals("[CAMERA=true, RECORD_AUDIO=false, 1 [-1], CAMERA=true, RECORD_AUDIO=true, 2 [0, 0]]", probe.hooks.toString());
    }

    private static NetworkInfo net(int type) {
        // A connected network of the given type, for setActiveNetworkInfo.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void networkChangesCallDoConnectOnlyWhenTheTypeChanges() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The screen starts on mobile, so the first mobile broadcast is no change.
        shadowOf(cm).setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE));
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        // Mobile, Wi-Fi, none, Wi-Fi, ethernet gives doConnect(1) for the first Wi-Fi, a
        // no-network toast and no call for none, doConnect(1) again because Wi-Fi differs from
        // none, and doConnect(9) for ethernet.
        int[] types = {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI, -1, ConnectivityManager.TYPE_WIFI,
                ConnectivityManager.TYPE_ETHERNET};
        for (int type : types) {
            shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : net(type));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Idling runs the receiver for this broadcast before the next network is set.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.no_network_connectivity), ShadowToast.getTextOfLatestToast());
        assertEquals("[connect 1, connect 1, connect 9]", probe.hooks.toString());
    }
}
