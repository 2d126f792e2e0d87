/*
 * Pager adapter that lays out apps in pages of up to 10 icons each, as a five-column grid with two
 * rows per page. Each page is built fresh in instantiateItem from the current list. Because
 * getItemPosition returns POSITION_NONE, setApps rebuilds every page.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.soldabex.safe.R;

import java.util.ArrayList;
import java.util.List;

public class WhiteListPagerAdapter extends PagerAdapter {
    private List<AppInfo> apps = new ArrayList<>();

    @Override
    public int getCount() {
        // Ceiling division by the page size: 10 apps give 1 page, 11 give 2, and none give 0.
        return apps.size()%10 == 0 ? apps.size()/10 : (apps.size()/10)+1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridLayout layout = new GridLayout(container.getContext());
        int column = 5;
        layout.setColumnCount(column);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fillPage(layout, position, column);
        container.addView(layout, params);
        return layout;
    }

    private void fillPage(GridLayout layout, int position, int col){
        List<AppInfo> pageApps;
        int endIndex;
        // The last page ends at the list size. Example: with 23 apps, page 2 covers indexes 20 to
        // 22.
        if (apps.size() <= (position + 1) * 10) {
            endIndex = apps.size();
        } else{
            endIndex = (position + 1) * 10;
        }
        pageApps = new ArrayList<>(apps.subList(position * 10, endIndex));
        // A short page is padded to 10 with marker entries whose pkg is empty, which hold grid
        // cells but stay invisible. With 3 real apps, 7 markers are added.
        if (pageApps.size() % 10 != 0){
            int padding = 10 - pageApps.size();
            for (int i = 0; i < padding; i++) {
                AppInfo app = new AppInfo();
                app.pkg = "empty";
                pageApps.add(app);
            }
        }
        for (int j = 0; j < pageApps.size(); j++) {
            AppInfo app = pageApps.get(j);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Cells fill row by row: j % col picks the column, and weight 1 shares the width
            // evenly.
            GridLayout.Spec col_span = GridLayout.spec(j % col, 1f);
            params.columnSpec = col_span;
            // Cells after the first row get an 8dp top margin to space the two rows.
            params.topMargin = j > col - 1 ? DensityUtil.dpToPx(8f):0;
            View view = LayoutInflater.from(layout.getContext()).inflate(R.layout.theme_whitelist_app_item, null, false);
            if (TextUtils.equals("empty", app.pkg)) {
                view.setVisibility(View.INVISIBLE);
            }else{
                bindAppItem(view,pageApps.get(j));
            }
            layout.addView(view, params);
        }
    }

    private void bindAppItem(View appView,AppInfo appInfo) {
        ImageView ivAppIcon = appView.findViewById(R.id.lock_screen_enable_app_icon);
        ImageView ivAppSelected = appView.findViewById(R.id.iv_app_selected);
        TextView tvAppName = appView.findViewById(R.id.lock_screen_enable_app_name_tv);
        if (appInfo.icon != null){
            ivAppIcon.setImageBitmap(appInfo.icon);
        }
        tvAppName.setText(appInfo.name);
        // The selection marker is hidden for every app in this grid.
        ivAppSelected.setVisibility(View.GONE);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page objects are the GridLayout views returned by instantiateItem.
        return (view == object);
    }

    public void setApps(List<AppInfo> list) {
        apps.clear();
        if (list != null && !list.isEmpty()){
            apps.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
