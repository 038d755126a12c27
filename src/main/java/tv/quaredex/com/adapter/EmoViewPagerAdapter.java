/*
 * Pager adapter that shows a list of ready-made views as pages. Each view is added to the pager
 * when its page is created and removed when the page is destroyed.
 */
package tv.quaredex.com.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages are the views of a list the owner refills; each refill rebuilds every page.
 */
public class EmoViewPagerAdapter extends PagerAdapter {
    /**
     * Kept by reference, so the owner's changes to the list show after notifyDataSetChanged.
     */
    private final List<View> views;

    public EmoViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The view must have no parent at this point, so each view can be in the pager only once.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged remove and re-add all
        // pages.
        return POSITION_NONE;
    }
}
