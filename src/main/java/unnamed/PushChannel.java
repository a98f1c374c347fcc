package unnamed;

/**
 * One push delivery channel (a vendor's push service or the app's own): set it up, then switch
 * delivery on or off as the user's push setting says.
 */
public interface PushChannel {

    void initPush();

    void enablePush();

    void disablePush();
}
