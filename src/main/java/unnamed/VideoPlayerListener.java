package unnamed;

import com.tortemex.news2.adapter.Hotspot2Adapter;

/**
 * Hears the video of a focus (carousel) video slide: it should start playing, or its first frame
 * was drawn.
 */
public interface VideoPlayerListener {

    void onVideoPlay(Hotspot2Adapter.FocusADVideoViewHolder holder);

    void onVideoRendered(Hotspot2Adapter.FocusADVideoViewHolder holder);
}
