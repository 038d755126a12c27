/*
 * Shows the rooms the signed-in user follows and lets each row be followed or unfollowed in place.
 * On creation it binds the views and makes one paged request (page 1, size 100) for the user id
 * kept in preferences. parseJsonString turns the reply into AttentionCell rows, which the inner
 * adapter shows; an empty result shows the rl_no_follow layout instead. A tap on a row's follow
 * control sends a follow or unfollow request through the shared Volley queue, chosen by the row's
 * followed state. On an "ok" code the row's state flips, the list redraws, an update broadcast
 * goes out and the stored GCM token is subscribed to or unsubscribed from a per-room topic on a
 * background thread.
 */
package com.quaredex.tv.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.base.MyStringRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.gms.gcm.GcmPubSub;
import com.quaredex.tv.BaseActivity;
import com.quaredex.tv.DefaultParamsHttpCompt;
import com.quaredex.tv.Init;
import com.quaredex.tv.R;
import com.quaredex.tv.json.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.quaredex.com.constant.URLConstant;
import tv.quaredex.com.utils.MySpUtils;
import tv.quaredex.com.utils.VolleySingleton;

public class FollowActivity extends BaseActivity {
    private ListView listView;
    private  LinearLayout ll_follow_ic_back;
    private RelativeLayout rl_no_follow;
    /**
     * The same instance is filled by parseJsonString and held by the adapter, so a change to a
     * cell shows once notifyDataSetChanged runs.
     */
    private ArrayList<AttentionCell> list;
    /**
     * One flag for every row: it is set before a follow or unfollow request is queued and cleared
     * by that request's response or error callback, and taps while it is set do nothing.
     */
    private Boolean isLoading = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follow_layout);
        ll_follow_ic_back= (LinearLayout) findViewById(R.id.ll_follow_ic_back);
        MySpUtils.getString(this,"gcmToken");
        ll_follow_ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // These views are bound before init() because its callback writes to rl_no_follow and
        // listView.
        rl_no_follow= (RelativeLayout) findViewById(R.id.rl_no_follow);
        listView=(ListView)findViewById(R.id.my_attention_listview);
        // The list must exist before init(), since the callback hands it to parseJsonString.
        list=new ArrayList<>();
        init();
    }

    /**
     * Asks only for the first page with a page size of 100 for the user id in preferences; if
     * isValid() fails, nothing in the list or layout changes.
     */
    private void init() {
        new DefaultParamsHttpCompt("http://cloud.app.example/api/v1/room/getFansRoomListByPage"){
            @Override
            public void callback(android.os.Message msg, boolean error) {
super.callback(msg, error);
if(isValid()) {
    try {
        // The lookup result is cast to JSONArray, and parseJsonString then refills list in place.
        JSONArray jsonArray = (JSONArray) JsonUtil.findJsonLink("data-pageItems", getObject());
        parseJsonString(jsonArray, list);
        // With no rows the placeholder is shown and no adapter is set; otherwise a new adapter is
        // built over the same list.
        if (list.size() == 0){
            rl_no_follow.setVisibility(View.VISIBLE);
        }else {
            listView.setAdapter(new AttentionListAdapter(R.layout.attentioncell_layout, list));
        }
    } catch (JSONException e) {
        e.printStackTrace();
    }
}else {
    // On an invalid response only a toast is shown.
    Toast.makeText(FollowActivity.this,R.string.getFollowTalentFaided,Toast.LENGTH_SHORT).show();
}
            }
        }.addParam("UserId", MySpUtils.getInt(this, "id")).addParam("PageNo",1).addParam("PageSize",100).addParam("encode",0).addContext(this).start();
    }
    /**
     * Clears the list first, so a repeat call replaces rows instead of appending to them. A cell
     * is added only after all five fields are read, so an entry lacking roomShowerInfo or any of
     * its keys, or holding a wrong type, is logged and skipped. For example, three items where the
     * second lacks roomId give a two-row list.
     */
    private void parseJsonString(JSONArray jsonArray, ArrayList<AttentionCell> list) throws JSONException {
        list.clear();
        int length=jsonArray.length();
        for (int i=0;i<length;i++){
            AttentionCell attentionCell=new AttentionCell();
            try {
                JSONObject roomShowerInfo=jsonArray.getJSONObject(i).getJSONObject("roomShowerInfo");
                String imageUrl=roomShowerInfo.getString("headPic");
                String name=roomShowerInfo.getString("nickName");
                int level=roomShowerInfo.getInt("level");
                Boolean isVip=roomShowerInfo.getBoolean("isVip");
                int roomId=roomShowerInfo.getInt("roomId");
                attentionCell.setImageUrl(imageUrl);
                attentionCell.setName(name);
                attentionCell.setIsVip(isVip);
                attentionCell.setLevel(level);
                attentionCell.setRoomId(roomId);
                list.add(attentionCell);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
/**
 * Reads straight from the list it is given, without a copy, so the activity's edits to cells show
 * on the next redraw.
 */
class AttentionListAdapter extends BaseAdapter {
    int resourceId;
    ArrayList<AttentionCell> list;
    public  AttentionListAdapter(int layoutresourceId,ArrayList<AttentionCell> cells){//把layout id与数组传入用于绑定数据
        resourceId=layoutresourceId;
        list=cells;
    }
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(FollowActivity.this).inflate(resourceId,null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.anchor_image);
            holder.anchor_level= (TextView) convertView.findViewById(R.id.anchor_level);
            holder.anchor_name= (TextView) convertView.findViewById(R.id.anchor_name);
            holder.image_diamond= (ImageView) convertView.findViewById(R.id.image_diamond);
            holder.image_concern = (ImageView) convertView.findViewById(R.id.ic_concerned);
            holder.fl_concern_logo= (FrameLayout) convertView.findViewById(R.id.fl_concern_logo);
            convertView.setTag(holder);
        } else {
            holder=(ViewHolder) convertView.getTag();
        }
        String imageUrl=list.get(position).getImageUrl();
        // Glide is given the application context rather than the activity.
        Glide.with(getApplicationContext()).load(imageUrl).into(holder.imageView);
        // String concatenation turns the int level into text; passing the int alone would pick the
        // setText overload that takes a string resource id.
        holder.anchor_level.setText(""+list.get(position).getLevel());
        holder.anchor_name.setText(list.get(position).getName());
        // The icon shows the row's follow state on every bind, and the click handler decides
        // follow or unfollow from the same getFollowed.
        holder.image_concern.setImageResource(list.get(position).getFollowed() ? R.drawable.ic_concerned : R.drawable.ic_concern);
        // Both branches set visibility, so a recycled row from a VIP cell does not keep its
        // diamond.
        if (list.get(position).getIsVip()){
            holder.image_diamond.setVisibility(View.VISIBLE);
        }else {
            holder.image_diamond.setVisibility(View.GONE);
        }
        // A new listener is set on each bind and captures this bind's position, so a tap acts on
        // the cell at that index.
        holder.fl_concern_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("FollowActivity", "clicked");
                if (!isLoading) {
                    isLoading = true;
                    // Oper=1 is sent when the row is not followed, and an ok reply marks it
                    // followed.
                    if (!list.get(position).getFollowed()){
                        StringBuffer sb = new StringBuffer(URLConstant.FANROOM);
                        // The query adds UserId from preferences, the row's RoomId and Oper to
                        // URLConstant.FANROOM, and then sig from Init.sig.
                        sb.append("&UserId=").append(MySpUtils.getInt(FollowActivity.this, "id")).append("&RoomId=").append(list.get(position).getRoomId()).append("&Oper=").append(1);
                        MyStringRequest fanRoom = new MyStringRequest(sb.append("&sig=").append(Init.sig).toString(), new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    try {
                                        JSONObject result = new JSONObject(response);
                                        String code = result.getString("code");
                                        // Only an exact "ok" code changes state; any other code,
                                        // or a body that is not JSON, leaves the row as it was.
                                        if ("ok".equals(code)) {
                                            list.get(position).setFollowed(true);
                                            notifyDataSetChanged();

                                            // The broadcast lets other receivers of this action
                                            // know the follow state changed.
                                            Intent intent = new Intent();
                                            intent.setAction("com.golomee.live.update");
                                            sendBroadcast(intent);
                                            final String gcmToken=MySpUtils.getString(FollowActivity.this,"gcmToken");
                                            //订阅
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // The topic is a fixed prefix plus the room id. A
                                                        // failed subscribe is only logged, and the row stays
                                                        // marked as followed.
                                                        GcmPubSub.getInstance(FollowActivity.this).subscribe(gcmToken,"/topics/Go20160505_cn__"+list.get(position).getRoomId(),null);
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                        Log.e("test","订阅失败");
                                                    }
                                                }
                                            }).start();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } finally {
                                    // The finally block clears the flag on every path through this
                                    // listener, including a JSON failure.
                                    isLoading = false;
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network or server error only releases the flag; the row's
                                // state and icon are unchanged.
                                isLoading = false;
                            }
                        });
                        VolleySingleton.getVolleySingleton(FollowActivity.this).addToRequestQueue(fanRoom);
                    }else if(list.get(position).getFollowed()){
                        StringBuffer sb = new StringBuffer(URLConstant.FANROOM);
                        // Oper=2 is sent for a followed row, and an ok reply marks it unfollowed.
                        sb.append("&UserId=").append(MySpUtils.getInt(FollowActivity.this, "id")).append("&RoomId=").append(list.get(position).getRoomId()).append("&Oper=").append(2);
                        MyStringRequest fanRoom = new MyStringRequest(sb.append("&sig=").append(Init.sig).toString(), new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    try {
                                        JSONObject result = new JSONObject(response);
                                        String code = result.getString("code");
                                        if ("ok".equals(code)) {
                                            list.get(position).setFollowed(false);
                                            notifyDataSetChanged();

                                            Intent intent = new Intent();
                                            intent.setAction("com.golomee.live.update");
                                            sendBroadcast(intent);
                                            final String gcmToken=MySpUtils.getString(FollowActivity.this,"gcmToken");
                                            //取消订阅
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // The topic must be built exactly as in the
                                                        // subscribe call, or the token would stay subscribed
                                                        // to the room's topic.
                                                        GcmPubSub.getInstance(FollowActivity.this).unsubscribe(gcmToken,"/topics/Go20160505_cn__"+list.get(position).getRoomId());
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                        Log.e("test","取消订阅失败");
                                                    }
                                                }
                                            }).start();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } finally {
                                    isLoading = false;
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                isLoading = false;
                            }
                        });
                        VolleySingleton.getVolleySingleton(FollowActivity.this).addToRequestQueue(fanRoom);
                    }
                }
            }
        });
        return convertView;
    }
    /**
     * Holds a row's child views so that rebinding a recycled row skips the findViewById lookups.
     */
    public class ViewHolder{
        public ImageView imageView;
        public TextView anchor_name;
        public TextView anchor_level;
        public ImageView image_diamond;
        public ImageView image_concern;
        public FrameLayout fl_concern_logo;
    }
}
}
