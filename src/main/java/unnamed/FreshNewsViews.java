/*
 * Binds one fresh-news feed entry into a container by choosing a layout from the entry's view type
 * and type, then filling it in. Each binder reuses the container's first child when that child's
 * tag matches the binder's layout key; otherwise it clears the container and inflates a new view.
 * Every binder sets the title to the span doc name built with the X token from args (or an empty
 * token when args is null), makes links in it clickable, and attaches click listeners. Those
 * listeners call NewsItemNavigator.openItem with false plus the same item, channel, position,
 * context and args, between NBSActionInstrumentation enter and exit calls. The slide binder also
 * caches its last bind in a hash tag on the image list, so an unchanged rebind does nothing.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FreshNewsFeed;
import com.tortemex.news2.bean.FreshNewsFeedData;
import com.tortemex.news2.bean.WeMediaItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.ivideo.IVideoPlayerStandard;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.jaltavia.view.RecyclingImageView;

import java.util.ArrayList;

public class FreshNewsViews {
    /**
     * Returns without touching the container when context is null or the item has no data. The
     * order of checks matters: "bigimg" with type "phvideo" is tested before plain "bigimg", so
     * video items reach bindVideo. Any other view type, including null, falls through to
     * bindNormal.
     */
    public static void bindItem(Context context, FreshNewsFeed item, Channel channel, int position, ViewGroup container, Args args) {
        if (context == null) {
            return;
        }
        FreshNewsFeedData data = item.getData();
        if (data == null) {
            return;
        }
        String viewType = data.getViewType();
        if ("squaredimg".equals(viewType)) {
            bindSlide(context, item, channel, position, container, args);
        } else if ("bigimg".equals(viewType) && "phvideo".equals(data.getType())) {
            bindVideo(context, item, channel, position, container, args);
        } else if ("bigimg".equals(viewType)) {
            bindBigImage(context, item, channel, position, container, args);
        } else {
            bindNormal(context, item, channel, position, container, args);
        }
    }

    private static View bindSlide(Context context, FreshNewsFeed item, final Channel channel, int position, ViewGroup container, Args args) {
        // Records whether the view was inflated during this call, so spacing decoration is added
        // only to a new list. Each addItemDecoration call adds another decoration, so adding one
        // on every rebind would stack the spacing.
        boolean add;
        View view = container.getChildAt(0);
        // String.valueOf on a null tag gives "null", so an untagged child never matches and is
        // replaced.
        if (view == null || !TextUtils.equals(String.valueOf(view.getTag()), "slide")) {
            // Clears any view left by another layout before inflating, so the container holds only
            // this one child at index 0.
            container.removeAllViews();
            add = true;
            view = LayoutInflater.from(context).inflate(R.layout.user_info_slide, container, false);
            container.addView(view);
            view.setTag("slide");
        } else {
            add = false;
        }
        final TextView title = (TextView) view.findViewById(R.id.user_slide_title);
        RecyclerView imageList = (RecyclerView) view.findViewById(R.id.slide_list);
        FreshNewsFeedData data = item.getData();
        if (data == null) {
            return view;
        }
        ArrayList<String> images = data.getStyle().getImages();
        // With no images the method returns the view as it is, without setting the title or
        // listeners.
        if (images == null || images.size() == 0) {
            return view;
        }
        // The hash depends on the contents and order of the URLs, the item and the position, so the
        // same item with an equal list bound again at the same position skips the whole block below.
        int hash = 31 * (31 * images.hashCode() + System.identityHashCode(item)) + position;
        String tag = null;
        // Only a String tag is read; a tag of any other type counts as missing and forces a
        // rebind.
        if (imageList.getTag() != null && imageList.getTag() instanceof String) {
            tag = (String) imageList.getTag();
        }
        // When the stored tag equals the new hash, adapter, title and listeners are all left as
        // they were. For example, rebinding the same item object at position 5 with an equal image
        // list yields the same hash string, so nothing below runs.
        if (TextUtils.isEmpty(tag) || !tag.equals(String.valueOf(hash))) {
            imageList.setTag(String.valueOf(hash));
            // Four images use 2 columns, giving a 2 by 2 grid; any other count, such as 3 or 9,
            // uses 3 columns.
            int count = 3;
            if (images.size() == 4) {
                count = 2;
            }
            imageList.setLayoutManager(new NoScrollGridLayoutManager(context, count));
            // A new adapter is built on each rebind from the image list, the data's link and the
            // channel, and it is given the row position.
            final ImageSlideAdapter adapter = new ImageSlideAdapter(context, images, item.getData().getLink(), channel);
            adapter.setPosition(position);
            if (add) {
                imageList.addItemDecoration(new GridSpacingItemDecoration(2, context));
            }
            imageList.setAdapter(adapter);
            // The title span is built with the X token from args, or an empty token when args is
            // null.
            title.setText(data.getSpanDocName(context, args == null ? "" : args.getXToken()));
            title.setMovementMethod(ClickableLinkMovementMethod.getInstance());
            // Final copies let the anonymous listeners below capture the item, position, args and
            // context.
            final FreshNewsFeed freshNewsFeed = item;
            final int i = position;
            final Args args2 = args;
            final Context context2 = context;
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    NewsItemNavigator.openItem(false, freshNewsFeed, channel, i, context2, args2);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            final FreshNewsFeed freshNewsFeed2 = item;
            final int i2 = position;
            final Args args3 = args;
            final Context context3 = context;
            // Clicking anywhere on the slide view opens the same item as clicking the title.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    NewsItemNavigator.openItem(false, freshNewsFeed2, channel, i2, context3, args3);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        return view;
    }

    /** Grid layout manager that never scrolls. */
    static class NoScrollGridLayoutManager extends GridLayoutManager {
        /**
         * Both scroll checks return false, so the image grid never scrolls in either direction.
         */
        public NoScrollGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }

        @Override
        public boolean canScrollHorizontally() {
            return false;
        }
    }

    /**
     * Accepts a FreshNewsFeed or a WeMediaItemBean. A feed gets its thumbnail and span title,
     * while a WeMediaItemBean gets only its plain title and no thumbnail update. For any other
     * object, and for a feed without data, the reused view keeps its old image and text. The click
     * passes the original object to the navigator.
     */
    public static View bindNormal(Context context, final Object item, final Channel channel, final int position, ViewGroup container, Args args) {
        View view = container.getChildAt(0);
        if (view == null || !TextUtils.equals(String.valueOf(view.getTag()), "normal")) {
            container.removeAllViews();
            view = LayoutInflater.from(context).inflate(R.layout.user_info_normal, container, false);
            container.addView(view);
            view.setTag("normal");
        }
        GalleryListRecyclingImageView img = (GalleryListRecyclingImageView) view.findViewById(R.id.refresh_news_img);
        TextView title = (TextView) view.findViewById(R.id.fresh_news_title);
        if (item instanceof FreshNewsFeed) {
            FreshNewsFeedData data = ((FreshNewsFeed) item).getData();
            if (data != null) {
                // An empty or null thumbnail shows the default drawable instead of loading a URL.
                loadThumbnail(context, img, data.getDoc_thumbnail());
                title.setText(data.getSpanDocName(context, args == null ? "" : args.getXToken()));
            }
        } else if (item instanceof WeMediaItemBean) {
            title.setText(((WeMediaItemBean) item).getTitle());
        }
        title.setMovementMethod(ClickableLinkMovementMethod.getInstance());
        final int i = position;
        final Args args2 = args;
        final Context context2 = context;
        // Only the title is clickable in this layout.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NewsItemNavigator.openItem(false, item, channel, i, context2, args2);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return view;
    }

    private static View bindVideo(Context context, final FreshNewsFeed item, final Channel channel, final int position, ViewGroup container, Args args) {
        View view = container.getChildAt(0);
        // The key "viddeo" must match the setTag value below exactly; changing only one of them
        // would make every bind re-inflate the layout.
        if (view == null || !TextUtils.equals(String.valueOf(view.getTag()), "viddeo")) {
            container.removeAllViews();
            view = LayoutInflater.from(context).inflate(R.layout.user_info_video, container, false);
            container.addView(view);
            view.setTag("viddeo");
        }
        RelativeLayout videoWrap = (RelativeLayout) view.findViewById(R.id.user_video_wrap);
        IVideoPlayerStandard video = (IVideoPlayerStandard) view.findViewById(R.id.user_video_player);
        TextView title = (TextView) view.findViewById(R.id.user_video_title);
        // The wrapper around the player is sized before the player is set up.
        VideoUtils.setVideoSize(context, videoWrap);
        FreshNewsFeedData data = item.getData();
        Extension link;
        // When the data has no link, an empty Extension is used instead, so the URL and mp4
        // getters below run on a real object.
        if (data.getLink() != null) {
            link = data.getLink();
        } else {
            link = new Extension();
        }
        // Fills the stat info from the link URL and the phvideo channel name, path and video
        // duration, in that order of setters.
        VideoStatInfo info = new VideoStatInfo();
        info.setUrl(link.getUrl());
        info.setNetworkType(data.getPhvideo().getChannelName());
        info.setChannelId(data.getPhvideo().getPath());
        info.setMediaExtra(data.getPhvideo().getVideoDuration());
        // setUp reports whether the player accepted the source; thumbnail info is shown only when
        // it returns true.
        boolean status = video.setUp(link.getMp4(), info, 0, "");
        String channelName = null;
        String channelPath = null;
        // With no channel, null is passed for both the channel name and the channel path.
        if (channel != null) {
            channelName = channel.getId();
            channelPath = channel.getChVideo();
        }
        String link2 = link.getUrl();
        String cid = data.getPhvideo().getColumnid();
        // A null or empty column id becomes "" before it is passed on.
        if (TextUtils.isEmpty(cid)) {
            cid = "";
        }
        // The channel id is passed in two argument slots, and the position is passed as a decimal
        // string.
        video.setVideoInfoExt(data.getStaticId(), channelName, channelName, channelPath, link2, null, null, String.valueOf(position), cid, "");
        if (status) {
            video.showThumbnailInfo(data.getDoc_thumbnail(), data.getPhvideo().getLength(), data.getPhvideo().getPlayTime(), data.getPhvideo().getFilesize());
        }
        video.setReplay(true);
        title.setText(data.getSpanDocName(context, args == null ? "" : args.getXToken()));
        title.setMovementMethod(ClickableLinkMovementMethod.getInstance());
        final int i = position;
        final Args args2 = args;
        final Context context2 = context;
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NewsItemNavigator.openItem(false, item, channel, i, context2, args2);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return view;
    }

    /**
     * Shows one large image that may be a GIF. Both the title and the image open the item.
     */
    private static View bindBigImage(Context context, final FreshNewsFeed item, final Channel channel, final int position, ViewGroup container, Args args) {
        View view = container.getChildAt(0);
        if (view == null || !TextUtils.equals(String.valueOf(view.getTag()), "bigimage")) {
            container.removeAllViews();
            view = LayoutInflater.from(context).inflate(R.layout.user_info_big, container, false);
            container.addView(view);
            view.setTag("bigimage");
        }
        TextView title = (TextView) view.findViewById(R.id.user_gif_title);
        RecyclingImageView imgNormal = (RecyclingImageView) view.findViewById(R.id.user_normal_view);
        final ImageView gifIcon = (ImageView) view.findViewById(R.id.gif_icon);
        FreshNewsFeedData data = item.getData();
        if (data == null) {
            return view;
        }
        final String thumbnail = data.getDoc_thumbnail();
        // A valid URL is loaded straight into the image view, and the GIF badge is shown only for
        // GIF URLs. Otherwise the default drawable is shown first, and the request goes through
        // ImageLoader2 with a fade target that sets the GIF badge when the placeholder is shown.
        if (URLUtil.isValidUrl(thumbnail)) {
            imgNormal.setVisibility(View.VISIBLE);
            imgNormal.setImageUrl(thumbnail);
            gifIcon.setVisibility(ImageUrlUtil.isGif(thumbnail) ? View.VISIBLE : View.GONE);
        } else {
            imgNormal.setImageResource(R.drawable.channel_list_new_default_normal);
            ImageRequest request = new ImageRequest(thumbnail, imgNormal, String.class, 258);
            ImageLoader2.getInstance().display(request, new ImageLoader2.FadeImageTarget() {
                @Override
                public void showPlaceholder(ImageView view) {
                    super.showPlaceholder(view);
                    if (ImageUrlUtil.isGif(thumbnail)) {
                        gifIcon.setVisibility(View.VISIBLE);
                    } else {
                        gifIcon.setVisibility(View.GONE);
                    }
                }
            });
        }
        title.setText(data.getSpanDocName(context, args == null ? "" : args.getXToken()));
        title.setMovementMethod(ClickableLinkMovementMethod.getInstance());
        final FreshNewsFeed freshNewsFeed = item;
        final int i = position;
        final Args args2 = args;
        final Context context2 = context;
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NewsItemNavigator.openItem(false, freshNewsFeed, channel, i, context2, args2);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        final FreshNewsFeed freshNewsFeed2 = item;
        final int i2 = position;
        final Args args3 = args;
        final Context context3 = context;
        imgNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NewsItemNavigator.openItem(false, freshNewsFeed2, channel, i2, context3, args3);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return view;
    }

    /**
     * A non-empty thumbnail is passed to the view as a URL without checking that it is valid; null
     * or "" shows the default drawable.
     */
    public static void loadThumbnail(Context context, GalleryListRecyclingImageView imageView, String thumbnail) {
        if (!TextUtils.isEmpty(thumbnail)) {
            imageView.setImageUrl(thumbnail);
        } else {
            imageView.setImageResource(R.drawable.channel_list_new_default_normal);
        }
    }
}
