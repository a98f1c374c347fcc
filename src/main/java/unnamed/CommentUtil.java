package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.comment.CommentRecyclerAdapter;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.comment.new_comment.CommentsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Builds and edits the rows of the comment lists: a comment row with its replies indented below
 * it, section headings, an ad row, and the rows of comments the user sent or deleted.
 */
public class CommentUtil {

    /**
     * Adds a page of comments as rows, each followed by its replies listed and, when it has more,
     * a row counting the rest. Every comment carries the
     * statistics ids of the list; on the first page the first comment is marked as first.
     */
    public static void addComments(CommentRecyclerAdapter adapter, List<CommentNewItemBean> comments, int startIndex,
                                   String statisticId, String xToken, String pageType, boolean firstPage, String fhtId) {
        if (adapter == null || comments == null || comments.isEmpty()) {
            return;
        }
        int index = Math.max(0, Math.min(startIndex, adapter.getItems().size()));
        boolean first = firstPage;
        for (CommentNewItemBean comment : comments) {
            if (comment == null) {
                continue;
            }
            tag(comment, statisticId, xToken, pageType);
            comment.setFirstChild(first);
            first = false;
            adapter.insertItem(new CommentReplyItem(comment), index++);
            CommentsBean children = comment.getChildren();
            if (children != null && children.getComments() != null) {
                ArrayList<CommentNewItemBean> replies = children.getComments();
                for (int i = 0; i < replies.size(); i++) {
                    CommentNewItemBean reply = replies.get(i);
                    tag(reply, statisticId, xToken, pageType);
                    reply.setFirstChild(i == 0);
                    reply.setLastChild(i == replies.size() - 1);
                    adapter.insertItem(new ChildCommentItem(reply), index++);
                }
                if (children.getComment_num() > replies.size()) {
                    adapter.insertItem(new MoreCommentItem(new MoreCommentItem.Data(comment.getComment_id(),
                            children.getComment_num() - replies.size())), index++);
                }
            }
        }
    }

    private static void tag(CommentNewItemBean comment, String statisticId, String xToken, String pageType) {
        comment.setxToken(xToken);
        comment.setStatisticId(statisticId);
        comment.setPageType(pageType);
    }

    /**
     * The heading of the given type for the rows already listed, when there are rows above it and
     * comments to head; otherwise null.
     */
    public static CommentSection createSection(List<CommentItem> items, int type, boolean hasComments) {
        if (!hasComments || items == null || items.isEmpty()) {
            return null;
        }
        for (CommentItem item : items) {
            if (item instanceof CommentTopItem && ((CommentTopItem) item).getData() != null
                    && ((CommentTopItem) item).getData().getType() == type) {
                return null;
            }
        }
        return new CommentSection(type);
    }

    /**
     * Puts the ad at the given row, or last when the list is shorter.
     */
    public static void addAdItem(CommentRecyclerAdapter adapter, ChannelItemBean ad, int position) {
        if (adapter == null || ad == null || !CommentListUtils.isValidAd(ad)) {
            return;
        }
        for (CommentItem item : adapter.getItems()) {
            if (item instanceof AdRow) {
                return;
            }
        }
        adapter.insertItem(new AdRow(ad), position);
    }

    public static void copyComment(Activity activity, CommentItem item) {
        if (activity == null || item == null || !(item.getData() instanceof CommentNewItemBean)) {
            return;
        }
        String text = ((CommentNewItemBean) item.getData()).getComment_contents();
        if (!TextUtils.isEmpty(text)) {
            ClipboardUtil.copyToClipboard(activity, text);
            LoginPrompter.getInstance(activity).showCopySuccess();
        }
    }

    /**
     * Removes the comment's row, with the rows of its replies when withReplies is set, and
     * forgets it among the user's sent comments.
     */
    public static void deleteComment(List<CommentItem> items, CommentNewItemBean comment, boolean withReplies) {
        if (items == null || comment == null || TextUtils.isEmpty(comment.getComment_id())) {
            return;
        }
        String id = comment.getComment_id();
        for (Iterator<CommentItem> it = items.iterator(); it.hasNext(); ) {
            Object data = it.next().getData();
            if (data instanceof CommentNewItemBean) {
                CommentNewItemBean bean = (CommentNewItemBean) data;
                if (id.equals(bean.getComment_id()) || (withReplies && id.equals(bean.getParents_comment_id()))) {
                    it.remove();
                }
            }
        }
        deleteComment(id);
    }

    /**
     * Deletes a comment at the server and forgets it among the user's sent comments kept on the device.
     */
    public static void deleteComment(String commentId) {
        if (!TextUtils.isEmpty(commentId)) {
            CommentListUtils.sendDelete(commentId);
            CommentDatabase.getInstance().deleteComment(commentId);
        }
    }

    /**
     * Puts a reply the user just sent under the comment it answers (row position and comment
     * given), after that comment's listed replies; a new comment (no parent) goes first under the
     * newest heading (type 12) that follows the hot block. False when there is no such comment or
     * heading, so the caller lists it as a new comment instead.
     */
    public static boolean insertSentComment(CommentRecyclerAdapter adapter, int position, CommentNewItemBean parent,
                                            CommentNewItemBean sent, HashMap<String, ArrayList<CommentNewItemBean>> childMap,
                                            String fhtId) {
        if (adapter != null && parent == null && sent != null) {
            List<CommentItem> rows = adapter.getItems();
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) instanceof CommentTopItem && ((CommentTopItem) rows.get(i)).getData().getType() == CommentSection.TYPE_LATEST) {
                    adapter.insertItem(new CommentReplyItem(sent), i + 1);
                    return true;
                }
            }
        }
        if (adapter == null || parent == null || sent == null || TextUtils.isEmpty(parent.getComment_id())) {
            return false;
        }
        List<CommentItem> items = adapter.getItems();
        if (position < 0 || position >= items.size() || items.get(position).getData() != parent) {
            position = -1;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getData() == parent) {
                    position = i;
                    break;
                }
            }
            if (position < 0) {
                return false;
            }
        }
        int insertAt = position + 1;
        while (insertAt < items.size() && items.get(insertAt) instanceof ChildCommentItem) {
            insertAt++;
        }
        sent.setLastChild(true);
        sent.setFirstChild(insertAt == position + 1);
        adapter.insertItem(new ChildCommentItem(sent), insertAt);
        if (childMap != null) {
            ArrayList<CommentNewItemBean> children = childMap.get(parent.getComment_id());
            if (children == null) {
                children = new ArrayList<CommentNewItemBean>();
                childMap.put(parent.getComment_id(), children);
            }
            children.add(sent);
        }
        return true;
    }

    /**
     * Sizes a comment picture view to the picture's aspect ratio, at most two thirds of the screen
     * wide.
     */
    public static void resizeImageView(Context context, View view, int height, int width) {
        if (context == null || view == null || width <= 0 || height <= 0) {
            return;
        }
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
        int targetWidth = Math.min(width, maxWidth);
        int targetHeight = (int) ((long) height * targetWidth / width);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(targetWidth, targetHeight);
        } else {
            params.width = targetWidth;
            params.height = targetHeight;
        }
        view.setLayoutParams(params);
    }

    /**
     * An ad among the comments, drawn the way the article comment list draws its ad.
     */
    private static class AdRow extends CommentItem<ChannelItemBean> {
        private final AdCommentItem ad;

        AdRow(ChannelItemBean data) {
            super(data);
            ad = new AdCommentItem(data);
        }

        @Override
        public int getItemViewType() {
            return 104;
        }

        @Override
        public int getResource() {
            return ad.getResource();
        }

        @Override
        public boolean isEnabled() {
            return ad.isEnabled();
        }

        @Override
        public void renderConvertView(Context context, View convertView, int position, ChannelItemBean data) {
            ad.renderConvertView(context, convertView, position, null);
        }
    }
}
