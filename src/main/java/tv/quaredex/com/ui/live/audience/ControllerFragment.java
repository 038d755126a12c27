/*
 * Drives the overlay drawn over a live video stream, for both the broadcaster (PUSH_LIVE) and a
 * viewer (PULL_LIVE). It covers the anchor header, viewer avatars, chat list, emoji keyboard,
 * floating hearts, gifts, sharing, following and the contribution ranking. onCreateView reads the
 * arguments, joins the chat room through mRongImChat, builds the views and then starts the first
 * HTTP requests. Their Volley callbacks decode the response with DesUtil and fill lists shared
 * with adapters: propList, msgList and onLineWatcherList. Chat-room events arrive through the
 * listener callbacks, are appended to msgList and queued on giftManger for animation. Gift and
 * heart sends are batched: each tap raises sendGiftCount and restarts a 3-second GiftCount, whose
 * finish sends one request for the whole batch, while a repeating two-minute StartCount tops up
 * the heart allowance.
 */
package tv.quaredex.com.ui.live.audience;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melink.bqmmsdk.bean.Emoji;
import com.melink.bqmmsdk.sdk.BQMM;
import com.melink.bqmmsdk.sdk.IBqmmSendMessageListener;
import com.melink.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.melink.bqmmsdk.ui.keyboard.IBQMMUnicodeEmojiProvider;
import com.melink.bqmmsdk.widget.BQMMEditView;
import com.melink.bqmmsdk.widget.BQMMSendButton;
import com.quaredex.tv.Init;
import com.quaredex.tv.R;
import com.quaredex.tv.security.DesUtil;
import com.quaredex.tv.ui.UserCharge;
import com.quaredex.tv.views.Message;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.quaredex.com.adapter.ChatMsgListAdapter;
import tv.quaredex.com.adapter.EmoViewPagerAdapter;
import tv.quaredex.com.adapter.GvCollectAdapter;
import tv.quaredex.com.adapter.HorizontalHeadPicAdapter;
import tv.quaredex.com.adapter.RankListAdatper;
import tv.quaredex.com.adapter.RankListNormal;
import tv.quaredex.com.adapter.RankListSecont;
import tv.quaredex.com.adapter.RankListThird;
import tv.quaredex.com.adapter.RankListTop;
import tv.quaredex.com.bean.NoticeList;
import tv.quaredex.com.bean.Prop;
import tv.quaredex.com.bean.RankList;
import tv.quaredex.com.bean.RoomInfo;
import tv.quaredex.com.bean.TicketUser;
import tv.quaredex.com.bean.UserInfo;
import tv.quaredex.com.constant.URLConstant;
import tv.quaredex.com.emoji.UnicodeToEmoji;
import tv.quaredex.com.im.MRongImChat;
import tv.quaredex.com.livingrefreshgift.GiftShowManager;
import tv.quaredex.com.livingrefreshgift.GiftVo;
import tv.quaredex.com.ui.home.HomeActivity;
import tv.quaredex.com.ui.live.host.AnchorEndActivity;
import tv.quaredex.com.ui.live.host.PushLiveActivity;
import tv.quaredex.com.ui.login.ThirdLoginActivity;
import tv.quaredex.com.utils.GlideCircleTransform;
import tv.quaredex.com.utils.MySpUtils;
import tv.quaredex.com.utils.ScreenUtils;
import tv.quaredex.com.utils.ShareUtils;
import tv.quaredex.com.utils.ToastUtil;
import tv.quaredex.com.utils.VolleySingleton;
import tv.quaredex.com.widget.BasePopupWindow;
import tv.quaredex.com.widget.PeriscopeLayout;

/**
 * Receives chat-room events through MyRongyunMessageListener and watches its own root layout
 * through onLayoutChange to tell when the soft keyboard closes. A single onClick serves the
 * buttons of the main layout and also those inside the user, share and gift popups, which register
 * this fragment as their listener.
 */
public class ControllerFragment extends Fragment implements MRongImChat.MyRongyunMessageListener, View.OnLayoutChangeListener, View.OnClickListener {
    public static final String ARG_ANCHOR_NAME = "anchorName";
    public static final String ARG_LIVE_VIEW = "liveView";
    public static final String ARG_ROOM_INFO = "roomInfo";
    /**
     * Broadcaster mode: the header shows the user's own stored profile, the camera-switch button
     * is shown, the gift and follow buttons are hidden, and back goes through
     * PushLiveActivity.alertToExit instead of finishing.
     */
    public final static int PUSH_LIVE = 0x1;
    /**
     * Viewer mode, and the value initData falls back to when ARG_LIVE_VIEW is absent. Only this
     * mode builds the gift popup, starts the heart timer, refreshes the coin balance and sends
     * praise on taps.
     */
    public final static int PULL_LIVE = 0x2;

    private View view;
    private ListView lv_chat;
    private Context context;

    private LinearLayout ll_anchor_info;//主播信息
    private ImageView iv_video_anchor_headpic;//主播头像
    private TextView tv_video_people_count;//观看人数
    private TextView tv_video_anchor_name;//主播昵称
    private TextView tv_video_room_ticket;//房间门票
    private ImageView iv_fan_anchor;//加关注
    private ImageView iv_video_back;//退出按钮
    private ImageView iv_popup_chatview;//弹出聊天内容框
    private ImageView iv_viewer_gift;//观众送礼按钮
    private ImageView iv_viewer_share;//观众分享
    private ImageView iv_viewer_shot_cut;//翻转摄像头
    private View video_bottom;
    private RecyclerView rv_head_video;//头像
    private LinearLayout ll_video_top;
    private PeriscopeLayout periscopeLayout;//爱心
    private CheckBox cb_switch_resolution;
    private LinearLayout ll_chatview; //聊天窗口

    //messageEdittext和发送按钮
    private BQMMSendButton bqmmSend;
    private CheckBox bqmmKeyboardOpen;
    private BQMMKeyboard bqmmKeyboard;
    private BQMMEditView bqmmEditView;

    private ChatMsgListAdapter chatMsgListAdapter;
    private BQMM bqmmsdk;

    private ImageView iv_user_interest;
    private TextView tv_popup_level;
    private TextView tv_popup_sign;
    private TextView tv_popup_name;
    private ImageView iv_popup_headpic;
    private TextView tv_user_interest;//+关注
    private RelativeLayout rl_user_interest;//添加关注和已关注状态
    private TextView tv_user_popup_fans;
    private TextView tv_user_popup_attention;
    private TextView tv_user_popup_ticket;
    private TextView tv_user_popup_coin;
    private ImageView iv_user_report;//举报
    private TextView tv_id;
    private LinearLayout ll_video_ticket;
    private AlertDialog rechargeDialog;//充值对话框
    private HorizontalHeadPicAdapter watcherAdapter;
    private View ticketView;
    private RecyclerView rc_contribution;
    private RankListAdatper rankListAdatper;
    /**
     * Pages of the gift ViewPager, one view per getGiftGridView call; vpCollectAdapter reads this
     * same list, so it must be notified after it changes.
     */
    private List<View> views = new ArrayList<>();
    /**
     * Grid adapters in page order, so index 0 is the first page, whose first cell is the heart.
     * The send, timer and network code read get(0) for the heart state, which is only safe once
     * getGiftList has built the pages.
     */
    private List<GvCollectAdapter> gvAdapterList = new ArrayList<>();
    /**
     * Backing list of chatMsgListAdapter; every chat callback appends here and then notifies the
     * adapter.
     */
    private List<Message> msgList = new ArrayList<>();
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * Next page number for contribution load-more; reset to 1 when page 0 arrives and advanced
     * once per non-empty page.
     */
    private int ticketPopUpNum = 1;//ticket列表的页码
    /**
     * True while the chat list shows its last row; new messages scroll the list only then, so a
     * user reading older lines is not pulled down.
     */
    private boolean isCanScroll;
    private int SCREEN_HEIGHT = 0;// 屏幕高度
    /**
     * A third of the screen height; onLayoutChange treats a layout growth larger than this as the
     * soft keyboard closing.
     */
    private int keyHeight = 0; // 键盘的高度
    private boolean isSetByHand = true;// 键盘是手动弹出（true:聊天框、键盘切换问题）还是其他控件弹出（false：其他控件:点赞、发送按钮）
    private Gson gson = new Gson();
    /**
     * Heart allowance shared with the first grid adapter via setHeart: heartNum is the count the
     * user can send, countDown the seconds StartCount shows until the next refresh.
     */
    private GvCollectAdapter.Heart heart = new GvCollectAdapter.Heart();
    /**
     * Gift catalogue, filled by getGiftList and shared by reference with ChatMsgListAdapter and
     * GiftShowManager; the prop whose isClick() is true is the one a send applies to.
     */
    private List<Prop> propList = new ArrayList<>();
    private List<UserInfo.DataBean> onLineWatcherList = new ArrayList<>();
    private LinearLayout giftCon;
    private GiftShowManager giftManger;
    /**
     * Appended to every request URL built in this fragment as the sig parameter.
     */
    private String sig = Init.sig;
    /**
     * Guards cheerUp so only one praise request is in flight; cleared on every response path.
     */
    private boolean isLoading = false;
    /**
     * True while a contribution page request is running; load-more and the ticket button skip a
     * new request until it is cleared.
     */
    private boolean isLoadingMore = false;
    /**
     * Set when a contribution page comes back empty, stopping further load-more requests until
     * page 0 is requested again.
     */
    private boolean stopLoadMore = false;
    private BasePopupWindow loginPop;
    private EmoViewPagerAdapter vpCollectAdapter;
    private String guid;
    private TextView tv_my_money;//我的金币
    private TextView tv_send_gift_left;//发送礼物字样
    private TextView tv_send_gift_right;//发送礼物字样
    LinearLayout ll_head_for_video;
    private LinearLayout ll_video_recharge;//人气充值入口
    private LinearLayout ll_send_gift;//发送礼物或点赞

    private StartCount myCount;
    private GiftCount giftCount;//点赞或礼物省略号计时
    /**
     * True while a gift or heart batch is pending; the grid click handler refuses to change the
     * selection until sendLove or costProp clears it.
     */
    boolean hasSelected;
    private String imGroupId;
    private String shareContent;

    /**
     * Set once a praise request succeeds, so each fragment instance sends at most one successful
     * praise.
     */
    private boolean isCheerUp;

    private MRongImChat mRongImChat;
    private int liveView;
    private RoomInfo.DataBean roomInfo;
    private UserInfo.DataBean userInfo;
    private String anchorName;
    private int userId;

    private BasePopupWindow userInfoPop;
    private BasePopupWindow sharePopup;

    private BasePopupWindow giftPop;

    private BasePopupWindow ticketPopup;

    Handler handler = new Handler();

    /**
     * Reposts itself before adding a heart, giving one floating heart every 5 seconds after the
     * first run 400 ms past initView; onDestroyView removes it to end the loop.
     */
    Runnable heartRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 5000);
            periscopeLayout.addHeart();
        }
    };

    /**
     * Last non-zero online count from the chat room, passed to the end screen as the viewer total.
     */
    private int onlineUser;
    /**
     * Set after the first HTTP viewer list loads; until then, in viewer mode, chat-room user-list
     * updates are ignored.
     */
    private boolean hasLoadOnlineWatcher;
    /**
     * Re-reads the stored user id when the update broadcast arrives, so requests sent after a
     * login use the new id.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            userId = MySpUtils.getInt(context, "id");
        }
    };
    /**
     * Taps counted in the current batch; GiftCount.onFinish sends this number, and each success or
     * failure path resets it to 0.
     */
    private int sendGiftCount;


    /**
     * Set when the emoji toggle is checked while the soft keyboard is up; onLayoutChange opens the
     * emoji keyboard once the soft keyboard has closed.
     */
    private boolean isBqmmKeyboardPending = false;
    /**
     * Backing list of rankListAdatper; cleared when page 0 arrives and when the ticket popup is
     * dismissed.
     */
    private List<RankList.DataBean.ItemsBean> contributionList = new ArrayList<>();
    private ImageView iv_empty;

    /**
     * Order matters: initData must run before initView, which reads liveView and roomInfo.
     * requestNet must come last, because its callbacks use watcherAdapter, giftManger,
     * chatMsgListAdapter and vpCollectAdapter, which initView creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_for_video, null);
        context = getActivity();

        // Paired with the unregisterReceiver call in onDestroyView; registering again without that
        // would leak the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.golomee.live.update");
        context.registerReceiver(receiver, intentFilter);

        initData();
        initView(view);
        requestNet();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onLayoutChange is how this fragment learns that the soft keyboard closed, so the chat
        // bar and emoji keyboard depend on this registration.
        view.addOnLayoutChangeListener(this);
        hideSoftInput(bqmmEditView);

        // Re-reads the stored coin balance so the gift popup reflects a recharge done in
        // UserCharge, which this fragment launches.
        if (liveView == PULL_LIVE) {
            tv_my_money.setText((int) MySpUtils.getFloat(context, "money") + "");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unchecking the toggle first runs its listener, which closes the keyboards, before both
        // are hidden again here.
        bqmmKeyboardOpen.setChecked(false);
        hideBqmmKeyboard();
        hideSoftInput(bqmmEditView);
    }

    /**
     * Releases everything started in initData and initView: the receiver, the self-reposting heart
     * runnable, both countdown timers and the gift animation manager.
     */
    @Override
    public void onDestroyView() {
        context.unregisterReceiver(receiver);
        handler.removeCallbacks(heartRunnable);
        // heartRunnable is removed first, so its repost loop has stopped before the reference is
        // dropped.
        handler = null;
        if (myCount != null) {
            myCount.cancel();
            myCount = null;
        }
        if (giftCount != null) {
            giftCount.cancel();
            giftCount = null;
        }
        giftManger.release();
        super.onDestroyView();
    }

    /**
     * The three requests are independent and their responses can arrive in any order.
     */
    private void requestNet() {
        getUserList();
        getGiftList();
        queryNotice();
    }

    /**
     * Reads the launch arguments, joins the chat room and, for viewers, starts the heart
     * countdown. roomInfo is dereferenced as soon as arguments exist, so callers must pass
     * ARG_ROOM_INFO with them.
     */
    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing live-view argument means viewer mode.
            liveView = arguments.getInt(ARG_LIVE_VIEW, PULL_LIVE);
            roomInfo = (RoomInfo.DataBean) arguments.getSerializable(ARG_ROOM_INFO);
            shareContent = roomInfo.shareWebPage.publicShare;
            anchorName = arguments.getString(ARG_ANCHOR_NAME);
        }

        if (roomInfo != null) {
            imGroupId = roomInfo.imGroupId;
        }

        // The chat-room client is built for the room's group id, and this fragment becomes its
        // listener before joining, so no early event is missed.
        mRongImChat = MRongImChat.getInstance(imGroupId, context);
        mRongImChat.setMyMessageReceiveListener(this);
        mRongImChat.joinChatRoom();
        userId = MySpUtils.getInt(context, "id");
        guid = MySpUtils.getString(context, "guid");

        SCREEN_HEIGHT = ScreenUtils.getScreenH(context);

        // Example: a 1920-pixel screen gives keyHeight 640, so only a layout jump of more than 640
        // pixels counts as the keyboard closing.
        keyHeight = SCREEN_HEIGHT / 3;

        if (liveView == PULL_LIVE) {
            // Starts from the love count supplied with the room; updateHeart and sendLove later
            // replace it with server values.
            heart.heartNum = roomInfo.loveNumber;
            // Two minutes with one-second ticks; StartCount restarts itself on finish, so this
            // runs until onDestroyView cancels it.
            myCount = new StartCount(2 * 60 * 1000, 1000);
            myCount.start();
        }
    }

    /**
     * Finds the views, wires listeners and fills the header according to liveView, then builds the
     * watcher row, gift animator, share popup, chat list and emoji keyboard.
     */
    private void initView(View view) {
        ll_video_top = (LinearLayout) view.findViewById(R.id.ll_video_top);
        ll_head_for_video = (LinearLayout) view.findViewById(R.id.ll_head_for_video);
        iv_video_back = (ImageView) view.findViewById(R.id.iv_video_back);
        ll_anchor_info = (LinearLayout) view.findViewById(R.id.ll_anchor_info);
        iv_video_anchor_headpic = (ImageView) view.findViewById(R.id.iv_video_anchor_headpic);
        tv_video_people_count = (TextView) view.findViewById(R.id.tv_video_people_count);
        tv_video_anchor_name = (TextView) view.findViewById(R.id.tv_video_anchor_name);
        tv_video_room_ticket = (TextView) view.findViewById(R.id.tv_video_room_ticket);
        iv_fan_anchor = (ImageView) view.findViewById(R.id.iv_fan_anchor);
        cb_switch_resolution = (CheckBox) view.findViewById(R.id.cb_switch_resolution);
        iv_popup_chatview = (ImageView) view.findViewById(R.id.iv_popup_chatview);
        iv_viewer_gift = (ImageView) view.findViewById(R.id.iv_viewer_gift);
        iv_viewer_share = (ImageView) view.findViewById(R.id.iv_viewer_share);
        iv_viewer_shot_cut = (ImageView) view.findViewById(R.id.iv_viewer_shot_cut);
        video_bottom = view.findViewById(R.id.video_bottom);
        rv_head_video = (RecyclerView) view.findViewById(R.id.rv_head_video);
        lv_chat = (ListView) view.findViewById(R.id.lv_chat);
        periscopeLayout = (PeriscopeLayout) view.findViewById(R.id.periscope);
        iv_video_anchor_headpic = (ImageView) view.findViewById(R.id.iv_video_anchor_headpic);
        ll_video_ticket = (LinearLayout) view.findViewById(R.id.ll_video_ticket);
        RelativeLayout rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        iv_video_back.setOnClickListener(this);
        ll_anchor_info.setOnClickListener(this);
        iv_viewer_gift.setOnClickListener(this);
        // Stays disabled until getGiftList has loaded props, so the gift popup cannot open with an
        // empty pager.
        iv_viewer_gift.setEnabled(false);
        iv_viewer_share.setOnClickListener(this);
        iv_popup_chatview.setOnClickListener(this);
        iv_fan_anchor.setOnClickListener(this);
        iv_viewer_shot_cut.setOnClickListener(this);
        ll_video_ticket.setOnClickListener(this);

        lv_chat.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible row 5 with 6 rows visible gives 11; with 11 rows in total
                // the end is visible, so isCanScroll becomes true.
                int lastIndex = firstVisibleItem + visibleItemCount;
                if (lastIndex == totalItemCount) {
                    isCanScroll = true;
                } else {
                    isCanScroll = false;
                }
            }
        });

        // A tap on the top area floats a heart, closes both keyboards and, for a logged-in viewer,
        // sends the single praise request.
        ll_video_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                periscopeLayout.addHeart();
                hideKeyboard();
                hideSoftInput(bqmmKeyboard);
                if (liveView == PULL_LIVE) {
                    // Praise needs viewer mode, login and no earlier success; isLoading also stops
                    // a second request while one is pending.
                    if (!isCheerUp && MySpUtils.getBoolean(context, "isLogin")) {
                        if (!isLoading)
                            cheerUp();
                    }
                }

            }
        });

        // Same handling as the top area, applied to taps on the chat area.
        view.findViewById(R.id.chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                periscopeLayout.addHeart();
                hideKeyboard();
                hideSoftInput(bqmmKeyboard);
                if (liveView == PULL_LIVE) {
                    if (!isCheerUp && MySpUtils.getBoolean(context, "isLogin")) {
                        if (!isLoading)
                            cheerUp();
                    }
                }
            }
        });

        //messageEdittext和发送按钮
        ll_chatview = (LinearLayout) view.findViewById(R.id.ll_chatview);
        bqmmKeyboard = (BQMMKeyboard) view.findViewById(R.id.chat_msg_input_box);
        bqmmSend = (BQMMSendButton) view.findViewById(R.id.chatbox_send);
        bqmmKeyboardOpen = (CheckBox) view.findViewById(R.id.chatbox_open);
        bqmmEditView = (BQMMEditView) view.findViewById(R.id.chatbox_message);

        bqmmSend.setOnClickListener(this);

        // The send action key on the soft keyboard acts like the send button, so both paths go
        // through the same click handling.
        bqmmEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    bqmmSend.callOnClick();
                    return true;
                }
                return false;
            }
        });

        // Viewer header: the room picture and anchor name come from the arguments; the gift popup
        // and the low-balance dialog are only built in this mode.
        if (liveView == PULL_LIVE) {
            initDialog();
            initGiftPopup();
            Glide.with(context).load(roomInfo.roomPic).transform(new GlideCircleTransform(context)).placeholder(R.drawable.bg_headpic_loading).into(iv_video_anchor_headpic);
            tv_video_anchor_name.setText(anchorName);
            tv_video_room_ticket.setText(roomInfo.vimiTicket + "");
            // A viewer who already follows the room gets no follow button.
            if (roomInfo.userHasFansRoom) {
                iv_fan_anchor.setVisibility(View.GONE);
            }
            iv_viewer_shot_cut.setVisibility(View.GONE);
            iv_viewer_gift.setVisibility(View.VISIBLE);

        } else {
            // Broadcaster header: own picture, nickname and ticket count from stored preferences.
            Glide.with(context).load(MySpUtils.getString(context, "headPic")).transform(new GlideCircleTransform(context)).placeholder(R.drawable.bg_headpic_loading).into(iv_video_anchor_headpic);
            tv_video_anchor_name.setText(MySpUtils.getString(context, "nickName"));
            tv_video_room_ticket.setText(MySpUtils.getInt(context, "vimiTicket") + "");
            iv_fan_anchor.setVisibility(View.GONE);
            iv_viewer_shot_cut.setVisibility(View.VISIBLE);
            iv_viewer_gift.setVisibility(View.GONE);
        }

        // These must exist before requestNet runs, since its callbacks notify watcherAdapter,
        // giftManger and chatMsgListAdapter.
        initWatcherView();

        initGiftRefresh();

        initSharePopup();

        initChatListView();

        initEmoji();

        handler.postDelayed(heartRunnable, 400);
    }

    /**
     * Returns the stored login flag and, when it is false, shows the login popup as a side effect,
     * so callers only need to test the result.
     */
    private boolean isLogin() {
        boolean login = MySpUtils.getBoolean(context, "isLogin");
        if (!login) {
            initLoginPop();
        }

        return login;
    }

    /**
     * Handles clicks from the main layout and from the user, share and gift popups, since each of
     * them registers this fragment as listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
            case R.id.iv_video_back:

                // A viewer leaves at once; a broadcaster goes through
                // PushLiveActivity.alertToExit.
                if (liveView == PULL_LIVE)
                    getActivity().finish();
                else
                    ((PushLiveActivity) getActivity()).alertToExit();
                break;

            case R.id.ll_anchor_info:
                //观众查看主播信息
                if (isLogin()) {
                    // Opens the anchor's profile; queryUserInfo shows the popup when the response
                    // arrives.
                    queryUserInfo(roomInfo.showerId);
                }

                break;

            case R.id.iv_fan_anchor:
                if (isLogin()) {
                    // Hidden before the request returns; fansRoom shows it again on an error code
                    // or a network failure.
                    iv_fan_anchor.setVisibility(View.GONE);
                    fansRoom(1, roomInfo.roomId, false);
                }
                break;

            case R.id.ll_video_ticket:
                if (isLogin()) {
                    // The popup is shown first, then page 0 is requested, which resets the list
                    // and the paging state when it arrives.
                    initOrShowContributionPopup();

                    // Clears a stop left from an earlier empty page, so reopening the popup can
                    // load again.
                    stopLoadMore = false;

                    if (!isLoadingMore && !stopLoadMore) {
                        isLoadingMore = true;
                        getUserContribution(0);
                    }
                }
                break;

            case R.id.ll_video_recharge:
                startActivity(new Intent(context, UserCharge.class));
                break;

            // Each tap adds one to the current batch; for combo sends the request only goes out
            // when the 3-second GiftCount ends without another tap.
            case R.id.ll_send_gift: //爱心或礼物发送

                sendGiftCount++;
                // The heart cell of the first page is selected: spend one heart locally and
                // restart the combo timer.
                if (gvAdapterList.get(0).isFirstItemSelected()) {
                    // With no hearts left the tap is undone and nothing is sent.
                    if (heart.heartNum == 0) {
                        sendGiftCount--;
                        return;
                    }

                    hasSelected = true;

                    // Cancelling the running timer before creating a new one restarts the 3-second
                    // window on each tap, so rapid taps join one batch.
                    if (giftCount != null) {
                        giftCount.cancel();
                    }

                    giftCount = new GiftCount(3000, 300);
                    giftCount.start();
                    tv_send_gift_left.setVisibility(View.GONE);
                    tv_send_gift_right.setVisibility(View.VISIBLE);
                    // Local decrement only; sendLove replaces the value with the server's count on
                    // success, or adds the batch back on an error code.
                    heart.heartNum--;

                    gvAdapterList.get(0).notifyDataSetChanged();

                } else {
                    // Finds the selected prop; the grid click handler marks only one prop as
                    // clicked.
                    for (int i = 0; i < propList.size(); i++) {

                        if (propList.get(i).isClick()) {
                            final Prop prop = propList.get(i);
                            // A prop without combo sending takes a single tap: a further tap while
                            // its request is pending is undone here.
                            if (!prop.isEvenSend() && sendGiftCount > 1) {
                                sendGiftCount--;
                                return;
                            }

                            // The user owns fewer of this prop than the batch needs, so the
                            // missing ones must be paid for in coins.
                            if (prop.getPropNum() < sendGiftCount) {


                                int myMoney = (int) MySpUtils.getFloat(context, "money");

                                // Integer arithmetic: price 50 at priceSale 80 gives 50*80/100 =
                                // 40 coins each; a batch of 3 with 1 owned costs (3-1)*40 = 80.
                                int needToPay = (sendGiftCount - prop.getPropNum()) * (prop.getPrice() * prop.getPriceSale() / 100);

                                // On a short balance the recharge dialog is shown and the batch is
                                // dropped, returning the send button to its idle label.
                                if (myMoney < needToPay) {
                                    rechargeDialog.show();
                                    tv_send_gift_left.setVisibility(View.VISIBLE);
                                    tv_send_gift_right.setVisibility(View.GONE);
                                    sendGiftCount = 0;
                                    return;
                                }

                                final String propCode = prop.getPropCode();
                                final String escapeCode = prop.getPropMapping().getEscapeCode();
                                final String animationPic = prop.getAnimationPic();

                                // Props without combo sending go to the server immediately, with
                                // no timer.
                                if (!prop.isEvenSend()) {
                                    costProp(propCode, escapeCode, sendGiftCount, animationPic);
                                    return;
                                }


                                if (giftCount != null) {
                                    giftCount.cancel();
                                }

                                hasSelected = true;

                                // Shows the balance after this batch's purchase; costProp later
                                // sets the server's value, or restores the stored one on failure.
                                tv_my_money.setText((myMoney - needToPay) + "");

                                giftCount = new GiftCount(3000, 300);
                                giftCount.start();
                                tv_send_gift_left.setVisibility(View.GONE);
                                tv_send_gift_right.setVisibility(View.VISIBLE);


                                return;
                            } else {

                                // The owned stock covers the batch, so no coin check is needed;
                                // the timer handling is the same as above without a balance
                                // change.
                                final String propCode = prop.getPropCode();
                                final String escapeCode = prop.getPropMapping().getEscapeCode();
                                final String animationPic = prop.getAnimationPic();

                                if (!prop.isEvenSend()) {
                                    costProp(propCode, escapeCode, sendGiftCount, animationPic);
                                    return;
                                }


                                if (giftCount != null) {
                                    giftCount.cancel();
                                }

                                hasSelected = true;

                                giftCount = new GiftCount(3000, 300);
                                giftCount.start();
                                tv_send_gift_left.setVisibility(View.GONE);
                                tv_send_gift_right.setVisibility(View.VISIBLE);
                                return;
                            }

                        }
                    }
                }


                break;

            // Each share target closes the share popup after handing shareContent to ShareUtils.
            case R.id.iv_share_facebook:
                ShareUtils.shareToFacebook(getActivity(), shareContent);
                sharePopup.dismiss();
                break;

            case R.id.iv_share_twitter:
                ShareUtils.shareToTwitter(getActivity(), shareContent);
                sharePopup.dismiss();
                break;

            case R.id.iv_share_line:
                ShareUtils.shareToLine(getActivity(), shareContent);
                sharePopup.dismiss();
                break;


            case R.id.iv_share_more:
                ShareUtils.shareToNativeApp(getActivity(), shareContent);
                sharePopup.dismiss();
                break;

            // Follow from the profile popup; a user without a room id is not followed through the
            // server, and the popup only switches to the followed look.
            case R.id.rl_user_interest:
                if (userInfo.roomId != 0) { //未开播的时候获取不到roomid
                    fansRoom(1, userInfo.roomId, true);
                } else {
                    iv_user_interest.setVisibility(View.VISIBLE);
                    tv_user_interest.setVisibility(View.GONE);
                    rl_user_interest.setEnabled(false);
                }
                break;

            // Swaps the bottom bar for the chat input and raises the soft keyboard; onLayoutChange
            // swaps them back when the keyboard closes.
            case R.id.iv_popup_chatview:

                if (isLogin()) {
                    video_bottom.setVisibility(View.GONE);
                    ll_chatview.setVisibility(View.VISIBLE);
                    showSoftInput(bqmmEditView);
                }
                break;

            // The bottom bar is hidden while the popup is up; the share popup's dismiss listener
            // brings it back.
            case R.id.iv_viewer_share:

                if (isLogin()) {
                    video_bottom.setVisibility(View.GONE);
                    sharePopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                }

                break;

            // Same pattern as share: the gift popup's dismiss listener restores the bottom bar.
            case R.id.iv_viewer_gift:

                if (isLogin()) {
                    video_bottom.setVisibility(View.GONE);
                    giftPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                }

                break;


            // Only visible in broadcaster mode, where the host activity is a PushLiveActivity.
            case R.id.iv_viewer_shot_cut:
                ((PushLiveActivity) getActivity()).switchCamera();
                break;

        }
    }

    @Override
    public void joinRoomSuccess() {

    }

    @Override
    public void joinRoomError() {

    }

    /**
     * Join notices are added without the sender filter used by the other callbacks.
     */
    @Override
    public void showUserJoin(Message message) {
        msgList.add(message);
        chatMsgListAdapter.notifyDataSetChanged();
        if (isCanScroll) {
            // Jumps to the end only when the user was already at the end; see isCanScroll.
            lv_chat.setSelection(lv_chat.getBottom());
        }
    }

    /**
     * Keeps locally sent messages and remote ones from other users, dropping a remote copy
     * carrying this user's own guid, so an echoed message is not shown twice.
     */
    @Override
    public void showChatMessage(Message message, boolean isLocalMsg) {
        if (isLocalMsg || (!isLocalMsg && !guid.equals(message.getGuid()))) {
            msgList.add(message);
            chatMsgListAdapter.notifyDataSetChanged();
            if (isCanScroll) {
                lv_chat.setSelection(lv_chat.getBottom());
            }
        }
    }

    @Override
    public void showDanmu(Message message) {

    }

    /**
     * Besides the chat line, a message carrying love icons queues one animation entry per icon on
     * giftManger.
     */
    @Override
    public void showLoveMessage(Message message, boolean isLocalMsg) {
        if (isLocalMsg || (!isLocalMsg && !guid.equals(message.getGuid()))) {
            msgList.add(message);
            chatMsgListAdapter.notifyDataSetChanged();
            if (isCanScroll) {
                lv_chat.setSelection(lv_chat.getBottom());
            }

            //爱心
            if (message.getLoveIconNumber() != 0) {

                GiftVo loveGiftVo = new GiftVo();
                loveGiftVo.setUserId(message.getUserId());
                loveGiftVo.setLevel(message.getLevel());
                loveGiftVo.setUserPic(message.getHeadPic());
                loveGiftVo.setName(message.getNickName());
                loveGiftVo.setText(message.getContent());
                loveGiftVo.setType(message.getMsgType());
                loveGiftVo.setNum(1);

                int num = message.getLoveIconNumber();

                // The same GiftVo is queued num times; for example 3 love icons give three addGift
                // calls.
                for (int i = 0; i < num; i++) {
                    giftManger.addGift(loveGiftVo);
                }
            }
        }
    }

    /**
     * Shows the gift line in chat and queues one animation entry per unit sent, all sharing the
     * same object and timestamp.
     */
    @Override
    public void showGift(Message message, boolean isLocalMsg) {
        if (isLocalMsg || (!isLocalMsg && !guid.equals(message.getGuid()))) {
            msgList.add(message);
            chatMsgListAdapter.notifyDataSetChanged();
            if (isCanScroll) {
                lv_chat.setSelection(lv_chat.getBottom());
            }

            long curTimeMillis = System.currentTimeMillis();

            GiftVo giftVo = new GiftVo();
            giftVo.setUserId(message.getUserId());
            giftVo.setLevel(message.getLevel());
            giftVo.setUserPic(message.getHeadPic());
            giftVo.setName(message.getNickName());
            giftVo.setEscapeCode(message.getContent());
            giftVo.setText(message.getPropName());
            giftVo.setType(message.getMsgType());
            giftVo.setNum(1);
            giftVo.setCurrentTime(curTimeMillis);
            giftVo.setGiftPic(message.getPropUrl());

            // Example: a message with num 5 queues five entries of the same gift.
            int num = message.getNum();
            for (int i = 0; i < num; i++) {
                giftManger.addGift(giftVo);
            }
        }
    }

    @Override
    public void showStartLive(Message message) {

    }

    /**
     * Only viewers react to the broadcast ending: every open popup and dialog is closed, and the
     * anchor-end screen or the home screen is opened before this activity finishes.
     */
    @Override
    public void showStopLive(Message mmsg) {

        if (liveView == PULL_LIVE) {
            Intent intent = new Intent(context, AnchorEndActivity.class);
            intent.putExtra("isForViews", true);
            intent.putExtra(ARG_ROOM_INFO, roomInfo);
            intent.putExtra("nickName", anchorName);
            intent.putExtra("viewers", onlineUser + "");

            // Each window is dismissed before finishing, so none is left attached to the finished
            // activity's window.
            if (giftPop != null && giftPop.isShowing()) {
                giftPop.dismiss();
            }

            if (userInfoPop != null && userInfoPop.isShowing()) {
                userInfoPop.dismiss();
            }

            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }

            if (ticketPopup != null && ticketPopup.isShowing()) {
                ticketPopup.dismiss();
            }

            if (rechargeDialog != null && rechargeDialog.isShowing()) {
                rechargeDialog.dismiss();
            }

            // When this activity is the task root there is nothing behind it, so home is opened
            // instead of the end screen.
            if (getActivity().isTaskRoot()) {
                startActivity(new Intent(getActivity(), HomeActivity.class));
            } else {
                startActivity(intent);
            }


            getActivity().finish();
        }

    }

    /**
     * Room-follow notices are shown with the same sender filter as chat messages.
     */
    @Override
    public void showKeepRoom(Message mmsg, boolean isLocalMsg) {
        if (isLocalMsg || (!isLocalMsg && !guid.equals(mmsg.getGuid()))) {
            msgList.add(mmsg);
            chatMsgListAdapter.notifyDataSetChanged();
            if (isCanScroll) {
                lv_chat.setSelection(lv_chat.getBottom());
            }
        }
    }

    /**
     * Full-screen gifts are queued once regardless of any count in the message.
     */
    @Override
    public void showFullScreenGift(Message mmsg, boolean isLocalMsg) {

        if (isLocalMsg || (!isLocalMsg && !guid.equals(mmsg.getGuid()))) {
            msgList.add(mmsg);
            chatMsgListAdapter.notifyDataSetChanged();
            if (isCanScroll) {
                lv_chat.setSelection(lv_chat.getBottom());
            }

            long curTimeMillis = System.currentTimeMillis();

            GiftVo giftVo = new GiftVo();
            giftVo.setUserId(mmsg.getUserId());
            giftVo.setLevel(mmsg.getLevel());
            giftVo.setUserPic(mmsg.getHeadPic());
            giftVo.setName(mmsg.getNickName());
            giftVo.setEscapeCode(mmsg.getContent());
            giftVo.setText(mmsg.getPropName());
            giftVo.setType(mmsg.getMsgType());
            giftVo.setNum(1);
            giftVo.setCurrentTime(curTimeMillis);
            giftVo.setGiftPic(mmsg.getPropUrl());


            giftManger.addGift(giftVo);
        }
    }

    /**
     * Share notices use the same sender filter as chat messages.
     */
    @Override
    public void showShareRoom(Message mmsg, boolean isLocalMsg) {

        if (isLocalMsg || (!isLocalMsg && !guid.equals(mmsg.getGuid()))) {
            msgList.add(mmsg);
            chatMsgListAdapter.notifyDataSetChanged();
            if (isCanScroll) {
                lv_chat.setSelection(lv_chat.getBottom());
            }
        }
    }

    /**
     * && binds tighter than ||: the broadcaster always applies updates, a viewer only after
     * getUserList has loaded, and in both cases the message must carry an object.
     */
    @Override
    public void showUserList(Message mmsg) {

        if ((liveView == PUSH_LIVE || liveView == PULL_LIVE && hasLoadOnlineWatcher) && mmsg.getObj() != null) {
            // A count of 0 keeps the last shown number.
            if (mmsg.getObj().onlineUser != 0) {
                onlineUser = mmsg.getObj().onlineUser;
                tv_video_people_count.setText(onlineUser + "");
            }

            // An empty or missing user list leaves the current avatars in place instead of
            // clearing them.
            if (mmsg.getObj().userList != null && mmsg.getObj().userList.size() != 0) {
                onLineWatcherList.clear();
                onLineWatcherList.addAll(mmsg.getObj().userList);
            }

            watcherAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The room's ticket total comes as the message content and replaces the header value.
     */
    @Override
    public void showUserTicket(Message mmsg) {
        tv_video_room_ticket.setText(mmsg.getContent() + "");
    }

    @Override
    public void changeLiveStyle(Message mmsg) {

    }

    /**
     * Built on first use and reused; each call shows it, so isLogin calls this on every failed
     * check.
     */
    private void initLoginPop() {
        if (loginPop == null) {
            View loginView = View.inflate(context, R.layout.pop_for_login, null);
            loginPop = new BasePopupWindow(context, loginView);

            loginView.findViewById(R.id.ll_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ThirdLoginActivity.class);
                    // Tells the login screen it was opened from a live room.
                    intent.putExtra("isLiveLogin", true);
                    startActivity(intent);
                    if (loginPop != null && loginPop.isShowing()) {
                        loginPop.dismiss();
                    }
                }
            });
        }

        loginPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Horizontal avatar row over onLineWatcherList; a tap opens that user's profile after the
     * login check.
     */
    private void initWatcherView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_head_video.setLayoutManager(linearLayoutManager);
        watcherAdapter = new HorizontalHeadPicAdapter(context, onLineWatcherList);
        watcherAdapter.setItemClickListener(new HorizontalHeadPicAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                if (isLogin()) {
                    queryUserInfo(onLineWatcherList.get(position).id);
                }
            }

        });
        rv_head_video.setAdapter(watcherAdapter);
    }

    /**
     * Connects the emoji keyboard library to the edit view, keyboard panel and send button,
     * supplies emoji drawables for code points, and routes sends into the chat room.
     */
    private void initEmoji() {

        bqmmsdk = BQMM.getInstance();

        bqmmsdk.setEditView(bqmmEditView);

        bqmmsdk.setKeyboard(bqmmKeyboard);

        bqmmsdk.setSendButton(bqmmSend);

        //注册emoji
        UnicodeToEmoji.initPhotos(context);

        // Maps each Unicode code point to a drawable from UnicodeToEmoji, which initPhotos has to
        // prepare first.
        bqmmsdk.setUnicodeEmojiProvider(new IBQMMUnicodeEmojiProvider() {
            @Override
            public Drawable getDrawableFromCodePoint(int codePoint) {
                return UnicodeToEmoji.EmojiImageSpan.getEmojiDrawable(codePoint);
            }
        });

        bqmmsdk.load();

        // Touching the text field unchecks the emoji toggle, which through its listener raises the
        // soft keyboard; returning false lets the field still take the touch.
        bqmmEditView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bqmmKeyboardOpen.setChecked(false);
                return false;
            }
        });

        // The toggle picks between the soft keyboard and the emoji panel; isSetByHand tells
        // whether an unchecked state came from the user or from code.
        bqmmKeyboardOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The emoji panel is not opened here: the soft keyboard is hidden and the panel is
                // opened by onLayoutChange once the layout has grown back.
                if (isChecked) {
                    hideSoftInput(bqmmEditView);
                    isBqmmKeyboardPending = true;
                } else {
                    // Unchecked by the user means back to typing, so the soft keyboard comes up;
                    // unchecked by hideKeyboard or the root touch listener means both keyboards
                    // close.
                    if (isSetByHand) {
                        showSoftInput(bqmmEditView);
                        hideBqmmKeyboard();
                    } else {
                        hideSoftInput(bqmmEditView);
                        hideBqmmKeyboard();
                    }
                }

                // Reset after each change, so a later user tap is treated as manual again.
                isSetByHand = true;
            }
        });

        /** bqmm sdk 设置发送消息的listener*/
        bqmmsdk.setBqmmSendMsgListener(new IBqmmSendMessageListener() {
            @Override
            public void onSendFace(Emoji face) {
                // Large emoji are sent by their code as a BIGEMOJI message.
                mRongImChat.send(face.getEmoCode(), MRongImChat.BIGEMOJI, true);
            }

            @Override
            public void onSendMixedMessage(List<Object> emojis, boolean isMixedMessage) {
                // Mixed input is joined by string concatenation of each part, then sent as one
                // TEXTANDEMOJI message.
                String text = "";
                for (int i = 0; i < emojis.size(); i++) {
                    text = text + emojis.get(i);
                }
                mRongImChat.send(text, MRongImChat.TEXTANDEMOJI, true);
            }
        });


        // Touches anywhere on the root close the keyboards and may send praise; see
        // getOnTouchListener.
        view.setOnTouchListener(getOnTouchListener());

    }

    /**
     * Builds the profile popup once, then fills it from userInfo, which queryUserInfo must set
     * before calling. id is shown as the displayed user id.
     */
    private void initAndShowUserPopup(int id) {

        if (userInfoPop == null) {
            View userView = LayoutInflater.from(context).inflate(R.layout.popup_user_info, null);
            userInfoPop = new BasePopupWindow(context, userView);

            iv_popup_headpic = (ImageView) userView.findViewById(R.id.iv_popup_headpic);
            tv_popup_name = (TextView) userView.findViewById(R.id.tv_popup_name);
            tv_popup_level = (TextView) userView.findViewById(R.id.tv_popup_level);
            tv_popup_sign = (TextView) userView.findViewById(R.id.tv_popup_sign);
            tv_user_interest = (TextView) userView.findViewById(R.id.tv_user_interest);
            rl_user_interest = (RelativeLayout) userView.findViewById(R.id.rl_user_interest);
            tv_user_popup_fans = (TextView) userView.findViewById(R.id.tv_user_popup_fans);
            tv_user_popup_ticket = (TextView) userView.findViewById(R.id.tv_user_popup_ticket);
            tv_user_popup_attention = (TextView) userView.findViewById(R.id.tv_user_popup_attention);
            tv_user_popup_fans = (TextView) userView.findViewById(R.id.tv_user_popup_fans);
            iv_user_interest = (ImageView) userView.findViewById(R.id.iv_user_interest);
            tv_user_popup_ticket = (TextView) userView.findViewById(R.id.tv_user_popup_ticket);
            tv_user_popup_coin = (TextView) userView.findViewById(R.id.tv_user_popup_coin);
            iv_user_report = (ImageView) userView.findViewById(R.id.iv_user_report);
            tv_id = (TextView) userView.findViewById(R.id.tv_id);

            iv_user_report.setOnClickListener(this);
            rl_user_interest.setOnClickListener(this);
            rl_user_interest.setEnabled(false);
        }

        // Refilled on every call, since one popup is reused for different users.
        Glide.with(context).load(userInfo.headPic).bitmapTransform(new GlideCircleTransform(context)).placeholder(R.drawable.bg_headpic).into(iv_popup_headpic);
        if (!TextUtils.isEmpty(userInfo.sign)) {
            tv_popup_sign.setText(userInfo.sign);
        } else {
            tv_popup_sign.setText(getResources().getString(R.string.default_sign));
        }

        tv_popup_name.setText(userInfo.nickName);
        tv_popup_level.setText("LV" + userInfo.level);
        tv_user_popup_fans.setText(userInfo.fansCountTotal + "");
        tv_user_popup_attention.setText(userInfo.fansRoomCount + "");
        tv_id.setText(id + "");
        tv_user_popup_ticket.setText(userInfo.vimiTicket + "");
        tv_user_popup_coin.setText(userInfo.money + "");

        // Already followed, or the user's own profile: show the followed icon and disable the
        // follow area.
        if (userInfo.followState == 1 || userInfo.id == userId) { //isfollow :1 已关注了用户 0：未关注
            iv_user_interest.setVisibility(View.VISIBLE);
            tv_user_interest.setVisibility(View.GONE);
            rl_user_interest.setEnabled(false);
        } else {
            iv_user_interest.setVisibility(View.GONE);
            tv_user_interest.setVisibility(View.VISIBLE);
            rl_user_interest.setEnabled(true);
        }


        userInfoPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Built once from initView; its buttons route to onClick, which dismisses the popup after
     * sharing.
     */
    private void initSharePopup() {
        View shareView = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
        ImageView iv_share_facebook = (ImageView) shareView.findViewById(R.id.iv_share_facebook);
        ImageView iv_share_twitter = (ImageView) shareView.findViewById(R.id.iv_share_twitter);
        ImageView iv_share_line = (ImageView) shareView.findViewById(R.id.iv_share_line);
        ImageView iv_share_more = (ImageView) shareView.findViewById(R.id.iv_share_more);

        iv_share_more.setOnClickListener(this);
        iv_share_facebook.setOnClickListener(this);
        iv_share_twitter.setOnClickListener(this);
        iv_share_line.setOnClickListener(this);


        sharePopup = new BasePopupWindow(context, shareView);

        // Restores the bottom bar hidden by the share button.
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                video_bottom.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds the contribution ranking popup on first use, or refreshes the existing adapter, then
     * shows it.
     */
    private void initOrShowContributionPopup() {
        if (ticketView == null) {
            ticketView = LayoutInflater.from(context).inflate(R.layout.popup_ticket, null);
            rc_contribution = (RecyclerView) ticketView.findViewById(R.id.rc_contribution);
            iv_empty = (ImageView) ticketView.findViewById(R.id.iv_empty);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rc_contribution.setLayoutManager(linearLayoutManager);
            // Four delegates turn the list into top, second, third and normal rows.
            rankListAdatper = new RankListAdatper(getActivity(), contributionList);
            rankListAdatper.addItemViewDelegate(new RankListTop(getActivity(), 3, true));
            rankListAdatper.addItemViewDelegate(new RankListSecont(getActivity(), 3, true));
            rankListAdatper.addItemViewDelegate(new RankListThird(getActivity(), 3, true));
            rankListAdatper.addItemViewDelegate(new RankListNormal(getActivity(), 3, true));

            //加上加载更多的adapter
            loadMoreWrapper = new LoadMoreWrapper<>(rankListAdatper);
            // Fires when the wrapper reaches its load-more row; the two flags keep requests single
            // and stop them after an empty page.
            loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {//加载更多的回掉方法
                    if (!isLoadingMore && !stopLoadMore) {
                        isLoadingMore = true;
                        getUserContribution(ticketPopUpNum);
                        return;
                    }

                }

            });


            rc_contribution.setAdapter(loadMoreWrapper);

            ticketPopup = new BasePopupWindow(context, ticketView);

            // Clearing the list on dismiss means the next open starts empty until page 0 arrives.
            ticketPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    video_bottom.setVisibility(View.VISIBLE);
                    contributionList.clear();
                }
            });

            ticketPopup.setPopupHeight(800);
        } else { //避免重复创建adapter
            rankListAdatper.notifyDataSetChanged();
        }

        ticketPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Viewer-only gift popup. Its pager shows the views list, which stays empty until getGiftList
     * fills it and notifies vpCollectAdapter.
     */
    private void initGiftPopup() {
        View giftView = LayoutInflater.from(context).inflate(R.layout.popup_gift, null);
        giftPop = new BasePopupWindow(context, giftView);

        ViewPager pager_gift = (ViewPager) giftView.findViewById(R.id.pager_gift);
        ll_video_recharge = (LinearLayout) giftView.findViewById(R.id.ll_video_recharge);
        ll_send_gift = (LinearLayout) giftView.findViewById(R.id.ll_send_gift);
        tv_send_gift_left = (TextView) giftView.findViewById(R.id.tv_send_gift_left);
        tv_send_gift_right = (TextView) giftView.findViewById(R.id.tv_send_gift_right);
        tv_my_money = (TextView) giftView.findViewById(R.id.tv_my_money);

        ll_video_recharge.setOnClickListener(this);
        ll_send_gift.setOnClickListener(this);
        // Enabled by the first grid selection, so a send always has a chosen heart or prop.
        ll_send_gift.setEnabled(false);

        tv_my_money.setText((int) MySpUtils.getFloat(context, "money") + "");

        LinearLayout layout = (LinearLayout) giftView.findViewById(R.id.pager_gift_indicator);

        // Holds a reference to views, so later additions become visible after
        // notifyDataSetChanged.
        vpCollectAdapter = new EmoViewPagerAdapter(views);

        pager_gift.setAdapter(vpCollectAdapter);

        giftPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                video_bottom.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Builds one 4-column page: page 0 holds the heart cell plus props 0–6, each later page holds
     * 8 props starting at page*8-1. Example with 20 props: page 0 gets 0–6, page 1 gets 7–14, page
     * 2 gets 15–19. With fewer than 8 props every prop goes on the one page.
     */
    private View getGiftGridView(final int page, final List<Prop> props) {
        View view = View.inflate(context, R.layout.layout_gift_gridview, null);
        final GridView gridview = (GridView) view.findViewById(R.id.gridview);
        gridview.setNumColumns(4);
        List<Prop> mlist = new ArrayList<>();
        if (props.size() < 8) {// 少于8个，全部显示
            mlist.addAll(props);
        } else {
            if (props.size() > page * 8 + 7) {// 首页第一格是爱心，只放7个礼物
                if (page == 0) {
                    mlist.addAll(props.subList(page * 8, page * 8 + 7));
                } else {
                    mlist.addAll(props.subList(page * 8 - 1, page * 8 + 7));
                }
            } else {// 显示剩下的礼物
                mlist.addAll(props.subList(page * 8 - 1, props.size()));

            }
        }

        GvCollectAdapter gridAdapter;

        if (page == 0) {
            gridAdapter = new GvCollectAdapter(context, mlist, true);
        } else {
            gridAdapter = new GvCollectAdapter(context, mlist, false);
        }

        // Pages are built in order from 0, so an adapter's index in gvAdapterList matches its page
        // number, which the click handler relies on.
        gvAdapterList.add(gridAdapter);

        gridview.setAdapter(gridAdapter);


        // Selection is single across all pages: every prop is cleared first, then the tapped heart
        // or prop is marked. hasSelected freezes the choice while a batch is pending.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //选择爱心或者礼物的操作
                if (page == 0) {
                    // Position 0 on the first page is the heart cell, not a prop.
                    if (gvAdapterList.get(page).isFirstPage() && position == 0) {
                        if (!hasSelected) {
                            for (int i = 0; i < props.size(); i++) {
                                props.get(i).setClick(false);
                            }
                            gvAdapterList.get(page).setFirstItemSelected(true);
                        }

                    } else {
                        if (!hasSelected) {
                            for (int i = 0; i < props.size(); i++) {
                                props.get(i).setClick(false);
                            }
                            // On the first page the heart occupies position 0, so a grid position
                            // maps to prop position-1.
                            Prop prop = (Prop) gvAdapterList.get(page).getItem(position - 1);
                            prop.setClick(true);
                            gvAdapterList.get(page).setFirstItemSelected(false);
                        }

                    }


                } else {
                    if (!hasSelected) {
                        for (int i = 0; i < props.size(); i++) {
                            props.get(i).setClick(false);
                        }
                        // Later pages have no heart cell, so positions map directly; the heart on
                        // page 0 is deselected.
                        Prop prop = (Prop) gvAdapterList.get(page).getItem(position);

                        prop.setClick(true);

                        gvAdapterList.get(0).setFirstItemSelected(false);
                    }

                }

                // Every page is refreshed, since clearing selections can change cells on pages
                // other than the tapped one.
                for (int i = 0; i < gvAdapterList.size(); i++) {
                    gvAdapterList.get(i).notifyDataSetChanged();
                }


                ll_send_gift.setEnabled(true);
            }
        });

        return view;
    }

    /**
     * The adapter gets propList as well, presumably to render gift entries in chat lines.
     */
    private void initChatListView() {
        chatMsgListAdapter = new ChatMsgListAdapter(context, msgList, propList);
        lv_chat.setAdapter(chatMsgListAdapter);
    }

    /**
     * The manager draws gift animations into gift_con; propList is passed now, while still empty,
     * and set again once getGiftList has loaded it.
     */
    private void initGiftRefresh() {

        giftCon = (LinearLayout) view.findViewById(R.id.gift_con);

        giftManger = new GiftShowManager(context, giftCon, propList);

        giftManger.showGift();

    }

    /**
     * Low-balance prompt shown when a gift batch costs more coins than stored; confirm opens the
     * recharge screen.
     */
    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(context.getResources().getString(R.string.insufficient_balance));

        builder.setTitle(context.getResources().getString(R.string.hint));

        builder.setPositiveButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                startActivity(new Intent(context, UserCharge.class));

                dialog.dismiss();

            }

        });

        builder.setNegativeButton(context.getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }

        });

        rechargeDialog = builder.create();
    }

    /**
     * Example: with keyHeight 640, a bottom rising from 1100 to 1920 grows by 820, which counts as
     * the keyboard closing; the zero checks skip the first layout pass.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // 布局高度增加超过阈值，说明软键盘已收起
        if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
            // Unless the emoji panel is wanted, closing the keyboard leaves chat mode and brings
            // the bottom bar back.
            if (!bqmmKeyboardOpen.isChecked()) {
                video_bottom.setVisibility(View.VISIBLE);
                ll_chatview.setVisibility(View.INVISIBLE);
                hideBqmmKeyboard();
            }

            // Opens the emoji panel requested by the toggle now that the soft keyboard is out of
            // the way.
            if (isBqmmKeyboardPending) {
                showBqmmKeyboard();
                isBqmmKeyboardPending = false;
            }
        }
    }

    /**
     * Focus is requested first, because the input manager shows the keyboard for a focused view.
     */
    private void showSoftInput(final View view) {
        view.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.showSoftInput(view, 500);

    }

    /**
     * Uses the view's window token, so any view attached to this window will do.
     */
    public void hideSoftInput(final View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void showBqmmKeyboard() {
        bqmmKeyboard.showKeyboard();
    }

    /**
     * Can be called before initView has found the panel.
     */
    public void hideBqmmKeyboard() {
        if (bqmmKeyboard != null) {
            bqmmKeyboard.hideKeyboard();
        }
    }

    /**
     * Marks the change as coming from code, so the toggle listener hides both keyboards instead of
     * raising the soft keyboard.
     */
    public void hideKeyboard() {
        hideBqmmKeyboard();
        isSetByHand = false;
        bqmmKeyboardOpen.setChecked(false);
        ll_chatview.setVisibility(View.INVISIBLE);
        video_bottom.setVisibility(View.VISIBLE);
    }

    public CheckBox getBqmmKeyboardOpen() {
        return bqmmKeyboardOpen;
    }

    /**
     * Root touch handler: closes both keyboards, leaves chat mode and, for a logged-in viewer,
     * sends praise as the top-area tap does.
     */
    private View.OnTouchListener getOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                hideBqmmKeyboard();
                hideSoftInput(bqmmKeyboard);
                isSetByHand = false;
                bqmmKeyboardOpen.setChecked(false);
                ll_chatview.setVisibility(View.INVISIBLE);
                video_bottom.setVisibility(View.VISIBLE);

                if (liveView == PULL_LIVE) {
                    if (!isCheerUp && MySpUtils.getBoolean(context, "isLogin")) {
                        if (!isLoading)
                            cheerUp();
                    }
                }

                // Returning false leaves the touch unconsumed, so child views and other handlers
                // still receive it.
                return false;
            }
        };

    }

    /**
     * Repeating countdown for the heart allowance: it publishes seconds left to the first grid
     * page and, on finish, may fetch new hearts and starts again.
     */
    class StartCount extends CountDownTimer {
        public StartCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            heart.countDown = 0;

            if (gvAdapterList.size() != 0) {
                gvAdapterList.get(0).notifyDataSetChanged();
            }

            // Hearts are only fetched while the user holds fewer than 10.
            if (heart.heartNum < 10) {
                //请求接口更新爱心
                updateHeart();
            }
            // Restarting from onFinish makes the two-minute cycle repeat until onDestroyView
            // cancels it.
            this.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 95 500 ms left shows 95 seconds.
            heart.countDown = (int) (millisUntilFinished / 1000);
            if (gvAdapterList.size() != 0) {
                gvAdapterList.get(0).notifyDataSetChanged();
            }
        }
    }

    /**
     * Asks the server for the current heart allowance of this room and user; a successful reply
     * replaces heartNum and refreshes all grid pages.
     */
    private void updateHeart() {
        StringBuffer sb = new StringBuffer(URLConstant.HEARTBEATLINK);
        sb.append("&RoomId=").append(roomInfo.roomId).append("&Guid=").append(MySpUtils.getString(context, "guid"))
                .append("&sig=").append(sig);
        StringRequest stringRequest = new StringRequest(sb.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String decode = DesUtil.decode(s, false);
                try {
                    JSONObject json = new JSONObject(decode);
                    String code = json.getString("code");

                    // This endpoint reports success as "ok", while sendLove and cheerUp look for
                    // "200".
                    if ("ok".equals(code)) {
                        heart.heartNum = json.getInt("data");
                        // Only the first page carries the heart, so only it receives setHeart;
                        // every page is refreshed.
                        for (int i = 0; i < gvAdapterList.size(); i++) {
                            if (i == 0) {
                                gvAdapterList.get(i).setHeart(heart);
                            }
                            gvAdapterList.get(i).notifyDataSetChanged();
                        }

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

        VolleySingleton.getVolleySingleton(context).addToRequestQueue(stringRequest);
    }

    /**
     * Sends num hearts to the anchor in one request. On success the server's remaining count
     * replaces heartNum and the batch is announced in the chat room; on an error code the batch is
     * added back to heartNum.
     */
    private void sendLove(final int num) {
        StringBuffer sb = new StringBuffer(URLConstant.SENDLOVE);
        sb.append("&AnchorGuid=").append(roomInfo.guid).append("&Guid=").append(MySpUtils.getString(context, "guid"))
                .append("&sendLoveNumber=")
                .append(num)
                .append("&sig=").append(sig);
        StringRequest stringRequest = new StringRequest(sb.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String decode = DesUtil.decode(s, false);
                try {
                    JSONObject json = new JSONObject(decode);
                    String code = json.getString("code");

                    if ("200".equals(code)) {

                        heart.heartNum = json.getInt("data");
                        gvAdapterList.get(0).notifyDataSetChanged();

                        tv_send_gift_left.setVisibility(View.VISIBLE);
                        tv_send_gift_right.setVisibility(View.GONE);
                        sendGiftCount = 0;
                        // The chat-room message goes out only after the server has accepted the
                        // hearts.
                        mRongImChat.sendLoveIconMessge(num, true);


                    } else {
                        // Undoes the local decrements made per tap in onClick, for example 4 taps
                        // put 4 hearts back.
                        heart.heartNum += sendGiftCount;
                        sendGiftCount = 0;
                        gvAdapterList.get(0).notifyDataSetChanged();
                        String msg = json.getString("msg");
                        ToastUtil.showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every parsed response, so the grid is unlocked whether the send
                    // succeeded or not.
                    hasSelected = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure also unlocks the grid.
                hasSelected = false;
            }
        });

        VolleySingleton.getVolleySingleton(context).addToRequestQueue(stringRequest);
    }

    ///////////////////////////////送礼========================

    private void getGiftList() {
        // Loads the gift catalogue, flattening each group's props into propList; in viewer mode it
        // then builds the gift pages.
        StringBuffer sb = new StringBuffer(URLConstant.GETALLPROP);
        sb.append("&UserId=").append(userId).append("&sig=").append(sig);
        StringRequest stringRequest = new StringRequest(sb.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String decode = DesUtil.decode(s, false);
                try {
                    JSONObject json = new JSONObject(decode);
                    String code = json.getString("code");
                    if ("ok".equals(code)) {
                        JSONArray data = json.getJSONArray("data");
                        // Responses are appended, so propList holds the groups' props in server
                        // order.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject group = data.getJSONObject(i);
                            JSONArray props = group.getJSONArray("props");
                            for (int j = 0; j < props.length(); j++) {
                                JSONObject prop = props.getJSONObject(j);
                                propList.add(gson.fromJson(prop.toString(), Prop.class));
                            }
                        }
                        giftManger.setPropList(propList);
                        if (liveView == PULL_LIVE) {
                            // The gift button becomes usable only after a successful catalogue
                            // load.
                            iv_viewer_gift.setEnabled(true);
                        }
                    } else {
                        String msg = json.getString("msg");
                        ToastUtil.showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Pages are built only for viewers with at least one prop; the broadcaster has no
                // gift popup.
                if (liveView != PULL_LIVE || propList.size() == 0) {
                    return;
                }

                int pageSize;

                // Integer division plus one: 7 props give 1 page, 8 give 2, 20 give 3, matching
                // the slices getGiftGridView takes.
                pageSize = propList.size() / 8 + 1;
                // Pages are rebuilt from scratch, so the pager shows only this response's pages.
                views.clear();
                for (int i = 0; i < pageSize; i++) {
                    View view = getGiftGridView(i, propList);
                    views.add(view);
                }
                // The first page receives the shared heart object after all pages exist.
                gvAdapterList.get(0).setHeart(heart);
                vpCollectAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        VolleySingleton.getVolleySingleton(context).addToRequestQueue(stringRequest);
    }

    /**
     * @param propCode     礼物编码
     * @param escapeCode   礼物转义
     * @param num          礼物数量
     * @param animationPic 礼物图片（是否全屏）
     */
    private void costProp(final String propCode, final String escapeCode, final int num, final String animationPic) {
        // Spends num of the given prop on the anchor. The server returns the new coin balance,
        // which is shown and stored, and the gift is then announced in the chat room as a normal
        // or full-screen gift.
        StringBuffer sb = new StringBuffer(URLConstant.COSTPROP);
        sb.append("&UserId=").append(userId).append("&AnchorGuid=").append(roomInfo.guid)
                .append("&PropCode=").append(propCode).append("&Num=").append(num).append("&sig=").append(sig);


        Log.d("gift", "送礼的string:" + sb.toString());
        StringRequest stringRequest = new StringRequest(sb.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                String decode = DesUtil.decode(s, false);

                try {
                    JSONObject json = new JSONObject(decode);
                    String code = json.getString("code");

                    // On success the server's balance replaces the local estimate made in onClick.
                    if ("ok".equals(code)) {
                        JSONObject data = json.getJSONObject("data");
                        int money = data.getInt("money");
                        tv_my_money.setText(money + "");
                        MySpUtils.putFloat(context, "money", money);

                        // An empty animationPic means a normal gift with a count; otherwise it is
                        // a full-screen gift sent without a count.
                        if (TextUtils.isEmpty(animationPic)) {
                            // The escape code travels wrapped between a slash and a trailing
                            // space.
                            mRongImChat.sendGift("/" + escapeCode + " ", num, true);
                        } else {
                            mRongImChat.sendFullScreenGift("/" + escapeCode + " ", true);
                        }

                        sendGiftCount = 0;
                        tv_send_gift_left.setVisibility(View.VISIBLE);
                        tv_send_gift_right.setVisibility(View.GONE);
                    } else {

                        // On an error code the displayed balance falls back to the stored value,
                        // undoing any local deduction.
                        tv_my_money.setText((int) MySpUtils.getFloat(context, "money") + "");
                        String msg = json.getString("msg");
                        ToastUtil.showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("gift", "送礼发生错误 !ok");
                } finally {
                    // The grid is unlocked on every parsed response.
                    hasSelected = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Log.d("gift", "送礼发生错误 ! 请求服务器失败");

                // A network failure resets the batch, the send button label and the displayed
                // balance, and unlocks the grid.
                gvAdapterList.get(0).notifyDataSetChanged();

                tv_send_gift_left.setVisibility(View.VISIBLE);
                tv_send_gift_right.setVisibility(View.GONE);
                sendGiftCount = 0;

                tv_my_money.setText((int) MySpUtils.getFloat(context, "money") + "");
                hasSelected = false;
            }
        });

        VolleySingleton.getVolleySingleton(context).addToRequestQueue(stringRequest);
    }

    /**
     * Sends one praise for the anchor; a "200" reply marks it done for this fragment and posts a
     * praise message in the chat room.
     */
    private void cheerUp() {
        isLoading = true;
        StringBuffer sb = new StringBuffer(URLConstant.TOPRAISE);
        sb.append("&AnchorGuid=").append(roomInfo.guid).append("&Guid=").append(MySpUtils.getString(context, "guid"))
                .append("&sig=").append(sig);
        StringRequest stringRequest = new StringRequest(sb.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String decode = DesUtil.decode(s, false);
                try {
                    JSONObject json = new JSONObject(decode);
                    String code = json.getString("code");

                    if ("200".equals(code)) {
                        isCheerUp = true;
                        mRongImChat.sendPraiseMessage(true);
                    }

                    // Cleared on every response, including failures, so a later tap may retry.
                    isLoading = false;

                } catch (JSONException e) {
                    e.printStackTrace();
                    isLoading = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isLoading = false;
            }
        });

        VolleySingleton.getVolleySingleton(context).addToRequestQueue(stringRequest);
    }

    ///////////////////////////////----加关注----/////////////////

    private void fansRoom(int oper, final int roomId, final boolean isPopClick) {
        // Follows a room (oper 1). isPopClick tells whether the request came from the profile
        // popup or from the header button, which decides which views change on success.
        StringBuffer sb = new StringBuffer(URLConstant.FANROOM);
        sb.append("&UserId=").append(userId).append("&RoomId=").append(roomId)
                .append("&Oper=").append(oper).append("&sig=").append(sig);
        StringRequest stringRequest = new StringRequest(sb.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String decode = DesUtil.decode(s, false);
                try {
                    JSONObject json = new JSONObject(decode);
                    String code = json.getString("code");

                    if ("ok".equals(code)) {

                        // From the popup: a user other than the anchor only switches the popup's
                        // button to followed.
                        if (isPopClick) {
                            if (userInfo.id != roomInfo.showerId) {
                                iv_user_interest.setVisibility(View.VISIBLE);
                                tv_user_interest.setVisibility(View.GONE);
                                rl_user_interest.setEnabled(false);
                            }
                            // Following the anchor from the popup also posts the chat-room notice,
                            // hides the header follow button and records it on roomInfo.
                            if (userInfo.id == roomInfo.showerId) {
                                mRongImChat.keepRoom(true);

                                iv_fan_anchor.setVisibility(View.GONE);
                                if (userInfoPop.isShowing()) {
                                    iv_user_interest.setVisibility(View.VISIBLE);
                                    tv_user_interest.setVisibility(View.GONE);
                                    rl_user_interest.setEnabled(false);
                                }
                                roomInfo.userHasFansRoom = true;
                            }
                        } else {
                            // From the header button the room's anchor is followed: post the
                            // notice and record it on roomInfo.
                            mRongImChat.keepRoom(true);

                            iv_fan_anchor.setVisibility(View.GONE);
                            roomInfo.userHasFansRoom = true;
                        }
                    } else {
                        // The follow button hidden by the tap comes back.
                        if (!isPopClick) {
                            iv_fan_anchor.setVisibility(View.VISIBLE);
                        }
                        ToastUtil.showToast(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure brings the header button back the same way as an error code
                // does.
                if (!isPopClick) {
                    iv_fan_anchor.setVisibility(View.VISIBLE);
                }
            }
        });
        VolleySingleton.getVolleySingleton(context).addToRequestQueue(stringRequest);
    }

    /**
     * Loads the first page of current viewers into the avatar row and sets the viewer count; once
     * it succeeds, chat-room user-list updates are applied.
     */
    private void getUserList() {
        StringBuffer sb = new StringBuffer(URLConstant.LOADFANLIST);
        sb.append("&RoomId=").append(roomInfo.roomId).append("&PageNo=").append("1").append("&inCome=")
                .append("1").append("&sig=").append(sig);
        StringRequest stringRequest = new StringRequest(sb.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String decode = DesUtil.decode(s, false);
                try {
                    JSONObject json = new JSONObject(decode);
                    String code = json.getString("code");

                    if ("ok".equals(code)) {
                        JSONArray jsonArray = json.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject page = jsonArray.getJSONObject(i);
                            JSONArray items = page.getJSONArray("pageItems");

                            // Each data entry sets the count, so with several entries the last one
                            // is shown.
                            int recordTotal = jsonArray.getJSONObject(i).getInt("recordTotal");
                            tv_video_people_count.setText(recordTotal + "");

                            for (int j = 0; j < items.length(); j++) {
                                JSONObject item = items.getJSONObject(j);
                                // Entries are appended to onLineWatcherList, which watcherAdapter
                                // shows directly.
                                onLineWatcherList.add(gson.fromJson(item.toString(), UserInfo.DataBean.class));
                            }
                        }
                        hasLoadOnlineWatcher = true;
                    } else {
                        String msg = json.getString("msg");
                        ToastUtil.showToast(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs on every response, including failures.
                watcherAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        VolleySingleton.getVolleySingleton(context).addToRequestQueue(stringRequest);
    }

    /**
     * Combo window for gift and heart taps: the label counts down and, if no tap restarts it
     * within 3 seconds, the whole batch is sent.
     */
    class GiftCount extends CountDownTimer {

        public GiftCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The first-page heart cell is selected, so the batch goes out as hearts.
            if (gvAdapterList.get(0).isFirstItemSelected()) {
                sendLove(sendGiftCount);
            } else {
                // Sends the batch for the selected prop; the grid click handler leaves only one
                // prop marked.
                for (int i = 0; i < propList.size(); i++) {
                    if (propList.get(i).isClick()) {
                        final Prop prop = propList.get(i);
                        final String propCode = prop.getPropCode();
                        final String escapeCode = prop.getPropMapping().getEscapeCode();
                        final String animationPic = prop.getAnimationPic();
                        costProp(propCode, escapeCode, sendGiftCount, animationPic);
                    }
                }
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks every 300 ms over 3000 ms, so the label counts down from about 9, for example
            // 2700/300 = 9.
            tv_send_gift_right.setText(millisUntilFinished / 300 + "");
        }
    }

    /**
     * Loads one page of the room's contribution ranking into contributionList. Page 0 resets the
     * list and the paging state, and an empty page stops further load-more calls.
     */
    private void getUserContribution(final int pageNo) {
        StringBuffer sb = new StringBuffer(URLConstant.LOADFANLIST);
        sb.append("&RoomId=").append(roomInfo.roomId).append("&PageNo=").append(pageNo).append("&inCome=")
                .append("2").append("&sig=").append(sig);
        StringRequest stringRequest = new StringRequest(sb.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String decode = DesUtil.decode(s, false);
                // Parsed straight into TicketUser with Gson, unlike most calls here, which read a
                // JSONObject.
                TicketUser ticketUser = gson.fromJson(decode, TicketUser.class);
                if ("ok".equals(ticketUser.getCode())) {
                    // Page 0 is the fresh load from the ticket button.
                    if (pageNo == 0) {
                        contributionList.clear();
                        ticketPopUpNum = 1;
                        stopLoadMore = false;
                    }

                    // Only the first data entry is checked for emptiness.
                    if (ticketUser.getData().get(0).getPageItems().size() < 1) {
                        stopLoadMore = true;
                    } else {
                        ticketPopUpNum++;
                    }

                    // Each ranking item is copied into the RankList row type the ranking adapters
                    // expect.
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


                    // With more than three entries the wrapper gets a blank load-more row, so
                    // scrolling to it can request the next page.
                    if (contributionList.size() > 3) {
                        TextView textView = new TextView(context);
                        textView.setText(" ");
                        loadMoreWrapper.setLoadMoreView(textView);
                    }

                    // The empty image shows only when no contributor was loaded.
                    if (contributionList.size() == 0) {
                        iv_empty.setVisibility(View.VISIBLE);
                    } else {
                        iv_empty.setVisibility(View.GONE);
                    }

                    loadMoreWrapper.notifyDataSetChanged();
                }
                // A failed page leaves the page number as it was, so the next load-more asks again.
                isLoadingMore = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isLoadingMore = false;
            }
        });
        VolleySingleton.getVolleySingleton(context).addToRequestQueue(stringRequest);
    }

    /**
     * Fetches a user's profile as seen by the current user and, on success, shows the profile
     * popup; an error code shows the server message.
     */
    private void queryUserInfo(final int id) {

        StringBuffer sb = new StringBuffer(URLConstant.GETUSERINFO);
        sb.append("&MyUserId=").append(userId).append("&UserId=").append(id).append("&sig=").append(sig);
        StringRequest stringRequest = new StringRequest(sb.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String decode = DesUtil.decode(s, false);

                try {
                    JSONObject json = new JSONObject(decode);
                    String code = json.getString("code");
                    if ("ok".equals(code)) {
                        // The whole decoded response is parsed again with Gson to get the data
                        // object for the popup.
                        userInfo = gson.fromJson(decode, UserInfo.class).data;

                        initAndShowUserPopup(id);

                    } else {
                        String msg = json.getString("msg");
                        ToastUtil.showToast(msg);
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
        VolleySingleton.getVolleySingleton(context).addToRequestQueue(stringRequest);
    }

    /**
     * Adds server notices to the top of the chat list. The response is read with Gson directly,
     * without the DesUtil decode step the other requests use.
     */
    private void queryNotice() {
        StringRequest stringRequest = new StringRequest(URLConstant.QUERYNOTICE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                NoticeList noticeList = gson.fromJson(response, NoticeList.class);

                if ("ok".equals(noticeList.getCode())) {
                    for (int i = 0; i < noticeList.getData().size(); i++) {
                        Message message = new Message();
                        message.setContent(noticeList.getData().get(i).getContent());
                        message.setMsgType(MRongImChat.NOTICE);
                        // Inserting at index i keeps the server's order and places all notices
                        // ahead of chat lines that arrived earlier.
                        msgList.add(i, message);
                    }
                    chatMsgListAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        VolleySingleton.getVolleySingleton(context).addToRequestQueue(stringRequest);
    }

    /**
     * Stops the live room, leaves the chat room and detaches this fragment as the message
     * listener, so no further callbacks reach it.
     */
    public void leaveRongYunRoom() {
        mRongImChat.stopLiveRoom();
        mRongImChat.queitChatRoom();

        mRongImChat.unMyMessageReceiveListener();
    }

}
