package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the ad service to preload its ads ahead of the channel lists (the "preLoad" task of
 * AdTask); nobody waits for the answer.
 */
public class AdPreloader {

    public static void preload() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("select", "preLoad");
        AdvertManager.request(params, null);
    }
}
