/*
 * Base for fresh-news row delegates. createDelegate returns a new, uncached delegate on every
 * call: a WeMediaArticleAdapter for type 2 and a FreshNewsItemAdapter for any other type. Args set
 * on one delegate therefore never reach another. bindView reuses the holder kept in the row's tag
 * and passes the extra type value through to bindItem.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;

public abstract class FreshlItemDelegate<T extends BaseViewHolder> {

    protected Args args;

    public void setArgs(Args args) {
        this.args = args;
    }

    public static FreshlItemDelegate createDelegate(int viewType) {
        FreshlItemDelegate delegate = null;
        switch (viewType) {
            case 1:
                delegate = new FreshNewsItemAdapter();
                break;
            case 2:
                delegate = new WeMediaArticleAdapter();
                break;
            default:
                delegate = new FreshNewsItemAdapter();
                break;
        }
        return delegate;
    }

    public abstract int getLayoutResId();

    public void bindView(Context context, View rootView, int position, Object data, int type, Channel ch) {
        BaseViewHolder holder = (BaseViewHolder) rootView.getTag();
        if (holder == null) {
            holder = createViewHolder(rootView);
            rootView.setTag(holder);
        }

        bindItem(context, rootView, (T) holder, position, data, type, ch);
    }

    protected abstract void bindItem(Context context, View rootView, T holder, int position,
            Object data, int type, Channel ch);

    public abstract T createViewHolder(View rootView);

    /**
     * Example: "news" becomes "freshl_news". A null or empty id comes back unchanged, without the
     * prefix.
     */
    public static String addFreshlPrefix(String channelId) {
        String result = channelId;
        if (!TextUtils.isEmpty(channelId)) {
            result = "freshl_" + channelId;
        }
        return result;
    }
}
