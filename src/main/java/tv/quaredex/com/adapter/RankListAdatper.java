/*
 * Passes the context and ranking items straight to MultiItemTypeAdapter; each row's layout comes
 * from the item view delegates added to it.
 */
package tv.quaredex.com.adapter;

import android.content.Context;

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

import tv.quaredex.com.bean.RankList;

public class RankListAdatper extends MultiItemTypeAdapter<RankList.DataBean.ItemsBean> {
    public RankListAdatper(Context context, List<RankList.DataBean.ItemsBean> datas) {
        super(context, datas);
    }
}
