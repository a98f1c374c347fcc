package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.view.View;
import android.widget.ImageView;

import com.tortemex.news2.IfengNewsApp;

import java.util.ArrayList;

/**
 * 视图复用工具类
 */
public class ViewRecycler {

    /**
     * Icon the web page on screen set for itself.
     */
    private static String icon;

    private ArrayList<View> cachedViews;
    private int cursor = 0;


    public int getCachedCount()
    {
        return cachedViews == null ? 0 : cachedViews.size();
    }

    /**
     * A position past the cache wraps to 0 and resets the cursor. Each call moves the cursor one
     * past the view returned.
     */
    public View getViewAt(int position)
    {
        if (position >= getCachedCount()) {
            cursor = position = 0;
        }
        cursor ++;
        return cachedViews.get(position);
    }

    public View getNextView()
    {
        int position = this.cursor;
        return getViewAt(position);
    }

    /**
     * Frees the image a recycled row's view holds; a view that is no image is left alone.
     */
    public static void recycle(Context context, View view) {
        if (view instanceof ImageView) {
            ImageLoadUtil.clear(context, (ImageView) view);
        }
    }

    public static void setIcon(String url) {
        icon = url;
    }

    /**
     * Loads the picture at url into the image cache, then tells the callback: onLoaded with the
     * cached file, or onFailed for an empty or non-network url or a failed load.
     */
    public static void loadIcon(String url, final LoadCallback callback) {
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            callback.onFailed();
            return;
        }
        IfengNewsApp.getNetManager().downloadToFile(new ImageRequest<String, RequestCallback<String>, String>(url,
                new RequestCallback<String>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, String> request) {
                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, String> request) {
                        callback.onLoaded(request.getResult());
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, String> request) {
                        callback.onFailed();
                    }
                }, String.class, 258));
    }

    public interface LoadCallback {
        void onLoaded(String icon);

        void onFailed();
    }
}
