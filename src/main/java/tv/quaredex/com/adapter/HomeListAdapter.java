/*
 * Binds home-page room items into fixed-height cells and routes a tap to one of three player
 * activities. Each cell's height is half the screen width, computed once when the adapter is
 * built. convert fills the picture, live badge, nickname, watch total and room name. It then
 * attaches a click listener that picks the activity from liveType and videoType and passes the
 * room id, nickname and room picture as extras.
 */
package tv.quaredex.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quaredex.tv.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import tv.quaredex.com.bean.HomePage;
import tv.quaredex.com.ui.live.audience.ControllerFragment;
import tv.quaredex.com.ui.live.audience.NEVideoActivityForAudience;
import tv.quaredex.com.ui.live.audience.NEVideoActivityForLandspaceVideo;
import tv.quaredex.com.ui.live.audience.NEVideoActivityForVideo;
import tv.quaredex.com.utils.MySpUtils;
import tv.quaredex.com.utils.MyUtils;

public class HomeListAdapter extends CommonAdapter<HomePage.DataBean.ItemsBean> {

    /**
     * Separate reference used only for the position check in convert; the constructor sets it and
     * add replaces it.
     */
    private List<HomePage.DataBean.ItemsBean> data;
    private Gson gson = new Gson();

    // Item height: half of the screen width
    private int hight = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 2;

    public HomeListAdapter(Context context, int layoutId, List<HomePage.DataBean.ItemsBean> datas) {
        super(context, layoutId, datas);
        data = datas;
    }

    /**
     * Only swaps the list that convert checks positions against; it does not itself notify the
     * view of any change.
     */
    public void add(List<HomePage.DataBean.ItemsBean> items){
        data = items;
    }


    @Override
    protected void convert(final ViewHolder holder, final HomePage.DataBean.ItemsBean item, int position) {

        if (position > data.size()) {
            return;
        }
        RelativeLayout view = holder.getView(R.id.rl_root);
        // A fresh LayoutParams is set on every bind, so recycled views all get the same height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, hight);
        view.setLayoutParams(layoutParams);
        Glide.with(mContext).load(item.roomPic).placeholder(R.drawable.list_default).into((ImageView) holder.getView(R.id.iv_room));
        ImageView iv_islive = holder.getView(R.id.iv_islive);
        TextView tv_username = holder.getView(R.id.tv_username);
        TextView tv_roomname = holder.getView(R.id.tv_roomname);
        TextView tv_roomid = holder.getView(R.id.tv_roomid);

        // liveType 1 marks a room that is live now; any other value hides the badge with
        // INVISIBLE, which keeps its space in the layout.
        if(item.liveType == 1){
            iv_islive.setVisibility(View.VISIBLE);
            iv_islive.setImageResource(R.drawable.home_live);
        }else{
            iv_islive.setVisibility(View.INVISIBLE);

        }

        tv_username.setText(item.nickName);
        tv_roomid.setText(item.watch_total+"");
        // trim makes whitespace-only names count as empty, so a name of "  " hides the label with
        // GONE and frees its space.
        if (TextUtils.isEmpty(item.roomName.trim())) {
            tv_roomname.setVisibility(View.GONE);
        }else{
            tv_roomname.setVisibility(View.VISIBLE);
            tv_roomname.setText(item.roomName);
        }

        holder.setOnClickListener(R.id.rl_root, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = null;

                if (item.liveType == 1) {
                    // A live room whose id equals the int stored under "roomId" through MySpUtils
                    // shows a toast and opens nothing.
                    if (item.roomId == MySpUtils.getInt(mContext, "roomId")) {
                        MyUtils.getShortToastByString(mContext, "can not join");
                        return;
                    } else {
                        intent = new Intent(mContext, NEVideoActivityForAudience.class);
                        intent.putExtra("liveView", ControllerFragment.PULL_LIVE);
                    }
                } else {
                    // Non-live items: videoType 1 opens the landscape player, and any other value
                    // opens the standard video player.
                    if (item.videoType == 1) {
                        intent = new Intent(mContext, NEVideoActivityForLandspaceVideo.class);
                    } else {
                        intent = new Intent(mContext, NEVideoActivityForVideo.class);
                    }
                }

                // These extras are common to all three targets; intent is non-null here because
                // every branch above either assigns it or returns.
                intent.putExtra("roomId",item.roomId);
                intent.putExtra("anchorName",item.nickName);
                intent.putExtra("headPic",item.roomPic);
                mContext.startActivity(intent);

            }
        });
    }
}
