/*
 * Shows a grid page of gift props, with an extra heart cell in front when the page is the first
 * one. The heart cell's count and countdown come from a shared Heart object, and its selection
 * from a flag; gift cells take count, selection, discount and price from each Prop. Positions on
 * the first page are shifted by one so index 0 is the heart and index n maps to prop n-1.
 */
package tv.quaredex.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaredex.tv.R;

import java.util.ArrayList;
import java.util.List;

import tv.quaredex.com.bean.Prop;

/**
 * 礼物收藏夹适配器
 */
public class GvCollectAdapter extends BaseAdapter {

    protected Context mContext;
    protected List<Prop> mDatas = new ArrayList<>();
    protected LayoutInflater mInflater;
    /**
     * When true, one extra cell is added at the front for the heart; getCount, getItem callers and
     * getView all depend on this.
     */
    protected boolean isFirstPage;
    /**
     * Holds the heart count and countdown shown in the first-page heart cell.
     */
    private Heart heart = new Heart();
    /**
     * Only the heart cell reads this flag; gift cells use each Prop's own click state.
     */
    private boolean isFirstItemSelected;//记录第一个爱心是否被选中

    public GvCollectAdapter(Context mContext, List<Prop> mDatas, boolean isFirstPage) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(mContext);
        this.isFirstPage = isFirstPage;
    }

    public static class Heart {
        public int heartNum;
        public int countDown;
    }

    public Heart getHeart() {
        return heart;
    }

    /**
     * Replacing the heart refreshes the grid at once; setList and setFirstItemSelected below do
     * not, so callers refresh after them.
     */
    public void setHeart(Heart heart) {
        this.heart = heart;
        this.notifyDataSetChanged();
    }

    public void setFirstItemSelected(boolean firstItemSelected) {
        isFirstItemSelected = firstItemSelected;
    }

    public boolean isFirstItemSelected() {

        return isFirstItemSelected;
    }

    public void setList(List<Prop> list) {
        this.mDatas = list;
    }

    public boolean isFirstPage() {

        return isFirstPage;
    }

    @Override
    public int getCount() {
        // On the first page, 5 props give 6 cells because the heart takes position 0.
        return isFirstPage ? mDatas.size() + 1 : mDatas.size();
    }

    /**
     * Indexes the prop list directly, so on the first page callers must pass position - 1, as
     * getView does.
     */
    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView iv_gift_pic;
        ImageView iv_item_gift_click;
        ImageView iv_item_gift_lefttop;
        ImageView iv_item_gift_righttop;
        TextView tv_item_gift_righttop;
        TextView tv_item_gift_price;
        TextView tv_item_gift_exper;
        TextView tv_item_heart_time;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_gift_select, null);
            holder = new ViewHolder();
            holder.iv_item_gift_click = (ImageView) convertView.findViewById(R.id.iv_item_gift_click);
            holder.iv_item_gift_lefttop = (ImageView) convertView.findViewById(R.id.iv_item_gift_lefttop);
            holder.iv_item_gift_righttop = (ImageView) convertView.findViewById(R.id.iv_item_gift_righttop);
            holder.iv_gift_pic = (ImageView) convertView.findViewById(R.id.iv_gift_pic);
            holder.tv_item_gift_righttop = (TextView) convertView.findViewById(R.id.tv_item_gift_righttop);
            holder.tv_item_gift_price = (TextView) convertView.findViewById(R.id.tv_item_gift_price);
            holder.tv_item_gift_exper = (TextView) convertView.findViewById(R.id.tv_item_gift_exper);
            holder.tv_item_heart_time = (TextView) convertView.findViewById(R.id.tv_item_heart_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The heart cell shows either the selected overlay or the top-left badge, never both,
        // based on isFirstItemSelected.
        if (isFirstPage && position == 0) {//第一页第一个爱心
            if (isFirstItemSelected) {
                holder.iv_item_gift_click.setVisibility(View.VISIBLE);
                holder.iv_item_gift_lefttop.setVisibility(View.GONE);
            } else {
                holder.iv_item_gift_click.setVisibility(View.GONE);
                holder.iv_item_gift_lefttop.setVisibility(View.VISIBLE);
            }

            // A zero heart count hides the "x" badge; otherwise it reads "x<heartNum>".
            if (heart.heartNum == 0) {
                holder.tv_item_gift_righttop.setVisibility(View.GONE);
            } else {
                holder.tv_item_gift_righttop.setVisibility(View.VISIBLE);
                holder.tv_item_gift_righttop.setText("x" + heart.heartNum);
            }

            holder.iv_item_gift_righttop.setVisibility(View.GONE);

            holder.iv_gift_pic.setImageResource(R.drawable.studio_gift_love);
            // The heart cell always shows 1 experience and the countdown in place of a price.
            holder.tv_item_gift_exper.setText(mContext.getResources().getString(R.string.experience) + "1");

            holder.tv_item_heart_time.setText("" + heart.countDown);
            holder.tv_item_heart_time.setVisibility(View.VISIBLE);
            holder.tv_item_gift_price.setVisibility(View.GONE);

        } else {
            // 第一页的礼物下标要跳过爱心
            Prop bean;
            // First-page gift cells subtract one to skip the heart, so cell 1 shows prop 0.
            if (isFirstPage) {
                bean = (Prop) getItem(position - 1);
            } else {
                bean = (Prop) getItem(position);
            }

            Glide.with(mContext).load(bean.getPic()).placeholder(R.drawable.gift_default).into(holder.iv_gift_pic);

            // The top-left badge follows isEvenSend, but a selected prop hides it again in the
            // next step, so selection wins.
            if (bean.isEvenSend()) {
                holder.iv_item_gift_lefttop.setVisibility(View.VISIBLE);
            } else {
                holder.iv_item_gift_lefttop.setVisibility(View.GONE);
            }

            //设置选中
            if (bean.isClick()) {
                holder.iv_item_gift_lefttop.setVisibility(View.GONE);
                holder.iv_item_gift_click.setVisibility(View.VISIBLE);
            } else {
                holder.iv_item_gift_click.setVisibility(View.GONE);
            }

            if (bean.getPropNum() == 0) {
                holder.tv_item_gift_righttop.setVisibility(View.GONE);
            } else {
                holder.tv_item_gift_righttop.setVisibility(View.VISIBLE);
                holder.tv_item_gift_righttop.setText("x" + bean.getPropNum());
            }

            // A sale value of 100 means full price; any other value hides the count badge and
            // shows the top-right image in its place.
            if (bean.getPriceSale() == 100) {
                holder.iv_item_gift_righttop.setVisibility(View.GONE);
            } else {
                holder.tv_item_gift_righttop.setVisibility(View.GONE);
                holder.iv_item_gift_righttop.setVisibility(View.VISIBLE);
            }

            // The shown price is price × sale / 100, so a price of 200 with sale 80 shows 160.
            holder.tv_item_gift_price.setText("" + bean.getPrice() * bean.getPriceSale() / 100);
            holder.tv_item_gift_exper.setText(mContext.getResources().getString(R.string.experience) + bean.getExp());

            // Gift cells hide the countdown and show the price, undoing the heart cell's settings
            // when a recycled view is reused.
            holder.tv_item_heart_time.setVisibility(View.GONE);
            holder.tv_item_gift_price.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
