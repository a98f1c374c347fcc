/*
 * Binds a short-video card. The cover image, title, praise count and play count come from the
 * ChannelItemBean and its phvideo data. Tapping the card opens the short video detail screen with
 * a start bean that describes the channel and the tapped position. Data that is not a
 * ChannelItemBean leaves the holder unchanged, including any click listener from an earlier bind.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.ShortVideoDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.short_video.ShortVideoStartBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 短视频条目
 */
public class ShortVideoItem extends ChannelListDelegate {

    @Override
    public void bindItem(final Context context, View itemView, BaseViewHolder holder, final int position, Object data,final Channel channel) {
        bindHolder(context, itemView, (ShortVideoHolder) holder,position, data, channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return createHolder(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_short_video;
    }

    public ShortVideoHolder createHolder(View view){
        return new ShortVideoHolder(view);
    }

    public void bindHolder(final Context context, final View itemView, ShortVideoHolder holder, final int position, Object object, final Channel channel){
        if (object instanceof ChannelItemBean){
            final ChannelItemBean model = (ChannelItemBean) object;
            //封面图
            ChannelItemBinder.loadImageWithMode(context, holder.coverImage);
            // The image mode is applied before the URL is given to the cover view.
            holder.coverImage.setImageUrl(model.getThumbnail());
            //封面标题
            holder.videoTitle.setText(model.getTitle());
            //点赞数目
            if (model.getPhvideo() == null || TextUtils.equals("0", model.getPhvideo().getPraise())) {
                holder.praiseNum.setVisibility(View.GONE);
                holder.praiseIcon.setVisibility(View.GONE);
            } else {
                holder.praiseNum.setVisibility(View.VISIBLE);
                holder.praiseIcon.setVisibility(View.VISIBLE);
                holder.praiseNum.setText(TextFormatUtil.formatWanCount(model.getPhvideo().getPraise()));
            }
            if (model.getPhvideo() != null) {
                // The play count is formatted by DeviceInfo.formatCount into the video_play_times
                // string. Without phvideo the text is cleared, so a recycled card does not keep an
                // old count.
                holder.playTimeCount.setText(context.getResources().getString(R.string.video_play_times, DeviceInfo.formatCount(model.getPhvideo().getPlayTime())));
            } else {
                holder.playTimeCount.setText("");
            }
            //条目点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The enter and exit instrumentation calls wrap the whole click body and must
                    // stay paired.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The channel id falls back to an empty string when the channel is null.
                    // Position is the adapter position captured at bind time.
                    ShortVideoStartBean shortVideoStartBean = new ShortVideoStartBean()
                            .setChannel(channel)//设置当前短视频所在频道
                            .setRefreshed(true)//设置已经刷出
                            .setPosition(position)//设置当前选择的条目位置
                            .setChannelId(channel != null ? channel.getId() : "");//设置正在操作的频道
                    // itemView is passed as the view the detail screen is started from.
                    ShortVideoDetailActivity.start(context, itemView,shortVideoStartBean);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }
}
