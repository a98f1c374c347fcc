/*
 * Shows the hint row at the end of the recommended channel. It wraps splendid_recommend_more_item
 * in a RecommendMidMessageHolder whose message is set from a string resource on every bind,
 * whatever the data.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;

/**
 * 推荐频道末尾的提示页面 条目
 * @see ChannelListDelegate
 */
public class RecommendMoreItem extends ChannelListDelegate {

    @Override
    public void bindItem(Context context, View itemView, BaseViewHolder holder, int position, Object data, Channel channel) {
        bindHolder(context, itemView, (RecommendMidMessageHolder) holder,position, data, channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return createHolder(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.splendid_recommend_more_item;
    }

    public RecommendMidMessageHolder createHolder(View view){
        return new RecommendMidMessageHolder(view);
    }

    public void bindHolder(Context context, View itemView, RecommendMidMessageHolder holder, int position, Object channelItemBean, Channel channel){
        // Position, data and channel are ignored, so a recycled holder always gets the same text
        // back.
        holder.midMessage.setText(R.string.add_more_recommend);
    }
}
