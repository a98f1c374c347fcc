package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CommentParamBean;
import com.tortemex.news2.comment.new_comment.CommentListFragment;

/**
 * The comments of a document on a page of their own: CommentListFragment, shown full height over
 * this page, for the comments url of the extra "comments_url"; closing the list closes the page. Extras: "title", "doc_url", "document_id", "article_type",
 * "share_url", "extra.com.ifeng.news2.channel", "extra.com.ifeng.news2.recom_Token",
 * "extra.item.simid", "ref_type", "comment_extra", "open_writer" (open the editor at once).
 */
public class CommentsActivity extends AppBaseActivity {

    private static final String TAG_LIST = "comments";

    /** From a video page; false when there is no comments url. */
    public static boolean startCommentsActivity(Activity activity, String commentsUrl, String commentsInfo, String title,
                                                String docUrl, String documentId, boolean openWriter, boolean fromPush,
                                                String linkUrl, String shareUrl, String ext, String action,
                                                String articleType, String commentExtra, Channel channel, String refType,
                                                String simId, String recomToken) {
        if (TextUtils.isEmpty(commentsUrl)) {
            return false;
        }
        Intent intent = buildIntent(activity, commentsUrl, title, docUrl, documentId, openWriter, shareUrl, action, commentExtra);
        intent.putExtra("article_type", articleType);
        intent.putExtra("ref_type", refType);
        intent.putExtra("extra.item.simid", simId);
        intent.putExtra("extra.com.ifeng.news2.recom_Token", recomToken);
        if (channel != null) {
            intent.putExtra("extra.com.ifeng.news2.channel", channel);
        }
        open(activity, intent);
        return true;
    }

    /** From a topic page. */
    public static void start(Activity activity, String commentsUrl, String commentsInfo, String documentId, String docUrl,
                             String title, boolean openWriter, boolean fromPush, String linkUrl, String shareUrl,
                             String ext, String action, String commentExtra) {
        if (!TextUtils.isEmpty(commentsUrl)) {
            open(activity, buildIntent(activity, commentsUrl, title, docUrl, documentId, openWriter, shareUrl, action, commentExtra));
        }
    }

    /** From a web page. */
    public static void launch(Activity activity, String commentsUrl, String commentsInfo, String title, String docUrl,
                              String documentId, boolean openWriter, boolean fromPush, String linkUrl, String shareUrl,
                              String ext, String action, String commentExtra) {
        if (!TextUtils.isEmpty(commentsUrl)) {
            open(activity, buildIntent(activity, commentsUrl, title, docUrl, documentId, openWriter, shareUrl, action, commentExtra));
        }
    }

    private static Intent buildIntent(Activity activity, String commentsUrl, String title, String docUrl, String documentId,
                                      boolean openWriter, String shareUrl, String action, String commentExtra) {
        Intent intent = new Intent(activity, CommentsActivity.class);
        intent.setAction(action);
        intent.putExtra("comments_url", commentsUrl);
        intent.putExtra("title", title);
        intent.putExtra("doc_url", docUrl);
        intent.putExtra("document_id", documentId);
        intent.putExtra("open_writer", openWriter);
        intent.putExtra("share_url", shareUrl);
        intent.putExtra("comment_extra", commentExtra);
        return intent;
    }

    private static void open(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        CommentListFragment fragment = (CommentListFragment) getSupportFragmentManager().findFragmentByTag(TAG_LIST);
        if (fragment == null) {
            Channel channel = intent.getParcelableExtra("extra.com.ifeng.news2.channel");
            String shareUrl = intent.getStringExtra("share_url");
            CommentParamBean paramBean = CommentParamBean.newCommentParamBean()
                    .commentURL(intent.getStringExtra("comments_url"))
                    .title(intent.getStringExtra("title"))
                    .articleId(intent.getStringExtra("document_id"))
                    .articleUrl(TextUtils.isEmpty(shareUrl) ? intent.getStringExtra("doc_url") : shareUrl)
                    .articleType(intent.getStringExtra("article_type"))
                    .simID(intent.getStringExtra("extra.item.simid"))
                    .recomToken(intent.getStringExtra("extra.com.ifeng.news2.recom_Token"))
                    .channelId(channel != null ? channel.getId() : "")
                    .build();
            fragment = CommentListFragment.newInstance(channel, paramBean, 1.0f, "");
            fragment.show(getSupportFragmentManager(), TAG_LIST);
            getSupportFragmentManager().executePendingTransactions();
            if (intent.getBooleanExtra("open_writer", false)) {
                openCommentEditor();
            }
        }
        // The page is the list: closing the list closes the page.
        fragment.setDismissListener(new CommentListFragment.DismissListener() {
            @Override
            public void onDismissed() {
                finish();
            }
        });
    }

    /** Opens the comment editor of the list. */
    public void openCommentEditor() {
        CommentListFragment fragment = (CommentListFragment) getSupportFragmentManager().findFragmentByTag(TAG_LIST);
        if (fragment != null) {
            fragment.openWriteComment(false);
        }
    }
}
