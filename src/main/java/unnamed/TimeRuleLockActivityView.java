/*
 * Shows a duration picked on a TimeRuleView ruler as hours and minutes; the toolbar's back arrow
 * finishes the activity. initView sets both the labels and the ruler to 45 and re-renders the
 * labels on every ruler change. getDuration returns the ruler's current value.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.soldabex.safe.R;
import com.soldabex.safe.ui.timeselect.TimeRuleView;

public class TimeRuleLockActivityView extends FramedView {
    private TimeRuleView timeRuleView;
    private TextView tvHour;
    private TextView tvHourUnit;
    private TextView tvMinute;
    private TextView tvMinuteUnit;

    @Override
    protected int getLayoutId() {
        return R.layout.locktask_manual_lock_layout;
    }

    public void initView(BaseActivity activity) {
        setupToolbar(activity);
        timeRuleView = findView(R.id.view_time_rule);
        tvHour = findView(R.id.tv_hour);
        tvHourUnit = findView(R.id.tv_hour_unit);
        tvMinute = findView(R.id.tv_minute);
        tvMinuteUnit = findView(R.id.tv_minute_unit);
        timeRuleView.setOnValueChangeListener(this::showDuration);
        showDuration(45f);
        timeRuleView.setCurrentValue(45f);
    }

    private void setupToolbar(BaseActivity activity) {
	    Toolbar toolbar = findView(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.common_ic_back);
        toolbar.setNavigationOnClickListener(v -> activity.finish());
    }

    /**
     * The value is treated as minutes and split into hours and a remainder. For example, 45 shows
     * "45" with the minute unit only, 90 shows 1 hour and 30 minutes, 120 shows "2" with the hour
     * unit and hides both minute views, and 0 shows "0" with the minute unit.
     */
    private void showDuration(float value) {
        int hour = (int)(value / 60);
        int min = (int)(value - hour * 60);
        tvHour.setVisibility(hour == 0? View.GONE : View.VISIBLE);
        tvHourUnit.setVisibility(hour == 0? View.GONE : View.VISIBLE);
        tvMinute.setVisibility((min == 0 && value > 0)? View.GONE : View.VISIBLE);
        tvMinuteUnit.setVisibility((min != 0 || !(value > 0))? View.VISIBLE : View.GONE);
        tvHour.setText(String.valueOf(hour));
        tvMinute.setText(String.valueOf(min));
    }

    /**
     * Looks up the ruler itself if initView has not run yet.
     */
    public float getDuration() {
        if (timeRuleView == null)
            timeRuleView = findView(R.id.view_time_rule);
        return timeRuleView.getCurrentValue();
    }
}
