/*
 * Binds news items to carousel slides. Each slide shows a Glide-loaded thumbnail or a default
 * drawable, a tag line of relative update time and read count, and a title. Items and the click
 * listener come in through setters that do not notify, so callers must refresh the adapter after
 * setItems. slideIn and slideOut animate the background image's padding between a negative inset
 * and zero. bindClick puts each bound slide at the negative inset, the same value slideOut ends
 * on.
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class HotSlideAdapter extends
		RecyclerView.Adapter {

	/**
	 * Computed once when the class loads, from the screen width at that time: 2.5% of the width,
	 * truncated. For example, 1080 px gives 27.
	 */
	private static final int horizontalPadding = (int) (DeviceUtils2.getScreenWidth(IfengNewsApp.getInstance()) * .025);

	/**
	 * 0.56 of the horizontal inset keeps the vertical inset in proportion; 27 gives 15.12,
	 * truncated to 15.
	 */
	private static final int verticalPadding = (int) (horizontalPadding * .56f);

	private Context context;

	private OnSlideClickListener listener;

	private List<ChannelItemBean> items;

	public interface OnSlideClickListener {

		void onSlideClick(View view, int index, ChannelItemBean bean);
	}

	public HotSlideAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 创建视图持有者
	 */
	public HotSlideHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_hot_slide, parent, false);
		return new HotSlideHolder(view);
	}

	/**
	 * 绑定数据
	 */
	public void bindHolderAt(HotSlideHolder holder, int position) {
		// A missing list or a position past the end hides the whole item. bindItem sets VISIBLE
		// again when a later bind has data.
		if (items == null || items.size() <= 0 || position > items.size() - 1) {
			holder.itemView.setVisibility(View.GONE);
			return;
		}
		final int index = position;
		// 点击事件
		bindClick(holder, index);
		// 绑定Item
		ChannelItemBean item = items.get(index);
		bindItem(item, holder);
	}

	public static void slideIn(final View view) {
		if (view != null) {
			// Over 700 ms with deceleration, the padding goes from the negative inset to zero.
			// Each frame the vertical padding is 0.56 of the current value, truncated toward zero;
			// for example, -27 gives -15.
			ValueAnimator animator = ValueAnimator.ofInt(-horizontalPadding, 0)
					.setDuration(700);
			final View background = view.findViewById(R.id.iv_item_hot_slide_bkg);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int value = (Integer) animation.getAnimatedValue();
					int vertical = (int) (value * .56f);
					background.setPadding(value, vertical,
							value, vertical);
				}
			});
			animator.setInterpolator(new DecelerateInterpolator());
			animator.start();
		}
	}

	public static void slideOut(final View view) {
		if (view != null) {
			ValueAnimator animator = ValueAnimator.ofInt(0, -horizontalPadding)
					.setDuration(700);
			final View background = view.findViewById(R.id.iv_item_hot_slide_bkg);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int value = (Integer) animation.getAnimatedValue();
					int vertical = (int) (value * .56f);
					background.setPadding(value, vertical,
							value, vertical);
				}
			});
			animator.setInterpolator(new DecelerateInterpolator());
			animator.start();
		}
	}

	/**
	 * item 点击
	 */
	private void bindClick(HotSlideHolder holder, final int position) {
		// The negative padding is reset on every bind, so a holder left mid-animation or at zero
		// starts again from the inset.
		holder.image.setPadding(-horizontalPadding, -verticalPadding,
				-horizontalPadding, -verticalPadding);
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The position comes from bind time, but the item is read from the current list at
				// click time. The range check skips the call when the list has shrunk since then.
				if (listener != null && items != null) {
					if (position >= 0 && position < items.size()) {
						listener.onSlideClick(v, position, items.get(position));
					}
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	private void bindItem(ChannelItemBean item, final HotSlideHolder holder) {
		if (item == null) {
			holder.itemView.setVisibility(View.GONE);
			return;
		}
		holder.itemView.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(item.getThumbnail())) {
			Glide.with(context).load(item.getThumbnail())
					.into(holder.image);
		} else {
			Glide.with(context).load(R.drawable.default_slide_night)
					.into(holder.image);
		}
		// 时间 & 阅读量
		String tag = "";
		// The tag is the relative time, then a space and the read count with its suffix. When
		// there is no time, the tag begins with that space; when neither value exists, it is
		// empty.
		if (!TextUtils.isEmpty(RelativeTimeUtils.getRelativeUpdateTime(item))) {
			tag += RelativeTimeUtils.getRelativeUpdateTime(item);
		}
		if (!TextUtils.isEmpty(item.getFomartPv())) {
			tag += " " + item.getFomartPv() + "阅";
		}
		holder.tagText.setText(tag);
		// 标题
		holder.titleText
				.setText(TextUtils.isEmpty(item.getTitle()) ? "" : item
						.getTitle());
		// Posted so the line count is read after the title has been laid out. A one-line title
		// gets a 2 dp bottom margin, and longer titles get back the margin saved from the layout.
		holder.titleText.post(new Runnable() {
			@Override
			public void run() {
				if (holder.titleText.getLineCount() == 1) {
					((RelativeLayout.LayoutParams) holder.titleText
							.getLayoutParams()).bottomMargin = DeviceUtils2
							.dpToPx(context, 2.0f);
				} else {
					((RelativeLayout.LayoutParams) holder.titleText
							.getLayoutParams()).bottomMargin = holder.titleBottomMargin;
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list counts as 0 slides.
		return items == null ? 0 : items.size();
	}

	public void setItems(List<ChannelItemBean> items) {
		this.items = items;
	}

	public void setListener(OnSlideClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolderAt((HotSlideHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public class HotSlideHolder extends
			RecyclerView.ViewHolder {
		public ImageView image;
		public TextView tagText;
		public TextView titleText;
		public View topShadow;
		public View bottomShadow;
		/**
		 * Holds the title's bottom margin as inflated, so bindItem can restore it after setting
		 * the one-line margin.
		 */
		private int titleBottomMargin;

		public HotSlideHolder(View view) {
			super(view);
			image = (ImageView) view.findViewById(R.id.iv_item_hot_slide_bkg);
			tagText = (TextView) view
					.findViewById(R.id.tv_item_hotspot2_leftbottom_tag);
			titleText = (TextView) view
					.findViewById(R.id.tv_item_hotspot2_title);
			titleBottomMargin = ((RelativeLayout.LayoutParams) titleText
					.getLayoutParams()).bottomMargin;
			topShadow = view.findViewById(R.id.view_shadow_top);
			bottomShadow = view.findViewById(R.id.view_shadow_bottom);
		}
	}
}
