/*
 * Caches the child views of list rows in holder objects stored as each row's tag. Each getter
 * reads the tag and, only when it is null, looks up the children by id and stores a new holder.
 * The lookups therefore run once per inflated view, and later calls return the same holder. A
 * view's tag must be null or a holder of the matching class, otherwise the cast throws
 * ClassCastException; for example, a row already holding a SpeakViewHolder fails in
 * getScoreHolder.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.photo_text_live.view.AudioView;
import com.tortemex.news2.photo_text_live.view.IfengLiveWebView;
import com.jaltavia.view.RecyclingImageView;

/**
 * A container for static holder classes and their lookup methods.
 */
public final class ViewHolders {

	public static class VoteViewHolder {
		public RecyclingImageView icon;
		public ImageView defaultIcon;
		public TextView leftName;
		public LinearLayout voteLayout;
	}

	/**
	 * Used by the chat adapter, which sets speakWrapper's background and name's gravity and hides
	 * leftName on every bind.
	 */
	public static class SpeakViewHolder {
		public View speakWrapper;
		public RecyclingImageView icon;
		public ImageView defaultIcon;
		public TextView leftName;
		public TextView content;
		public TextView time;
		public TextView name;
	}

	public static class ReportViewHolder {
		public ImageView reportIcon;
		public LinearLayout reportContent;
	}

	/**
	 * Unlike the other holders, icon here is a plain ImageView, so the row's icon view need not be
	 * a RecyclingImageView.
	 */
	public static class VideoViewHolder {
		public ImageView icon;
		public ImageView defaultIcon;
		public TextView leftName;
		public View mediaWrapper;
		public ImageView thumbnail;
		public AudioView audioView;
		public TextView content;
		public TextView time;
		public View itemInfo;
		public TextView message;
	}

	public static class SportMediaViewHolder {
		public View bottomLine;
		public View videoWrapper;
		public ImageView thumbnail;
		public AudioView audioView;

		public View imageWrapper;
		public IfengLiveWebView gifWebView;
		public ImageView normalImage;
		public View defaultImageWrapper;
		public ImageView defaultImage;

		public RecyclingImageView icon;
		public ImageView defaultIcon;
		public TextView leftName;
		public TextView content;
		public View itemInfo;
		public TextView message;
		public TextView replayed;
	}

	public static class ScoreViewHolder {
		public TextView player1;
		public TextView player2;
		public TextView team;
		public TextView score;
		public TextView time;
		public ImageView typeIcon;
		public View leftLine;
		public View rightLine;
	}

	public static VoteViewHolder getVoteHolder(View v) {
		VoteViewHolder holder = (VoteViewHolder) v.getTag();
		// A freshly inflated view has a null tag, so the first call for it builds the holder.
		if (holder == null) {
			holder = new VoteViewHolder();
			// findViewById returns null for an id missing from the row, leaving that field null;
			// an id bound to a view of another class makes the cast throw.
			holder.icon = (RecyclingImageView) v.findViewById(R.id.icon);
			holder.defaultIcon = (ImageView) v
					.findViewById(R.id.default_icon);
			holder.leftName = (TextView) v.findViewById(R.id.left_name);
			holder.voteLayout = (LinearLayout) v
					.findViewById(R.id.vote_layout);
			v.setTag(holder);
		}
		return holder;
	}

	public static SpeakViewHolder getSpeakHolder(View v) {
		SpeakViewHolder holder = (SpeakViewHolder) v.getTag();
		if (holder == null) {
			holder = new SpeakViewHolder();
			holder.speakWrapper = v.findViewById(R.id.speak_content_wrapper);
			holder.icon = (RecyclingImageView) v.findViewById(R.id.icon);
			holder.defaultIcon = (ImageView) v
					.findViewById(R.id.default_icon);
			holder.leftName = (TextView) v.findViewById(R.id.left_name);
			holder.content = (TextView) v.findViewById(R.id.content);
			holder.time = (TextView) v.findViewById(R.id.time);
			holder.name = (TextView) v.findViewById(R.id.name);
			// The chat adapter calls this on every bind, so after the first call it costs only a
			// tag read and a cast.
			v.setTag(holder);
		}
		return holder;
	}

	public static ScoreViewHolder getScoreHolder(View v) {
		ScoreViewHolder holder = (ScoreViewHolder) v.getTag();
		if (holder == null) {
			holder = new ScoreViewHolder();
			holder.player1 = (TextView) v.findViewById(R.id.player1);
			holder.player2 = (TextView) v.findViewById(R.id.player2);
			holder.team = (TextView) v.findViewById(R.id.team);
			holder.score = (TextView) v.findViewById(R.id.score);
			holder.time = (TextView) v.findViewById(R.id.time);
			holder.typeIcon = (ImageView) v.findViewById(R.id.type_icon);
			// leftLine and rightLine are kept as plain View, so any view class with those ids
			// fits.
			holder.leftLine = v.findViewById(R.id.leftLine);
			holder.rightLine = v.findViewById(R.id.rightLine);
			v.setTag(holder);
		}
		return holder;
	}

	public static ReportViewHolder getReportHolder(View v) {
		ReportViewHolder holder = (ReportViewHolder) v.getTag();
		if (holder == null) {
			holder = new ReportViewHolder();
			holder.reportIcon = (ImageView) v
					.findViewById(R.id.report_icon);
			holder.reportContent = (LinearLayout) v
					.findViewById(R.id.report_content);
			// Storing the holder is what lets later calls skip the two lookups above.
			v.setTag(holder);
		}
		return holder;
	}

	public static VideoViewHolder getVideoHolder(View v) {
		VideoViewHolder holder = (VideoViewHolder) v.getTag();
		if (holder == null) {
			holder = new VideoViewHolder();
			holder.icon = (ImageView) v.findViewById(R.id.icon);
			holder.defaultIcon = (ImageView) v
					.findViewById(R.id.default_icon);
			holder.leftName = (TextView) v.findViewById(R.id.left_name);
			// The same layout_video_wraper id is read by getSportMediaHolder for its videoWrapper.
			holder.mediaWrapper = v
					.findViewById(R.id.layout_video_wraper);
			holder.thumbnail = (ImageView) v
					.findViewById(R.id.img_video_thumbnail);
			holder.audioView = (AudioView) v.findViewById(R.id.audio_view);
			holder.content = (TextView) v.findViewById(R.id.content);
			holder.time = (TextView) v.findViewById(R.id.time);
			holder.itemInfo = v.findViewById(R.id.item_info);
			holder.message = (TextView) v.findViewById(R.id.message);
			v.setTag(holder);
		}
		return holder;
	}

	public static SportMediaViewHolder getSportMediaHolder(View v) {
		SportMediaViewHolder holder = (SportMediaViewHolder) v.getTag();
		if (holder == null) {
			holder = new SportMediaViewHolder();
			holder.bottomLine = v.findViewById(R.id.bottomline2);
			holder.videoWrapper = v
					.findViewById(R.id.layout_video_wraper);
			holder.thumbnail = (ImageView) v
					.findViewById(R.id.img_video_thumbnail);
			holder.audioView = (AudioView) v.findViewById(R.id.audio_view);

			holder.imageWrapper = v
					.findViewById(R.id.layout_image_wraper);
			holder.gifWebView = (IfengLiveWebView) v.findViewById(R.id.sport_gif_web_view);
			holder.normalImage = (ImageView) v.findViewById(R.id.sport_normal_image);
			// sport_defautl_image and sport_default_image are two distinct ids, looked up
			// separately for the wrapper and the image.
			holder.defaultImageWrapper = v.findViewById(R.id.sport_defautl_image);
			holder.defaultImage = (ImageView) v.findViewById(R.id.sport_default_image);

			holder.icon = (RecyclingImageView) v.findViewById(R.id.icon);
			holder.defaultIcon = (ImageView) v.findViewById(R.id.default_icon);
			holder.leftName = (TextView) v.findViewById(R.id.left_name);
			holder.content = (TextView) v.findViewById(R.id.content);
			holder.itemInfo = v.findViewById(R.id.item_info);
			holder.message = (TextView) v.findViewById(R.id.message);
			holder.replayed = (TextView) v.findViewById(R.id.replayed);
			// All thirteen fields are filled before the tag is set, so a holder read back from the
			// tag is never partly built.
			v.setTag(holder);
		}
		return holder;
	}
}
