package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.comment.new_comment.CommentHeadView;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;

/**
 * A comment row of the comment list: who wrote it and what.
 */
public class CommentReplyItem extends CommentItem<CommentNewItemBean> {

    public CommentReplyItem(CommentNewItemBean data) {
        super(data);
    }

    @Override
    public int getItemViewType() {
        return 101;
    }

    @Override
    public int getResource() {
        return R.layout.comment_new_reply_item;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void renderConvertView(Context context, View convertView, int position, CommentNewItemBean comment) {
        bindComment(convertView, comment);
    }

    static void bindComment(View convertView, CommentNewItemBean comment) {
        CommentHeadView head = (CommentHeadView) convertView.findViewById(R.id.comment_new_head);
        TextView content = (TextView) convertView.findViewById(R.id.comment_new_content);
        head.setData(comment);
        content.setText(comment == null ? "" : comment.getComment_contents());
    }
}
