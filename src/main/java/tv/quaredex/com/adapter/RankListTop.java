/*
 * Renders the top row of a ranking list. It matches only adapter position 0 and fills a header
 * layout with the avatar, a level badge, the nickname, a live-or-video icon and one metric picked
 * by the constructor's type. Unless the delegate was built with isOnVideo set, a tap on the row
 * opens one of two player screens, chosen by the item's liveType, and passes the room and host
 * details as extras. Settings are held per delegate instance, so every row it binds shares them.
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
import tv.quaredex.com.bean.RankList.DataBean.ItemsBean;
import tv.quaredex.com.ui.live.audience.ControllerFragment;
import tv.quaredex.com.ui.live.audience.NEVideoActivityForAudience;
import tv.quaredex.com.ui.live.audience.NEVideoActivityForVideo;
import tv.quaredex.com.utils.MyUtils;
import tv.quaredex.com.widget.CircleImageView;

/**
 * Describe:Top_Rank
 */

public class RankListTop implements ItemViewDelegate<RankList.DataBean.ItemsBean> {
    /**
     * Overwritten with the item of each convert call, so it only ever holds the most recently
     * bound entry.
     */
    private ItemsBean itemsBean;
    private Context mContext;
    /**
     * False when the two-argument constructor is used; when true, the live-state icon is hidden
     * and no row click is registered.
     */
    private boolean isOnVideo;
    /**
     * Selects the metric shown: 1 watch count, 2 ticket count, 3 spend, 4 fans; any other value
     * leaves iv_class and tv_id as they were.
     */
    private int type;
    private Gson gson = new Gson();

    public RankListTop(Context mContext, int type) {
        this.mContext = mContext;
        this.type = type;

    }
    public RankListTop(Context mContext, int type, boolean isOnVideo) {
        this.mContext = mContext;
        this.type = type;
        this.isOnVideo = isOnVideo;

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_for_ranklist_top;
    }

    @Override
    public boolean isForViewType(ItemsBean item, int position) {
        // Only position 0 matches, so every other row must be rendered by another delegate
        // registered with the same adapter.
        return position== 0 ;
    }

    @Override
    public void convert(final ViewHolder holder, final ItemsBean item, int position) {
        itemsBean = item;
        TextView tv_rank =holder.getView(R.id.tv_rank);
        TextView tv_level =holder.getView(R.id.tv_level);
        TextView tv_username = holder.getView(R.id.tv_username);
        TextView tv_id= holder.getView(R.id.tv_id);
        ImageView iv_livestate = holder.getView(R.id.iv_livestate);
        ImageView iv_rank= holder.getView(R.id.iv_rank);
        CircleImageView iv_circle_headpic = holder.getView(R.id.iv_circle_headpic);
        ImageView iv_class =  holder.getView(R.id.iv_class);
        // The rank number is hidden and the rank image is shown instead; tv_rank still receives
        // text below but stays invisible.
        tv_rank.setVisibility(View.INVISIBLE);
        iv_rank.setVisibility(View.VISIBLE);



        Glide.with(mContext).load(item.showerHeadPic).into(iv_circle_headpic);
        // The level is prefixed with "LV", so showLevel 5 displays as "LV5".
        tv_level.setText("LV"+item.showLevel);
        MyUtils.setColor(tv_level,item.showLevel);
        tv_username.setText(item.showerNickName);
        // Integer addition happens before string concatenation, so position 0 yields "1", not
        // "01".
        tv_rank.setText(position+1+"");
        MyUtils.setColor(tv_level,item.showLevel);
        if(isOnVideo){
            iv_livestate.setVisibility(View.GONE);

        }else{
            // liveType 1 shows the live icon; every other value, including 0, shows the video
            // icon.
            if(item.liveType==1)
                iv_livestate.setImageResource(R.drawable.toplist_live);
            else
                iv_livestate.setImageResource(R.drawable.toplist_video);

        }
        // Case labels are exact ints with no default branch.
        switch (type){
            case 1:
                iv_class.setImageResource(R.drawable.toplist_popular);
                tv_id.setText(item.watchCountTotal+"");
                break;
            case 2:
                iv_class.setImageResource(R.drawable.ico_ticket);
                tv_id.setText(item.wimiTicket+"");
                break;
            case 3:
                iv_class.setImageResource(R.drawable.toplist_spend);
                tv_id.setText(item.costMoneyToal+"");
                break;
            case 4:
                iv_class.setImageResource(R.drawable.toplist_fans);
                tv_id.setText(item.fansTotal+"");
                break;

        }



        // With isOnVideo true no listener is attached here, so a tap on the row does nothing in
        // this code.
        if(!isOnVideo)
        holder.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent;

                // Only liveType 1 opens the audience player, with the extra roomPic and liveView;
                // every other value opens the video player, and both paths then get the same four
                // extras.
                if (item.liveType== 1) {
                    intent = new Intent(mContext, NEVideoActivityForAudience.class);
                    intent.putExtra("roomPic", item.showerHeadPic);
                    intent.putExtra("liveView", ControllerFragment.PULL_LIVE);
                }else {
                    intent = new Intent(mContext, NEVideoActivityForVideo.class);
                }
                intent.putExtra("roomId", item.roomId);
                intent.putExtra("anchorName", item.showerNickName);
                intent.putExtra("userId", item.showerId);
                intent.putExtra("headPic", item.showerHeadPic);

                mContext.startActivity(intent);
            }
        });

    }


}
