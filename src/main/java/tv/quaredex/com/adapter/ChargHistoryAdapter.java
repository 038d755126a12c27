/*
 * Binds a list of charge-history records to rows showing amount, date and status, reusing inflated
 * rows through a tag-stored view holder.
 */
package tv.quaredex.com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaredex.tv.R;

import java.util.List;

import tv.quaredex.com.bean.ChargeHistoryInfo;

/**
 * Each row reads its record directly from the list by position, so the list passed in is the
 * adapter's live data source.
 */
public class ChargHistoryAdapter extends BaseAdapter{

    private List<ChargeHistoryInfo.DataEntity> chargeHistory;

    private Context context;
    /**
     * The list is kept by reference; changes made to it by the caller show up after the list view
     * is refreshed.
     */
    public ChargHistoryAdapter(List<ChargeHistoryInfo.DataEntity> data, Context context) {
        this.chargeHistory=data;
        this.context=context;
    }

    @Override
    public int getCount() {
        return chargeHistory.size();
    }

    @Override
    public Object getItem(int i) {
        return chargeHistory.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder ;
        if(view==null) {
            view = View.inflate(context, R.layout.charge_record_cell_layout,null);
            holder = new ViewHolder();
            holder.mtvMoney = (TextView) view.findViewById(R.id.tv_charege_money);
            holder.mtvTime=(TextView) view.findViewById(R.id.tv_charege_time);
            holder.mtvState = (TextView) view.findViewById(R.id.tv_charege_time_state);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        //同样是要刷新控件的数据这个是要注意的
        String money =""+(int)chargeHistory.get(i).getChargeMoney();
        String timeResult=chargeHistory.get(i).getTransactionTime();
        int state=chargeHistory.get(i).getState();
        // A state of 200 selects the success text; every other state shows the pending text and
        // switches the colour.
        if(200==state){
            holder.mtvState.setText(context.getString(R.string.success_charge));
        }else{
            holder.mtvState.setText(context.getString(R.string.pending_charge));
            holder.mtvState.setTextColor(context.getResources().getColor(R.color.video_bottom));
        }
        // Keeps the first ten characters and turns dashes into dots, so "yyyy-MM-dd HH:mm" becomes
        // "yyyy.MM.dd"; a time string shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        String time=timeResult.substring(0,10).replaceAll("-",".");
        holder.mtvMoney.setText(money);
        holder.mtvTime.setText(time);
        return view;
    }

    private class ViewHolder {
        public TextView mtvMoney,mtvTime,mtvState;
    }
}
