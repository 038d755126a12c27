/*
 * Opens the portrait and landscape replay screens from tiles on the home list and checks playback,
 * pausing, seeking, the anchor, share and ranking popups, the end screen for a room with no
 * stream, and the login prompt for guests. replay logs in as user 1004 when asked, clicks the tile
 * and waits until the loading view is gone. seekToMiddle drags the seek bar with touch events and
 * checks the position, time text, pause icon and buffering dialog together. Time moves only
 * through the main looper's idleFor, so the played time in each assertion follows from those idle
 * calls.
 */
package tv.quaredex.com.ui.live.audience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quaredex.tv.R;
import com.quaredex.tv.ServerTest;
import com.quaredex.tv.views.NEVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import tv.quaredex.com.ui.home.HomeActivity;
import tv.quaredex.com.ui.live.host.AnchorEndActivity;
import tv.quaredex.com.ui.login.ThirdLoginActivity;
import tv.quaredex.com.utils.MySpUtils;
import tv.quaredex.com.widget.LoadingDialog;

/** J29-J30: the portrait and landscape replays from their home tiles, against the backend stand-in. */
public class ReplaysTest extends ServerTest {
    /**
     * Base of the server endpoints the tests call directly to set up data.
     */
    private static final String API = "http://cloud.streamhost.example/api/v1/";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Moves the main looper's clock forward, which is what advances playback in these tests.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Resource the play button's drawable was made from: video_stop while playing, video_continue
     * while paused.
     */
    private static int icon(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.iv_stop)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Content of the latest popup window the app showed.
     */
    private View popup() {
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /**
     * Sends one touch at x along the bar, at y 1, with both event times set to now.
     */
    private static void touch(SeekBar bar, int action, float x) {
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 1, 0));
    }

    /** A home tile opens its replay (as Dan, 1004, when logged in), which plays once joined. */
    private <T extends Activity> T replay(String tile, Class<T> screen, boolean loggedIn) throws Exception {
        // Dan's id, guid and login flag go into preferences before the home screen loads.
        if (loggedIn) {
            MySpUtils.put(app, "id", 1004);
            MySpUtils.put(app, "guid", "g1004");
            MySpUtils.put(app, "isLogin", true);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.rcl_home);
        waitFor(() -> around(list, R.id.rl_root, tile) != null);
        around(list, R.id.rl_root, tile).performClick();
        final T a = next(screen);
        // The loading view going away marks the player as joined and playing.
        waitFor(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
        return a;
    }

    /** Drags the bar to its middle and lets go: the time shown while dragging is sought, and the seek buffers. */
    private static Dialog seekToMiddle(Activity a, long duration) {
        SeekBar bar = (SeekBar) a.findViewById(R.id.pg_plan);
        // The middle of the track between the left and right padding, not the middle of the whole
        // view.
        float middle = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2;
        touch(bar, MotionEvent.ACTION_DOWN, middle);
        // The time shown while the finger is down previews the drop point, and the same text must
        // still show after release.
        String preview = text(a, R.id.tv_time);
        touch(bar, MotionEvent.ACTION_UP, middle);
        idle(100);
        // Progress runs from 0 to 1000, so the sought position in ms is duration times progress
        // over 1000.
        assertEquals(duration * bar.getProgress() / 1000, ((NEVideoView) a.findViewById(R.id.video_view)).getCurrentPosition());
        assertEquals(preview, text(a, R.id.tv_time));
        assertEquals(R.drawable.video_continue, icon(a));
        // After a seek the player is paused, with a LoadingDialog showing while it buffers.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void thePortraitReplayPlaysPausesSeeksAndHasItsAnchorShareAndRankingPopups() throws Exception {
        get(API + "room/fansRoom?UserId=1004&RoomId=2003&Oper=2");
        // Six kiss gifts to anchor g1003: from 1004, 1001 and 1002, and three from new guests
        // marked by a leading 0.
        String[] givers = {"1004&Num=5", "1001&Num=3", "1002&Num=2", "0&Num=4", "0&Num=1", "0&Num=6"};
        for (String giver : givers) {
            if (giver.startsWith("0")) {
                // Each leading 0 is replaced by a new guest id from getInitUser, and that guest is
                // given 100 money before the gift.
                int guest = get(API + "user/getInitUser").getAsJsonObject("data").get("userId").getAsInt();
                server.backend.users.get(guest).addProperty("money", 100);
                giver = guest + giver.substring(1);
            }
            assertEquals("ok", get(API + "prop/costMyProp?AnchorGuid=g1003&PropCode=kiss&UserId=" + giver).get("code").getAsString());
        }
        final NEVideoActivityForVideo a = replay("Dance replay", NEVideoActivityForVideo.class, true);
        assertEquals("Chloe", text(a, R.id.tv_video_anchor_name));
        assertEquals("301", text(a, R.id.tv_video_people_count));
        assertEquals("1246", text(a, R.id.tv_video_room_ticket));
        idle(3000);
        // 3 s of a 95 s replay is 3000 × 1000 / 95000 = 31.6, so the bar shows 31.
        assertEquals("00:00:03", text(a, R.id.tv_time));
        assertEquals(31, ((SeekBar) a.findViewById(R.id.pg_plan)).getProgress());
        a.findViewById(R.id.iv_stop).performClick();
        // While paused, 5 s pass and the time holds; after resuming, 2 s more bring it to 5 s.
        idle(5000);
        assertEquals("00:00:03", text(a, R.id.tv_time));
        assertEquals(R.drawable.video_continue, icon(a));
        a.findViewById(R.id.iv_stop).performClick();
        idle(2000);
        assertEquals("00:00:05", text(a, R.id.tv_time));
        assertEquals(R.drawable.video_stop, icon(a));
        SeekBar bar = (SeekBar) a.findViewById(R.id.pg_plan);
        Dialog loading = seekToMiddle(a, 95000);
        int sought = bar.getProgress();
        // The reset to 0 is overwritten from the player's position within 300 ms, by which time
        // the buffering dialog has closed.
        bar.setProgress(0);
        idle(300);
        assertFalse(loading.isShowing());
        assertEquals(sought, bar.getProgress());

        a.findViewById(R.id.ll_anchor_info).performClick();
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && popup().findViewById(R.id.tv_popup_name) != null);
        assertEquals("Chloe", ((TextView) popup().findViewById(R.id.tv_popup_name)).getText().toString());
        // Following from the popup shows its followed mark, hides the fan button on the screen and
        // adds the record for 1004 and room 2003 on the server.
        popup().findViewById(R.id.rl_user_interest).performClick();
        waitFor(() -> popup().findViewById(R.id.iv_user_interest).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.iv_fan_anchor).getVisibility());
        assertTrue(server.backend.follows.toString().contains("{\"userId\":1004,\"roomId\":2003}"));
        // Opening the anchor popup again reloads it, and the fan count now reads 1.
        a.findViewById(R.id.ll_anchor_info).performClick();
        waitFor(() -> "1".equals(((TextView) popup().findViewById(R.id.tv_user_popup_fans)).getText().toString()));

        a.findViewById(R.id.iv_share).performClick();
        // Share more starts a chooser whose wrapped intent carries the title and the room's share
        // link.
        popup().findViewById(R.id.iv_share_more).performClick();
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Watch Dance replay http://cloud.streamhost.example/share/2003", share.getStringExtra(Intent.EXTRA_TEXT));

        a.findViewById(R.id.ll_video_ticket).performClick();
        final RecyclerView ranking = (RecyclerView) popup().findViewById(R.id.rc_contribution);
        // There were six givers; the list reports seven items and still seven after scrolling to
        // the end, so no further page is added.
        waitFor(() -> ranking.getAdapter().getItemCount() == 7);
        ranking.scrollToPosition(6);
        idle(1000);
        assertEquals(7, ranking.getAdapter().getItemCount());
        assertEquals("96", ((TextView) ranking.getChildAt(0).findViewById(R.id.tv_id)).getText().toString());
    }

    @Test
    public void aReplayWithNoStreamOpensTheEndScreen() throws Exception {
        // Without a duration the room has nothing to replay, so the player finishes and the end
        // screen opens with the anchor's name.
        server.backend.rooms.get(2003).remove("duration");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.rcl_home);
        waitFor(() -> around(list, R.id.rl_root, "Dance replay") != null);
        around(list, R.id.rl_root, "Dance replay").performClick();
        waitFor(next(NEVideoActivityForVideo.class)::isFinishing);
        assertEquals("Chloe", next(AnchorEndActivity.class).getIntent().getStringExtra("nickName"));
    }

    @Test
    public void aGuestIsAskedToLogInFromTheReplay() throws Exception {
        NEVideoActivityForVideo a = replay("Dance replay", NEVideoActivityForVideo.class, false);
        a.findViewById(R.id.ll_video_ticket).performClick();
        // A guest's ranking popup offers login, which opens the third-party login screen flagged
        // as coming from a live room.
        popup().findViewById(R.id.ll_login).performClick();
        assertTrue(next(ThirdLoginActivity.class).getIntent().getBooleanExtra("isLiveLogin", false));
    }

    @Test
    public void theLandscapeReplayHidesItsControlsAfterFiveSecondsPlaysPausesAndSeeks() throws Exception {
        NEVideoActivityForLandspaceVideo a = replay("Travel film", NEVideoActivityForLandspaceVideo.class, true);
        assertEquals("Dan", text(a, R.id.tv_video_anchor_name));
        assertEquals("45", text(a, R.id.tv_video_people_count));
        View controls = a.findViewById(R.id.ll_stop_pg_landspace_video);
        // Landscape controls start hidden; a tap on the root shows them and the back button, and 5
        // s later they hide again.
        assertEquals(View.INVISIBLE, controls.getVisibility());
        a.findViewById(R.id.rl_root).performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_back).getVisibility());
        idle(5000);
        assertEquals(View.INVISIBLE, controls.getVisibility());
        assertEquals("00:00:05", text(a, R.id.tv_time));
        // This tap shows the controls again so the stop button can be clicked.
        a.findViewById(R.id.rl_root).performClick();
        a.findViewById(R.id.iv_stop).performClick();
        idle(3000);
        assertEquals("00:00:05", text(a, R.id.tv_time));
        a.findViewById(R.id.iv_stop).performClick();
        idle(1000);
        assertEquals("00:00:06", text(a, R.id.tv_time));
        // Back pressed on the buffering dialog finishes the activity, not only the dialog.
        seekToMiddle(a, 180000).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    // Rules the jobs rest on.

    @Test
    public void aReplayOfARoomThatIsGoneIgnoresTheAnchorAndRankingTaps() throws Exception {
        MySpUtils.put(app, "id", 1004);
        MySpUtils.put(app, "isLogin", true);
        // Room 9999 is not on the server, so loading the room fails and the failure is logged
        // under the test tag.
        NEVideoActivityForVideo a = Robolectric.buildActivity(NEVideoActivityForVideo.class,
                new Intent(app, NEVideoActivityForVideo.class).putExtra("roomId", 9999)).setup().visible().get();
        waitFor(() -> ShadowLog.getLogsForTag("test").stream().anyMatch(l -> l.msg.startsWith("获取房间信息失败")));
        a.findViewById(R.id.ll_anchor_info).performClick();
        a.findViewById(R.id.ll_video_ticket).performClick();
        // With no room loaded, the anchor and ranking taps do nothing and the screen stays open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void theTimeTextBarAndSeekTargetFollowPositionAndDuration() throws Exception {
        // Frames wait for the clock instead of moving it, so an image that lands late adds no time to the player.
        ShadowChoreographer.setPaused(true);
        // 3725 s is 1 h 2 min 5 s.
        server.backend.rooms.get(2003).addProperty("duration", 3725);
        final NEVideoActivityForVideo a = Robolectric.buildActivity(NEVideoActivityForVideo.class,
                new Intent(app, NEVideoActivityForVideo.class).putExtra("roomId", 2003)).setup().visible().get();
        waitFor(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
        SeekBar bar = (SeekBar) a.findViewById(R.id.pg_plan);
        // Called directly as a drag would call it; each progress change then shows the time for
        // that point.
        a.onStartTrackingTouch(bar);
        // 1000 maps to the full 01:02:05, 2 to 7.45 s shown as 00:00:07, and 500 to 1862.5 s shown
        // as 00:31:03.
        String[] times = {"1000 01:02:05", "2 00:00:07", "500 00:31:03"};
        for (String time : times) {
            bar.setProgress(Integer.parseInt(time.split(" ")[0]));
            a.onProgressChanged(bar, bar.getProgress(), true);
            assertEquals(time.split(" ")[1], text(a, R.id.tv_time));
        }
        a.onStopTrackingTouch(bar);
        NEVideoView video = (NEVideoView) a.findViewById(R.id.video_view);
        // Only the last value is sought on release: 500 of 1000 of 3725000 ms is 1862500 ms.
        assertEquals(1862500, video.getCurrentPosition());

        // The seek left the player paused, so this click resumes it for 3725 ms and the next one
        // pauses it; the extra second adds nothing.
        a.findViewById(R.id.iv_stop).performClick();
        idle(3725);
        a.findViewById(R.id.iv_stop).performClick();
        idle(1000);
        // 1862500 + 3725 = 1866225 ms, which is 501 of 1000 on the bar and 00:31:06 in the text.
        assertEquals(1866225, video.getCurrentPosition());
        assertEquals(501, bar.getProgress());
        assertEquals("00:31:06", text(a, R.id.tv_time));
    }
}
