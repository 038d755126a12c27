/*
 * Binds data values onto Android views according to the view's type. Image views load a URL
 * through Universal Image Loader with a placeholder, and text views get emoji spans from EmojUtil.
 * Checkboxes parse a boolean, and grids or other adapter views get a MapAdapter fed with a
 * MapContent of the value. findObjectToView looks up each id's value in a root object via JsonUtil
 * and routes it through setViewInDefault to setView. Subclasses can override setViewOther to act
 * first and cancel the built-in binding. The position set beforehand is passed to emoji span
 * creation.
 */
package com.quaredex.tv;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quaredex.tv.adapter.MapAdapter;
import com.quaredex.tv.adapter.MapContent;
import com.quaredex.tv.emoj.EmojUtil;
import com.quaredex.tv.json.JsonUtil;
import com.quaredex.tv.sdk.universalloader.DisplayImage;

import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.PullToRefreshGridViewWithHeaderAndFooter;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewSetter {
    private View view;
    private int position;
    /**
     * Placeholder resource shown for blank values, while an image loads and when it fails;
     * setImageConfig replaces it.
     */
    int imageconfig = R.drawable.load;

    public View getView() {
        return view;
    }

    public int getPosition() {
        return this.position;
    }

    public ViewSetter setListener(Map<Object, Integer> listeners) {
        return this;
    }

    public ViewSetter setImageConfig(int config) {
        imageconfig = config;
        return this;
    }

    /**
     * Each params row is {lookup key, view id} or {key, view id, item layout}. The third entry
     * becomes the item layout for adapter views and defaults to -1. Ids not found under parent are
     * skipped.
     */
    public void findObjectToView(Object[][] params, View parent, Object rootresponese) {
        for (Object[] pair : params) {
            // Keeps parent as the current view, so getView and getParent return it.
            this.view = parent;
            Object dataresult = JsonUtil.findObject(rootresponese, pair[0].toString());
            View view = parent.findViewById((Integer) pair[1]);
            if (view != null) {
                setViewInDefault(view, dataresult, pair.length == 3 ? (Integer) pair[2] : -1, "");
            }
        }
    }

    public ViewSetter setParent(View view) {
        this.view = view;
        return this;
    }

    public View getParent() {
        return view;
    }

    /**
     * Forwards to setView with the same arguments; subclasses can override it to change how
     * findObjectToView binds.
     */
    public boolean setViewInDefault(View theView, Object value, int itemlayout, Object item) {
        return setView(theView, value, itemlayout, item);
    }

    public boolean setView(View theView, Object value, int itemlayout) {
        return setView(theView, value, itemlayout, "");
    }

    /**
     * Returns true only when an image load was started or a checkbox or text was set. Blank
     * values, adapter bindings, unmatched view types and a false setViewOther all return false.
     */
    public boolean setView(View theView, Object value, final int itemlayout, Object item) {
        boolean contin = setViewOther(theView, value, itemlayout, item);
        if (!contin) {
            return false;
        }
        if (theView instanceof ImageView) {
            // Blank values reset the image to the placeholder and report false.
            if (value == null || value.toString().trim().equals("")) {
                ((ImageView) theView).setImageResource(imageconfig);
                return false;
            } else if (value instanceof String) {
                // The listener restores the placeholder at start and on failure, so a reused view
                // does not keep its old image while the new one loads.
                ImageLoader.getInstance().displayImage(value.toString(),
                        (ImageView) theView,
                        DisplayImage.makeDisplayOption(imageconfig), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                ((ImageView) view).setImageResource(imageconfig);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                ((ImageView) view).setImageResource(imageconfig);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                return true;
            }

        } else if (theView instanceof TextView) {
            Log.e("", "------------------- value111 " + value);
            if (value == null || value.toString().trim().equals("")) {
                return false;
            }
            // CheckBox extends TextView, so it is tested inside this branch. Any text other than
            // "true", ignoring case, unchecks it.
            if (theView instanceof CheckBox) {
                ((CheckBox) theView).setChecked(Boolean.parseBoolean(value.toString()));
                return true;
            } else if (theView instanceof TextView) {
                // A prepared SpannableStringBuilder is appended to the text already in the view
                // instead of replacing it.
                if (value instanceof SpannableStringBuilder) {
                    ((TextView) theView).append((SpannableStringBuilder) value);
                    return true;
                } else {
                    ((TextView) theView).setText("");
                    // start marks the first character not yet emitted, i finds each "/" and j the
                    // space after it. For "hi /a b", the first pass emits "hi " as text and "/a "
                    // as an image span, then i and start move to 6.
                    int i = -1, start = 0;
                    int j = -1;
                    // Remembers the codes already emitted; a text run equal to one of them is
                    // skipped.
                    Set<String> emojs = new HashSet<String>();
                    // each emoji code starts with "/" and runs up to the next space
                    while ((i = value.toString().indexOf("/", i)) != -1) {
                        j = value.toString().indexOf(" ", i);
                        // A "/" with no space after it starts no emoji code, so the rest is text:
                        // j goes back to the last code's closing space (-1 when there was none).
                        if (j == -1) {
                            j = start - 1;
                            i = -1;
                            break;
                        }
                        String emoj = value.toString().substring(i, j + 1);
                        if (start != i) {
                            String txt = value.toString().substring(start, i);
                            if (!emojs.contains(txt)) {
                                // getEditableText is null unless the TextView holds editable text,
                                // so in that case the run goes through setText.
                                if (((TextView) theView).getEditableText() == null)
                                    ((TextView) theView).setText(txt);
                                else
                                    ((TextView) theView).getEditableText().append(txt);
                            }
                        }

                        ((TextView) theView).append(emojUtil.setImageSpan(new SpannableString(emoj),
                                theView.getContext(), position));
                        emojs.add(emoj);
                        i = j + 1;
                        start = i;
                    }
                    // j is still -1 only when no emoji code was matched at all, and then the whole
                    // value is shown as plain text.
                    if (j == -1) {
                        ((TextView) theView).setText(value.toString());
                    } else {
                        if (i == -1) {
                            ((TextView) theView).append(value.toString().substring(j));
                        }
                        return true;
                    }
                    return true;
                }
            }

        } else if (theView instanceof PullToRefreshGridViewWithHeaderAndFooter) {
            // The served grid keeps HeaderViewGridAdapter package-private: read it as a ListAdapter.
            android.widget.ListAdapter gridAdapter = ((PullToRefreshGridViewWithHeaderAndFooter) theView).getRefreshableView().getAdapter();
            // Because map starts as null, the block below always runs, and each call builds a new
            // MapAdapter on the item layout and sets it on the grid.
            MapAdapter map = null;
            if (gridAdapter == null || map == null) {
                MapAdapter.AdaptInfo adaptinfo = new MapAdapter.AdaptInfo();
                adaptinfo.listviewItemLayoutId = itemlayout;
                // -1 means no item layout was supplied, as with two-entry rows from
                // findObjectToView, so binding a list without one throws at once.
                if (itemlayout == -1) {
                    throw new RuntimeException("-1 layout to item");
                }
                map = new MapAdapter(theView.getContext(), adaptinfo).setViewSetter(this);
                ((PullToRefreshGridViewWithHeaderAndFooter) theView).setAdapter(map);
            }
            // Wraps the value in MapContent as the adapter's data source, then refreshes the grid.
            map.setItemDataSrc(new MapContent(value));
            map.notifyDataSetChanged();
            theView.invalidate();
        } else if (theView instanceof AdapterView) {
            // Only adapter views that are empty or already hold a MapAdapter are bound; any other
            // adapter is left untouched.
            if (((AdapterView) theView).getAdapter() == null
                    || ((AdapterView) theView).getAdapter() instanceof MapAdapter) {
                MapAdapter adapter = (MapAdapter) ((AdapterView) theView).getAdapter();
                // An existing MapAdapter whose item layout is nonzero is reused as it is;
                // otherwise one is created or completed below.
                if (adapter == null || adapter.adaptInfo == null || adapter.adaptInfo.listviewItemLayoutId == 0) {
                    MapAdapter.AdaptInfo adaptinfo = new MapAdapter.AdaptInfo();
                    adaptinfo.listviewItemLayoutId = itemlayout;
                    if (itemlayout == -1) {
                        throw new RuntimeException("-1 layout to item");
                    }
                    if (adapter == null || adapter.adaptInfo == null) {
                        adapter = new MapAdapter(theView.getContext(), adaptinfo).setViewSetter(this);
                        ((AdapterView) theView).setAdapter(adapter);
                    } else if (adapter.adaptInfo.listviewItemLayoutId == 0) {
                        // Keeps the existing adapter object but fills in its layout and rebuilds
                        // it, then sets it again so the view picks up the change.
                        adapter.adaptInfo.listviewItemLayoutId = itemlayout;
                        adapter.setViewSetter(this);
                        adapter.buildAdapter(theView.getContext(), adapter.adaptInfo);
                        ((AdapterView) theView).setAdapter(adapter);
                    }
                }
                adapter.setItemDataSrc(new MapContent(value));
                adapter.notifyDataSetChanged();
                theView.invalidate();
            }
        }

        return false;
    }

    /**
     * One EmojUtil per ViewSetter, shared by every text binding and exposed through getEmojUtil.
     */
    EmojUtil emojUtil = new EmojUtil();

    public EmojUtil getEmojUtil() {
        return emojUtil;
    }

    /**
     * Override point run before the default binding; returning false stops setView from doing
     * anything more.
     */
    public boolean setViewOther(View theView, Object value, int itemlayout, Object item) {
        return true;
    }

    /**
     * The position is handed to EmojUtil.setImageSpan, so set it before binding a row.
     */
    public ViewSetter setPosition(int pos) {
        this.position = pos;
        return this;
    }

    /**
     * Returns the key set of value, which must be a Map; any other value throws
     * ClassCastException.
     */
    public Set<String> allocateName(View convertView, int pos, Object item, String name, Object value) {
        return ((Map) value).keySet();
    }
}
