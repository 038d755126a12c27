/*
 * Draws the second-place ranking row, showing the rank image instead of a number, and can also
 * join a room over the network before opening the live player. convert works like the other rank
 * delegates: it fills the avatar, level, name and a type-chosen statistic. Unless isOnVideo is
 * set, it also adds a badge and a click that opens a player. startRoomActivity uses the item
 * stored by the last convert. It sends a join request, joins the RongIM chat room on reply, and
 * only then parses the reply and hands the fields to startIntent.
 */
package tv.quaredex.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.MyStringRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quaredex.tv.Init;
import com.quaredex.tv.R;
import com.quaredex.tv.bean.User;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.rong.imlib.RongIMClient;

import tv.quaredex.com.bean.RankList;
import tv.quaredex.com.bean.RoomInfo;
import tv.quaredex.com.constant.URLConstant;
import tv.quaredex.com.ui.live.audience.ControllerFragment;
import tv.quaredex.com.ui.live.audience.NEVideoActivityForAudience;
import tv.quaredex.com.ui.live.audience.NEVideoActivityForVideo;
import tv.quaredex.com.utils.MyUtils;
import tv.quaredex.com.utils.VolleySingleton;
import tv.quaredex.com.widget.CircleImageView;

public class RankListSecont implements ItemViewDelegate<RankList.DataBean.ItemsBean> {

    private Context mContext;
    /**
     * Set only by the three-argument constructor; when true, the badge is hidden and no click is
     * attached.
     */
    private boolean isOnVideo;
    /**
     * Picks the statistic shown: 1 watch total, 2 wimiTicket, 3 costMoneyToal, 4 fans total.
     */
    private int type;
    /**
     * Set by convert and read by startRoomActivity, so that method acts on whichever item was
     * bound last and needs convert to have run first.
     */
    private RankList.DataBean.ItemsBean itemsBean;
    private Gson gson = new Gson();

    public RankListSecont(Context mContext, int type) {
        this.mContext = mContext;
        this.type = type;
    }

    public RankListSecont(Context mContext, int type, boolean isOnVideo) {
        this.mContext = mContext;
        this.type = type;
        this.isOnVideo = isOnVideo;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_for_ranklist_second;
    }

    @Override
    public boolean isForViewType(RankList.DataBean.ItemsBean item, int position) {
        // Only zero-based position 1, the second entry.
        return position == 1;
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

        // Top-three style: the rank image replaces the number, though the number text is still set
        // below with its space kept.
        tv_rank.setVisibility(View.INVISIBLE);
        iv_rank.setVisibility(View.VISIBLE);

        Glide.with(mContext).load(itemsBean.showerHeadPic).into(iv_circle_headpic);
        tv_level.setText("LV" + itemsBean.showLevel);
        tv_username.setText(itemsBean.showerNickName);
        tv_id.setText(itemsBean.showerId + "");
        // Ranks are one-based, so this row's hidden text is "2".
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

        // For example, type 2 shows ico_ticket with wimiTicket; a type outside 1 to 4 keeps the
        // shower id written above.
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

        if (!isOnVideo) {
            holder.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // liveType 1 opens the live audience player in pull mode with the head picture
                    // as roomPic; anything else opens the video player.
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


    /**
     * Calls JOINROOM with the room id, current user id and Init.sig as query parameters. Steps run
     * as request, chat room join, then parsing, so a failed request or a failed join ends the
     * chain without opening a screen.
     */
    private void startRoomActivity() {
        final String userId = User.getInstance().userid;
        // Parameters are appended with "&", so JOINROOM must already end in a query string.
        StringBuffer buffer = new StringBuffer(URLConstant.JOINROOM);
        buffer.append("&RoomId=").append(itemsBean.roomId).append("&UserId=").append(userId).append("&sig=").append(Init.sig);
        MyStringRequest myStringRequest = new MyStringRequest(buffer.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(final String s) {
                // The chat room is joined before anything is parsed or opened; s is final so this
                // inner callback can read the reply.
                RongIMClient.getInstance().joinChatRoom(itemsBean.imGroupId, 1, new RongIMClient.OperationCallback(){
                    @Override
                    public void onSuccess() {
                        Log.e("MRongImChat", "加入聊天室成功");
                        RoomInfo infos = gson.fromJson(s, RoomInfo.class);
                        // Uses the first entry of pullStreams as the play URL.
                        String videopath = infos.data.pullStreams.get(0).url;
                        Boolean userHasFansRoom = infos.data.userHasFansRoom;
                        int watchUserCount = infos.data.watchUserCount;
                        String media_type;
                        // liveType 1 maps to "livestream" and any other value to "videoondemand".
                        if(infos.data.liveType == 1){
                            media_type = "livestream";
                        }else {
                            media_type = "videoondemand";
                        }
                        String guid = infos.data.guid;
                        startIntent(infos,videopath, userHasFansRoom, watchUserCount, media_type, userId, guid);
                    }
                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(myStringRequest);
    }
    /**
     * Always opens the live audience player, with decode_type fixed to "hardware" and the room
     * fields from infos copied into extras; anchorGuid is put twice with the same guid value.
     */
    private void startIntent(RoomInfo infos,String videopath,Boolean userHasFansRoom,int watchUserCount,String media_type,String userId,String guid){

            Intent intent = new Intent(mContext, NEVideoActivityForAudience.class);
            intent.putExtra("userId", userId);
            intent.putExtra("media_type", media_type);
            intent.putExtra("decode_type", "hardware");
            intent.putExtra("videoPath", videopath);
            intent.putExtra("userHasFansRoom", userHasFansRoom);
            intent.putExtra("watchUserCount", watchUserCount);
            intent.putExtra("loveNumber", infos.data.loveNumber);
            intent.putExtra("anchorGuid", infos.data.guid);
            intent.putExtra("watchCountTotal", infos.data.watchCountTotal);
            intent.putExtra("anchorGuid", guid);
            intent.putExtra("roomName",infos.data.roomName);
            intent.putExtra("roomPic",infos.data.roomPic);
            intent.putExtra("vimiTicket",infos.data.vimiTicket);
            intent.putExtra("imGroupId",infos.data.imGroupId);
            intent.putExtra("showerId",infos.data.showerId);
            intent.putExtra("roomId",infos.data.roomId);
            mContext.startActivity(intent);


    }
}
