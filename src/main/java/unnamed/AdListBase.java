package unnamed;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ads mixed into a list of items (the focus slides, the feed): each ad material becomes an item of
 * the list's own kind and goes in at the index its conditions name. Ads put in earlier are taken
 * out first, so a new answer replaces them.
 */
public abstract class AdListBase<T> {

    public interface Listener {
        /**
         * changed is true when the list was changed by the ads.
         */
        void onFocusAdsChanged(boolean changed);
    }

    protected List<PlutusBean> adBeans;
    protected Channel channel;
    protected Listener listener;

    public void setAdBeans(List<PlutusBean> adBeans) {
        this.adBeans = adBeans;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void insertAds(List<T> items) {
        if (items == null) {
            notifyChanged(false);
            return;
        }
        boolean changed = removeAds(items);
        if (adBeans != null) {
            for (PlutusBean bean : adBeans) {
                if (bean == null || bean.getAdMaterials() == null) {
                    continue;
                }
                for (AdMaterial material : bean.getAdMaterials()) {
                    if (material == null || material.getAdAction() == null) {
                        continue;
                    }
                    T item = toConsumableItem(material);
                    if (item == null) {
                        continue;
                    }
                    int index = material.getAdConditions() != null ? material.getAdConditions().getIndex() : 0;
                    // Indexes count from 1; an index past the end puts the ad last.
                    int position = index > 0 ? Math.min(index - 1, items.size()) : items.size();
                    items.add(position, item);
                    changed = true;
                }
            }
        }
        notifyChanged(changed);
    }

    private boolean removeAds(List<T> items) {
        boolean removed = false;
        for (Iterator<T> it = new ArrayList<T>(items).iterator(); it.hasNext(); ) {
            T item = it.next();
            if (isAdInvalid(item)) {
                items.remove(item);
                removed = true;
            }
        }
        return removed;
    }

    private void notifyChanged(boolean changed) {
        if (listener != null) {
            listener.onFocusAdsChanged(changed);
        }
    }

    /**
     * The list item that shows this ad material.
     */
    protected abstract T toConsumableItem(AdMaterial material);

    /**
     * True for an item put in as an ad, which a new answer replaces.
     */
    public abstract boolean isAdInvalid(T item);
}
