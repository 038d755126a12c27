/*
 * Robolectric tests of watching a live room as a viewer: each flow test starts HomeActivity, taps
 * a room tile, builds NEVideoActivityForAudience from the intent that was started, then checks the
 * overlay, chat, gifts, follows, shares, ranking and end screen against the records in
 * server.backend and the HTTP endpoints reached through get. The helpers lines, text, giftPage and
 * giftRow all read the controller that watch stores in room, so a test must call watch (or set
 * room itself) before using them. The tests from msg onward build MRongImChat, ChatMsgListAdapter,
 * GvCollectAdapter and GiftShowManager directly, without a room, to pin down the rules the flows
 * depend on.
 */
package tv.quaredex.com.ui.live.audience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaredex.tv.R;
import com.quaredex.tv.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import com.quaredex.tv.ui.UserCharge;
import com.quaredex.tv.views.Message;

import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import tv.quaredex.com.adapter.ChatMsgListAdapter;
import tv.quaredex.com.adapter.GvCollectAdapter;
import tv.quaredex.com.bean.Prop;
import tv.quaredex.com.im.MRongImChat;
import tv.quaredex.com.livingrefreshgift.GiftShowManager;
import tv.quaredex.com.livingrefreshgift.GiftVo;
import tv.quaredex.com.ui.SplashActivity;
import tv.quaredex.com.ui.home.HomeActivity;
import tv.quaredex.com.ui.login.ThirdLoginActivity;
import tv.quaredex.com.ui.live.host.AnchorEndActivity;
import tv.quaredex.com.utils.MySpUtils;

/** J21-J28: watching a live room from a home tile, against the backend stand-in. */
public class WatchingLiveTest extends ServerTest {
    /**
     * Base of the chat-room endpoints; calls made with token tok1002 act as a second member of
     * room2001, separate from the app under test.
     */
    private static final String IM = "http://im.rong.example/chatroom/";
    /**
     * The same Application backs MySpUtils preferences and the shadow that records started
     * activities and popup windows.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by watch(HomeActivity, String) and by the background test; any helper that reads it
     * before then throws a NullPointerException.
     */
    private ActivityController<NEVideoActivityForAudience> room;

    /** Ben, a second member of the room's chat, sends a chat line as the app's messages read, with this guid. */
    private static void benSays(String guid, String text) throws Exception {
        // The fields match the app's chat payload: msgType x03 is the type the receive path routes
        // to showChatMessage. The guid decides whether the app treats the line as the user's own;
        // the chat test expects a line carrying the viewer's guid not to be shown again.
        String json = "{\"msg\":\"" + text + "\",\"nickName\":\"Ben\",\"level\":\"7\",\"guid\":\"" + guid + "\","
                + "\"msgType\":\"x03\",\"messageType\":0}";
        get(IM + "send?token=tok1002&roomId=room2001&content=" + URLEncoder.encode(json, "UTF-8"));
    }

    /** Runs the main looper in bigger steps than waitFor, for the player's and the screen's timers. */
    private static void until(Callable<Boolean> condition) throws Exception {
        // At most 150 rounds, each moving the main looper clock on by 200 ms and sleeping 50 ms of
        // real time so replies from other threads can post back. That is up to 30 s of looper time
        // and about 7.5 s of wall time.
        for (int i = 0; i < 150 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        // Checking the condition once more after the loop makes a timeout fail here, instead of
        // the test carrying on with the condition still false.
        assertTrue(condition.call());
    }

    /**
     * Reads the chat list's adapter rather than the rows on screen, so lines scrolled out of view
     * still count, in adapter order.
     */
    private List<String> lines() {
        ListView chat = (ListView) room.get().findViewById(R.id.lv_chat);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each position, so no
            // recycled row can carry text from another position.
            View row = chat.getAdapter().getView(i, null, chat);
            lines.add(((TextView) row.findViewById(R.id.tv_list_msg_text)).getText().toString());
        }
        return lines;
    }

    /**
     * Looks the id up in the current room activity; a view with another id type would fail the
     * cast.
     */
    private String text(int id) {
        return ((TextView) room.get().findViewById(id)).getText().toString();
    }

    /** Dan (1004), logged in, opens home, which loads his profile and connects the IM (the Me tab never opened), then a room's tile. */
    private NEVideoActivityForAudience watch(String tile) throws Exception {
        // Writing id, guid and isLogin before HomeActivity is built makes home start as logged-in
        // user 1004 instead of as a guest.
        MySpUtils.put(app, "id", 1004);
        MySpUtils.put(app, "guid", "g1004");
        MySpUtils.put(app, "isLogin", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        // The nickname only appears in preferences once home has loaded the profile, so this wait
        // orders the tile tap after the profile load.
        waitFor(() -> "Dan".equals(MySpUtils.getString(app, "nickName")));
        return watch(home, tile);
    }

    private NEVideoActivityForAudience watch(HomeActivity home, String tile) throws Exception {
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.rcl_home);
        // The tile is found by its title text, so the wait also covers the home list loading its
        // rooms.
        waitFor(() -> around(list, R.id.rl_root, tile) != null);
        around(list, R.id.rl_root, tile).performClick();
        // Robolectric records the started activity without launching it; the intent is consumed
        // here and the room is built from it by hand.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NEVideoActivityForAudience.class.getName(), intent.getComponent().getClassName());
        // setup then visible takes the room through create, start, resume and attachment to a
        // window, so clicks and isShown behave as on a device.
        room = Robolectric.buildActivity(NEVideoActivityForAudience.class, intent).setup().visible();
        // The viewer's own "came in" line only appears once the chat join has gone through, so
        // later steps can rely on being in the chat.
        waitFor(() -> room.get().findViewById(R.id.lv_chat) != null && lines().contains("came in"));
        return room.get();
    }

    private AnchorEndActivity streamEnds() throws Exception {
        // Setting liveType to 0 marks room 2001 as no longer live; the room only notices on a
        // later check, after its reconnect attempts.
        server.backend.rooms.get(2001).addProperty("liveType", 0);
        // until is used because the player's retries need looper time in larger steps before the
        // end screen is started.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next(AnchorEndActivity.class);
    }

    @Test
    public void aTileJoinsAndPlaysWithTheOverlayAndLeavingExitsTheRoomAndItsChat() throws Exception {
        NEVideoActivityForAudience a = watch("Night songs");
        // The loading view is gone once playback has started.
        assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
        assertEquals("Anna", text(R.id.tv_video_anchor_name));
        // The anchor's ticket count starts at 320; the coin-gift test expects 370 after a 50-coin
        // Star.
        assertEquals("320", text(R.id.tv_video_room_ticket));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_viewer_gift).getVisibility());
        // The shortcut button is hidden for viewers while the gift button is shown.
        assertEquals(View.GONE, a.findViewById(R.id.iv_viewer_shot_cut).getVisibility());
        // The backend's running total reaches 121 through this join; the end screen later shows
        // the same number.
        assertEquals(121, server.backend.rooms.get(2001).get("watchCountTotal").getAsInt());
        final String viewers = "http://cloud.streamhost.example/api/v1/room/getRoomWatchUserListByPage?RoomId=2001&inCome=1";
        // The backend's viewer list counts this viewer while the room is open; the test waits for
        // it to fall to 0 after leaving.
        assertEquals(1, get(viewers).getAsJsonArray("data").get(0).getAsJsonObject().get("recordTotal").getAsInt());

        // Reflection reaches the gift rows' Timer inside the controller fragment, since neither
        // field is exposed.
        Field gifts = ControllerFragment.class.getDeclaredField("giftManger"), timer = GiftShowManager.class.getDeclaredField("timer");
        gifts.setAccessible(true);
        timer.setAccessible(true);
        // The Timer is read before the room is destroyed, so the reference stays usable after the
        // fragment is gone.
        Timer giftTimer = (Timer) timer.get(gifts.get(a.controllerFragment));
        a.findViewById(R.id.iv_video_back).performClick();
        assertTrue(a.isFinishing());
        // Drives the remaining lifecycle, because a finishing activity is not destroyed by
        // Robolectric on its own.
        room.pause().stop().destroy();
        try {
            // java.util.Timer throws IllegalStateException when scheduling on a cancelled timer;
            // reaching fail means destroy left it running.
            giftTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("the gift rows' timer outlives the room");
        } catch (IllegalStateException cancelled) {
        }
        // Leaving the room must take the viewer out of the backend's list as well; this waits for
        // recordTotal to drop from 1 to 0.
        waitFor(() -> get(viewers).getAsJsonArray("data").get(0).getAsJsonObject().get("recordTotal").getAsInt() == 0);
    }

    @Test
    public void aJoinReplyWhileTheRoomIsInTheBackgroundStillAddsTheOverlay() throws Exception {
        // No login preferences are written, so home opens as a guest.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.rcl_home);
        waitFor(() -> around(list, R.id.rl_root, "Night songs") != null);
        around(list, R.id.rl_root, "Night songs").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Holding server.backend's monitor while the room is paused, saved and stopped delays any
        // backend work done under that monitor until the room is already in the background.
        synchronized (server.backend) { // the join reply comes once the room is in the background
            room = Robolectric.buildActivity(NEVideoActivityForAudience.class, intent).setup().visible();
            room.pause().saveInstanceState(new android.os.Bundle()).stop();
        }
        // The controller fragment must still be created even though the reply reaches a stopped
        // activity.
        waitFor(() -> room.get().controllerFragment != null);
        // After coming back to the foreground, the chat list must be showing, which proves the
        // overlay was added while the room was stopped.
        room.restart().resume();
        assertTrue(room.get().findViewById(R.id.lv_chat).isShown());
    }

    @Test
    public void whenTheStreamEndsTheReconnectsGiveWayToTheEndScreenWithRoomsFollowShareAndHome() throws Exception {
        watch("Night songs");
        // The end screen is taken from the next started activity, after the room has given up
        // reconnecting.
        final AnchorEndActivity end = streamEnds();
        assertTrue(room.get().isFinishing());
        // 121 is the watchCountTotal the join produced, carried over to the end screen.
        waitFor(() -> "121".equals(((TextView) end.findViewById(R.id.tv_viewers)).getText().toString()));
        assertEquals("Anna", ((TextView) end.findViewById(R.id.tv_username)).getText().toString());
        // The two suggested rooms show different badges: the first a recorded video, the second a
        // live room.
        assertEquals(R.drawable.home_video, shadowOf(((android.widget.ImageView) end.findViewById(R.id.iv_islive1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.home_live, shadowOf(((android.widget.ImageView) end.findViewById(R.id.iv_islive2)).getDrawable()).getCreatedFromResId());

        // Following from the end screen records user 1004 following room 2001 and then shows the
        // followed icon.
        end.findViewById(R.id.rl_end_interest).performClick();
        waitFor(() -> end.findViewById(R.id.iv_follow).getVisibility() == View.VISIBLE);
        assertTrue(server.backend.follows.toString().contains("{\"userId\":1004,\"roomId\":2001}"));

        end.findViewById(R.id.iv_more).performClick();
        // Sharing goes through the system chooser, and the text is carried in the wrapped intent's
        // EXTRA_TEXT.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("Watch Night songs http://cloud.streamhost.example/share/2001",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The second suggestion opens the audience room for room 2002, with the id passed as the
        // roomId extra.
        end.findViewById(R.id.iv_live2).performClick();
        assertEquals(2002, next(NEVideoActivityForAudience.class).getIntent().getIntExtra("roomId", 0));
        end.findViewById(R.id.tv_home).performClick();
        next(HomeActivity.class);
    }

    /** A guest has a look, taps Go live, logs in with Facebook and is back at home, the Me tab never opened, then opens a room. */
    @Test
    public void chatGoesBothWaysWithASecondMemberAfterTheNoticesAndJoinLines() throws Exception {
        // Gives the Facebook login in the test environment the account to sign in as; it is
        // cleared as soon as the login has been tapped, so later tests do not reuse it.
        System.setProperty("facebook.account", "fb77:Fiona");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Have a look enters home as a guest without logging in.
        next(ThirdLoginActivity.class).findViewById(R.id.login_havelook).performClick();
        HomeActivity home = next(HomeActivity.class);
        // The Go live tab asks a guest to log in through a popup, whose login row opens
        // ThirdLoginActivity.
        home.findViewById(R.id.tv_tab_live).performClick();
        popup().findViewById(R.id.ll_login).performClick();
        next(ThirdLoginActivity.class).findViewById(R.id.btn_facebook_denglu).performClick();
        System.clearProperty("facebook.account");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The started Home intent is consumed so that watch's getNextStartedActivity later returns
        // the room intent and not this one.
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Fragment index 1 is the Me tab; its name showing Fiona proves the profile loaded
        // although the tab was never opened.
        final View me = home.getSupportFragmentManager().getFragments().get(1).getView();
        waitFor(() -> "Fiona".equals(text(me, R.id.tv_username)));
        NEVideoActivityForAudience a = watch(home, "Night songs");
        waitFor(() -> "Welcome! Be kind in the chat.".equals(lines().get(0))); // the notices go on top when they come
        get(IM + "join?token=tok1002&roomId=room2001");
        // Two people once the second member joins, and four lines: two notices followed by two
        // "came in" lines.
        waitFor(() -> "2".equals(text(R.id.tv_video_people_count)) && lines().size() == 4);

        a.findViewById(R.id.iv_popup_chatview).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_chatview).getVisibility());
        // Sending with an empty box comes first; the count of 5 below shows it added no line.
        a.findViewById(R.id.chatbox_send).performClick();
        ((TextView) a.findViewById(R.id.chatbox_message)).setText("hello all");
        a.findViewById(R.id.chatbox_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 4 is the first line after the two notices and two joins.
        assertEquals("hello all", lines().get(4));
        assertEquals(5, lines().size());
        assertEquals("", text(R.id.chatbox_message));
        // Polling with the second member's token proves the line went through the chat server and
        // was not only added locally.
        waitFor(() -> get(IM + "poll?token=tok1002&since=0").toString().contains("hello all"));

        // Carries the viewer's own guid, so it must not appear; the final list shows only Ben's
        // line.
        benSays("g5001", "sent from Fiona's other phone");
        benSays("g1002", "hi Fiona");
        waitFor(() -> lines().contains("hi Fiona"));
        assertEquals("[Welcome! Be kind in the chat., Gifts raise the host's tickets., came in, came in, hello all, hi Fiona]",
                lines().toString());
    }

    private View popup() {
        // Only the most recent popup counts, so helpers that open a new popup see that one.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private GridView giftPage(int page) throws Exception {
        // Clicking the gift button opens the gift popup again on each call, so page and money
        // views come from the latest popup.
        room.get().findViewById(R.id.iv_viewer_gift).performClick();
        ViewPager pager = (ViewPager) popup().findViewById(R.id.pager_gift);
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        // When the pager holds only one page view, that view is child 0; otherwise the child index
        // equals the page, e.g. page 1 of two children is child 1.
        return (GridView) pager.getChildAt(pager.getChildCount() == 1 ? 0 : page).findViewById(R.id.gridview);
    }

    private static String cell(GridView grid, int position, int id) {
        // Like lines, this inflates a fresh cell from adapter data, so counts show the adapter's
        // current state even if the grid has not redrawn.
        View view = grid.getAdapter().getView(position, null, grid);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private View giftRow() {
        // The first gift row on the overlay, or null while none is showing.
        return ((ViewGroup) room.get().findViewById(R.id.gift_con)).getChildAt(0);
    }

    @Test
    public void aTapPraisesOnceAndTheHeartGiftCountsDownSendsAndRefills() throws Exception {
        final NEVideoActivityForAudience a = watch("Night songs");
        final ViewGroup hearts = (ViewGroup) a.findViewById(R.id.periscope);
        // The number of floating hearts before the tap, so one tap is measured as exactly one
        // more.
        int floating = hearts.getChildCount();
        a.findViewById(R.id.ll_video_top).performClick();
        assertEquals(floating + 1, hearts.getChildCount());
        waitFor(() -> lines().contains("liked the host"));
        // A second tap on another part of the screen; praiseNumber of 1 shows the praise is only
        // sent once.
        a.findViewById(R.id.chat).performClick();
        waitFor(() -> server.backend.rooms.get(2001).has("praiseNumber"));
        assertEquals(1, server.backend.rooms.get(2001).get("praiseNumber").getAsInt());

        waitFor(() -> a.findViewById(R.id.iv_viewer_gift).isEnabled());
        final GridView grid = giftPage(0);
        // The heart gift is cell 0 and starts with 10 hearts.
        assertEquals("x10", cell(grid, 0, R.id.tv_item_gift_righttop));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        for (int i = 0; i < 3; i++) {
            popup().findViewById(R.id.ll_send_gift).performClick();
        }
        // Three sends lower the count at once, before the server answers: 10 - 3 = 7.
        assertEquals("x7", cell(grid, 0, R.id.tv_item_gift_righttop));
        until(() -> lines().contains("sent hearts"));
        // The server agrees after the batched send: 7 hearts left to the user, and 3 added to the
        // room's love count.
        assertEquals(7, server.backend.users.get(1004).get("balanceLoveNumber").getAsInt());
        assertEquals(43, server.backend.rooms.get(2001).get("loveNumber").getAsInt());
        // The three hearts show as one gift row with count X3, not three rows.
        waitFor(() -> giftRow() != null && "X3".equals(((TextView) giftRow().findViewById(R.id.gift_num)).getText().toString()));
        assertEquals("sent hearts", ((TextView) giftRow().findViewById(R.id.content)).getText().toString());

        // Two minutes of looper time let the heart countdown run out, which refills the count back
        // to 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        waitFor(() -> "x10".equals(cell(grid, 0, R.id.tv_item_gift_righttop)));
    }

    @Test
    public void aGiftFromThePagedPopupLowersTheCoinsShowsItsRowAndTooFewCoinsOfferRecharge() throws Exception {
        final NEVideoActivityForAudience a = watch("Night songs");
        waitFor(() -> a.findViewById(R.id.iv_viewer_gift).isEnabled());
        GridView grid = giftPage(0);
        // The gift popup has two pages, and the user starts with 1200 coins.
        assertEquals(2, ((ViewPager) popup().findViewById(R.id.pager_gift)).getAdapter().getCount());
        assertEquals("1200", ((TextView) popup().findViewById(R.id.tv_my_money)).getText().toString());
        // Cell 1 is the first prop after the heart; the user owns 5 of it.
        assertEquals("x5", cell(grid, 1, R.id.tv_item_gift_righttop));
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        popup().findViewById(R.id.ll_send_gift).performClick();
        waitFor(() -> lines().contains("sent a Star"));
        // The Star costs 50: 1200 - 50 = 1150, shown in the popup, saved in preferences and stored
        // on the server.
        assertEquals("1150", ((TextView) popup().findViewById(R.id.tv_my_money)).getText().toString());
        assertEquals(1150f, MySpUtils.getFloat(app, "money"), 0);
        assertEquals(1150, server.backend.users.get(1004).get("money").getAsInt());
        // The anchor's tickets rise by the gift's price, 320 + 50 = 370, and the room header
        // follows.
        assertEquals(370, server.backend.users.get(1001).get("vimiTicket").getAsInt());
        waitFor(() -> "370".equals(text(R.id.tv_video_room_ticket)));
        waitFor(() -> giftRow() != null);
        assertEquals("Star", ((TextView) giftRow().findViewById(R.id.content)).getText().toString());

        grid = giftPage(1);
        // A 3000-coin gift is more than the 1150 left, so sending it asks to recharge instead of
        // spending.
        assertEquals("3000", cell(grid, 0, R.id.tv_item_gift_price));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        popup().findViewById(R.id.ll_send_gift).performClick();
        // Confirming the dialog opens UserCharge, and the server balance stays at 1150.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UserCharge.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1150, server.backend.users.get(1004).get("money").getAsInt());
    }

    @Test
    public void theAnchorAndViewerPopupsFollowAndTheAnchorFollowTellsTheRoom() throws Exception {
        final NEVideoActivityForAudience a = watch("Night songs");
        get(IM + "join?token=tok1002&roomId=room2001");
        final RecyclerView heads = (RecyclerView) a.findViewById(R.id.rv_head_video);
        // Two heads: the viewer and the second member who just joined.
        waitFor(() -> heads.getChildCount() == 2);

        a.findViewById(R.id.iv_fan_anchor).performClick();
        waitFor(() -> lines().contains("followed the host"));
        // Following the anchor from the overlay posts a followed line to the room and hides the
        // follow button.
        assertEquals(View.GONE, a.findViewById(R.id.iv_fan_anchor).getVisibility());
        a.findViewById(R.id.ll_anchor_info).performClick();
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && popup().findViewById(R.id.tv_popup_name) != null);
        assertEquals("Anna", ((TextView) popup().findViewById(R.id.tv_popup_name)).getText().toString());
        // The anchor popup shows 3 fans and the followed icon, since the follow just happened.
        assertEquals("3", ((TextView) popup().findViewById(R.id.tv_user_popup_fans)).getText().toString());
        assertEquals(View.VISIBLE, popup().findViewById(R.id.iv_user_interest).getVisibility());

        heads.getChildAt(1).findViewById(R.id.iv_viewer_headpic).performClick();
        waitFor(() -> "Ben".equals(((TextView) popup().findViewById(R.id.tv_popup_name)).getText().toString()));
        // Ben is not yet followed, so the popup shows the follow text rather than the followed
        // icon.
        assertEquals(View.VISIBLE, popup().findViewById(R.id.tv_user_interest).getVisibility());
        popup().findViewById(R.id.rl_user_interest).performClick();
        waitFor(() -> popup().findViewById(R.id.iv_user_interest).getVisibility() == View.VISIBLE);
        // Following Ben is stored as following his room, 2002.
        assertTrue(server.backend.follows.toString().contains("{\"userId\":1004,\"roomId\":2002}"));
    }

    @Test
    public void theRankingPopupLoadsMorePagesUntilAnEmptyOne() throws Exception {
        String api = "http://cloud.streamhost.example/api/v1/";
        // Creates two guest users and gives each 100 coins so they can send gifts below.
        for (int i = 0; i < 2; i++) {
            int guest = get(api + "user/getInitUser").getAsJsonObject("data").get("userId").getAsInt();
            server.backend.users.get(guest).addProperty("money", 100);
        }
        // Each string completes the query after UserId, adding the prop code and count for one
        // gift to the anchor g1001.
        for (String gift : new String[]{"1003&PropCode=rose&Num=2", "1001&PropCode=rose&Num=1", "5001&PropCode=cake&Num=1",
                "5002&PropCode=kiss&Num=1"}) {
            assertEquals("ok", get(api + "prop/costMyProp?AnchorGuid=g1001&UserId=" + gift).get("code").getAsString());
        }
        watch("Night songs").findViewById(R.id.ll_video_ticket).performClick();
        final RecyclerView list = (RecyclerView) popup().findViewById(R.id.rc_contribution);
        // The ranking first fills to 7 entries.
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        // Scrolling to the last entry asks for another page; the count staying at 7 after a second
        // of looper time shows an empty page stops the loading.
        list.scrollToPosition(6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(7, list.getAdapter().getItemCount());
        // The top entry shows 260.
        assertEquals("260", ((TextView) list.getChildAt(0).findViewById(R.id.tv_id)).getText().toString());
        assertTrue(around(list, R.id.tv_username, "Anna") != null);
    }

    @Test
    public void theShareTargetsOpenTheirAppOrTheChooser() throws Exception {
        NEVideoActivityForAudience a = watch("Night songs");
        // Registering an activity for LINE's package makes the app find LINE installed, so that
        // target sends straight to it.
        Intent line = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("jp.naver.line.android");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "jp.naver.line.android";
        info.activityInfo.name = "Share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(line, info);
        for (int id : new int[]{R.id.iv_share_facebook, R.id.iv_share_twitter, R.id.iv_share_line, R.id.iv_share_more}) {
            a.findViewById(R.id.iv_viewer_share).performClick();
            // The bottom bar hides while the share popup is open and comes back once a target is
            // picked.
            assertEquals(View.GONE, a.findViewById(R.id.video_bottom).getVisibility());
            popup().findViewById(id).performClick();
            assertEquals(View.VISIBLE, a.findViewById(R.id.video_bottom).getVisibility());
            Intent sent = shadowOf(app).getNextStartedActivity();
            // LINE gets a direct intent to its package; the other three go through the chooser
            // with the text in the wrapped intent.
            if (id == R.id.iv_share_line) {
                assertEquals("jp.naver.line.android", sent.getPackage());
            } else {
                assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals("Watch Night songs http://cloud.streamhost.example/share/2001", sent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void aGuestIsAskedToLogInFromTheRoom() throws Exception {
        // No login preferences here either, so the room is opened by a guest.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.rcl_home);
        waitFor(() -> around(list, R.id.rl_root, "Night songs") != null);
        around(list, R.id.rl_root, "Night songs").performClick();
        final NEVideoActivityForAudience a = next(NEVideoActivityForAudience.class);
        waitFor(() -> a.findViewById(R.id.ll_anchor_info) != null);
        a.findViewById(R.id.ll_anchor_info).performClick();
        popup().findViewById(R.id.ll_login).performClick();
        // The login screen is told it was opened from a live room by the isLiveLogin extra.
        assertTrue(next(ThirdLoginActivity.class).getIntent().getBooleanExtra("isLiveLogin", false));
    }

    // Rules the jobs rest on.

    private static Message msg(String json) {
        // Builds an IM message from JSON exactly as Gson maps its fields, used to feed adapters
        // without the chat server.
        return new Gson().fromJson(json, Message.class);
    }

    @Test
    public void imMessagesCarryTheProfileAndAreDispatchedByType() throws Exception {
        // The profile in preferences is stamped onto every outgoing message: nickname Dan, level 4
        // and guid g1004.
        MySpUtils.put(app, "nickName", "Dan");
        MySpUtils.put(app, "guid", "g1004");
        MySpUtils.put(app, "level", 4);
        final List<String> calls = new ArrayList<>();
        MRongImChat im = MRongImChat.getInstance("room2001", app);
        // A dynamic proxy records each listener call as the method name followed by the message's
        // fields; args[1] is the own-message flag, printed as "-" when the method takes only the
        // message.
        im.setMyMessageReceiveListener((MRongImChat.MyRongyunMessageListener) Proxy.newProxyInstance(
                MRongImChat.class.getClassLoader(), new Class[]{MRongImChat.MyRongyunMessageListener.class}, (p, m, args) -> {
                    Message got = (Message) args[0];
                    calls.add(m.getName() + " " + got.getMsgType() + " " + got.getContent() + " " + got.getNickName() + " "
                            + got.getLevel() + " " + got.getGuid() + " " + got.getMessageType() + " " + got.getNum() + " "
                            + got.getLoveIconNumber() + " " + (args.length > 1 ? args[1] : "-"));
                    return null;
                }));
        im.send("hi", MRongImChat.TEXTANDEMOJI, true);
        im.send("bigsmile", MRongImChat.BIGEMOJI, true);
        im.sendGift("/rose ", 3, true);
        im.sendFullScreenGift("/car ", true);
        im.sendLoveIconMessge(2, true);
        im.sendPraiseMessage(true);
        im.keepRoom(true);
        im.shareRoom("Dan shared this live", true);
        // Stopping the room yields no listener call; the expected list holds only eight own
        // entries for the nine sends.
        im.stopLiveRoom();
        // Incoming messages from another member reach the listener by msgType; x02 reaches no
        // method, since the expected list ends at x12.
        for (String type : new String[]{"x03", "x08", "x01", "x15", "x16", "x04", "x07", "x12", "x02"}) {
            im.onReceived(io.rong.imlib.model.Message.obtain("room2001", Conversation.ConversationType.CHATROOM,
                    TextMessage.obtain("{\"msgType\":\"" + type + "\",\"guid\":\"g1002\"}")), 0);
        }
        // Content that is not JSON, or JSON with no msgType, must produce no call.
        for (String content : new String[]{"not json", "{\"msg\":\"no type\"}"}) {
            im.onReceived(io.rong.imlib.model.Message.obtain("room2001", Conversation.ConversationType.CHATROOM,
                    TextMessage.obtain(content)), 0);
        }
        // A message for room2002 is ignored by the room2001 instance.
        im.onReceived(io.rong.imlib.model.Message.obtain("room2002", Conversation.ConversationType.CHATROOM,
                TextMessage.obtain("{\"msgType\":\"x03\"}")), 0);
        // Dispatch is posted to the main looper, so it runs here before the recorded list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(
                "showChatMessage x03 hi Dan 4 g1004 0 0 0 true",
                "showChatMessage x03 bigsmile Dan 4 g1004 1 0 0 true",
                "showGift x06 /rose  Dan 4 g1004 0 3 0 true",
                "showFullScreenGift x10 /car  Dan 4 g1004 0 0 0 true",
                "showLoveMessage x05 sent hearts Dan 4 g1004 0 0 2 true",
                "showLoveMessage x05 liked the host Dan 4 g1004 0 0 0 true",
                "showKeepRoom x09 followed the host Dan 4 g1004 0 0 0 true",
                "showShareRoom x11 Dan shared this live Dan 4 g1004 0 0 0 true",
                "showChatMessage x03 null null null g1002 0 0 0 false",
                "showStopLive x08 null null null g1002 0 0 0 -",
                "showUserJoin x01 null null null g1002 0 0 0 -",
                "showUserList x15 null null null g1002 0 0 0 -",
                "showUserTicket x16 null null null g1002 0 0 0 -",
                "showDanmu x04 null null null g1002 0 0 0 -",
                "showStartLive x07 null null null g1002 0 0 0 -",
                "changeLiveStyle x12 null null null g1002 0 0 0 -"), calls);
    }

    @Test
    public void chatLinesTakeTheColourAndTextOfTheirType() {
        Prop rose = new Gson().fromJson("{\"propName\":\"Rose\",\"pic\":\"p\",\"propMapping\":{\"escapeCode\":\"rose\"}}", Prop.class);
        List<Message> list = new ArrayList<>();
        // Each entry is a three-character type, a space, then the text, split by the substrings
        // below.
        for (String line : new String[]{"x00 notice", "x01 came in", "x03 hi", "x05 sent hearts", "x06 /rose ", "x09 followed",
                "x10 /rose ", "x11 shared"}) {
            list.add(msg("{\"msgType\":\"" + line.substring(0, 3) + "\",\"msg\":\"" + line.substring(4)
                    + "\",\"nickName\":\"Ben\",\"level\":\"7\"}"));
        }
        // The prop list lets gift lines map the escape code /rose to the prop name Rose.
        ChatMsgListAdapter adapter = new ChatMsgListAdapter(app, list, Arrays.asList(rose));
        int white = app.getResources().getColor(R.color.white), pink = app.getResources().getColor(R.color.pink);
        int yellow = app.getResources().getColor(R.color.yellow), purple = app.getResources().getColor(R.color.purple);
        // Notices, joins and shares are purple; chat is white; hearts and both gift types are
        // pink; follows are yellow.
        int[] colours = {purple, purple, white, pink, pink, yellow, pink, purple};
        String[] texts = {"notice", "came in", "hi", "sent hearts", "sent a Rose", "followed", "sent a Rose", "shared"};
        for (int i = 0; i < list.size(); i++) {
            View row = adapter.getView(i, null, null);
            TextView text = (TextView) row.findViewById(R.id.tv_list_msg_text);
            assertEquals(texts[i], text.getText().toString());
            assertEquals(colours[i], text.getCurrentTextColor());
            // Notices have no sender name; every other type shows it.
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, row.findViewById(R.id.tv_msg_name).getVisibility());
            // Only gift lines (x06 and x10) show the gift icon.
            assertEquals(i == 4 || i == 6 ? View.VISIBLE : View.GONE, row.findViewById(R.id.iv_list_msg_gift).getVisibility());
        }
        // The sender name gets a trailing colon and the level is prefixed with LV.
        assertEquals("Ben:", ((TextView) adapter.getView(2, null, null).findViewById(R.id.tv_msg_name)).getText().toString());
        assertEquals("LV7", ((TextView) adapter.getView(2, null, null).findViewById(R.id.tv_msg_level)).getText().toString());
    }

    @Test
    public void theGiftGridHasTheHeartFirstAndPricesAfterSale() {
        Gson gson = new Gson();
        List<Prop> props = Arrays.asList(
                gson.fromJson("{\"price\":20,\"priceSale\":80,\"exp\":20,\"isEvenSend\":true,\"propNum\":2}", Prop.class),
                gson.fromJson("{\"price\":10,\"priceSale\":100,\"exp\":10,\"propNum\":5}", Prop.class));
        // Passing true puts the heart first, so two props make three cells.
        GvCollectAdapter first = new GvCollectAdapter(app, props, true);
        GvCollectAdapter.Heart heart = new GvCollectAdapter.Heart();
        heart.countDown = 42;
        first.setHeart(heart);
        // Cell 0 is the heart: the countdown shows, the experience reads EXP +1, and there is no
        // price.
        assertEquals(3, first.getCount());
        View cell = first.getView(0, null, null);
        assertEquals(View.GONE, cell.findViewById(R.id.tv_item_gift_righttop).getVisibility());
        assertEquals("42", ((TextView) cell.findViewById(R.id.tv_item_heart_time)).getText().toString());
        assertEquals("EXP +1", ((TextView) cell.findViewById(R.id.tv_item_gift_exper)).getText().toString());
        assertEquals(View.GONE, cell.findViewById(R.id.tv_item_gift_price).getVisibility());
        // A heart count is only shown once it is set; selecting the first item shows the selection
        // mark.
        heart.heartNum = 3;
        first.setFirstItemSelected(true);
        cell = first.getView(0, null, null);
        assertEquals("x3", ((TextView) cell.findViewById(R.id.tv_item_gift_righttop)).getText().toString());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_item_gift_click).getVisibility());

        cell = first.getView(1, null, null);
        // The shown price is price times priceSale percent: 20 × 80 / 100 = 16, and 10 × 100 / 100
        // = 10.
        assertEquals("16", ((TextView) cell.findViewById(R.id.tv_item_gift_price)).getText().toString());
        // A prop marked isEvenSend shows the corner icon instead of the owned count, together with
        // the left badge.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_item_gift_righttop).getVisibility());
        assertEquals(View.GONE, cell.findViewById(R.id.tv_item_gift_righttop).getVisibility());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_item_gift_lefttop).getVisibility());
        cell = first.getView(2, null, null);
        assertEquals("10", ((TextView) cell.findViewById(R.id.tv_item_gift_price)).getText().toString());
        assertEquals("x5", ((TextView) cell.findViewById(R.id.tv_item_gift_righttop)).getText().toString());
        assertEquals(View.GONE, cell.findViewById(R.id.iv_item_gift_righttop).getVisibility());
        // Without the heart, position 0 is the first prop, priced 16.
        assertEquals("16", ((TextView) new GvCollectAdapter(app, props, false).getView(0, null, null)
                .findViewById(R.id.tv_item_gift_price)).getText().toString());
    }

    @Test
    public void comboTapsUseOwnedPropsFirstThenCoinsAndOpenRechargeWhenShort() throws Exception {
        // 30 coins are set before the room loads, so the popup starts at 30.
        server.backend.users.get(1004).addProperty("money", 30);
        final NEVideoActivityForAudience a = watch("Night songs");
        waitFor(() -> a.findViewById(R.id.iv_viewer_gift).isEnabled());
        GridView grid = giftPage(0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // The first five sends use the 5 owned props and leave the coins alone; the next three
        // cost 10 each: 30, 20, 10, 0.
        String[] coins = {"30", "30", "30", "30", "30", "20", "10", "0"};
        for (String left : coins) {
            popup().findViewById(R.id.ll_send_gift).performClick();
            assertEquals(left, ((TextView) popup().findViewById(R.id.tv_my_money)).getText().toString());
        }
        // No recharge dialog may appear while sends can still be paid for.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // The ninth send cannot be paid, so the recharge dialog opens.
        popup().findViewById(R.id.ll_send_gift).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aRefusedHeartSendGivesTheTappedHeartsBack() throws Exception {
        final NEVideoActivityForAudience a = watch("Night songs");
        // The server balance drops to 1 after the room loaded, while the grid still shows 10.
        server.backend.users.get(1004).addProperty("balanceLoveNumber", 1);
        waitFor(() -> a.findViewById(R.id.iv_viewer_gift).isEnabled());
        final GridView grid = giftPage(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        popup().findViewById(R.id.ll_send_gift).performClick();
        popup().findViewById(R.id.ll_send_gift).performClick();
        // Two taps lower the shown count at once: 10 - 2 = 8.
        assertEquals("x8", cell(grid, 0, R.id.tv_item_gift_righttop));
        // The server refuses the two hearts with error 117, and both are given back, returning the
        // count to 10.
        until(() -> "error 117".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("x10", cell(grid, 0, R.id.tv_item_gift_righttop));
    }

    @Test
    public void giftRowsAreReusedForTheSameSenderAndGiftAndAtMostTwoShow() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().visible().get();
        final LinearLayout rows = new LinearLayout(screen);
        rows.setOrientation(LinearLayout.VERTICAL);
        screen.setContentView(rows);
        Gson gson = new Gson();
        List<Prop> props = Arrays.asList(
                gson.fromJson("{\"propName\":\"Rose\",\"propMapping\":{\"escapeCode\":\"rose\"}}", Prop.class),
                gson.fromJson("{\"propName\":\"Kiss\",\"propMapping\":{\"escapeCode\":\"kiss\"}}", Prop.class));
        GiftShowManager manager = new GiftShowManager(screen, rows, props);
        manager.showGift();
        // Each entry is sender, escape code and time; the tag is their concatenation, e.g. "g1
        // /rose  1" becomes g1 + "/rose " + 1 = "g1/rose 1".
        String[] gifts = {"g1 /rose  1", "g1 /rose  1", "g2 /kiss  2", "g1 /rose  1", "g3 /kiss  3"};
        for (String gift : gifts) {
            GiftVo vo = new GiftVo();
            vo.setUserId(gift.substring(0, 2));
            vo.setEscapeCode(gift.substring(3, 9));
            vo.setCurrentTime(Long.parseLong(gift.substring(10)));
            vo.setType("x06");
            vo.setLevel("5");
            vo.setNum(1);
            manager.addGift(vo);
        }
        // The three g1 roses share a tag and merge into one row counting X3.
        until(() -> rows.findViewWithTag("g1/rose 1") != null && "X3".equals(((TextView) rows.findViewWithTag("g1/rose 1")
                .findViewById(R.id.gift_num)).getText().toString()));
        assertEquals("Rose", ((TextView) rows.getChildAt(0).findViewById(R.id.content)).getText().toString());
        assertEquals("Kiss", ((TextView) rows.getChildAt(1).findViewById(R.id.content)).getText().toString());
        // Only two rows show at once; g3's kiss takes the place of g2's, whose row is gone.
        until(() -> rows.findViewWithTag("g3/kiss 3") != null && rows.getChildCount() == 2);
        assertEquals(null, rows.findViewWithTag("g2/kiss 2"));
        GiftVo burst = new GiftVo();
        // The queue accepts 500 gifts, and the 501st returns false.
        for (int i = 0; i < 500; i++) {
            assertTrue(manager.addGift(burst));
        }
        assertFalse(manager.addGift(burst)); // a full queue turns the gift away
        // Release the manager so its timer does not run on after the test.
        manager.release();
    }
}
