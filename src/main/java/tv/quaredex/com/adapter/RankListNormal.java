/*
 * Draws ranking rows from fourth place down, using item_for_ranklist with a numeric rank. The
 * adapter asks isForViewType which delegate owns a position, then calls convert. convert fills the
 * avatar, level, name and a statistic chosen by the type passed at construction. When isOnVideo is
 * false, each row also gets a live or video badge and a click that opens the live audience player
 * or the video player for that room; when it is true, the badge is hidden and no click is
 * attached.
 */
package tv.quaredex.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quaredex.tv.R;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import tv.quaredex.com.bean.RankList;
import tv.quaredex.com.ui.live.audience.ControllerFragment;
import tv.quaredex.com.ui.live.audience.NEVideoActivityForAudience;
import tv.quaredex.com.ui.live.audience.NEVideoActivityForVideo;
import tv.quaredex.com.utils.MyUtils;
import tv.quaredex.com.widget.CircleImageView;

public class RankListNormal implements ItemViewDelegate<RankList.DataBean.ItemsBean> {
    private Context mContext;
    /**
     * Set only by the three-argument constructor; the two-argument one leaves it false, so those
     * rows show the badge and are clickable.
     */
    private boolean isOnVideo;

    /**
     * Selects the statistic column: 1 watch total, 2 wimiTicket, 3 costMoneyToal, 4 fans total.
     */
    private int type;
    /**
     * Holds the item bound most recently; the click handler reads the convert parameter, which
     * shadows this field.
     */
    private RankList.DataBean.ItemsBean itemsBean;
    private Gson gson = new Gson();

    public RankListNormal(Context mContext, int type) {
        this.mContext = mContext;
        this.type = type;
    }

    public RankListNormal(Context mContext, int type, boolean isOnVideo) {
        this.mContext = mContext;
        this.type = type;
        this.isOnVideo = isOnVideo;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_for_ranklist;
    }

    @Override
    public boolean isForViewType(RankList.DataBean.ItemsBean item, int position) {
        // Zero-based positions 3 and up, so the fourth row and every later one use this layout.
        return position > 2;
    }

    @Override
    public void convert(ViewHolder holder, RankList.DataBean.ItemsBean itemsBean, int position) {

        this.itemsBean = itemsBean;
        TextView tv_rank = holder.getView(R.id.tv_rank);
        TextView tv_level = holder.getView(R.id.tv_level);
        TextView tv_username = holder.getView(R.id.tv_username);
        TextView tv_id = holder.getView(R.id.tv_id);
        ImageView iv_livestate = holder.getView(R.id.iv_livestate);
        ImageView iv_rank = holder.getView(R.id.iv_rank);
        CircleImageView iv_circle_headpic = holder.getView(R.id.iv_circle_headpic);
        ImageView iv_class = holder.getView(R.id.iv_class);

        // Normal rows show the rank as text and hide the rank image while keeping its space.
        tv_rank.setVisibility(View.VISIBLE);
        iv_rank.setVisibility(View.INVISIBLE);

        Glide.with(mContext).load(itemsBean.showerHeadPic).into(iv_circle_headpic);
        tv_level.setText("LV" + itemsBean.showLevel);
        tv_username.setText(itemsBean.showerNickName);
        // Default text for tv_id; the switch below overwrites it for types 1 to 4, so any other
        // type leaves the shower id shown.
        tv_id.setText(itemsBean.showerId + "");
        // Ranks are one-based, so position 3 shows "4".
        tv_rank.setText((position + 1) + "");
        MyUtils.setColor(tv_level, itemsBean.showLevel);

        if (isOnVideo) {
            iv_livestate.setVisibility(View.GONE);
        } else {
            if (itemsBean.liveType == 1) {
                iv_livestate.setImageResource(R.drawable.toplist_live);
            } else {
                iv_livestate.setImageResource(R.drawable.toplist_video);
            }
        }

        switch (type) {
            case 1:
                iv_class.setImageResource(R.drawable.toplist_popular);
                tv_id.setText(itemsBean.watchCountTotal + "");
                break;
            case 2:
                iv_class.setImageResource(R.drawable.ico_ticket);
                tv_id.setText(itemsBean.wimiTicket + "");
                break;
            case 3:
                iv_class.setImageResource(R.drawable.toplist_spend);
                tv_id.setText(itemsBean.costMoneyToal + "");
                break;
            case 4:
                iv_class.setImageResource(R.drawable.toplist_fans);
                tv_id.setText(itemsBean.fansTotal + "");
                break;
        }

        // With isOnVideo true, no listener is attached here.
        if (!isOnVideo) {
            holder.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // liveType 1 opens the live audience player in pull mode, with the head
                    // picture also sent as roomPic; anything else opens the video player.
                    if (itemsBean.liveType == 1) {
                        intent = new Intent(mContext, NEVideoActivityForAudience.class);
                        intent.putExtra("roomPic", itemsBean.showerHeadPic);
                        intent.putExtra("liveView", ControllerFragment.PULL_LIVE);
                    }
                    else {
                        intent = new Intent(mContext, NEVideoActivityForVideo.class);
                    }
                    // Extras shared by both players: room id, nickname, shower id as userId, and
                    // the head picture.
                    intent.putExtra("roomId", itemsBean.roomId);
                    intent.putExtra("anchorName", itemsBean.showerNickName);
                    intent.putExtra("userId", itemsBean.showerId);
                    intent.putExtra("headPic", itemsBean.showerHeadPic);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
