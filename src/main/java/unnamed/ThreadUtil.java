/*
 * Sleeps without throwing: an interrupt is printed and the thread's interrupt flag is set again
 * for later checks.
 */
package unnamed;

public final class ThreadUtil {

    /**
     * URL正则表达式
     */
    public static String URL_PATTERN = "\"http.+\"";

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }


}
