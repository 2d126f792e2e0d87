/*
 * Builds a two-page lock screen in a ViewPager. The first page shows the remaining time, a slogan
 * and action icons; the second is a four-column grid of allowed apps. The class only displays:
 * every click, including those inside its two popups, and every app tap are handed to the
 * LockViewCallback set through setListener. initViewPager must run before setCurrentPage,
 * updateLeftTime and updateAppList, since it creates the pager, the time text and the app adapter
 * they use. The countdown popup and the password popup are kept in fields, and dismissPopups
 * closes them together.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.soldabex.safe.R;
import com.soldabex.safe.ui.viewpager.VerticalScrollableViewPager;

import java.util.ArrayList;
import java.util.List;

public class LockScreenView extends FramedView implements View.OnClickListener, ViewPager.OnPageChangeListener, AppWhitelistAdapter.OnItemClickListener {
    /**
     * Backing list of pagerAdapter. refreshPages refills it in place.
     */
    private List<View> pages = new ArrayList<>();
    private View whitelistView;
    private View lockView;
    private ArrayList<AppInfo> appList = new ArrayList();
    private TextView leftTimeText;
    private TextView countdownText;
    private TextView inputResultText;
    private EditText passwordEdit;
    private AppWhitelistAdapter whitelistAdapter;
    private VerticalScrollableViewPager viewPager;
    private LockPagerAdapter pagerAdapter;
    private PopupWindow countdownPopup;
    private PasswordPopupWindow passwordPopup;
    private LockViewCallback listener;
    /**
     * Cached on first use by a popup; 0 means it has not been read yet.
     */
    private int screenWidth;
    private LockManualStopInfo manualStopModeInfo;
    /**
     * Read in initViewPager. Each page and popup falls back to a black background when it is null
     * or empty.
     */
    private String screenLockBg;

    public void setListener(LockViewCallback listener) {
        this.listener = listener;
    }

    /**
     * Full-screen popup with a transparent background. It is not focusable,
     * so focus stays with the parent. Dismissing it runs dismissPopups, which also closes the
     * password popup.
     */
    public void showCountdownPopup() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lockscreen_countdown_popup, null);
        if (screenWidth == 0) {
            screenWidth = DensityUtil.getScreenWidth();
        }
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(false);
        popupWindow.setOnDismissListener(this::dismissPopups);
        popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        // countdownText is only assigned here, so updateCountdown does nothing before the first
        // countdown popup.
        countdownText = view.findViewById(R.id.countdown_time);
        TextView cancelAction = view.findViewById(R.id.countdown_cancel);
        ImageView bgImage = view.findViewById(R.id.lockscreen_bg_pop_iv);
        if (screenLockBg != null && !TextUtils.isEmpty(screenLockBg)) {
            loadBackground(screenLockBg, bgImage);
        } else {
            bgImage.setBackgroundResource(R.drawable.screenlock_black_bg);
        }
        // The cancel text only forwards to the listener through onClick. It does not close the
        // popup itself.
        cancelAction.setOnClickListener(this);
        countdownPopup = popupWindow;
    }

    public void initViewPager() {
        ViewGroup parentLayout = findView(R.id.screenlock_parentview);

        // Focusable in touch mode so the layout can hold focus and receive key events through the
        // listener below.
        parentLayout.setFocusableInTouchMode(true);
        parentLayout.setOnKeyListener((v, keyCode, event) -> {
            return onParentKey(v, keyCode, event);
        });


        viewPager = findView(R.id.screenlock_viepager);
        pagerAdapter = new LockPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setScanScroll(false);

        // Must be read before refreshPages, which passes it to the background of both pages.
        this.screenLockBg = ThemeApiProvider.get().getScreenLockBg();


        refreshPages();
    }

    /**
     * Consumes every Back press. On the whitelist page it returns to the lock page, and on the
     * lock page it does nothing. Other keys go on to normal handling.
     */
    private boolean onParentKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewPager != null && viewPager.getCurrentItem() == 1) {
                setCurrentPage(0);
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Copies the items into appList instead of replacing the field, because whitelistAdapter holds
     * appList itself. Needs initViewPager to have created the adapter.
     */
    public void updateAppList(List<AppInfo> apps) {
        appList.clear();
        appList.addAll(apps);
        whitelistAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the list in a fixed order, so index 0 is the lock page and index 1 is the whitelist
     * page, which onParentKey relies on.
     */
    private void refreshPages() {
        pages.clear();
        initLockPage();
        initWhitelistPage();
        pages.add(lockView);
        pages.add(whitelistView);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * The layout is inflated only once and then reused. The lookups, background and click wiring
     * below run again on every call.
     */
    private void initLockPage() {
        if (lockView == null) {
            lockView = View.inflate(getContext(), R.layout.lockscreen_lock_layout, null);
        }
        leftTimeText = lockView.findViewById(R.id.discipline_lefttime);
        TextView sloganText = lockView.findViewById(R.id.discipline_slogan);
        ImageView bgImage = lockView.findViewById(R.id.lockscreen_bg_first_iv);
        if (screenLockBg != null && !TextUtils.isEmpty(screenLockBg)) {
            loadBackground(screenLockBg, bgImage);
        } else {
            bgImage.setImageResource(R.drawable.screenlock_black_bg);
        }
        sloganText.setText(ThemeApiProvider.get().getScreenLockWord());
        // All five controls go to onClick, which leaves the listener to tell them apart by view.
        lockView.findViewById(R.id.back_view).setOnClickListener(this);
        lockView.findViewById(R.id.whiteapp_menu).setOnClickListener(this);
        lockView.findViewById(R.id.tophone_image).setOnClickListener(this);
        lockView.findViewById(R.id.tomessage_image).setOnClickListener(this);
        lockView.findViewById(R.id.lock_imageview).setOnClickListener(this);
        // When unsupported, the phone and message icons are hidden; their click listeners stay
        // attached.
        if (!FeatureUtil.isSupported()) {
            lockView.findViewById(R.id.tophone_image).setVisibility(View.GONE);
            lockView.findViewById(R.id.tomessage_image).setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing before the lock page has been built.
     */
    public void setLockIconVisible(boolean visible) {
        if (lockView != null) {
            if (visible) {
                lockView.findViewById(R.id.lock_imageview).setVisibility(View.VISIBLE);
            } else {
                lockView.findViewById(R.id.lock_imageview).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The view is inflated once, but a new adapter is made on every call. It is bound to appList,
     * so a refresh keeps the items already loaded.
     */
    private void initWhitelistPage() {
        if (whitelistView == null) {
            whitelistView = View.inflate(getContext(), R.layout.lockscreen_whitelist_main_layout, null);
        }
        ImageView bgImage = whitelistView.findViewById(R.id.lockscreen_bg_second_iv);
        if (screenLockBg != null && !TextUtils.isEmpty(screenLockBg)) {
            loadBackground(screenLockBg, bgImage);
        } else {
            bgImage.setImageResource(R.drawable.screenlock_black_bg);
        }
        RecyclerView appRecycler = whitelistView.findViewById(R.id.appfree_recycler);
        appRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        this.whitelistAdapter = new AppWhitelistAdapter(getContext());
        whitelistAdapter.setOnItemClickListener(this);
        whitelistAdapter.setApps(appList);
        appRecycler.setAdapter(whitelistAdapter);
        whitelistView.findViewById(R.id.appfree_back).setOnClickListener(this);
    }


    public void setCurrentPage(int page) {
        viewPager.setCurrentItem(page, true);
    }

    /**
     * endTime is in epoch milliseconds. For example, 90000 ms before it, TimeFormatUtil receives
     * 90000. A past endTime gives a negative value.
     */
    public void updateLeftTime(long endTime) {
        leftTimeText.setText(TimeFormatUtil.format(endTime - System.currentTimeMillis()));
    }

    public void updateCountdown(long seconds) {
        if (countdownText != null) {
            countdownText.setText(String.valueOf(seconds));
        }
    }

    /**
     * The width is 90% of the screen, e.g. 1080 px gives 972. The popup is
     * focusable so the EditText can take keyboard input. A touch outside dismisses it, which
     * clears the input through resetPasswordInput.
     */
    public void showPasswordPopup() {
        View popupView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.common_password_layout, null);
        passwordEdit = popupView.findViewById(R.id.parent_secret_et);
        popupView.findViewById(R.id.btn_n).setOnClickListener(this);
        popupView.findViewById(R.id.btn_p).setOnClickListener(this);
        inputResultText = popupView.findViewById(R.id.inputresult_textview);
        if (screenWidth == 0) {
            screenWidth = DensityUtil.getScreenWidth();
        }
        PasswordPopupWindow popupWindow = new PasswordPopupWindow(popupView, (int) (0.9f * screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setInputLocked(false);
        popupWindow.setOnDismissListener(() -> resetPasswordInput());
        popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        // Any edit hides the result text, so an earlier result message disappears
        // once the user types.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                setInputResultVisible(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        passwordPopup = popupWindow;
    }

    /**
     * Runs when the password popup is dismissed. dismissPopups then also closes the countdown
     * popup if it is showing.
     */
    private void resetPasswordInput() {
        passwordEdit.setText("");
        dismissPopups();
    }


    /**
     * Called by the owner and from both popups' dismiss paths. Each popup is dismissed and its
     * field cleared only while it is showing.
     */
    public void dismissPopups() {
        if (countdownPopup != null && countdownPopup.isShowing()) {
            countdownPopup.dismiss();
            countdownPopup = null;
        }
        if (passwordPopup != null && passwordPopup.isShowing()) {
            passwordPopup.dismissPopup();
            passwordPopup = null;
        }
    }

    /**
     * False before the first showCountdownPopup and after dismissPopups has cleared the field.
     */
    public boolean isCountdownShowing() {
        if (countdownPopup == null) {
            return false;
        }
        return countdownPopup.isShowing();
    }

    /**
     * Needs showPasswordPopup to have created passwordEdit. Surrounding spaces are dropped, so "
     * 1234 " gives "1234".
     */
    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // The listener must be set before any click. Every wired control on both pages and in both
        // popups ends up here.
        listener.onViewClick(v);
    }


    /**
     * The page change callbacks are required by the interface and do nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * Needs showPasswordPopup to have run, since inputResultText comes from its layout.
     */
    public void setInputResultVisible(int visible) {
        inputResultText.setVisibility(visible);
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes appList, the same list the adapter displays, so the tapped entry is
        // the one passed on.
        if (appList != null && appList.size() > 0) {
            AppInfo app = appList.get(position);
            listener.onAppStart(app);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lockscreen_main_layout;
    }

    /**
     * Tries a bitmap cached under the file key of the value first, then the two built-in
     * backgrounds. Any other value without a cached bitmap leaves the image as it was.
     */
    private void loadBackground(String value, final ImageView imageView) {
        Bitmap bitmap = ImageLoader.get(ImageLoader.fileKey(value));

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Stored colour values select the built-in blue or black background
        if (TextUtils.equals(value, "-16776961")) {
            imageView.setImageResource(R.drawable.locktask_lock_screen_default_bg);
            return;
        }
        if (TextUtils.equals(value, "-16777216")) {
            imageView.setImageResource(R.drawable.locktask_lock_screen_default_black_bg);
        }
    }

    /**
     * mode_god hides the lock icon, and mode_await_ten_minutes shows it.
     * mode_lock_and_await_minutes shows it only when the lock duration is 0 and otherwise leaves
     * it unchanged. Other modes change nothing. getMode must not return null.
     */
    public void applyManualStopMode(LockManualStopInfo manualStopModeInfo) {

        this.manualStopModeInfo = manualStopModeInfo;

        if (manualStopModeInfo.getMode().equals("mode_god")) {
            setLockIconVisible(false);
        } else if (manualStopModeInfo.getMode().equals("mode_lock_and_await_minutes")) {
            if (manualStopModeInfo.getLockDuration() == 0) {
                setLockIconVisible(true);
            }
        } else if (manualStopModeInfo.getMode().equals("mode_await_ten_minutes")) {
            setLockIconVisible(true);
        }
    }

}
