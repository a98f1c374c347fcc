package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.comment.new_comment.CommentHeadView;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.widget.LikeHeartView;

/**
 * A comment row of the comment list: who wrote it and what, and a heart with its likes.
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
        bindLike((LikeHeartView) convertView.findViewById(R.id.like_heart_view), comment);
    }

    /**
     * The heart shows the comment's likes, red once liked here. A tap sends the like, or takes it
     * back, as the article page's heart does (VoteRequests.vote), and a like tells the list, which
     * plays its support animation.
     */
    private void bindLike(final LikeHeartView heart, final CommentNewItemBean comment) {
        heart.setChecked("1".equals(VoteRequests.getFirstChar(comment.getComment_id())));
        showLikes(heart, comment);
        heart.setmLikeCallBack(new LikeHeartView.LikeCallBack() {
            @Override
            public void onLikeChanged(boolean isLike) {
                comment.setUptimes(String.valueOf(Math.max(0, likes(comment) + (isLike ? 1 : -1))));
                showLikes(heart, comment);
                VoteRequests.vote(isLike ? "ding" : "cai", comment.getComment_id(), comment.getUser_id(), true);
                if (isLike && mConvertViewClickListener != null) {
                    mConvertViewClickListener.onSupportViewClick(heart);
                }
            }
        });
    }

    private static int likes(CommentNewItemBean comment) {
        try {
            return Integer.parseInt(comment.getUptimes());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** No number for a comment without likes, as on the article page. */
    private static void showLikes(LikeHeartView heart, CommentNewItemBean comment) {
        int likes = likes(comment);
        heart.setLikeNumber(likes == 0 ? "" : DeviceInfo.formatCount(likes));
    }

    static void bindComment(View convertView, CommentNewItemBean comment) {
        CommentHeadView head = (CommentHeadView) convertView.findViewById(R.id.comment_new_head);
        TextView content = (TextView) convertView.findViewById(R.id.comment_new_content);
        head.setData(comment);
        content.setText(comment == null ? "" : comment.getComment_contents());
    }
}
