/*
 * Supplies the layout resource and view holder for a hot aggregation list row. The holder looks up
 * a comment-count text view when its views are initialised.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;

public class HotOtherAggregationProvider extends ChannelListDelegate {

    @Override
    public void bindItem(Context context, View view, BaseViewHolder holder, int position, Object t, Channel channel) {
        bindHolder(context, view, (CommentNumViewHolder) holder, position, t, channel);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.hot_other_aggregation_item;
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView) {
        return newHolder(itemView);
    }

    public CommentNumViewHolder newHolder(View itemView) {
        return new CommentNumViewHolder(itemView);
    }

    public void bindHolder(Context context, View view, CommentNumViewHolder holder, int position, Object t, Channel channel) {

    }

    /**
     * A non-static inner class, so each holder keeps a reference to the enclosing provider
     * instance.
     */
    public class CommentNumViewHolder extends BaseViewHolder {

        public TextView commentNum;

        public CommentNumViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews(View view) {
            // Resolved by id from the inflated row; it is null if the layout has no comment_num
            // view.
            commentNum = (TextView) view.findViewById(R.id.comment_num);
        }
    }

}
