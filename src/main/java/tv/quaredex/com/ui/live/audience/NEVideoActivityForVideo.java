/*
 * Plays a room's recorded stream as on-demand video for a viewer, with room details, following,
 * sharing and a contributor-ranking popup around it. onCreate binds the views and then requests
 * the room's details; the response either starts playback through initVideo or, when the room has
 * no pull stream, opens AnchorEndActivity and finishes. Progress display runs as a Handler loop of
 * SHOW_PROGRESS messages fed by setProgress. The loop starts when the player reports info code 402
 * or when playback restarts, and it stops on pause, on seek-bar drag or in the background. The
 * seek bar counts in thousandths of the duration, and isShowing records whether the user wants the
 * video playing. Actions that need an account go through isLogin, which shows a login popup when
 * the stored flag is false.
 */
package tv.quaredex.com.ui.live.audience;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.base.MyStringRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.netease.neliveplayer.NELivePlayer;
import com.quaredex.tv.Init;
import com.quaredex.tv.R;
import com.quaredex.tv.security.DesUtil;
import com.quaredex.tv.views.NEVideoView;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import tv.quaredex.com.adapter.RankListAdatper;
import tv.quaredex.com.adapter.RankListNormal;
import tv.quaredex.com.adapter.RankListSecont;
import tv.quaredex.com.adapter.RankListThird;
import tv.quaredex.com.adapter.RankListTop;
import tv.quaredex.com.bean.RankList;
import tv.quaredex.com.bean.RoomInfo;
import tv.quaredex.com.bean.TicketUser;
import tv.quaredex.com.bean.UserInfo;
import tv.quaredex.com.constant.URLConstant;
import tv.quaredex.com.ui.live.host.AnchorEndActivity;
import tv.quaredex.com.ui.login.ThirdLoginActivity;
import tv.quaredex.com.utils.GlideCircleTransform;
import tv.quaredex.com.utils.MySpUtils;
import tv.quaredex.com.utils.MyUtils;
import tv.quaredex.com.utils.ShareUtils;
import tv.quaredex.com.utils.ToastUtil;
import tv.quaredex.com.utils.VolleySingleton;
import tv.quaredex.com.widget.BasePopupWindow;
import tv.quaredex.com.widget.LoadingDialog;

/**
 * The activity itself is registered as the click, seek-bar and player listener, so all of these
 * callbacks arrive here on the UI thread and share the fields below.
 */
public class NEVideoActivityForVideo extends Activity implements View.OnClickListener,NELivePlayer.OnSeekCompleteListener,NELivePlayer.OnInfoListener,SeekBar.OnSeekBarChangeListener,NELivePlayer.OnErrorListener,NELivePlayer.OnBufferingUpdateListener{
    private NEVideoView mVideoView;
    private Gson gson = new Gson();
    private LinearLayout ll_video_bottom,ll_video_ticket,ll_back,ll_anchor_info;

    private BasePopupWindow loginPop;

    private ImageView iv_headpic,iv_fan_anchor,iv_stop,iv_share,iv_back,iv_head,iv_loading_all;
    private BasePopupWindow sharePopup;
    private SeekBar seekBar;
    private TextView tv_anchor_name,tv_video_count,tv_ticket,tv_time;
    private RelativeLayout rl_root;

    private String roomId,anchorName,headPic,userId;
    private RoomInfo roomInfo;
    private BasePopupWindow userInfoPop,ticketPopup;
    RelativeLayout rl_user_interest;
    TextView tv_user_popup_ticket,tv_user_popup_fans,tv_user_popup_coin,tv_user_popup_attention,tv_popup_level,tv_user_interest,tv_popup_name,tv_popup_sign;
    private TextView tv_id;
    ImageView iv_popup_headpic,iv_user_interest,iv_user_report;
    private FrameLayout fl_nev;
    private Runnable lastRunnable;
    private int count = 0;
    /**
     * Passed to the player and checked in onPause/onResume; it is never reassigned, so background
     * pausing is always on.
     */
    private boolean pauseInBackgroud = true;
    /**
     * User intent rather than player state: true after startVideo and false after pauseVideo. The
     * progress loop only re-posts itself while it is true, and the play button toggles on it.
     */
    private boolean isShowing = true;
    /**
     * What codes for mHandler: SHOW_PROGRESS drives the once-a-second progress refresh,
     * SHOW_SETTING hides the bottom bar.
     */
    private final int SHOW_PROGRESS=10;
    private final int SHOW_SETTING = 15;
    /**
     * Total length in milliseconds, set in onPrepared. onSeekComplete reports progress 0 while it
     * is still 0.
     */
    private long duration;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, so the progress loop does not
     * move the thumb under the user's finger.
     */
    private boolean mDragging=false;
    private Boolean isSettingShow=false; //默认是不显示设置界面
    /**
     * Duration copied from the player on every setProgress tick and used to convert seek-bar
     * thousandths into milliseconds. It stays 0 until the first tick runs.
     */
    private long mDuration;
    /**
     * Created while the activity is constructed, so it handles messages on the main thread and may
     * touch views directly.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SHOW_PROGRESS:  //顾名思义，需要显示当前播放视频的进度
                    long pos = setProgress();  //获取视频当前进度，每隔1000ms
                    // The chain only continues while nobody is dragging and playback is wanted.
                    // Once it stops, something must send SHOW_PROGRESS again (startVideo,
                    // onStopTrackingTouch, info 402) to restart it.
                    if (!mDragging && isShowing) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Aligns the next tick to the next whole second of playback: at pos 12345
                        // ms the delay is 1000 - 345 = 655 ms, so the following refresh lands near
                        // 13000 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePausePlay();
                    }
                    break;
                case SHOW_SETTING:
                    // Hides the bottom control bar and flips the settings flag.
                    ll_video_bottom.setVisibility(View.INVISIBLE);
                    isSettingShow=!isSettingShow;
                    break;
            }
        }
    };

    private RankListAdatper rankListAdatper;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData loads images into iv_head and iv_headpic,
        // which initView looks up.
        this.setContentView(R.layout.activity_for_video);
        initView();
        initData();
    }

    private void initVideo(RoomInfo roomInfo){
        Log.e("test","准备开启播放录像");
        mVideoView.setBufferStrategy(1);
        TextView buffertextview = new TextView(this);
        buffertextview.setText("Loading...");
        // The video view shows this plain text label while it buffers.
        mVideoView.setBufferPrompt(buffertextview);
        mVideoView.setVideoScalingMode(3);
        mVideoView.setHardwareDecoder(false);
        // Only the first pull stream is played; initData calls this method only after checking
        // that the list is non-empty.
        mVideoView.setVideoPath(roomInfo.data.pullStreams.get(0).url);  //设置播放流路径
        mVideoView.setOnCompletionListener(new NELivePlayer.OnCompletionListener() {
            @Override
            public void onCompletion(NELivePlayer player) {
                // At the end of playback pauseVideo clears isShowing, so the progress loop stops
                // re-posting and the button shows the continue icon. A later tap goes through
                // startVideo.
                pauseVideo();
            }
        });  //播放完成的监听
        mVideoView.setMediaType("videoondemand");  //回看视频，也就是设置流的类型
        mVideoView.setPauseInBackground(pauseInBackgroud);
        mVideoView.setOnBufferingUpdateListener(this);  //缓冲进度
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnSeekCompleteListener(this);  //拖动监听
        mVideoView.setOnPreparedListener(new NELivePlayer.OnPreparedListener() {  //准备完成的监听
            @Override
            public void onPrepared(NELivePlayer mp) {
                duration = mp.getDuration();  //获取视频总时长
                // The player reports milliseconds, which stringForTime rounds to whole seconds.
                tv_time.setText(stringForTime(duration));
            }
        });
        mVideoView.setOnErrorListener(this);
        mVideoView.requestFocus();
        mVideoView.start();
        Log.d("test", "Version = " + mVideoView.getVersion());
        // The play button and seek bar get their listeners only here, so until the room details
        // arrive and a stream exists, touching them does nothing.
        iv_stop.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }



    private void initData() {
        Intent intent = getIntent();
        // A missing extra yields the string "0".
        roomId = intent.getIntExtra("roomId", 0) + "";
        anchorName = intent.getStringExtra("anchorName");
        headPic = intent.getStringExtra("headPic");
        Log.e("test", "roomPic:" + headPic);
        Glide.with(this).load(headPic).into(iv_head);
        Glide.with(this).load(headPic)
                .transform(new GlideCircleTransform(this))
                .placeholder(R.drawable.bg_headpic)
                .into(iv_headpic);
        // Every parameter is appended with a leading '&', so the base JOINROOM address is expected
        // to already carry a query string. The user id comes from shared preferences.
        StringBuffer urlBuffer = new StringBuffer(URLConstant.JOINROOM);
        urlBuffer.append("&RoomId=")
                .append(roomId)
                .append("&UserId=")
                .append(MySpUtils.getInt(this, "id"))
                .append("&sig=")
                .append(Init.sig);
        Log.e("test", "loadinfo ：" + urlBuffer.toString());
        MyStringRequest myStringRequest = new MyStringRequest(urlBuffer.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Unlike the other requests here, this response is parsed by Gson directly,
                // without DesUtil.decode first.
                roomInfo = gson.fromJson(s, RoomInfo.class);
                // Any code other than "ok" is only logged; the screen stays on its loading state
                // with no video.
                if ("ok".equals(roomInfo.code)) {
                    tv_video_count.setText(roomInfo.data.watchCountTotal + "");
                    tv_ticket.setText(roomInfo.data.vimiTicket + "");
                    tv_anchor_name.setText(roomInfo.data.nickName);
                    shareContent = roomInfo.data.shareWebPage.publicShare;
                    // The follow icon is shown only when the viewer is not yet a fan of this room.
                    if (roomInfo.data.userHasFansRoom) {
                        iv_fan_anchor.setVisibility(View.GONE);
                    }else{
                            iv_fan_anchor.setVisibility(View.VISIBLE);
                    }
                    // With no stream to play, the end screen gets the room data. The viewer count
                    // is computed left to right, so the two ints are added before the string join:
                    // 120 and 30 become "150".
                    if (roomInfo.data.pullStreams != null && roomInfo.data.pullStreams.size() > 0) {
                        initVideo(roomInfo);
                    }else{
                        Intent intent = new Intent(NEVideoActivityForVideo.this, AnchorEndActivity.class);
                        intent.putExtra("isForViews",true);
                        intent.putExtra("roomInfo",roomInfo.data);
                        intent.putExtra("nickName",roomInfo.data.nickName);
                        intent.putExtra("viewers",roomInfo.data.watchCountTotal+roomInfo.data.watchRobotUserCount+"");
                        startActivity(intent);
                        // Finishing removes this empty player from the back stack, so Back from
                        // the end screen does not return here.
                        finish();
                    }
                } else {
                    Log.e("test", "获取房间信息失败" + s);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure on joining closes the screen after a short message.
                ToastUtil.showToast("join failure");
                finish();
            }
        });
        VolleySingleton.getVolleySingleton(this).addToRequestQueue(myStringRequest);

    }

    /**
     * Binds the views and makes this activity the click handler for the header, ticket, back,
     * share and follow controls. The share popup is built here once; the loading view found here
     * is later used as the anchor for every popup.
     */
    private void initView() {
        ll_anchor_info = (LinearLayout) findViewById(R.id.ll_anchor_info);
        iv_headpic = (ImageView) findViewById(R.id.iv_video_anchor_headpic);
        iv_fan_anchor = (ImageView) findViewById(R.id.iv_fan_anchor);
        iv_stop = (ImageView) findViewById(R.id.iv_stop);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        seekBar = (SeekBar) findViewById(R.id.pg_plan);
        mVideoView = (NEVideoView) findViewById(R.id.video_view);
        tv_anchor_name = (TextView) findViewById(R.id.tv_video_anchor_name);
        tv_video_count = (TextView) findViewById(R.id.tv_video_people_count);
        tv_ticket = (TextView) findViewById(R.id.tv_video_room_ticket);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_video_ticket = (LinearLayout) findViewById(R.id.ll_video_ticket);
        ll_video_bottom = (LinearLayout) findViewById(R.id.ll_video_bottom);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        rl_root.setOnClickListener(this);
        ll_video_ticket.setOnClickListener(this);
        ll_anchor_info.setOnClickListener(this);

        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_fan_anchor.setOnClickListener(this);
        // Progress is kept in thousandths: 250 means a quarter of the duration, whatever the
        // video's length.
        seekBar.setMax(1000);
        initSharePopup();
        loading = findViewById(R.id.loading);
        iv_head = (ImageView) findViewById(R.id.iv_headpic);
        iv_loading_all = (ImageView) findViewById(R.id.iv_loading_all);
        fl_nev = (FrameLayout) findViewById(R.id.fl_nev);

        // The cast requires that the image in the layout is an AnimationDrawable; any other
        // drawable throws ClassCastException on startup.
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading_all.getDrawable();
        animationDrawable.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_stop:
                // Toggles on isShowing, the wanted state, not on whether the player is actually
                // playing.
                if(isShowing){
                    pauseVideo();
                }else{
                    startVideo();
                }
                break;
            case R.id.ll_anchor_info:
                // roomInfo is null until the join response arrives, so taps before that are
                // ignored once the login check passes.
                if(isLogin() && roomInfo != null && roomInfo.data != null)
                queryUserInfo(roomInfo.data.showerId);
                break;
            case R.id.iv_fan_anchor:
                if(isLogin()) {
                    fansRoom(1, roomId);
                }
                break;
            case R.id.iv_share:
                sharePopup.showAtLocation((View) findViewById(R.id.rl_root), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.ll_video_ticket:
                if(isLogin() && roomInfo != null && roomInfo.data != null){
                    initOrShowContributionPopup();
                    // Opening the popup resets the end-of-list flag and, unless a request is
                    // already in flight, loads from page 0 again.
                    stopLoadMore = false;
                    if (!isLoadingMore&&!stopLoadMore) {
                        isLoadingMore = true;
                        getUserContribution(0);
                    }
                }
                break;
            case R.id.iv_share_facebook:
                ShareUtils.shareToFacebook(this,shareContent);
                sharePopup.dismiss();
                break;
            case R.id.iv_share_twitter:
                ShareUtils.shareToTwitter(this,shareContent);
                sharePopup.dismiss();
                break;
            case R.id.iv_share_line:
                ShareUtils.shareToLine(this,shareContent);
                sharePopup.dismiss();
                break;
            case R.id.iv_share_more:
                ShareUtils.shareToNativeApp(this,shareContent);
                sharePopup.dismiss();
                break;
            case R.id.rl_user_interest:
                // This button is enabled only from initAndShowUserPopup when the shown user is not
                // followed, and that popup opens only after a login check.
                fansRoom(1, roomId);
                break;
        }
    }

    /**
     * Reads the stored login flag. As a side effect it shows the login popup when the flag is
     * false, so callers simply skip their action on false.
     */
    private boolean isLogin() {
        boolean isLogin = MySpUtils.getBoolean(this, "isLogin");
        if(!isLogin){
            initLoginPop();
        }
        return isLogin;
    }

    private void initLoginPop() {
        // Built once and reused; later calls only show it again.
        if(loginPop==null){
            View loginView = View.inflate(this, R.layout.pop_for_login, null);
            loginPop = new BasePopupWindow(this,loginView);
            loginView.findViewById(R.id.ll_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the user to the login screen with a flag, then closes the popup so it
                    // is not left over the player.
                    Intent intent = new Intent(NEVideoActivityForVideo.this, ThirdLoginActivity.class);
                    intent.putExtra("isLiveLogin",true);
                    startActivity(intent);

                    if(loginPop!=null&&loginPop.isShowing()){
                        loginPop.dismiss();
                    }
                }
            });
        }
        loginPop.showAtLocation(loading, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Inflated once from initView. Each share button goes to onClick, which calls the matching
     * ShareUtils method with shareContent and then dismisses this popup.
     */
    private void initSharePopup() {
        View sharePopView = LayoutInflater.from(this).inflate(R.layout.popup_share, null);
        ImageView iv_share_facebook = (ImageView) sharePopView.findViewById(R.id.iv_share_facebook);
        ImageView iv_share_twitter = (ImageView) sharePopView.findViewById(R.id.iv_share_twitter);
        ImageView iv_share_line = (ImageView) sharePopView.findViewById(R.id.iv_share_line);
        ImageView iv_share_more = (ImageView) sharePopView.findViewById(R.id.iv_share_more);
        iv_share_more.setOnClickListener(this);
        iv_share_facebook.setOnClickListener(this);
        iv_share_twitter.setOnClickListener(this);
        iv_share_line.setOnClickListener(this);
        sharePopup = new BasePopupWindow(this, sharePopView);
    }

    /**
     * The view lookups run only on first use, and the views are kept in fields so fansRoom can
     * update the follow state while this popup is showing. Later calls only refill the texts and
     * show it.
     */
    private void initAndShowUserPopup(final UserInfo.DataBean dataBean) {
        if (userInfoPop == null) {
            View userInfoView = LayoutInflater.from(this).inflate(R.layout.popup_user_info, null);
            userInfoPop =new BasePopupWindow(this,userInfoView);
            iv_popup_headpic = (ImageView) userInfoView.findViewById(R.id.iv_popup_headpic);
            tv_popup_name = (TextView) userInfoView.findViewById(R.id.tv_popup_name);
            tv_popup_level = (TextView) userInfoView.findViewById(R.id.tv_popup_level);
            tv_popup_sign = (TextView) userInfoView.findViewById(R.id.tv_popup_sign);
            tv_user_interest = (TextView) userInfoView.findViewById(R.id.tv_user_interest);
            tv_id = (TextView) userInfoView.findViewById(R.id.tv_id);
            rl_user_interest = (RelativeLayout) userInfoView.findViewById(R.id.rl_user_interest);
            tv_user_popup_fans = (TextView) userInfoView. findViewById(R.id.tv_user_popup_fans);
            tv_user_popup_ticket = (TextView) userInfoView.findViewById(R.id.tv_user_popup_ticket);
            tv_user_popup_attention = (TextView) userInfoView.findViewById(R.id.tv_user_popup_attention);
            tv_user_popup_fans = (TextView) userInfoView.findViewById(R.id.tv_user_popup_fans);
            iv_user_interest = (ImageView) userInfoView.findViewById(R.id.iv_user_interest);
            tv_user_popup_ticket = (TextView) userInfoView.findViewById(R.id.tv_user_popup_ticket);
            tv_user_popup_coin = (TextView) userInfoView.findViewById(R.id.tv_user_popup_coin);
            iv_user_report = (ImageView) userInfoView.findViewById(R.id.iv_user_report);
            iv_user_report.setOnClickListener(this);
            rl_user_interest.setOnClickListener(this);
            // Disabled by default; the followState check below decides whether it can be tapped.
            rl_user_interest.setEnabled(false);
        }
        Glide.with(this).load(dataBean.headPic)
                .transform(new GlideCircleTransform(this))
                .placeholder(R.drawable.bg_headpic)
                .into(iv_popup_headpic);
        tv_popup_sign.setText(dataBean.sign);
        tv_popup_name.setText(dataBean.nickName);
        tv_popup_level.setText("LV" + dataBean.level);
        tv_user_popup_fans.setText(dataBean.fansCountTotal + "");
        tv_user_popup_attention.setText(dataBean.fansRoomCount + "");
        tv_user_popup_ticket.setText(dataBean.vimiTicket + "");
        tv_user_popup_coin.setText(dataBean.money + "");
        tv_id.setText(dataBean.id+"");
        // A followState of 1 shows the followed icon and disables the follow button; any other
        // value shows the follow text and enables it.
        if(dataBean.followState==1){
            iv_user_interest.setVisibility(View.VISIBLE);
            tv_user_interest.setVisibility(View.GONE);
            rl_user_interest.setEnabled(false);
        }else{
            iv_user_interest.setVisibility(View.GONE);
            tv_user_interest.setVisibility(View.VISIBLE);
            rl_user_interest.setEnabled(true);
        }
        userInfoPop.showAtLocation(loading, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The response is passed through DesUtil.decode before parsing. The "code" field is read with
     * JSONObject first, and only on "ok" is the whole text parsed into UserInfo for the popup.
     * Network errors are ignored silently.
     */
    private void queryUserInfo(int id) {
        StringBuffer urlBuffer = new StringBuffer(URLConstant.GETUSERINFO);
        urlBuffer.append("&MyUserId=")
                .append(MySpUtils.getInt(this, "id"))
                .append("&UserId=")
                .append(id)
                .append("&sig=")
                .append(sig);
        StringRequest stringRequest = new StringRequest(urlBuffer.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Malformed decoded text ends in the JSONException catch, so no popup or
                        // message appears.
                        String decode = DesUtil.decode(s, false);
                        try {
                            JSONObject object = new JSONObject(decode);
                            String code = object.getString("code");
                            if ("ok".equals(code)) {
                                UserInfo userInfo = gson.fromJson(decode,UserInfo.class);
                                initAndShowUserPopup(userInfo.data);
                            } else {
                               ToastUtil.showToast(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        VolleySingleton.getVolleySingleton(this).addToRequestQueue(stringRequest);
    }

    /**
     * Oper is sent as given, and both calls in this class pass 1. On "ok" the follow icon is
     * hidden and, if the user popup is open, it switches to the followed state; otherwise the
     * server's msg is shown.
     */
    private void fansRoom(int Oper, String roomId) {
        StringBuffer urlBuffer = new StringBuffer(URLConstant.FANROOM);
        urlBuffer.append("&UserId=")
                .append(MySpUtils.getInt(this, "id"))
                .append("&RoomId=")
                .append(roomId)
                .append("&Oper=")
                .append(Oper)
                .append("&sig=")
                .append(sig);
        StringRequest stringRequest = new StringRequest(urlBuffer.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String decode = DesUtil.decode(s, false);
                try {
                    JSONObject object = new JSONObject(decode);
                    String code = object.getString("code");
                    if ("ok".equals(code)) {
                        iv_fan_anchor.setVisibility(View.GONE);
                        if(userInfoPop!=null&&userInfoPop.isShowing()){
                            iv_user_interest.setVisibility(View.VISIBLE);
                            tv_user_interest.setVisibility(View.GONE);
                            rl_user_interest.setEnabled(false);
                        }
                    } else {
                       ToastUtil.showToast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        VolleySingleton.getVolleySingleton(this).addToRequestQueue(stringRequest);

    }
    private RecyclerView rc_contribution;
    private List<RankList.DataBean.ItemsBean> contributionList = new ArrayList<>();
    private LoadMoreWrapper loadMoreWrapper;

    /**
     * Loads one page of contributors and appends it to contributionList, which the adapter reads.
     * Page 0 clears the list and resets ticketPopUpNum to 1. Each page with items bumps
     * ticketPopUpNum, and the load-more listener requests that number next: after page 0 with
     * items it is 2.
     */
    private void getUserContribution(final int pageNo) {
        StringBuffer urlBuffer = new StringBuffer(URLConstant.LOADFANLIST);
        urlBuffer.append("&RoomId=")
                .append(roomInfo.data.roomId)
                .append("&PageNo=")
                .append(pageNo)
                .append("&inCome=")
                .append("2")
                .append("&sig=")
                .append(sig);

        StringRequest stringRequest = new StringRequest(urlBuffer.toString(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        String decode = DesUtil.decode(s, false);
                        final TicketUser ticketUser = gson.fromJson(decode, TicketUser.class);
                        if ("ok".equals(ticketUser.getCode())) {
                            // Only the first page replaces earlier rows; later pages append.
                            if (pageNo == 0) {
                                contributionList.clear();
                                ticketPopUpNum = 1;
                            }
                            // 通过 pageItems 的个数，判断本页是否是最后一页
                            if (ticketUser.getData().get(0).getPageItems().size()< 1) {
                                //最后一页
                                stopLoadMore = true;
                            } else {
                                // An empty page leaves ticketPopUpNum unchanged and sets
                                // stopLoadMore, so no further page is requested.
                                ticketPopUpNum++;
                            }

                            // Flattens every data group's pageItems into one list of ranking rows,
                            // copying only cost total, head picture, name and level.
                            for (int i = 0; i < ticketUser.getData().size(); i++) {
                                for (int j = 0; j < ticketUser.getData().get(i).getPageItems().size(); j++) {
                                    RankList.DataBean.ItemsBean itemsBean = new RankList.DataBean.ItemsBean();
                                    itemsBean.costMoneyToal = ticketUser.getData().get(i).getPageItems().get(j).getCostMoneyTotal();
                                    itemsBean.showerHeadPic = ticketUser.getData().get(i).getPageItems().get(j).getUser().getHeadPic();
                                    itemsBean.showerNickName = ticketUser.getData().get(i).getPageItems().get(j).getUserName();
                                    itemsBean.showLevel = ticketUser.getData().get(i).getPageItems().get(j).getUser().getLevel();

                                    contributionList.add(itemsBean);

                                }
                            }
                            // With more than three rows, a blank TextView becomes the load-more
                            // footer; when it scrolls into view the wrapper calls the listener set
                            // in initOrShowContributionPopup.
                            if(contributionList.size()>3){
                                TextView loadMoreView = new TextView(NEVideoActivityForVideo.this);
                                loadMoreView.setText(" ");
                                loadMoreWrapper.setLoadMoreView(loadMoreView);
                            }
                            // Shows the empty-state image only when no rows have been collected at
                            // all.
                            if(contributionList.size()==0){
                                iv_empty.setVisibility(View.VISIBLE);
                            }else{
                                iv_empty.setVisibility(View.GONE);
                            }
                            // Notifying the wrapper, not the inner adapter, also refreshes the
                            // footer row it adds.
                            loadMoreWrapper.notifyDataSetChanged();
                        }
                        // Cleared on every response so the next page can be requested; the error
                        // listener does the same. A failed page leaves the page number as it was.
                        isLoadingMore = false;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request only clears the in-flight flag, so a later scroll can request
                // the same page again.
                isLoadingMore = false;
            }
        });
        VolleySingleton.getVolleySingleton(this).addToRequestQueue(stringRequest);
    }
    /**
     * stopLoadMore marks that an empty page was received; isLoadingMore is true while a page
     * request is in flight. Both must be false for a new request to start.
     */
    private boolean stopLoadMore = false;
    private boolean isLoadingMore = false;
    /**
     * Page number the next load-more request will use.
     */
    private int ticketPopUpNum;
    private ImageView iv_empty;

    /**
     * Built on first use. The adapter holds contributionList itself, so changes to that list show
     * after a notify call. Four item delegates are registered (top, second, third, normal), each
     * with the same arguments 3 and true.
     */
    private void initOrShowContributionPopup() {
        if (ticketPopup == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.popup_ticket, null);
            rc_contribution = (RecyclerView) view.findViewById(R.id.rc_contribution);
            iv_empty = (ImageView) view.findViewById(R.id.iv_empty);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(NEVideoActivityForVideo.this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rc_contribution.setLayoutManager(linearLayoutManager);
            //创建适配器
            rankListAdatper = new RankListAdatper(NEVideoActivityForVideo.this, contributionList);

            rankListAdatper.addItemViewDelegate(new RankListTop(NEVideoActivityForVideo.this, 3,true));
            rankListAdatper.addItemViewDelegate(new RankListSecont(NEVideoActivityForVideo.this, 3,true));
            rankListAdatper.addItemViewDelegate(new RankListThird(NEVideoActivityForVideo.this, 3,true));
            rankListAdatper.addItemViewDelegate(new RankListNormal(NEVideoActivityForVideo.this, 3,true));

            loadMoreWrapper = new LoadMoreWrapper(rankListAdatper);
            loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    //加载更多
                    if (!isLoadingMore&&!stopLoadMore) {
                        isLoadingMore = true;
                        getUserContribution(ticketPopUpNum);
                    }
                }
            });
            rc_contribution.setAdapter(loadMoreWrapper);

            ticketPopup = new BasePopupWindow(this, view);
            ticketPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing on dismiss means the next opening starts empty until page 0
                    // arrives.
                    contributionList.clear();

                }
            });

            ticketPopup.setPopupHeight(800);
        } else {
            // On reopening, the list was already cleared on dismiss, so this refresh removes the
            // old rows before the new page 0 arrives.
            rankListAdatper.notifyDataSetChanged();
        }
        ticketPopup.showAtLocation(loading, Gravity.BOTTOM, 0, 0);
    }

    private String shareContent = "";
    /**
     * Holds the value Init.sig had when the activity was created; queryUserInfo, fansRoom and
     * getUserContribution use this field, while initData reads Init.sig directly.
     */
    private String sig = Init.sig;
    /**
     * Placeholder view that is hidden on info code 402 and serves as the anchor for all popups.
     */
    private View loading;

    /**
     * Does not remove pending SHOW_PROGRESS messages; the loop ends at its next tick because
     * isShowing is now false.
     */
    private void pauseVideo() {
        isShowing = false;
        mVideoView.pause();
        iv_stop.setImageResource(R.drawable.video_continue);
    }

    private void startVideo(){
        isShowing = true;
        mVideoView.start();
        iv_stop.setImageResource(R.drawable.video_stop);
        // Restarts the progress loop at once, since pausing let it end.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    @Override
    protected void onDestroy() {
        // The player's resources are released before the activity is torn down.
        mVideoView.release_resource();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops both the player and the progress loop while the activity is in the background.
        if (pauseInBackgroud) {
           pauseVideo();
           mHandler.removeMessages(SHOW_PROGRESS);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Restarts playback on return only when the player does not report itself as paused.
        if(pauseInBackgroud && !mVideoView.isPaused()) {
            startVideo();
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
        super.onResume();
    }




    /**
     * Converts milliseconds to HH:MM:SS, rounding to the nearest second: 3725600 ms gives 3725.6 +
     * 0.5, truncated to 3726 s, which is 1 h, 2 min, 6 s, so "01:02:06". Hours are not wrapped,
     * and Locale.US keeps the digits ASCII.
     */
    private String stringForTime(long position){
        int totalSeconds = (int) ((position / 1000.0) + 0.5);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    @Override
    public void onSeekComplete(NELivePlayer neLivePlayer) {
        long newposition = neLivePlayer.getCurrentPosition();
        // Maps the new position onto the 0–1000 bar: 30000 ms of 120000 ms gives 250.
        int progress = duration > 0 ? (int) (newposition * 1000 / duration) : 0;
        seekBar.setProgress(progress);
    }



    @Override
    public boolean onInfo(NELivePlayer neLivePlayer, int what, int extra) {
        Log.e("test",what+"============"+extra);
        switch(what)
        {
            case 61:
                // The dialog is created once. A first Back press (not a key repeat) dismisses it
                // and also closes the activity.
                if(loadingDialog==null){
                    loadingDialog  = new LoadingDialog(NEVideoActivityForVideo.this) {
                        @Override
                        public void cancle() {

                        }
                    };
                    loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            boolean result = false;
                            if (keyCode ==KeyEvent.KEYCODE_BACK
                                    && keyEvent.getRepeatCount() == 0) {
                                dialogInterface.dismiss();
                                finish();
                                result = true;
                            }
                            return result;
                        }
                    });
                }
                loadingDialog.show();
                break;
            case 62:
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                break;
            case 402:
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
                loading.setVisibility(View.GONE);
                break;
            case 501:
                mVideoView.start();
                break;
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
        if(fromuser){
            // Shows the time under the thumb while dragging: with mDuration 120000 and progress
            // 500 the target is 60000 ms, shown as "00:01:00". mDuration comes from the last
            // setProgress tick.
            long newposition = mDuration * progress / (1000L);
            String time = stringForTime(newposition);
            if(tv_time!=null){
                tv_time.setText(time);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mDragging = true;
        // Dragging pauses playback and stops the loop before the thumb moves.
        pauseVideo();
        mHandler.removeMessages(SHOW_PROGRESS);  //先停止更新进度条，否则会和用户的拖动冲突
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.e("test","当前进度:"+(mDuration * seekBar.getProgress()) / 1000);
        // Uses the same thousandths conversion as onProgressChanged, so the seek lands where the
        // preview time pointed.
        mVideoView.seekTo((mDuration * seekBar.getProgress()) / 1000);  //停止拖动时，将视频从相对位置设置新的播放位置
        mHandler.removeMessages(SHOW_PROGRESS);
        mDragging = false;
        // Because onStartTrackingTouch paused playback, isShowing is false. This message refreshes
        // the bar once and does not re-post, and playback stays paused until the play button is
        // tapped.
        mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 100);  //稍后重新开始更新进度

    }

    /**
     * Reads position and duration from the player, moves the bar only when the duration is known,
     * stores the duration in mDuration for seeking, and returns the position so the handler can
     * align its next tick.
     */
    private long setProgress() {   //更新音视频信息
        if (mVideoView == null)
            return 0;
        int position = mVideoView.getCurrentPosition();
        int duration = mVideoView.getDuration();
        if (seekBar != null && duration > 0) {  //更新进度条显示
            // The 1000L makes the multiplication long: 3,000,000 ms times 1000 would exceed int
            // range.
            long new_pos = 1000L * position / duration;
            seekBar.setProgress((int) new_pos);
        }
        mDuration = duration;
        if (tv_time != null) {  //更新当前播放时间
            tv_time.setText(stringForTime(position));
        }
        return position;
    }

    /**
     * Unlike the play button's toggle, the icon here follows the player's real state, and it runs
     * on every progress tick.
     */
    private void updatePausePlay() {  //更新PP的ui
        if (mVideoView.isPlaying()){
            iv_stop.setImageResource(R.drawable.video_stop);
        }else {
            iv_stop.setImageResource(R.drawable.video_continue);
        }

    }

    @Override
    public boolean onError(NELivePlayer neLivePlayer, int what, int extra) {
        Log.e("test","播放错误");
        if(roomInfo==null){
            MyUtils.getShortToastByString(this,getResources().getString(R.string.room_close));
            finish();
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(NELivePlayer neLivePlayer, int i) {

    }
}
