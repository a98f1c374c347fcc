/*
 * Binds a focus slider row: createViewHolder wraps the list_focus_slider view in a
 * SlideViewHolder, and bindItem casts back to that type before handing the item to the slider.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;

public class FocusSliderBinder extends ChannelListDelegate {
    @Override
    public void bindItem(Context context, View rootView, BaseViewHolder viewHolder, int position, Object object,Channel channel) {
        bindSlider(context,rootView, (SlideViewHolder) viewHolder,position,object,channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View rootView) {
        return createSliderHolder(rootView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_focus_slider;
    }


    public SlideViewHolder createSliderHolder(View rootView) {
        return new SlideViewHolder(rootView);
    }

    public void bindSlider(Context context, View rootView, SlideViewHolder viewHolder, int position, Object object,Channel channel) {
        // Only a ChannelItemBean reaches the slider, together with the channel; any other object
        // leaves the holder showing whatever it was last bound to.
        if (object != null && object instanceof ChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) object;
            viewHolder.slideView.bindChannelItem(bean,channel);
        }
    }

}
