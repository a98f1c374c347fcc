// Stand-in for the device-risk SDK whose token the program sends as "nextdata": it gathers nothing, so the token is always empty.
package unnamed;

public class NextDataProvider {

    public static String getNextData() {
        return "";
    }
}
