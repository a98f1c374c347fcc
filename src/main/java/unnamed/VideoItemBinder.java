/*
 * Binds plain video rows from the channel_list_new_video layout into a VideoChannelHolder. It runs
 * ChannelItemBinder helpers in a fixed order: default click-open on the text, thumbnail,
 * click-open with the comment text, video text, then the delete button. The delete button receives
 * the channel listener and the ChannelListener from the weak reference stored by setListener.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;

import java.lang.ref.WeakReference;

public class VideoItemBinder extends ChannelListDelegate implements
        CallbackAware {

    private WeakReference<ChannelListener> callbackRef;

    @Override
    public void bindItem(Context context, View contentView, BaseViewHolder holder,
                     int position, Object data, Channel channel) {
        bindHolder(context, contentView, (VideoChannelHolder) holder, position,
                data, channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View contentView) {

        return newHolder(contentView);
    }

    @Override
    public int getLayoutResId() {

        return R.layout.channel_list_new_video;
    }

    public VideoChannelHolder newHolder(View contentView) {

        return new VideoChannelHolder(contentView);
    }

    public void bindHolder(Context context, View contentView, VideoChannelHolder holder,
                           int position, Object data, Channel channel) {

        ChannelItemBinder.bindClickOpenItemDefault(context, data, holder.videoText, channel, contentView, position);

        ChannelItemBinder.bindVideoThumbnail(data, context, holder);

        // Runs after the default click binding on the same videoText view, so whatever this call
        // sets on that view is applied last.
        ChannelItemBinder.bindClickOpenItem(context, data, holder.videoText, channel, contentView, position, holder.commentText);

        ChannelItemBinder.bindVideoText(data, context, holder);

        ChannelItemBinder.bindDeleteButton(
                getListener(channel),
                contentView, data, context, position, channel, getCallback());
    }

    /**
     * Returns null when setListener was never called or the listener has already been collected,
     * so bindDeleteButton can receive null.
     */
    public ChannelListener getCallback() {

        return null == callbackRef ? null : callbackRef.get();
    }

    @Override
    public void setListener(WeakReference<ChannelListener> callback) {

        this.callbackRef = callback;
    }
}
