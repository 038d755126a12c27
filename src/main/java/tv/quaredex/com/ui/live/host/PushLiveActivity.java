/*
 * Runs the host's live broadcast screen. It first asks for camera and microphone permission; once
 * both are granted it finds the views, asks the server to join the room and configures a
 * KSYStreamer from the intent extras. Streamer status codes reach mOnErrorListener, which passes
 * them as messages to mHandler: "init done" starts the stream when auto-start is set, listed error
 * codes show the lag image, and a successful start begins a 30-second heartbeat that can replace
 * the push address mUrl. Other codes that carry a message start a background loop that retries the
 * stream every three seconds. Leaving the screen goes through a confirm dialog and stopPush.
 */
package tv.quaredex.com.ui.live.host;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
import com.ksy.recordlib.service.core.KSYStreamer;
import com.ksy.recordlib.service.core.KSYStreamerConfig;
import com.ksy.recordlib.service.streamer.OnPreviewFrameListener;
import com.ksy.recordlib.service.streamer.OnStatusListener;
import com.ksy.recordlib.service.util.audio.KSYBgmPlayer;
import com.ksy.recordlib.service.util.audio.OnAudioRawDataListener;
import com.quaredex.tv.BaseActivity;
import com.quaredex.tv.Init;
import com.quaredex.tv.R;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.quaredex.com.bean.PushHeartLink;
import tv.quaredex.com.bean.RoomInfo;
import tv.quaredex.com.constant.URLConstant;
import tv.quaredex.com.ui.live.audience.ControllerFragment;
import tv.quaredex.com.utils.MySpUtils;
import tv.quaredex.com.utils.MyUtils;
import tv.quaredex.com.utils.ToastUtil;
import tv.quaredex.com.utils.VolleySingleton;
import tv.quaredex.com.widget.LoadingDialog;

public class PushLiveActivity extends BaseActivity {

    /**
     * Tag used by every log line in this class except the ones tagged "test".
     */
    private static final String TAG = "CameraActivity";

    /**
     * Keys for the intent extras. Both startActivity overloads write them and initKSYStream reads
     * them back, so a renamed key must change on both sides.
     */
    public final static String FRAME_RATE = "framerate";
    public final static String VIDEO_BITRATE = "video_bitrate";
    public final static String AUDIO_BITRATE = "audio_bitrate";
    public final static String VIDEO_RESOLUTION = "video_resolution";
    public final static String ENCDODE_METHOD = "ENCDODE_METHOD";
    public final static String FRONT_CAMERA_MIRROR = "front_camera_mirror";
    public final static String EncodeWithHEVC = "encode_with_hevc";
    public final static String LANDSCAPE = "landscape";
    public final static String MANUAL_FOCUS = "manual_focus";
    public final static String SHOW_DEBUGINFO = "SHOW_DEBUGINFO";
    public static final String TEST_SW_FILTER = "testSWFilterInterface";
    public final static String START_ATUO = "start_auto";
    /**
     * The value of this constant is used only as the extra key for the push address. It is not
     * read as an address anywhere in this class.
     */
    public final static String URL = "rtmp://livepush.stream.example/rlive/live/devmedia_sd_22";

    private ControllerFragment controllerFragment;
    private FrameLayout fl_root;//衮主要的根布局

    private KSYBgmPlayer mKsyBgmPlayer;

    private View mDeleteView;
    private View mFlashView;
    private View mSwitchCameraView;
    private boolean recording = false;
    private boolean isFlashOpened = false;
    private boolean startAuto = false;
    private boolean audio_mix = false;
    private boolean mute_audio = false;
    private boolean earMirror = false;
    private boolean showWaterMark = false;
    private boolean landscape = false;
    private boolean printDebugInfo = false;
    private boolean mPipMode = false;
    private boolean mPicPipMode = false;
    private long lastPipClickTime = 0L;
    private float pipVolume = 0.6f;
    private float bgmVolume = 0.6f;
    private String mDebugInfo = "";
    private String mBgmPath = "/sdcard/test.mp3";
    private String mLogoPath = "/sdcard/test.png";
    private String mPipPath = "/sdcard/test.mp4";
    private LoadingDialog loadingDialog;
    /**
     * Volatile because the retry loop reads it on the executor thread, while onResume and onPause
     * write it on the main thread.
     */
    private volatile boolean mAcitivityResumed = false;
    private boolean testSWFilterInterface;
    /**
     * Overwritten in initKSYStream by the ENCDODE_METHOD extra whenever extras are present.
     */
    private KSYStreamerConfig.ENCODE_METHOD encode_method = KSYStreamerConfig.ENCODE_METHOD.SOFTWARE;
    /**
     * With a single thread, retry loops queued by repeated stream drops run one after another,
     * never at the same time. shutdownNow in onDestroy interrupts the loop that is sleeping.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    Bitmap mBitmap;
    Bitmap mPipBitmap;

    /**
     * Passes every streaming option through from the caller. FLAG_ACTIVITY_NEW_TASK lets a
     * non-activity context start the screen. This overload sets no "isFront" extra, so the camera
     * switch after the first success stays off.
     */
    public static void startActivity(Context context, int type, String url, int frameRate,
                                     int videoBitrate, int audioBitrate, int videoResolution, boolean encodeWithHEVC,
                                     boolean landscape, boolean frontCameraMirror,
                                     KSYStreamerConfig.ENCODE_METHOD encode_method,
                                     boolean startAuto,  boolean testSWFilterInterface, boolean manual_focus, boolean showDebugInfo) {
        Intent intent = new Intent(context, PushLiveActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra(URL,url);
        intent.putExtra(FRAME_RATE, frameRate);
        intent.putExtra(VIDEO_BITRATE, videoBitrate);
        intent.putExtra(AUDIO_BITRATE, audioBitrate);
        intent.putExtra(VIDEO_RESOLUTION, videoResolution);
        intent.putExtra(EncodeWithHEVC, encodeWithHEVC);
        intent.putExtra(LANDSCAPE, landscape);
        intent.putExtra(ENCDODE_METHOD, encode_method);
        intent.putExtra(START_ATUO, startAuto);
        intent.putExtra(FRONT_CAMERA_MIRROR, frontCameraMirror);
        intent.putExtra(TEST_SW_FILTER, testSWFilterInterface);
        intent.putExtra(MANUAL_FOCUS, manual_focus);
        intent.putExtra(SHOW_DEBUGINFO, showDebugInfo);
        context.startActivity(intent);
    }

    /**
     * Fixed preset: 15 fps, video bitrate 1000, audio bitrate 16, software encoding, portrait,
     * auto-start, front mirror, manual focus and debug info on. Only this overload passes isFront,
     * which makes the first successful start switch the camera once.
     */
    public static void startActivity(Context context, String rtmpUrl, int videoResolution, boolean isFront) {
        Intent intent = new Intent(context, PushLiveActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", 0);
        intent.putExtra(URL,rtmpUrl);
        intent.putExtra(FRAME_RATE, 15);
        intent.putExtra(VIDEO_BITRATE, 1000);
        intent.putExtra(AUDIO_BITRATE, 16);
        intent.putExtra(VIDEO_RESOLUTION, videoResolution);
        intent.putExtra(EncodeWithHEVC, false);
        intent.putExtra(LANDSCAPE, false);
        intent.putExtra(ENCDODE_METHOD, KSYStreamerConfig.ENCODE_METHOD.SOFTWARE);
        intent.putExtra(START_ATUO, true);
        intent.putExtra(FRONT_CAMERA_MIRROR, true);
        intent.putExtra(TEST_SW_FILTER, false);
        intent.putExtra(MANUAL_FOCUS, true);
        intent.putExtra(SHOW_DEBUGINFO, true);
        intent.putExtra("isFront", isFront);
        context.startActivity(intent);
    }

    private TextView mDebugInfoTextView;
    private KSYStreamer mStreamer;
    private GLSurfaceView mCameraPreview;
    private TextView mUrlTextView;
    Timer timer;
    private boolean isFirst=true;//标识是不是第一次推流成功
    private Handler mHandler;
    private RoomInfo roomInfo;
    private boolean isFront;//推流成功后是否需要切换摄像头
    private Gson gson = new Gson();
    private String mUrl;
    private ImageView iv_lag;//视频卡顿时的显示
    private ImageView iv_headpicBg;//图片的背景的高斯模糊
    private View loading;//加载图片时的显示

    /**
     * Returns the same array it receives, so the captured audio is pushed unchanged.
     */
    private OnAudioRawDataListener mOnAudioRawDataListener = new OnAudioRawDataListener() {
        @Override
        public short[] OnAudioRawData(short[] data, int size) {
            //长度为size的short数组，可在此对音频PCM数据进行处理
            return data;
        }
    };


    /**
     * Called by the streamer. It touches no views itself. It sends (code, text) to mHandler so
     * that view changes happen in handleMessage. Codes 3002, 3003 and 4001 are only logged or
     * dropped here.
     */
    public OnStatusListener mOnErrorListener = new OnStatusListener() {
        @Override
        public void onStatus(int what, int arg1, int arg2, String msg) {
            switch (what) {
                case 0: // 推流成功
                    Log.d(TAG, "KSYVIDEO_OPEN_STREAM_SUCC");
                    mHandler.obtainMessage(what, "start stream succ").sendToTarget();
                    break;
                case 1000:
                    mHandler.obtainMessage(what, "init done").sendToTarget();
                    break;
                // handleMessage has no case for 3001, so this message changes nothing on screen.
                case 3001:
                    if (mHandler != null) {
                        mHandler.obtainMessage(what, "network not good").sendToTarget();
                    }
                    break;
                case 3002:
                    Log.e("test", "降");
                    break;
                case 3003:
                    Log.e("test", "升");
                    break;

                case 4001: {
                }
                break;
                // These three codes are only logged here. Unlike the default branch, they are not
                // forwarded to mHandler.
                case -2001:
                    Log.e(TAG, "-------open camera failed");
                    break;
                case -1003:
                    Log.e(TAG, "---------KSYVIDEO_ENCODED_FRAMES_FAILED");
                    break;
                case -1008:
                    Log.e(TAG, "init audio failed");
                    break;
                // Any other code that carries a message is treated as a dropped stream. The latest
                // mUrl is applied first, which may be an address replaced by the heartbeat, and
                // then a retry loop is queued.
                default:
                    if (msg != null) {
                        Log.e(TAG, "推流断了！");
                        if (!TextUtils.isEmpty(mUrl)){
                            mStreamer.updateUrl(mUrl);
                        }
                        // 每3秒重试一次，直到页面处于前台且推流重新开始
                        if (!executorService.isShutdown()) {
                            executorService.submit(new Runnable() {
                                @Override
                                public void run() {
                                    // The loop sleeps before each attempt. While the screen is
                                    // paused, the && stops startStream from being called at all.
                                    // Example: a drop followed by 10 s in the background skips the
                                    // checks at 3, 6 and 9 s. The first real attempt comes at the
                                    // next 3-second tick after onResume. The loop ends only on a
                                    // successful start or an interrupt.
                                    boolean retrying = true;
                                    while (retrying) {
                                        try {
                                            Thread.sleep(3000);
                                            if (mAcitivityResumed && mStreamer.startStream()) {
                                                recording = true;
                                                retrying = false;
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                            // shutdownNow in onDestroy interrupts the sleep, which
                                            // lands here and ends the loop.
                                            break;
                                        }
                                    }
                                }
                            });
                        }
                    }

                    // Forwarding lets handleMessage show the lag image for the listed negative
                    // codes. When msg is null, handleMessage ignores the message because obj is
                    // null.
                    if (mHandler != null) {
                        mHandler.obtainMessage(what, msg).sendToTarget();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout and the permission request happen here. mStreamer, mHandler and the
        // views stay null until onRequestPermissionsResult runs, which is why onResume and onPause
        // check mStreamer for null.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_for_shower);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        checkPermissions();
    }

    /**
     * Builds the join request from the saved roomId, the user id and Init.sig. The reply is stored
     * in roomInfo, which initFragment and stopPush read later.
     */
    private void initRoomInfo() {
        StringBuffer buffer = new StringBuffer(URLConstant.JOINROOM);
        buffer.append("&RoomId=").append(MySpUtils.getInt(this, "roomId")).append("&UserId=")
                .append(MySpUtils.getInt(this, "id")).append("&sig=")
                .append(Init.sig);

        MyStringRequest request = new MyStringRequest(buffer.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("test", "看直播或者录像的json:" + s);
                // A reply after the screen was closed is dropped.
                if (isDestroyed()) {
                    return;
                }
                Gson gson = new Gson();
                roomInfo = gson.fromJson(s, RoomInfo.class);
                // Codes "ok" and "118" both count as joined. An empty or missing pullStreams list
                // sends the host to the end screen. The viewer figure there is the sum of real and
                // robot watchers, e.g. 40 + 10 gives "50". Otherwise the control overlay is added.
                if ("ok".equals(roomInfo.code) || "118".equals(roomInfo.code)) {
                    if (roomInfo.data.pullStreams == null || roomInfo.data.pullStreams.size() < 1) {
                        Intent in = new Intent(PushLiveActivity.this, AnchorEndActivity.class);
                        in.putExtra("isForViews", true);
                        in.putExtra("roomInfo", roomInfo.data);
                        in.putExtra("nickName", MySpUtils.getString(PushLiveActivity.this, "nickName"));
                        in.putExtra("viewers", "" + (roomInfo.data.watchCountTotal + roomInfo.data.watchRobotUserCount));
                        startActivity(in);
                        finish();
                    } else {
                        initFragment();
                    }
                } else {
                    // Any other code is only logged. No overlay is added, and the stream setup
                    // already done carries on.
                    Log.e("test", s);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure shows a toast only. The screen stays open without the overlay.
                ToastUtil.showToast("join failure");
            }
        });
        VolleySingleton.getVolleySingleton(this).addToRequestQueue(request);
    }

    private void checkPermissions() {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
        };
        // BaseActivity handles the request and returns the outcome through the two-array
        // onRequestPermissionsResult below.
        super.requestPermissions(permissions);
    }


    @Override
    protected void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        // The first denied permission shows its toast and finishes the screen, so no setup runs
        // unless both are granted.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (permissions[i].equals(Manifest.permission.CAMERA)) {
                    Toast.makeText(this, R.string.no_permission_camera, Toast.LENGTH_SHORT).show();
                } else if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                    Toast.makeText(this, R.string.no_permission_record_audio, Toast.LENGTH_SHORT).show();
                }
                finish();
                return;
            }
        }
        // initView must come before initKSYStream because the streamer setup uses mCameraPreview,
        // iv_lag and loading. initRoomInfo returns before its reply arrives.
        initView();
        initRoomInfo();
        initKSYStream();
    }

    /**
     * Clearing every pending callback first means repeated success messages, one after each
     * reconnect, leave one heartbeat chain instead of several. It also drops any status messages
     * still queued. The first beat runs 30 s later.
     */
    private void getHeart() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new HeartLink(), 30000);
    }

    /**
     * Opens the overlay in push mode. roomInfo.data is passed only when a join reply has been
     * parsed.
     */
    private void initFragment() {
        controllerFragment = new ControllerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("liveView", ControllerFragment.PUSH_LIVE);
        if (roomInfo != null) {
            bundle.putSerializable("roomInfo", roomInfo.data);
        }
        controllerFragment.setArguments(bundle);
        // A join reply that arrives while the screen is in the background still adds the overlay.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_root, controllerFragment).commitAllowingStateLoss();
    }

    private void initKSYStream() {
        KSYStreamerConfig.Builder builder = new KSYStreamerConfig.Builder();

        // Created here, on the thread running the permission callback, so messages are handled on
        // that thread's looper. It must exist before the streamer can report status.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages without an object are ignored, including forwarded drops whose msg was
                // null.
                if (msg != null && msg.obj != null) {
                    String description = msg.obj.toString();
                    switch (msg.what) {
                        // "Init done" starts streaming only when the start_auto extra was true.
                        // Otherwise nothing in this class calls startStream until a drop triggers
                        // a retry.
                        case 1000:
                            if (startAuto) {
                                mStreamer.startStream();
                            }
                            break;
                        // 推流或采集出错时显示卡顿提示
                        case -1010:
                        case -1009:
                        case -1008:
                        case -1007:
                        case -1006:
                        case -1004:
                        case -1003:
                        case -2001:
                            iv_lag.setVisibility(View.VISIBLE);
                            break;
                        // A successful start hides the lag image and the loading view and restarts
                        // the heartbeat. The isFirst guard keeps the camera switch to one time
                        // even across reconnects.
                        case 0:
                            iv_lag.setVisibility(View.INVISIBLE);
                            getHeart();
                            if (isFront&&isFirst) {
                                isFirst=false;
                                mStreamer.switchCamera();
                            }
                            loading.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        };

        // Without extras the builder keeps its defaults, no push address is set and startAuto
        // stays false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isFront = bundle.getBoolean("isFront", false);
            Glide.with(this)
                    .load(MySpUtils.getString(this, "headPic"))
                    .asBitmap()
                    .placeholder(R.drawable.bg_room_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The blurred head picture is scaled to the display height minus the
                            // status bar height, to fill the background behind the preview.
                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            int width = dm.heightPixels;
                            int height = dm.heightPixels;
                            //拿到高斯模糊的Bitmap
                            Bitmap bitmap = Bitmap.createScaledBitmap(MyUtils.doBlur(resource, 5, true), width, height - MyUtils.getStatusHeight(PushLiveActivity.this), true);
                            iv_headpicBg.setImageBitmap(bitmap);
                        }
                    });
            // An empty address is skipped. mUrl keeps the address so the drop handler and the
            // heartbeat can replace it.
            String url = bundle.getString(URL);
            if (!TextUtils.isEmpty(url)) {
                builder.setmUrl(url);
                mUrl = url;
            }
            // A frame rate of zero or less, or a missing one, leaves the builder's default in
            // place.
            int frameRate = bundle.getInt(FRAME_RATE, 0);
            if (frameRate > 0) {
                builder.setFrameRate(frameRate);
            }

            // The given bitrate becomes both the minimum and the starting value, and the maximum
            // is 5/4 of it in integer math. Example: 1000 gives a maximum of 1250, and 1001 gives
            // 1251.
            int videoBitrate = bundle.getInt(VIDEO_BITRATE, 0);
            if (videoBitrate > 0) {
                builder.setMaxAverageVideoBitrate(videoBitrate * 5/4);
                builder.setMinAverageVideoBitrate(videoBitrate);
                builder.setInitAverageVideoBitrate(videoBitrate);
            }
            builder.setAutoAdjustBitrate(false);
            int audioBitrate = bundle.getInt(AUDIO_BITRATE, 0);
            if (audioBitrate > 0) {
                builder.setAudioBitrate(audioBitrate);
            }
            // Passed through as given, including 0 when the extra is missing.
            int videoResolution = bundle.getInt(VIDEO_RESOLUTION, 0);
            builder.setVideoResolution(videoResolution);
            // Both startActivity overloads put the enum in, so this cast reads it back. A caller
            // that omits the extra passes null on to the builder.
            encode_method = (KSYStreamerConfig.ENCODE_METHOD) bundle.get(ENCDODE_METHOD);
            builder.setEncodeMethod(encode_method);
            builder.setSampleAudioRateInHz(44100);
            builder.setEnableStreamStatModule(true);
            // landscape is read here, but the builder is set to portrait and the screen is locked
            // to portrait below. Only showWaterMark reads the flag.
            landscape = bundle.getBoolean(LANDSCAPE, false);
            builder.setDefaultLandscape(false);
            //使用软编时，可使用此函数，变长硬编GOP时为变长
            builder.setIFrameInterval(1);
            builder.setIFrameIntervalSec(1);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            startAuto = bundle.getBoolean(START_ATUO, false);
            boolean isFrontCameraMirror = bundle.getBoolean(FRONT_CAMERA_MIRROR, false);
            builder.setFrontCameraMirror(isFrontCameraMirror);
            testSWFilterInterface = bundle.getBoolean(TEST_SW_FILTER, false);
            boolean focus_manual = bundle.getBoolean(MANUAL_FOCUS, false);
            builder.setManualFocus(focus_manual);
            printDebugInfo = bundle.getBoolean(SHOW_DEBUGINFO, false);
            builder.setIsSlightBeauty(true);
        }


        // Built only after the builder is filled. The preview view and the listeners are then
        // attached to this instance.
        mStreamer = new KSYStreamer(this);
        mStreamer.setConfig(builder.build());

        //开始预览
        mStreamer.setDisplayPreview(mCameraPreview);

        //error 监听器
        mStreamer.setOnStatusListener(mOnErrorListener);

        //录音数据监听器
        mStreamer.setOnAudioRawDataListener(mOnAudioRawDataListener);
        //开启debug模式，输出日志
        mStreamer.enableDebugLog(true);
        //设置静音推流
        mStreamer.setMuteAudio(mute_audio);
        //开启耳返功能
        mStreamer.setEnableEarMirror(earMirror);
        //美颜
        mStreamer.setBeautyFilter(19);
        //水印，水印会参考预览View的大小，按横屏和竖屏的比例来调整显示效果
        if (showWaterMark) {
        }
        //demo for SW_FILTER
        if (testSWFilterInterface) {
            // Installed only when the testSWFilterInterface extra is true. While recording, every
            // byte after the first width*height bytes of each frame is set to 128. For a 640x480
            // frame, the first 307200 bytes are kept.
            mStreamer.setOnPreviewFrameListener(new OnPreviewFrameListener() {
                @Override
                //使用软编时，可使用该函数处理预览帧数据
                public void onPreviewFrame(byte[] data, int width, int height, boolean isRecording) {
                    frameCount++;
                    if (isRecording) {
                        Arrays.fill(data, width * height, data.length, (byte) 128);
                    }
                    // Logs one frame in every 60 to keep the log small.
                    if (frameCount % 60 == 0) {
                        Log.e(TAG, "setOnPreviewFrameListener" + isRecording);
                    }
                }
            });
        }
    }


    /**
     * Setting the flag lets a waiting retry loop call startStream on its next 3-second tick.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mStreamer != null)
            mStreamer.onResume();
        mAcitivityResumed = true;
    }

    /**
     * Clearing the flag makes the retry loop skip its attempts until the screen resumes.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mStreamer != null)
            mStreamer.onPause();
        mAcitivityResumed = false;
    }

    /**
     * Back closes the overlay's emoji keyboard when it is open. Otherwise it asks to confirm
     * leaving. Returning true keeps the default back handling from closing the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (controllerFragment != null && controllerFragment.getBqmmKeyboardOpen().isChecked()) {
                    controllerFragment.hideKeyboard();
                } else {
                    alertToExit();
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * 关闭之前的确认弹框
     */
    public void alertToExit() {
        // Cancel and tapping outside only close the dialog. OK stops the stream, then hands off to
        // the end screen through stopPush.
        new AlertDialog.Builder(this)
                .setCancelable(true)
                .setMessage(R.string.liveroom_dialogtitle_sure_to_exit_room)
                .setNegativeButton(R.string.common_dialogbutton_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface arg0, final int arg1) {
                    }
                })
                .setPositiveButton(R.string.common_dialogbutton_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface arg0, final int arg1) {
                        mStreamer.stopStream(true);
                        recording = false;
                        stopPush();
                    }
                }).show();
    }

    /**
     * The portrait and landscape calls swap each pair of position and size values. The logo uses
     * 0.08/0.06 against 0.06/0.08 and 0.27/0.15 against 0.15/0.27. The time also shrinks from 0.4
     * to 0.25.
     */
    private void showWaterMark() {
        if (!landscape) {
            mStreamer.showWaterMarkLogo(mLogoPath, 0.08f, 0.06f,
                    0.27f, 0.15f, 0.8f);
            mStreamer.showWaterMarkTime(0.02f, 0.015f,
                    0.4f, Color.RED, 1.0f);
        } else {
            mStreamer.showWaterMarkLogo(mLogoPath, 0.06f, 0.08f,
                    0.15f, 0.27f, 0.8f);
            mStreamer.showWaterMarkTime(0.015f, 0.02f,
                    0.25f, Color.RED, 1.0f);
        }
    }


    /**
     * Starts the loading and lag frame animations at once. Both drawables must be
     * AnimationDrawable or the casts throw.
     */
    private void initView() {

        mCameraPreview = (GLSurfaceView) this.findViewById(R.id.camera_preview);
        fl_root = (FrameLayout) this.findViewById(R.id.fl_root);
        iv_lag = (ImageView) this.findViewById(R.id.iv_lag);
        loading = this.findViewById(R.id.loading);
        ImageView iv_loading_all = (ImageView) findViewById(R.id.iv_loading_all);
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading_all.getDrawable();
        animationDrawable.start();
        iv_headpicBg = (ImageView) this.findViewById(R.id.iv_headpic);
        AnimationDrawable lagDrawable = (AnimationDrawable) iv_lag.getDrawable();
        lagDrawable.start();
    }

    private long lastClickTime = 0;

    /**
     * Taps less than a second apart are ignored. Example: taps at 0 ms and 600 ms switch the
     * camera once, and a tap at 1200 ms switches it again.
     */
    public void switchCamera() {
        long currtTime = System.currentTimeMillis();
        if (currtTime - lastClickTime < 1000) {
            return;
        }
        lastClickTime = currtTime;

        mStreamer.switchCamera();
    }


    /**
     * shutdownNow interrupts a sleeping retry loop. Removing all callbacks ends the heartbeat
     * chain. Nulling mHandler makes the null-checked status branches skip their messages.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mStreamer != null)
            mStreamer.onDestroy();

        executorService.shutdownNow();

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Its own flag is never set, so the result is exactly what clearBackoff returns.
     */
    private boolean clearState() {
        boolean anyClicked = false;

        return clearBackoff() || anyClicked;
    }

    /**
     * Clears the selected state of mDeleteView and reports whether it was selected.
     */
    private boolean clearBackoff() {
        boolean anyClicked = false;

        if (mDeleteView.isSelected()) {
            mDeleteView.setSelected(false);
            anyClicked = true;
        }
        return anyClicked;
    }

    /**
     * Opens the end screen, adding share content only when a join reply was parsed. It then leaves
     * the chat room through the overlay, if there is one, and finishes.
     */
    public void stopPush() {
        Intent in = new Intent(this, AnchorEndActivity.class);
        in.putExtra("isForViews", false);
        if (roomInfo != null) {
            in.putExtra("shareContent", roomInfo.data.shareWebPage.talentShare);
        }
        startActivity(in);
        if (controllerFragment != null) {
            controllerFragment .leaveRongYunRoom();
        }
        finish();
    }

    private int frameCount;


    /**
     * Called on the timer thread. It only fills mDebugInfo, and the timer shows the text on the UI
     * thread.
     */
    private void updateDebugInfo() {
        if (mStreamer != null) {
            mDebugInfo = String.format("RtmpHostIP()=%s DroppedFrameCount()=%d \n ConnectTime()=%d DnsParseTime()=%d \n" +
                            " UploadedKB()=%d EncodedFrames()=%d \n" +
                            "CurrentBitrate=%f Version()=%s",
                    mStreamer.getRtmpHostIP(),
                    mStreamer.getDroppedFrameCount(),
                    mStreamer.getConnectTime(),
                    mStreamer.getDnsParseTime(),
                    mStreamer.getUploadedKBytes(),
                    mStreamer.getEncodedFrames(),
                    mStreamer.getCurrentBitrate(),
                    mStreamer.getVersion()
            );
        }
    }

    /**
     * Only when debug info was requested, and only once, because an existing timer is kept. The
     * first update comes after 100 ms and then every 2 s.
     */
    private void beginInfoUploadTimer() {
        if (printDebugInfo) {
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        updateDebugInfo();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDebugInfoTextView.setText(mDebugInfo);
                            }
                        });
                    }
                }, 100, 2000);
            }
        }
    }

    /**
     * Each run sends one heartbeat and reschedules itself. The chain ends only when mHandler's
     * callbacks are removed in getHeart or onDestroy.
     */
    private class HeartLink implements Runnable {
        @Override
        public void run() {
            StringBuffer buffer = new StringBuffer(URLConstant.HEARTBEATLINK);
            buffer.append("&Guid=").append(MySpUtils.getString(PushLiveActivity.this, "guid")).append("&RoomId=")
                    .append(MySpUtils.getInt(PushLiveActivity.this, "roomId") + "")
                    .append("&sig=").append(Init.sig);
            MyStringRequest request = new MyStringRequest(buffer.toString(), new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    PushHeartLink heartLink = gson.fromJson(s, PushHeartLink.class);
                    // Code "116" ends the activity; "ok" takes the first entry of data as the new
                    // push address.
                    if("116".equals(heartLink.code)){
                        MyUtils.getShortToastByString(PushLiveActivity.this, "server error: room timeout");
                        finish();
                    }else if ("ok".equals(heartLink.code)){
                        Log.e("test", "心跳:" + mUrl);
                        // The new address is not applied to the running stream here. The drop
                        // handler applies it on the next reconnect.
                        mUrl = heartLink.data.get(0).url;
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
            request.setTag("heart");
            VolleySingleton.getVolleySingleton(PushLiveActivity.this).addToRequestQueue(request);
            // Rescheduled as soon as the request is queued, not when the reply arrives, so failed
            // requests do not stop the 30-second cycle.
            mHandler.postDelayed(this, 30000);
        }
    }
}
