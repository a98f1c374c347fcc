package unnamed;

import java.util.Map;

public interface AdListener<T> {

    /**
     * @param resultCode result describe
     * @param adData     data of ad
     */
    void onResult(String resultCode, Map<String, T> adData);
}
