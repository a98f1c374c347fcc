/*
 * Appends an adids query parameter unless the URL already mentions adids anywhere.
 */
package unnamed;

public class AdUrlUtils {

    public static String appendAdIds(String originalUrl, String adIds) {
        if (!originalUrl.contains("adids")) {
            // Chooses the separator by whether a query already exists, e.g. "a?x=1" with "7" gives
            // "a?x=1&adids=7", and "a" gives "a?adids=7".
            return originalUrl + (originalUrl.contains("?") ? "&" : "?") + "adids=" + adIds;
        }
        return originalUrl;
    }
}
