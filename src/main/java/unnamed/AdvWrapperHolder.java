/*
 * Binds the child views of an ad wrapper row: a relative layout, a recycling image, a scroll view
 * and an icon text. When listeners are cleared, it also drops any Glide request attached to the
 * image.
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.jaltavia.view.RecyclingImageView;

public class AdvWrapperHolder extends BaseViewHolder {

	public RelativeLayout wrapper;
	
	public RecyclingImageView transparentImage;
	
	public ScrollView scrollView;

	public TextView adIcon;
	public AdvWrapperHolder(View itemView) {
		super(itemView);
	}
	@Override
	protected void initViews(View convertView) {
		wrapper = (RelativeLayout)convertView.findViewById(R.id.layout_adv_wraper);
		transparentImage = (RecyclingImageView)convertView.findViewById(R.id.transparent_image);
		scrollView = (ScrollView)convertView.findViewById(R.id.scroll_view);
		adIcon = (TextView)convertView.findViewById(R.id.ad_icon);

	}
	@Override
	public void clearClickListener() {
		super.clearClickListener();
		// Runs after the base clearing. It cancels Glide's pending load for transparentImage and
		// releases its resource, so a recycled row does not keep showing the old image.
		Glide.with(transparentImage.getContext()).clear(transparentImage);
	}
}
