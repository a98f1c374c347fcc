/*
 * Supplies the recommended-channel position label row. It wraps recommend_channel_position_info in
 * an EmptyHolder, and binding changes nothing, so the row shows only what the layout itself
 * defines.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;

/**
 * 推荐频道小区标签 条目
 *
 */
public class RecommendChannelPositionItem extends ChannelListDelegate {

    @Override
    public void bindItem(Context context, View itemView, BaseViewHolder holder, int position, Object data, Channel channel) {
        bindHolder(context, itemView, (EmptyHolder) holder,position, data, channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return createHolder(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.recommend_channel_position_info;
    }

    public EmptyHolder createHolder(View view){
        return new EmptyHolder(view);
    }

    /**
     * Left empty: no view in this row depends on position, data or channel.
     */
    public void bindHolder(Context context, View itemView, EmptyHolder holder, int position, Object channelItemBean, Channel channel){
    }
}
