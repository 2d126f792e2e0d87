/*
 * Displays lock-screen background thumbnails from a list of LocalMedia items, each with a checked
 * or unchecked icon. setMedias copies items into the adapter's own list and refreshes it.
 * bindHolder picks each item's image path, maps two color sentinel strings to built-in drawables,
 * and sizes the thumbnail from the screen width. Taps and long presses are reported to the
 * listeners with the item's current position.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.soldabex.safe.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class LocalMediaAdapter extends RecyclerView.Adapter {
    /**
     * The adapter owns this list. setMedias replaces its contents rather than the reference, so a
     * list returned by getMedias stays in step.
     */
    private List<LocalMedia> medias = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public void setMedias(List<LocalMedia> list) {
        if (medias != null) {
            if (medias.size() > 0) {
                medias.clear();
            }
            medias.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<LocalMedia> getMedias() {
        // Returns the live backing list. Changes made through it appear only after the adapter is
        // notified.
        return medias;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public MediaViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent
                .getContext()).inflate(R.layout.theme_style_main_item, parent, false);
        MediaViewHolder holder = new MediaViewHolder(view);
        // Listeners are attached once per holder. The position is read at tap time with
        // getAdapterPosition, so a recycled holder reports its current item.
        holder.imageView.setOnClickListener((View v) -> {
            onItemClick(holder, v);
        });
        holder.imageView.setOnLongClickListener((View v) -> {
            return onItemLongClick(holder, v);
        });
        return holder;
    }

    private void onItemClick(MediaViewHolder holder, View v) {
        // The compressed path is passed even when bindHolder displayed the cut or original path.
        itemClickListener.itemOnClick(v, holder.getAdapterPosition(),
                medias.get(holder.getAdapterPosition()), medias.get(holder.getAdapterPosition()).getCompressPath());

    }

    private boolean onItemLongClick(MediaViewHolder holder, View v) {
        itemLongClickListener.itemOnLongClick(v, holder.getAdapterPosition(),
                medias.get(holder.getAdapterPosition()), medias.get(holder.getAdapterPosition()).getCompressPath());
        // Returning false leaves the long press unconsumed, so Android can also deliver a click
        // when the finger lifts.
        return false;
    }

    public void bindHolder(final MediaViewHolder holder, final int position) {
        LocalMedia media = medias.get(position);
        String path;
        // Path choice: cut but not compressed uses the cut path; neither cut nor compressed uses
        // the original path; any compressed item uses the compressed path.
        if (media.isCut() && !media.isCompressed()) {
            // 裁剪过
            path = media.getCutPath();
        } else if (!media.isCompressed() && (!media.isCut() || !media.isCompressed())) {
            // 原图
            path = media.getPath();
        } else {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            path = media.getCompressPath();
        }

        if (!TextUtils.isEmpty(path)) {
            // The path may instead be the decimal string of Color.BLACK or Color.BLUE. These
            // select the built-in black or default backgrounds.
            if(TextUtils.equals(path, String.valueOf(Color.BLACK))){
                holder.imageView.setImageResource(R.drawable.locktask_lock_screen_default_black_bg);
            } else if(TextUtils.equals(path, String.valueOf(Color.BLUE))){
                holder.imageView.setImageResource(R.drawable.locktask_lock_screen_default_bg);
            } else{
                Bitmap bgBmp = ImageLoader.get(ImageLoader.fileKey(path));
                // When no bitmap comes back for this path's key, the black default is shown.
                if(bgBmp != null) {
                    holder.imageView.setImageBitmap(bgBmp);
                } else{
                    holder.imageView.setImageResource(R.drawable.locktask_lock_screen_default_black_bg);
                }
            }
        } else {
            holder.imageView.setImageResource(R.drawable.locktask_lock_screen_default_black_bg);
        }
        // Width is 200/480 of the screen and height is 1.358 times the width. For a 1080px screen:
        // 1080 * 200 / 480 = 450, and 450 * 1.358 = 611.1, cast down to 611.
        int imageWidth = DensityUtil.getScreenWidth() * 200 / 480;
        ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
        lp.height = (int) (imageWidth * 1.358f);
        lp.width = imageWidth;
        holder.imageView.setLayoutParams(lp);

        if (media.isChecked()) {
            holder.checkIv.setImageResource(R.drawable.lock_task_regular_week_sel);
        } else {
            holder.checkIv.setImageResource(R.drawable.lock_task_regular_week_nor);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((MediaViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return medias.size();
    }

    class MediaViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView checkIv;

        MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.screen_lock_bg_iv);
            checkIv = itemView.findViewById(R.id.screen_lock_choice_iv);
        }
    }

    public interface OnItemClickListener {
        void itemOnClick(View v, int position, LocalMedia media, String path);
    }

    public interface OnItemLongClickListener {
        void itemOnLongClick(View v, int position, LocalMedia media, String path);
    }
}
