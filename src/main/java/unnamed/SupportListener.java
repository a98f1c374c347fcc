/*
 * Receives a support action of a given type on a T item.
 */
package unnamed;

import com.tortemex.news2.sport_live_new.view.SupportBannerView;

public interface SupportListener<T>
{
    public void onSupport(SupportBannerView.SupportType type, T userItem);
}
