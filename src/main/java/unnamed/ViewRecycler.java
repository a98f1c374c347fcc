package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 视图复用工具类
 */
public class ViewRecycler {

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
}
