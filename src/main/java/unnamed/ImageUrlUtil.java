package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.util.PhotoModeUtil;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Whether an image may be shown and where its cached copy lies, and putting images into the
 * article page.
 * 图片链接的一些辅助類
 */
public class ImageUrlUtil {

    private static File cacheFile(String url) {
        DiskCache storage = IfengNewsApp.getStorageManager();
        return storage == null || TextUtils.isEmpty(url) ? null : storage.getCacheFile(url);
    }

    /**
     * Whether a copy of the image at url is in the app's file cache.
     */
    public static boolean isCached(String url) {
        File file = cacheFile(url);
        return file != null && file.exists() && file.length() > 0;
    }

    /**
     * Whether the image may be loaded: images are shown in the current photo mode, or the image
     * is cached already.
     */
    public static boolean canLoadImage(Context context, String url) {
        return PhotoModeUtil.getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN || isCached(url);
    }

    public static String getCachedFilePath(String url) {
        return isCached(url) ? cacheFile(url).getAbsolutePath() : null;
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static Drawable loadDrawable(Context context, String url) {
        String path = getCachedFilePath(url);
        return path == null ? null : Drawable.createFromPath(path);
    }

    public static void setPlaceholder(ImageView view) {
        if (view != null) {
            view.setImageResource(R.drawable.list_normal_video_default_drawable);
        }
    }

    /**
     * The id of an article must be given before its images are put into the page.
     */
    public static void checkDocumentId(String documentId) {
        if (TextUtils.isEmpty(documentId)) {
            throw new IllegalArgumentException("article without document id");
        }
    }

    /**
     * Shows the file at localPath in the page's image element imageId.
     */
    public static void showImage(WebView webView, String imageId, String localPath, boolean useCache) {
        if (webView == null || TextUtils.isEmpty(imageId) || TextUtils.isEmpty(localPath)) {
            return;
        }
        String src = (localPath.startsWith("/") ? "file://" : "") + localPath;
        runOnElement(webView, imageId, "e.src='" + escape(src) + "';" + (useCache ? "" : "e.setAttribute('data-cached','0');"));
    }

    /**
     * Leaves the element imageId showing its placeholder, remembering the image address and how it
     * is to be loaded when tapped.
     */
    public static void showPlaceholder(WebView webView, String imageId, String url, boolean clickable, String loadMode) {
        if (webView == null || TextUtils.isEmpty(imageId)) {
            return;
        }
        runOnElement(webView, imageId, "e.setAttribute('data-src','" + escape(url) + "');"
                + "e.setAttribute('data-loadmode','" + escape(loadMode) + "');"
                + "e.setAttribute('data-clickable','" + clickable + "');");
    }

    /**
     * Shows the file at localPath in the element imgId of the article articleId; with reset the
     * element's earlier image is dropped first.
     */
    public static void showArticleImage(WebView webView, String imgId, String localPath, boolean reset, String articleId) {
        if (webView == null || TextUtils.isEmpty(imgId)) {
            return;
        }
        String src = localPath == null ? "" : (localPath.startsWith("/") ? "file://" : "") + localPath;
        runOnElement(webView, imgId, (reset ? "e.removeAttribute('src');" : "")
                + "e.setAttribute('data-article','" + escape(articleId) + "');"
                + (src.isEmpty() ? "" : "e.src='" + escape(src) + "';"));
    }

    private static void runOnElement(WebView webView, String id, String body) {
        webView.loadUrl("javascript:(function(){var e=document.getElementById('" + escape(id) + "');if(e){" + body + "}})()");
    }

    private static String escape(String value) {
        return value == null ? "" : value.replace("\\", "\\\\").replace("'", "\\'");
    }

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
