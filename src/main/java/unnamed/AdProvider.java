package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.tortemex.news2.bean.thirdAd.bean.ThirdAdData;

import java.util.Map;

public interface AdProvider {

    /**
     * record an impression of the ad view
     */
    void recordImpression(View view);

    /**
     * handle a click on the ad view
     */
    void handleClick(View view, int x, int y, long eventTimeStart, long eventTimeEnd);

    /**
     * load ad and return to outside through {@link AdListener}
     * AdListener return an Map<String,ThirdAdData>
     */
    void loadAd(final AdListener<ThirdAdData> listener);

    /**
     *
     * @return whether ad is available
     */
    boolean isAvailable(Context context);

    void onTouchEvent(MotionEvent event);

    //release resource
    void destroy();

    Map<String, ThirdAdData> getAdData();
}
