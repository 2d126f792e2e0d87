/*
 * Adapter for the sign-in square list: one row per record, followed by a single footer row that
 * shows loading, no more, or nothing. The fragment passes in its own list through setRecords and
 * then changes that list in place, so item count and binding read its current contents.
 * setFooterState changes the footer and redraws every row. View types come from position alone,
 * and the last position is the footer.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.soldabex.safe.R;
import com.soldabex.safe.ui.RoundImageView;
import com.soldabex.safe.ui.dialog.MaterialProgress;
import com.soldabex.safe.utils.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 签到广场列表适配器
 */

public class SignInAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static int TYPE_ITEM = 1;
    private static int TYPE_FOOTER = 2;
    private List<SignInRecord> records = new ArrayList<>();
    //底部状态：10 加载中，20 隐藏，30 没有更多
    private int footerState = 20;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only these two types, so vh is assigned in every case it
        // produces.
        RecyclerView.ViewHolder vh = null;
        if (viewType == TYPE_ITEM){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_sign_in_item_layout, parent, false);
            vh = new SignInViewHolder(itemView);
        } else if (viewType == TYPE_FOOTER){
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_sign_in_footer_layout,parent,false);
            vh = new FooterViewHolder(footerView);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SignInViewHolder){
            SignInViewHolder vh = (SignInViewHolder) holder;
            // Item rows fill positions 0 to size-1 and the footer takes the position after them,
            // so this index is in range.
            SignInRecord record = records.get(position);
            if (!TextUtils.isEmpty(record.getPortrait())){
                String portrait = record.getPortrait();
                String url;
                // A purely numeric portrait value is turned into a browse URL by AppPaths; any
                // other value is loaded directly as the URL.
                if (NumberUtils.isNumeric(portrait)){
                    url = AppPaths.INSTANCE.getBrowseUrl(record.getPortrait());
                }else{
                    url = portrait;
                }
                Glide.with(AppContext.getContext()).load(url)
                        .placeholder(R.drawable.common_default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false).into(vh.avatar);
            }else{
                // An empty portrait sets the default avatar explicitly, so a recycled row does not
                // keep another record's image.
                vh.avatar.setImageResource(R.drawable.common_default_avatar);
            }
            if (TextUtils.isEmpty(record.getNickName())){
                // A missing nickname falls back to a fixed display name.
                vh.nickname.setText("阳光自律用户");
            }else{
                vh.nickname.setText(record.getNickName());
            }
            vh.content.setText(record.getRemark() == null ? "" : record.getRemark());
            // An insert time of 0 shows as empty text rather than as a formatted date.
            vh.signInTime.setText(record.getInsertTime() != 0 ? DateFormatUtil.format(DateFormatUtil.Format.yyyy_MM_dd_HH_mm_ss, record.getInsertTime()) : "");
            // The localized template takes the record number and the formatted duration, in that
            // order.
            vh.lockInfo.setText(String.format(Locale.getDefault(), AppContext.getContext().getResources().getString(R.string.sign_in_lock_info),
                    record.getRecordNumber(), TimeFormatUtil.format(record.getDuration())));
        } else if (holder instanceof FooterViewHolder){
            FooterViewHolder fh = (FooterViewHolder) holder;
            // The loading text is set first as a default. The switch then sets visibility and text
            // for each state; any other state leaves the visibility the holder already had.
            fh.footerText.setText(AppContext.getContext().getResources().getString(R.string.common_recycler_loading));
            switch (footerState){
                // State 20 collapses the footer, 10 shows the spinner with loading text, and 30
                // hides the spinner and shows the no-more text.
                case 20:
                    fh.footerLayout.setVisibility(View.GONE);
                    fh.progress.setVisibility(View.INVISIBLE);
                    fh.footerText.setVisibility(View.INVISIBLE);
                    break;
                case 10:
                    fh.footerLayout.setVisibility(View.VISIBLE);
                    fh.progress.setVisibility(View.VISIBLE);
                    fh.footerText.setVisibility(View.VISIBLE);
                    fh.footerText.setText(AppContext.getContext().getResources().getString(R.string.common_recycler_loading));
                    break;
                case 30:
                    fh.footerLayout.setVisibility(View.VISIBLE);
                    fh.progress.setVisibility(View.GONE);
                    fh.footerText.setVisibility(View.VISIBLE);
                    fh.footerText.setText(AppContext.getContext().getResources().getString(R.string.common_recycler_load_no_more));
                    break;
            }
        }
    }

    public void setRecords(List<SignInRecord> records) {
        // Keeps the given list itself, so records the caller adds later appear after the next
        // notify.
        this.records = records;
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows at all, not even the footer; otherwise there is one extra
        // row. Example: 3 records give 4 rows, with the footer at position 3.
        return records.size() > 0 ? records.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 records, only position 3 matches, since 3 + 1 == 4.
        if (position + 1 == getItemCount()){
            return TYPE_FOOTER;
        } else{
            return TYPE_ITEM;
        }
    }

    public void setFooterState(int state) {
        this.footerState = state;
        this.notifyDataSetChanged();
    }

    class SignInViewHolder extends RecyclerView.ViewHolder {
        RoundImageView avatar;
        TextView nickname;
        TextView signInTime;
        TextView content;
        TextView lockInfo;
        SignInViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar_iv);
            nickname = itemView.findViewById(R.id.nickname_tv);
            signInTime = itemView.findViewById(R.id.sign_in_time_tv);
            content = itemView.findViewById(R.id.sign_in_content_tv);
            lockInfo = itemView.findViewById(R.id.lock_info_tv);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        MaterialProgress progress;
        TextView footerText;
        ViewGroup footerLayout;

        FooterViewHolder(View itemView) {
            super(itemView);
            progress = itemView.findViewById(R.id.footer_loading_mp);
            footerText = itemView.findViewById(R.id.footer_content_tv);
            footerLayout = itemView.findViewById(R.id.footer_layout);
        }
    }


}
