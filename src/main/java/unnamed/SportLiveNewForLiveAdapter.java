/*
 * Binds each row of a live sports list to one of six layouts chosen from the row's data: chat
 * posts, match events, related-report lists, host posts, vip posts and votes. getItemViewType
 * picks the kind, getLayoutId maps that kind to a layout, and bindView sends the recycled view's
 * holder to the matching bind method. Host and vip rows read titleBean from the hosting
 * SportLiveNewActivity to build a time and score line, so the context must be that activity. Video
 * taps go out through VideoCallback. Audio taps go through AudioPlayerManager, and each item
 * stores its own play state so a recycled row redraws the right audio icon.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.PopupLightbox;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.photo_text_live.view.AudioView;
import com.tortemex.news2.sport_live_new.SportLiveNewActivity;
import com.tortemex.news2.sport_live_new.SportLiveNewForLiveFragment;
import com.tortemex.news2.sport_live_new.entity.RelativeNew;
import com.tortemex.news2.sport_live_new.entity.SportLiveEvent;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewForLiveItem;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewReport;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewTitleBean;
import com.tortemex.news2.sport_live_new.entity.VoteBean;
import com.tortemex.news2.sport_live_new.entity.VoteItem;
import com.tortemex.news2.vote.VoteView;
import com.tortemex.news2.widget.NetWorkImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.net.URLEncoder;
import java.util.List;

/**
 * List adapter over SportLiveNewForLiveItem rows. The view kinds it reports drive both the layout
 * that is inflated and the holder used to bind it.
 */
public class SportLiveNewForLiveAdapter extends ListAdapter2<SportLiveNewForLiveItem> {

    /**
     * Width in pixels of the host row's picture area, where 0 means not yet known.
     * measureLayoutWidth fills it from preferences or from a layout pass, and bindHostView scales
     * picture heights from it.
     */
    private int sportLiveWidth;
    /**
     * The video wrapper tapped most recently, tagged "ancher". Its tag is reset to "" when a
     * different video wrapper is tapped, so only one view carries the tag at a time.
     */
    private View activeView = null;
    /**
     * Position of the row whose video wrapper was tapped last; -1 until the first tap.
     */
    private int activePosition = -1;
    private VideoCallback callback;
    private String liveId;
    /**
     * Becomes true once any host or vip row binds while the activity's titleBean is non-null.
     * Nothing in this class sets it back to false.
     */
    public boolean titleShown;

    /**
     * Receiver for media taps. It is optional: each call site checks callback for null first.
     */
    public interface VideoCallback {
        void onVideoClick(View view, String videoUrl, int position);
        void onAudioStart();
    }

    /**
     * liveId stays fixed for the adapter's life and is passed as the first argument of both vote
     * URL formats.
     */
    public SportLiveNewForLiveAdapter(Context context, String liveId) {
        super(context);
        this.liveId = liveId;
    }

    public void setCallback(VideoCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getItemViewType(int position) {
        final String type = getItem(position).getType();
        return getItem(position).getVote() != null ? 5
                : "recommend".equals(type) ? 0
                : "event".equals(type) ? 1
                : "report".equals(type) ? 2
                : "vip".equals(type) ? 4 : 3;
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    protected int getLayoutId(int position) {
        // The initial 0 would only survive for a kind outside 0 to 5, and getItemViewType returns
        // none.
        int id = 0;
        switch (getItemViewType(position)) {
            case 0:
                id = R.layout.sport_live_new_speak_item_left;
                break;
            case 1:
                id = R.layout.sport_live_new_event_item;
                break;
            case 2:
                id = R.layout.sport_live_new_report_item;
                break;
            case 3:
                id = R.layout.sport_live_new_normal_item;
                break;
            case 4:
                id = R.layout.sport_live_new_vip_item;
                break;
            case 5:
                id = R.layout.wrapper_layout;
                break;
        }
        return id;
    }

    @Override
    protected void bindView(final int position, View convertView) {
        final SportLiveNewForLiveItem item = getItem(position);
        switch (getItemViewType(position)) {
            case 0:
                bindChatView(item, ViewHolders.getSpeakHolder(convertView));
                break;
            case 1:
                bindEventView(item, ViewHolders.getScoreHolder(convertView));
                break;
            case 2:
                bindReportView(item, ViewHolders.getReportHolder(convertView));
                break;
            case 3:
                bindHostView(position, item, ViewHolders.getSportMediaHolder(convertView), convertView);
                break;
            case 4:
                bindVipView(position, item, ViewHolders.getVideoHolder(convertView));
                break;
            case 5:
                bindVoteView(item, ViewHolders.getVoteHolder(convertView));
                break;
        }
    }

    /**
     * Shows the vote widget for a row. It builds one VoteView per wrapper view and rebinds that
     * same view on later binds. The row's id is written into the item's VoteBean before binding,
     * so the vote bean shares the item's id.
     */
    private void bindVoteView(final SportLiveNewForLiveItem item, ViewHolders.VoteViewHolder viewHolder) {
        applyTheme(viewHolder.defaultIcon);
        viewHolder.defaultIcon.setBackgroundResource(R.drawable.vote_icon);
        // The "_night" color is chosen when AppConfig.isNightMode is true. Other rows
        // follow the same rule.
        int id = AppConfig.isNightMode ? R.color.main_red_night: R.color.vote_sp_01;
        viewHolder.leftName.setTextColor(context.getResources().getColor(id));
        viewHolder.leftName.setText("互动");
        final VoteBean voteBean = item.getVote();
        voteBean.setId(item.getId());
        VoteView.VoteCallback r = new VoteView.VoteCallback() {
            @Override
            public String getVoteUrl(final String id, final String result) {
                // uid and uname stay empty for a user who is not logged in. The nickname is
                // URL-encoded as UTF-8, and if encoding throws, uname falls back to empty.
                String uid = "";
                String uname = "";
                if(UserAccountStore.getInstance().isLoggedIn()) {
                    uid = UserAccountStore.getInstance().getString("uid");
                    String name = UserAccountStore.getInstance().getString("nickname");
                    try {
                        uname = URLEncoder.encode(name, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                        uname = "";
                    }
                }
                // Arguments are filled in this order: liveId, item id, uid, encoded nickname, then
                // the chosen result. They go into the format held in AppConfig.regionName.
                return String.format(AppConfig.regionName, liveId, item.getId(), uid, uname, result);
            }

            @Override
            public String getResultUrl(final String id, final String result) {
                // The result URL needs only liveId and the item id, which go into the format held
                // in AppConfig.adDescription.
                return String.format(AppConfig.adDescription, liveId, item.getId());
            }

            @Override
            public void onVoteResult(final VoteBean result) {
                // Copies the fresh counts into the item's own vote list by matching ids. Entries
                // with no match keep their old count, and entries found only in the result are
                // ignored. Example: if src has ids a and b and the result has a=5 and c=2, a
                // becomes 5, b is unchanged and c is dropped.
                List<VoteItem> src = item.getVote().getList();
                List<VoteItem> dt = result.getList();
                int srcSize = src.size();
                int dtSize = dt.size();
                for(int i = 0; i < srcSize; i++) {
                    for(int j = 0; j < dtSize; j++) {
                        if(src.get(i).getId().equals(dt.get(j).getId())) {
                            src.get(i).setNum(dt.get(j).getNum());
                            break;
                        }
                    }
                }
            }
        };
        // The wrapper's first child is the VoteView. When one already exists it is rebound and
        // refreshed with false instead of a second widget being added.
        if(viewHolder.voteLayout.getChildCount() == 0) {
            viewHolder.voteLayout.addView(new VoteView(context).bind(voteBean, r).build());
        } else {
            ((VoteView) viewHolder.voteLayout.getChildAt(0)).bind(voteBean, r).refresh(false);
        }
    }

    /**
     * Binds a vip row: fixed icon and label, text, an optional video thumbnail, an optional audio
     * control and the time and score line. Each optional part is hidden when its URL is empty.
     */
    private void bindVipView(int position, final SportLiveNewForLiveItem item, ViewHolders.VideoViewHolder holder) {
        applyTheme(holder.defaultIcon);
        holder.defaultIcon.setBackgroundResource(R.drawable.vip_icon);
        holder.leftName.setText("毒舌");

        String str = item.getContent();
        // Null or empty content is shown as "" so that text from a recycled row does not remain.
        if (!TextUtils.isEmpty(str)) {
            holder.content.setText(item.getContent());
        } else {
            holder.content.setText("");
        }

        str = item.getVideoUrl();
        if (!TextUtils.isEmpty(str)) {
            // The thumbnail is cleared before loading so a previous row's image does not flash. An
            // address that ImageUrlUtil rejects leaves the thumbnail with no drawable.
            holder.mediaWrapper.setVisibility(View.VISIBLE);
            ImageLoadUtil.clear(context, holder.thumbnail);
            if (ImageUrlUtil.canLoadImage(context, item.getVideoThumbnailUrl())) {
                IfengNewsApp.getNetManager().load(new ImageRequest(item.getVideoThumbnailUrl(), holder.thumbnail, Drawable.class, 258, context));
            } else {
                holder.thumbnail.setImageDrawable(null);
            }
            holder.mediaWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // Moves the "ancher" tag from the previous active view to this wrapper,
                    // records the position, then hands the tap to the callback.
                    activePosition = position;
                    if ( activeView != null ) {
                        activeView.setTag("");
                    }
                    activeView = view;
                    activeView.setTag("ancher");
                    notifyVideoPlay(view, item, position);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            holder.mediaWrapper.setVisibility(View.GONE);
        }

        str = item.getPlayUrl();
        if (!TextUtils.isEmpty(str)) {
            // The icon's state comes from the item, so a row that scrolls back into view shows
            // whether its clip is idle, loading or playing.
            holder.audioView.setVisibility(View.VISIBLE);
            holder.audioView.setPlayState(item.getState());
            holder.audioView.setSizeView(item.getAudioDurationSecs());
            holder.audioView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    toggleAudio(context, view, item);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            holder.audioView.setVisibility(View.GONE);
        }

        // Casts the context to SportLiveNewActivity. Any other context would throw
        // ClassCastException here.
        SportLiveNewTitleBean dataBean = ((SportLiveNewActivity) context).titleBean;
        if (dataBean == null) {
            holder.itemInfo.setVisibility(View.GONE);
        } else {
            titleShown = true;
            String timeScoreStr = "";
            // The minute mark is added only when the title's add-time flag is "1" and the item has
            // a non-empty time. Example: time "45" gives "45'".
            if ("1".equals(dataBean.getLiveAddTime())
                    && null != item.getTime() && !"".equals(item.getTime())) {
                timeScoreStr = item.getTime() + "'";
            }
            if ("1".equals(dataBean.getLiveAddScore())) {
                // With the score flag "1", this appends a space, the left name, the score and the
                // right name. Example: "45'" with names A and B and scores 1 and 2 gives "45'
                // A1:2B". With the time flag off, the result is " A1:2B", starting with a space.
                timeScoreStr = timeScoreStr + " " + dataBean.getLeftName() + item.getLeftscore() + ":" + item.getRightscore() + dataBean.getRightName();
            }
            if (!"".equals(timeScoreStr)) {
                holder.itemInfo.setVisibility(View.VISIBLE);
                holder.message.setText(timeScoreStr);
            } else {
                holder.itemInfo.setVisibility(View.GONE);
            }
            // Picks the vip icon variants. A match type other than the three listed leaves the
            // message's compound drawable as it was.
            if ("basketball".equals(dataBean.getMatchType())) {
                holder.message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sport_live_new_basketball_small_vip, 0, 0, 0);
            } else if ("football".equals(dataBean.getMatchType())) {
                holder.message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sport_live_new_football_small_vip, 0, 0, 0);
            } else if ("tennis".equals(dataBean.getMatchType())) {
                holder.message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sport_live_new_tennisball_small_vip, 0, 0, 0);
            }
        }
    }

    /**
     * Binds a host row. It sets up the avatar, video, audio, picture (static or gif), the row tap,
     * the content text with optional link, the quoted reply and the time and score line, each
     * hidden when its source field is empty.
     */
    private void bindHostView(int position, final SportLiveNewForLiveItem item, ViewHolders.SportMediaViewHolder viewHolder, View convertView) {
        applyTheme(viewHolder.defaultIcon);
        viewHolder.defaultIcon.setBackgroundResource(R.drawable.host_icon);
        // An empty host name leaves the label's current text in place.
        if (!TextUtils.isEmpty(item.getLivername())) {
            viewHolder.leftName.setText(item.getLivername());
        }
        String str = item.getLiverimg();
        if(!TextUtils.isEmpty(str)) {
            // When the item has an avatar address, the loaded icon is shown and the default icon
            // is hidden. ImageLoadCallback receives the default icon for the load's outcome.
            applyTheme(viewHolder.icon);
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.defaultIcon.setVisibility(View.INVISIBLE);
            IfengNewsApp.getNetManager().display(new ImageRequest(
                    item.getLiverimg(), viewHolder.icon, Drawable.class, 258, context, new ImageOptions()),
                    new ImageLoadCallback(viewHolder.defaultIcon));
        } else {
            viewHolder.icon.setVisibility(View.INVISIBLE);
            viewHolder.defaultIcon.setVisibility(View.VISIBLE);
        }
        str = item.getVideoUrl();
        if (!TextUtils.isEmpty(str)) {
            viewHolder.videoWrapper.setVisibility(View.VISIBLE);
            ImageLoadUtil.clear(context, viewHolder.thumbnail);
            if(ImageUrlUtil.canLoadImage(context, item.getVideoThumbnailUrl())) {
                IfengNewsApp.getNetManager().load(new ImageRequest(item.getVideoThumbnailUrl(), viewHolder.thumbnail, Drawable.class, 258, context));
            } else {
                viewHolder.thumbnail.setImageDrawable(null);
            }
            viewHolder.videoWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    activePosition = position;
                    if ( activeView != null ) {
                        activeView.setTag("");
                    }
                    activeView = view;
                    activeView.setTag("ancher");
                    notifyVideoPlay(view, item, position);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            viewHolder.videoWrapper.setVisibility(View.GONE);
        }
        str = item.getPlayUrl();
        if (!TextUtils.isEmpty(str)) {
            viewHolder.audioView.setVisibility(View.VISIBLE);
            viewHolder.audioView.setPlayState(item.getState());
            viewHolder.audioView.setSizeView(item.getAudioDurationSecs());
            viewHolder.audioView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    toggleAudio(context, view, item);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            viewHolder.audioView.setVisibility(View.GONE);
        }
        str = item.getPicurl();
        if (!TextUtils.isEmpty(str)) {
            viewHolder.imageWrapper.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.imageWrapper.getLayoutParams();
            // The picture gets a 10 top margin when a video wrapper sits above it, and 0
            // otherwise.
            if(!TextUtils.isEmpty(item.getVideoUrl())) {
                params.topMargin = 10;
            } else {
                params.topMargin = 0;
            }
            viewHolder.imageWrapper.setLayoutParams(params);
            // This may return before the width is known. In that case sportLiveWidth is still 0
            // and the height below comes out as 0 for this bind.
            measureLayoutWidth(viewHolder);
            int h = 0;
            float scale = item.getScale();
            // A scale of -1 means none was given, so 0.75 is used. Example: with a width of 640, a
            // scale of 0.5 gives a height of 320 and no scale gives 480.
            if(scale != -1.0f) {
                h = Math.round(scale * sportLiveWidth);
            } else {
                h = Math.round(0.75f * sportLiveWidth);
            }
            LinearLayout.LayoutParams defaultParams = (LinearLayout.LayoutParams) viewHolder.imageWrapper.getLayoutParams();
            defaultParams.height = h;
            viewHolder.imageWrapper.setLayoutParams(defaultParams);
            // The web view is cleared and tagged with the current picture address. The gif
            // download callbacks compare against this tag to check that the row still shows that
            // picture.
            viewHolder.gifWebView.clearCache(true);
            viewHolder.gifWebView.clearHistory();
            viewHolder.gifWebView.setTag(item.getPicurl());
            // Not clickable unless the lightbox tap below is attached.
            viewHolder.imageWrapper.setClickable(false);
            // 校验URL
            if ( ImageUrlUtil.canLoadImage(context, item.getPicurl()) ) {
                // Pictures not ending in ".gif" load into the NetWorkImageView. The placeholder
                // stays visible until showResource accepts the result.
                if (!item.getPicurl().endsWith(".gif") ) {
                    viewHolder.gifWebView.setVisibility(View.GONE);
                    viewHolder.normalImage.setVisibility(View.VISIBLE);
                    viewHolder.defaultImageWrapper.setVisibility(View.VISIBLE);
                    ImageUrlUtil.setPlaceholder(viewHolder.defaultImage);
                    // loadRequest records the address the stale-row check below compares
                    ((NetWorkImageView) viewHolder.normalImage).loadRequest(new ImageRequest(
                            item.getPicurl(), viewHolder.normalImage, Drawable.class, 258, context) ,
                            new ImageLoader2.DisplayCallback() {
                                @Override
                                public void showPlaceholder(ImageView view) {
                                }

                                @Override
                                public void showResource(ImageView view, Drawable drawable, Context context) {
                                    String cUrl = null;
                                    // Stale-row check: the drawable is shown only if the view's
                                    // loading address still equals this item's address. Otherwise
                                    // the placeholder is restored, which covers a recycled row now
                                    // bound to another picture.
                                    if (view instanceof NetWorkImageView) {
                                        cUrl = ((NetWorkImageView) view).getLoadingURL();
                                    }
                                    if (null != item.getPicurl() && item.getPicurl().equals(cUrl)) {
                                        viewHolder.defaultImageWrapper.setVisibility(View.GONE);
                                        view.setImageDrawable(drawable);
                                    } else {
                                        viewHolder.defaultImageWrapper.setVisibility(View.VISIBLE);
                                        ImageUrlUtil.setPlaceholder(viewHolder.defaultImage);
                                    }
                                }

                                @Override
                                public void showFailed(ImageView imageView) {
                                    // A failed load leaves the placeholder visible.
                                    viewHolder.defaultImageWrapper.setVisibility(View.VISIBLE);
                                    ImageUrlUtil.setPlaceholder(viewHolder.defaultImage);
                                }
                            });
                } else {
                    // Gifs are downloaded to a file and shown in the web view. The normal image is
                    // hidden and the placeholder shows until the download finishes.
                    viewHolder.gifWebView.setVisibility(View.VISIBLE);
                    viewHolder.normalImage.setVisibility(View.GONE);
                    viewHolder.defaultImageWrapper.setVisibility(View.VISIBLE);
                    ImageUrlUtil.setPlaceholder(viewHolder.defaultImage);
                    IfengNewsApp.getNetManager().downloadToFile(new ImageRequest(item.getPicurl(),
                            new RequestCallback<String>() {
                                @Override
                                public void onLoadFinish(ImageRequest<?, ?, String> request) {

                                }

                                @Override
                                public void onLoadSuccess(ImageRequest<?, ?, String> request) {
                                    // Acts only while the activity is not finishing and the web
                                    // view's tag still matches the downloaded address. A row
                                    // recycled to another picture therefore ignores this result.
                                    if (context instanceof Activity) {
                                        if ( (!((Activity) context).isFinishing())) {
                                            if (request.getUrl().toString().equals(viewHolder.gifWebView.getTag())) {
                                                viewHolder.defaultImageWrapper.setVisibility(View.GONE);
                                                // request.getResult() is the local file path. The
                                                // HTML stretches that file as the background of an
                                                // absolutely positioned div that fills the page.
                                                StringBuilder html = new StringBuilder();
                                                html.append("<HTML> ").append("<body style=\"background-color:d5d5d5;\">")
                                                        .append("<div style=\"background:no-repeat center top url(file:///")
                                                        .append(request.getResult())
                                                        .append(");background-size:100% 100%;")
                                                        .append("min-height:100%px;max-height:100%px; min-width:100%px; " + "max-width:100%px;")
                                                        .append("background-origin:content-box;background-clip:content-box; " + "left:0px; right:0px; top:0px;bottom:0px;position:absolute;\"> ")
                                                        .append("</div></body></HTML>");
                                                viewHolder.gifWebView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
                                                viewHolder.gifWebView.setVisibility(View.VISIBLE);

                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onLoadFail(ImageRequest<?, ?, String> request) {
                                    if (context instanceof Activity) {
                                        // Shows the placeholder again only if the row still shows
                                        // this address and the activity is not finishing.
                                        if ( (!((Activity) context).isFinishing()) && request.getUrl().toString().equals(viewHolder.gifWebView.getTag())) {
                                            viewHolder.defaultImageWrapper.setVisibility(View.VISIBLE);
                                            ImageUrlUtil.setPlaceholder(viewHolder.defaultImage);
                                        }
                                    }
                                }
                            }, String.class, 258));
                }
                // The tap that opens the lightbox is attached only when URLUtil accepts the
                // address, and it passes the picture address as "imgUrl".
                if(URLUtil.isValidUrl(item.getPicurl())) {
                    viewHolder.imageWrapper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            String url = item.getPicurl();
                            if (!TextUtils.isEmpty(url)) {
                                Intent it = new Intent(context, PopupLightbox.class);
                                it.putExtra("imgUrl", url);
                                context.startActivity(it);
                                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            } else {
                // An address rejected by ImageUrlUtil shows only the placeholder, and no lightbox
                // tap is attached.
                viewHolder.defaultImageWrapper.setVisibility(View.VISIBLE);
                ImageUrlUtil.setPlaceholder(viewHolder.defaultImage);
            }
        } else {
            viewHolder.imageWrapper.setVisibility(View.GONE);
        }

        // A tap anywhere on the row reports the row, its item and a vertical offset to the
        // fragment tagged "live".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                try {
                    int[] location = new int[2];
                    viewHolder.bottomLine.getLocationInWindow(location);
                    // offsetY is the bottom edge of the row's bottom line in window coordinates.
                    // Example: a line at window y 800 with a measured height of 2 gives 802.
                    int offsetY = location[1] + viewHolder.bottomLine.getMeasuredHeight();
                    SportLiveNewForLiveFragment fragment =
                            (SportLiveNewForLiveFragment)((SportLiveNewActivity)context).getSupportFragmentManager().findFragmentByTag("live");
                    fragment.onItemClick(convertView, item, offsetY);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        if(!TextUtils.isEmpty(item.getContent())) {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.content.setText(item.getContent());
            // A linked post is drawn without fake bold, in the link's colour, and opens its target
            // when tapped.
            if(item.getLink()!= null) {
                viewHolder.content.getPaint().setFakeBoldText(false);
                if(!TextUtils.isEmpty(item.getLink().getColor())) {
                    try {
                        // link color is given as hex RGB; force full alpha
                        viewHolder.content.setTextColor((int) Long.parseLong("ff" + item.getLink().getColor(), 16));
                    } catch (Exception e) {
                        // Fallback colour when the given text is not valid hex. Example: "1a2b3c"
                        // becomes 0xff1a2b3c, while "zz" throws and gives 0xff004276.
                        viewHolder.content.setTextColor(0xff004276);
                    }
                } else {
                    viewHolder.content.setTextColor(0xff004276);
                }
                viewHolder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // "web" links open in MallDetailActivity. Every other link type is handed to
                        // DeepLinkRouter as an Extension of that url and type.
                        if ("web".equals(item.getLink().getType())) {
                            Intent it = new Intent(context, MallDetailActivity.class);
                            it.setAction("action.com.ifeng.news2.from_app");
                            it.putExtra("URL", item.getLink().getUrl());
                            context.startActivity(it);
                        } else {
                            Extension ext = new Extension();
                            ext.setUrl(item.getLink().getUrl());
                            ext.setType(item.getLink().getType());
                            DeepLinkRouter.startExtension(context, ext);
                        }
                        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                // A post with no link is not clickable and is styled by item.getStyle(): "red"
                // uses the red colour, "big" uses fake bold, and anything else uses the plain
                // colour, each with a night variant.
                viewHolder.content.setClickable(false);
                Resources res = context.getResources();
                int colorId = R.color.sport_live_content_txt_color;
                int colorRed = R.color.sport_live_content_txt_red;
                if(AppConfig.isNightMode) {
                    colorId = R.color.sport_live_content_txt_night_color;
                    colorRed = R.color.main_red_night;
                }
                if("red".equals(item.getStyle())) {
                    viewHolder.content.getPaint().setFakeBoldText(false);
                    viewHolder.content.setTextColor(res.getColor(colorRed));
                } else if("big".equals(item.getStyle())) {
                    viewHolder.content.getPaint().setFakeBoldText(true);
                    viewHolder.content.setTextColor(res.getColor(colorId));
                } else {
                    viewHolder.content.getPaint().setFakeBoldText(false);
                    viewHolder.content.setTextColor(res.getColor(colorId));
                }
            }
        } else {
            viewHolder.content.setVisibility(View.GONE);
        }
        if(item.getChatinfo()!=null) {
            // Builds the quoted reply from any non-empty parts. Example: uname U, toname T and
            // content C give "U 回复 T:C". With only a content C, the text is ":C".
            viewHolder.replayed.setVisibility(View.VISIBLE);
            String content="";
            content = !TextUtils.isEmpty(item.getChatinfo().getUname())?item.getChatinfo().getUname():"";
            content = !TextUtils.isEmpty(item.getChatinfo().getToname())?content+" 回复 "+item.getChatinfo().getToname():content;
            content = !TextUtils.isEmpty(item.getChatinfo().getContent())?content+":"+item.getChatinfo().getContent():content;
            viewHolder.replayed.setText(content);
        } else {
            viewHolder.replayed.setVisibility(View.GONE);
        }

        // 直播时间文字信息条
        SportLiveNewTitleBean dataBean = ((SportLiveNewActivity) context).titleBean;
        // Same time and score line as the vip row, but with the regular match icons.
        if (dataBean == null) {
            viewHolder.itemInfo.setVisibility(View.GONE);
        } else {
            titleShown = true;
            String timeScoreStr = "";
            if ("1".equals(dataBean.getLiveAddTime())
                    && null != item.getTime() && !"".equals(item.getTime())) {
                timeScoreStr = item.getTime() + "'";
            }
            if ("1".equals(dataBean.getLiveAddScore())) {
                timeScoreStr = timeScoreStr + " " + dataBean.getLeftName() + item.getLeftscore() + ":" + item.getRightscore() + dataBean.getRightName();
            }
            if (!"".equals(timeScoreStr)) {
                viewHolder.itemInfo.setVisibility(View.VISIBLE);
                viewHolder.message.setText(timeScoreStr);
            } else {
                viewHolder.itemInfo.setVisibility(View.GONE);
            }
            if ("basketball".equals(dataBean.getMatchType())) {
                viewHolder.message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sport_live_new_basketball_small, 0, 0, 0);
            } else if ("football".equals(dataBean.getMatchType())) {
                viewHolder.message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sport_live_new_football_small, 0, 0, 0);
            } else if ("tennis".equals(dataBean.getMatchType())) {
                viewHolder.message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sport_live_new_tennisball_small, 0, 0, 0);
            }
        }

    }

    private void notifyVideoPlay(View view, SportLiveNewForLiveItem item, int position) {
        // Without a callback a video tap only moves the tag.
        if ( callback == null ) {
            return;
        }
        callback.onVideoClick(view, item.getVideoUrl(), position);
    }

    /**
     * Resolves the picture width once. The field is checked first, then the "sport_live_width"
     * preference. If both are 0, a one-time global layout listener measures imageWrapper and
     * stores the result in both places.
     */
    private void measureLayoutWidth(final ViewHolders.SportMediaViewHolder viewHolder) {
        if(sportLiveWidth == 0) {
            sportLiveWidth = AppPrefs.getInt(context, "sport_live_width", 0);
            if(sportLiveWidth == 0) {
                viewHolder.imageWrapper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        // Before API 16 the listener can only be removed with the older method
                        // name. Removing it here makes the measurement run once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            viewHolder.imageWrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            viewHolder.imageWrapper.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        // Later binds read this value from the field, and new adapters read it
                        // from the preference.
                        sportLiveWidth = viewHolder.imageWrapper.getMeasuredWidth();
                        AppPrefs.putInt(context, "sport_live_width", sportLiveWidth);
                    }
                });
            }
        }
    }

    /**
     * Binds a report row. All its child entries are removed and re-inflated on each bind, one for
     * each related news item.
     */
    private void bindReportView(SportLiveNewForLiveItem item, ViewHolders.ReportViewHolder viewHolder) {
        final SportLiveNewReport report = item.getSportLiveNewReport();

        viewHolder.reportIcon.setBackgroundResource(report.getIcon());
        viewHolder.reportContent.removeAllViews();
        for (int i = 0; i < report.getRelateNews().size(); i++) {
            final RelativeNew relativeNew = report.getRelateNews().get(i);
            View convert = LayoutInflater.from(context).inflate(R.layout.sport_live_new_report_item_content, null);
            TextView subTitle = (TextView) convert.findViewById(R.id.sub_title);
            ImageView imgType = (ImageView) convert.findViewById(R.id.type);
            ImageView dottedLine = (ImageView) convert.findViewById(R.id.dottedLine);
            // Types starting with "doc" hide the type image and open a sport live page by id when
            // tapped.
            if (!TextUtils.isEmpty(relativeNew.getType()) && relativeNew.getType().startsWith("doc")) {
                imgType.setVisibility(View.GONE);
                final String title = relativeNew.getTitle();
                if (relativeNew.getType().equals("doc")) {
                    subTitle.setText(title);
                } else {
                    final int img1;
                    // "doc__slide" and "doc__video" get a small inline icon after the title. Any
                    // other doc type gets none.
                    if (relativeNew.getType().equals("doc__slide")) {
                        img1 = R.drawable.sport_live_new_report_slide_small;
                    } else if (relativeNew.getType().equals("doc__video")) {
                        img1 = R.drawable.sport_live_new_report_video_small;
                    } else {
                        img1 = 0;
                    }
                    Html.ImageGetter imageGetter = new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String img) {
                            int w = DeviceUtils2.dpToPx(context, 4.0f);
                            Bitmap b = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), img1);
                            Bitmap bNew = Bitmap.createBitmap(b.getWidth() + w, b.getHeight() + w, Bitmap.Config.ARGB_8888);
                            Canvas cas = new Canvas(bNew);
                            cas.drawBitmap(b, w, 0.0f, new Paint());
                            cas.save();
                            Drawable drawable = new BitmapDrawable(context.getResources(), bNew);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            return drawable;
                        }
                    };
                    // When img1 is 0 the plain title is shown, so no image tag is parsed.
                    subTitle.setText(img1 == 0 ? title : Html.fromHtml(title + "<img src=\"" + img1 + "\"/>", imageGetter, null));

                }
                convert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        ActivityLauncher.startSportLive(context, relativeNew.getId());
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                // Other types show a slide or video image, using the night variants in night mode.
                // Any other type leaves the type image unset.
                int slideImgResId = R.drawable.sport_live_new_report_slide;
                int videoImgResId = R.drawable.sport_live_new_report_video;
                if (AppConfig.isNightMode) {
                    slideImgResId = R.drawable.sport_live_new_report_slide_night;
                    videoImgResId = R.drawable.sport_live_new_report_video_night;
                }
                if ("slide".equals(relativeNew.getType())) {
                    imgType.setBackgroundResource(slideImgResId);
                } else if ("video".equals(relativeNew.getType())) {
                    imgType.setBackgroundResource(videoImgResId);
                }
                // Setting both min and max lines fixes these titles at exactly two lines.
                subTitle.setMaxLines(2);
                subTitle.setMinLines(2);
                subTitle.setText(relativeNew.getTitle());
                convert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        Extension ext = new Extension();
                        // The related item's id is used as the extension URL, and 1280 is passed
                        // along to DeepLinkRouter.
                        ext.setUrl(relativeNew.getId());
                        ext.setType(relativeNew.getType());
                        DeepLinkRouter.startExtension(context, ext, 1280);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
            // Only the last entry hides its dotted separator, so lines appear only between
            // entries.
            if (i == report.getRelateNews().size() - 1) {
                dottedLine.setVisibility(View.GONE);
            }
            viewHolder.reportContent.addView(convert);
        }
    }

    /**
     * Binds a match event row: players, event icon, minute, team with its dividers, and score.
     */
    private void bindEventView(SportLiveNewForLiveItem item, ViewHolders.ScoreViewHolder viewHolder) {
        SportLiveEvent event = item.getEvent();
        // With no event the method returns and the view keeps whatever it showed before.
        if (event == null) {
            return;
        }
        if (!TextUtils.isEmpty(event.getPlayer1())) {
            viewHolder.player1.setText(event.getPlayer1());
        }
        if (!TextUtils.isEmpty(event.getPlayer2())) {
            viewHolder.player2.setVisibility(View.VISIBLE);
            viewHolder.player2.setText(event.getPlayer2());
        } else {
            viewHolder.player2.setVisibility(View.GONE);
        }
        applyTheme(viewHolder.typeIcon);
        viewHolder.typeIcon.setBackgroundResource(event.getInfoByType());
        // The minute always gets a trailing mark. Example: 67 shows as "67'".
        viewHolder.time.setText(event.getTime() + "" + "'");
        if (TextUtils.isEmpty(event.getTeam())) {
            // Without a team, the team label and left line are hidden and the right line loses its
            // margin. With a team, both lines sit 5 dp from the label.
            viewHolder.team.setVisibility(View.INVISIBLE);
            viewHolder.leftLine.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.rightLine.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            viewHolder.rightLine.setLayoutParams(params);
        } else {
            viewHolder.team.setVisibility(View.VISIBLE);
            viewHolder.team.setText(event.getTeam());
            viewHolder.leftLine.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.leftLine.getLayoutParams();
            params.setMargins(0, 0, DeviceUtils2.dpToPx(context, 5.0f), 0);
            viewHolder.leftLine.setLayoutParams(params);
            params = (LinearLayout.LayoutParams) viewHolder.rightLine.getLayoutParams();
            params.setMargins(DeviceUtils2.dpToPx(context, 5.0f), 0, 0, 0);
            viewHolder.rightLine.setLayoutParams(params);
        }
        // The score is set only when both sides are non-empty, for example "2:1".
        if (!TextUtils.isEmpty(item.getLeftscore()) && !TextUtils.isEmpty(item.getRightscore())) {
            viewHolder.score.setText(item.getLeftscore() + ":" + item.getRightscore());
        }
    }

    /**
     * Binds a chat row: avatar or default icon, time, a fixed label, the "name 回复 target" line and
     * the message.
     */
    private void bindChatView(SportLiveNewForLiveItem item, ViewHolders.SpeakViewHolder viewHolder) {
        // Rows without chat info show the default icon and no name or message.
        if(item.getChatinfo()!=null){
            applyTheme(viewHolder.defaultIcon);
            applyTheme(viewHolder.icon);
            viewHolder.name.setGravity(Gravity.LEFT);
            viewHolder.defaultIcon.setBackgroundResource(R.drawable.user_icon);
            String str = item.getChatinfo().getUserimg();
            if(!TextUtils.isEmpty(str)) {
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.defaultIcon.setVisibility(View.INVISIBLE);
                IfengNewsApp.getNetManager().display(new ImageRequest(
                        item.getChatinfo().getUserimg(), viewHolder.icon, Drawable.class, 258, context, new ImageOptions()),
                        new ImageLoadCallback(viewHolder.defaultIcon));
            } else {
                viewHolder.icon.setVisibility(View.INVISIBLE);
                viewHolder.defaultIcon.setVisibility(View.VISIBLE);
            }
            if(!TextUtils.isEmpty(item.getUpdateTime())){
                viewHolder.time.setText(item.getUpdateTime());
            } else {
                viewHolder.time.setText("");
            }
            viewHolder.leftName.setText("上墙");
            int id = AppConfig.isNightMode ? R.color.main_red_night: R.color.sp_live_recommend_color;
            viewHolder.leftName.setTextColor(context.getResources().getColor(id));
            String content="";
            // Example: uname U and toname T give "U 回复 T". With only uname, the line is just "U".
            content = !TextUtils.isEmpty(item.getChatinfo().getUname())?item.getChatinfo().getUname():"";
            content = !TextUtils.isEmpty(item.getChatinfo().getToname())?content+" 回复 "+item.getChatinfo().getToname():content;
            viewHolder.name.setText(content);
            viewHolder.content.setText(item.getChatinfo().getContent());
        } else {
            viewHolder.icon.setVisibility(View.INVISIBLE);
            viewHolder.defaultIcon.setVisibility(View.VISIBLE);
            viewHolder.name.setText("");
            viewHolder.content.setText("");
            viewHolder.time.setText("");
        }
    }

    private void applyTheme(ImageView iconView) {
        // Delegates to ChannelItemBinder.loadImageWithMode with this adapter's context.
        ChannelItemBinder.loadImageWithMode(context, iconView);
    }

    /**
     * Item state 0 means idle, 1 loading and 2 playing, as set by playAudio. Any non-zero state
     * stops playback, clears the sensor listener and resets the audio mode. State 0 starts
     * playback, tells the callback and registers a sensor listener.
     */
    private void toggleAudio(final Context context, final View view, final SportLiveNewForLiveItem item) {
        if ( item.getState() != 0 ) {
            ((AudioView)view).setPlayState(0);
            item.setState(0);
            AudioPlayerManager.getInstance().stop(true);
            AudioPlayerManager.getInstance().clearSensorListener();
            AudioPlayerManager.getInstance().resetAudioMode();
        } else {
            playAudio(context, view, item);
            if ( callback != null ) {
                callback.onAudioStart();
            }
            AudioPlayerManager.getInstance().setSensorListener(new AudioPlayerManager.SensorListener() {
                @Override
                public void onModeChanged(int audioStream) {
                    // When the sensor reports a mode change, the new stream mode is applied and
                    // the same item is played again on the same view.
                    AudioPlayerManager.getInstance().setAudioMode(audioStream);
                    playAudio(context, view, item);
                }
            });
        }
    }

    /**
     * Maps player events to the item's state and the AudioView icon: loading sets 1, start sets 2,
     * and stop, error and complete set 0. Keeping the state on the item lets a rebound row show
     * it.
     */
    private static void playAudio(final Context context, final View view, final SportLiveNewForLiveItem item) {
        AudioPlayerManager.getInstance().play(item, new AudioPlayerManager.PlayerListener() {
            @Override
            public void onStart() {
                ((AudioView)view).setPlayState(2);
                item.setState(2);
            }

            @Override
            public void onLoadStart() {
                ((AudioView)view).setPlayState(1);
                item.setState(1);
            }

            @Override
            public void onError() {
                ((AudioView)view).setPlayState(0);
                // An error also shows a toast, then clears the sensor listener and resets the
                // audio mode, as toggling off does.
                item.setState(0);
                PromptToast.getInstance(context).showStoreRes(R.drawable.toast_slice_wrong, R.string.audio_playing_err_title, R.string.audio_playing_err_message);
                AudioPlayerManager.getInstance().clearSensorListener();
                AudioPlayerManager.getInstance().resetAudioMode();
            }

            @Override
            public void onStop() {
                ((AudioView)view).setPlayState(0);
                item.setState(0);
            }

            @Override
            public void onComplete() {
                ((AudioView)view).setPlayState(0);
                // On completion the listener and audio mode are cleared as on error, but no toast
                // is shown.
                item.setState(0);
                AudioPlayerManager.getInstance().clearSensorListener();
                AudioPlayerManager.getInstance().resetAudioMode();
            }
        });
    }

}
