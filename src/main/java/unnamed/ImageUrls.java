/*
 * Rewrites image URLs so a resize service returns them at screen width. resizeUrlForScreen reads
 * the source width and height from the URL and scales the height to keep the aspect ratio. It then
 * passes both to buildResizedUrl, which prefixes the configured banner API path.
 */
package unnamed;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.webkit.URLUtil;

/**
 * @Description: 图片url相关工具类
 */
public class ImageUrls {
    public static String resizeUrlForScreen(Activity activity,String url) {
        String result = "";
        try {
            // 获取图片的长宽
            int firstIndex = url.indexOf("_");
            int lastIndex = url.lastIndexOf(".");
            String str = url.substring(firstIndex + 1, lastIndex);
            int srcW = Integer.parseInt(str.substring(0, str.indexOf("_")));
            int srcH = Integer.parseInt(str.substring(str.indexOf("_") + 1));
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            // 获取屏幕的分辨率
            int screenWidth = metrics.widthPixels;
            // 计算得出等比例高
            int taredH = Math.round(srcH * ((float) screenWidth / (float) srcW));
            result = buildResizedUrl(url, screenWidth, taredH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param url
     * @param w
     * @param h
     * @return an http url rewritten to the resize service path "/w{w}_h{h}/{host and path}";
     * other urls are returned unchanged
     */
    public static String buildResizedUrl(String url, int w, int h) {
        if (URLUtil.isHttpUrl(url)) {
            StringBuilder builder = new StringBuilder();
            builder.append(AppConfig.urlBannerApi).append("/w").append(w).append("_").append("h").append(h).append("/");
            String temp = url.substring("http://".length());
            builder.append(temp);
            return builder.toString();
        }
        return url;
    }
}
