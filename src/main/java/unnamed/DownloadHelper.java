package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tortemex.news2.service.DownLoadAppService;

import java.util.ArrayList;

/**
 * Hands an apk download to DownLoadAppService: the file name it is saved under, whether it is
 * installed once downloaded, the ad's show type, and the urls reported when the download starts
 * and when it ends.
 */
public class DownloadHelper {

    public void download(boolean autoInstall, Context context, String url, String apkName, String showType,
                         ArrayList<String> startUrls, ArrayList<String> completeUrls) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, DownLoadAppService.class);
        intent.putExtra("apkName", apkName);
        intent.putExtra("downloadUrl", url);
        intent.putExtra("autoInstall", autoInstall);
        if (startUrls != null) {
            intent.putStringArrayListExtra("async_download", startUrls);
        }
        if (completeUrls != null) {
            intent.putStringArrayListExtra("dowmloadcompleteUrl", completeUrls);
        }
        if (showType != null) {
            intent.putExtra("showType", showType);
        }
        context.startService(intent);
    }
}
