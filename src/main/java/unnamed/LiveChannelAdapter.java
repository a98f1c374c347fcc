/*
 * Lists live channels, each with its name and thumbnail. setItems replaces the list without
 * notifying, so callers must refresh the adapter themselves. Clicking a row opens the live video
 * screen with a slide transition. The intent carries the whole current list, the clicked channel's
 * id, and the page channel with its id as reference.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.LiveVideoActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.LiveChannelItem;
import com.tortemex.news2.widget.NetWorkImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.io.Serializable;
import java.util.List;

public class LiveChannelAdapter extends RecyclerView.Adapter {

	private Context context;

	private List<LiveChannelItem> items;

	private Channel channel;

	private LayoutInflater inflater;

	public LiveChannelAdapter(Context context, Channel channel) {
		this.context = context;
		this.channel = channel;
		inflater = LayoutInflater.from(context);
	}

	public void setItems(List<LiveChannelItem> items) {
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * No bounds or null check is made; it is reached from bindHolder, whose positions stay below
	 * getItemCount.
	 */
	public LiveChannelItem getItem(int position) {
		return items.get(position);
	}

	public LiveChannelHolder createHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_live_channel, parent, false);
		return new LiveChannelHolder(view);
	}

	public void bindHolder(LiveChannelHolder holder, final int position) {
		final LiveChannelItem item = getItem(position);
		// 直播频道名称
		String name = item.getChannelName();
		// 直播频道缩略图
		String thumbnailUrl = item.getChannelThumbnailUrl();

		// A missing name writes an empty string so a reused row does not keep an old title.
		if (!TextUtils.isEmpty(name)) {
			holder.titleView.setText(name);
		} else {
			holder.titleView.setText("");
		}

		ImageLoadUtil.setNightMode(context, holder.image,
				AppConfig.isNightMode);
		// The night-mode setting is applied on every bind. A missing URL clears the drawable so a
		// reused row shows no stale thumbnail.
		if (!TextUtils.isEmpty(thumbnailUrl)) {
			holder.image.setImageUrl(thumbnailUrl);
		} else {
			holder.image.setImageDrawable(null);
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);

				Intent in = new Intent(context, LiveVideoActivity.class);
				in.setAction("com.tortemex.news2.action.from_living_channel");
				// The list is cast when the row is clicked, so its runtime class must implement
				// Serializable or the cast throws ClassCastException.
				in.putExtra("extra.com.ifeng.channel_live_data",
						(Serializable) items);
				in.putExtra("extra.com.ifeng.channel_live_id", item.getChannelId());
				if (channel != null) {
					in.putExtra("ifeng.page.attribute.ref", channel.getId());
				}
				// The channel extra is added even when it is null, while the reference id is only
				// added for a non-null channel.
				in.putExtra("extra.com.ifeng.news2.channel", channel);

				context.startActivity(in);
				((Activity) context).overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((LiveChannelHolder)holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public static class LiveChannelHolder extends
			RecyclerView.ViewHolder {

		// 直播视图
		private NetWorkImageView image;
		// 直播频道名称
		private TextView titleView;

		/**
		 * A private constructor, so holders are created only through createHolder.
		 */
		private LiveChannelHolder(View view) {
			super(view);
			this.image = (NetWorkImageView) view.findViewById(R.id.img_channel_thumbnail);
			this.titleView = (TextView) view.findViewById(R.id.txt_channel_title);
		}
	}
}
