/*
 * Shows a horizontal strip of user avatars and forwards taps to an optional listener.
 * onCreateViewHolder inflates item_headpic. onBindViewHolder loads the headPic URL of the item at
 * that position with Glide through a circular transform. getItemCount follows the list size, so
 * the list given to the constructor must be non-null.
 */
package tv.quaredex.com.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quaredex.tv.R;

import java.util.List;

import tv.quaredex.com.bean.UserInfo;
import tv.quaredex.com.utils.GlideCircleTransform;

public class HorizontalHeadPicAdapter extends RecyclerView.Adapter<HorizontalHeadPicAdapter.HeadViewHolder> {

    private Context context;
    private List<UserInfo.DataBean> list ;

    public HorizontalHeadPicAdapter(Context context, List<UserInfo.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    private ItemClickListener mListener;

    /**
     * May be set at any time; a tap while no listener is set is ignored.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }




    @Override
    public HeadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout_ attributes on the root of item_headpic are not
        // applied.
        View view = View.inflate(parent.getContext(),R.layout.item_headpic,null);
        return new HeadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HeadViewHolder holder, final int position) {
        Glide.with(context).load(list.get(position).headPic)
                .placeholder(R.drawable.bg_headpic_loading)
                .transform(new GlideCircleTransform(context))
                .placeholder(R.drawable.bg_headpic)
                .into(holder.iv_head);
        // The listener captures the position at bind time, so it reports the index the view held
        // when last bound.
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onItemClick(v,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {


        public ImageView iv_head;

        public HeadViewHolder(View itemView) {
            super(itemView);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_viewer_headpic);
        }
    }

    /**
     * Receives the tapped avatar view and its list index.
     */
    public interface ItemClickListener{
        void onItemClick(View v, int position);
    }
}
