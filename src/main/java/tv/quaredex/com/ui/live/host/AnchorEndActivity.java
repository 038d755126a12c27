/*
 * Shows the closing screen after a live broadcast or a replay ends, in one of two modes picked by
 * the "isForViews" extra. onCreate reads the intent extras, chooses the avatar source, binds
 * views, then calls initData, which either reports the broadcaster's state to the server and shows
 * the returned stats, or fetches recommended rooms and offers a follow button. The avatar is also
 * loaded, blurred and scaled as the page background. onClick handles sharing, following, going
 * home and opening a recommended room; the last two recommendation actions rely on bean and list,
 * which only the recommendation response fills.
 */
package tv.quaredex.com.ui.live.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.MyStringRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quaredex.tv.Init;
import com.quaredex.tv.R;
import com.quaredex.tv.security.DesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.quaredex.com.bean.FinishInfo;
import tv.quaredex.com.bean.RecommendBean;
import tv.quaredex.com.bean.RoomInfo;
import tv.quaredex.com.constant.URLConstant;
import tv.quaredex.com.ui.home.HomeActivity;
import tv.quaredex.com.ui.live.audience.NEVideoActivityForAudience;
import tv.quaredex.com.ui.live.audience.NEVideoActivityForVideo;
import tv.quaredex.com.utils.GlideCircleTransform;
import tv.quaredex.com.utils.MySpUtils;
import tv.quaredex.com.utils.MyUtils;
import tv.quaredex.com.utils.ShareUtils;
import tv.quaredex.com.utils.VolleySingleton;

/**
 * 直播或点播结束
 */
public class AnchorEndActivity extends Activity implements View.OnClickListener {

    private ImageView iv_bg, iv_follow,civ_headpic;
    private TextView tv_username, tv_viewers, tv_level,tv_follow;
    private TextView tv_home;
    private FrameLayout fl_center;
    private ImageView iv_facebook, iv_twitter, iv_line, iv_more;
    private String headPic;
    /**
     * True for a replay viewer, false for the broadcaster whose live show just ended; it picks the
     * branch in initData, the avatar source and the share text.
     */
    private boolean isForViews = false;// 是否是点播
    /**
     * Room passed in by the caller; viewer mode reads its fields without a null check, so callers
     * in that mode are expected to supply it.
     */
    private RoomInfo.DataBean roomInfo;
    private ImageView iv_live1,iv_live2;
    private RelativeLayout rl_end_interest;
    private Gson gson = new Gson();
    private int i = 0;
    /**
     * Parsed recommendation response; it stays null until that response arrives, and onClick uses
     * it as the signal that following and opening a recommendation are allowed.
     */
    private RecommendBean bean;
    private ImageView iv_islive1;
    private ImageView iv_islive2;
    private String nickName;
    private String viewers;
    /**
     * Recommended rooms with the current room removed, built by fillView(RecommendBean); the tile
     * click handlers index into it.
     */
    private List<RecommendBean.PopularizedRoomBean> list;
    /**
     * Share text for the broadcaster mode; when the intent exists but has no such extra,
     * getStringExtra returns null and replaces this empty default.
     */
    private String shareContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_anchorend);
        Intent intent = getIntent();
        if (intent != null) {
            isForViews = intent.getBooleanExtra("isForViews", false);
            roomInfo = (RoomInfo.DataBean) intent.getSerializableExtra("roomInfo");
            nickName = intent.getStringExtra("nickName");
            viewers = intent.getStringExtra("viewers");
            shareContent = intent.getStringExtra("shareContent");
        }

        // The broadcaster mode shows the avatar saved in preferences, while viewer mode replaces
        // it with the room picture, so roomInfo must be non-null when isForViews is true.
        headPic = MySpUtils.getString(AnchorEndActivity.this, "headPic");
        // 点播
        if (isForViews) {
            headPic = roomInfo.roomPic;
        }
        // initView must run before initData, because initData writes straight into the views that
        // initView looks up.
        initView();
        initData();
        // Glide delivers the bitmap to a SimpleTarget rather than a view, so the blurred copy can
        // be made and set on iv_bg by hand once loading finishes.
        Glide.with(AnchorEndActivity.this).load(headPic).asBitmap().placeholder(R.drawable.bg_room_default).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The bitmap is scaled to the display height in both directions, minus the status
                // bar for the height; for example a 1920-pixel-high display with a 72-pixel status
                // bar gives a 1920 by 1848 bitmap.
                int width = dm.heightPixels;
                // 设置高斯模糊图片

                Bitmap bitmap = Bitmap.createScaledBitmap(MyUtils.doBlur(resource, 5, true), width, width - MyUtils.getStatusHeight(AnchorEndActivity.this), true);
                iv_bg.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Fills the header and the center area for the current mode; both network calls are
     * asynchronous, so the center content and viewer count appear only when their responses
     * arrive.
     */
    private void initData() {
        if (!isForViews) {
            // 头像
            Glide.with(AnchorEndActivity.this).load(headPic)
                    .transform(new GlideCircleTransform(AnchorEndActivity.this))
                    .placeholder(R.drawable.bg_headpic_loading)
                    .into(civ_headpic);
            // 昵称
            tv_username.setText(MySpUtils.getString(AnchorEndActivity.this, "nickName"));
            // 等级
            tv_level.setText("Lv" + MySpUtils.getInt(AnchorEndActivity.this, "level"));
            // 等级颜色
            MyUtils.setColor(tv_level, MySpUtils.getInt(AnchorEndActivity.this, "level"));
            // The broadcaster is looking at their own room, so the follow label is hidden.
            tv_follow.setVisibility(View.INVISIBLE);
            // 主播统计数据
            StringBuffer urlSb = new StringBuffer(URLConstant.CHANGELIVESTATE);
            urlSb.append("&sig=").append(Init.sig);
            urlSb.append("&UserId=").append(MySpUtils.getInt(AnchorEndActivity.this, "id"));
            urlSb.append("&RoomId=").append(MySpUtils.getInt(AnchorEndActivity.this, "roomId"));
            urlSb.append("&ToState=").append(2);
            Log.e("test", urlSb.toString());
            StringRequest request = new StringRequest(urlSb.toString(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("test", DesUtil.decode(response, false));
                    // The body is DES-decoded before JSON parsing. The stats view is added only
                    // when the code is "ok" and data is present; on failure, an empty body or one
                    // that is not JSON, the center area stays empty.
                    FinishInfo info;
                    try {
                        info = gson.fromJson(DesUtil.decode(response, false), FinishInfo.class);
                    } catch (JsonParseException e) {
                        return;
                    }
                    if (info != null && "ok".equals(info.code) && info.data != null) {
                        fillView(info);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            VolleySingleton.getVolleySingleton(AnchorEndActivity.this).addToRequestQueue(request);
            // The follow row is hidden in this mode because there is no other host to follow.
            rl_end_interest.setVisibility(View.GONE);
        } else {
            // The recommendation layout is added to the center area right away, so
            // fillView(RecommendBean) can later fill the tile images it holds; the tiles get click
            // listeners only after that.
            View view = View.inflate(this,R.layout.layout_for_recommend,null);
            iv_live1 = (ImageView) view.findViewById(R.id.iv_live1);
            iv_live2 = (ImageView) view.findViewById(R.id.iv_live2);

            iv_islive1 = (ImageView) view.findViewById(R.id.iv_islive1);
            iv_islive2 = (ImageView) view.findViewById(R.id.iv_islive2);

            fl_center.addView(view);
            // 推荐主播
            if (roomInfo != null) {
                // The recommendation list is fetched per room, using the current room id in the
                // file name.
                StringBuffer urlSb = new StringBuffer("http://cloud.example/static/v1/info/endLiveList_");
                urlSb.append(roomInfo.roomId).append(".json");
                MyStringRequest request = new MyStringRequest(urlSb.toString(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // bean stays null until this response arrives, or when it is empty or not
                        // JSON. Following and opening a recommendation both check bean, so taps
                        // before then do nothing.
                        try {
                            bean = gson.fromJson(response, RecommendBean.class);
                        } catch (JsonParseException e) {
                            return;
                        }
                        if (bean == null) {
                            return;
                        }
                        // 底部数据
                        tv_viewers.setText(bean.whenLiveTotalUsers + "");
                        fillView(bean);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
                VolleySingleton.getVolleySingleton(AnchorEndActivity.this).addToRequestQueue(request);
            }
            // 昵称
            if (!TextUtils.isEmpty(nickName)) {
                tv_username.setText(nickName);
            } else {
                tv_username.setText("" + roomInfo.roomName);
            }

            // 头像
            Glide.with(AnchorEndActivity.this).load(roomInfo.roomPic)
                    .transform(new GlideCircleTransform(AnchorEndActivity.this))
                    .placeholder(R.drawable.bg_headpic_loading)
                    .into(civ_headpic);
            // 等级
            tv_level.setText("Lv" + roomInfo.level);
            // 等级颜色
            MyUtils.setColor(tv_level, roomInfo.level);
            // 已经关注直播
            if (MySpUtils.getBoolean(AnchorEndActivity.this, "isLogin")) {
                if (roomInfo != null && roomInfo.userHasFansRoom) {
                    rl_end_interest.setVisibility(View.GONE);
                } else{
                    rl_end_interest.setVisibility(View.VISIBLE);
                }
            } else {
                rl_end_interest.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Badge drawn on a recommendation tile whose liveType is 1; every other liveType gets the
     * video badge.
     */
    private  static final int LIVE_BADGE = R.drawable.home_live;

    /**
     * 推荐主播，排除当前直播间
     *
     * @param recommendBean
     */
    private void fillView(RecommendBean recommendBean) {
        if (recommendBean.popularizedRoom != null && recommendBean.popularizedRoom.size() != 0) {
        list = new ArrayList<RecommendBean.PopularizedRoomBean>();
        for (RecommendBean.PopularizedRoomBean roomBean:recommendBean.popularizedRoom){
            if (roomBean.roomId != roomInfo.roomId){
                list.add(roomBean);
            }
        }

            //生成两个图片

                int size = list.size();
            if (size == 0) {
                return;
            }
            // With only one recommendation left, the same room fills both tiles, and both tiles
            // then open that room.
            if (size == 1 ){
                RecommendBean.PopularizedRoomBean roomBean = list.get(0);
                //图片
                    Glide.with(AnchorEndActivity.this).load(roomBean.roomPic).placeholder(R.drawable.list_default).into(iv_live1);
                    Glide.with(AnchorEndActivity.this).load(roomBean.roomPic).placeholder(R.drawable.list_default).into(iv_live2);
                //左右页相识的
                if (roomBean.liveType == 1 ) {//直播
                    iv_islive1.setImageResource(LIVE_BADGE);
                    iv_islive2.setImageResource(LIVE_BADGE);
                }else {
                    iv_islive1.setImageResource(R.drawable.home_video);
                    iv_islive2.setImageResource(R.drawable.home_video);
                }

            }else {
                // Two or more recommendations: only the first two are shown and any further ones
                // are ignored.
                RecommendBean.PopularizedRoomBean roomBean1 = list.get(0);
                RecommendBean.PopularizedRoomBean roomBean2 = list.get(1);
                //图片
                Glide.with(AnchorEndActivity.this).load(roomBean1.roomPic).into(iv_live1);
                Glide.with(AnchorEndActivity.this).load(roomBean2.roomPic).into(iv_live2);
                //设置是否是直播
                iv_islive1.setImageResource(roomBean1.liveType == 1 ? LIVE_BADGE:R.drawable.home_video);
                iv_islive2.setImageResource(roomBean2.liveType == 1 ? LIVE_BADGE:R.drawable.home_video);
            }

            // Listeners are attached only here, after list holds at least one room, which keeps
            // list.get(0) in onClick within range.
            iv_live1.setOnClickListener(this);
            iv_live2.setOnClickListener(this);
        }
    }

    /**
     * 主播统计
     *
     * @param info
     */
    private void fillView(FinishInfo info) {
        View view = View.inflate(AnchorEndActivity.this, R.layout.layout_for_infos, null);
        TextView tv_newticket = (TextView) view.findViewById(R.id.tv_newticket);
        TextView tv_likes = (TextView) view.findViewById(R.id.tv_likes);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        // Appending "" turns the value into a String, so setText takes it as text; a plain int
        // passed to setText would be read as a string resource id.
        tv_newticket.setText(info.data.vimiTicket + "");
        tv_likes.setText(info.data.receiveLoveNumber + "");
        tv_time.setText(info.data.currentDayLiveTimes);
        fl_center.addView(view);
        //底部数据
        tv_viewers.setText(info.data.totalUsers + "");

    }

    /**
     * 实例化View
     */
    private void initView() {
        civ_headpic = (ImageView) findViewById(R.id.civ_headpic);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_viewers = (TextView) findViewById(R.id.tv_viewers);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_follow = (TextView) findViewById(R.id.tv_follow);

        tv_home = (TextView) findViewById(R.id.tv_home);
        fl_center = (FrameLayout) findViewById(R.id.fl_center);
        iv_facebook = (ImageView) findViewById(R.id.iv_facebook);
        iv_twitter = (ImageView) findViewById(R.id.iv_twitter);
        iv_line = (ImageView) findViewById(R.id.iv_line);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        iv_follow = (ImageView) findViewById(R.id.iv_follow);
        rl_end_interest = (RelativeLayout) findViewById(R.id.rl_end_interest);
        iv_facebook.setOnClickListener(this);
        iv_twitter.setOnClickListener(this);
        iv_line.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        rl_end_interest.setOnClickListener(this);
        tv_home.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_facebook:
                // Each share button sends the room's public share page in viewer mode and the
                // shareContent extra in broadcaster mode.
                if (isForViews) {
                    ShareUtils.shareToFacebook(AnchorEndActivity.this, roomInfo.shareWebPage.publicShare);
                } else {
                    ShareUtils.shareToFacebook(AnchorEndActivity.this, shareContent);
                }
                break;
            case R.id.iv_twitter:
                if (isForViews) {
                    ShareUtils.shareToTwitter(AnchorEndActivity.this, roomInfo.shareWebPage.publicShare);
                } else {
                    ShareUtils.shareToTwitter(AnchorEndActivity.this, shareContent);
                }
                break;
            case R.id.iv_line:
                if (isForViews) {
                    ShareUtils.shareToLine(AnchorEndActivity.this, roomInfo.shareWebPage.publicShare);
                } else {
                    ShareUtils.shareToLine(AnchorEndActivity.this, shareContent);
                }
                break;
            case R.id.iv_more:
                if (isForViews) {
                    ShareUtils.shareToNativeApp(AnchorEndActivity.this, roomInfo.shareWebPage.publicShare);
                } else {
                    ShareUtils.shareToNativeApp(AnchorEndActivity.this, shareContent);
                }
                break;
            case R.id.rl_end_interest:
                // Following waits until the recommendation response has set bean; taps before that
                // do nothing.
                if (bean != null) {
                    followAnchor();
                }
                break;
            case R.id.tv_home:
                Intent intent = new Intent(AnchorEndActivity.this, HomeActivity.class);
                // Tells HomeActivity it was opened from this end screen; finish then removes this
                // screen from the back stack.
                intent.putExtra("isFromEnd", 1);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_live1:
                if (bean != null && roomInfo != null) {
                    // Rooms with liveType 1 open the live audience player and all others open the
                    // replay player; both get isForViews true and the room's id, name, host id and
                    // picture.
                    RecommendBean.PopularizedRoomBean reconmmend = list.get(0);
                    Intent playerIntent;
                    if (reconmmend.liveType == 1) {
                        playerIntent = new Intent(AnchorEndActivity.this, NEVideoActivityForAudience.class);
                    } else {
                        playerIntent = new Intent(AnchorEndActivity.this, NEVideoActivityForVideo.class);
                    }
                    playerIntent.putExtra("roomId", reconmmend.roomId);
                    playerIntent.putExtra("isForViews", true);
                    playerIntent.putExtra("anchorName", reconmmend.nickName);
                    playerIntent.putExtra("userId", reconmmend.showerId);
                    playerIntent.putExtra("headPic", reconmmend.roomPic);
                    startActivity(playerIntent);
                    finish();
                }
                break;
            case R.id.iv_live2:
                if (bean != null && roomInfo != null) {
                    RecommendBean.PopularizedRoomBean reconmmend;

                    // With a single recommendation the second tile mirrors the first, matching how
                    // fillView filled both tiles from list.get(0).
                    if (list.size() == 1) {
                        reconmmend = list.get(0);
                    }else {
                        reconmmend = list.get(1);
                    }

                    Intent playerIntent;
                    if (reconmmend.liveType == 1) {
                        playerIntent = new Intent(AnchorEndActivity.this, NEVideoActivityForAudience.class);
                    } else {
                        playerIntent = new Intent(AnchorEndActivity.this, NEVideoActivityForVideo.class);
                    }
                    playerIntent.putExtra("isForViews", true);// 是点播
                    playerIntent.putExtra("roomId", reconmmend.roomId);
                    playerIntent.putExtra("anchorName", reconmmend.nickName);
                    playerIntent.putExtra("userId", reconmmend.showerId);
                    playerIntent.putExtra("headPic", reconmmend.roomPic);
                    startActivity(playerIntent);
                    finish();

                }
                break;
        }
    }

    /**
     * 关注主播
     */
    private void followAnchor() {
        StringBuffer urlSb = new StringBuffer(URLConstant.FANROOM);
        urlSb.append("&UserId=").append(MySpUtils.getInt(AnchorEndActivity.this, "id"));
        urlSb.append("&RoomId=").append(roomInfo.roomId);
        urlSb.append("&Oper=").append(1);
        urlSb.append("&sig=").append(Init.sig);
        MyStringRequest request = new MyStringRequest(urlSb.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // get returns an Object, so equals on the literal works when the code is a
                    // string and is false for any other type.
                    if ("ok".equals(jsonObject.get("code"))) {
                        tv_follow.setVisibility(View.GONE);
                        iv_follow.setVisibility(View.VISIBLE);
                    } else if ("131".equals(jsonObject.get("code"))) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleySingleton.getVolleySingleton(AnchorEndActivity.this).addToRequestQueue(request);
    }
}
