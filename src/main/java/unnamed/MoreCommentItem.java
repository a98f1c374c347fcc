package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * The row under a comment's replies that leads to the rest of them: it names the comment whose
 * replies it stands for and how many more there are. Tapping it opens that comment's detail.
 */
public class MoreCommentItem extends CommentItem<MoreCommentItem.Data> {

    public static class Data {
        private final String parentCommentId;
        private final int moreCount;

        public Data(String parentCommentId, int moreCount) {
            this.parentCommentId = parentCommentId;
            this.moreCount = moreCount;
        }

        public String getParentCommentId() {
            return parentCommentId;
        }

        public int getMoreCount() {
            return moreCount;
        }
    }

    public MoreCommentItem(Data data) {
        super(data);
    }

    @Override
    public int getItemViewType() {
        return 105;
    }

    @Override
    public int getResource() {
        return R.layout.comment_more_layout;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void renderConvertView(Context context, View convertView, int position, Data data) {
        TextView moreText = (TextView) convertView.findViewById(R.id.comment_more);
        if (moreText != null && data != null) {
            moreText.setText(String.format(context.getString(R.string.comment_more_num), String.valueOf(data.getMoreCount())));
        }
    }
}
