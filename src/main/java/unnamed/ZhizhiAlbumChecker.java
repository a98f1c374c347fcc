package unnamed;

import android.text.TextUtils;

/**
 * Class that helps tell whether a specific channel is in Zhizhi.
 */

public class ZhizhiAlbumChecker {

    public static boolean isZhizhiAlbum(String channelId) {

        // Null or empty ids give false. Otherwise only the exact id "zhizhiAlbum" matches.
        return ((!TextUtils.isEmpty(channelId) && "zhizhiAlbum".equals(channelId)));
    }
}
