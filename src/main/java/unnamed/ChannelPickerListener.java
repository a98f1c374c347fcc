/*
 * Callbacks for a channel picker being shown or hidden and for channels being selected or
 * deselected in it.
 */
package unnamed;

import com.tortemex.news2.bean.Channel;

public interface ChannelPickerListener {
    void onPickerShow();
    void onPickerHide();

    void onChannelSelect(Channel channel);
    void onChannelDeselect(Channel channel);

}
