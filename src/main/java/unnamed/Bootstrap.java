package unnamed;

/**
 * Starts what the main screen may start only once its permissions are granted: made right after
 * the grant, it starts locating the device (the location client delivers nothing by itself).
 */
public class Bootstrap {

    public Bootstrap() {
        LocationHelper.getInstance().startLocation();
    }
}
