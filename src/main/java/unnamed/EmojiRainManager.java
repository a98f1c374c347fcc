/*
 * Plays a short rain of small images falling across the current activity's window for a channel
 * whose item carries style images, and counts per channel how often it is asked. preloadImages
 * must run first for a channel: it stores the item in beanByChannelId, which startEmojiRain reads,
 * and preloads the images. startEmojiRain uses a per-channel counter to decide whether this call
 * shows the rain, submits view statistics, then takes 15 views from obtainImageView and hands each
 * to animateFall, whose end callback detaches and recycles the view. cancelAnimations stops the
 * running drops. All state is static and shared by every caller and channel.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.AdClickExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;

public class EmojiRainManager {

    /**
     * Views waiting for reuse; the end callback in animateFall adds each finished view here, and
     * obtainImageView takes from the front.
     */
    private static ArrayList<GalleryListImageView> recycledImageViews = new ArrayList<>();
    /**
     * Views currently in use; while this list is non-empty, startEmojiRain refuses to start
     * another rain.
     */
    private static ArrayList<GalleryListImageView> activeImageViews = new ArrayList<>();
    private static ArrayList<Animation> runningAnimations = new ArrayList<>();
    private static HashMap<String, ChannelItemBean> beanByChannelId = new HashMap<String, ChannelItemBean>();
    private static HashMap<String, Integer> showCountByChannelId = new HashMap<String, Integer>();
    private static HashMap<String, Integer> refreshIntervalByChannelId = new HashMap<String, Integer>();
    /**
     * A clone of the latest item's link, shared by every drop's click listener; when an item has
     * no link, it keeps the value from an earlier call.
     */
    static Extension adExtension;

    public static void startEmojiRain(final Context context, final View hintCardTip, final Channel channel) {
        final ChannelItemBean channelItemBean = beanByChannelId.get(channel.getId());
        // Only one rain at a time: any view still in activeImageViews means an earlier rain has
        // not finished, so this call only logs and leaves the show counter alone.
        if (activeImageViews.size() > 0) {
            Log.d("EmojiRainWindowManager", "Another animator is running,please try again later!");
        } else if (channel != null && hasStyleImages(channelItemBean)
                && !channelItemBean.getStyle().getImages().isEmpty()) {
            final String docId = channelItemBean.getAdId();
            final String channelId = channelItemBean.getPid();
            if (channelItemBean.getLink() != null) {
                try {
                    adExtension = channelItemBean.getLink().clone();
                } catch (CloneNotSupportedException ignored) {
                }
            }
            // The counter is kept per channel id and starts at 0; it is incremented on every call
            // that gets this far, whether or not the rain is shown.
            int showCount;
            if (!showCountByChannelId.containsKey(channel.getId())) {
                showCountByChannelId.put(channel.getId(), 0);
                showCount = 0;
            } else {
                showCount = showCountByChannelId.get(channel.getId());
            }
            int interval = -1;
            if (channelItemBean != null && channelItemBean.getStyle() != null) {
                interval = channelItemBean.getStyle().getRefreshInterval();
            }
            refreshIntervalByChannelId.put(channel.getId(), interval);
            showCountByChannelId.put(channel.getId(), ++showCount);
            // Shows every time when the interval is 0, otherwise on every (interval + 1)-th call;
            // for example, interval 2 shows on calls 3, 6 and 9.
            boolean shouldShow;
            if (interval == 0) {
                shouldShow = true;
            } else {
                shouldShow = showCount % (interval + 1) == 0;
            }
            if (shouldShow) {
                StatisticUtil.submitConditional(docId, channelId, adExtension.getPvurl(), adExtension.getAdpvurl(), null);
                int screenWidth = DeviceUtils2.getScreenWidth(context);
                int screenHeight = DeviceUtils2.getScreenHeight(context);
                Activity activity = VideoUtils.getActivity(context);
                final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                // Works out to the hint view's top plus 4 dp, that is 34 dp minus the 30 dp drop
                // height; for example, a top of 200 px on a 3x screen gives 200 - 90 + 102 = 212.
                int startY = 0 - DeviceUtils2.dpToPx(context, 30) + hintCardTip.getTop() + DeviceUtils2.dpToPx(context, 34);
                for (int i = 0; i < 15; i++) {
                    int delay = (int) (Math.random() * 2000);
                    int qw = screenWidth / 4;
                    // The start x falls in the middle half of the screen: a width of 1080 gives a
                    // quarter of 270 and a start in [270, 810).
                    int startX = (int) (Math.random() * (screenWidth - qw * 2)) + qw;
                    int endX;
                    // Drops right of centre end in [-startX/2, startX), so a start of 800 gives
                    // [-400, 800). Drops left of centre end in [0, (width - startX)/2 + width), so
                    // a start of 300 on a 1080 screen gives [0, 1470).
                    if (startX > screenWidth / 2) {
                        endX = (int) (Math.random() * 3 * startX / 2 - startX / 2);
                    } else {
                        endX = (int) (Math.random() * ((screenWidth - startX) / 2 + screenWidth));
                    }
                    final GalleryListImageView imageView = obtainImageView();
                    ArrayList<String> images = channelItemBean.getStyle().getImages();
                    // The index lies in [0, size), and the list was checked to be non-empty above.
                    int randomIndex = (int) (Math.random() * images.size());
                    String url = images.get(randomIndex);
                    imageView.setImageUrl(url);
                    // The click opens the shared adExtension, fires its async click addresses and
                    // reports the click with docId and with channelId as both position and channel
                    // statistic; the instrumentation enter and exit calls bracket the handler.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            DeepLinkRouter.startExtension(context, adExtension);
                            ChannelItemBinder.downloadUrlsInBackground(adExtension.getAsync_click());
                            AdClickExposure.newAdClickExposure()
                                    .addDocID(docId)
                                    .addPosition(channelId)
                                    .addChannelStatistic(channelId)
                                    .start();
                            NBSActionInstrumentation.onClickEventExit();
                        }


                    });
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DeviceUtils2.dpToPx(context, 30),
                            DeviceUtils2.dpToPx(context, 30));
                    // Hidden until its animation begins, so drops waiting out their random delay
                    // of up to 2000 ms are not seen stacked at the start point.
                    imageView.setVisibility(View.GONE);
                    imageView.setX(startX);
                    imageView.setY(startY);
                    decorView.addView(imageView, layoutParams);

                    animateFall(decorView, imageView, delay, startX, startY, endX, screenHeight);

                }

            }
        }
    }

    /**
     * Reuses the first recycled view when one exists, else builds one on the application context;
     * either way the view is marked active, which blocks new rains until it is recycled.
     */
    private static GalleryListImageView obtainImageView() {
        GalleryListImageView imageView;
        if (recycledImageViews.size() > 0) {
            imageView = recycledImageViews.remove(0);
            activeImageViews.add(imageView);
        } else {
            imageView = new GalleryListImageView(IfengNewsApp.getInstance());
            activeImageViews.add(imageView);
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    private static void animateFall(final ViewGroup parent, final GalleryListImageView target, int delay, int startX, int startY, int endX, int endY) {
        // Moves the view from where setX and setY placed it to endX horizontally and the screen
        // height vertically, over 3000 ms and slowing towards the end.
        ViewCompat.animate(target).translationX(endX).translationY(endY).setDuration(3000).setStartDelay(delay)
                .setInterpolator(new DecelerateInterpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        // getInterpolation runs on each animation frame, so the view turns visible
                        // as soon as frames begin.
                        target.setVisibility(View.VISIBLE);
                        return super.getInterpolation(input);
                    }
                })
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        view.setVisibility(View.VISIBLE);
                        runningAnimations.add(view.getAnimation());
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        target.setVisibility(View.GONE);
                        // Detaching first lets the view be added to a window again later; a view
                        // that still has a parent cannot be added to another.
                        parent.removeView(target);
                        // Drops the listener, which holds the caller's context and the rain's ids.
                        target.setOnClickListener(null);
                        recycledImageViews.add(target);
                        activeImageViews.remove(target);
                        // getTag gives null when the tag was never set, and String.valueOf turns
                        // that into "null", not "1". A view marked by onAnimationCancel skips the
                        // removal, leaving its entry for the clear in cancelAnimations, and has
                        // its mark reset so its next use ends normally.
                        if (!TextUtils.equals("1", String.valueOf(target.getTag(R.id.emoji_rain_cancel_kay)))) {
                            runningAnimations.remove(target.getAnimation());
                        } else {
                            target.setTag(R.id.emoji_rain_cancel_kay, "");
                        }
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        view.setTag(R.id.emoji_rain_cancel_kay, "1");
                    }
                }).start();
    }

    public static void cancelAnimations() {
        // Iterates a copy because cancelling ends the animation, and the end callback removes the
        // view from activeImageViews.
        for (GalleryListImageView imageView : new ArrayList<>(activeImageViews)) {
            ViewCompat.animate(imageView).cancel();
        }
        // Null entries are skipped, and the list is emptied afterwards whatever it held.
        for (Animation animation : runningAnimations) {
            if (animation != null) {
                animation.cancel();
            }
        }
        runningAnimations.clear();
    }


    public static void preloadImages(final Channel channel, ChannelItemBean channelItemBean, Activity activity) {
        // Stores the item even when it is null or has no images, replacing any earlier item for
        // the channel; startEmojiRain then finds nothing to show.
        beanByChannelId.put(channel.getId(), channelItemBean);
        if (hasStyleImages(channelItemBean)) {
            channelItemBean.copyAdsLink();
            for (String url : channelItemBean.getStyle().getImages()) {
                String imageUrl = url;
                // Each address is preloaded from a task posted to the activity's UI thread;
                // runOnUiThread runs it at once when the caller is already on that thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IfengNewsApp.getNetManager().preload(imageUrl);
                    }
                });
            }
        }
    }

    /**
     * Checks presence only, not emptiness; startEmojiRain adds the isEmpty test itself.
     */
    private static boolean hasStyleImages(ChannelItemBean channelItemBean) {
        return channelItemBean != null && channelItemBean.getStyle() != null && channelItemBean.getStyle().getImages() != null;
    }
}
