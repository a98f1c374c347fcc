/*
 * Handles a tap on a home video item by reading the HomeVideoBean stored as the view's tag and
 * routing on its memberType. Video items open a video detail screen marked as coming from the
 * channel list. Advert items first report a click exposure and then open the ad. App-ad items open
 * the ad using app click info, and new-ad items open the bean's scheme string in a browser. The ad
 * exposure needs a second tag on the same view, keyed by the view's own id, that holds a channel
 * statistic string, so whoever binds the view must set both tags.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.bean.statistics.AdClickExposure;
import com.tortemex.news2.video_module.domain.HomeVideoBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class HomeVideoClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Every return path below calls onClickEventExit, so each enter is matched by exactly one
        // exit.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        HomeVideoBean bean = (HomeVideoBean) v.getTag();
        // A missing bean, an empty type or a missing context ends the click with no navigation and
        // no report.
        if (bean == null) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        String type = bean.memberType;
        if (TextUtils.isEmpty(type)) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        Context context = v.getContext();
        if (context == null) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        // The type checks run in this order and only the first match acts; a type that matches
        // none does nothing beyond the instrumentation exit.
        if (VideoTypeChecker.isVideoType(type)) {
            // 视频点击
            openChannelList(context, bean);
        } else if (VideoTypeChecker.isAdvertType(type)) {
            // 上报广告点击
            reportAdExposure(v, bean);
            // 广告点击
            openLink(context, bean);
        } else if (VideoTypeChecker.isAdAppType(type)) {
            // 应用广告点击事件
            openDetail(context, bean);
        } else if (VideoTypeChecker.isAdNewType(type)) {
            // 新广告点击事件
            openAppScheme(context, bean);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void reportAdExposure(View v, HomeVideoBean bean) {
        String docId = bean.adId;
        String pos = bean.adPos;
        // The channel statistic comes from a tag stored under the view's own id, not the default
        // tag that holds the bean.
        String channelStatistic = (String) v.getTag(v.getId());
        AdClickExposure.newAdClickExposure().addDocID(docId).addPosition(pos).addChannelStatistic(channelStatistic)
                .start();
    }

    private void openChannelList(Context context, HomeVideoBean bean) {
        VideoItemInfo clickInfo = ClickInfoFactory.fromHomeVideo(bean);
        // The origin is set on the click info before navigation, so the detail screen receives
        // "channellist" as its source.
        clickInfo.idFrom = "channellist";
        IntentNavigator.openVideoDetail(context, clickInfo, null);
    }

    private void openLink(Context context, HomeVideoBean bean) {
        IntentNavigator.openAd(context, ClickInfoFactory.adClickInfo(bean));
    }

    private void openDetail(Context context, HomeVideoBean bean) {
        IntentNavigator.openAd(context, ClickInfoFactory.adAppClickInfo(bean));
    }

    private void openAppScheme(Context context, HomeVideoBean bean) {
        IntentNavigator.openUrlInBrowser(context, bean.adappScheme);
    }
}
