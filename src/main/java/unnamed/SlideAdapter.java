/*
 * Binds slide items into a single row layout. Child views are looked up once and kept in a holder
 * stored in the view's tag. The photo mode is read at construction and read again on each
 * notifyDataSetChanged, so a change of mode only shows after a notify.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.SlideItem;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.PhotoModeUtil.PhotoMode;
import com.tortemex.news2.widget.NetWorkImageView;

public class SlideAdapter extends ListAdapter2<SlideItem> {
	private PhotoMode photoMode;

	public SlideAdapter(Context ctx) {
		super(ctx);
		photoMode = PhotoModeUtil.getPhotoMode(ctx);
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The mode is refreshed before super notifies, so the rebinds that follow use the new
		// value.
		photoMode = PhotoModeUtil.getPhotoMode(context);
		super.notifyDataSetChanged();
	}

	@Override
	protected int getLayoutId(int index) {
		return R.layout.widget_slide_index;
	}

	@Override
	protected void bindView(int index, View view) {
		SlideItem item = getItem(index);
		final SlideIndexHolder holder;
		// The holder is built only when the view has no tag. The default thumbnail is made visible
		// only at that point and is not hidden again here.
		if (view.getTag() == null) {
			holder = new SlideIndexHolder();
			holder.background = (RelativeLayout) view
					.findViewById(R.id.newgallery_bg);
			holder.titleView = (TextView) view.findViewById(R.id.title);
			holder.thumbnailView = (NetWorkImageView) view
					.findViewById(R.id.thumbnail);
			holder.sourceView = (TextView) view.findViewById(R.id.source);
			holder.commentsView = (TextView) view.findViewById(R.id.comments_num);
			holder.defaultThumbnail = (ImageView) view.findViewById(R.id.default_thumbnail);
			holder.defaultThumbnail.setVisibility(View.VISIBLE);
			view.setTag(holder);
		} else {
			holder = (SlideIndexHolder) view.getTag();
		}

		String title = item.getTitle();
		String time = item.getSource();

		holder.titleView.setText(title);

		// The line is the relative time, or the formatted date when there is no relative time,
		// followed by the source with no separator. The view is hidden only when the whole result
		// is empty.
		String publishTime = "";
		String relativeTime = TimeFormatUtil.formatTime(item.getUpdateTime());
		if (TextUtils.isEmpty(relativeTime)) {
			publishTime = publishTime + TimeFormatUtil.formatDate(item.getUpdateTime());
		} else {
			publishTime = publishTime + relativeTime;
		}
		if (!TextUtils.isEmpty(time)) {
			publishTime = publishTime + item.getSource();
		}

		if (TextUtils.isEmpty(publishTime)) {
			holder.sourceView.setVisibility(View.GONE);
		} else {
			holder.sourceView.setVisibility(View.VISIBLE);
			holder.sourceView.setText(publishTime);
		}
		if (TextUtils.isEmpty(item.getCommentsall())) {
			holder.commentsView.setVisibility(View.GONE);
		} else {
			holder.commentsView.setVisibility(View.VISIBLE);
			// A trailing space is appended to the comment count.
			holder.commentsView.setText(String.valueOf(item.getCommentsall()) + " ");
		}

		// 设置图片
		if (photoMode == PhotoMode.VISIBLE_PATTERN || ImageUrlUtil.isCached(item.getThumbnail())) {
			holder.thumbnailView.setVisibility(View.VISIBLE);
			holder.thumbnailView.setImageUrl(item.getThumbnail());
		} else {
			// INVISIBLE keeps the thumbnail's space in the layout, unlike GONE.
			holder.thumbnailView.setVisibility(View.INVISIBLE);
		}
	}

	static class SlideIndexHolder {
		RelativeLayout background;
		TextView titleView;
		NetWorkImageView thumbnailView;
		TextView sourceView;
		TextView commentsView;
		ImageView defaultThumbnail;
	}
}
