/*
 * Binds an audio card row into a ChannelDividerHolder, with a flag fixed at construction that
 * selects both the layout and the binding mode. The no-argument constructor uses the regular rm
 * layout, while passing true switches to the fm pay layout.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;

public class RmItemBinder extends ChannelListDelegate{

    private boolean useFmPayLayout=false;

    @Override
    public void bindItem(Context context, View rootView, BaseViewHolder viewHolder, int position, Object object,Channel channel) {
        bindRmItem(context,rootView, (ChannelDividerHolder) viewHolder,position,object,channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View rootView) {
        return createRmHolder(rootView);
    }


    public RmItemBinder(boolean useFmPayLayout) {
        this.useFmPayLayout=useFmPayLayout;
    }

    public RmItemBinder() {
        this(false);
    }

    @Override
    public int getLayoutResId() {
        return useFmPayLayout? R.layout.fm_pay_list_item_layout: R.layout.channel_list_rm_item;
    }


    public ChannelDividerHolder createRmHolder(View rootView) {
        return new ChannelDividerHolder(rootView);
    }

    public void bindRmItem(Context context, View rootView, ChannelDividerHolder viewHolder, int position, Object object, Channel channel) {
        // The same flag goes to both the card and list helpers, so the bound views match the
        // layout that getLayoutResId chose.
        ChannelItemBinder.bindFmChannelCard(object, context, viewHolder, position, channel,useFmPayLayout);
        ChannelItemBinder.bindFmChannelList(object, context, viewHolder, position, channel,useFmPayLayout);
    }

}
