/*
 * Builds and edits the flat list of adapter items behind a threaded comment section: comment rows,
 * "load more" rows, list footers and at most one ad row. Loaded pages of comments are spliced in
 * at a position, and a load-more row is added after a comment whose replies or remaining siblings
 * are not yet shown. New replies go right after their parent, and deleting a comment removes its
 * nested replies before a delete request is sent. Most edits exist twice, once on a raw ArrayList
 * and once through a RenderRecyclerAdapter's insert and remove calls. The class also builds
 * comment request URLs, reads the page and sort parameters back out of them, decides when a new
 * footer is needed and renders one comment into a bitmap for sharing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.comment.CommentItemBean;
import com.tortemex.news2.comment.CommentMoreBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and the class keeps no state, so each list passed in belongs to the
 * caller and is changed in place.
 */
public class CommentListUtils {

    /**
     * 动态加载评论列表时，插入评论到列表的位置
     */
    public static void insertCommentsIntoList(
            ArrayList<AdapterItem> list,
            ArrayList<CommentItemBean> commentList,
            int insertPos,
            String commentId,
            String articleUrl,
            String docUrl) {
        // An insertPos equal to list.size() is accepted and means append; a larger one aborts the
        // whole insert.
        if (list == null || commentList == null || commentList.size() == 0 || insertPos > list.size()) {
            return;
        }
        // A batch whose first comment is a reply (level above 0) was fetched through a load-more
        // row, so that row, expected at insertPos, is replaced by the replies; here insertPos must
        // point at an existing item.
        if (isSubLevelList(commentList)) {
            if (list.size() <= insertPos) {
                return;
            }
            // Removing the row leaves insertPos pointing at the slot where the first reply
            // belongs.
            if (list.get(insertPos) instanceof CommentMoreView) {
                list.remove(insertPos);
            }
        }
        for (int i = 0; i < commentList.size() ; i++) {
            CommentItemBean item = commentList.get(i);
            // insertPos moves past every row added, so comments, and any load-more rows after
            // them, keep the batch's order.
            list.add(insertPos, new CommentItemView(item, articleUrl).setSourceId(commentId).setPty(docUrl));
            insertPos ++;
            CommentItemBean nextItem = null;
            // For the batch's last comment, the neighbour is whatever already follows it in the
            // list, so divider and load-more decisions take earlier rows into account; a
            // non-comment item there counts as no neighbour.
            if (i == commentList.size() - 1) {
                if (list.size() > insertPos) {
                    AdapterItem nextAdapterItem = list.get(insertPos);
                    if (nextAdapterItem instanceof CommentItemView) {
                        nextItem = ((CommentItemView) nextAdapterItem).getData();
                    }
                }
            } else {
                nextItem = commentList.get(i + 1);
            }
            boolean isLastChild = isLastChild(item, nextItem);
            boolean isNeedLoadMore = needsLoadMore(item, nextItem);
            if (isNeedLoadMore) {
                CommentMoreView moreItem = createMoreItem(item, true, isLastChild);
                list.add(insertPos, moreItem);
                insertPos ++;
            }
            // Surplus is the count of siblings not yet loaded; its row follows any load-more-child
            // row, and resetting it to 0 stops a second row from being made if the same bean is
            // inserted again.
            boolean hasSurplus = item.getSurplus() > 0;
            if (hasSurplus) {
                CommentMoreView moreItem = createMoreItem(item, false, isLastChild);
                list.add(insertPos, moreItem);
                insertPos ++;
                item.setSurplus(0);
            }
            // The last-child flag goes on the comment only when no load-more row follows it;
            // otherwise the load-more row carries it through createMoreItem.
            if (!isNeedLoadMore && !hasSurplus && isLastChild) {
                item.setIs_last_child(true);
            }
        }
    }

    /**
     * Same steps as insertCommentsIntoList, but each change goes through adapter.insertItem or
     * removeItemAt; the neighbour lookup reads list after those inserts, so it sees them only if
     * getItems exposes the adapter's own backing list.
     */
    public static void insertCommentsIntoAdapter(
            RenderRecyclerAdapter<AdapterItem> adapter,
            ArrayList<CommentItemBean> commentList,
            int insertPos,
            String commentId,
            String articleUrl,
            String docUrl) {
        if (adapter == null) {
            return;
        }
        List<AdapterItem> list = adapter.getItems();
        if (list == null || insertPos > list.size() || commentList == null || commentList.isEmpty()) {
            return;
        }
        if (isSubLevelList(commentList)) {
            if (list.size() <= insertPos) {
                return;
            }
            if (list.get(insertPos) instanceof CommentMoreView) {
                adapter.removeItemAt(insertPos);
            }
        }
        for (int i = 0; i < commentList.size() ; i++) {
            CommentItemBean item = commentList.get(i);
            adapter.insertItem(new CommentItemView(item, articleUrl).setSourceId(commentId).setPty(docUrl), insertPos);
            insertPos ++;
            CommentItemBean nextItem = null;
            if (i == commentList.size() - 1) {
                if (list.size() > insertPos) {
                    AdapterItem nextAdapterItem = list.get(insertPos);
                    if (nextAdapterItem instanceof CommentItemView) {
                        nextItem = ((CommentItemView) nextAdapterItem).getData();
                    }
                }
            } else {
                nextItem = commentList.get(i + 1);
            }
            boolean isLastChild = isLastChild(item, nextItem);
            boolean isNeedLoadMore = needsLoadMore(item, nextItem);
            if (isNeedLoadMore) {
                CommentMoreView moreItem = createMoreItem(item, true, isLastChild);
                adapter.insertItem(moreItem, insertPos);
                insertPos ++;
            }
            boolean hasSurplus = item.getSurplus() > 0;
            if (hasSurplus) {
                CommentMoreView moreItem = createMoreItem(item, false, isLastChild);
                adapter.insertItem(moreItem, insertPos);
                insertPos ++;
                item.setSurplus(0);
            }
            if (!isNeedLoadMore && !hasSurplus && isLastChild) {
                item.setIs_last_child(true);
            }
        }
    }

    /**
     * 列表中第一个元素是否是子级评论
     */
    private static boolean isSubLevelList(ArrayList<CommentItemBean> commentList) {
        // Only the first comment decides the level of the whole batch; the list must not be empty,
        // which both insert methods check before calling.
        return commentList.get(0).getData().getComment_level() > 0;
    }

    /**
     * 判断每条评论是否需要子评论的加载更多
     */
    private static boolean needsLoadMore(CommentItemBean item, CommentItemBean nextItem) {
        // A comment with replies needs a load-more-child row unless its replies already follow.
        // Example: comment_id "a" with comment_num 2 gives false when the next item's quote_id is
        // "a", and true when it is "b" or there is no next item; an empty comment_id gives false.
        if (item.getData().getComment_num() > 0) {
            if (nextItem == null) {
                return true;
            }
            String commentId = item.getData().getComment_id();
            String quoteId = nextItem.getData().getQuote_id();
            return !TextUtils.isEmpty(commentId) && !commentId.equals(quoteId);
        }
        return false;
    }

    /**
     * 创建加载更多控件
     */
    private static CommentMoreView createMoreItem(CommentItemBean lastItem, boolean isLoadChild, boolean is_last_child) {
        CommentMoreBean modelBean = new CommentMoreBean();
        modelBean.setIs_last_child(is_last_child);
        // A child row asks for the replies of lastItem: one level deeper, counting its replies and
        // quoting it. A sibling row asks for the rest of lastItem's level: same level, counting
        // the surplus and quoting lastItem's parent.
        if (isLoadChild) {
            modelBean.setComment_level(lastItem.getData().getComment_level() + 1);
            modelBean.setIs_load_more_child(true);
            modelBean.setComment_num(lastItem.getData().getComment_num());
            modelBean.setQuote_id(lastItem.getData().getComment_id());
        } else {
            modelBean.setComment_level(lastItem.getData().getComment_level());
            modelBean.setIs_load_more_child(false);
            modelBean.setComment_num(lastItem.getSurplus());
            modelBean.setQuote_id(lastItem.getData().getQuote_id());
        }
        // In both cases comment_id is the last loaded comment; buildMoreCommentsUrl sends it as
        // pid for a child row and as lastId for a sibling row.
        modelBean.setComment_id(lastItem.getData().getComment_id());
        modelBean.setComment_root_id(lastItem.getData().getComment_root_id());

        return new CommentMoreView(modelBean);
    }

    /**
     * 判断评论是否应该去掉下分割线
     */
    private static boolean isLastChild(CommentItemBean current, CommentItemBean next) {
        // The bottom divider is hidden only when the next comment starts a different thread.
        // Example: roots "r1" then "r2" give true, "r1" then "r1" give false, an empty current
        // root gives false, and no next item gives true.
        if (next != null) {
            String itemRootId = current.getData().getComment_root_id();
            String nextRootId = next.getData().getComment_root_id();
            return !(TextUtils.isEmpty(itemRootId) || itemRootId.equals(nextRootId));
        }
        return true;
    }

    /**
     * 新增回复一条评论
     *
     * @param quote 父评论列表项
     * @param newReply 新增的子回复列表项
     */
    public static void addReply(ArrayList<AdapterItem> list, CommentItemBean quote, CommentItemBean newReply, String articleUrl, String pty) {
        if (list == null || newReply == null) {
            return;
        }
        // Without a quote the new comment is top level and goes before the first comment row, so
        // it shows at the top of the comments.
        if (quote == null) {
            CommentItemView newReplyItem = new CommentItemView(newReply, articleUrl);
            newReplyItem.setPty(pty);
            boolean inserted = false;
            for (int i = 0; i < list.size(); i++) {
                AdapterItem item = list.get(i);
                if (item instanceof CommentItemView ) {
                    list.add(i, newReplyItem);
                    inserted = true;
                    break;
                }
            }
            // With no comment rows yet, the comment goes right after the first footer whose state
            // is 15, and failing that at the end of the list.
            if (!inserted) {
                for (int i = 0; i < list.size(); i++) {
                    AdapterItem item = list.get(i);
                    if (item instanceof ListFooterItem && ((ListFooterItem)item).getData().getState() == 15) {
                        list.add(i + 1, newReplyItem);
                        inserted = true;
                        break;
                    }
                }
            }
            if (!inserted) {
                list.add(newReplyItem);
            }
        } else {
            // 回复更新列表
            for (int i = 0; i < list.size(); i++) {
                // Only the first row whose comment id matches the quote gets the reply below it;
                // if none matches, nothing is added. The quote's comment id must not be null.
                if (list.get(i) instanceof CommentItemView ) {
                    CommentItemView commentItemView = (CommentItemView) list.get(i);
                    if (quote.getData().getComment_id().equals(commentItemView.getData().getData().getComment_id())) {
                        CommentItemView newReplyItem = new CommentItemView(newReply, articleUrl);
                        newReplyItem.setPty(pty);
                        list.add(i + 1, newReplyItem);
                        // The parent now has a reply below it, so it is no longer the last row of
                        // its thread.
                        quote.setIs_last_child(false);
                        break;
                    }
                }
            }
        }
    }

    public static void deleteComment(ArrayList<AdapterItem> list, CommentItemBean deletedItem) {
        if (list == null || list.isEmpty() || deletedItem == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof CommentItemView) {
                CommentItemView item = (CommentItemView) list.get(i);
                // Nested replies are removed first, while index i still points at the deleted row;
                // then the row itself goes, and the footer just above it may lose its divider.
                if (item.getData().getData().getComment_id().equals(deletedItem.getData().getComment_id())) {
                    removeReplies(list, deletedItem, i);
                    list.remove(i);
                    refreshDividerAt(list, i - 1);
                }
            }
        }

        // 通知服务端评论被删除
        sendDelete(deletedItem.getData().getComment_id());
    }

    /** Tells the server that the comment is deleted. */
    public static void sendDelete(String commentId) {
        // The request URL comes from a config template formatted with the comment id; an empty
        // result sends nothing.
        String deleteCommentUrl = UrlBuilder.build(String.format(AppConfig.pendingShareUrl, commentId));
        if (!TextUtils.isEmpty(deleteCommentUrl)) {
            ImageRequest imageRequest = new ImageRequest<>(deleteCommentUrl, new RequestCallback<String>() {

                @Override
                public void onLoadSuccess(ImageRequest<?, ?, String> imageRequest) {

                }

                @Override
                public void onLoadFail(ImageRequest<?, ?, String> imageRequest) {

                }

                @Override
                public void onLoadFinish(ImageRequest<?, ?, String> imageRequest) {
                }
            }, String.class, null, 257, false);
            // The stored session token is sent as the sid cookie; all three callbacks are empty,
            // so the outcome is not reported back.
            String token = UserAccountStore.getInstance(IfengNewsApp.getInstance()).getString("token");
            Map<String, String> headers = new HashMap<>();
            headers.put("Cookie", "sid=" + token);
            imageRequest.setHeaders(headers);
            IfengNewsApp.getHttpManager().addRequest(imageRequest);
        }
    }

    /**
     * Scans forward from the row after from and stops at the first comment or load-more row at the
     * deleted comment's own level, its next sibling. Rows quoting the deleted comment are removed,
     * comment rows after their own replies, and i-- keeps the row that shifts into slot i from
     * being skipped. Example: deleting level-0 "a" followed by reply "b" (quote "a"), reply "c"
     * (quote "b") and level-0 "d" removes "c", then "b", and stops at "d". Other item types are
     * passed over.
     */
    private static void removeReplies(ArrayList<AdapterItem> list, CommentItemBean deletedItem, int from) {
        if (list == null || list.isEmpty() || list.size() <= from + 1) {
            return;
        }
        for (int i = from + 1; i < list.size(); i++) {
            if (list.get(i) instanceof CommentItemView || list.get(i) instanceof CommentMoreView) {
                int itemLevel = -1;
                if (list.get(i) instanceof CommentItemView) {
                    itemLevel = ((CommentItemView) list.get(i)).getData().getData().getComment_level();
                } else if (list.get(i) instanceof CommentMoreView) {
                    itemLevel = ((CommentMoreBean) list.get(i).getData()).getComment_level();
                }
                if (deletedItem.getData().getComment_level() == itemLevel) {
                    return;
                }
                if (list.get(i) instanceof CommentItemView) {
                    CommentItemBean replyItem = ((CommentItemView) list.get(i)).getData();
                    if (deletedItem.getData().getComment_id().equals(replyItem.getData().getQuote_id())) {
                        removeReplies(list, replyItem, i);
                        list.remove(i);
                        i--;
                    }
                } else if (list.get(i) instanceof CommentMoreView) {
                    CommentMoreBean moreItem = (CommentMoreBean) list.get(i).getData();
                    if (deletedItem.getData().getComment_id().equals(moreItem.getQuote_id())) {
                        list.remove(i);
                        i--;
                    }
                }
            }
        }
    }

    private static void refreshDividerAt(ArrayList<AdapterItem> list, int pos) {
        // Acts only when pos holds a footer; position 0 is never changed.
        if (pos <= 0 || pos > list.size() || !(list.get(pos) instanceof ListFooterItem)) {
            return;
        }
        // A footer at the end of the list loses its divider. Otherwise it keeps it when followed
        // by a spacer or a comment row, and also when followed by an ad row unless that ad's data
        // is present and marked as an error ad.
        if (pos == list.size() - 1) {
            ListFooterModel listFooterModel = ((ListFooterItem) list.get(pos)).getData();
            listFooterModel.setShowDivider(false);
        } else if (!(list.get(pos + 1) instanceof ListSpacerItem) && !(list.get(pos + 1) instanceof CommentItemView)) {
            if (list.get(pos + 1) instanceof AdCommentItem) {
                ChannelItemBean adData = ((AdCommentItem) list.get(pos + 1)).getData();
                if (adData == null || !adData.isErrorAd()) {
                    return;
                }
            }
            ListFooterModel listFooterModel = ((ListFooterItem) list.get(pos)).getData();
            listFooterModel.setShowDivider(false);
        }
    }

    /**
     * 根据url地址获取分页页码
     *
     * @param nextUrl 下一页url地址
     * @return 当前页码
     */
    public static int parsePageNumber(String nextUrl) {
        // Returns 0 when the page parameter is missing or not a number, since parseInt then throws
        // and the error is caught. Example: "...?page=3" gives 3.
        int pageNumber = 0;
        try {
            Uri nextUri = Uri.parse(nextUrl);
            pageNumber = Integer.parseInt(nextUri.getQueryParameter("page"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageNumber;
    }

    /**
     * 解析热评标识 
     */
    public static boolean isHotSort(String url) {
        // Only sortType "1" counts as hot; buildFirstPageCommentUrl uses 1 and buildCommentListUrl
        // uses 2. A missing parameter gives false.
        String sortType = null;
        try {
            Uri uri = Uri.parse(url);
            sortType = uri.getQueryParameter("sortType");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "1".equals(sortType);
    }

    /**
     * 插入广告到评论列表中
     */
    public static boolean insertAdIntoList(ArrayList<AdapterItem> list, ChannelItemBean adData, int insertPos, Channel channel, Context context) {
        // count tallies level-0 comments, start records the first comment row seen once count
        // reaches insertPos + 1, and index records the last comment row. Example: with insertPos
        // 2, start is the third level-0 comment, so the ad lands before it, after two full
        // threads.
        int index = -1;
        int start = -1;
        int count = 0;
        int pos = 0;
        for (AdapterItem item : list) {
            // Returns false as soon as an ad row exists, so a list holds at most one ad.
            if (item instanceof AdCommentItem) {
                // 已经存在广告了
                return false;
            }
            if (item instanceof CommentItemView) {
                if (((CommentItemView) item).getData().getData().getComment_level() == 0) {
                    count ++;
                }
                if (count == insertPos + 1 && start < 0) {
                    start = pos;
                }
                index = pos;
            }
            pos ++;
        }

        boolean result = false;
        // Needs at least three top-level comments; if start was never found, or is 0, the ad goes
        // at the position of the last comment row.
        if (count >= 3) {
            if (start > 0) {
                // 补足够评论广告插入到评论中间
                result = insertAdAtList(start, list, adData);
            } else {
                // 插入到评论末尾
                result = insertAdAtList(index, list, adData);
            }
        }

        return result;
    }

    /**
     * 插入广告到评论列表中
     */
    public static boolean insertAd(RenderRecyclerAdapter<AdapterItem> adapter, ChannelItemBean adData, int insertPos) {
        // Same selection as insertAdIntoList, run on the adapter's items and also refusing a null
        // adapter or ad.
        if (adapter == null || adData == null) {
            return false;
        }
        int index = -1;
        int start = -1;
        int count = 0;
        int pos = 0;
        for (AdapterItem item : adapter.getItems()) {
            if (item instanceof AdCommentItem) {
                // 已经存在广告了
                return false;
            }
            if (item instanceof CommentItemView) {
                if (((CommentItemView) item).getData().getData().getComment_level() == 0) {
                    count ++;
                }
                if (count == insertPos + 1 && start < 0) {
                    start = pos;
                }
                index = pos;
            }
            pos ++;
        }

        boolean result = false;
        if (count >= 3) {
            if (start > 0) {
                // 补足够评论广告插入到评论中间
                result = insertAdAt(start, adapter, adData);
            } else {
                // 插入到评论末尾
                result = insertAdAt(index, adapter, adData);
            }
        }

        return result;
    }

    /**
     * 在指定位置插入广告评论
     */
    private static boolean insertAdAt(int pos, RenderRecyclerAdapter<AdapterItem> adapter, ChannelItemBean adData) {
        // Only this adapter path calls copyAdsLink before the ad row is inserted.
        adData.copyAdsLink();
        adapter.insertItem(new AdCommentItem(adData), pos);
        return true;
    }

    public static boolean isValidAd(ChannelItemBean adData) {
        // An ad is shown only with a type, a title, a source and a thumbnail, and only when it
        // isn't flagged as an error ad.
        return adData != null
                && adData.getType() != null
                && !adData.isErrorAd()
                && !TextUtils.isEmpty(adData.getTitle())
                && !TextUtils.isEmpty(adData.getSource())
                && !TextUtils.isEmpty(adData.getThumbnail());
    }

    /**
     * 在指定位置插入广告评论
     */
    private static boolean insertAdAtList(int pos, ArrayList<AdapterItem> adapterList, ChannelItemBean adData) {
        adapterList.add(pos, new AdCommentItem(adData));
        return true;
    }


    /**
     * 构建评论列表请求url
     */
    public static String buildCommentListUrl(String commentId, int page) {
        // Parameters are appended with a leading "&", so they join the query that UrlBuilder.build
        // returned; only the comment id is URI-encoded.
        StringBuilder builder = new StringBuilder(UrlBuilder.build(AppConfig.pendingShareTitle));
        builder.append("&comments_url=")
            .append(Uri.encode(commentId))
            .append("&page=")
            .append(page)
            .append("&hasChild=1")
            .append("&sortType=2")
        ;
        return builder.toString();
    }

    /**
     * The first page has no page parameter and uses sortType 1, which isHotSort reports as hot.
     */
    public static String buildFirstPageCommentUrl(String commentId) {
        StringBuilder builder = new StringBuilder(UrlBuilder.build(AppConfig.pendingShareTitle));
        builder.append("&comments_url=")
            .append(Uri.encode(commentId))
            .append("&hasChild=1")
            .append("&sortType=1")
        ;
        return builder.toString();
    }

    public static String buildMoreCommentsUrl(CommentMoreBean model) {
        StringBuilder builder = new StringBuilder(UrlBuilder.build(AppConfig.pendingShareTitle));
        // A child request sends the parent's id as pid with the deeper level. A sibling request
        // sends the shared parent as pid and the last loaded sibling as lastId.
        if (model.is_load_more_child()) {
            int level = model.getComment_level();
            String commentId = model.getComment_id();
            builder.append("&pid=").append(commentId)
                .append("&level=").append(level)
            ;
        } else {
            String commentId = model.getQuote_id();
            int level = model.getComment_level();
            String lastId = model.getComment_id();
            builder.append("&pid=").append(commentId)
                .append("&lastId=").append(lastId)
                .append("&level=").append(level)
            ;
        }
        return builder.toString();
    }

    /**
     * 比较列表底部上次状态与当前状态以决定是否应该刷新列表
     *
     * @param list 列表数据
     * @param state 列表底部需要显示的状态
     * @return 需要添加的列表底部，无需添加时返回null
     */
    public static ListFooterModel createListFooter(ArrayList<AdapterItem> list, int state, boolean hasMore) {
        // Returns a footer to add, or null when none is needed; its divider follows hasMore.
        if (list == null) {
            return null;
        }
        if (list.isEmpty()) {
            // State 13 without more pages needs no footer at all.
            if (hasMore || state != 13) {
                ListFooterModel model = new ListFooterModel();
                model.setState(state);
                model.setShowDivider(hasMore);
                return model;
            }
            return null;
        }
        if (hasMore || state != 13) {
            AdapterItem lastItem = list.get(list.size() - 1);
            // A footer is only added when the last row isn't already a footer in the same state.
            // Example: last footer in state 15 and requested state 15 gives null.
            if (!(lastItem instanceof ListFooterItem) || ((ListFooterItem) lastItem).getData().getState() != state) {
                ListFooterModel model = new ListFooterModel();
                model.setState(state);
                model.setShowDivider(hasMore);
                return model;
            }
            return null;
        }
        return null;
    }

    /**
     * 创建分享图片
     */
    public static Bitmap createShareImage(Context context, String articleTitle, CommentItemBean commentItem) {
        View commentImageView = LayoutInflater.from(context).inflate(R.layout.comment_share_image_content, null);
        String title = TextUtils.isEmpty(articleTitle) ? context.getString(R.string.share_comment_title_error) : articleTitle;
        ((TextView) commentImageView.findViewById(R.id.content_title)).setText(title);
        ((TextView) commentImageView.findViewById(R.id.comment_author_name)).setText(commentItem.getNickname());
        String commentContent = null;
        if (TextUtils.isEmpty(commentItem.getData().getComment_contents())) {
            commentContent = "";
        } else {
            // Strips "&quot;" entities and "<br>" tags from the content before emoji spans are
            // applied.
            commentContent = commentItem.getData().getComment_contents().replace("&quot;", "\"").replace("<br>", "");
        }
        Spannable emojiContent = EmojiParser.replaceEmojiSpans(context, new SpannableString(commentContent), 42, 1,  40);
        ((TextView) commentImageView.findViewById(R.id.comment_content)).setText(emojiContent);

        FrameLayout parent = new FrameLayout(context);
        // The 750 px wide parent fixes the width of the shared image; its height follows the
        // content.
        parent.addView(commentImageView, new FrameLayout.LayoutParams(750, FrameLayout.LayoutParams.WRAP_CONTENT));

        return captureView(parent);
    }

    private static Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        // A raw 750 has no mode bits, so it is read as an UNSPECIFIED spec of size 750, and the
        // unbounded height lets the view take its full content height.
        view.measure(750, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // The bitmap returned is the view's drawing cache, owned by that view.
        return view.getDrawingCache();
    }

}
