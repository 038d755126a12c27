/*
 * Shows the signed-in user's profile page. It first fills its widgets from values cached in shared
 * preferences, then asks the server for the user's profile. On an "ok" reply it redraws the
 * widgets, copies the data into the User singleton and into preferences, and connects MRongImChat
 * with a token. A broadcast receiver, live while the view exists, either swaps just the avatar or
 * repeats the cache-then-server refresh. Taps on the menu rows open other screens only for a
 * logged-in user; otherwise the host HomeActivity is asked to show its login prompt.
 */
package tv.quaredex.com.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.base.MyStringRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melink.bqmmsdk.ui.store.EmojiPackageList;
import com.quaredex.tv.Init;
import com.quaredex.tv.R;
import com.quaredex.tv.bean.User;
import com.quaredex.tv.ui.UserCharge;
import com.quaredex.tv.ui.UserEditData;
import com.quaredex.tv.ui.UserSetup;
import com.quaredex.tv.views.AccountManageActivity;
import com.quaredex.tv.views.BackPackActivity;
import com.quaredex.tv.views.FollowActivity;

import tv.quaredex.com.bean.UserInfo;
import tv.quaredex.com.constant.URLConstant;
import tv.quaredex.com.im.MRongImChat;
import tv.quaredex.com.ui.fans.FansActivity;
import tv.quaredex.com.utils.MySpUtils;
import tv.quaredex.com.utils.MyUtils;
import tv.quaredex.com.utils.VolleySingleton;
import tv.quaredex.com.widget.CircleImageView;

/**
 * 用户中心
 */
public class UserCenterFragment extends Fragment implements View.OnClickListener {
    private ScrollView sv_root;
    private CircleImageView civ_headpic;//用户头像
    private TextView tv_username;//用户昵称
    private TextView tv_level;//用户等级
    private TextView tv_level2;//用户等级
    private TextView tv_uid;//用户id
    private TextView tv_des;//个性签名
    private TextView tv_follow;//用户关注
    private TextView tv_fans;//用户粉丝数
    private TextView tv_coin;//用户金币
    private LinearLayout ll_inventory;//用户背包
    private LinearLayout ll_coin;
    private LinearLayout ll_emoji_store;
    private LinearLayout ll_setting;
    private LinearLayout ll_accountsetting;
    private LinearLayout ll_follow;
    private LinearLayout ll_fans;
    private LinearLayout ll_user_edit_data;
    private LinearLayout ll_level;

    /**
     * Created and registered in initView on each view creation, and unregistered in onDestroyView,
     * so registrations and unregistrations stay paired.
     */
    private MyBroadcastReceiverForUpdate receiver;
    /**
     * Created in onCreateView, which runs before onViewCreated, so it is ready before initData's
     * response listener parses with it.
     */
    private Gson gson;
    /**
     * Set to true only after an "ok" reply, and nothing here resets it; while it is false,
     * setUserVisibleHint re-sends the request each time the page becomes visible.
     */
    private Boolean loadSuccess = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        gson = new Gson();
        return inflater.inflate(R.layout.fragment_for_usercenter, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first: it finds the widgets that fillView writes to and shows the
        // cached values before the network reply arrives.
        initView(view);
        initData();
    }

    /**
     * 向服务器请求 用户个人资料
     */
    private void initData() {
        StringBuffer buffer = new StringBuffer(URLConstant.GETUSERINFO);
        // A stored id of 0 counts as no id, and the singleton's userid is used instead; a stored
        // 1234 gives "&UserId=1234&sig=" followed by Init.sig.
        String id = MySpUtils.getInt(getActivity(), "id") + "";
        if (TextUtils.isEmpty(id) || "0".equals(id)) {
            id = User.getInstance().userid;
        }
        buffer.append("&UserId=")
                .append(id)
                .append("&sig=")
                .append(Init.sig);
        MyStringRequest getUserRequest = new MyStringRequest(buffer.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // A reply that arrives after the page has left its activity is dropped.
                if (getActivity() == null) {
                    return;
                }
                // The reply is parsed into UserInfo, and only a code that equals "ok" after
                // trimming is treated as success; any other code leaves loadSuccess false so a
                // later visibility change retries.
                UserInfo infos = gson.fromJson(s, UserInfo.class);
                Log.e("test", "getUserInfo:" + infos.code);
                if ("ok".equals(infos.code.trim())) {
                    loadSuccess = true;
                    // With a null data block the request still counts as loaded, but no widget or
                    // cached value changes.
                    if (infos.data != null) {
                        fillView(infos.data);
                        saveInfo(infos.data);
                    }
                    // The reply's token is preferred, then the token cached under
                    // "rongCloudToken"; with neither, the connection is skipped and only a log
                    // line is written.
                    if (infos.data != null && !TextUtils.isEmpty(infos.data.rongCloudToken)) {
                        MRongImChat.connect(infos.data.rongCloudToken);
                    } else if (!TextUtils.isEmpty(MySpUtils.getString(getActivity(), "rongCloudToken"))) {
                        MRongImChat.connect(MySpUtils.getString(getActivity(), "rongCloudToken"));
                    } else {
                        Log.e("RongIMClient", "token为空");
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        // The request goes on the shared Volley queue, and Volley delivers its callback on the
        // main thread, so the listener may touch views directly.
        VolleySingleton.getVolleySingleton(getActivity()).addToRequestQueue(getUserRequest);
    }

    /**
     * 将用户个人信息保存到，静态属性中，方便在不同的地方获取
     */
    private void saveInfo(UserInfo.DataBean data) {
        // Numeric fields are stored on the singleton as strings, and the IM token goes into its
        // token field, so other screens can read them without a new request.
        User.getInstance().nickName = data.nickName;
        User.getInstance().userid = data.id + "";
        User.getInstance().token = data.rongCloudToken;
        User.getInstance().fansRoomCount = data.fansRoomCount + "";
        User.getInstance().money = data.money + "";
        User.getInstance().guid = data.guid ;
        User.getInstance().level = data.level + "";
        User.getInstance().userName = data.userName;
        User.getInstance().nickName = data.nickName;
        User.getInstance().headPic = data.headPic;
        User.getInstance().isVip = data.isVip + "";
        User.getInstance().expNextLevelGap = data.expNextLevelGap + "";
        User.getInstance().expNextLevel = data.expNextLevel + "";
        User.getInstance().expThisLevel = data.expThisLevel + "";
        User.getInstance().passwordResetCount = data.passwordResetCount + "";

        // The same data is also persisted to preferences, the store that fillViewFromSp and
        // setUserVisibleHint read.
        MyUtils.fillUserInfoToSp(getActivity(), data);

    }

    /**
     * 当从服务器获取到数据 解析完毕调用改方法.
     */
    private void fillView(UserInfo.DataBean infos) {
        Glide.with(getActivity()).load(infos.headPic).into(civ_headpic);
        tv_username.setText(infos.nickName);
        // Both level labels use "LV" here, while the cached path writes "Lv"; level 5 shows as
        // "LV5".
        tv_level.setText("LV" + infos.level);
        tv_level2.setText("LV" + infos.level);
        // This label shows userName here, but fillViewFromSp shows the numeric id in it.
        tv_uid.setText(infos.userName);
        tv_follow.setText(infos.fansRoomCount + "");
        // Fans are shown as the sum of the two counts: 10 appended plus 3 total shows "13".
        tv_fans.setText("" + (infos.fansCountAppend + infos.fansCountTotal));
        // The cast drops the fraction, so 12.9 coins show as "12".
        tv_coin.setText((int) infos.money + "");
        // An empty sign from the server leaves the cached or default sign in place.
        if (!TextUtils.isEmpty(infos.sign))
            tv_des.setText(infos.sign);
        MyUtils.setColor(tv_level, infos.level);
    }

    /**
     * @param view 通过获取layout布局文件的view对象来获取相应的控件
     */
    private void initView(View view) {
        civ_headpic = (CircleImageView) view.findViewById(R.id.civ_headpic);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_level = (TextView) view.findViewById(R.id.tv_level);
        tv_level2 = (TextView) view.findViewById(R.id.tv_level2);
        tv_uid = (TextView) view.findViewById(R.id.tv_uid);
        tv_des = (TextView) view.findViewById(R.id.tv_des);
        tv_follow = (TextView) view.findViewById(R.id.tv_follow);
        tv_fans = (TextView) view.findViewById(R.id.tv_fans);
        tv_coin = (TextView) view.findViewById(R.id.tv_coin);
        ll_inventory = (LinearLayout) view.findViewById(R.id.ll_inventory);
        ll_coin = (LinearLayout) view.findViewById(R.id.ll_coin);
        ll_emoji_store = (LinearLayout) view.findViewById(R.id.ll_emoji_store);
        ll_setting = (LinearLayout) view.findViewById(R.id.ll_setting);
        ll_accountsetting = (LinearLayout) view.findViewById(R.id.ll_accountsetting);
        ll_follow = (LinearLayout) view.findViewById(R.id.ll_follow);
        ll_fans = (LinearLayout) view.findViewById(R.id.ll_fans);
        ll_user_edit_data = (LinearLayout) view.findViewById(R.id.ll_user_edit_data);
        ll_level = (LinearLayout) view.findViewById(R.id.ll_level);
        sv_root = (ScrollView) view.findViewById(R.id.sv_root);
        ll_inventory.setOnClickListener(this);
        ll_coin.setOnClickListener(this);
        ll_emoji_store.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        ll_user_edit_data.setOnClickListener(this);
        ll_accountsetting.setOnClickListener(this);
        ll_follow.setOnClickListener(this);
        ll_fans.setOnClickListener(this);
        ll_level.setOnClickListener(this);
        // The account-management row is hidden, so its click case is not reached from the page.
        ll_accountsetting.setVisibility(View.GONE);
        receiver = new MyBroadcastReceiverForUpdate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.golomee.live.update");
        intentFilter.addAction("com.golomee.live.hidedialog");
        // The receiver is registered on the host activity for each view, and onDestroyView
        // unregisters it from that same activity.
        getActivity().registerReceiver(receiver, intentFilter);
        // Cached values are shown at once so the page is filled before the server answers.
        fillViewFromSp();
    }


    /**
     * Fills the widgets only from preferences, using "Guest" for a missing name and a default sign
     * string for a missing sign.
     */
    private void fillViewFromSp() {
        Glide.with(getActivity()).load(MySpUtils.getString(getActivity(), "headPic")).into(civ_headpic);
        String userName = MySpUtils.getString(getActivity(), "userName");
        String sign = MySpUtils.getString(getActivity(), "sign");
        int level = MySpUtils.getInt(getActivity(), "level");
        int id = MySpUtils.getInt(getActivity(), "id");
        int fansRoomCount = MySpUtils.getInt(getActivity(), "fansRoomCount");
        int fansCountTotal = MySpUtils.getInt(getActivity(), "fansCountTotal");
        Float money = MySpUtils.getFloat(getActivity(), "money");
        if (TextUtils.isEmpty(userName)) {
            tv_username.setText("Guest");
        } else {
            tv_username.setText(userName);
        }
        tv_level.setText("Lv" + level);
        tv_level2.setText("Lv" + level);
        // An id of zero or below shows "0".
        tv_uid.setText(id > 0 ? id + "" : 0 + "");
        tv_follow.setText(fansRoomCount + "");
        tv_fans.setText(fansCountTotal + "");
        // The coin value is printed as a float, so 12.5 shows "12.5", unlike the integer text from
        // fillView and setUserVisibleHint.
        tv_coin.setText(money + "");
        if (!TextUtils.isEmpty(sign))
            tv_des.setText(sign);
        else
            tv_des.setText(getResources().getString(R.string.default_sign));
        MyUtils.setColor(tv_level, level);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        return super.onCreateAnimation(transit, enter, nextAnim);
    }


    @Override
    public void onClick(View view) {
        // Every row needs a logged-in user, and the cast requires the host activity to be a
        // HomeActivity.
        if (!MyUtils.getIsLogin(getActivity())) {
            ((HomeActivity) getActivity()).showLoginPro();
        } else {
            // Ids that no case below matches fall through and do nothing.
            switch (view.getId()) {
                case R.id.ll_user_edit_data://编辑用户信息（完成注册）
                    startActivity(new Intent(getActivity(), UserEditData.class));
                    break;
                case R.id.ll_follow:
                    startActivity(new Intent(getActivity(), FollowActivity.class));
                    break;
                case R.id.ll_fans:
                    startActivity(new Intent(getActivity(), FansActivity.class));
                    break;
                case R.id.ll_level:
                    startActivity(new Intent(getActivity(), LevelActivity.class));
                    break;
                case R.id.ll_inventory:
                    startActivity(new Intent(getActivity(), BackPackActivity.class));
                    break;
                case R.id.ll_coin:
                    startActivity(new Intent(getActivity(), UserCharge.class));
                    break;
                case R.id.ll_emoji_store://表情商店
                    startActivity(new Intent(getActivity(), EmojiPackageList.class));
                    break;
                case R.id.ll_accountsetting://账户管理
                    startActivity(new Intent(getActivity(), AccountManageActivity.class));
                    break;
                case R.id.ll_setting://设置
                    startActivity(new Intent(getActivity(), UserSetup.class));
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the same activity that initView registered on.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * An inner class, so it reads and writes the fragment's widgets and calls its methods
     * directly.
     */
    private class MyBroadcastReceiverForUpdate extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String headPic = intent.getStringExtra("headPic");
            // A broadcast carrying a "headPic" extra only reloads the avatar; without it, cached
            // values are redrawn and the profile is fetched again, even after an earlier success.
            if (TextUtils.isEmpty(headPic)) {
                fillViewFromSp();
                initData();
            } else {
                Glide.with(getActivity()).load(headPic).into(civ_headpic);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A paging container can call this before onCreateView, when the widgets are still null.
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("test", "显示了么？：=" + isVisibleToUser);
        // Before its view exists the page has nothing to fill; onViewCreated loads it then.
        if (getView() == null) {
            return;
        }
        if (isVisibleToUser && !loadSuccess)
            initData();
        if (isVisibleToUser){
            //更新金币数量
            float money = MySpUtils.getFloat(getActivity(), "money");
            tv_coin.setText((int) money + "");
        }
    }


}
