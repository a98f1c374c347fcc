/*
 * Keeps a reference to a row's MediaPlayerFrameLayout video target. bindVideoTarget fills it and
 * returns this for chaining, and clear drops the reference without touching the view.
 */
package unnamed;

import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;

public class VideoTargetHolder {
    public MediaPlayerFrameLayout videoTarget;

    public VideoTargetHolder bindVideoTarget(View rootView) {
        videoTarget = (MediaPlayerFrameLayout) rootView.findViewById(R.id.video_target);
        return this;
    }

    public void clear() {
        this.videoTarget = null;
    }
}
