package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base for channel list row delegates. getDelegate and forType return cached instances shared by
 * all lists, while createDelegate returns a new instance on every call.
 */
public abstract class ChannelListDelegate<T extends BaseViewHolder> {

    protected static SparseArray<ChannelListDelegate> delegatesByType = new SparseArray<>();

    protected String sourceName;
    protected Args args;
    /**
     * Keyed by Channel equality. Entries are never removed, and a listener that has been collected
     * just reads as null.
     */
    protected Map<Channel, WeakReference<ActionListener>> listenerByChannel = new LinkedHashMap<>();

    /**
     * Leaves sourceName as it was.
     */
    public void setArgs(Args args) {
        this.args = args;
    }

    public void setArgsWithSource(Args args, String sourceName) {
        this.args = args;
        this.sourceName = sourceName;
    }



    /**
     * The instance is shared, so each call replaces the listener for every list that uses this
     * type, and the last caller wins. Returns null for types that map to no delegate.
     */
    public static ChannelListDelegate forType(int viewType, ChannelListener channelListener) {
        ChannelListDelegate delegate = getDelegate(viewType);
        if (delegate instanceof CallbackAware) {
            ((CallbackAware) delegate).setListener(new WeakReference<ChannelListener>(channelListener));
        }
        return delegate;
    }

    /**
     * Always builds a new, uncached instance and sets no listener. Types not listed here,
     * including 25, 30, 31, 33 to 39 and others that getDelegate maps, get
     * ChannelListNormalProvider.
     */
    public static ChannelListDelegate createDelegate(int viewType) {
        ChannelListDelegate delegate = null;
        switch (viewType) {
            case 0:
                delegate = new ChannelListNormalProvider();
                break;
            case 1:
                delegate = new ChannelSlideItem();
                break;
            case 2:
                delegate = new ChannelSportItem();
                break;
            case 3:
                delegate = new VideoListAdAdapter();
                break;
            case 4:
                delegate = new RecommendMoreItem();
                break;
            case 5:
                delegate = new BeautyItemRenderer();
                break;
            case 6:
                delegate = new ChannelAppAdDelegate();
                break;
            case 7:
                delegate = new BigImgAdRenderer();
                break;
            case 8:
                delegate = new ChannelWriterAdapter();
                break;
            case 9:
                delegate = new ChannelType9Delegate();
                break;
            case 10:
                delegate = new ChannelType10Delegate();
                break;
            case 11:
                delegate = new HotSellBigImageBinder();
                break;
            case 12:
                delegate = new VideoItemBinder();
                break;
            case 13:
                delegate = new ImportantNewsDateAdapter();
                break;
            case 14:
                delegate = new HorizontalListItem();
                break;
            case 15:
                delegate = new TopicAdapter();
                break;
            case 16:
                delegate = new ChannelNoScoreItem();
                break;
            case 17:
                delegate = new BroadcastChannelDelegate();
                break;
            case 18:
                delegate = new RecommendInterestLabelProvider();
                break;
            case 19:
                delegate = new TvItemHandler();
                break;
            case 20:
                delegate = new RecommendChannelPositionItem();
                break;
            case 22:
                delegate = new LiveBigImageRenderer();
                break;
            case 23:
                delegate = new CarouselAdChannelDelegate();
                break;
            case 24:
                delegate = new FocusSliderBinder();
                break;
            case 26:
                delegate = new TopicBannerAdapter();
                break;
            case 28:
                delegate = new SportLiveMatchImageItem();
                break;
            // Types 29 and 41 give null, and callers must handle that.
            case 29:
            case 41:
                break;
            case 32:
                delegate = new VideoPlayItemProvider();
                break;
            case 40:
                delegate = new HotspotDelegate();
                break;
            case 44:
                delegate = new SwitchLargeAppItem(false);
                break;
            case 46:
                delegate = new SwitchLargeAppItem(true);
                break;
            case 48:
                delegate = new HotOtherAggregationProvider();
                break;
            default:
                delegate = new ChannelListNormalProvider();
                break;
        }
        return delegate;
    }

    /**
     * Builds the delegate on the first request for a type and caches it.
     */
    public static ChannelListDelegate getDelegate(int viewType) {
        ChannelListDelegate delegate = delegatesByType.get(viewType);

        if (delegate == null) {
            switch (viewType) {
                case 35:
                    delegate = new TopAdvItemProvider();
                    break;
                case 34:
                    delegate = new SingleTitleItem();
                    break;
                case 0:
                    delegate = new ChannelListNormalProvider();
                    break;
                case 1:
                    delegate = new ChannelSlideItem();
                    break;
                case 2:
                    delegate = new ChannelSportItem();
                    break;
                case 3:
                    delegate = new VideoListAdAdapter();
                    break;
                case 4:
                    delegate = new RecommendMoreItem();
                    break;
                case 5:
                    delegate = new BeautyItemRenderer();
                    break;
                case 6:
                    delegate = new ChannelAppAdDelegate();
                    break;
                case 7:
                    delegate = new BigImgAdRenderer();
                    break;
                case 8:
                    delegate = new ChannelWriterAdapter();
                    break;
                case 9:
                    delegate = new ChannelType9Delegate();
                    break;
                case 10:
                    delegate = new ChannelType10Delegate();
                    break;
                case 11:
                    delegate = new HotSellBigImageBinder();
                    break;
                case 12:
                    delegate = new VideoItemBinder();
                    break;
                case 13:
                    delegate = new ImportantNewsDateAdapter();
                    break;
                case 14:
                    delegate = new HorizontalListItem();
                    break;
                case 15:
                    delegate = new TopicAdapter();
                    break;
                case 16:
                    delegate = new ChannelNoScoreItem();
                    break;
                case 17:
                    delegate = new BroadcastChannelDelegate();
                    break;
                case 18:
                    delegate = new RecommendInterestLabelProvider();
                    break;
                case 19:
                    delegate = new TvItemHandler();
                    break;
                case 20:
                    delegate = new RecommendChannelPositionItem();
                    break;
                case 22:
                    delegate = new LiveBigImageRenderer();
                    break;
                case 23:
                    delegate = new CarouselAdChannelDelegate();
                    break;
                case 24:
                    delegate = new FocusSliderBinder();
                    break;
                case 25:
                    delegate = new TextModuleAdapter();
                    break;
                case 26:
                    delegate = new TopicBannerAdapter();
                    break;
                case 28:
                    delegate = new SportLiveMatchImageItem();
                    break;
                case 30:
                    delegate = new AdvertItemBinder();
                    break;
                case 32:
                    delegate = new VideoPlayItemProvider();
                    break;
                case 33:
                    delegate = new TransparentAdAdapter();
                    break;
                case 36:
                    delegate = new ChannelTitleImgAdapter();
                    break;
                case 37:
                    delegate = new AdvVideoRightBinder();
                    break;
                case 38:
                    delegate =new CommunityChannelItem();
                    break;
                case 39:
                    delegate = new PileColumnBinder();
                    break;
                case 40:
                    delegate = new HotspotDelegate();
                    break;
                // Types 29, 31 and 41 give null. The null is stored as well, so each later call
                // finds no delegate, runs the switch again and returns null again.
                case 29:
                case 31:
                case 41:
                    break;
                case 42:
                    delegate = new ShortVideoItem();
                    break;
                case 43:
                    delegate = new TwentyFourHoursDelegate();
                    break;
                case 44:
                    delegate = new SwitchLargeAppItem(false);
                    break;
                case 45:
                    delegate = new HotspotListItem();
                    break;
                case 46:
                    delegate = new SwitchLargeAppItem(true);
                    break;
                case 47:
                    delegate = new RelationsMergeItem();
                    break;
                case 48:
                    delegate = new HotOtherAggregationProvider();
                    break;
                case 49:
                    delegate = new HotspotItem();
                    break;
                case 50:
                    delegate = new ChannelThirdAdAdapter();
                    break;
                // Unknown types fall back to the normal provider, cached under their own key.
                default:
                    delegate = new ChannelListNormalProvider();
                    break;
            }
            delegatesByType.append(viewType, delegate);
        }
        return delegate;
    }

    public abstract int getLayoutResId();

    public void bindView(Context context, View rootView, int position, Object data, Channel ch) {
        // The view's tag must hold a holder made by this delegate's createViewHolder, or the cast
        // in bindItem fails.
        BaseViewHolder holder = (BaseViewHolder) rootView.getTag();
        if (holder == null) {
            holder = createViewHolder(rootView);
            rootView.setTag(holder);
        }

        bindItem(context, rootView, (T) holder, position, data, ch);
    }

    public abstract void bindItem(Context context, View rootView, T holder, int position, Object data,
                                  Channel channel);

    public abstract T createViewHolder(View rootView);

    /**
     * Null if no listener was registered for this channel or if it has been collected.
     */
    public ActionListener getListener(Channel channel) {
        WeakReference<ActionListener> ref = listenerByChannel.get(channel);
        return ref != null ? ref.get() : null;
    }

    public void setListener(Channel channel, ActionListener listener) {
        // A null channel or listener is ignored, so a registration cannot be cleared this way and
        // an existing entry stays.
        if (channel == null || listener == null) {
            return;
        }
        listenerByChannel.put(channel, new WeakReference<ActionListener>(listener));
    }

    public interface ActionListener {

        void onAction(int channelPosition, int action, Object data);
    }
}
