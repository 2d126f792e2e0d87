package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Every override only narrows the return type, so chains such as load(x).centerCrop() stay typed
 * as GlideRequest. Each cast holds only while the base returns this builder or another instance of
 * this class; anything else throws ClassCastException at the call.
 */
public class GlideRequest<TranscodeType> extends ImageRequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so only code in this package can construct requests.
     */
    GlideRequest(ImageLoader glide, BaseRequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
    }

    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(CacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> priority(Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @Override
    public GlideRequest<TranscodeType> overrideSize(int size) {
        return (GlideRequest<TranscodeType>) super.overrideSize(size);
    }

    @Override
    public GlideRequest<TranscodeType> placeholder(int resourceId) {
        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean onlyFromCache) {
        return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(onlyFromCache);
    }

    @Override
    public GlideRequest<TranscodeType> overrideDimensions(int width, int height) {
        return (GlideRequest<TranscodeType>) super.overrideDimensions(width, height);
    }

    @Override
    public GlideRequest<TranscodeType> format(FormatOption format) {
        return (GlideRequest<TranscodeType>) super.format(format);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> set(OptionKey<Y> option, Y y) {
        // The type parameter Y ties the value to its option key at compile time.
        return (GlideRequest<TranscodeType>) super.set(option, y);
    }

    @Override
    public GlideRequest<TranscodeType> decodeAs(Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.decodeAs(resourceClass);
    }

    @Override
    public GlideRequest<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @Override
    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    @Override
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    @Override
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    @Override
    public GlideRequest<TranscodeType> transform(ImageTransformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    @Override
    public GlideRequest<TranscodeType> apply(BaseImageOptions<?> o) {
        return (GlideRequest<TranscodeType>) super.apply(o);
    }

    @Override
    public GlideRequest<TranscodeType> transitionOptions(TransitionSetting<?, ? super TranscodeType> options) {
        // The wildcard accepts transition options written for any supertype of TranscodeType.
        return (GlideRequest<TranscodeType>) super.transitionOptions(options);
    }

    @Override
    public GlideRequest<TranscodeType> transition(TransitionProvider<TranscodeType> factory) {
        return (GlideRequest<TranscodeType>) super.transition(factory);
    }

    @Override
    public GlideRequest<TranscodeType> thumbnail(TransitionProvider<TranscodeType> factory) {
        return (GlideRequest<TranscodeType>) super.thumbnail(factory);
    }

    @Override
    public GlideRequest<TranscodeType> thumbnailScale(float scale) {
        return (GlideRequest<TranscodeType>) super.thumbnailScale(scale);
    }

    @Override
    public GlideRequest<TranscodeType> load(Object obj) {
        // The overload is picked at compile time by static type, so an Object variable holding a
        // String comes here, not to load(String).
        return (GlideRequest<TranscodeType>) super.load(obj);
    }

    @Override
    public GlideRequest<TranscodeType> load(Bitmap obj) {
        return (GlideRequest<TranscodeType>) super.load(obj);
    }

    @Override
    public GlideRequest<TranscodeType> load(String obj) {
        return (GlideRequest<TranscodeType>) super.load(obj);
    }

    @Override
    public GlideRequest<TranscodeType> cloneRequest() {
        return (GlideRequest<TranscodeType>) super.cloneRequest();
    }

    @Override
    public GlideRequest<TranscodeType> copy() {
        // Both copy and clone delegate to cloneRequest, so all three produce the same kind of
        // copy.
        return cloneRequest();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone is never reached; the checked exception is declared only to match the
        // overridden signature.
        return cloneRequest();
    }
}
