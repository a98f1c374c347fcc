package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.bean.Channel;

/**
 * A list delegate whose renderers bind through one method that takes the holder as a plain
 * BaseViewHolder; each renderer casts it to the holder its createViewHolder made.
 */
public abstract class ChannelItemRenderer extends ChannelListDelegate<BaseViewHolder> {

    @Override
    public void bindItem(Context context, View rootView, BaseViewHolder holder, int position, Object data,
                         Channel channel) {
        bindView(context, rootView, holder, position, data, channel);
    }

    public abstract void bindView(Context context, View view, BaseViewHolder holder, int position, Object data,
                                  Channel channel);
}
