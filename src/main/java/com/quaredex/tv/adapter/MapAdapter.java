/*
 * Feeds a ListView from a MapContent's items, binding each row by name through a ViewSetter. For
 * each row, getView inflates or reuses the layout and asks the ViewSetter which names to fill. It
 * looks up the view whose id has each name and passes the item's value under that name to
 * setViewInDefault. setViewSetter must be called before any row is drawn, because getView uses the
 * setter without a check. Without setItemDataSrc the list stays empty.
 */
package com.quaredex.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaredex.tv.ViewSetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * List adapter over Map items. Each row inflates listviewItemLayoutId; every name the
 * ViewSetter allocates for an item is bound to the row view whose id has that name.
 */
public class MapAdapter extends BaseAdapter {

    public static class AdaptInfo {
        public int listviewItemLayoutId;
    }

    public AdaptInfo adaptInfo;
    private LayoutInflater inflater;
    private ViewSetter viewSetter;
    private List<Object> items = new ArrayList<Object>();

    public MapAdapter(Context context, AdaptInfo adaptInfo) {
        buildAdapter(context, adaptInfo);
    }

    public void buildAdapter(Context context, AdaptInfo adaptInfo) {
        this.adaptInfo = adaptInfo;
        this.inflater = LayoutInflater.from(context);
    }

    public MapAdapter setViewSetter(ViewSetter viewSetter) {
        this.viewSetter = viewSetter;
        return this;
    }

    public void setItemDataSrc(MapContent content) {
        // Keeps the MapContent's own list rather than a copy, so later changes to that list show
        // after notifyDataSetChanged.
        this.items = content.items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id is not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with attachToRoot false so the ListView can attach the row itself.
            convertView = inflater.inflate(adaptInfo.listviewItemLayoutId, parent, false);
        }
        Object item = items.get(position);
        viewSetter.setPosition(position);
        for (String name : viewSetter.allocateName(convertView, position, item, "", item)) {
            View view = convertView.findViewById(convertView.getResources()
                    .getIdentifier(name, "id", convertView.getContext().getPackageName()));
            // A name with no matching view in this row is skipped.
            if (view != null) {
                // The item is cast to Map, so every item must be a Map. A name missing from the
                // map passes null.
                viewSetter.setViewInDefault(view, ((Map<?, ?>) item).get(name), -1, item);
            }
        }
        return convertView;
    }
}
