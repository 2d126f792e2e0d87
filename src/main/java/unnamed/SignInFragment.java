/*
 * Screen for the sign-in square: a pull-to-refresh list backed by SignInAdapter, an empty view,
 * and paging counters. It fetches nothing itself. Pulling to refresh calls listener.onConfirm, and
 * reaching the end after a downward scroll calls listener.onCancel. The owner then passes results
 * back through onDataLoaded with REFRESH_MODE or LOAD_MORE_MODE. Pages hold 20 records, and
 * setListener and init must run before the user refreshes or scrolls.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.soldabex.safe.R;
import com.soldabex.safe.ui.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到广场数据展示界面
 */

public class SignInFragment extends FramedView {

    /**
     * Mode codes passed to onDataLoaded; SignInListPresenter also checks them to choose which
     * indicator to clear.
     */
    public static int REFRESH_MODE = 10;
    public static int LOAD_MORE_MODE = 20;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private SignInAdapter adapter;
    /**
     * This same list object is given to the adapter, so it is only ever cleared and refilled,
     * never replaced.
     */
    private ArrayList<SignInRecord> items = new ArrayList<>();
    private DialogCallback listener;

    //pageSize固定为20，nextPage初始为1
    private long nextPage = 1, loadedCount = 0;
    //总页数
    private long pageCount = 0;
    /**
     * Records whether the latest scroll moved down, so reaching the end asks for more only when
     * the user was scrolling toward it.
     */
    private boolean scrolledDown = false;

    public void setListener(DialogCallback dialogCallback){
        this.listener = dialogCallback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment_sign_in_layout;
    }

    public void init() {
        initToolbar();
        initRecyclerView();
    }

    private void initToolbar() {
        Toolbar toolbar = findView(R.id.toolbar);
        toolbar.setTitle(AppContext.getContext().getResources().getString(R.string.sign_in_square));
    }

    //获取数据单的列表的最后一项id
    public long getLastId(){
        // Throws on an empty list, so call it only after at least one record has loaded.
        return items.get(items.size()-1).getId();
    }

    private void initRecyclerView() {
        refreshLayout = findView(R.id.swipeLayout);
        refreshLayout.setColorSchemeResources(R.color.common_ink_blue);

        emptyView = findView(R.id.layout_empty);

        recyclerView = findView(R.id.sign_in_recycler);

        adapter = new SignInAdapter();
        adapter.setRecords(items);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL
                , false) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        Drawable divider = getContext().getDrawable(R.drawable.common_divider_rect_line);
        if (divider != null) {
            Rect bounds = new Rect();
            // The custom draw loops to childCount - 1, so no divider is drawn under the last
            // attached child.
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL) {
                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    if (parent.getLayoutManager() == null || divider == null) {
                        return;
                    }
                    int left;
                    int right;
                    c.save();
                    // With clipToPadding set, dividers are limited to the padded area; otherwise
                    // they run the full width.
                    if (parent.getClipToPadding()) {
                        left = parent.getPaddingLeft();
                        right = parent.getWidth() - parent.getPaddingRight();
                        c.clipRect(left, parent.getPaddingTop(), right,
                                parent.getHeight() - parent.getPaddingBottom());
                    } else {
                        left = 0;
                        right = parent.getWidth();
                    }
                    final int childCount = parent.getChildCount();
                    for (int i = 0; i < childCount - 1; i++) {
                        final View child = parent.getChildAt(i);
                        parent.getDecoratedBoundsWithMargins(child, bounds);
                        // Translation is added so that dividers follow rows while they animate.
                        final int translationY = Math.round(child.getTranslationY());
                        final int bottom = bounds.bottom + translationY;
                        // Each divider sits inside the bottom edge of its row's decorated bounds
                        // and is its own intrinsic height tall.
                        final int top = bottom - divider.getIntrinsicHeight();
                        divider.setBounds(left, top, right, bottom);
                        divider.draw(c);
                    }
                    c.restore();
                }
            };
            itemDecoration.setDrawable(divider);
            recyclerView.addItemDecoration(itemDecoration);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                super.onScrollStateChanged(recyclerView, scrollState);
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Loading more starts only when scrolling has stopped, the last adapter position
                // is visible, and the last scroll went down.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE && lm != null &&
                        lm.findLastVisibleItemPosition() == lm.getItemCount() - 1 && scrolledDown) {
                    listener.onCancel();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolledDown = dy > 0;
                // nextPage is recomputed from the loaded count on every scroll: 45 records give
                // ceil(45/20.0) = 3.
                nextPage = (int) Math.ceil(items.size() / 20.0);
            }
        });

        emptyView.setContentView(findView(R.id.layout_white_list));
        emptyView.showEmpty();

        refreshLayout.setOnRefreshListener(this::requestRefresh);
    }

    /**
     * 当用户下拉列表进行刷新时，会回调这个方法。
     */

    private void requestRefresh(){
        listener.onConfirm();
    }

    public void setPageCount(long cnt){
        this.pageCount = cnt;
    }

    public void onDataLoaded(long totalCount, List<SignInRecord> models, int mode){
        // With the fixed page size of 20, a total of 41 gives 3 pages.
        setPageCount((long) Math.ceil(totalCount / 20.0));
        if (mode == LOAD_MORE_MODE){
            // New records are appended only while nextPage is below the page count. Example: with
            // pageCount 3 and nextPage 2, the records are added and nextPage becomes 3, so the
            // next load-more only shows the no-more footer.
            if (nextPage < this.pageCount){
                nextPage++;
                this.items.addAll(models);
                // The footer call also notifies the adapter, which is what makes the appended rows
                // appear.
                setFooterState(20);
                if (items.size() > 0){
                    emptyView.showContent();
                }else{
                    emptyView.showEmpty();
                }
            }else{
                setFooterState(30);
            }
        }else if (mode == REFRESH_MODE){
            nextPage = 1;
            items.clear();
            items.addAll(models);
            adapter.notifyDataSetChanged();
            scheduleStopRefresh();
            // Fewer than 20 records means the first page was not full, so no further pages are
            // expected.
            if (items.size() < 20){
                setFooterState(30);
            }else{
                setFooterState(20);
            }
            if (items.size() > 0){
                emptyView.showContent();
            }else{
                emptyView.showEmpty();
            }
        }
    }

    public void setFooterState(int type){
        adapter.setFooterState(type);
    }

    public void scheduleStopRefresh(){
        if (refreshLayout != null){
            // Posted to run on the layout's message queue; before init there is no layout and the
            // call does nothing.
            refreshLayout.post(this::stopRefreshing);
        }
    }

    private void stopRefreshing() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void hideFooter(){
        setFooterState(20);
    }
}
