/*
 * Wraps Glide behind a process-wide singleton that displays images for request objects, preloads
 * URLs and downloads images to files. display reads a request's URL and target. A RequestCallback
 * target gets the Drawable through the request's result and onLoadSuccess or onLoadFail. An
 * ImageView target is driven by a DisplayCallback that shows the placeholder, the resource and
 * failures. downloadToFile uses the same callback path but hands back the absolute path of Glide's
 * downloaded file. Requests of type 257 bypass both memory and disk caches, all others cache
 * source data on disk, and pausing or resuming acts only on low-RAM devices with a live context.
 */
package unnamed;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tortemex.news2.IfengNewsApp;
import com.jaltavia.loader.Request;

import java.io.File;

public class ImageLoader2 {

    /**
     * Application instance, used whenever a request carries no context of its own.
     */
    private Context context = null;
    /**
     * Created when the class loads, so context holds whatever the application's getInstance
     * returns at that moment.
     */
    private static ImageLoader2 instance = new ImageLoader2();

    private ImageLoader2() {
        context = IfengNewsApp.getInstance();
    }

    public static ImageLoader2 getInstance() {
        return instance;
    }

    /**
     * Static accessor to the PhotoCache singleton; it does not use the ImageLoader2 instance.
     */
    public static final PhotoCache getRequestManager(){
        return PhotoCache.getInstance();
    }

    /**
     * Hooks that display uses for ImageView targets: showPlaceholder before the load starts, then
     * showResource or showFailed from the Glide listener. showResource receives a null context for
     * memory-cache hits.
     */
    public static interface DisplayCallback {

        void showPlaceholder(ImageView v);

        void showResource(ImageView view, Drawable res, Context context);

        void showFailed(ImageView view);
    }

    /**
     * Default callback. It sets the placeholder, fades in loaded images and leaves the view
     * unchanged on failure. The stored int is what showResource passes to
     * GifDrawable.setLoopCount, and it stays 0 with the no-arg and Drawable constructors.
     */
    public static class FadeImageTarget implements DisplayCallback {

        private Drawable placeholder;
        private int placeholderId = 0;

        public FadeImageTarget(Drawable placeholder, int placeholderId) {
            this.placeholder = placeholder;
            this.placeholderId = placeholderId;
        }

        public FadeImageTarget(Drawable placeholder) {
            this(placeholder, 0);
        }

        public FadeImageTarget(int placeholderId) {
            this(null, placeholderId);
        }

        public FadeImageTarget() {
            this(null, 0);
        }

        /**
         * A null placeholder clears the view's current image, which happens every time with the
         * no-arg and int constructors.
         */
        public void showPlaceholder(ImageView v) {
            if (null == v) {
                return;
            }
            v.setImageDrawable(placeholder);
        }


        /**
         * A non-null context triggers the fade, and display passes null for memory-cache hits so
         * those appear at once. A GIF is started before the fade, so its frames run while the
         * alpha rises.
         */
        @Override
        public void showResource(final ImageView view, final Drawable res, Context context) {
            if (view == null || res == null) {
                return;
            }
            if (res instanceof GifDrawable) {
                ((GifDrawable) res).setLoopCount(placeholderId);
                ((GifDrawable) res).start();
            }
            if(context != null){
                fadeIn(view, res);
            }
            // Set again after the animator starts, so the drawable is in place even when no fade
            // runs.
            view.setImageDrawable(res);
        }

        @Override
        public void showFailed(ImageView view) {
        }

        void fadeIn(final ImageView view, final Drawable res){
            // Alpha rises from 0.22 to 1 over 350 ms with ease-in-out, so the image never starts
            // fully invisible.
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.22f, 1F);
            animator.setDuration(350);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view.setImageDrawable(res);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.clearAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }
    }

    // 预加载
    public void preload(String url) {
        // isNetworkUrl accepts only http and https URLs; anything else, including null, is ignored
        // without error.
        if (URLUtil.isNetworkUrl(url)) {
            RequestBuilder<Drawable> builder = Glide.with(IfengNewsApp.getInstance()).load(url);
            // DATA keeps the original downloaded bytes on disk, so a later display of the same URL
            // with the same strategy can decode from disk instead of the network.
            builder.diskCacheStrategy(DiskCacheStrategy.DATA);
            builder.preload();
        }
    }

    // 仅下载保存到文件
    public void downloadToFile(final ImageRequest<?, ?, String> request) {
        // Only a null request throws; a bad URL or a target that is not a RequestCallback returns
        // silently with no callback.
        if (request == null) {
            throw new IllegalArgumentException("Failed in ImageLoader, caused by: Invalid LoadContext");
        }

        Object model = request.getUrl();

        if (null == model || !URLUtil.isNetworkUrl(model.toString())) {
            return;
        }

        Object callback = request.getTarget();

        if (!(callback instanceof RequestCallback)) {
            return;
        }

        try {
            String url = model.toString();

            SimpleTarget<File> drawableTarget = new SimpleTarget<File>() {
                @Override
                public void onLoadStarted(Drawable res) {
                }

                @Override
                public void onResourceReady(File res, Transition<? super File> t) {
                    // The target is read again on completion, so the callback on the request at
                    // that moment is the one notified.
                    Object callback = request.getTarget();
                    if (callback instanceof RequestCallback) {
                        // The result is the absolute path of Glide's downloaded file, not the
                        // image contents.
                        request.setResult(res.getAbsolutePath());
                        ((RequestCallback) callback).onLoadSuccess(request);
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    super.onLoadCleared(placeholder);
                }

                @Override
                public void onLoadFailed(Drawable t) {
                    Object callback = request.getTarget();
                    if (callback instanceof RequestCallback) {
                        ((RequestCallback) callback).onLoadFail(request);
                    }
                }
            };

            // fall back to the application context
            Context context = request.getContext() == null ? this.context : request.getContext();

            // downloadOnly makes Glide fetch the source into its disk cache and yield a File
            // instead of decoding an image.
            RequestBuilder<File> builder = Glide.with(context).downloadOnly().load(url);

            // 不使用缓存，仅从网络加载
            if (request.getType() == 257) {
                builder.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
            }

            builder.into(drawableTarget);

        } catch (Exception e) {
            e.printStackTrace();
            // Setup failures, such as Glide.with rejecting a destroyed Activity, still end in
            // onLoadFail.
            callback = request.getTarget();
            if (callback instanceof RequestCallback) {
                ((RequestCallback) callback).onLoadFail(request);
            }
        }
    }

    // 转换优先级
    Priority toGlidePriority(com.jaltavia.loader.Request.Priority priority) {
        // Null and any value not listed map to Glide's NORMAL; for example LOW becomes
        // Priority.LOW and IMMEDIATE becomes Priority.IMMEDIATE.
        Priority result = Priority.NORMAL;
        if (priority == null) {
            return result;
        }
        switch (priority) {
            case HIGH:
                result = Priority.HIGH;
                break;
            case IMMEDIATE:
                result = Priority.IMMEDIATE;
                break;
            case LOW:
                result = Priority.LOW;
                break;
            default:
                break;
        }
        return result;
    }

    // 加载
    public void load(ImageRequest<?, ?, Drawable> request) {
        // With a null listener, ImageView targets fall back to a new FadeImageTarget.
        display(request, null);
    }

    // 显示到ImageView
    public void display(final ImageRequest<?, ?, Drawable> request, final DisplayCallback listener) {

        DeviceInfo.update();
        if (request == null) {
            throw new IllegalArgumentException("Failed in ImageLoader, caused by: Invalid LoadContext");
        }

        final Object model = request.getUrl();

        if (null == model) {
            return;
        }

        Object callback = request.getTarget();

        // Targets that are neither a RequestCallback nor an ImageView, including null, end the
        // call without any notification.
        if (!(callback instanceof RequestCallback) && !(callback instanceof ImageView)) {
            return;
        }

        final String url = model.toString();
        Context context = request.getContext() != null ? request.getContext() : this.context;
        RequestBuilder<Drawable> builder = null;
        // Glide.with throws for a destroyed Activity; the call then returns without notifying
        // anyone.
        try {
            builder = Glide.with(context).load(url);
        } catch (Exception e) {
            return;
        }

        Target<Drawable> target = null;
        if (callback instanceof RequestCallback) {
            target = new SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(Drawable res, Transition<? super Drawable> t) {

                    // The Drawable is stored on the request before onLoadSuccess, so the callback
                    // reads it from there.
                    request.setResult(res);
                        Object callback = request.getTarget();
                        if(callback instanceof RequestCallback){
                            ((RequestCallback) callback).onLoadSuccess(request);
                        }

                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    super.onLoadCleared(placeholder);
                    // Runs when Glide clears this target, for example through clear on the view or
                    // when the owning lifecycle ends.
                    request.release();
                }

                @Override
                public void onLoadFailed(Drawable t) {
                    super.onLoadFailed(t);
                    // The result is nulled so onLoadFail sees no Drawable from an earlier load.
                    request.setResult(null);
                    Object callback = request.getTarget();
                    if(callback instanceof RequestCallback) {
                        ((RequestCallback) callback).onLoadFail(request);
                    }
                }
            };
        } else if (callback instanceof ImageView) {
            final ImageView imageView = (ImageView) callback;

            //default listener
            final DisplayCallback dl = listener != null ? listener : new FadeImageTarget();
            //默认占位图
            Object tag = imageView.getTag();
            // Any tag other than a Glide request is removed before loading, so callers cannot keep
            // their own tag on a view passed here.
            if (tag != null && !(tag instanceof com.bumptech.glide.request.Request)) {
                imageView.setTag(null);
            }
            if (null != dl) {
                // The placeholder is applied directly instead of through Glide's placeholder
                // option.
                dl.showPlaceholder(imageView);
            }

            // setResource stays empty because the listener below consumes both outcomes; the
            // DisplayCallback sets the image instead.
            target = new ImageViewTarget<Drawable>(imageView) {
                @Override
                protected void setResource(Drawable drawable) {

                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    super.onLoadCleared(placeholder);
                    request.release();
                }
            };
            final DisplayCallback callbackListener  = dl;
            final Context callbackContext = context;
            // Both methods return true, telling Glide the event is handled, so the target's own
            // success and failure handling is skipped.
            builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object url, Target<Drawable> target, boolean b) {
                    if (callbackListener != null) {
                        callbackListener.showFailed(imageView);
                    }
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable res, Object url, Target<Drawable> imageViewTarget, DataSource dataSource, boolean l) {
                    // Memory-cache hits get a null context, which makes FadeImageTarget skip the
                    // fade; disk or network loads fade in.
                    if (dataSource == DataSource.MEMORY_CACHE) {
                        if (callbackListener != null) {
                            callbackListener.showResource(imageView, res, null);
                        }
                    } else {
                        if (callbackListener != null) {
                            callbackListener.showResource(imageView, res,callbackContext);
                        }
                    }
                    return true;
                }
            });
        }

        try {
            // dontAnimate turns off Glide's own transitions, leaving any fade to the
            // DisplayCallback.
            builder.priority(toGlidePriority(request.priority)).dontAnimate();

            // DATA is the default here; type 257 below replaces it with NONE and also skips the
            // memory cache.
            builder.diskCacheStrategy(DiskCacheStrategy.DATA);

            // 不使用缓存，仅从网络加载
            if (request.getType() == 257) {
                builder.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
            }

            // Any exception from configuring or starting the load is only printed; neither kind of
            // target is told.
            builder.into(target);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeRequests(Context context) {
        // Only low-RAM devices pause and resume; on other devices these calls leave requests
        // running.
        if (DeviceUtils2.isLowRamDevice(context) && isContextAlive(context)) {
            Glide.with(context).resumeRequests();
        }
    }

    public void pauseRequests(Context context) {
        if (DeviceUtils2.isLowRamDevice(context) && isContextAlive(context)) {
            Glide.with(context).pauseRequests();
        }
    }

    public void clear(View v) {
        if (null != v) {
            // Cancels any Glide load tied to the view, which leads to onLoadCleared and so
            // request.release for targets built by display.
            Glide.with(v.getContext()).clear(v);
        }
    }

    private boolean isContextAlive(Context context) {
        // True for an Activity that is not finishing or for the application instance; null, a
        // finishing Activity and any other context give false.
        return ((context instanceof Activity && !((Activity) context).isFinishing()) || (context != null && context instanceof IfengNewsApp));
    }

}
