package unnamed;

import android.text.TextUtils;

/**
 * Search result titles: the server marks the keyword with &lt;em&gt; tags; formatTitle turns them
 * into red font tags, which the list shows through Html.fromHtml.
 */
public class TitleUtil {

    public static String formatTitle(String title) {
        if (!TextUtils.isEmpty(title) && title.contains("<em>") && title.contains("</em>")) {
            return title.replace("<em>", "<font color=red>").replace("</em>", "</font>");
        }
        return title;
    }
}
