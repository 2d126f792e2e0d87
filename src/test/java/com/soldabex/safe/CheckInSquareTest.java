/*
 * Drives the check-in square end to end under Robolectric. Each test logs in its own phone number,
 * posts check-ins through the app's own SignInApi, then opens the app from SplashActivity and
 * switches the bottom bar to the square tab. The helpers share the main looper: openSquare,
 * scrollToEnd, pullDown and row each idle it for set spans of virtual time, so that splash delays,
 * smooth scrolls, spinner animations and layout are done before the checks. Records come in pages
 * of 20 with a footer row after them, so item counts are records plus one.
 */
package com.soldabex.safe;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.soldabex.safe.module.home.ui.NavigationMainActivity;
import com.soldabex.safe.module.home.ui.SplashActivity;
import com.soldabex.safe.utils.DateFormatUtil;
import com.soldabex.stub.server.BackendState;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ServiceFactory;
import unnamed.SignInApi;
import unnamed.TimeFormatUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The check-in square (tab 2 of the main screen) against the stub backend's records. The server's
 * records last for the class, so the test that starts from an empty square runs first (by name).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CheckInSquareTest extends AppTestBase {
    /**
     * Path of the records request; the failure test has the stub server fail the next call to it.
     */
    private static final String RECORDS = "/eversunshine-discipline/clock/record";

    /**
     * Pages are traced with 45 records: 20 plus the footer gives 21, then 40 + 1 = 41, then 45 + 1
     * = 46, with the footer at position 45 and the oldest record at 44.
     */
    @Test
    public void emptySquareThenRecordsPageToTheEndAndRefresh() throws Exception {
        login("13800000051");
        // Opened before any check-in, so the square must show its empty layout and the empty-list
        // text.
        NavigationMainActivity first = openSquare();
        assertEquals(View.VISIBLE, first.findViewById(R.id.layout_empty).getVisibility());
        assertEquals(first.getString(R.string.sign_in_empty), emptyText(first));

        // 45 check-ins made; the app opened again.
        checkIns(45, "第");
        // The square is opened a second time so that its first load sees the 45 records.
        NavigationMainActivity main = openSquare();
        RecyclerView list = main.findViewById(R.id.sign_in_recycler);
        // The newest 20 records and a hidden footer.
        waitFor("first page", () -> list.getAdapter().getItemCount() == 21);
        assertEquals(View.GONE, main.findViewById(R.id.layout_empty).getVisibility());
        // The server's list keeps insertion order, so its last entry is the newest, which the app
        // shows at row 0.
        List<BackendState.CheckIn> all = server.checkIns();
        BackendState.CheckIn newest = all.get(all.size() - 1);
        View row = row(list, 0);
        assertEquals(newest.nickName, text(row, R.id.nickname_tv));
        assertEquals("第45次", text(row, R.id.sign_in_content_tv));
        assertEquals(DateFormatUtil.format(DateFormatUtil.Format.yyyy_MM_dd_HH_mm_ss, newest.insertTime),
                text(row, R.id.sign_in_time_tv));
        // Every record from checkIns spans 30 minutes, so the lock info pairs the count 45 with
        // that span as TimeFormatUtil formats it.
        assertEquals(main.getString(R.string.sign_in_lock_info, "45", TimeFormatUtil.format(TimeUnit.MINUTES.toMillis(30))),
                text(row, R.id.lock_info_tv));
        // No portrait: the default avatar.
        assertEquals(R.drawable.common_default_avatar,
                shadowOf(((android.widget.ImageView) row.findViewById(R.id.avatar_iv)).getDrawable()).getCreatedFromResId());

        // Scrolled to the end, the next pages load; after the last one the footer says no more.
        scrollToEnd(list);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 41);
        // The third page has only 5 records, which is fewer than a full page.
        scrollToEnd(list);
        waitFor("last page", () -> list.getAdapter().getItemCount() == 46);
        // A further scroll after the short page is what must bring the no-more text into the
        // footer.
        scrollToEnd(list);
        waitFor("no more", () -> {
            RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(45);
            return footer != null && main.getString(R.string.common_recycler_load_no_more)
                    .equals(text(footer.itemView, R.id.footer_content_tv));
        });
        assertEquals(46, list.getAdapter().getItemCount());
        assertEquals("第1次", text(row(list, 44), R.id.sign_in_content_tv));

        // A new check-in: pulled down, the list starts again from the newest.
        checkIns(1, "新的");
        // The list must be back at its top before the pull, or the swipe layout would not take the
        // drag as a refresh.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        pullDown(main.findViewById(R.id.swipeLayout));
        waitFor("refresh", () -> list.getAdapter().getItemCount() == 21
                && "新的1次".equals(text(row(list, 0), R.id.sign_in_content_tv)));
        // The spinner must have stopped once the new first page has arrived.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipeLayout)).isRefreshing());
    }

    @Test
    public void failedLoadsKeepTheList() throws Exception {
        // A different phone number from the first test, so these 25 records belong to another
        // user.
        login("13800000052");
        checkIns(25, "打卡");
        NavigationMainActivity main = openSquare();
        View empty = main.findViewById(R.id.layout_empty);
        RecyclerView list = main.findViewById(R.id.sign_in_recycler);
        // 25 records give one full page of 20 plus the footer.
        waitFor("list", () -> list.getAdapter().getItemCount() == 21);

        // A failed refresh keeps the list; a failed next page hides the footer.
        server.failNext(RECORDS, 500, "服务繁忙");
        pullDown(main.findViewById(R.id.swipeLayout));
        waitFor("refresh ended", () -> !((SwipeRefreshLayout) main.findViewById(R.id.swipeLayout)).isRefreshing());
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());
        // The page that follows fails with a bare HTTP 503.
        server.failNextHttp(RECORDS, 503);
        scrollToEnd(list);
        // There is no changed state to wait for, since the count must stay at 21, so the test
        // sleeps and idles for a fixed time before checking.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(21, list.getAdapter().getItemCount());
        // Position 20 is the footer, which stays in the list but is hidden after the failed page.
        assertEquals(View.GONE, row(list, 20).findViewById(R.id.footer_layout).getVisibility());
    }

    /** Check-ins of the logged-in user after 30-minute locks, through the app's own API. */
    private static void checkIns(int count, String remark) {
        // Each call uploads the same start and end, 30 minutes apart and ending now, with the
        // remark numbered from 1 to count; for example, checkIns(45, "第") posts "第1次" through
        // "第45次".
        SignInApi api = ServiceFactory.createService(SignInApi.class);
        long end = System.currentTimeMillis();
        String start = String.valueOf(end - TimeUnit.MINUTES.toMillis(30));
        for (int i = 1; i <= count; i++) {
            assertEquals(200, api.uploadSignInContent(start, String.valueOf(end), remark + i + "次").blockingFirst().getCode());
        }
    }

    /** From the launcher to the main screen, then tab 2. */
    private static NavigationMainActivity openSquare() throws InterruptedException {
        // The splash screen starts the main screen itself after a delay, so two seconds of looper
        // time are idled before its intent is taken.
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NavigationMainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is built from the splash screen's own intent, so any extras it carries
        // reach it.
        NavigationMainActivity main = Robolectric.buildActivity(NavigationMainActivity.class, next).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.home_bottom_tab_bar)).setSelectedItemId(R.id.home_tab_sign_in);
        ShadowLooper.idleMainLooper();
        // Sleeping lets Rx answers on io threads finish, and idling then runs the callbacks they
        // posted to the main looper.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return main;
    }

    /**
     * Scrolls smoothly to the footer, then idles three seconds of looper time so the scroll
     * animation can end and the load of the next page can start.
     */
    private static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** A finger pulls the list down from its top and lets go. */
    private static void pullDown(View swipe) {
        // The drag moves from y = 10 down to y = 510 in ten steps of 50 pixels, with the events 10
        // ms apart and the release at 120 ms.
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 50, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 510, 0));
        // The spinner moves into place; Robolectric runs its animation but does not tell the
        // spinner view it ended, which is what starts the refresh.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Calls the circle view's animation-end callback itself, which the spinner needs in order
        // to start the refresh.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(swipe, "mCircleView"), "onAnimationEnd");
        ShadowLooper.idleMainLooper();
    }

    /**
     * Idles briefly so the adapter's changes are laid out; otherwise
     * findViewHolderForAdapterPosition can return null, and reading itemView would then throw.
     */
    private static View row(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Reads the text view inside the empty layout that the square shows when there are no records.
     */
    private static String emptyText(NavigationMainActivity main) {
        return text(main.findViewById(R.id.layout_empty), R.id.text_view);
    }
}
