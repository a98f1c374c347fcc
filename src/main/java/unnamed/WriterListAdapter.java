/*
 * Shows writer rows. Every position uses the channel_list_new_writer layout and is bound by the
 * ChannelListDelegate for ChannelItemBean.TYPE_WRITER, with the item and this adapter's channel.
 * There is no view-type override, so all rows share one type.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.WriterItemBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;

public class WriterListAdapter extends ListAdapter2<WriterItemBean> {

	Channel channel;

	public WriterListAdapter(Context context, Channel channel) {
		super(context);
		this.channel = channel;
	}

	@Override
	protected int getLayoutId(int position) {
		return R.layout.channel_list_new_writer;
	}

	@Override
	protected void bindView(int position, View convertView) {
		ChannelListDelegate.getDelegate(ChannelItemBean.TYPE_WRITER).bindView(context,convertView,position,getItem(position),channel);
	}

}
