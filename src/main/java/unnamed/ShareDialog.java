package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.DetailActivity;
import com.tortemex.news2.activity.FontSizeActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;

/**
 * The share panel of the article, video, account and user pages: the panel of
 * ShareDialogWithAds, with the entries each page asks for and the page's own hooks.
 */
public class ShareDialog extends ShareDialogWithAds {

    /**
     * The page's own share entry was chosen.
     */
    public interface Callback {
        void onCustomShare();
    }

    /**
     * The screenshot entry was chosen, or the share of the page was granted or refused.
     */
    public interface ShareCallback {
        void shareScreenshot();

        void onShareAccess(int access);
    }

    /**
     * The forward entry was chosen.
     */
    public interface ForwardListener {
        void onForwardClick();
    }

    private final Context context;
    private Comment comment;
    private Callback callback;
    private ForwardListener forwardListener;
    private boolean customShareVisible;
    private boolean forwardVisible;
    private Dialog shownDialog;

    /**
     * Entries the page asks the panel for (font size, collect, more, vote, bar, full screen, the
     * whole list, the popup) and what the page is (video, account type, column, subscription).
     */
    private boolean showFontSize;
    private boolean showCollect;
    private boolean showMore;
    private boolean vote;
    private boolean showBar;
    private boolean fullMode;
    private boolean showAll;
    private boolean showPopup;
    private boolean fromVideo;
    private String weMediaType;
    private String columnId;
    private String subscribeType;

    public ShareDialog(Context context, ShareMessageHandler handler, String url, String title, String content,
                       ArrayList<String> images, String id, Channel channel, StatisticUtil.StatisticPageType pageType) {
        super(context, handler, url, title, content, images, id, channel, pageType);
        this.context = context;
    }

    public ShareDialog(Context context, ShareMessageHandler handler, String url, String title, String content,
                       ArrayList<String> images, String id, StatisticUtil.StatisticPageType pageType,
                       BaseShareUtil.ArticleType articleType) {
        super(context, handler, url, title, content, images, id, pageType, articleType, title);
        this.context = context;
    }

    public ShareDialog(Context context, ShareMessageHandler handler, String url, String title, String content,
                       ArrayList<String> images, String id, StatisticUtil.StatisticPageType pageType,
                       BaseShareUtil.ArticleType articleType, StatisticUtil.TagId tagId, Channel channel) {
        super(context, handler, url, title, content, images, id, pageType, articleType, tagId, channel);
        this.context = context;
    }

    public ShareDialog(Context context, ShareMessageHandler handler, String url, String title, String content,
                       ArrayList<String> images, String id, StatisticUtil.StatisticPageType pageType,
                       BaseShareUtil.ArticleType articleType, StatisticUtil.TagId tagId, Channel channel,
                       String recomToken, String simId, Object payload) {
        super(context, handler, url, title, content, images, id, pageType, articleType, tagId, channel, recomToken,
                simId, title, payload);
        this.context = context;
    }

    public ShareDialog(Context context, ShareMessageHandler handler, String url, String title, String content,
                       ArrayList<String> images, String id, StatisticUtil.StatisticPageType pageType,
                       BaseShareUtil.ArticleType articleType, StatisticUtil.TagId tagId, Channel channel,
                       String recomToken, String simId, String xToken, Object payload) {
        super(context, handler, url, title, content, images, id, pageType, articleType, tagId, channel, recomToken,
                simId, xToken, payload);
        this.context = context;
    }

    public ShareDialog(Context context, ShareMessageHandler handler, String url, String title, String content,
                       ArrayList<String> images, String id, StatisticUtil.StatisticPageType pageType,
                       BaseShareUtil.ArticleType articleType, StatisticUtil.TagId tagId, Channel channel,
                       String recomToken, String simId, String xToken, Object payload, boolean miniProgram,
                       String miniProgramPath) {
        super(context, handler, url, title, content, images, id, pageType, articleType, tagId, channel, recomToken,
                simId, xToken, payload, miniProgram, miniProgramPath);
        this.context = context;
    }

    /**
     * Shares a comment: without a title of its own the comment's text is shared.
     */
    public ShareDialog(Context context, Comment comment, ShareMessageHandler handler, String url, String title,
                       String content, ArrayList<String> images, String id, StatisticUtil.StatisticPageType pageType,
                       int shareType) {
        this(context, comment, handler, url, title, content, images, id, pageType, shareType, null);
    }

    public ShareDialog(Context context, Comment comment, ShareMessageHandler handler, String url, String title,
                       String content, ArrayList<String> images, String id, StatisticUtil.StatisticPageType pageType,
                       int shareType, Channel channel) {
        super(context, handler, url, title, content, images, id, channel, pageType);
        this.context = context;
        this.comment = comment;
        if (TextUtils.isEmpty(title) && comment != null) {
            setTitle(comment.getComment_contents());
        }
    }

    public void show(Context context) {
        showDialog(context);
    }

    public void show(boolean showNow, String... params) {
        if (showNow) {
            showDialog(context);
        }
    }

    public void setShowScreenshot(boolean visible) {
        setScreenShareVisible(visible);
    }

    public void setShareCallback(final ShareCallback shareCallback) {
        setScreenShareListener(shareCallback == null ? null : new ScreenShareListener() {
            @Override
            public void onScreenShare() {
                shareCallback.shareScreenshot();
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setCustomShareVisible(boolean visible) {
        this.customShareVisible = visible;
    }

    public void setForwardListener(ForwardListener listener) {
        this.forwardListener = listener;
    }

    public void setForwardVisible(boolean visible) {
        this.forwardVisible = visible;
    }

    public void shareToWeibo(String... params) {
        shareToWeibo();
    }

    @Override
    public Dialog createDialog(Context context, DialogInterface.OnCancelListener onCancelListener,
                               ShareActionListener listener) {
        // The article page asks for the collect entry: it collects (or uncollects) the article as
        // the page's own collect button does.
        if (showCollect && context instanceof DetailActivity) {
            final DetailActivity page = (DetailActivity) context;
            setCollectListener(true, page.isCollected(page.getDocIdFromMeta()), new CollectListener() {
                @Override
                public void onCollectClick() {
                    page.collectDoc();
                }
            });
        }
        shownDialog = super.createDialog(context, onCancelListener, listener);
        // The font entry, where the page asks for it, opens the font size page.
        View fontSize = shownDialog.findViewById(R.id.share_font);
        fontSize.setVisibility(showFontSize ? View.VISIBLE : View.GONE);
        fontSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shownDialog.dismiss();
                ShareDialog.this.context.startActivity(new Intent(ShareDialog.this.context, FontSizeActivity.class));
            }
        });
        // A page that asks for the forward entry (the user page) gets the local entry as
        // "forward": it closes the panel and hands on to the page's ForwardListener.
        if (forwardVisible && forwardListener != null) {
            View forward = shownDialog.findViewById(R.id.local_share);
            forward.setVisibility(View.VISIBLE);
            forward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shownDialog.dismiss();
                    forwardListener.onForwardClick();
                }
            });
        }
        return shownDialog;
    }

    public void dismiss() {
        if (shownDialog != null && shownDialog.isShowing()) {
            shownDialog.dismiss();
        }
    }

    public void setShowFontSize(boolean showFontSize) {
        this.showFontSize = showFontSize;
    }

    public void setShowCollect(boolean showCollect) {
        this.showCollect = showCollect;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public void setVote(boolean vote) {
        this.vote = vote;
    }

    public void setShowBar(boolean showBar) {
        this.showBar = showBar;
    }

    public void setFullMode(boolean fullMode) {
        this.fullMode = fullMode;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setShowPopup(boolean showPopup) {
        this.showPopup = showPopup;
    }

    public void setFromVideo(boolean fromVideo) {
        this.fromVideo = fromVideo;
    }

    public void setWeMediaType(String weMediaType) {
        this.weMediaType = weMediaType;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setSubscribeType(String subscribeType) {
        this.subscribeType = subscribeType;
    }
}
