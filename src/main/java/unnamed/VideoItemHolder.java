/*
 * Binds a video feed row: player frame, mask layer, thumbnail, title, play count, start icon,
 * duration, source text and image, ad label and two dividers. When listeners are cleared, it
 * detaches the Glide load from the thumbnail and unregisters the three player callbacks, so a
 * recycled row no longer reports to the item it showed before.
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.NetWorkImageView;

public class VideoItemHolder extends BaseViewHolder {
	
	public MediaPlayerFrameLayout videoTarget;
	
	public View maskLayer;
	
	public GalleryListRecyclingImageView thumb;
	
	public TextView title;
	
	public TextView playTimes;
	
	public ImageView startIcon;
	public TextView flowDuration;
	
	public TextView videoSrcText;
	public NetWorkImageView videoSrcImage; 


	public View dividerFirst;
	public View dividerSecond;

    public TextView advLabel;
	
	public VideoItemHolder(View itemView) {
		super(itemView);
	}

	@Override
	protected void initViews(View convertView) {
		// Most ids here are shared with VideoShareHolder, which binds them to the same view
		// classes; examples are video_target, thumb, title and start.
		videoTarget = (MediaPlayerFrameLayout)convertView.findViewById(R.id.video_target);
		maskLayer = convertView.findViewById(R.id.video_mask_layer);
		thumb = (GalleryListRecyclingImageView)convertView.findViewById(R.id.thumb);
		title = (TextView)convertView.findViewById(R.id.title);
		playTimes = (TextView)convertView.findViewById(R.id.play_times);
		startIcon = (ImageView)convertView.findViewById(R.id.start);
		flowDuration = (TextView)convertView.findViewById(R.id.flow_duration);
		
		videoSrcText = (TextView)convertView.findViewById(R.id.txt_video_src);
		videoSrcImage = (NetWorkImageView)convertView.findViewById(R.id.img_video_src);
        advLabel = (TextView)convertView.findViewById(R.id.adv_label);

		dividerFirst=convertView.findViewById(R.id.video_divider_line_first);
		dividerSecond=convertView.findViewById(R.id.video_divider_line_second);
}

	@Override
	public void clearClickListener() {
		super.clearClickListener();
		// Order is base clearing first, then Glide, then the callbacks. thumb and videoTarget are
		// dereferenced directly, so initViews must already have found both.
		Glide.with(thumb.getContext()).clear(thumb);
		videoTarget.setMediaPlayerRenderHandlerCallback(null);
		videoTarget.setOnControllerListener(null);
		videoTarget.setOnStateChangedListener(null);
	}

}
