package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Map helpers.
 */
public class MapUtils {

    /**
     * A copy of the map whose iteration follows the natural order of the keys.
     */
    public static <K extends Comparable<? super K>, V> Map<K, V> sortByKey(Map<K, V> map) {
        Map<K, V> sorted = new LinkedHashMap<>();
        if (map != null) {
            sorted.putAll(new TreeMap<K, V>(map));
        }
        return sorted;
    }
}
