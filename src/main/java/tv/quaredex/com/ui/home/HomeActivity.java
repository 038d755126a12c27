package tv.quaredex.com.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quaredex.tv.BaseActivity;
import com.quaredex.tv.R;

import tv.quaredex.com.ui.login.ThirdLoginActivity;
import tv.quaredex.com.widget.BasePopupWindow;

/**
 * 主页: 首页 and 我的 tabs. The user tab is added on its first show, so its visible hint only
 * arrives once its view exists.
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
        // Going live: its entry joins the tab bar in a later issue.
        homeFragment = new HomeFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_home, homeFragment).commit();
        tv_tab_home.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        boolean showMe = v.getId() == R.id.tv_tab_me;
        tv_tab_home.setSelected(!showMe);
        tv_tab_me.setSelected(showMe);
        if (showMe) {
            homeFragment.stopSwitchImagePage();
            transaction.hide(homeFragment);
            if (userCenterFragment == null) {
                userCenterFragment = new UserCenterFragment();
                transaction.add(R.id.fl_home, userCenterFragment);
            } else {
                transaction.show(userCenterFragment);
            }
            transaction.commitNow();
            userCenterFragment.setUserVisibleHint(true);
        } else {
            if (userCenterFragment != null) {
                transaction.hide(userCenterFragment);
                userCenterFragment.setUserVisibleHint(false);
            }
            transaction.show(homeFragment).commitNow();
            if (homeFragment.vp_home != null)
                homeFragment.startSwitchImagePage();
        }
    }

    /**
     * 未登录时弹出登录框
     */
    public void showLoginPro() {
        if (loginPop == null) {
            View loginView = View.inflate(this, R.layout.pop_for_login, null);
            loginPop = new BasePopupWindow(this, loginView);
            loginView.findViewById(R.id.ll_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(HomeActivity.this, ThirdLoginActivity.class));
                    if (loginPop != null && loginPop.isShowing()) {
                        loginPop.dismiss();
                    }
                }
            });
        }
        loginPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onDestroy() {
        homeFragment.stopSwitchImagePage();
        super.onDestroy();
    }
}
