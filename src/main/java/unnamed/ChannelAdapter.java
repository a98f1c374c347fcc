/*
 * List adapter for a channel feed. Layout and binding of each row go to the ChannelListDelegate
 * chosen by the item's adapter type.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;

/**
 * 
 * ChannelAdapter
 * 
 * 频道页Adapter
 * 
 * 
 */
public class ChannelAdapter extends ListAdapter2<ChannelItemBean> {


	private Channel channel = null;

	public ChannelAdapter(Context c) {
		super(c);
	}

	@Override
	public int getItemViewType(int position) {
		ChannelItemBean bean = getItem(position);
		return bean.getAdapterType();
	}

	@Override
	public int getViewTypeCount() {
		// Android requires every getItemViewType result to lie in 0 to 50 for this count.
		return 51;
	}

	@Override
	protected int getLayoutId(int type) {
		return ChannelListDelegate
				.getDelegate(getItemViewType(type))
				.getLayoutResId();
	}

	@Override
	protected void bindView(int position, View view) {
		ChannelListDelegate
				.getDelegate(getItemViewType(position))
				.bindView(context, view, position, getItem(position), channel);
	}
}
