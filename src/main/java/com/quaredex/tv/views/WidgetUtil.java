/*
 * Fills one row view built from fixed child ids (image, ic_right, text, value) from the resource
 * ids and value string it is given.
 */
package com.quaredex.tv.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaredex.tv.R;

public class WidgetUtil {
    /**
     * An image or arrow id of -1 hides that view; a text id of -1 leaves the label unchanged;
     * value is always set.
     */
    public static void putDataInItem(int imageid,int textid,String value,int arrowid,View item,Context context){
        if (imageid != -1){
            ((ImageView)item.findViewById(R.id.image)).setImageResource(imageid);
        }else ((ImageView)item.findViewById(R.id.image)).setVisibility(View.GONE);
        if (arrowid != -1){
            ((ImageView)item.findViewById(R.id.ic_right)).setImageResource(arrowid);
        }else ((ImageView)item.findViewById(R.id.ic_right)).setVisibility(View.GONE);
        if (textid != -1){
            ((TextView)item.findViewById(R.id.text)).setText(textid);
        }
        ((TextView)item.findViewById(R.id.value)).setText(value);
    }
}
