/*
 * Binds an audio history row by reusing the static audio helpers of ChannelItemBinder on an
 * FmChannelHolder built from channel_list_fm_history. bindItem relies on createViewHolder having
 * produced that holder type.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;

public class HistoryBinder extends ChannelListDelegate {
    @Override
    public void bindItem(Context context, View rootView, BaseViewHolder viewHolder, int position, Object object, Channel channel) {
        bindHistory(context,rootView, (FmChannelHolder) viewHolder,position,object,channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View rootView) {
        return createHistoryHolder(rootView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.channel_list_fm_history;
    }


    public FmChannelHolder createHistoryHolder(View rootView) {
        return new FmChannelHolder(rootView);
    }

    public void bindHistory(Context context, View rootView, FmChannelHolder viewHolder, int position, Object object, Channel channel) {
        // The thumb is reset before the thumbnail and text helpers run, so a recycled holder's
        // image is cleared first; both helpers receive the raw object and position unchanged.
        ChannelItemBinder.resetImages(new ImageView[]{viewHolder.thumb});
        ChannelItemBinder.bindAudioThumbnail(object, context, viewHolder, position);
        ChannelItemBinder.bindAudioText(object, context, viewHolder, position);

    }

}
