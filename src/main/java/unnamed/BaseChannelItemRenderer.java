/*
 * Abstract base for renderers that bind a channel list item into a view holder of type T through
 * bindItem. Callers inject the context at construction and the arguments, holder callback, media
 * listener and click listener through setters before binding. The presenter and the per-channel
 * action listeners are held only through weak references, so either lookup can return null after
 * the referent has been collected.
 */
package unnamed;

import android.content.Context;

import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.widget.BaseMediaController;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseChannelItemRenderer<T extends BaseViewHolder> implements PresenterAware {

	protected static final String TAG = BaseChannelItemRenderer.class.getSimpleName();
	
	protected Context context;
	protected VideoPlayerView.PlayerCallback clickListener;
	protected BaseMediaController.OnVideoControllerListener mediaListener;
	protected WeakReference<ChannelListener> presenterRef;
	/**
	 * Insertion-ordered map with weak values: getChannelCache can return null for a channel that
	 * was put earlier once its listener is no longer referenced elsewhere.
	 */
	protected Map<Channel, WeakReference<ChannelListDelegate.ActionListener>> channelCache = new LinkedHashMap<Channel, WeakReference<ChannelListDelegate.ActionListener>>();

	protected Args args;
	protected ViewHolderListener callback;

	public BaseChannelItemRenderer(Context context) {
		this.context = context;
	}

	public void setArgs(Args args) {
		this.args = args;
	}

	public void setCallback(ViewHolderListener callback) {
		this.callback = callback;
	}

	public void setMediaListener(BaseMediaController.OnVideoControllerListener listener) {
		this.mediaListener = listener;
	}

	public void setClickListener(VideoPlayerView.PlayerCallback clickListener) {
		this.clickListener = clickListener;
	}

	public ChannelListener getPresenter() {
		// Returns null both when no reference was ever set and when the presenter has been
		// collected.
		return presenterRef == null ? null : presenterRef.get();
	}

	@Override
	public void setPresenterRef(WeakReference<ChannelListener> presenterRef) {
		this.presenterRef = presenterRef;
	}

	public ChannelListDelegate.ActionListener getChannelCache(Channel channel) {
		ChannelListDelegate.ActionListener res = null;
		WeakReference<ChannelListDelegate.ActionListener> valueRef = channelCache.get(channel);
		if (valueRef != null) {
			res = valueRef.get();
		}
		return res;
	}

	public void putChannelCache(Channel channel, ChannelListDelegate.ActionListener channelRef) {
		// A null channel or listener is ignored, leaving any earlier entry for that channel in
		// place.
		if (channel != null && channelRef != null) {
			channelCache.put(channel, new WeakReference<ChannelListDelegate.ActionListener>(channelRef));
		}
	}

	public abstract void bindItem(T t, int position, ChannelItemBean data, Channel channel);

}
