package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.comment.CommentItemBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Walks the comment tree as the article page lists it (replies follow the comment they quote).
 */
public class CommentTreeUtil {

    /**
     * The selected comment and the comments it quotes, up to the top one, oldest first.
     */
    public static ArrayList<CommentItemBean> getCommentChain(List<AdapterItem> items, int position) {
        ArrayList<CommentItemBean> chain = new ArrayList<CommentItemBean>();
        if (items == null || position < 0 || position >= items.size()
                || !(items.get(position).getData() instanceof CommentItemBean)) {
            return chain;
        }
        CommentItemBean current = (CommentItemBean) items.get(position).getData();
        chain.add(current);
        for (int i = position - 1; i >= 0 && current.getData() != null; i--) {
            String quoteId = current.getData().getQuote_id();
            if (TextUtils.isEmpty(quoteId)) {
                break;
            }
            Object data = items.get(i).getData();
            if (data instanceof CommentItemBean && ((CommentItemBean) data).getData() != null
                    && quoteId.equals(((CommentItemBean) data).getData().getComment_id())) {
                current = (CommentItemBean) data;
                chain.add(current);
            }
        }
        Collections.reverse(chain);
        return chain;
    }
}
