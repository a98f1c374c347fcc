/*
 * Fills grid cells of audio program cards from the list passed in. isPay chooses between a paid
 * and a free layout and default image. The cover is loaded only when the photo mode allows it or
 * the URL is cached. The type string decides where a click goes: "fmProgram" opens the album
 * screen with the id as "pid", and "fmplay" opens the detail screen with the id as the playing id.
 * Any other type makes the click do nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.FMDetailActivity;
import com.tortemex.news2.activity.FmAlbumActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FmCardItem;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.PhotoModeUtil.PhotoMode;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class FmGridAdapter extends BaseAdapter {

	Context context;

	List<FmCardItem> items;

	Channel channel;

	String type;
	boolean isPay;

	public FmGridAdapter(Context context, Channel channel,
			List<FmCardItem> array, String type, boolean isPay) {
		this.context = context;

		items = array;
		this.channel = channel;
		this.type = type;
		this.isPay = isPay;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	private int getLayoutId(){
		// The paid layout is used when isPay is true, the other grid layout otherwise; getView
		// fills them differently below.
		return isPay?R.layout.layout_fm_pay_grd_item:R.layout.layout_rm_grd_item;
	}
	@Override
	public View getView(int index, View v, ViewGroup parent) {

		final FmCardItem item = items.get(index);
		// A view passed in (one scrolled off) is reused; every bind, including the click listener,
		// fills it for this item.
		if (null == v) {

			v = LayoutInflater.from(context).inflate(getLayoutId(), null);
		} else {
			v.getTag();
		}
		GalleryListImageView img = (GalleryListImageView) v
				.findViewById(R.id.img_tm_grid_logo);
		ImageLoadUtil.setNightMode(img, AppConfig.isNightMode);
		PhotoMode photoMode = PhotoModeUtil.getPhotoMode(context);
		// The default drawable is set before any URL load so a reused cell does not keep the
		// previous item's cover while loading. With no image URL the default stays; when the mode
		// forbids loading and nothing is cached, the no-photo drawable is shown instead.
		if (photoMode == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN || ImageUrlUtil.isCached(item.getImage())) {
			Drawable defaultDrawable = context.getResources().getDrawable(
					isPay?R.drawable.fm_pay_default:R.drawable.fm_default);
			if(TextUtils.isEmpty(item.getImage())){
				img.setImageDrawable(defaultDrawable);
			}else{
				img.setImageDrawable(defaultDrawable);
				img.loadUrl(item.getImage(), new ImageLoader2.FadeImageTarget(defaultDrawable));
			}
		} else {
			img.setImageResource(R.drawable.fm_nophoto);
		}

		TextView txt = (TextView) v
				.findViewById(R.id.text_tm_grid_show);
		// The listen-count view is filled only when the inflated layout contains it.
		if(null != txt){
			txt.setText(item.getListenNumShow());
		}
		TextView title = (TextView)v.findViewById(R.id.fm_grid_txt_title);
		AutoSplitTextView programname=(AutoSplitTextView) v.findViewById(R.id.fm_grid_txt_programname);
		// Paid cells show the program name as the title and leave programname untouched. Free
		// cells show the item title and the program name.
		if(isPay){
			title.setText(item.getProgramName());
		}else{
			title.setText(item.getTitle());
			programname.setText(item.getProgramName());
		}
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);

				Intent intent = null;

				// The type check runs at click time against the adapter's field, while item is the
				// one captured at this bind.
				if ("fmProgram".equals(FmGridAdapter.this.type)) {
					intent = new Intent(FmGridAdapter.this.context,
							FmAlbumActivity.class);
					intent.putExtra("ifeng.page.attribute.ref", "fm");
					intent.putExtra("pid", item.getId());
				} else if ("fmplay".equals(FmGridAdapter.this.type)) {
					intent = new Intent(FmGridAdapter.this.context,
							FMDetailActivity.class);
					intent.putExtra("fm.detail.PLAYING_ID", item.getId());
					intent.putExtra("ifeng.page.attribute.ref", "fm");
				}

				if (intent != null) {
					// The context given to the constructor must be an Activity, or this cast
					// throws ClassCastException after the activity has already started.
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		v.setTag(v);
		return v;
	}

}
