package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;

/**
 * The share dialog of an edited screenshot of an article: the picture is shared like
 * ImageShareDialog's, and the share is counted for the article (document id, page type, article
 * type, channel). The listener hears when a platform was chosen.
 */
public class ShareDialog2 extends ImageShareDialog {

    /**
     * Told when the user picked a platform to share to.
     */
    public interface ShareDialogListener {
        void onShareFinished();
    }

    public ShareDialog2(Context context, Bitmap bitmap, String url, String title, String content, String documentId,
                        String source, StatisticUtil.StatisticPageType pageType, BaseShareUtil.ArticleType articleType,
                        Channel channel) {
        super(context, bitmap, new ShareCallbackFactory.Builder()
                .setDocumentId(documentId)
                .setPageType(pageType == null ? null : pageType.toString())
                .setArticleType(articleType == null ? null : articleType.toString())
                .setChannelId(channel == null ? null : channel.getId())
                .build());
        shareUtil.url = url;
        shareUtil.title = title;
        shareUtil.content = content;
    }

    public void setListener(final ShareDialogListener listener) {
        setShareDoneListener(listener == null ? null : new ShareDoneListener() {
            @Override
            public void onShareDone() {
                listener.onShareFinished();
            }
        });
    }

    public void show(Context context) {
        showDialog(context);
    }
}
