/*
 * Shows a pull-to-refresh, two-column staggered grid of rooms with an auto-advancing banner
 * carousel as its header, plus a link to the rank screen. Each refresh fetches an encrypted room
 * list with Volley, decrypts it with DesUtil, caches the plain JSON through SPUtil and rebuilds
 * the adapter chain from the parsed HomePage: list adapter inside a header wrapper inside a
 * load-more wrapper. The first data group feeds the carousel and the second feeds the grid.
 * Carousel paging is driven by a Handler task and the pager's listeners, which share
 * currentPostion; tapping a banner opens a web page or looks up a room and opens the matching live
 * player.
 */
package tv.quaredex.com.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.base.MyStringRequest;
import app.base.pic.DipUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quaredex.tv.Init;
import com.quaredex.tv.R;
import com.quaredex.tv.security.DesUtil;
import com.quaredex.tv.sharedp.SPUtil;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;

import tv.quaredex.com.adapter.HomeListAdapter;
import tv.quaredex.com.bean.HomePage;
import tv.quaredex.com.bean.RoomInfo;
import tv.quaredex.com.constant.URLConstant;
import tv.quaredex.com.ui.live.audience.ControllerFragment;
import tv.quaredex.com.ui.live.audience.NEVideoActivityForAudience;
import tv.quaredex.com.ui.live.audience.NEVideoActivityForVideo;
import tv.quaredex.com.ui.ranklist.RankAcitivy;
import tv.quaredex.com.utils.MySpUtils;
import tv.quaredex.com.utils.VolleySingleton;

public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private List<String> list = new ArrayList<>();
    private boolean isLoading = false;
    public SwipeRefreshLayout swp;
    private RecyclerView rcl_home;

    private HomeListAdapter homeListAdapter;
    private HeaderAndFooterWrapper<String> headWrapper;
    private LoadMoreWrapper loadMoreWrapper;
    private Gson gson = new Gson();
    private int start = 0;
    /**
     * Reset to 10 by every refresh.
     */
    private int end = 10;
    private RelativeLayout rl_rank;
    public ViewPager vp_home;
    /**
     * Header view inflated from home_viewpager; it is rebuilt on every successful load and handed
     * to the header wrapper.
     */
    private View vp;
    /**
     * Holds one dot per banner item; the dot at index position % pagers.size() is the highlighted
     * one.
     */
    private LinearLayout banner;
    /**
     * Runs the auto-advance task; bound to the looper of the thread that creates the fragment, and
     * all its pending work is cleared before each new post and when the view is destroyed.
     */
    private Handler mHandler = new Handler();
    /**
     * Banner items, taken from data group 0 of the last loaded page.
     */
    private List<HomePage.DataBean.ItemsBean> pagers;
    /**
     * Grid items, taken from data group 1 of the last loaded page.
     */
    private List<HomePage.DataBean.ItemsBean> lists;
    /**
     * Virtual pager position, written by onPageScrolled and incremented by MyTask; it starts near
     * Integer.MAX_VALUE/2 so the banner can be swiped either way for a long time.
     */
    private int currentPostion = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_for_home, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before initData, because the refresh touches swp.
        initView(view);
        initData();
    }

    private void initView(View view) {
        swp = (SwipeRefreshLayout)view.findViewById(R.id.swp);
        rcl_home = (RecyclerView)view.findViewById(R.id.rcl_home);
        rl_rank = (RelativeLayout)view.findViewById(R.id.rl_rank);


        swp.setColorSchemeColors(getResources().getColor(R.color.lightorange),getResources().getColor(R.color.lightorange));
        swp.setOnRefreshListener(this);
        rl_rank.setOnClickListener(this);
    }

    private void initData() {
        // Showing the spinner is posted to the view's queue so it runs on the UI thread once the
        // layout is attached; onRefresh is then called directly because setRefreshing(true) does
        // not notify the refresh listener.
        swp.post(new Runnable() {
            @Override
            public void run() {
                swp.setRefreshing(true);
            }
        });
        this.onRefresh();
    }


    private void loadList() {
        StringRequest roomRequest = new StringRequest("https://cloud.streamapp.example/static/v1/list/roomList.json",  new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // A reply that arrives after the fragment has left its activity is dropped.
                if (getActivity() == null) {
                    return;
                }
                // The body is decrypted first; the parsed JSON and the cached "homepage" value are
                // both the decrypted text.
                s = DesUtil.decode(s, false);
                HomePage infos = gson.fromJson(s, HomePage.class);
                // Rebuilds the grid and carousel before the cache write and before the spinner is
                // cleared.
                HomeFragment.this.initList(infos);
                SPUtil.getInstance().putValue("homepage", s);

                swp.post(new Runnable() {
                    @Override
                    public void run() {
                        swp.setRefreshing(false);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the spinner stops and the previously shown list stays in place.
                swp.post(new Runnable() {
                    @Override
                    public void run() {
                        swp.setRefreshing(false);
                    }
                });
            }
        });
        VolleySingleton.getVolleySingleton(getActivity()).addToRequestQueue(roomRequest);
    }

    /**
     * Each call replaces the layout manager, adapters and header, so repeated refreshes do not
     * stack headers. The page must contain at least two data groups, or get(1) throws.
     */
    private void initList(HomePage infos) {
        rcl_home.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rcl_home.setItemAnimator(new DefaultItemAnimator());
        lists = infos.data.get(1).items;
        pagers = infos.data.get(0).items;
        homeListAdapter = new HomeListAdapter(getActivity(),R.layout.item_for_homelist,lists);
        headWrapper = new HeaderAndFooterWrapper<>(homeListAdapter);
        initViewPager(pagers);
        // The carousel view is created before it is added, so the header always exists, even when
        // hidden for an empty banner list.
        headWrapper.addHeaderView(vp);
        loadMoreWrapper = new LoadMoreWrapper<>(headWrapper);
        // With a null load-more view and an empty listener, the outer wrapper adds no paging
        // behaviour here.
        loadMoreWrapper.setLoadMoreView(null);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

            }
        });
        rcl_home.setAdapter(loadMoreWrapper);
    }


    /**
     * An empty or null list hides the header with GONE and sets up no pager, dots or timer.
     * Otherwise the header is sized from 250 through DipUtil, the pager gets a near-endless
     * adapter, the start item is aligned to banner 0, and one dot per item is added.
     */
    private void initViewPager(final List<HomePage.DataBean.ItemsBean> pagers) {
        vp = View.inflate(getActivity(), R.layout.home_viewpager, null);
        if(pagers == null || pagers.size() < 1){
            vp.setVisibility(View.GONE);
        }else {
            float high = DipUtil.getRelativeHeightPx(getActivity(), 250);
            vp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) high));
            vp_home = (ViewPager) vp.findViewById(R.id.vp_home);
            if(pagers == null || pagers.size() < 1){

            }else {
                banner = (LinearLayout)vp.findViewById(R.id.ll_banner);
                if(pagers == null || pagers.size() == 0){

                }else {
                    vp_home.setAdapter(new PagerAdapter() {
                        @Override
                        public int getCount() {
                            //因为要实现无限循环所以返回一个很大的数字
                            return Integer.MAX_VALUE;
                        }


                        @Override
                        public boolean isViewFromObject(View view, Object o) {
                            // instantiateItem returns the ImageView itself, so identity is the
                            // correct match.
                            return view == o;
                        }


                        @Override
                        public Object instantiateItem(ViewGroup container, int position) {
                            // Maps the virtual position to a real item. The starting position is
                            // a multiple of the banner count near MAX_VALUE/2, so it gives 0.
                            int index = position % pagers.size();
                            ImageView img = new ImageView(getActivity());
                            // Each instantiation makes a fresh ImageView; destroyItem removes it
                            // from the container again, so only the pages the pager keeps alive
                            // exist at once.
                            Glide.with(getActivity()).load(pagers.get(index).roomPic).placeholder(R.drawable.vp_default).centerCrop().into(img);
                            container.addView(img);
                            final HomePage.DataBean.ItemsBean item = pagers.get(index);
                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Action 2 opens WebActivity with the item's linkUrl; action 3
                                    // looks up the room before opening a player; other action
                                    // types do nothing.
                                    switch (item.actionType){
                                        case 2://跳转网页
                                            Intent webIntent = new Intent(getActivity(), WebActivity.class);
                                            webIntent.putExtra("webUrl",item.linkUrl);
                                            startActivity(webIntent);
                                            break;
                                        case 3://跳转房间
                                            StringBuffer buffer = new StringBuffer(URLConstant.LOADROOMINFO);
                                            // The query adds the session sig, the user id stored
                                            // under "id" and the banner's room id.
                                            buffer.append("&sig=").append(Init.sig).append("&UserId=")
                                                    .append(MySpUtils.getInt(getActivity(), "id")+"")
                                                    .append("&RoomId=").append(item.roomId);
                                            MyStringRequest myStringRequest = new MyStringRequest(buffer.toString(), new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String s) {
                                                    RoomInfo roomInfo = gson.fromJson(s, RoomInfo.class);
                                                    // The room opens only when the server answers "ok"
                                                    // while the fragment is still attached; other codes
                                                    // and network errors are dropped silently.
                                                    if("ok".equals(roomInfo.code) && getActivity() != null) {
                                                        Intent intent = null;
                                                        // liveType 1 opens the audience player in PULL_LIVE
                                                        // mode; any other value opens the video player.
                                                        if(roomInfo.data.liveType == 1){
                                                            intent = new Intent(getActivity(), NEVideoActivityForAudience.class);
                                                            intent.putExtra("liveView", ControllerFragment.PULL_LIVE);
                                                        }else{
                                                            intent = new Intent(getActivity(), NEVideoActivityForVideo.class);
                                                        }
                                                        intent.putExtra("roomId", item.roomId);
                                                        intent.putExtra("anchorName", item.nickName);
                                                        intent.putExtra("headPic", item.roomPic);
                                                        getActivity().startActivity(intent);
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError volleyError) {

                                                }
                                            });
                                            VolleySingleton.getVolleySingleton(getActivity()).addToRequestQueue(myStringRequest);
                                            break;
                                    }
                                }
                            });
                            return img;
                        }

                        @Override
                        public void destroyItem(ViewGroup container, int position, Object object) {
                            container.removeView((View) object);
                        }

                    });
                    vp_home.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            // Keeps currentPostion in step with manual swipes, so MyTask advances
                            // from where the user left off.
                            currentPostion = position;
                            // Re-posting on every scroll frame pushes the next automatic switch to
                            // five seconds after the latest movement.
                            startSwitchImagePage();
                        }

                        @Override
                        public void onPageSelected(int position) {
                            int max = banner.getChildCount();
                            for (int i = 0; i < max; i++) {
                                // Example with four banners: position 1073741821 gives 1073741821
                                // % 4 = 1, so dot 1 is highlighted and the rest are cleared.
                                if (i == position % pagers.size()) {
                                    banner.getChildAt(i).setBackgroundResource(R.drawable.home_banner_selected);
                                } else {
                                    banner.getChildAt(i).setBackgroundResource(R.drawable.home_banner_uncheck);
                                }
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            switch (state) {
                                case ViewPager.SCROLL_STATE_IDLE://空闲状态

                                    // Resumes auto-advance once a swipe or animated change has
                                    // settled.
                                    startSwitchImagePage();
                                    break;
                                case ViewPager.SCROLL_STATE_DRAGGING://滑动状态

                                    // Dragging cancels the pending switch so the timer does not
                                    // move the page under the user's finger.
                                    stopSwitchImagePage();
                                    break;
                                case ViewPager.SCROLL_STATE_SETTLING://滚动状态

                                    //ignore
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    // Rounds MAX_VALUE/2 down to a multiple of the banner count. Example with four
                    // banners: 1073741823 % 4 = 3, so the start is 1073741820, which maps to
                    // banner 0 and leaves room to swipe backwards.
                    currentPostion = Integer.MAX_VALUE/2 - Integer.MAX_VALUE/2 % pagers.size();
                    vp_home.setCurrentItem(currentPostion);
                    // The unselected dot bitmap is decoded only to size each dot to the drawable's
                    // pixel width and height.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_banner_uncheck);
                    for (int i = 0; i < pagers.size(); i++) {
                        ImageView dot = new ImageView(getActivity());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
                        dot.setLayoutParams(layoutParams);
                        // 给每个圆点以右边距
                        layoutParams.rightMargin = 15;
                        dot.setBackgroundResource(R.drawable.home_banner_uncheck);
                        banner.addView(dot);
                    }
                    // Dot 0 starts highlighted to match the start position, which maps to banner
                    // 0.
                    banner.getChildAt(0).setBackgroundResource(R.drawable.home_banner_selected);
                }
            }

        }

    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(getActivity(),RankAcitivy.class));
    }

    /**
     * Advances the carousel by one virtual page; the resulting scroll callbacks post the next
     * MyTask, which keeps the cycle running.
     */
    public class MyTask implements Runnable{
        @Override
        public void run() {
            currentPostion++;
            vp_home.setCurrentItem(currentPostion);
        }
    }

    /**
     * 开始切换图片
     */
    public void startSwitchImagePage() {
        // Clearing first leaves at most one pending MyTask, however often this is called.
        mHandler.removeCallbacksAndMessages(null);
        //5秒之后切换到下一页
        mHandler.postDelayed(new MyTask(),5000);
    }

    /**
     * 停止切换图片
     */
    public void stopSwitchImagePage() {
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onDestroyView() {
        // Drops the pending MyTask so it cannot reach vp_home after the view is gone.
        stopSwitchImagePage();
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        end = 10;
        // A refresh always reloads the full list and rebuilds the screen from the response.
        loadList();
    }
}
