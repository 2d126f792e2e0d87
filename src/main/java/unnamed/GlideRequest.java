/*
 * Glide request builder subclass. Each override calls the RequestBuilder method of the same name
 * and casts the result back to GlideRequest, so chained calls keep this type. copy and clone both
 * go through cloneRequest. The constructor is package-private, so only code in this package
 * creates instances.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Passes every argument straight to RequestBuilder; transcodeClass fixes the resource type the
     * request yields.
     */
    GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Each cast holds only while the superclass returns this builder or a copy of the same runtime
     * class; any other type throws ClassCastException. Glide requires sizeMultiplier to be between
     * 0 and 1.
     */
    @Override
    public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
    }

    /**
     * The strategy decides whether source or transformed data is written to and read from Glide's
     * disk cache.
     */
    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> priority(Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    /**
     * A single size sets both width and height, matching override(size, size).
     */
    @Override
    public GlideRequest<TranscodeType> override(int size) {
        return (GlideRequest<TranscodeType>) super.override(size);
    }

    @Override
    public GlideRequest<TranscodeType> placeholder(int resourceId) {
        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    /**
     * When true, the request fails instead of fetching data that is not already cached.
     */
    @Override
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean onlyFromCache) {
        return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(onlyFromCache);
    }

    @Override
    public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @Override
    public GlideRequest<TranscodeType> format(DecodeFormat format) {
        return (GlideRequest<TranscodeType>) super.format(format);
    }

    /**
     * The generic Y ties the value's type to the option's type at compile time.
     */
    @Override
    public <Y> GlideRequest<TranscodeType> set(Option<Y> option, Y y) {
        return (GlideRequest<TranscodeType>) super.set(option, y);
    }

    @Override
    public GlideRequest<TranscodeType> decode(Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.decode(resourceClass);
    }

    /**
     * Downsampling picks how the decoded image is scaled toward the target size; the crop and fit
     * calls below also set it.
     */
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

    /**
     * Replaces the bitmap transformation applied after decoding, including one set earlier by
     * centerCrop and the like.
     */
    @Override
    public GlideRequest<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    /**
     * Merges another options object into this builder, with its settings overriding matching ones
     * here.
     */
    @Override
    public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> o) {
        return (GlideRequest<TranscodeType>) super.apply(o);
    }

    @Override
    public GlideRequest<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> options) {
        return (GlideRequest<TranscodeType>) super.transition(options);
    }

    /**
     * The error builder is started only when this request fails.
     */
    @Override
    public GlideRequest<TranscodeType> error(RequestBuilder<TranscodeType> errorBuilder) {
        return (GlideRequest<TranscodeType>) super.error(errorBuilder);
    }

    @Override
    public GlideRequest<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    /**
     * The scale is a fraction of the main request's size, and Glide rejects values outside 0 to 1.
     * For example, 0.25 loads a quarter-size thumbnail alongside the full request.
     */
    @Override
    public GlideRequest<TranscodeType> thumbnail(float scale) {
        return (GlideRequest<TranscodeType>) super.thumbnail(scale);
    }

    /**
     * The overloads narrow the same load call; the Object form accepts any model Glide has a
     * loader for.
     */
    @Override
    public GlideRequest<TranscodeType> load(Object obj) {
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

    /**
     * Copies the builder, so changes to the copy leave this one untouched.
     */
    @Override
    public GlideRequest<TranscodeType> cloneRequest() {
        return (GlideRequest<TranscodeType>) super.cloneRequest();
    }

    @Override
    public GlideRequest<TranscodeType> copy() {
        return cloneRequest();
    }

    /**
     * Never throws CloneNotSupportedException, since cloneRequest does the copying.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneRequest();
    }
}
