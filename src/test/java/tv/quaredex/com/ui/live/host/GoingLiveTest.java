/*
 * Drives the host's going-live flow in Robolectric. goLive marks a user as logged in through
 * MySpUtils, starts the splash screen, waits on home until the profile's nick name is stored, taps
 * the live tab and builds the push screen from the intent that tap started. live also grants
 * camera and microphone first and waits until the loading view is gone, so the push is running.
 * Tests act as viewers through the IM server's join and send calls or the API's gift calls, and
 * they idle the main looper for 30 seconds to get the heartbeat reply, which the test server
 * builds from its rooms and errorPages maps. Private PushLiveActivity fields are read or replaced
 * by reflection.
 */
package tv.quaredex.com.ui.live.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ksy.recordlib.service.core.KSYStreamer;
import com.ksy.recordlib.service.core.KSYStreamerConfig;
import com.quaredex.tv.BaseActivity;
import com.quaredex.tv.R;
import com.quaredex.tv.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;

import tv.quaredex.com.ui.SplashActivity;
import tv.quaredex.com.ui.home.HomeActivity;
import tv.quaredex.com.ui.login.ThirdLoginActivity;
import tv.quaredex.com.utils.MySpUtils;

/** J7, J31, J32: going live from home, the push screen and the host's end screen, against the backend stand-in. */
public class GoingLiveTest extends ServerTest {
    private static final String API = "http://cloud.streamhost.example/api/v1/";
    private static final String IM = "http://im.rong.example/chatroom/";
    /**
     * The order matters: the permission test expects RECORD_AUDIO at index 1 of the push screen's
     * request and feeds result codes in this same camera-then-microphone order.
     */
    private static final String[] AV = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Looks the field up on PushLiveActivity itself, whatever the class of o, so it reads only
     * fields that class declares; getDeclaredField does not search superclasses and throws
     * NoSuchFieldException for a missing name.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = PushLiveActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** A logged-in user's start lands on home, which loads the profile and connects the IM; the user taps Go live (the Me tab never opened). */
    private ActivityController<PushLiveActivity> goLive(int id, String nickName) throws Exception {
        MySpUtils.put(app, "id", id);
        MySpUtils.put(app, "isLogin", true);
        shadowOf(app).clearNextStartedActivities(); // an earlier push screen's permission request
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeActivity home = next(HomeActivity.class);
        // The stored nickName shows that home's profile load has finished, so the live tab is
        // tapped only after the user is known.
        waitFor(() -> nickName.equals(MySpUtils.getString(app, "nickName")));
        // Clears whatever home started while loading, so the wait below sees only the activity
        // started by the Go live tap.
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.tv_tab_live).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // visible() attaches the window, which the tests need to read view visibility and to click
        // views on the push screen.
        return Robolectric.buildActivity(PushLiveActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible();
    }

    private PushLiveActivity live(int id, String nickName) throws Exception {
        // With permissions already granted, the push screen gets no permission request to answer
        // and can start the push itself.
        shadowOf(app).grantPermissions(AV);
        final PushLiveActivity pla = goLive(id, nickName).get();
        // Loading turning GONE marks a started push, and lv_chat must exist before chatShows or
        // the chat-driven waits can read it.
        waitFor(() -> pla.findViewById(R.id.loading).getVisibility() == View.GONE && pla.findViewById(R.id.lv_chat) != null);
        return pla;
    }

    private static boolean chatShows(PushLiveActivity pla, String text) {
        ListView chat = (ListView) pla.findViewById(R.id.lv_chat);
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            // Passing null as the recycled view makes the adapter build every row fresh, so rows
            // off screen are checked too. The match is exact text, not a substring.
            View row = chat.getAdapter().getView(i, null, chat);
            if (text.equals(((TextView) row.findViewById(R.id.tv_list_msg_text)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void goLiveOpensTheOwnRoomMadeOnFirstUseAndAGuestIsAskedToLogIn() throws Exception {
        // Permissions are not granted here; only the intent's extras and the server's room record
        // are checked, not a running push.
        Intent push = goLive(1005, "Eve").get().getIntent();
        JsonObject room = server.backend.rooms.get(2005);
        assertEquals(1005, room.get("showerId").getAsInt());
        assertEquals("Eve's live", room.get("roomName").getAsString());
        // The roomId that is saved comes from the room the server made for user 1005, so 2005 here
        // must match the rooms key read above.
        assertEquals(2005, MySpUtils.getInt(app, "roomId"));
        assertEquals(room.get("pushUrl").getAsString(), push.getStringExtra(PushLiveActivity.URL));
        assertTrue(push.getBooleanExtra("isFront", false));

        goLive(1002, "Ben");
        assertEquals(2002, MySpUtils.getInt(app, "roomId"));
        assertEquals(5, server.backend.rooms.size());

        // Without a login, the live tab opens a popup instead of the push screen, and its login
        // entry leads to ThirdLoginActivity.
        MySpUtils.put(app, "isLogin", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.tv_tab_live).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_login).performClick();
        next(ThirdLoginActivity.class);
    }

    @Test
    public void thePushStartsWithTheHostsOverlayViewersChatReachesItAndTheHeartbeatsUrlServesAReconnect() throws Exception {
        final PushLiveActivity pla = live(1002, "Ben");
        final View lag = pla.findViewById(R.id.iv_lag);
        assertEquals(View.INVISIBLE, lag.getVisibility());
        assertEquals("Ben", text(pla, R.id.tv_video_anchor_name));
        assertEquals("150", text(pla, R.id.tv_video_room_ticket));
        assertEquals(View.VISIBLE, pla.findViewById(R.id.iv_viewer_shot_cut).getVisibility());
        assertEquals(View.GONE, pla.findViewById(R.id.iv_viewer_gift).getVisibility());

        get(IM + "join?token=tok1004&roomId=room2002");
        // Sent as viewer 1004 (token tok1004) after joining room2002, so the host's chat list and
        // people count must update from the IM server.
        String hello = "{\"msg\":\"hello Ben\",\"nickName\":\"Dan\",\"level\":\"4\",\"guid\":\"g1004\",\"msgType\":\"x03\",\"messageType\":0}";
        get(IM + "send?token=tok1004&roomId=room2002&content=" + java.net.URLEncoder.encode(hello, "UTF-8"));
        waitFor(() -> chatShows(pla, "hello Ben") && "2".equals(text(pla, R.id.tv_video_people_count)));

        String next = "rtmp://push2.streamhost.example/live/room2002";
        // Changing the room's pushUrl on the server is the only way the new URL can reach the
        // screen, so the mUrl check below shows that the heartbeat reply was applied.
        server.backend.rooms.get(2002).addProperty("pushUrl", next);
        // Advancing the main looper's clock by 30 seconds lets the timed heartbeat run without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> next.equals(field(pla, "mUrl")));
        assertFalse(pla.isFinishing());
        // The error shows the lag view; the wait that follows expects the screen to reconnect by
        // itself and hide it again, with the streamer now on the host from the new URL.
        pla.mOnErrorListener.onStatus(-1004, 0, 0, "broken");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, lag.getVisibility());
        waitFor(() -> lag.getVisibility() == View.INVISIBLE);
        assertEquals("push2.streamhost.example", ((KSYStreamer) field(pla, "mStreamer")).getRtmpHostIP());

        final int[] switches = {0};
        Field streamer = PushLiveActivity.class.getDeclaredField("mStreamer");
        streamer.setAccessible(true);
        // Only switchCamera is overridden; the rest of this KSYStreamer runs as normal, and it
        // replaces the streamer after the push has started.
        streamer.set(pla, new KSYStreamer(pla) {
            @Override
            public void switchCamera() {
                switches[0]++;
            }
        });
        pla.findViewById(R.id.iv_viewer_shot_cut).performClick();
        pla.findViewById(R.id.iv_viewer_shot_cut).performClick();
        // The second of two quick clicks is dropped. After a real one-second sleep the next click
        // counts, so the limit goes by wall-clock time, not the looper's clock.
        assertEquals(1, switches[0]);
        Thread.sleep(1000);
        pla.findViewById(R.id.iv_viewer_shot_cut).performClick();
        assertEquals(2, switches[0]);
    }

    @Test
    public void exitingStopsTheLiveTellsTheChatAndShowsTheHostsTotalsShareAndHome() throws Exception {
        PushLiveActivity pla = live(1002, "Ben");
        get(IM + "join?token=tok1004&roomId=room2002");
        get(API + "prop/sendLove?Guid=g1004&AnchorGuid=g1002&sendLoveNumber=3");
        get(API + "user/toPraise?Guid=g1004&AnchorGuid=g1002");
        get(API + "prop/costMyProp?UserId=1004&AnchorGuid=g1002&PropCode=rose&Num=2");
        // The room ticket rises from 150 to 170 through these gift calls; the end screen's
        // new-ticket total of 20 is that same difference.
        waitFor(() -> "170".equals(text(pla, R.id.tv_video_room_ticket)));

        // Back does not end the live at once: it opens a confirm dialog, and only its positive
        // button finishes the screen and opens AnchorEndActivity.
        pla.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final AnchorEndActivity end = next(AnchorEndActivity.class);
        assertTrue(pla.isFinishing());
        // The end screen's views exist only after its totals reply has been handled, so the test
        // waits for tv_newticket before reading any total.
        waitFor(() -> end.findViewById(R.id.tv_newticket) != null);
        assertEquals("20", ((TextView) end.findViewById(R.id.tv_newticket)).getText().toString());
        assertEquals("4", ((TextView) end.findViewById(R.id.tv_likes)).getText().toString());
        // Only the seconds may vary, so the test assumes the session lasted under a minute.
        assertTrue(((TextView) end.findViewById(R.id.tv_time)).getText().toString().matches("00:00:\\d\\d"));
        assertEquals("1", ((TextView) end.findViewById(R.id.tv_viewers)).getText().toString());
        assertEquals("Ben", ((TextView) end.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("Lv7", ((TextView) end.findViewById(R.id.tv_level)).getText().toString());
        // The server's room now has liveType 0, and the IM poll must list the message the host
        // sent on leaving.
        assertEquals(0, server.backend.rooms.get(2002).get("liveType").getAsInt());
        waitFor(() -> get(IM + "poll?token=tok1004&since=0").toString().contains("x08"));

        end.findViewById(R.id.iv_more).performClick();
        // The share button starts a chooser, so the text is read from the intent that the chooser
        // wraps in EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("I am live: http://cloud.streamhost.example/share/2002",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        end.findViewById(R.id.tv_home).performClick();
        assertEquals(1, next(HomeActivity.class).getIntent().getIntExtra("isFromEnd", 0));
    }

    // Rules the jobs rest on.

    @Test
    public void breakCodesShowTheLagViewPushOkClearsItAndInitDoneStartsOnlyWhenAsked() throws Exception {
        shadowOf(app).grantPermissions(AV);
        // Built with goLive rather than live, so the status calls below run without waiting for
        // the push to start.
        ActivityController<PushLiveActivity> screen = goLive(1002, "Ben");
        final PushLiveActivity pla = screen.get();
        final View lag = pla.findViewById(R.id.iv_lag);
        for (int code : new int[]{-1010, -1009, -1007, -1006, -1004}) {
            pla.mOnErrorListener.onStatus(code, 0, 0, "broken");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, lag.getVisibility());
            // Status 0 with no message clears the lag view after each of the five error codes, and
            // each pair runs through the main looper before it is checked.
            pla.mOnErrorListener.onStatus(0, 0, 0, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.INVISIBLE, lag.getVisibility());
        }
        // The first screen is destroyed before the static starter opens a second one from the same
        // push URL. With these arguments its loading view stays VISIBLE after the chat list
        // exists, because nothing starts the push.
        screen.pause().stop().destroy();
        PushLiveActivity.startActivity(app, 0, pla.getIntent().getStringExtra(PushLiveActivity.URL), 15, 1000, 16, 0, false, false, false,
                KSYStreamerConfig.ENCODE_METHOD.SOFTWARE, false, false, false, false);
        final PushLiveActivity manual = next(PushLiveActivity.class);
        waitFor(() -> manual.findViewById(R.id.lv_chat) != null);
        assertEquals(View.VISIBLE, manual.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void aRefusedPermissionShowsItsMessageAndClosesAndAGrantStartsThePush() throws Exception {
        // Each row holds the camera result, the microphone result and the toast text expected. -1
        // is PackageManager.PERMISSION_DENIED and 0 is PERMISSION_GRANTED.
        String[][] outcomes = {{"-1", "0", "Camera permission is needed to go live"}, {"0", "-1", "Microphone permission is needed to go live"}};
        for (String[] o : outcomes) {
            ActivityController<PushLiveActivity> screen = goLive(1002, "Ben");
            assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions[1]);
            screen.get().onRequestPermissionsResult(BaseActivity.PERMISSION_REQUEST, AV, new int[]{Integer.parseInt(o[0]), Integer.parseInt(o[1])});
            assertEquals(o[2], ShadowToast.getTextOfLatestToast());
            assertTrue(screen.get().isFinishing());
            // Each refused screen is torn down before the next round, so the next goLive builds a
            // fresh one.
            screen.pause().stop().destroy();
        }
        final PushLiveActivity pla = goLive(1002, "Ben").get();
        pla.onRequestPermissionsResult(BaseActivity.PERMISSION_REQUEST, AV,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> pla.findViewById(R.id.loading).getVisibility() == View.GONE);
    }

    @Test
    public void theHostsEndScreenStaysWhenTheTotalsReplyIsAnErrorPage() throws Exception {
        MySpUtils.put(app, "id", 1002);
        MySpUtils.put(app, "roomId", 2002);
        // The server removes an error page once it has served it, so the wait for an empty map
        // below shows that the totals request was made and answered with this HTML.
        server.backend.errorPages.put("changeLiveState", "<html>502 Bad Gateway</html>");
        AnchorEndActivity end = Robolectric.buildActivity(AnchorEndActivity.class,
                new Intent(app, AnchorEndActivity.class).putExtra("isForViews", false)).setup().visible().get();
        waitFor(() -> server.backend.errorPages.isEmpty());
        settle();
        // A totals reply that cannot be used leaves the end screen without its totals views, but
        // it must neither crash nor finish.
        assertEquals(null, end.findViewById(R.id.tv_newticket));
        assertFalse(end.isFinishing());
    }

    @Test
    public void anEndedRoomsHeartbeat116ClosesThePushScreen() throws Exception {
        PushLiveActivity pla = live(1002, "Ben");
        // The first heartbeat gets this reply. Once it has been served, the screen must keep
        // pushing.
        server.backend.errorPages.put("heartbeatLink", "{\"code\":\"104\"}"); // another error, no data: the push goes on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> server.backend.errorPages.isEmpty());
        settle();
        assertFalse(pla.isFinishing());
        // With the room marked as not live, the next heartbeat must close the push screen and show
        // the server's message as a toast.
        server.backend.rooms.get(2002).addProperty("liveType", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(pla::isFinishing);
        assertEquals("server error: room timeout", ShadowToast.getTextOfLatestToast());
    }
}
