package unnamed;

/**
 * The start time the Olympic channel's list gave last (0 until one came).
 */
public class OlympicConfig {

    public static int startTime = 0;
}
