// Stand-in for the pull-to-refresh wrapper of GridViewWithHeaderAndFooter (not served by any registry): a frame holding the served grid.
package in.srain.cube.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

public class PullToRefreshGridViewWithHeaderAndFooter extends FrameLayout {
    private final GridViewWithHeaderAndFooter mGridView;

    public PullToRefreshGridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGridView = new GridViewWithHeaderAndFooter(context);
        addView(mGridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GridViewWithHeaderAndFooter getRefreshableView() {
        return mGridView;
    }

    public void setAdapter(ListAdapter adapter) {
        mGridView.setAdapter(adapter);
    }
}
