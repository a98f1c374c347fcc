/*
 * Treats a null list the same as an empty one, in a single check.
 */
package unnamed;

import java.util.List;

public class ListUtil {

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
