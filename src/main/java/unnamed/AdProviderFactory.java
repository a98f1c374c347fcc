/*
 * Maps a channel name to a configured AdProvider. An unknown or null channel returns null, and so
 * does a "tuia" show id that is not an integer.
 */
package unnamed;

import android.content.Context;

public class AdProviderFactory {

    public static AdProvider createProvider(Context context, String channel, String showId) {
        AdProvider adProvider = null;
        if ("sougou".equals(channel)) {
            adProvider = new SogouAdSource().init(context, showId);
        } else if ("tuia".equals(channel)) {
            try {
                // The show id must parse as an integer; a parse failure is swallowed, so the
                // method returns null instead of throwing.
                adProvider = new NullAdSource().setAdType(context, Integer.valueOf(showId));
            } catch (Exception e) {
            }
        } else if ("baidu".equals(channel)) {
            adProvider = new BaiduAdProvider().setup(context, showId);
        } else if ("360".equals(channel)) {
            adProvider = new QihooAdProvider().setShowId(showId);
        }
        return adProvider;
    }
}
