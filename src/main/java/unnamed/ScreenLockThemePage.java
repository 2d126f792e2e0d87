/*
 * Screen-lock background chooser shown as a two-column grid. The first two entries are fixed color
 * tiles, followed by stored images whose compressed file still exists and images added from the
 * gallery picker. Tapping an item checks it and records it in selectedBackground, and
 * long-pressing any item past the two tiles asks to delete it. Deleted images are queued and their
 * compressed files removed by clearCompressedCache, while handleGalleryResult merges picker
 * results without duplicates. The host reads getThemeMedias and getSelectedBackground, and
 * releaseMedias empties and nulls the lists, so no list-using method may follow it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldabex.safe.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScreenLockThemePage extends FramedView {
    /**
     * These strings serve both as the path of each built-in tile and as the value stored for a
     * color background, which is what lets tiles be matched against the stored background.
     */
    private static final String BLACK_COLOR = "-16777216";
    private static final String BLUE_COLOR = "-16776961";
    private LocalMediaAdapter adapter;
    private List<LocalMedia> themeMedias = new ArrayList<>();
    private List<LocalMedia> resultMedias;
    /**
     * Holds user images removed in this session; their compressed files are deleted only when
     * clearCompressedCache runs.
     */
    private List<LocalMedia> deletedMedias = new ArrayList<>();
    /**
     * Passed to the picker as its preselection and cleared after each result, so every gallery
     * visit starts empty.
     */
    private List<LocalMedia> selectedMedias = new ArrayList<>();
    /**
     * Starts as the stored background and changes when an item is checked or a selected color
     * tile is deleted.
     */
    private String selectedBackground = ThemeApiProvider.get().getScreenLockBg();

    @Override
    protected int getLayoutId() {
        return R.layout.theme_style_layout;
    }

    public void setupViews(Activity context) {
        ImageButton backIv = findView(R.id.screen_lock_back_iv);
        RecyclerView rv = findView(R.id.theme_recycler);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The adapter must exist before loadBackgroundList runs, because that method ends by
        // handing it the list.
        adapter = new LocalMediaAdapter();
        loadBackgroundList();
        rv.setAdapter(adapter);
        backIv.setOnClickListener((view) -> finishActivity(context, view));
        adapter.setOnItemClickListener(this::onItemChecked);
        adapter.setOnItemLongClickListener(this::onItemLongClicked);
    }

    private static void finishActivity(Activity context, View v) {
        context.finish();
    }

    /**
     * Clears the check on every item, then checks the tapped one. A non-empty color means a color
     * tile and is kept as the background; otherwise the item's path is kept.
     */
    private void onItemChecked(View v, int position, LocalMedia media, String color) {
        for (LocalMedia it : adapter.getMedias()) {
            it.setChecked(false);
        }
        adapter.getMedias().get(position).setChecked(true);
        adapter.notifyItemRangeChanged(position, 1);
        adapter.notifyDataSetChanged();
        if (!TextUtils.isEmpty(color)) {
            selectedBackground = color;
        } else {
            selectedBackground = media.getPath();
        }
    }

    private void onItemLongClicked(View v, int position, LocalMedia media, String color) {
        // Positions 0 and 1 hold the built-in color tiles, so a long press there does nothing.
        switch (position) {
            case 0:
            case 1:
                break;
            default:
                showDeleteDialog(media,color);
        }
    }

    private void showDeleteDialog(LocalMedia media,String color) {
        final CommonDialog mDialog = new CommonDialog(getContext());
        mDialog.setTitle("阳光自律");
        mDialog.setMessage("确定删除？");
        mDialog.setPositiveButton("确定", (view) -> confirmDelete(color,media, mDialog, view));
        mDialog.setNegativeButton("取消", (view) -> dismissDialog(mDialog, view));
        mDialog.show();
    }

    private void confirmDelete(String color,LocalMedia media, CommonDialog mDialog, View view) {
        // If the removed tile matches the stored or currently selected background, the first tile
        // is checked and the selection falls back to black.
        if (ThemeApiProvider.get().getScreenLockBg().equals(color)||selectedBackground.equals(color)){
            themeMedias.get(0).setChecked(true);
            selectedBackground = BLACK_COLOR;
        }
        // Only items whose path is not one of the built-in colors are queued for file cleanup.
        if (!(TextUtils.equals(media.getPath(), BLUE_COLOR) || TextUtils.equals(media.getPath(), BLACK_COLOR)))
            deletedMedias.add(media);
        themeMedias.remove(media);
        adapter.setMedias(themeMedias);
        mDialog.dismiss();
    }

    private static void dismissDialog(CommonDialog mDialog, View view) {
        mDialog.dismiss();
    }

    public List<LocalMedia> getThemeMedias() {
        return themeMedias;
    }

    public String getSelectedBackground() {
        return selectedBackground;
    }

    public void clearCompressedCache(){
        if (deletedMedias != null && deletedMedias.size() > 0) {
            // Missing or empty files are left alone. The list itself is not changed, so a second
            // call tries the same files again.
            for (int i = deletedMedias.size() - 1; i >=0; i--) {
                LocalMedia localMedia = deletedMedias.get(i);
                File file = new File(localMedia.getCompressPath());
                if (file.exists()&&file.length()>0){
                    FileDeleter.delete(file);
                }
            }
        }
    }

    /**
     * Builds the grid list from the stored collection. Black and blue tiles go at positions 0 and
     * 1, with the tile matching the stored background checked. Each stored image whose compressed
     * file exists and is non-empty follows.
     */
    private void loadBackgroundList(){
        List<LocalMedia> bgCollectionList = ThemeApiProvider.get().getScreenLockBgCollection();
        if (bgCollectionList != null) {
            LocalMedia blackMedia = new LocalMedia();
            blackMedia.setPath(BLACK_COLOR);
            LocalMedia blueMedia = new LocalMedia();
            blueMedia.setPath(BLUE_COLOR);

            if (TextUtils.equals(ThemeApiProvider.get().getScreenLockBg(), BLUE_COLOR)) {
                blueMedia.setChecked(true);
            } else if (TextUtils.equals(ThemeApiProvider.get().getScreenLockBg(), BLACK_COLOR)) {
                blackMedia.setChecked(true);
            }
            themeMedias.add(0, blackMedia);
            themeMedias.add(1, blueMedia);
            if (bgCollectionList.size() > 0) {
                boolean needUpdatePreference = false;
                for (int i = 0; i < bgCollectionList.size(); i++) {
                    LocalMedia localMedia = bgCollectionList.get(i);
                    String compressPath = localMedia.getCompressPath();
                    if (!TextUtils.isEmpty(compressPath)) {
                        File file = new File(compressPath);
                        if (file.exists()&&file.length()>0) {
                            themeMedias.add(localMedia);
                        } else {
                            needUpdatePreference = true;
                        }
                    } else {
                        needUpdatePreference = true;
                    }
                }

                // Example: three stored images with one compressed file gone give black, blue and
                // two images. That four-item list, built-in tiles included, is written back as the
                // collection.
                if (needUpdatePreference) {
                    ThemeApiProvider.get().saveScreenLockBgCollection(themeMedias);
                }
            }
        } else {
            LocalMedia blackMedia = new LocalMedia();
            blackMedia.setPath(BLACK_COLOR);
            LocalMedia blueMedia = new LocalMedia();
            blueMedia.setPath(BLUE_COLOR);

            if (TextUtils.equals(ThemeApiProvider.get().getScreenLockBg(), BLUE_COLOR)) {
                blueMedia.setChecked(true);
            } else if (TextUtils.equals(ThemeApiProvider.get().getScreenLockBg(), BLACK_COLOR)) {
                blackMedia.setChecked(true);
            }
            themeMedias.add(0, blackMedia);
            themeMedias.add(1, blueMedia);
        }
        adapter.setMedias(themeMedias);
    }

    public void openGallery() {
        try {
            Activity context = ActivityStackManager.getInstance().currentActivity();
            // Without a current activity the picker is not opened; otherwise its result is
            // delivered to that activity under PictureConfig.CHOOSE_REQUEST.
            if (context == null) {
                return;
            }
            PictureSelector.create(context)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(3)// 最大图片选择数量
                    .minSelectNum(0)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                    .previewImage(true)// 是否可预览图片
                    .isCamera(false)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .enableCrop(false)// 是否裁剪
                    .compress(true)// 是否压缩
                    .synOrAsy(true)//同步true或异步false 压缩
                    .compressSavePath(getCompressSavePath())//压缩图片保存地址
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .cropCompressQuality(60)// 裁剪压缩质量
                    .imageEngine(GlideEngine.get())// glide 加载图片
                    .isGif(false)// 是否显示gif图片
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                    .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                    .showCropFrame(true)// 是否显示裁剪矩形边框
                    .showCropGrid(true)// 是否显示裁剪矩形网格
                    .openClickSound(false)// 是否开启点击声音 true or false
                    .selectionMedia(selectedMedias)// 是否传入已选图片
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } catch (Exception e) {
            // Any failure while building or launching the picker is only logged.
            Logger.error("ScreenLockThemeView", "选择图片失败：", e.getMessage());
        }
    }

    private String getCompressSavePath() {
        return AppPaths.INSTANCE.getThemeDir();
    }

    public void handleGalleryResult(Intent data) {
        // Copies the picker result, drops each entry whose compressed path equals one already in
        // the grid, shows a toast for each such match and appends the rest. Example: three picks
        // with one already present add two images and show one toast.
        selectedMedias = PictureSelector.obtainMultipleResult(data);
        resultMedias = new ArrayList<>(selectedMedias);
        for (LocalMedia result : selectedMedias) {
            for (LocalMedia theme : themeMedias) {
                if (!TextUtils.isEmpty(theme.getCompressPath())
                        && theme.getCompressPath().equals(result.getCompressPath())) {
                    resultMedias.remove(result);
                    ToastUtil.show("已去除重复图片");
                }
            }
        }
        themeMedias.addAll(resultMedias);
        adapter.setMedias(themeMedias);
        adapter.notifyDataSetChanged();
        // Clearing here also empties the list returned by the picker, so the next openGallery
        // starts with no preselection.
        selectedMedias.clear();
    }

    /**
     * Clears and nulls every list except deletedMedias, so it must be called last; getThemeMedias
     * then returns null.
     */
    public void releaseMedias() {
        if (resultMedias != null) {
            if (resultMedias.size() > 0) {
                resultMedias.clear();
            }
            resultMedias = null;
        }
        if (themeMedias != null) {
            if (themeMedias.size() > 0) {
                themeMedias.clear();
            }
            themeMedias = null;
        }
        if (selectedMedias != null) {
            if (selectedMedias.size() > 0) {
                selectedMedias.clear();
            }
            selectedMedias = null;
        }
    }
}
