/*
 * Binds a video ad row: title, player frame, mask, thumbnail and start icon. It also has a left
 * tag made of a network image, a divider line and text, plus a right tag, an ad label and a source
 * line. Clearing listeners also drops the thumbnail's Glide request and the three player
 * callbacks.
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.NetWorkImageView;

public class VideoLeftAdHolder extends BaseViewHolder {
	
	public TextView title;
	
	public MediaPlayerFrameLayout videoTarget;
	
	public View maskLayer;
	
	public GalleryListRecyclingImageView thumb;
	
	public ImageView startIcon;
	
	public LinearLayout leftAdTag;
	
	public NetWorkImageView leftAdImage;
	
	public ImageView leftTagLine;
	
	public TextView leftAdText;
	
	public TextView rightAdTag;
	
	public TextView advLabel;
	
	public TextView sourceDesc;
	
	public VideoLeftAdHolder(View itemView) {
		super(itemView);
	}

	@Override
	protected void initViews(View convertView) {
		// A null view leaves every field null. The title id here is video_title, not the title id
		// read by VideoItemHolder and VideoShareHolder.
		if (convertView != null) {
			title = (TextView) convertView.findViewById(R.id.video_title);
			videoTarget = (MediaPlayerFrameLayout)convertView.findViewById(R.id.video_target);
			maskLayer = convertView.findViewById(R.id.video_mask_layer);
			thumb = (GalleryListRecyclingImageView)convertView.findViewById(R.id.thumb);
			startIcon = (ImageView)convertView.findViewById(R.id.start);
			leftAdTag = (LinearLayout) convertView.findViewById(R.id.left_ad_tag);
			leftAdImage = (NetWorkImageView) convertView.findViewById(R.id.left_ad_img);
			leftTagLine = (ImageView) convertView.findViewById(R.id.left_tag_line);
			leftAdText = (TextView) convertView.findViewById(R.id.left_ad_text);
			rightAdTag = (TextView) convertView.findViewById(R.id.right_ad_tag);
			advLabel = (TextView) convertView.findViewById(R.id.adv_label);
			sourceDesc = (TextView) convertView.findViewById(R.id.source_desc);
		}
	}
	@Override
	public void clearClickListener() {
		super.clearClickListener();
		// Dereferences thumb and videoTarget directly, so it relies on initViews having found
		// both. Nulling the callbacks keeps a recycled row from reporting to its previous item.
		Glide.with(thumb.getContext()).clear(thumb);
		videoTarget.setMediaPlayerRenderHandlerCallback(null);
		videoTarget.setOnControllerListener(null);
		videoTarget.setOnStateChangedListener(null);
	}
}
