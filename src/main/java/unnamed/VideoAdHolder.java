/*
 * Binds a video ad row: a player, a content area, title, length and label texts, and a detail
 * button. It also gives the player a new controller built from the row's Context.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.plutus.view.VideoAdController;
import com.tortemex.news2.plutus.view.VideoAdPlayer;

public class VideoAdHolder extends BaseViewHolder {

	public VideoAdPlayer player;
	
	public View contentLayout;

	public TextView leftText;
	
	public TextView lengthText;
	
	public TextView advLabel;
	
	public Button detailButton;

	public VideoAdHolder(View itemView) {
		super(itemView);
	}

	@Override
	protected void initViews(View convertView) {
		// A null view leaves every field null and skips the controller setup.
		if (convertView != null) {

			player=(VideoAdPlayer)convertView.findViewById(R.id.video_ad_player);
			contentLayout = convertView.findViewById(R.id.layout_content);
			leftText = (TextView) convertView.findViewById(R.id.channel_left_text);
			lengthText = (TextView) convertView.findViewById(R.id.txt_video_length);
			advLabel = (TextView) convertView.findViewById(R.id.adv_label);
			//player参数配置
			VideoAdController controller=new VideoAdController(convertView.getContext());
			// Relies on player having been found above. Each initViews call attaches a fresh
			// VideoAdController.
			player.setVideoController(controller);
			detailButton = (Button)convertView.findViewById(R.id.btn_detail);
		}
	}

}
