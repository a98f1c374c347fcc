package unnamed;

import com.tortemex.news2.channel.holder.BaseChannelViewHolder;

/**
 * Click on the video area of a short video row; the holder is passed so the listener can read its
 * current position.
 */
public interface VideoItemListener {

    void onItemClick(BaseChannelViewHolder holder);
}
