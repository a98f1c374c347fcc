package unnamed;

/**
 * Whether the house channel's city was switched since the channel last loaded.
 */
public class HouseConfig {

    private static volatile boolean cityChanged = false;

    public static void setCityChanged(boolean changed) {
        cityChanged = changed;
    }
}
