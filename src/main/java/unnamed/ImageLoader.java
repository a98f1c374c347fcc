package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tortemex.news2.IfengNewsApp;

/**
 * Puts images into views. Loads of an ImageRequest go through ImageLoader2; the callbacks of the
 * callers are adapted to its DisplayCallback. Loads described by an ImageLoadOption, and the
 * shaped loads (circle, rounded), go to Glide directly.
 */
public class ImageLoader {

    /**
     * Hears an image load into a view: started, succeeded with the image, failed.
     */
    public interface ImageLoadCallback<T> {
        void onStart(ImageView view);

        void onSuccess(ImageView view, T result);

        void onFail(ImageView view);
    }

    /**
     * Like ImageLoadCallback, for callers that work on the bitmap of the image.
     */
    public interface ImageLoadListener {
        void onLoadStart(ImageView view);

        void onLoadComplete(ImageView view, BitmapDrawable drawable, Context context);

        void onLoadFailed(ImageView view);
    }

    /**
     * Receives the decoded bitmap, or null when it could not be loaded.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public Context getContext() {
        return IfengNewsApp.getInstance();
    }

    public void preload(String url) {
        ImageLoader2.getInstance().preload(url);
    }

    /**
     * Loads the image of the request into its target (an ImageView or a RequestCallback).
     */
    public void loadImage(ImageRequest<?, ?, ?> request) {
        loadImage(request, (ImageLoader2.DisplayCallback) null);
    }

    @SuppressWarnings("unchecked")
    public void loadImage(ImageRequest<?, ?, ?> request, ImageLoader2.DisplayCallback callback) {
        ImageLoader2.getInstance().display((ImageRequest<?, ?, Drawable>) request, callback);
    }

    public void loadImage(ImageRequest<?, ?, ?> request, final ImageLoadCallback<? super Drawable> callback) {
        loadImage(request, new ImageLoader2.DisplayCallback() {
            @Override
            public void showPlaceholder(ImageView v) {
                callback.onStart(v);
            }

            @Override
            public void showResource(ImageView view, Drawable res, Context context) {
                callback.onSuccess(view, res);
            }

            @Override
            public void showFailed(ImageView view) {
                callback.onFail(view);
            }
        });
    }

    public void loadImage(ImageRequest<?, ?, ?> request, final ImageLoadListener listener) {
        loadImage(request, new ImageLoader2.DisplayCallback() {
            @Override
            public void showPlaceholder(ImageView v) {
                listener.onLoadStart(v);
            }

            @Override
            public void showResource(ImageView view, Drawable res, Context context) {
                listener.onLoadComplete(view, toBitmapDrawable(view.getContext(), res),
                        context != null ? context : view.getContext());
            }

            @Override
            public void showFailed(ImageView view) {
                listener.onLoadFailed(view);
            }
        });
    }

    private static BitmapDrawable toBitmapDrawable(Context context, Drawable drawable) {
        if (drawable == null || drawable instanceof BitmapDrawable) {
            return (BitmapDrawable) drawable;
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Carries out an ImageLoadOption: its URL into its target with its placeholder, error image,
     * size, pixel format and priority.
     */
    public static void loadImage(ImageLoadOption option) {
        loadImage(option, null);
    }

    public static void loadImage(ImageLoadOption option, RequestListener<Drawable> listener) {
        if (option == null || option.target == null) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (option.placeholder != 0) {
            options = options.placeholder(option.placeholder);
        }
        if (option.error != 0) {
            options = options.error(option.error);
        }
        if (option.width > 0 && option.height > 0) {
            options = options.override(option.width, option.height);
        }
        if (option.decodeFormat != null) {
            options = options.format(option.decodeFormat);
        }
        if (option.priority != null) {
            options = options.priority(option.priority);
        }
        Context context = option.context != null ? option.context : option.target.getContext();
        RequestBuilder<Drawable> builder = Glide.with(context).load(option.url).apply(options);
        if (listener != null) {
            builder = builder.listener(listener);
        }
        builder.into(option.target);
    }

    /**
     * url into view, with the placeholder shown while loading and the error image on failure.
     */
    public static void loadImage(Context context, String url, int placeholder, int error, ImageView view) {
        load(context, url, new RequestOptions().placeholder(placeholder).error(error), view);
    }

    public static void loadCircleImage(Context context, String url, int placeholder, int error, ImageView view) {
        load(context, url, new RequestOptions().placeholder(placeholder).error(error).transform(new CircleCrop()), view);
    }

    public static void loadRoundedImage(Context context, String url, int radius, ImageView view) {
        load(context, url, new RequestOptions().transform(new RoundedCorners(radius)), view);
    }

    private static void load(Context context, String url, RequestOptions options, ImageView view) {
        if (view == null) {
            return;
        }
        Glide.with(context != null ? context : view.getContext()).load(url).apply(options).into(view);
    }

    /**
     * Decodes url at width x height and hands the bitmap to the callback; on failure the error
     * image is decoded instead.
     */
    public static void loadBitmap(final Context context, String url, int placeholder, final int error,
                                  int width, int height, final BitmapCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onBitmapLoaded(null);
            return;
        }
        Glide.with(context).asBitmap().load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(error))
                .into(new CustomTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        callback.onBitmapLoaded(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        callback.onBitmapLoaded(errorDrawable instanceof BitmapDrawable
                                ? ((BitmapDrawable) errorDrawable).getBitmap() : null);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    /**
     * Dims the image of the view in night mode and shows it as it is otherwise.
     */
    public static void applyNightMode(Context context, ImageView view, boolean night) {
        if (view == null) {
            return;
        }
        if (night) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setScale(0.6f, 0.6f, 0.6f, 1f);
            view.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            view.clearColorFilter();
        }
    }
}
