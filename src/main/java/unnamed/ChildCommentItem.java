package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;

/**
 * A reply shown indented under the comment it answers.
 */
public class ChildCommentItem extends CommentItem<CommentNewItemBean> {

    public ChildCommentItem(CommentNewItemBean data) {
        super(data);
    }

    @Override
    public int getItemViewType() {
        return 102;
    }

    @Override
    public int getResource() {
        return R.layout.comment_new_child_item;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void renderConvertView(Context context, View convertView, int position, CommentNewItemBean comment) {
        CommentReplyItem.bindComment(convertView, comment);
    }
}
