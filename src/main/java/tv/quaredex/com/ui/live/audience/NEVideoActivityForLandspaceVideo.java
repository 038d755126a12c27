/*
 * Plays a room's recorded stream full screen in landscape, with a seek bar, a play/pause button
 * and controls that hide themselves. onCreate builds the views, then initData loads the avatar and
 * a blurred background and sends a Volley join-room request. If the reply lists no pull stream,
 * the anchor-end screen opens instead; otherwise initVideo starts NEVideoView on the first stream
 * URL. From then on player callbacks and mHandler's messages drive the UI. They share isShowing
 * (playing or paused), mDragging (seek bar held) and mDuration, and seek-bar progress is always
 * per-mille (0 to 1000) of the duration.
 */
package tv.quaredex.com.ui.live.audience;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.base.MyStringRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.netease.neliveplayer.NELivePlayer;
import com.quaredex.tv.Init;
import com.quaredex.tv.R;
import com.quaredex.tv.views.NEVideoView;

import java.util.Locale;

import tv.quaredex.com.bean.RoomInfo;
import tv.quaredex.com.constant.URLConstant;
import tv.quaredex.com.ui.live.host.AnchorEndActivity;
import tv.quaredex.com.ui.login.ThirdLoginActivity;
import tv.quaredex.com.utils.GlideCircleTransform;
import tv.quaredex.com.utils.MySpUtils;
import tv.quaredex.com.utils.MyUtils;
import tv.quaredex.com.utils.ToastUtil;
import tv.quaredex.com.utils.VolleySingleton;
import tv.quaredex.com.widget.BasePopupWindow;
import tv.quaredex.com.widget.LoadingDialog;

/**
 * 网易云点播功能相关的 Activity。
 */
public class NEVideoActivityForLandspaceVideo extends Activity implements View.OnClickListener, NELivePlayer.OnBufferingUpdateListener,
        NELivePlayer.OnInfoListener, NELivePlayer.OnErrorListener, NELivePlayer.OnSeekCompleteListener, SeekBar.OnSeekBarChangeListener {

    private FrameLayout fl_nev;
    private ImageView iv_stop;
    private TextView tv_time;
    private ImageView iv_back;
    private TextView tv_anchor_name;
    private TextView tv_ticket;
    private TextView tv_video_count;
    private SeekBar seekBar;
    private NEVideoView mVideoView;

    /**
     * 加载转场。
     */
    private View loading;
    private String userId;
    private Runnable lastRunnable;
    private ImageView iv_head;

    private LoadingDialog loadingDialog;
    /**
     * Passed to the player and also checked in onPause/onResume, which pause and resume only while
     * it is true.
     */
    private boolean pauseInBackgroud = true;
    /**
     * Set to true by startVideo and to false by pauseVideo. The progress loop reschedules itself
     * only while it is true, and iv_stop uses it to pick pause or play.
     */
    private boolean isShowing = true;
    /**
     * Handler message codes: SHOW_PROGRESS is the once-a-second progress tick, and SHOW_SETTING
     * hides the controls when the 5 second timer runs out.
     */
    private final int SHOW_PROGRESS = 10;
    private final int SHOW_SETTING = 15;
    /**
     * True while the user holds the seek-bar thumb, so that periodic ticks don't move it under the
     * finger.
     */
    private boolean mDragging = false;
    private ImageView iv_loading_all;
    private BasePopupWindow sharePopup;
    private BasePopupWindow userInfoPop;
    ImageView iv_popup_headpic;
    private ImageView iv_fan_anchor;
    TextView tv_popup_sign,tv_user_popup_fans,tv_user_popup_coin,tv_user_popup_ticket,tv_user_popup_attention,tv_popup_name,tv_popup_level ,tv_user_interest;
    RelativeLayout rl_user_interest;
    ImageView iv_user_report,iv_user_interest;
    /**
     * True while the back button and control bar are visible. A tap on the root view and the
     * SHOW_SETTING message both flip it.
     */
    private Boolean isSettingShow = false;
    private RelativeLayout rlRootView;
    private LinearLayout llStopLandVideo;
    private LinearLayout ll_back;

    /**
     * 设置进度条。
     */
    private long setProgress() {
        // With no view this returns 0, so the handler's delay becomes a full 1000 ms.
        if (mVideoView == null) {
            return 0;
        }

        int position = mVideoView.getCurrentPosition();
        int duration = mVideoView.getDuration();

        if (seekBar != null) {
            // A duration of 0 or less means it isn't known yet; the bar is left alone, which also
            // avoids dividing by zero.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
        }

        // Cached here for the seek-bar conversions in onProgressChanged and onStopTrackingTouch.
        // It stays 0 until the first tick, so a drag before then maps to position 0.
        mDuration = duration;

        if (tv_time != null) {
            // Shows elapsed time; onPrepared writes the total duration to this same label first.
            tv_time.setText(stringForTime(position));
        }
        // The handler uses this position to line the next tick up with a whole second.
        return position;
    }

    /**
     * 更新播放暂停状态。
     */
    private void updatePausePlay() {
        if (mVideoView.isPlaying()) {
            iv_stop.setImageResource(R.drawable.video_stop);
        } else {
            iv_stop.setImageResource(R.drawable.video_continue);
        }
    }

    private String shareContent = "";
    private LinearLayout ll_anchor_info;
    private LinearLayout ll_video_ticket;
    private String roomId;
    private RoomInfo roomInfo;
    private String sig = Init.sig;
    private Gson gson = new Gson();
    private String anchorName;
    private String headPic;
    private ImageView iv_headpic;
    private BasePopupWindow loginPop;
    private ImageView iv_share;

    /**
     * 创建界面元素。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects requestWindowFeature once
        // content has been added.
        requestFullScreen();
        setContentView(R.layout.activity_for_landspace_video);
        initView();
        initData();
    }

    /**
     * 全屏显示。
     */
    private void requestFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initView() {
        iv_headpic = (ImageView) findViewById(R.id.iv_video_anchor_headpic);
        iv_stop = (ImageView) findViewById(R.id.iv_stop);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        seekBar = (SeekBar) findViewById(R.id.pg_plan);
        mVideoView = (NEVideoView) this.findViewById(R.id.video_view);
        tv_anchor_name = (TextView) findViewById(R.id.tv_video_anchor_name);
        tv_video_count = (TextView) findViewById(R.id.tv_video_people_count);
        tv_time = (TextView) findViewById(R.id.tv_time);
        rlRootView = (RelativeLayout) findViewById(R.id.rl_root);
        llStopLandVideo = (LinearLayout) findViewById(R.id.ll_stop_pg_landspace_video);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        rlRootView.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // Progress is per-mille of the duration; every conversion in this class multiplies or
        // divides by 1000 to match.
        seekBar.setMax(1000);
        initSharePopup();
        loading = findViewById(R.id.loading);
        iv_head = (ImageView) findViewById(R.id.iv_headpic);
        iv_loading_all = (ImageView) findViewById(R.id.iv_loading_all);
        fl_nev = (FrameLayout) findViewById(R.id.fl_nev);
        // isSettingShow starts false, so the controls start hidden and the first tap on the root
        // view shows them.
        if(!isSettingShow) {
            iv_back.setVisibility(View.INVISIBLE);
            llStopLandVideo.setVisibility(View.INVISIBLE);
        } 
        // The layout's drawable is cast to AnimationDrawable and started as the loading spinner;
        // it is hidden along with the overlay on info 402.
        AnimationDrawable drawable = (AnimationDrawable) iv_loading_all.getDrawable();
        drawable.start();
    }

    // 初始化分享的弹出窗口
    private void initSharePopup() {
        View shareView = LayoutInflater.from(this).inflate(R.layout.popup_share, null);
        ImageView iv_share_facebook = (ImageView) shareView.findViewById(R.id.iv_share_facebook);
        ImageView iv_share_twitter = (ImageView) shareView.findViewById(R.id.iv_share_twitter);
        ImageView iv_share_line = (ImageView) shareView.findViewById(R.id.iv_share_line);
        ImageView iv_share_more = (ImageView) shareView.findViewById(R.id.iv_share_more);
        iv_share_more.setOnClickListener(this);
        iv_share_facebook.setOnClickListener(this);
        iv_share_twitter.setOnClickListener(this);
        iv_share_line.setOnClickListener(this);
        sharePopup = new BasePopupWindow(this, shareView);
    }

    private void initData() {
        Intent intent = getIntent();
        // The room id arrives as an int extra and is kept as text; a missing extra gives "0".
        roomId = intent.getIntExtra("roomId", 0) + "";
        anchorName = intent.getStringExtra("anchorName");
        headPic = intent.getStringExtra("headPic");
        Log.e("test", "roomPic:" + headPic);
        tv_anchor_name.setText(anchorName);
        // The same picture is loaded twice: once as a round avatar and once as a bitmap that
        // becomes the blurred backdrop below.
        Glide.with(this).load(headPic).transform(new GlideCircleTransform(this)).placeholder(R.drawable.bg_headpic).into(iv_headpic);
        Glide.with(this).load(headPic).asBitmap().placeholder(com.quaredex.tv.R.drawable.bg_room_default).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);

                        int height = dm.heightPixels;

                        Bitmap roomPicure = MyUtils.doBlur(resource, 5, true);
                        // 缩放为屏幕高度减去状态栏高度
                        Bitmap heads = Bitmap.createScaledBitmap(roomPicure, height, height - MyUtils.getStatusHeight(NEVideoActivityForLandspaceVideo.this), true);
                        iv_head.setImageBitmap(heads);
                    }
                });
        // The join URL is JOINROOM plus the room id, the user id stored under "id" in preferences,
        // and Init.sig.
        final StringBuffer buffer = new StringBuffer(URLConstant.JOINROOM);
        buffer.append("&RoomId=").append(roomId).append("&UserId=").append(MySpUtils.getInt(this, "id")).append("&sig=").append(Init.sig);
        Log.e("test","loadinfo ："+ URLConstant.JOINROOM + "&RoomId=" + roomId);
        MyStringRequest loadInfoRequest = new MyStringRequest(
                buffer.toString(), new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                // roomInfo is set before its code is checked, so any parsed reply makes onError
                // stop closing the screen.
                roomInfo = gson.fromJson(s, RoomInfo.class);
                if ("ok".equals(roomInfo.code)) {
                    tv_video_count.setText(roomInfo.data.watchCountTotal + "");
                    shareContent = roomInfo.data.shareWebPage.publicShare;
                    // With a null or empty stream list, AnchorEndActivity gets the room data and a
                    // viewer count built from watchCountTotal and watchRobotUserCount, and this
                    // screen finishes.
                    if (roomInfo.data.pullStreams == null ||  roomInfo.data.pullStreams.size() <= 0 ) {
                        // 没有可播放的拉流地址
                        Intent intent = new Intent(NEVideoActivityForLandspaceVideo.this, AnchorEndActivity.class);
                        intent.putExtra("isForViews", true);
                        intent.putExtra("roomInfo",  roomInfo.data);
                        intent.putExtra("nickName",  roomInfo.data.nickName);
                        intent.putExtra("viewers",  roomInfo.data.watchCountTotal + roomInfo.data.watchRobotUserCount +"");
                        startActivity(intent);
                        finish();
                    } else {
                        initVideo(roomInfo);
                    }
                } else {
                    // A reply that isn't "ok" is only logged. Playback never starts and the
                    // loading overlay stays up.
                    Log.e("test", "获取房间信息失败" + s);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or HTTP failure closes the screen after a toast.
                ToastUtil.showToast("join failure");
                finish();
            }
        });
        VolleySingleton.getVolleySingleton(this).addToRequestQueue(loadInfoRequest);
    }
    /**
     * 配置网易云的缓冲策略、播放方式、是否允许后台播放等属性。
     */
    private void initVideo(RoomInfo roomInfo) {
        Log.e("test", "准备开启播放录像");
        // 配置 NEVideoView
        mVideoView.setBufferStrategy(1);
        TextView loadingView = new TextView(this);
        loadingView.setText("Loading...");
        mVideoView.setBufferPrompt(loadingView); // 设置加载 View
        mVideoView.setVideoScalingMode(3); // 设置视频缩放模式
        mVideoView.setHardwareDecoder(false);
        // Only the first pull stream is played.
        mVideoView.setVideoPath(roomInfo.data.pullStreams.get(0).url); // 设置文件路径
        mVideoView.setOnCompletionListener(new NELivePlayer.OnCompletionListener() {
            @Override
            public void onCompletion(NELivePlayer neLivePlayer) {
                // At the end of the video, pauseVideo clears isShowing, so the progress loop stops
                // and the button shows the continue icon.
                pauseVideo();
            }
        });
        mVideoView.setMediaType("videoondemand");
        mVideoView.setPauseInBackground(pauseInBackgroud);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnSeekCompleteListener(this);
        mVideoView.setOnPreparedListener(new NELivePlayer.OnPreparedListener() {
            @Override
            public void onPrepared(NELivePlayer neLivePlayer) {
                // This is the player-reported duration that onSeekComplete uses; it is separate
                // from mDuration, which setProgress keeps.
                duration = neLivePlayer.getDuration();
                tv_time.setText(stringForTime(duration));
            }
        });
        mVideoView.setOnErrorListener(this);
        mVideoView.requestFocus();
        // The progress loop doesn't start here; it starts when onInfo receives 402.
        mVideoView.start();
        Log.d("test", "Version = " + mVideoView.getVersion());
        // These listeners are attached only once a stream is set, so the button and seek bar do
        // nothing before room info has arrived.
        iv_stop.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    private long duration;
    private long mDuration;

    private String stringForTime(long timeMs) {
        // Rounds to the nearest second. For example, 3725400 ms becomes 3725 s, so 5 s, 62 % 60 =
        // 2 min and 1 h, which prints "01:02:05".
        int totalSeconds = (int) (timeMs / 1000.0 + 0.5);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * The no-argument Handler binds to the thread that builds the activity, so the view updates
     * below run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SHOW_PROGRESS: {
                    long pos = NEVideoActivityForLandspaceVideo.this.setProgress();
                    // Reschedules only while no drag is in progress and the video is playing.
                    // Pausing or dragging ends the loop; startVideo and onStopTrackingTouch start
                    // it again.
                    if (!mDragging && isShowing) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // The delay reaches the next whole second: at position 30250 it is 1000 -
                        // 250 = 750 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePausePlay();
                    }
                    break;
                }
                case SHOW_SETTING: {
                    // Posted 5 s after the controls are shown; it hides them and flips the
                    // visibility flag.
                    iv_back.setVisibility(View.INVISIBLE);
                    llStopLandVideo.setVisibility(View.INVISIBLE);
                    isSettingShow = !isSettingShow;
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 暂停视频。
     */
    private void pauseVideo() {
        isShowing = false;
        mVideoView.pause();
        iv_stop.setImageResource(R.drawable.video_continue);
    }

    /**
     * 开始视频。
     */
    private void startVideo() {
        isShowing = true;
        mVideoView.start();
        iv_stop.setImageResource(R.drawable.video_stop);
        // This restarts the once-a-second progress loop.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    @Override
    protected void onPause() {
        // Pauses the video and removes any pending tick, so the loop doesn't run in the
        // background.
        if (pauseInBackgroud) {
            pauseVideo();
            mHandler.removeMessages(SHOW_PROGRESS);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (pauseInBackgroud) {
            if (!mVideoView.isPaused()) {
                startVideo();
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
            }
        }
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_root:
                // Each tap that shows the controls drops any pending hide and starts a new 5 s
                // timer, so the countdown restarts with every show.
                isSettingShow = !isSettingShow;
                if(isSettingShow) {
                    iv_back.setVisibility(View.VISIBLE);
                    llStopLandVideo.setVisibility(View.VISIBLE);
                    mHandler.removeMessages(SHOW_SETTING);
                    mHandler.sendEmptyMessageDelayed(SHOW_SETTING, 5000);
                } else {
                    iv_back.setVisibility(View.INVISIBLE);
                    llStopLandVideo.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.iv_stop:
                // isShowing, not the player's own state, decides whether this tap pauses or
                // resumes.
                if (isShowing) {
                    pauseVideo();
                } else {
                    startVideo();
                }
                break;
        }
    }

    private boolean isLogin() {
        // When the stored flag is false, the login popup is shown before false is returned.
        boolean isLogin = MySpUtils.getBoolean(this, "isLogin");
        if (!isLogin) {
            initLoginPop();
        }
        return isLogin;
    }

    // 初始化用户没有登录的
    private void initLoginPop() {
        // The popup is built once and reused on later calls.
        if (loginPop == null) {
            View loginView = View.inflate(this, R.layout.pop_for_login, null);
            loginPop = new BasePopupWindow(this, loginView);
            loginView.findViewById(R.id.ll_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(NEVideoActivityForLandspaceVideo.this, ThirdLoginActivity.class);
                    intent.putExtra("isLiveLogin", true);
                    startActivity(intent);
                    // Opens third-party login flagged as a live login, then closes the popup.
                    if (loginPop != null && loginPop.isShowing()) loginPop.dismiss();
                }
            });
        }
        // The popup is anchored to the loading view's window at the bottom of the screen.
        loginPop.showAtLocation(loading, Gravity.BOTTOM, 0, 0);
    }

    /**
     *  缓冲进度更新。
     */
    @Override
    public void onBufferingUpdate(NELivePlayer neLivePlayer, int i) {
    }

    /**
     * 视频播放的信息。
     */
    @Override
    public boolean onInfo(NELivePlayer neLivePlayer, int message, int extra) {
        Log.e("test", message + "============" + extra);
        switch (message) {
            case 61: // 缓冲开始
                // The dialog is built once and reused for each buffering start. While it shows,
                // the first Back press (not a key repeat) closes the whole screen.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this) {
                        @Override
                        public void cancle() {

                        }
                    };
                    loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            if (keyCode == KeyEvent.KEYCODE_BACK
                                    && keyEvent.getRepeatCount() == 0) {
                                finish();
                                return true;
                            }
                            return false;
                        }
                    });
                }
                loadingDialog.show();
                break;
            case 62: // 缓冲结束
                // Guarded, since a buffering-end event can arrive before any buffering-start built
                // the dialog.
                if (loadingDialog != null) loadingDialog.dismiss();
                break;
            case 402: // 视频开始渲染
                // Starts the progress loop and removes the loading overlay once frames render.
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
                loading.setVisibility(View.GONE);
                break;
            case 501:
                // For info code 501 the player is simply started again.
                mVideoView.start();
                break;
            default:
                break;
        }
        // Returning false in every case leaves the info unmarked as handled.
        return false;
    }

    /**
     * 视频播放错误。
     */
    @Override
    public boolean onError(NELivePlayer neLivePlayer, int what, int extra) {
        Log.e("test", "播放错误");
        // Closes with a "room closed" message only when no room reply ever arrived; once one has
        // arrived, errors are just logged.
        if (roomInfo == null) {
            MyUtils.getShortToastByString(this, getResources().getString(R.string.room_close));
            finish();
        }
        return false;
    }

    @Override
    public void onSeekComplete(NELivePlayer neLivePlayer) {
        long currentPosition = neLivePlayer.getCurrentPosition();
        // For example, 30000 ms of 120000 gives 30000*1000/120000 = 250. The long position keeps
        // the multiply from overflowing, and a zero duration gives 0.
        int progress = duration > 0 ? (int) (currentPosition * 1000 / duration) : 0;
        seekBar.setProgress(progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
        if (fromuser) {
            // During a drag only the time label follows the thumb; the seek waits until the thumb
            // is released.
            long newposition = (mDuration * progress) / (1000L);
            String time = stringForTime(newposition);

            if (tv_time != null)
                tv_time.setText(time);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Playback pauses and pending ticks are dropped, so no tick moves the thumb during the
        // drag.
        mDragging = true;
        pauseVideo();
        mHandler.removeMessages(SHOW_PROGRESS);
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.e("test", "当前进度:" + (mDuration * seekBar.getProgress()) / (1000L));
        // Seeks to the per-mille position; with mDuration 120000 and progress 250 that is 30000
        // ms. Playback stays paused, so the tick posted 100 ms later refreshes the bar once and
        // doesn't reschedule.
        mVideoView.seekTo((mDuration * seekBar.getProgress()) / (1000L));
        mHandler.removeMessages(SHOW_PROGRESS);
        mDragging = false;
        mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 100);
    }

    @Override
    protected void onDestroy() {
        // Releases the player's resources before the activity is torn down.
        mVideoView.release_resource();
        super.onDestroy();
    }
}
