/*
 * Base class and factories for channel-list row delegates. getDelegate maps a view type to a
 * delegate, creating it once and caching it in a static SparseArray. forType wraps getDelegate and
 * hands a weakly held ChannelListener to delegates that implement CallbackAware. createDelegate
 * builds a fresh, uncached delegate from a shorter type table. bindView builds or reuses the row's
 * holder from the view tag and calls the subclass's bindItem with the Channel; subclasses read
 * their per-channel ActionListeners, args and source name from this base.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ChannelListDelegate<T extends BaseViewHolder> {

    /**
     * Static, so each delegate from getDelegate is shared by every list in the process. Instance
     * fields such as args, sourceName and the listener map are therefore shared too among lists
     * that use the same view type.
     */
    protected static SparseArray<ChannelListDelegate> delegatesByType = new SparseArray<>();

    /**
     * Set only by setArgsWithSource; setArgs leaves it as it was.
     */
    protected String sourceName;
    protected Args args;
    /**
     * Keyed by Channel through its equals and hashCode. The values are weak, so this map does not
     * keep a listener alive, and a collected listener reads back as null.
     */
    protected Map<Channel, WeakReference<ActionListener>> listenerByChannel = new LinkedHashMap<>();

    public void setArgs(Args args) {
        this.args = args;
    }

    public void setArgsWithSource(Args args, String sourceName) {
        this.args = args;
        this.sourceName = sourceName;
    }



    /**
     * Fetches the cached delegate. When it implements CallbackAware, it hands over the listener in
     * a new WeakReference on every call, replacing the one set before. A type whose delegate is
     * null returns null, since instanceof is false for null.
     */
    public static ChannelListDelegate forType(int viewType, ChannelListener channelListener) {
        ChannelListDelegate delegate = getDelegate(viewType);
        if (delegate instanceof CallbackAware) {
            ((CallbackAware) delegate).setListener(new WeakReference<ChannelListener>(channelListener));
        }
        return delegate;
    }

    /**
     * Returns a new instance on every call; it never touches the cache and never sets a listener.
     * Its table is shorter than getDelegate's, so types found only there fall to the default. For
     * example, TYPE_SINGLE_TITLE and TYPE_NEW_VIDEO_ADVERT give a ChannelListNormalProvider here,
     * while getDelegate gives a SingleTitleItem and null.
     */
    public static ChannelListDelegate createDelegate(int viewType) {
        ChannelListDelegate delegate = null;
        switch (viewType) {
            case ChannelItemBean.TYPE_NORMAL:
                delegate = new ChannelListNormalProvider();
                break;
            case ChannelItemBean.TYPE_SLIDE:
                delegate = new ChannelSlideItem();
                break;
            case ChannelItemBean.TYPE_SPORT:
                delegate = new ChannelSportItem();
                break;
            case ChannelItemBean.TYPE_VIDEO_AD:
                delegate = new VideoListAdAdapter();
                break;
            case ChannelItemBean.TYPE_MORE:
                delegate = new RecommendMoreItem();
                break;
            case ChannelItemBean.TYPE_BEAUTY:
                delegate = new BeautyItemRenderer();
                break;
            // An instance made here gets no ChannelListener, so its getListener() returns null
            // until setListener is called on it.
            case ChannelItemBean.TYPE_APP_LOAD_AD:
                delegate = new ChannelAppAdDelegate();
                break;
            case ChannelItemBean.TYPE_BIG_IMG_AD:
                delegate = new BigImgAdRenderer();
                break;
            case ChannelItemBean.TYPE_WRITER:
                delegate = new ChannelWriterAdapter();
                break;
            case ChannelItemBean.TYPE_HOT_SELL_NORMAL:
                delegate = new ChannelType9Delegate();
                break;
            case ChannelItemBean.TYPE_HOT_SELL_SLIDE:
                delegate = new ChannelType10Delegate();
                break;
            case ChannelItemBean.TYPE_HOT_SELL_BIG:
                delegate = new HotSellBigImageBinder();
                break;
            case ChannelItemBean.TYPE_VIDEO:
                delegate = new VideoItemBinder();
                break;
            case ChannelItemBean.TYPE_TIMELINE:
                delegate = new ImportantNewsDateAdapter();
                break;
            case ChannelItemBean.TYPE_HORIZONTAL_LIST_ITEM:
                delegate = new HorizontalListItem();
                break;
            case ChannelItemBean.TYPE_TOPIC:
                delegate = new TopicAdapter();
                break;
            case ChannelItemBean.TYPE_SPORT_NO_SCORE:
                delegate = new ChannelNoScoreItem();
                break;
            case ChannelItemBean.TYPE_BROADCAST:
                delegate = new BroadcastChannelDelegate();
                break;
            case ChannelItemBean.TYPE_RECOMMEND_LABEL:
                delegate = new RecommendInterestLabelProvider();
                break;
            case ChannelItemBean.TYPE_IFENG_TV:
                delegate = new TvItemHandler();
                break;
            case ChannelItemBean.TYPE_RECOMMEND_POSITION:
                delegate = new RecommendChannelPositionItem();
                break;
            case ChannelItemBean.TYPE_BROADCAST_BIG:
                delegate = new LiveBigImageRenderer();
                break;
            case ChannelItemBean.TYPE_CAROUSEL_ADV:
                delegate = new CarouselAdChannelDelegate();
                break;
            case ChannelItemBean.TYPE_FOCUS_SLIDER:
                delegate = new FocusSliderBinder();
                break;
            case ChannelItemBean.TYPE_TOPIC_BANNER_ADV:
                delegate = new TopicBannerAdapter();
                break;
            case ChannelItemBean.TYPE_SPORT_MATCHIMG:
                delegate = new SportLiveMatchImageItem();
                break;
            // TYPE_VIDEO_BIG_IMG and TYPE_VIDEO_CHANNEL_ADVERT give null, and callers must handle that.
            case ChannelItemBean.TYPE_VIDEO_BIG_IMG:
            case ChannelItemBean.TYPE_VIDEO_CHANNEL_ADVERT:
                break;
            case ChannelItemBean.TYPE_VIDEO_PLAY_IN_CURRENT_PAGE:
                delegate = new VideoPlayItemProvider();
                break;
            case ChannelItemBean.TYPE_HOT_SPOT:
                delegate = new HotspotDelegate();
                break;
            // Both large-ad types use the same class and differ only in the constructor flag.
            case ChannelItemBean.TYPE_LARGE_APP_AD:
                delegate = new SwitchLargeAppItem(false);
                break;
            case ChannelItemBean.TYPE_SWITCH_LARGE_AD:
                delegate = new SwitchLargeAppItem(true);
                break;
            case ChannelItemBean.TYPE_HOT_AGGREGATION_OTHER:
                delegate = new HotOtherAggregationProvider();
                break;
            default:
                delegate = new ChannelListNormalProvider();
                break;
        }
        return delegate;
    }

    /**
     * Checks the static cache first, so the switch runs once for each type that yields a delegate.
     * A type not listed, such as an unknown number, gets its own ChannelListNormalProvider stored
     * under that number, separate from the TYPE_NORMAL instance.
     */
    public static ChannelListDelegate getDelegate(int viewType) {
        ChannelListDelegate delegate = delegatesByType.get(viewType);

        if (delegate == null) {
            switch (viewType) {
                case ChannelItemBean.TYPE_VIDEO_ADV_NEW_LARGE:
                    delegate = new TopAdvItemProvider();
                    break;
                case ChannelItemBean.TYPE_SINGLE_TITLE:
                    delegate = new SingleTitleItem();
                    break;
                case ChannelItemBean.TYPE_NORMAL:
                    delegate = new ChannelListNormalProvider();
                    break;
                case ChannelItemBean.TYPE_SLIDE:
                    delegate = new ChannelSlideItem();
                    break;
                case ChannelItemBean.TYPE_SPORT:
                    delegate = new ChannelSportItem();
                    break;
                case ChannelItemBean.TYPE_VIDEO_AD:
                    delegate = new VideoListAdAdapter();
                    break;
                case ChannelItemBean.TYPE_MORE:
                    delegate = new RecommendMoreItem();
                    break;
                case ChannelItemBean.TYPE_BEAUTY:
                    delegate = new BeautyItemRenderer();
                    break;
                case ChannelItemBean.TYPE_APP_LOAD_AD:
                    delegate = new ChannelAppAdDelegate();
                    break;
                case ChannelItemBean.TYPE_BIG_IMG_AD:
                    delegate = new BigImgAdRenderer();
                    break;
                case ChannelItemBean.TYPE_WRITER:
                    delegate = new ChannelWriterAdapter();
                    break;
                case ChannelItemBean.TYPE_HOT_SELL_NORMAL:
                    delegate = new ChannelType9Delegate();
                    break;
                case ChannelItemBean.TYPE_HOT_SELL_SLIDE:
                    delegate = new ChannelType10Delegate();
                    break;
                case ChannelItemBean.TYPE_HOT_SELL_BIG:
                    delegate = new HotSellBigImageBinder();
                    break;
                case ChannelItemBean.TYPE_VIDEO:
                    delegate = new VideoItemBinder();
                    break;
                case ChannelItemBean.TYPE_TIMELINE:
                    delegate = new ImportantNewsDateAdapter();
                    break;
                case ChannelItemBean.TYPE_HORIZONTAL_LIST_ITEM:
                    delegate = new HorizontalListItem();
                    break;
                case ChannelItemBean.TYPE_TOPIC:
                    delegate = new TopicAdapter();
                    break;
                case ChannelItemBean.TYPE_SPORT_NO_SCORE:
                    delegate = new ChannelNoScoreItem();
                    break;
                case ChannelItemBean.TYPE_BROADCAST:
                    delegate = new BroadcastChannelDelegate();
                    break;
                case ChannelItemBean.TYPE_RECOMMEND_LABEL:
                    delegate = new RecommendInterestLabelProvider();
                    break;
                case ChannelItemBean.TYPE_IFENG_TV:
                    delegate = new TvItemHandler();
                    break;
                case ChannelItemBean.TYPE_RECOMMEND_POSITION:
                    delegate = new RecommendChannelPositionItem();
                    break;
                case ChannelItemBean.TYPE_BROADCAST_BIG:
                    delegate = new LiveBigImageRenderer();
                    break;
                case ChannelItemBean.TYPE_CAROUSEL_ADV:
                    delegate = new CarouselAdChannelDelegate();
                    break;
                case ChannelItemBean.TYPE_FOCUS_SLIDER:
                    delegate = new FocusSliderBinder();
                    break;
                case ChannelItemBean.TYPE_TOPIC_TITLE:
                    delegate = new TextModuleAdapter();
                    break;
                case ChannelItemBean.TYPE_TOPIC_BANNER_ADV:
                    delegate = new TopicBannerAdapter();
                    break;
                case ChannelItemBean.TYPE_SPORT_MATCHIMG:
                    delegate = new SportLiveMatchImageItem();
                    break;
                case ChannelItemBean.TYPE_ERROR_AD:
                    delegate = new AdvertItemBinder();
                    break;
                case ChannelItemBean.TYPE_VIDEO_PLAY_IN_CURRENT_PAGE:
                    delegate = new VideoPlayItemProvider();
                    break;
                case ChannelItemBean.TYPE_TRANSPARENT_AD:
                    delegate = new TransparentAdAdapter();
                    break;
                case ChannelItemBean.TYPE_TITLE_IMG_BACK:
                    delegate = new ChannelTitleImgAdapter();
                    break;
                case ChannelItemBean.TYPE_TITLE_IMG_RIGHT:
                    delegate = new AdvVideoRightBinder();
                    break;
                case ChannelItemBean.TYPE_COMMUNITY_NEWS:
                    delegate =new CommunityChannelItem();
                    break;
                case ChannelItemBean.TYPE_SOLE_COLUMN:
                    delegate = new PileColumnBinder();
                    break;
                case ChannelItemBean.TYPE_HOT_SPOT:
                    delegate = new HotspotDelegate();
                    break;
                // TYPE_VIDEO_BIG_IMG, TYPE_NEW_VIDEO_ADVERT and TYPE_VIDEO_CHANNEL_ADVERT give null. The null is stored as well, so each later call
                // finds no delegate, runs the switch again and returns null again.
                case ChannelItemBean.TYPE_VIDEO_BIG_IMG:
                case ChannelItemBean.TYPE_NEW_VIDEO_ADVERT:
                case ChannelItemBean.TYPE_VIDEO_CHANNEL_ADVERT:
                    break;
                case ChannelItemBean.TYPE_VIDEO_SHORT_IMG:
                    delegate = new ShortVideoItem();
                    break;
                case ChannelItemBean.TYPE_24HOURS_NEWS:
                    delegate = new TwentyFourHoursDelegate();
                    break;
                case ChannelItemBean.TYPE_LARGE_APP_AD:
                    delegate = new SwitchLargeAppItem(false);
                    break;
                case ChannelItemBean.TYPE_HOTSPOT_BIGIMG:
                    delegate = new HotspotListItem();
                    break;
                case ChannelItemBean.TYPE_SWITCH_LARGE_AD:
                    delegate = new SwitchLargeAppItem(true);
                    break;
                case ChannelItemBean.TYPE_RELATIONS_MERGE:
                    delegate = new RelationsMergeItem();
                    break;
                case ChannelItemBean.TYPE_HOT_AGGREGATION_OTHER:
                    delegate = new HotOtherAggregationProvider();
                    break;
                case ChannelItemBean.TYPE_HOT_SPOT2:
                    delegate = new HotspotItem();
                    break;
                case ChannelItemBean.TYPE_THIRD_AD:
                    delegate = new ChannelThirdAdAdapter();
                    break;
                default:
                    delegate = new ChannelListNormalProvider();
                    break;
            }
            // SparseArray.append accepts keys in any order and acts like put; it is only faster
            // when the key is larger than every key already stored.
            delegatesByType.append(viewType, delegate);
        }
        return delegate;
    }

    /**
     * Layout the caller inflates for this type. bindView expects rootView to come from it, since
     * the cached holder is built for that layout.
     */
    public abstract int getLayoutResId();

    /**
     * Builds the holder once per inflated view and caches it in the tag; later binds of the same
     * view reuse it.
     */
    public void bindView(Context context, View rootView, int position, Object data, Channel ch) {
        BaseViewHolder holder = (BaseViewHolder) rootView.getTag();
        if (holder == null) {
            holder = createViewHolder(rootView);
            rootView.setTag(holder);
        }

        // Unchecked cast: a holder made by a delegate of another class fails with a
        // ClassCastException only when the subclass's bindItem receives it.
        bindItem(context, rootView, (T) holder, position, data, ch);
    }

    public abstract void bindItem(Context context, View rootView, T holder, int position, Object data,
                                  Channel channel);

    public abstract T createViewHolder(View rootView);

    /**
     * Returns null when no listener was set for an equal channel, or when the stored one has been
     * collected.
     */
    public ActionListener getListener(Channel channel) {
        WeakReference<ActionListener> ref = listenerByChannel.get(channel);
        return ref != null ? ref.get() : null;
    }

    /**
     * A null channel or listener is ignored, so a stored listener cannot be cleared this way. A
     * later call with an equal channel replaces the earlier entry.
     */
    public void setListener(Channel channel, ActionListener listener) {
        if (channel == null || listener == null) {
            return;
        }
        listenerByChannel.put(channel, new WeakReference<ActionListener>(listener));
    }

    public interface ActionListener {

        void onAction(int channelPosition, int action, Object data);
    }
}
