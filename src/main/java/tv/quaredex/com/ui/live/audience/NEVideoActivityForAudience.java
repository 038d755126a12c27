/*
 * Plays a room's live stream for a viewer. On creation it reads the room id, anchor name and
 * picture from the intent and the stored user id. It shows a blurred cover and loading animations,
 * then sends a join request. A reply with code "ok" or "118" and at least one pull stream passes
 * the first stream URL to the video view and adds the controller fragment. An empty stream list,
 * player error -10000 or a stream that still completes after two retries opens the end screen
 * instead. The activity is its own info, error and completion listener, so player events update
 * the same roomInfo, mVideoPath and retry fields. Destroying it sends the exit request, leaves the
 * chat room and releases the player.
 */
package tv.quaredex.com.ui.live.audience;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.base.MyStringRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.netease.neliveplayer.NELivePlayer;
import com.netease.neliveplayer.NEMediaPlayer;
import com.quaredex.tv.BaseActivity;
import com.quaredex.tv.Init;
import com.quaredex.tv.R;
import com.quaredex.tv.views.NEMediaController;
import com.quaredex.tv.views.NEVideoView;

import tv.quaredex.com.bean.RoomInfo;
import tv.quaredex.com.constant.URLConstant;
import tv.quaredex.com.im.MRongImChat;
import tv.quaredex.com.ui.home.HomeActivity;
import tv.quaredex.com.ui.live.host.AnchorEndActivity;
import tv.quaredex.com.utils.MySpUtils;
import tv.quaredex.com.utils.MyUtils;
import tv.quaredex.com.utils.ToastUtil;
import tv.quaredex.com.utils.VolleySingleton;

public class NEVideoActivityForAudience extends BaseActivity implements NELivePlayer.OnInfoListener, NELivePlayer.OnErrorListener, NELivePlayer.OnCompletionListener {
    private NEVideoView mVideoView;
    /**
     * Only read in the code shown and never reassigned, so it stays true: onPause always pauses
     * the view and onResume may restart it.
     */
    private boolean pauseInBackgroud = true;
    public static final int NELP_LOG_SILENT = 8;
    private NEMediaController mMediaController;
    /**
     * Stays null until a successful join adds the fragment, which is why onKeyDown checks it
     * before use.
     */
    ControllerFragment controllerFragment;
    private MRongImChat mRongImChat;
    private ImageView iv_video_loading;
    private FrameLayout fl_intetface;
    private View loading;
    /**
     * Null until the join reply is parsed; onError uses that null to tell a room that never opened
     * from a stream that ended.
     */
    private RoomInfo roomInfo;
    private int userId;
    private int roomId;
    private TextView tv_2;
    private String anchorName;
    private String roomPic;
    /**
     * Set only from the first pull stream in the join reply; syncVideoView does nothing while it
     * is empty, and reConnect reuses it unchanged.
     */
    private String mVideoPath;
    private ImageView iv_loading_all;
    private ImageView iv_lag;
    private ImageView iv_head;
    private NEMediaPlayer neMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_audience);
        // Keeps the display awake for as long as this window is shown, so the stream is not cut by
        // screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void init() {
        Intent intent = getIntent();
        userId = MySpUtils.getInt(this, "id");
        // Defaults to 0 when the extra is missing, and that 0 is then sent in both the join and
        // exit URLs.
        roomId = intent.getIntExtra("roomId", 0);
        anchorName = intent.getStringExtra("anchorName");
        roomPic = intent.getStringExtra("headPic");
        // Views must be bound before the join request goes out, because its reply touches
        // mVideoView and iv_lag.
        initView();
        initData();
    }


    private void initView() {
        mVideoView = (NEVideoView) findViewById(R.id.video_view);
        fl_intetface = (FrameLayout) findViewById(R.id.fl_video_audience);
        loading = findViewById(R.id.loading);
        iv_head = (ImageView) findViewById(R.id.iv_headpic);
        iv_loading_all = (ImageView) findViewById(R.id.iv_loading_all);
        iv_lag = (ImageView) findViewById(R.id.iv_lag);
        // The cast requires the layout to give iv_lag an animation drawable; any other drawable
        // throws here.
        AnimationDrawable iv_lagdrawable = (AnimationDrawable) iv_lag.getDrawable();
        iv_lagdrawable.start();
        // The placeholder shows until the room picture loads; the loaded bitmap is blurred, then
        // scaled to a square whose side is the screen height, e.g. 1920x1920 on a screen 1920
        // pixels tall.
        Glide.with(this)
                .load(roomPic)
                .asBitmap()
                .placeholder(R.drawable.bg_room_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int height = dm.heightPixels;
                        Bitmap bitmap = MyUtils.doBlur(resource, 5, true);
                        Bitmap mbitmap = Bitmap.createScaledBitmap(bitmap,  height,height, true);
                        iv_head.setImageBitmap(mbitmap);
                    }
                });
        final AnimationDrawable drawable = (AnimationDrawable) iv_loading_all.getDrawable();
        drawable.start();
    }

    private void initData() {
        joinRoom();
    }


    /**
     * Maps the network state to an action: -1 shows a toast and never plays, 1 plays, 0 warns and
     * then plays, and any other value does nothing.
     */
    private void initVideo() {
        int state = getNetworkState();
        switch (state) {
            case -1:
                Toast.makeText(this, R.string.no_network_connectivity, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                syncVideoView();
                break;
            case 0:
                Toast.makeText(this, R.string.use_nowifi_network, Toast.LENGTH_LONG).show();
                syncVideoView();
                break;
        }
    }

    /**
     * Configures and starts the player only when a stream path is known; reConnect repeats this
     * setup, so a change here should be mirrored there.
     */
    private void syncVideoView() {
        if (!TextUtils.isEmpty(mVideoPath)) {
            Log.d("test", "准备开启播放");
            mMediaController = new NEMediaController(this);
            neMediaPlayer = new NEMediaPlayer();
            mVideoView.setBufferStrategy(0);
            mVideoView.setBufferPrompt(iv_lag);
            mVideoView.setVideoScalingMode(3);
            mVideoView.setVideoPath(mVideoPath);
            mVideoView.requestFocus();
            mVideoView.setHardwareDecoder(false);
            // Registering this activity routes completion, error and info events to onCompletion,
            // onError and onInfo below.
            mVideoView.setOnCompletionListener(this);
            mVideoView.setOnErrorListener(this);
            mVideoView.setOnInfoListener(this);
            mVideoView.setMediaType("livestream");
            mVideoView.setPauseInBackground(pauseInBackgroud);
            mVideoView.start();
        }
    }

    /**
     * Needs roomInfo to be set, so it is called only after a join reply with an accepted code and
     * at least one stream.
     */
    private void initFragment() {
        controllerFragment = new ControllerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("liveView", ControllerFragment.PULL_LIVE);
        bundle.putSerializable("roomInfo", roomInfo.data);
        bundle.putString("anchorName", anchorName);
        controllerFragment.setArguments(bundle);
        // A join reply that arrives while the screen is in the background still adds the overlay.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_video_audience, controllerFragment).commitAllowingStateLoss();
    }

    private void joinRoom() {
        // The parameters are appended with "&", so the base constant must already carry a query
        // part; e.g. room 12 and user 34 give "...&RoomId=12&UserId=34&sig=...".
        StringBuffer sb = new StringBuffer(URLConstant.JOINROOM);
        sb.append("&RoomId=")
                .append(roomId)
                .append("&UserId=")
                .append(userId)
                .append("&sig=").append(Init.sig);
        MyStringRequest joinRequest = new MyStringRequest(sb.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("test", "看直播或者录像的json:" + response);
                // A reply after the screen was closed is dropped.
                if (isDestroyed()) {
                    return;
                }
                Gson gson = new Gson();
                roomInfo = gson.fromJson(response, RoomInfo.class);
                // Both "ok" and "118" count as a successful join; any other code shows a toast and
                // closes the screen.
                if ("ok".equals(roomInfo.code) || "118".equals(roomInfo.code)) {
                    // The server's nickname replaces the name passed in the intent, so later
                    // screens show the server value.
                    anchorName = roomInfo.data.nickName;
                    // With no stream to pull, the room is treated as ended; the viewer count sent
                    // is the real total plus the robot count, e.g. 40 + 10 gives "50".
                    if (roomInfo.data.pullStreams == null || roomInfo.data.pullStreams.size() < 1) {
                        Intent intent = new Intent(NEVideoActivityForAudience.this, AnchorEndActivity.class);
                        intent.putExtra("isForViews", true);
                        intent.putExtra("roomInfo", roomInfo.data);
                        intent.putExtra("nickName", anchorName);
                        intent.putExtra("viewers", "" + (roomInfo.data.watchCountTotal + roomInfo.data.watchRobotUserCount));
                        startActivity(intent);
                        finish();
                    }else {
                        // Only the first pull stream is played; any further entries are ignored.
                        mVideoPath = roomInfo.data.pullStreams.get(0).url;
                        syncVideoView();
                        initFragment();
                    }
                } else {
                    Log.e("test", response);
                    ToastUtil.showToast("join failure");
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server failure ends the screen, since there is no stream to play.
                ToastUtil.showToast("join failure");
                finish();
            }
        });
        VolleySingleton.getVolleySingleton(this).addToRequestQueue(joinRequest);
    }

    private void exitRoom() {
        // Sent without waiting for a result: both callbacks are empty, so a failed exit is never
        // reported or retried.
        StringBuffer sb = new StringBuffer(URLConstant.EXITROOM);
        sb.append("&UserId=").append(userId).append("&RoomId=").append(roomId)
                .append("&sig=").append(Init.sig);
        MyStringRequest exitRequest = new MyStringRequest(sb.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleySingleton.getVolleySingleton(this).addToRequestQueue(exitRequest);
    }

    @Override
    protected void onPause() {
        // Pauses playback before the activity leaves the foreground.
        if (pauseInBackgroud) {
            mVideoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // When this is the last activity in its task, the home screen is started so that closing
        // this one still leaves the app open.
        if(isTaskRoot()){
            Intent intent=new Intent(this,HomeActivity.class);
            this.startActivity(intent);
        }
        exitRoom();
        // The chat room is left only if a join reply was parsed; after a failed join there is no
        // group id to leave.
        if (roomInfo != null && roomInfo.data != null) {
            MRongImChat.getInstance(roomInfo.data.imGroupId, this).queitChatRoom();
            MRongImChat.getInstance(roomInfo.data.imGroupId,this).unMyMessageReceiveListener();
        }
        // The player is released on every destroy, whether or not a stream was ever started.
        mVideoView.release_resource();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Restarts playback on return unless the view reports itself paused.
        if (pauseInBackgroud && !mVideoView.isPaused()) {
            mVideoView.start();
        }
        super.onResume();
    }

    @Override
    public boolean onInfo(NELivePlayer neLivePlayer, int what, int extra) {
        Log.e("test", "看直播的缓冲信息:" + what + "===" + extra);
        // Codes 61 and 701 show the lag image and 62 and 702 hide it; 402 hides the loading
        // overlay and resets reCount, so a stream that recovers gets two fresh retries.
        switch (what) {
            case 61:
                iv_lag.setVisibility(View.VISIBLE);
                break;
            case 62:
                iv_lag.setVisibility(View.INVISIBLE);
                break;
            case 402:
                reCount=0;
                loading.setVisibility(View.GONE);
                break;
            case 701:
                iv_lag.setVisibility(View.VISIBLE);
                break;
            case 702:
                iv_lag.setVisibility(View.INVISIBLE);
                break;
        }
        return false;
    }

    @Override
    public boolean onError(NELivePlayer neLivePlayer, int what, int extra) {
        // Without roomInfo the join never succeeded, so any error closes with "room closed"; with
        // it, only -10000 opens the end screen and other codes are just logged.
        if (roomInfo != null) {
            Log.e("test", "错误类型1:"+what);
            if (what == -10000) {
                Intent intent = new Intent(this, AnchorEndActivity.class);
                intent.putExtra("isForViews", true);
                intent.putExtra("roomInfo", roomInfo.data);
                intent.putExtra("nickName", anchorName);
                intent.putExtra("viewers", "" + (roomInfo.data.watchCountTotal + roomInfo.data.watchRobotUserCount));
                startActivity(intent);
                finish();
            }
        } else {
            Log.e("test", "错误类型2:"+what);
            MyUtils.getShortToastByString(this,"room closed");
            finish();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so the system never handles them: volume keys move the music
        // stream one step with the volume UI, and back hides the fragment's keyboard if its toggle
        // is checked, otherwise finishes.
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume - 1, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume + 1, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_BACK:
                if (controllerFragment != null && controllerFragment.getBqmmKeyboardOpen().isChecked()) {
                    controllerFragment.hideKeyboard();
                } else {
                    finish();
                }
                break;
        }
        return true;
    }
    /**
     * Counts retries since the last 402 info event; isConnecting is true while a retry is queued,
     * so a second completion cannot queue another.
     */
    private int reCount=0;
    private boolean isConnecting=false;

    /**
     * Releases the current player and rebuilds it on the stored path with the same settings as
     * syncVideoView.
     */
    public void reConnect(){
        mVideoView.release_resource();
        mVideoView.setBufferStrategy(0);
        mVideoView.setBufferPrompt(iv_lag);
        mVideoView.setVideoScalingMode(3);
        mVideoView.setHardwareDecoder(false);
        mVideoView.setVideoPath(mVideoPath);
        mVideoView.requestFocus();

        mVideoView.setMediaType("livestream");
        mVideoView.setPauseInBackground(pauseInBackgroud);
        mVideoView.setHardwareDecoder(false);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.start();
    }

    // Retries the stream up to twice, then shows the end screen.
    @Override
    public void onCompletion(NELivePlayer neLivePlayer) {
        // Trace: the first completion moves reCount from 0 to 1 and queues a retry, the second
        // from 1 to 2, and the third, with reCount at 2, opens the end screen.
        if (reCount<2&&!isConnecting) {
            isConnecting=true;
            reCount++;
            // A Handler made this way posts to the looper of the thread calling onCompletion, and
            // the retry runs there two seconds later.
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The user may have left during the wait.
                    if (isDestroyed()) {
                        return;
                    }
                    reConnect();
                    isConnecting=false;
                }
            },2000);
        }else if(reCount>=2&&!isConnecting){
            // Without room data only finish runs, so the viewer returns to the previous screen
            // instead of the end screen.
            if (roomInfo != null) {
                Intent intent = new Intent(this, AnchorEndActivity.class);
                intent.putExtra("isForViews", true);
                intent.putExtra("roomInfo", roomInfo.data);
                intent.putExtra("nickName", anchorName);
                intent.putExtra("viewers", "" + (roomInfo.data.watchCountTotal + roomInfo.data.watchRobotUserCount));
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
}
