/*
 * Implements an ActionBar on top of a Toolbar, forwarding titles, icons, display options and
 * overflow-menu calls to a ToolbarWidgetWrapper. The activity's Window.Callback is wrapped, so the
 * toolbar menu is created and prepared through the same onCreatePanelMenu and onPreparePanel calls
 * a window menu gets. Menu item clicks go to onMenuItemSelected. The menu is built lazily:
 * ensureMenu installs the presenter and menu callbacks once, and populateMenu clears and refills
 * the menu on the next animation frame after the overflow is shown.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.WindowCallbackWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.widget.DecorToolbar;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.ToolbarWidgetWrapper;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;

class ToolbarActionBar extends ActionBar {
    /**
     * The wrapped callback. The inner callback classes and the menu listener read it, and the menu
     * callbacks check it for null before use.
     */
    Window.Callback windowCallback;
    private boolean menuCreated;
    DecorToolbar toolbarWidget;
    private boolean menuVisible;
    /**
     * Set by the callback wrapper after the first successful onPreparePanel, so setMenuPrepared is
     * sent to the toolbar only once.
     */
    boolean menuPrepared;
    private ArrayList<OnMenuVisibilityListener> visibilityListeners = new ArrayList<>();

    /**
     * Posted by showOverflowMenu to rebuild the menu contents on the next animation frame, and
     * removed by stopMenuHide.
     */
    private final Runnable hideMenuRunnable = new Runnable() {
        @Override
        public void run() {
            populateMenu();
        }
    };

    private final Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Feature id 0 is the options panel, so toolbar item clicks reach the activity as
            // options-menu selections.
            return windowCallback.onMenuItemSelected(0, item);
        }
    };

    ToolbarActionBar(Toolbar toolbar, CharSequence title, Window.Callback windowCallback) {
        toolbarWidget = new ToolbarWidgetWrapper(toolbar, false);
        // The toolbar gets the wrapper, not the raw callback, so prepare and panel-view calls pass
        // through the overrides in ToolbarCallbackWrapper.
        this.windowCallback = new ToolbarCallbackWrapper(windowCallback);
        toolbarWidget.setWindowCallback(this.windowCallback);
        toolbar.setOnMenuItemClickListener(menuItemClickListener);
        toolbarWidget.setTitle(title);
    }

    public Window.Callback getWindowCallback() {
        return this.windowCallback;
    }

    @Override
    public void setElevation(float elevation) {
        ViewCompat.setElevation(toolbarWidget.getViewGroup(), elevation);
    }

    @Override
    public Context getThemedContext() {
        return toolbarWidget.getContext();
    }

    @Override
    public void setHomeButtonEnabled(boolean enabled) {
    }

    @Override
    public void setHomeAsUpEnabled(boolean enabled) {
    }

    @Override
    public void setNavigationIcon(int resId) {
        toolbarWidget.setNavigationIcon(resId);
    }

    @Override
    public void setCustomViewVisible(boolean visible) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setWindowTitle(CharSequence title) {
        toolbarWidget.setTitle(title);
    }

    public void updateDisplayOptions(int options, int mask) {
        int curr = toolbarWidget.getDisplayOptions();
        // Bits inside mask come from options, and bits outside keep their current value. With
        // current options 10 and DISPLAY_SHOW_TITLE (8) as mask, setShowTitle(false) gives (0 & 8)
        // | (10 & ~8) = 2, clearing only the title bit.
        toolbarWidget.setDisplayOptions((options & mask) | (curr & ~mask));
    }

    @Override
    public void setShowTitle(boolean showTitle) {
        updateDisplayOptions(showTitle ? DISPLAY_SHOW_TITLE : 0, DISPLAY_SHOW_TITLE);
    }

    @Override
    public int getDisplayOptions() {
        return toolbarWidget.getDisplayOptions();
    }

    @Override
    public boolean isOverflowMenuShowing() {
        return toolbarWidget.isOverflowMenuShowing();
    }

    @Override
    public boolean canShowOverflowMenu() {
        return toolbarWidget.canShowOverflowMenu();
    }

    @Override
    public boolean showOverflowMenu() {
        // Removing any pending rebuild before posting keeps several calls within one frame down to
        // a single populateMenu run.
        toolbarWidget.getViewGroup().removeCallbacks(hideMenuRunnable);
        ViewCompat.postOnAnimation(toolbarWidget.getViewGroup(), hideMenuRunnable);
        return toolbarWidget.showOverflowMenu();
    }

    @Override
    public boolean hideOverflowMenu() {
        if (toolbarWidget.hasExpandedActionView()) {
            toolbarWidget.hideOverflowMenu();
            return true;
        }
        return false;
    }

    void populateMenu() {
        Menu menu = ensureMenu();
        MenuBuilder mb = menu instanceof MenuBuilder ? (MenuBuilder) menu : null;
        if (mb != null) {
            // Item-change dispatch is paused while the menu is cleared and refilled, so its views
            // update once for the whole rebuild. The finally block resumes dispatch even if a
            // callback throws.
            mb.stopDispatchingItemsChanged();
        }
        try {
            menu.clear();
            if (!windowCallback.onCreatePanelMenu(0, menu) ||
                    !windowCallback.onPreparePanel(0, null, menu)) {
                // If the activity declines to create or prepare the menu, the menu is left empty
                // rather than half-filled.
                menu.clear();
            }
        } finally {
            if (mb != null) {
                mb.startDispatchingItemsChanged();
            }
        }
    }

    @Override
    public boolean onKeyUpEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            showOverflowMenu();
        }
        return true;
    }

    @Override
    public boolean performKeyShortcut(int keyCode, KeyEvent event) {
        final Menu menu = ensureMenu();
        if (menu != null) {
            final KeyCharacterMap kmap = KeyCharacterMap.load(
                    event != null ? event.getDeviceId() : KeyCharacterMap.VIRTUAL_KEYBOARD);
            menu.setQwertyMode(kmap.getKeyboardType() != KeyCharacterMap.NUMERIC);
            return menu.performShortcut(keyCode, event, 0);
        }
        return false;
    }

    @Override
    void stopMenuHide() {
        toolbarWidget.getViewGroup().removeCallbacks(hideMenuRunnable);
    }

    @Override
    public void dispatchMenuVisibilityChanged(boolean isVisible) {
        // Listeners are called only when visibility actually changes; repeated calls with the same
        // value do nothing.
        if (isVisible == menuVisible) {
            return;
        }
        menuVisible = isVisible;
        final int count = visibilityListeners.size();
        for (int i = 0; i < count; i++) {
            visibilityListeners.get(i).onMenuVisibilityChanged(isVisible);
        }
    }

    private Menu ensureMenu() {
        // The callbacks are attached once, before the first menu access, so later calls just
        // return the toolbar's menu.
        if (!menuCreated) {
            toolbarWidget.setMenuCallbacks(new PresenterCallback(), new MenuCallback());
            menuCreated = true;
        }
        return toolbarWidget.getMenu();
    }

    // 108 is the feature id of the support action bar
    final class MenuCallback implements MenuBuilder.Callback {

        @Override
        public void onMenuModeChange(MenuBuilder menu) {
            if (windowCallback == null) {
                return;
            }
            // When the overflow is showing, a mode change is reported as the panel closing.
            // Otherwise the menu is prepared and, if the activity accepts it, reported as opened.
            if (toolbarWidget.isOverflowMenuShowing()) {
                windowCallback.onPanelClosed(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu);
            } else if (windowCallback.onPreparePanel(0, null, menu)) {
                windowCallback.onMenuOpened(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu);
            }
        }

        @Override
        public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
            return false;
        }
    }

    final class PresenterCallback implements MenuPresenter.Callback {
        private boolean closing;

        @Override
        public boolean onOpenSubMenu(MenuBuilder subMenu) {
            if (windowCallback != null) {
                windowCallback.onMenuOpened(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, subMenu);
                return true;
            }
            return false;
        }

        @Override
        public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
            // The flag turns any nested call made during the close into a no-op, so the wrapped
            // callback gets one onPanelClosed per outer call.
            if (closing) {
                return;
            }

            closing = true;
            toolbarWidget.dismissPopupMenus();
            if (windowCallback != null) {
                windowCallback.onPanelClosed(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu);
            }
            closing = false;
        }
    }

    class ToolbarCallbackWrapper extends WindowCallbackWrapper {

        public ToolbarCallbackWrapper(Window.Callback wrapped) {
            super(wrapped);
        }

        @Override
        public boolean onPreparePanel(int featureId, View view, Menu menu) {
            final boolean result = super.onPreparePanel(featureId, view, menu);
            if (result && !menuPrepared) {
                toolbarWidget.setMenuPrepared();
                menuPrepared = true;
            }
            return result;
        }

        @Override
        public View onCreatePanelView(int featureId) {
            // For the options panel an empty View is returned instead of asking the wrapped
            // callback; other features delegate.
            if (featureId == Window.FEATURE_OPTIONS_PANEL) {
                return new View(toolbarWidget.getContext());
            }
            return super.onCreatePanelView(featureId);
        }
    }
}
