/*
 * Builds four ranking lists from one request. onCreate wires the back button and the four tabs,
 * shows type 1 and starts the request. The reply fills all four RecyclerViews at once, each with
 * the same four row delegates set to its type. Tab clicks only toggle which list is visible, so
 * switching tabs never fetches again. Types run from 1 to 4 and index both id arrays at type minus
 * 1, so the two arrays must keep the same order and length.
 */
package tv.quaredex.com.ui.ranklist;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.base.MyStringRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaredex.tv.R;

import java.util.ArrayList;
import java.util.List;

import tv.quaredex.com.adapter.RankListAdatper;
import tv.quaredex.com.adapter.RankListNormal;
import tv.quaredex.com.adapter.RankListSecont;
import tv.quaredex.com.adapter.RankListThird;
import tv.quaredex.com.adapter.RankListTop;
import tv.quaredex.com.bean.RankList;
import tv.quaredex.com.constant.URLConstant;
import tv.quaredex.com.utils.VolleySingleton;

/**
 * 排行榜: one list per type (1 人气, 2 票数, 3 消费, 4 粉丝), switched by four tabs.
 */
public class RankAcitivy extends Activity implements View.OnClickListener {
    /**
     * Index i of TAB_IDS and LIST_IDS belongs to type i+1; showType, onClick and initData loop
     * over a fixed 4, so adding a type means growing both arrays and all three loops.
     */
    private static final int[] TAB_IDS = {R.id.tv_rank_popular, R.id.tv_rank_ticket, R.id.tv_rank_spend, R.id.tv_rank_fans};
    private static final int[] LIST_IDS = {R.id.rcl_rank_popular, R.id.rcl_rank_ticket, R.id.rcl_rank_spend, R.id.rcl_rank_fans};
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        findViewById(R.id.ll_back).setOnClickListener(this);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // Type 1 is shown before any data arrives, so its list stays empty until the reply fills
        // it.
        showType(1);
        initData();
    }

    private void initData() {
        MyStringRequest rankRequest = new MyStringRequest(URLConstant.GETRANK, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                RankList rankList = gson.fromJson(s, RankList.class);
                // A reply that is not ok, like a network error, leaves all four lists without
                // adapters.
                if ("ok".equals(rankList.code)) {
                    for (int type = 1; type <= 4; type++) {
                        fillList(type, itemsOf(rankList, type));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        VolleySingleton.getVolleySingleton(this).addToRequestQueue(rankRequest);
    }

    /**
     * The group whose group field is the type, else the group at position type-1.
     */
    private List<RankList.DataBean.ItemsBean> itemsOf(RankList rankList, int type) {
        // Example: for type 3 with groups tagged 1, 2 and 4, no group matches, so the third group
        // in list order (the one tagged 4) is used; with only two groups and no match, an empty
        // list comes back.
        for (RankList.DataBean group : rankList.data) {
            if (group.group == type) return group.items;
        }
        return type <= rankList.data.size() ? rankList.data.get(type - 1).items : new ArrayList<RankList.DataBean.ItemsBean>();
    }

    private void fillList(int type, List<RankList.DataBean.ItemsBean> items) {
        RecyclerView rcl_rank = (RecyclerView) findViewById(LIST_IDS[type - 1]);
        // Each fill gives its list a fresh layout manager and adapter; this runs once per
        // successful reply.
        rcl_rank.setLayoutManager(new LinearLayoutManager(this));
        RankListAdatper rankListAdatper = new RankListAdatper(this, items);
        // The adapter gets four delegates in this fixed order, each set to the list's type.
        rankListAdatper.addItemViewDelegate(new RankListTop(this, type));
        rankListAdatper.addItemViewDelegate(new RankListSecont(this, type));
        rankListAdatper.addItemViewDelegate(new RankListThird(this, type));
        rankListAdatper.addItemViewDelegate(new RankListNormal(this, type));
        rcl_rank.setAdapter(rankListAdatper);
    }

    private void showType(int type) {
        for (int i = 0; i < 4; i++) {
            // Exactly one tab is selected and one list shown; the others are GONE, not INVISIBLE,
            // so they take no space.
            findViewById(TAB_IDS[i]).setSelected(i == type - 1);
            findViewById(LIST_IDS[i]).setVisibility(i == type - 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
            return;
        }
        for (int i = 0; i < 4; i++) {
            // The clicked id is matched to its tab; an id not in TAB_IDS changes nothing.
            if (v.getId() == TAB_IDS[i]) showType(i + 1);
        }
    }
}
