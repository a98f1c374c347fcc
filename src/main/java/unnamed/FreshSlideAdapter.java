/*
 * Shows a strip of image URLs as square cells, each about a third of the screen width, with at
 * most nine cells. When there are more than nine URLs, the ninth cell carries a "more" label with
 * the count of hidden images. Clicking a cell starts a route built from the extension. The route
 * carries the channel, the strip position given to setPosition, and the clicked index.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.Extension;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.jaltavia.view.RecyclingImageView;

import java.util.ArrayList;

public class FreshSlideAdapter extends
		RecyclerView.Adapter {
	/**
	 * getItemCount caps the strip at this many cells, and bindHolder places the "more" label on
	 * the last of them.
	 */
	private final int MAX_SHOWN_ITEMS = 9;

	private Context context;
	private Extension extension;
	private ArrayList<String> items;
	private Channel channel;
	private int position = 0;
	private String referer;

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public FreshSlideAdapter(Context context, ArrayList<String> items,
			Extension extension, Channel channel) {
		this.context = context;
		this.extension = extension;
		this.items = items;
		this.channel = channel;
	}

	public FreshSlideHolder createHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(context, R.layout.fresh_slide_item_layout,
				null);
		// Cells are sized at creation, not at bind, so every holder gets the same square size.
		sizeItemView(view);
		return new FreshSlideHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((FreshSlideHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public void bindHolder(FreshSlideHolder holder, final int index) {

		// 下载图片
		ChannelItemBinder.loadImageWithMode(context, holder.image);
		Drawable defaultDrawable = context.getResources().getDrawable(
				R.drawable.app_load_default_normal);
		holder.image.loadImage(items.get(index), new ImageLoader2.FadeImageTarget(defaultDrawable));

		// 是否动图显示
		if (ImageUrlUtil.isGif(items.get(index))) {
			holder.gifIcon.setVisibility(View.VISIBLE);
		} else {
			// The icon is set both ways so a reused holder loses a previous GIF marker.
			holder.gifIcon.setVisibility(View.GONE);
		}

		// 更多文字
		if (index == MAX_SHOWN_ITEMS - 1 && items.size() > MAX_SHOWN_ITEMS) {
			holder.moreText.setVisibility(View.VISIBLE);
			holder.moreText.setText(String.format(
					context.getString(R.string.fresh_new_slide_more),
					items.size() - 9));
		} else {
			holder.moreText.setVisibility(View.GONE);
		}

		holder.container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// index is fixed at bind time, but position is the field read at click time, so a
				// later setPosition changes what existing listeners send. A null channel sends an
				// empty reference id.
				IntentRouter
						.newBuilder(context)
						.setExtension(extension)
						.putParcelable("extra.com.ifeng.news2.channel", channel)
						.putString(
								"ifeng.page.attribute.ref",
								channel == null ? ""
										: channel.getId())
						.putSerializable("extra.com.ifeng.news.position",
								Integer.valueOf(position))
						.putSerializable("extra.com.ifeng.news.current_position",
								Integer.valueOf(index)).start();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list counts as 0 cells; otherwise the count is the list size, up to nine.
		if (items == null) {
			return 0;
		} else if (items.size() > MAX_SHOWN_ITEMS) {
			return MAX_SHOWN_ITEMS;
		} else {
			return items.size();
		}
	}

	public class FreshSlideHolder extends
			RecyclerView.ViewHolder {

		public RecyclingImageView image;

		public TextView moreText;

		public RelativeLayout container;

		public ImageView gifIcon;

		public FreshSlideHolder(View view) {
			super(view);

			image = (RecyclingImageView) view
					.findViewById(R.id.slide_item_image);

			moreText = (TextView) view.findViewById(R.id.slide_show_more);

			container = (RelativeLayout) view.findViewById(R.id.slide_layout);

			gifIcon = (ImageView) view.findViewById(R.id.gif_icon);
		}
	}

	private void sizeItemView(View view) {
		WindowManager wm = (WindowManager) view.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// Width is (screen width minus 30 dp in pixels) divided by 3 with integer division. For
		// example, a 1080 px screen where 30 dp is 90 px gives 330 px cells.
		int width = (wm.getDefaultDisplay().getWidth() - DisplayUtil.dpToPx(
				view.getContext(), 30)) / 3;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		// A view inflated with a null root has no layout params, so new square params are made;
		// existing ones are resized in place.
		if (params == null)
			params = new RelativeLayout.LayoutParams(width, width);
		else {
			params.width = width;
			params.height = width;
		}
		view.setLayoutParams(params);
	}

	/**
	 * Read by click listeners when they fire, not when they are bound.
	 */
	public void setPosition(int position) {
		this.position = position;
	}
}
