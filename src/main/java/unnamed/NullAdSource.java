/*
 * An AdProvider that does nothing: loadAd never calls its listener, and clicks, touches,
 * impressions and destroy are ignored, while isAvailable always returns true. dataMap is never
 * assigned here, so getAdData returns null. setAdType only records the type and returns this for
 * chaining.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.tortemex.news2.bean.thirdAd.bean.ThirdAdData;

import java.util.Map;

public final class NullAdSource implements AdProvider {
    private Map<String, ThirdAdData> dataMap;
    private int adType = 0;

    public NullAdSource setAdType(Context context, int adType) {
        this.adType = adType;
        return this;
    }

    @Override
    public void loadAd(AdListener<ThirdAdData> adListener) {

    }

    @Override
    public void handleClick(View clickView, int slicedId, int displayId, long downTimeMillis, long upTimeMillis) {
    }

    @Override
    public void recordImpression(View view) {
    }

    @Override
    public void onTouchEvent(MotionEvent motionEvent) {

    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    public void destroy() {

    }

    @Override
    public Map<String, ThirdAdData> getAdData() {
        return dataMap;
    }
}
