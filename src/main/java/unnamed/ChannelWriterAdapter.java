/*
 * Binds a writer row in a channel list. It names the row layout and builds a ChannelViewHolder for
 * each inflated row. On bind it casts the holder and fills the row. Binding sets the default
 * open-item click, then the avatar and text through ChannelItemBinder, and finally the cover
 * drawable for day or night mode.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;

public class ChannelWriterAdapter extends ChannelListDelegate {

	@Override
	public void bindItem(Context context, View root, BaseViewHolder holder,
			int position, Object oj, Channel channel) {
		// The cast needs the holder made by createViewHolder below, which builds a
		// ChannelViewHolder.
		bindWriter(context,root,(ChannelViewHolder)holder,position,oj,channel);
	}

	@Override
	public BaseViewHolder createViewHolder(View root) {
		return createViewHolder9(root);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.channel_list_new_writer;
	}

	public ChannelViewHolder createViewHolder9(View root) {
		return new ChannelViewHolder(root);
	}

	public void bindWriter(Context context, View root, ChannelViewHolder holder,
			int position, Object oj, Channel channel) {
		// 添加点击监听事件
		ChannelItemBinder.bindClickOpenItemDefault(context, oj, null, channel,root, position);
		// 绑定文字和头像
		ChannelItemBinder.bindWriterAvatar(oj,context, holder, position);
		ChannelItemBinder.bindWriterText(oj, context, holder, position);
		// AppConfig.isNightMode selects the night cover selector; otherwise the regular one is used.
		if (AppConfig.isNightMode) {
			holder.channelLeftImageIcon.setImageResource(R.drawable.channel_list_new_cover_selector_night);
		} else {
			holder.channelLeftImageIcon.setImageResource(R.drawable.channel_list_new_cover_selector);
		}
	}

}
