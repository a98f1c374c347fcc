package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.tortemex.news2.channel.entity.Extension;

/**
 * Takes the ad links that do not open a page of the app: a deep link into an installed app, and
 * an apk to download (handed to DownloadHelper, which reports the ad's download-start urls).
 * handle answers whether it took the link.
 */
public class LinkHandler {

    /**
     * An app download: an http(s) address of an .apk file.
     */
    public static boolean isDownloadLink(Extension extension) {
        if (extension == null) {
            return false;
        }
        String url = extension.getAppdownload();
        return (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) && url.endsWith(".apk");
    }

    public boolean handle(Context context, Extension extension) {
        if (context == null || extension == null) {
            return false;
        }
        String deepLink = extension.getDplUrl();
        if (!TextUtils.isEmpty(deepLink)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (DeviceInfo.isIntentAvailable(intent)) {
                context.startActivity(intent);
                return true;
            }
        }
        if (isDownloadLink(extension)) {
            new DownloadHelper().download(true, context, extension.getAppdownload(), extension.getAppname(), null,
                    extension.getAsync_click(), null);
            return true;
        }
        return false;
    }
}
