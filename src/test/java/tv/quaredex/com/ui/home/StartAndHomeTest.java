/*
 * Covers the launch path and the home screen against the in-process server. The start tests boot
 * from SplashActivity and check whether a guest id is fetched and which screen follows. The home
 * tests build HomeActivity, wait until its room list has loaded, then tap the banner pages, the
 * room tiles and the rankings, checking which player opens for which room id. Some tests first
 * change the server's rooms or banners so the screen shows the changed data. One test holds the
 * server's backend lock so that replies arrive after the screens have been destroyed.
 */
package tv.quaredex.com.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaredex.tv.Init;
import com.quaredex.tv.R;
import com.quaredex.tv.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tv.quaredex.com.ui.SplashActivity;
import tv.quaredex.com.ui.live.audience.NEVideoActivityForAudience;
import tv.quaredex.com.ui.live.audience.NEVideoActivityForLandspaceVideo;
import tv.quaredex.com.ui.live.audience.NEVideoActivityForVideo;
import tv.quaredex.com.ui.login.ThirdLoginActivity;
import tv.quaredex.com.ui.ranklist.RankAcitivy;
import tv.quaredex.com.utils.MySpUtils;

/** J1-J6: the start, the home list, banner, tiles, rankings and the user tab's login prompt. */
public class StartAndHomeTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startGetsSigAndGuestThenLoginScreenWhoseHaveALookOpensHome() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Started with no stored user, the app fetches a signature and a guest id, 5001, before
        // showing the login screen without its back button.
        ThirdLoginActivity login = next(ThirdLoginActivity.class);
        assertEquals(View.GONE, login.findViewById(R.id.btn_third_login_back).getVisibility());
        assertFalse(Init.sig.isEmpty());
        assertEquals(5001, MySpUtils.getInt(app, "id"));
        login.findViewById(R.id.login_havelook).performClick();
        next(HomeActivity.class);
    }

    @Test
    public void storedIdIsKeptAndALoggedInUserStartsAtHome() throws Exception {
        MySpUtils.put(app, "id", 1002);
        MySpUtils.put(app, "isLogin", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(HomeActivity.class);
        assertEquals(1002, MySpUtils.getInt(app, "id"));
        // A stored id is kept: 1002 stays, and the server's next user id is still 5001, so no
        // guest was requested.
        assertEquals(5001, server.backend.nextUserId);
    }

    private HomeActivity home() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.rcl_home);
        // More than two children means the banner header and at least some room tiles have been
        // laid out, so the tests can look for tiles by their text.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 2);
        return home;
    }

    @Test
    public void homeShowsBannerAndRoomsAndPullToRefreshReloads() throws Exception {
        final HomeActivity home = home();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rcl_home);
        // One banner header item plus the four rooms on the server.
        assertEquals(1 + 4, list.getAdapter().getItemCount());
        View tile = around(list, R.id.rl_root, "Cooking live");
        assertEquals("Ben", ((TextView) tile.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("64", ((TextView) tile.findViewById(R.id.tv_roomid)).getText().toString());

        // The server's data for room 2002 is changed, and the refresh must fetch it again; the
        // tile then shows 99, and the refresh spinner has stopped.
        server.backend.rooms.get(2002).addProperty("watchCountTotal", 99);
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().getFragments().get(0);
        fragment.onRefresh();
        waitFor(() -> around(home.findViewById(R.id.rcl_home), R.id.rl_root, "99") != null);
        assertFalse(fragment.swp.isRefreshing());
    }

    /**
     * The pager's children are not kept in page order, so the page on show is the child whose left
     * edge equals the pager's scroll offset. If none matches, the result is null.
     */
    private View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void bannerTapsOpenTheWebPageOrTheRoomAndTheDotsFollowThePage() throws Exception {
        HomeActivity home = home();
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_home);
        LinearLayout dots = (LinearLayout) home.findViewById(R.id.ll_banner);
        assertEquals(3, dots.getChildCount());
        // Three dots, one per banner, and the first uses the selected drawable while page 0 is
        // shown.
        assertEquals(R.drawable.home_banner_selected, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

        shownPage(pager).performClick();
        WebActivity web = next(WebActivity.class);
        assertEquals("http://docs.example/static/appdocs/User_Agreement.html",
                shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl());

        // Jumping without smooth scrolling, and then idling the looper, lets the page change
        // listener move the selected dot to page 1.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(R.drawable.home_banner_uncheck, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.home_banner_selected, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        shownPage(pager).performClick();
        // The second banner opens the live audience player for room 2001, and the third opens the
        // video player for room 2003.
        assertEquals(2001, next(NEVideoActivityForAudience.class).getIntent().getIntExtra("roomId", 0));

        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shownPage(pager).performClick();
        assertEquals(2003, next(NEVideoActivityForVideo.class).getIntent().getIntExtra("roomId", 0));
    }

    @Test
    public void repliesThatArriveAfterHomeIsClosedAreDropped() throws Exception {
        MySpUtils.put(app, "id", 1002);
        MySpUtils.put(app, "isLogin", true);
        synchronized (server.backend) { // the room list and profile replies arrive once home is gone
            Robolectric.buildActivity(HomeActivity.class).setup().visible().pause().stop().destroy();
        }
        // A second home, built outside the lock, loads normally so the banner can be tapped.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        final RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.rcl_home);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 2);
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.vp_home);
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        synchronized (server.backend) { // the banner's room reply too
            shownPage(pager).performClick();
            controller.pause().stop().destroy();
        }
        // Settling lets the held replies arrive after both homes are destroyed. No started
        // activity means the banner's room reply was dropped, not acted on.
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anEmptyBannerListHidesTheHeaderAndKeepsTheRooms() throws Exception {
        // Removed from the highest index down, so each index still names a banner; removing index
        // 0 first would shift the rest.
        server.backend.banners.remove(2);
        server.backend.banners.remove(1);
        server.backend.banners.remove(0);
        HomeActivity home = home();
        // The banner dots' parent, the header, is hidden, while the room tiles still load.
        assertEquals(View.GONE, ((View) home.findViewById(R.id.ll_banner).getParent()).getVisibility());
        assertNotNull(around(home.findViewById(R.id.rcl_home), R.id.rl_root, "Night songs"));
    }

    @Test
    public void tilesOpenThePlayerForTheirKindAndTheOwnRoomCannotBeJoined() throws Exception {
        HomeActivity home = home();
        View list = home.findViewById(R.id.rcl_home);
        // Each tile opens the player for its kind of room: a live room, a replay, or a landscape
        // video.
        around(list, R.id.rl_root, "Night songs").performClick();
        assertEquals(2001, next(NEVideoActivityForAudience.class).getIntent().getIntExtra("roomId", 0));
        around(list, R.id.rl_root, "Dance replay").performClick();
        next(NEVideoActivityForVideo.class);
        around(list, R.id.rl_root, "Travel film").performClick();
        next(NEVideoActivityForLandspaceVideo.class);

        // With 2002 stored as the user's own room, tapping that room's tile shows "can not join"
        // and starts nothing.
        MySpUtils.put(app, "roomId", 2002);
        around(list, R.id.rl_root, "Cooking live").performClick();
        assertEquals("can not join", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rankingsShowEachTypeWithItsFigureAndARowOpensItsRoom() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.rl_rank).performClick();
        final RankAcitivy rank = next(RankAcitivy.class);
        final RecyclerView popular = (RecyclerView) rank.findViewById(R.id.rcl_rank_popular);
        // Four rows on the popularity list. The first row shows a rank image, and the fourth row
        // shows its rank as the number 4.
        waitFor(() -> popular.getChildCount() == 4);
        View first = popular.getChildAt(0);
        assertEquals("Chloe", ((TextView) first.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("300", ((TextView) first.findViewById(R.id.tv_id)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_rank).getVisibility());
        View fourth = popular.getChildAt(3);
        assertEquals(View.VISIBLE, fourth.findViewById(R.id.tv_rank).getVisibility());
        assertEquals("4", ((TextView) fourth.findViewById(R.id.tv_rank)).getText().toString());

        rank.findViewById(R.id.tv_rank_ticket).performClick();
        // Switching to the ticket tab needs a looper pass before its list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView tickets = (RecyclerView) rank.findViewById(R.id.rcl_rank_ticket);
        assertEquals("910", ((TextView) tickets.getChildAt(0).findViewById(R.id.tv_id)).getText().toString());
        // Anna's row is found by its text, and tapping it opens her room, 2001, in the live
        // audience player.
        View anna = around(tickets, R.id.ll_root, "Anna");
        anna.performClick();
        assertEquals(2001, next(NEVideoActivityForAudience.class).getIntent().getIntExtra("roomId", 0));
    }

    @Test
    public void userTabEntriesAskAGuestToLogIn() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.tv_tab_me).performClick();
        // With no stored user, the follow entry shows a popup asking to log in, and its login
        // entry opens the login screen.
        home.findViewById(R.id.ll_follow).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.ll_login).performClick();
        next(ThirdLoginActivity.class);
    }
}
