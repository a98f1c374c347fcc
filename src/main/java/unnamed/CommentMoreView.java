/*
 * Renders the "more comments" row of a comment list: a holder kept in the view's tag is reused,
 * the count is shown through a format string resource, and the level view is drawn from the bean.
 * A tap anywhere on the row is handed to the adapter's click listener with the row position.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.comment.CommentMoreBean;
import com.tortemex.news2.comment.CommenterLevelView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class CommentMoreView extends AdapterItem<CommentMoreBean> {

    public CommentMoreView(CommentMoreBean data) {
        super(data);
    }

    @Override
    public int getResource() {
        return R.layout.comment_more_layout;
    }

    @Override
    public int getItemViewType() {
        return 53;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void renderConvertView(Context context, View convertView, final int position, String slotType) {
        CommentMoreHolder holder = (CommentMoreHolder) convertView.getTag();
        if (holder == null) {
            holder = new CommentMoreHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }

        // The listener is set again on every bind so the captured position matches the row now
        // shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mConvertViewClickListener != null) {
                    mConvertViewClickListener.onViewClick(v, position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // comment_more_num is a format string filled with the bean's comment count.
        holder.moreText.setText(String.format(context.getString(R.string.comment_more_num), getData().getComment_num()));
        holder.levelView.setLevel(getData().getComment_level(), getData().is_last_child());
    }

    class CommentMoreHolder {
        public CommenterLevelView levelView;
        public TextView moreText;

        private CommentMoreHolder() {}

        public void bindViews(View v) {
            levelView = (CommenterLevelView) v.findViewById(R.id.comment_level);
            moreText = (TextView) v.findViewById(R.id.comment_more);
        }
    }
}
