/*
 * Caches the views of a video player row: header, title, source description, comment count, spread
 * icon, ad label, channel tag and info wrapper. It also holds the video container, a standard
 * player, an ad player, a floating layer and the recommendation reason line. Besides views it
 * carries per-holder ad state: the list of ads fetched in one request and the index of the current
 * one.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoAdData;
import com.tortemex.news2.ivideo.IVideoPlayerAdv;
import com.tortemex.news2.ivideo.IVideoPlayerStandard;
import com.tortemex.news2.widget.AutoSplitTextView;

import java.util.ArrayList;

public class VideoPlayerHolder extends BaseViewHolder {
	
	public RelativeLayout itemHeader;
	// 左侧文字
	public AutoSplitTextView leftText;

	public TextView resourceDesc;

	// 左侧评论数量
	public TextView commentText;

    public TextView spreadIcon;

	// 推广标记
	public TextView advLabel;

	// 频道标记
	public TextView itemTag;

	public LinearLayout infoWrapper;

	public RelativeLayout videoWrap;

	public IVideoPlayerStandard standardPlayer;

	/**
	 * Both players come from the same row, standardPlayer from id video and advPlayer from
	 * video_adv, so one row holds one of each at once.
	 */
	public IVideoPlayerAdv advPlayer;
	
	public View floatingLayer;

	public RelativeLayout recomReasonLayout;
	public ImageView recomReasonIcon;
	public TextView recomReasonName;

	// 一次拉取的广告
	public ArrayList<VideoAdData> adDataList;
	// 当前广告索引
	public int adIndex;
	
	/**
	 * adDataList starts null and adIndex starts at 0. initViews sets neither, so their values stay
	 * with this holder instance across rebinds until other code replaces them.
	 */
	public VideoPlayerHolder(View itemView) {
		super(itemView);
	}

	@Override
	protected void initViews(View convertView) {
		// 左侧文字
		leftText = (AutoSplitTextView)convertView
				.findViewById(R.id.channel_left_text);

		resourceDesc = (TextView)convertView.findViewById(R.id.ifeng_tv_resource_desc);
		// 左侧评论数量
		commentText = (TextView)convertView
				.findViewById(R.id.channel_left_comment);

        spreadIcon = (TextView)convertView.findViewById(R.id.spread_icon);

		// 推广标记
		advLabel = (TextView)convertView
				.findViewById(R.id.adv_label);
		// 频道标记
		itemTag = (TextView)convertView.findViewById(R.id.item_tag);

		infoWrapper = (LinearLayout)convertView
				.findViewById(R.id.video_info_wraper);

		videoWrap = (RelativeLayout) convertView
				.findViewById(R.id.video_wrap);

		standardPlayer = (IVideoPlayerStandard)convertView.findViewById(R.id.video);
		advPlayer = (IVideoPlayerAdv)convertView.findViewById(R.id.video_adv);
		
		floatingLayer = convertView.findViewById(R.id.video_floating_layer);

		recomReasonLayout = (RelativeLayout)convertView.findViewById(R.id.layout_recom_reason);
		recomReasonIcon = (ImageView)convertView.findViewById(R.id.img_recom_reason_icon);
		recomReasonName = (TextView)convertView.findViewById(R.id.text_recom_reason_name);

		itemHeader = (RelativeLayout) convertView.findViewById(R.id.item_header);
	}
}
