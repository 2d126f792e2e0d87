/*
 * Serves a list of prebuilt page views to a ViewPager. Each page is added to the container when
 * shown and removed when destroyed, and the view itself is the key that identifies the page.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class LockPagerAdapter extends PagerAdapter {
    /**
     * The caller's list, read on every call, so refilling it in place changes what the pager
     * shows.
     */
    private List<View> pages;

    public LockPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and re-create every page, so a refilled
        // list takes effect.
        return POSITION_NONE;//无论什么时候，item都要刷新。
    }
}
