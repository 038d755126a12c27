/*
 * Binds fan-list entries to a recycler row template from a generic adapter library, showing
 * avatar, coloured level label and nickname. Data lives in the base class list, and addMore
 * appends pages to it.
 */
package tv.quaredex.com.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaredex.tv.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import tv.quaredex.com.bean.FansList;
import tv.quaredex.com.utils.MyUtils;

/**
 * 粉丝列表适配器
 */
public class FansListAdapter extends CommonAdapter<FansList.DataBean.PageItemsBean> {

    public FansListAdapter(Context context, int layoutId, List<FansList.DataBean.PageItemsBean> datas) {
        super(context, layoutId, datas);
    }

    /**
     * Appends to the base class list without notifying, so the caller has to trigger a refresh for
     * new rows to appear.
     */
    public void addMore(List<FansList.DataBean.PageItemsBean> datas) {
        mDatas.addAll(datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, FansList.DataBean.PageItemsBean item, int position) {

        ImageView headPic = viewHolder.getView(R.id.iv_circle_headpic);
        Glide.with(mContext).load(item.headPic).into(headPic);

        TextView tv_level = viewHolder.getView(R.id.tv_level);
        // The level is shown as "Lv<level>" and MyUtils.setColor styles the label from the same
        // number.
        tv_level.setText("Lv" + item.level);
        MyUtils.setColor(tv_level, item.level);

        TextView tv_username = viewHolder.getView(R.id.tv_username);
        tv_username.setText(item.nickName);

        // The live-state icon is made visible in every row, whatever the item data.
        viewHolder.getView(R.id.iv_livestate).setVisibility(View.VISIBLE);
    }
}
