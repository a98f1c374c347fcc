package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.VideoColumnItem;

import java.util.Locale;

/**
 * 视频详情页列表各行的绑定：视频行（标题、封面、时长、播放数，正在播放的一行标红），
 * 评论行（昵称和内容）和分组标题行。
 */
public class VideoViewHolder {

    private static final int PLAYING_COLOR = 0xfff54343;

    private String playingId;

    /** The guid of the video playing now; its row is marked. */
    public void setPlayingId(String playingId) {
        this.playingId = playingId;
    }

    public void bindVideo(View convertView, VideoColumnItem item, int position) {
        VideoChannelHolder holder = convertView.getTag() instanceof VideoChannelHolder
                ? (VideoChannelHolder) convertView.getTag() : new VideoChannelHolder(convertView);
        convertView.setTag(holder);
        if (item == null) {
            return;
        }
        if (holder.videoText != null) {
            holder.videoText.setText(item.getName());
            boolean playing = !TextUtils.isEmpty(playingId) && playingId.equals(item.getGuid());
            holder.videoText.setTextColor(playing ? PLAYING_COLOR : 0xff222222);
        }
        if (holder.rightImage != null) {
            if (!TextUtils.isEmpty(item.getImage())) {
                Glide.with(convertView.getContext()).load(item.getImage()).into(holder.rightImage);
            } else {
                holder.rightImage.setImageDrawable(null);
            }
        }
        if (holder.videoDuration != null) {
            long seconds = item.getDuration();
            holder.videoDuration.setText(seconds > 0
                    ? String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60) : "");
        }
        if (holder.messageText != null) {
            holder.messageText.setText(TextUtils.isEmpty(item.getPlayTime()) ? "" : item.getPlayTime() + "次播放");
        }
    }

    public void bindComment(View convertView, Comment comment, Channel channel) {
        TextView text = findFirstText(convertView);
        if (text == null || comment == null) {
            return;
        }
        String name = TextUtils.isEmpty(comment.getUname()) ? "" : comment.getUname() + "：";
        text.setText(name + (comment.getComment_contents() == null ? "" : comment.getComment_contents()));
    }

    public void bindTitle(View convertView, String title) {
        TextView text = findFirstText(convertView);
        if (text != null) {
            text.setText(title);
        }
    }

    private static TextView findFirstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findFirstText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
