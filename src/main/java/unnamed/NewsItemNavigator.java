/*
 * Opens the detail screen for a clicked list item. openItem takes the link Extension from a
 * FreshNewsFeed's data or a WeMediaItemBean and fills a Bundle with position and channel extras.
 * It then launches the video detail for "phvideo" links or hands any other link to DeepLinkRouter.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FreshNewsFeed;
import com.tortemex.news2.bean.WeMediaItemBean;
import com.tortemex.news2.channel.entity.Extension;

public class NewsItemNavigator {

    /**
     * 解析点击Item后的导航值
     *
     * @param commentPopup 是否进入该页面时直接弹出具体新闻评论 true代表弹出
     */
    public static void openItem(boolean commentPopup, Object item, Channel channel, int markPosition, Context context, Args extraTokens) {
        if (item == null)
            return;
        Extension extension = null;
        Bundle bundle = new Bundle();
        if (item instanceof FreshNewsFeed) {
            FreshNewsFeed mCurrentFeed = (FreshNewsFeed) item;
            if (mCurrentFeed.getData() == null)
                return;
            extension = mCurrentFeed.getData().getLink();
        } else if (item instanceof WeMediaItemBean) {
            extension = ((WeMediaItemBean) item).getLink();
        }

        // Any other item type, or an item without a link, leaves extension null and nothing opens.
        if (extension == null)
            return;

        bundle.putString("extra.com.ifeng.news.position", String.valueOf(markPosition));
        // The referring channel id and the x-token are added only with a channel; a null
        // extraTokens gives an empty token.
        if (channel != null) {
            bundle.putString("ifeng.page.attribute.ref", channel.getId());
            bundle.putString("extra.com.ifeng.news2.xtoken", extraTokens == null ? "" : extraTokens.getXToken());
        }

        if (TextUtils.equals(extension.getType(), "phvideo")) {
            String openType = extension.getOpenType();
            String vid = extension.getUrl();

            // The video id comes from the link's url; without it no screen opens. Here the
            // comment-popup flag travels as a bundle boolean, while other links carry it on the
            // extension itself.
            if (vid != null) {
                bundle.putString("extra.com.ifeng.news2.video.id", vid);
                bundle.putString("extra.com.ifeng.news2.video.comments_url", extension.getmCommentURL());
                bundle.putString("extra.com.ifeng.news2.video.title", extension.getTitle());
                bundle.putString("extra.com.ifeng.news2.video.column", "columnName");
                bundle.putString("extra.com.ifeng.news2.video.id.type", "video");
                bundle.putBoolean("extra.com.ifeng.news2.from_share_to_comment", commentPopup);
                bundle.putString("extra.com.ifeng.news2.video.id.from", "channellist");
                ActivityLauncher.startVideoDetailWithBundle(context, bundle, null, "action.com.ifeng.news2.from_user_center", openType);
            }
        } else {
            extension.setDirectToComment(commentPopup);
            DeepLinkRouter.startExtension(context, extension, 1, channel, bundle);
        }

    }


}
