/*
 * Wires three tab buttons to one click handler. Home and me swap which of two fragments is shown
 * in the same container. The live tab starts a two-step network chain that ends in the host
 * streaming screen. Home's image carousel is stopped when its page is hidden and on destroy, and
 * restarted when the page comes back. Going live depends on the saved login flag; without it the
 * login popup opens instead.
 */
package tv.quaredex.com.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.base.MyStringRequest;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.quaredex.tv.BaseActivity;
import com.quaredex.tv.Init;
import com.quaredex.tv.R;

import tv.quaredex.com.bean.BeanForRoomId;
import tv.quaredex.com.bean.RoomInfo;
import tv.quaredex.com.constant.URLConstant;
import tv.quaredex.com.ui.live.host.PushLiveActivity;
import tv.quaredex.com.ui.login.ThirdLoginActivity;
import tv.quaredex.com.utils.MySpUtils;
import tv.quaredex.com.utils.MyUtils;
import tv.quaredex.com.utils.VolleySingleton;
import tv.quaredex.com.widget.BasePopupWindow;

/**
 * 主页: 首页 and 我的 tabs, and the entry that goes live. The user page is built with the home screen,
 * hidden, as a pager builds its pages: its profile fetch, IM connect and login receiver run from the
 * start, and its visible hint follows the tab.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private HomeFragment homeFragment;
    private UserCenterFragment userCenterFragment;
    private TextView tv_tab_home;
    private TextView tv_tab_me;
    private BasePopupWindow loginPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tv_tab_home = (TextView) findViewById(R.id.tv_tab_home);
        tv_tab_me = (TextView) findViewById(R.id.tv_tab_me);
        tv_tab_home.setOnClickListener(this);
        tv_tab_me.setOnClickListener(this);
        findViewById(R.id.tv_tab_live).setOnClickListener(this);
        homeFragment = new HomeFragment();
        userCenterFragment = new UserCenterFragment();
        // The hint is cleared before the add, so the user page starts out as not visible, matching
        // the hide in the same transaction.
        userCenterFragment.setUserVisibleHint(false);
        // Both fragments go into fl_home in one transaction; the user page is added last and
        // hidden at once, so home is what appears.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_home, homeFragment)
                .add(R.id.fl_home, userCenterFragment).hide(userCenterFragment).commit();
        tv_tab_home.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_tab_live) {
            goLive();
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Any click other than the live tab comes from one of the two tab buttons, and anything
        // that is not tv_tab_me counts as home.
        boolean showMe = v.getId() == R.id.tv_tab_me;
        tv_tab_home.setSelected(!showMe);
        tv_tab_me.setSelected(showMe);
        if (showMe) {
            homeFragment.stopSwitchImagePage();
            // commitNow applies the swap at once, so the visible hint set next matches the
            // fragment actually on screen; when going back to home the hint is cleared before the
            // swap instead.
            transaction.hide(homeFragment).show(userCenterFragment).commitNow();
            userCenterFragment.setUserVisibleHint(true);
        } else {
            userCenterFragment.setUserVisibleHint(false);
            transaction.hide(userCenterFragment).show(homeFragment).commitNow();
            // The carousel is restarted only once homeFragment has its vp_home view; before that
            // the restart is skipped.
            if (homeFragment.vp_home != null)
                homeFragment.startSwitchImagePage();
        }
    }

    /**
     * 开播: room/live gives the user's room (made on first use), joining it gives its push address.
     */
    private void goLive() {
        // Without the login flag no request is sent; the login popup is shown instead.
        if (!MyUtils.getIsLogin(this)) {
            showLoginPro();
            return;
        }
        // Both requests share this query tail: the saved user id, which reads 0 when none is
        // saved, plus the session sig from Init.
        final String user = "&UserId=" + MySpUtils.getInt(this, "id") + "&sig=" + Init.sig;
        VolleySingleton.getVolleySingleton(this).addToRequestQueue(new MyStringRequest(URLConstant.OPENLIVE + user, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                BeanForRoomId room = new Gson().fromJson(s, BeanForRoomId.class);
                if ("ok".equals(room.code)) {
                    // The room id is saved before the join request, so it is kept even if the join
                    // fails.
                    MySpUtils.put(HomeActivity.this, "roomId", room.data.roomId);
                    VolleySingleton.getVolleySingleton(HomeActivity.this).addToRequestQueue(new MyStringRequest(
                            URLConstant.JOINROOM + "&RoomId=" + room.data.roomId + user, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String json) {
                            RoomInfo info = new Gson().fromJson(json, RoomInfo.class);
                            if ("ok".equals(info.code)) {
                                // Only the first push stream's url is handed to PushLiveActivity,
                                // together with 0 and true as its other arguments.
                                PushLiveActivity.startActivity(HomeActivity.this, info.data.pushStreams.get(0).url, 0, true);
                            }
                        }
                    }, null));
                }
            }
        }, null));
    }

    /**
     * 未登录时弹出登录框
     */
    public void showLoginPro() {
        // The popup is built once and kept, so later calls only show it again.
        if (loginPop == null) {
            View loginView = View.inflate(this, R.layout.pop_for_login, null);
            loginPop = new BasePopupWindow(this, loginView);
            loginView.findViewById(R.id.ll_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(HomeActivity.this, ThirdLoginActivity.class));
                    // The tap opens the login screen and then closes the popup; the null and
                    // isShowing checks skip dismiss when the popup is already gone.
                    if (loginPop != null && loginPop.isShowing()) {
                        loginPop.dismiss();
                    }
                }
            });
        }
        // Anchored to the decor view at the bottom edge, with no offset.
        loginPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onDestroy() {
        // The carousel is stopped before the activity is torn down.
        homeFragment.stopSwitchImagePage();
        super.onDestroy();
    }
}
