/*
 * Shows a paged list of fans for the user whose id is stored under "id". onCreate wires the views
 * and requests page 1; when that reply reports "ok", fillView builds the adapter inside a
 * LoadMoreWrapper whose listener calls loadMore for the following pages. currentPage, isLoagding
 * and stopLoadMore are shared between that listener and the request callbacks to keep one request
 * in flight, retry a failed page and stop after the first empty page.
 */
package tv.quaredex.com.ui.fans;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.base.MyStringRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaredex.tv.Init;
import com.quaredex.tv.R;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import tv.quaredex.com.adapter.FansListAdapter;
import tv.quaredex.com.bean.FansList;
import tv.quaredex.com.constant.URLConstant;
import tv.quaredex.com.utils.MySpUtils;
import tv.quaredex.com.utils.VolleySingleton;

/**
 * 我的粉丝Activity
 */
public class FansActivity extends Activity {
    private RecyclerView rl_fans;
    private LinearLayout ll_back;

    private Gson gson = new Gson();
    private FansListAdapter fansListAdapter;
    private LoadMoreWrapper<FansList.DataBean.PageItemsBean> loadMoreWrapper;

    /**
     * Starts at 1 because initData always asks for page 1, so the first loadMore asks for page 2.
     */
    private int currentPage = 1;

    private boolean isLoagding = false;//是否正在加载更多
    private boolean isFrist=true;//是否是第一次获得数据
    private boolean stopLoadMore=false;//是否停止加载更多

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_fanslist);
        initView();
        initData();
    }

    /**
     * 加载第一页粉丝列表数据
     */
    private void initData() {
        StringBuffer buffer=new StringBuffer(URLConstant.GETFANSLIST);
        // Only the parameter order differs from loadMore's URL; both send UserId, PageNo and sig.
        buffer.append("&UserId=").append(MySpUtils.getInt(this,"id"))
                .append("&PageNo=").append(1)
                .append("&sig=").append(Init.sig);
        MyStringRequest fansRequest=new MyStringRequest(buffer.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                FansList fansInfo = gson.fromJson(s, FansList.class);
                // Any other code leaves the list without an adapter, and a failed request only
                // shows a toast, so load-more never starts in either case.
                if ("ok".equals(fansInfo.code))
                {
                    fillView(fansInfo);//展示数据到UI
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(FansActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
        VolleySingleton.getVolleySingleton(this).addToRequestQueue(fansRequest);
    }

    /**
     * 展示数据到UI
     * @param fansInfo 粉丝列表数据
     */
    private void fillView(FansList fansInfo) {
        // The layout manager and adapter are set only here, once the first page arrives.
        rl_fans.setLayoutManager(new LinearLayoutManager(this));
        rl_fans.setItemAnimator(new DefaultItemAnimator());
        fansListAdapter=new FansListAdapter(this,R.layout.item_for_fanslist,fansInfo.data.pageItems);

        // The RecyclerView holds the wrapper, not the inner adapter, so later changes are notified
        // on the wrapper.
        loadMoreWrapper=new LoadMoreWrapper<>(fansListAdapter);
        // The footer is an empty TextView, so nothing visible marks a pending load.
        loadMoreWrapper.setLoadMoreView(new TextView(this));
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {//实现加载更多
                // isLoagding stops a second request from starting while one is pending, and
                // stopLoadMore ends paging for good once an empty page comes back.
                if (!isLoagding&&!stopLoadMore) {
                    isLoagding=true;
                    loadMore();
                }
            }
        });
        rl_fans.setAdapter(loadMoreWrapper);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Incremented before the request so the URL carries the new page number. A failed request
        // or reply decrements it so the next attempt asks for the same page again.
        currentPage++;
        StringBuffer buffer=new StringBuffer(URLConstant.GETFANSLIST);
        buffer.append("&UserId=").append(MySpUtils.getInt(this,"id"))
                .append("&sig=").append(Init.sig)
                .append("&PageNo=").append(currentPage);
        MyStringRequest fansRequest=new MyStringRequest(buffer.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                FansList fansInfo = gson.fromJson(s, FansList.class);
                if ("ok".equals(fansInfo.code) && fansInfo.data.pageItems!=null)
                {
                    // An empty page marks the end: currentPage keeps that page's number and no
                    // later request is made.
                    if (fansInfo.data.pageItems.size()>0) {
                        fansListAdapter.addMore(fansInfo.data.pageItems);
                        loadMoreWrapper.notifyDataSetChanged();
                    }else{
                        stopLoadMore=true;
                        if (isFrist) isFrist=false;
                    }
                } else {
                    // The same page is asked for again on the next load-more.
                    currentPage--;
                }
                // Cleared after every reply, so the next load-more request can proceed.
                isLoagding=false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isLoagding=false;
                currentPage--;
            }
        });
        VolleySingleton.getVolleySingleton(this).addToRequestQueue(fansRequest);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        rl_fans = (RecyclerView) findViewById(R.id.rl_fans);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
