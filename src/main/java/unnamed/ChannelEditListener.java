/*
 * Callbacks for channel editing: entering or leaving edit mode, and adding, removing or inserting
 * a channel at a given position.
 */
package unnamed;

import com.tortemex.news2.bean.Channel;

public interface ChannelEditListener {
    void onEditClick(boolean editing);

    void onChannelAdd(Channel channel);
    void onChannelRemove(Channel channel);
    void onChannelAddAt(Channel channel, int position);
}
