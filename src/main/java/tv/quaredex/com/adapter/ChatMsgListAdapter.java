/*
 * Renders live-room chat entries (notices, chat text, gifts and other kinds) into list rows,
 * choosing visibility, colour and text per message type. Colours are resolved once in the
 * constructor, and each row's text goes through the emoji-aware message view with a small JSON
 * array describing the content. For gift messages the content is stripped to an escape code and
 * matched against the supplied prop list to load the gift picture and build a "sent a …" line.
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
import com.google.gson.Gson;
import com.melink.bqmmsdk.widget.BQMMMessageText;
import com.quaredex.tv.R;
import com.quaredex.tv.views.Message;

import java.util.List;

import org.json.JSONArray;

import tv.quaredex.com.bean.Prop;
import tv.quaredex.com.im.MRongImChat;
import tv.quaredex.com.utils.MyUtils;

/**
 * 评论列表适配器
 */
public class ChatMsgListAdapter extends BaseAdapter {

    private Context context;
    private List<Message> msgList;
    private int WHITE;
    private int PINK;
    private int YELLOW;
    private int PURPLE;
    private List<Prop> propList;

    /**
     * The four colours are read from resources once here so getView can apply them without
     * resource lookups per row.
     */
    public ChatMsgListAdapter(Context context, List<Message> msgList, List<Prop> propList) {
        this.context = context;
        this.msgList = msgList;
        this.propList = propList;
        WHITE = context.getResources().getColor(R.color.white);
        PINK = context.getResources().getColor(R.color.pink);
        YELLOW = context.getResources().getColor(R.color.yellow);
        PURPLE = context.getResources().getColor(R.color.purple);
    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg, null);
            holder = new ViewHolder();

            holder.tv_msg_name = (TextView) convertView.findViewById(R.id.tv_msg_name);
            holder.tv_msg_level = (TextView) convertView.findViewById(R.id.tv_msg_level);
            holder.tv_list_msg_text = (BQMMMessageText) convertView.findViewById(R.id.tv_list_msg_text);
            holder.iv_list_msg_gift = (ImageView) convertView.findViewById(R.id.iv_list_msg_gift);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every branch below first resets shared widgets and then re-sets them, because
        // convertView may carry state from a previously shown message.
        Message msg = msgList.get(position);//一条评论

        // Notices hide the name and level labels; all other types show "name:" and "LV<level>".
        if (!MRongImChat.NOTICE.equals(msg.getMsgType())) {
            holder.tv_msg_name.setText(msg.getnickName() + ":");
            holder.tv_msg_level.setText("LV" + msg.getLevel());
            // The level string must parse as an integer, otherwise Integer.parseInt throws
            // NumberFormatException while the row is drawn.
            MyUtils.setColor(holder.tv_msg_level, Integer.parseInt(msg.getLevel()));
            holder.tv_msg_level.setVisibility(View.VISIBLE);
            holder.tv_msg_name.setVisibility(View.VISIBLE);

        } else {
            holder.tv_msg_level.setVisibility(View.GONE);
            holder.tv_msg_name.setVisibility(View.GONE);
        }

        // Both content widgets start hidden and each type branch below makes visible only what it
        // needs.
        holder.tv_list_msg_text.setVisibility(View.GONE);
        holder.iv_list_msg_gift.setVisibility(View.GONE);

        // facetypes holds at most one [content, messageType] pair for non-gift messages; for gifts
        // it stays empty until a matching prop is found.
        JSONArray sourceContent = new JSONArray();
        JSONArray facetypes = new JSONArray();

        //判断表情接口用的！
        if (!MRongImChat.GIFT_MESSAGE.equals(msg.getMsgType()) && !MRongImChat.FULL_GIFT_MESSAGE.equals(msg.getMsgType())) {
            sourceContent.put(msg.getContent());
            sourceContent.put("" + msg.getMessageType());
            facetypes.put(sourceContent);
        }

        // This first showMessage call sets text for every type; the branches below may call it
        // again with the emojitype mode, replacing this result.
        if (msg.getMessageType() == MRongImChat.TEXTANDEMOJI) {
            holder.tv_list_msg_text.showMessage("" + null, msg.getContent(), "emojitype", facetypes);
        } else {
            holder.tv_list_msg_text.showMessage("" + null, msg.getContent(), "facetype", facetypes);
        }

        //除了礼物以外的评论消息显示逻辑
        if (MRongImChat.NOTICE.equals(msg.getMsgType())) {
            holder.tv_list_msg_text.showMessage("" + null, msg.getContent(), "emojitype", facetypes);
            holder.tv_list_msg_text.setTextColor(PURPLE);
            holder.tv_list_msg_text.setVisibility(View.VISIBLE);
        } else if (MRongImChat.CHAT_MESSAGE.equals(msg.getMsgType())) {
            holder.tv_list_msg_text.setVisibility(View.VISIBLE);
            holder.tv_list_msg_text.setTextColor(WHITE);
        } else if (MRongImChat.KEEPROOM.equals(msg.getMsgType())) {
            holder.tv_list_msg_text.setVisibility(View.VISIBLE);
            holder.tv_list_msg_text.showMessage("" + null, msg.getContent(), "emojitype", facetypes);
            holder.tv_list_msg_text.setTextColor(YELLOW);
        } else if (MRongImChat.SENDlOVE_MESSAGE.equals(msg.getMsgType())) {
            holder.tv_list_msg_text.setVisibility(View.VISIBLE);
            holder.tv_list_msg_text.showMessage("" + null, msg.getContent(), "emojitype", facetypes);
            holder.tv_list_msg_text.setTextColor(PINK);
        } else if (MRongImChat.GIFT_MESSAGE.equals(msg.getMsgType()) || MRongImChat.FULL_GIFT_MESSAGE.equals(msg.getMsgType())) {
            //礼物显示逻辑
            holder.tv_list_msg_text.setVisibility(View.VISIBLE);
            holder.iv_list_msg_gift.setVisibility(View.VISIBLE);
            //gift
            holder.tv_list_msg_text.setTextColor(PINK);

            // Drops the first and last characters of the content to get the escape code, so
            // "[abc]" becomes "abc"; content shorter than two characters throws.
            String escapeCode = msg.getContent().substring(1, msg.getContent().length() - 1);//取出escapeCode
            // Each prop whose escape code matches loads its picture and rewrites the text; if none
            // match, the gift icon is visible but nothing is loaded and the text stays as the raw
            // content set earlier.
            for (int i = 0; i < propList.size(); i++) {
                if (escapeCode.equals(propList.get(i).getPropMapping().getEscapeCode())) {
                    Glide.with(context).load(propList.get(i).getPic()).into(holder.iv_list_msg_gift);
                    holder.iv_list_msg_gift.setVisibility(View.VISIBLE);

                    // The same sourceContent array is appended to, so several matches would add
                    // more entries to one pair.
                    sourceContent.put((context.getString(R.string.sent_a)) + propList.get(i).getPropName());
                    sourceContent.put("" + msg.getMessageType());
                    facetypes.put(sourceContent);
                    holder.tv_list_msg_text.showMessage("" + null, context.getString(R.string.sent_a) + propList.get(i).getPropName(), "emojitype", facetypes);
                }
            }
        } else {
            // Any type not handled above falls back to emoji text in purple, the same look as a
            // notice.
            holder.tv_list_msg_text.setVisibility(View.VISIBLE);
            holder.tv_list_msg_text.showMessage("" + null, msg.getContent(), "emojitype", facetypes);
            holder.tv_list_msg_text.setTextColor(PURPLE);
        }
        return convertView;
    }

    /**
     * Holds the row's widgets so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView tv_msg_name;
        TextView tv_msg_level;
        BQMMMessageText tv_list_msg_text;
        ImageView iv_list_msg_gift;
    }
    private Gson gson = new Gson();
}
