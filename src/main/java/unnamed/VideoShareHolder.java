/*
 * Binds a shareable video row: player frame, source text and image, two direct share buttons,
 * comment count, a like control with its count and praise icon, and a share icon. It also binds
 * the thumbnail, title, play count, start icon, duration, mask and dividers under the same ids
 * VideoItemHolder uses. Clearing listeners drops the thumbnail's Glide request and detaches the
 * three player callbacks.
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
import com.tortemex.news2.widget.PraiseView;

public class VideoShareHolder extends BaseViewHolder {

	public MediaPlayerFrameLayout videoTarget;
	
	public TextView videoSrcText;
	
	public NetWorkImageView videoSrcImage;
	
	/*直接分享布局*/
	public LinearLayout directShareLayout;
	
	/**
	 * shareWxFriends and shareWx are the two buttons inside directShareLayout, found directly from
	 * the row view rather than through the layout.
	 */
	public ImageView shareWxFriends;
	
	public ImageView shareWx;

	/*评论*/
	public LinearLayout commentLayout;
	public TextView commentText;

	/*点赞*/
	public LinearLayout supportLayout;
	public TextView supportCount;
	public PraiseView supportIcon;

	/*分享*/
	public ImageView shareIcon;

	public View maskLayer;
	
	public GalleryListRecyclingImageView thumb;
	
	public TextView title;
	
	public TextView playTimes;
	
	public ImageView startIcon;
	
	public TextView flowDuration;
	
	public View dividerFirst;
	
	public View dividerSecond;
	
	public VideoShareHolder(View itemView) {
		super(itemView);
	}

	@Override
	protected void initViews(View convertView) {
		// Lookups are grouped by feature rather than by field order; each is independent, so
		// regrouping them has no effect.
		videoTarget = (MediaPlayerFrameLayout)convertView.findViewById(R.id.video_target);
		videoSrcText = (TextView)convertView.findViewById(R.id.txt_video_src);
		videoSrcImage = (NetWorkImageView)convertView.findViewById(R.id.img_video_src);

		//分享
		directShareLayout = (LinearLayout)convertView.findViewById(R.id.direct_share_layout);
		shareWxFriends = (ImageView)convertView.findViewById(R.id.video_share_wxfriends);
		shareWx = (ImageView)convertView.findViewById(R.id.video_share_wx);
		dividerFirst=convertView.findViewById(R.id.video_divider_line_first);
		dividerSecond=convertView.findViewById(R.id.video_divider_line_second);

		/*评论*/
		commentLayout = (LinearLayout)convertView.findViewById(R.id.video_item_comment_layout);
		commentText = (TextView)convertView.findViewById(R.id.video_comment);

		/*分享*/
		shareIcon = (ImageView) convertView.findViewById(R.id.video_share);

		/*点赞*/
		supportLayout = (LinearLayout)convertView.findViewById(R.id.layout_support);
		supportCount = (TextView)convertView.findViewById(R.id.txt_support_cnt);
		// supportIcon is cast to the custom PraiseView, so the layout must place that class under
		// img_support or the cast throws.
		supportIcon = (PraiseView) convertView.findViewById(R.id.img_support);

		maskLayer = convertView.findViewById(R.id.video_mask_layer);
		thumb = (GalleryListRecyclingImageView)convertView.findViewById(R.id.thumb);
		title = (TextView)convertView.findViewById(R.id.title);
		playTimes = (TextView)convertView.findViewById(R.id.play_times);
		startIcon = (ImageView)convertView.findViewById(R.id.start);
		flowDuration = (TextView)convertView.findViewById(R.id.flow_duration);
	}
	@Override
	public void clearClickListener() {
		super.clearClickListener();
		// Same order as VideoItemHolder: base clearing, then Glide clear on thumb, then nulling
		// the render, controller and state callbacks. This stops a recycled row from reporting to
		// the item it showed before.
		Glide.with(thumb.getContext()).clear(thumb);
		videoTarget.setMediaPlayerRenderHandlerCallback(null);
		videoTarget.setOnControllerListener(null);
		videoTarget.setOnStateChangedListener(null);
	}
}
