package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes a video area to the screen width at 16:9.
 */
public class VideoLayoutUtil {

    public static void adjustVideoSize(View videoView, Context context) {
        if (videoView == null || context == null) {
            return;
        }
        int width = context.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, width * 9 / 16);
        } else {
            params.width = width;
            params.height = width * 9 / 16;
        }
        videoView.setLayoutParams(params);
    }
}
