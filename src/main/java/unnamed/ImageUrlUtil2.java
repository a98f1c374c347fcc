package unnamed;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 图片链接的一些辅助類
 *
 **/
public class ImageUrlUtil2 {

    private static final Pattern sizePattern = Pattern.compile("w[0-9]+_h[0-9]+");

    /**
     * 判断是否为GIF图片
     */
    public static boolean isGif(String url) {
        return !TextUtils.isEmpty(url) && (url.endsWith(".gif") || url.endsWith(".GIF"));
    }

    /**
     * 重新设定图片链接的大小
     */
    public static String resizeUrl(String url, int width, int height) {
        // An empty url or a non-positive size returns the url unchanged.
        if (!TextUtils.isEmpty(url) && width > 0 && height > 0) {
            if (url.startsWith("http://d.pics.example/")) {
                try {
                    // Splits with a limit of 2, so only the first wNNN_hNNN token is replaced. For
                    // example, ".../w100_h80/a.jpg" resized to 200x150 becomes
                    // ".../w200_h150/a.jpg".
                    String[] arr = sizePattern.split(url, 2);
                    if (arr != null && arr.length > 0) {
                        StringBuilder sb = new StringBuilder(arr[0]).append("w").append(String.valueOf(width)).append("_h").append(String.valueOf(height));
                        for (int i=1; i<arr.length; i++) {
                            sb.append(arr[i]);
                        }
                        url = sb.toString();
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            } else {
                url = ImageUrls.buildResizedUrl(url, width, height);
            }
        }
        return url;
    }

    /**
     * 修复图片链接的Host
     */
    public static String normalizeHost(String url) {
        String newUrl = null;
        // GIF links are never rewritten.
        if (!TextUtils.isEmpty(url) && !(url.endsWith(".gif") || url.endsWith(".GIF"))) {
            if (url.startsWith("http://d.pics.example/")) {
                // Joins the quality and the remaining path with "_".
                newUrl = "http://d.pics.example/" + AppConfig.imageQuality + "_" + url.substring("http://d.pics.example/".length());
            }else if(url.matches("http://y[0-3]*\\.pics.example/.*")){
                newUrl = "http://d.pics.example/" + AppConfig.imageQuality + "/" + url.substring("http://".length());
            }
        }
        // If no rule matched, the input url is returned.
        return !TextUtils.isEmpty(newUrl) ? newUrl : url;
    }
    /**
     * 图片链接，缩略图，70x70
     */
    public static String thumbnailUrl(String url) {
        String newUrl = null;
        // Only y-host links get the 70x70 thumbnail.
        if (!TextUtils.isEmpty(url) && url.matches("http://y[0-3]*\\.pics.example/.*")) {
            newUrl = ImageUrls.buildResizedUrl(url, 70,70);
        }
        return !TextUtils.isEmpty(newUrl) ? newUrl : url;
    }
}
