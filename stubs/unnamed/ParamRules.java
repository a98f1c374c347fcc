// Stand-in for the Telesign verification SDK's per-parameter length rules (its class name was lost): no parameter is length-limited.
package unnamed;

public class ParamRules {

    public static boolean isLengthLimited(String key) {
        return false;
    }

    public static int getLengthLimit(String key) {
        return Integer.MAX_VALUE;
    }
}
