/*
 * Turns a string type into a screen to open: DeepLinkRouter maps the type to a numeric code, and
 * resolveActivity maps that code to an activity class. The Builder collects a type or extension,
 * action, flags, channel and extras. It then either hands them to DeepLinkRouter.startExtension
 * through start, or assembles an Intent locally through buildIntent. buildIntent uses only the
 * type, action and extras, while start passes the extension, channel, flags and extras but not the
 * action.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tortemex.news2.activity.AggregateContentActivity;
import com.tortemex.news2.activity.AggregationActivity;
import com.tortemex.news2.activity.BeautyDetailAcitivty;
import com.tortemex.news2.activity.DetailPopupLightbox;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.FMDetailActivity;
import com.tortemex.news2.activity.FeedbackActivity;
import com.tortemex.news2.activity.FmAlbumActivity;
import com.tortemex.news2.activity.HotAggregateActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.LiveVideoActivity;
import com.tortemex.news2.activity.MyRecSubscriptionActivity;
import com.tortemex.news2.activity.PlayVideoActivity;
import com.tortemex.news2.activity.PlotTopicModuleActivity;
import com.tortemex.news2.activity.ReadingHistoriesActivity;
import com.tortemex.news2.activity.SearchChannelActivity;
import com.tortemex.news2.activity.ShortVideoDetailActivity;
import com.tortemex.news2.activity.SlideActivity;
import com.tortemex.news2.activity.SplendidRecommendActivity;
import com.tortemex.news2.activity.SubscriptionDetailNewActivity;
import com.tortemex.news2.activity.SubscriptionsListActivity;
import com.tortemex.news2.activity.SurveyActivity;
import com.tortemex.news2.activity.TopLeftActivity;
import com.tortemex.news2.activity.TopicDetailModuleActivity;
import com.tortemex.news2.activity.UserFeedsDetailActivity;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.activity.VideoDetailActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.sport_live_new.SportLiveNewActivity;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.usercenter.activity.UserAccountManagerActivity;
import com.tortemex.news2.vote.VoteActivity;
import com.tortemex.news2.zhizhi.ZhiZhiDetailActivity;
import com.tortemex.news2.zhizhi.ZhiZhiPurchasedDetailActivity;
import com.tortemex.news2.zhizhi.video.ZhiZhiVideoDetailActivity;

import java.io.Serializable;

public class IntentRouter {
    
    /**
     * Never returns null: when the code has no matching class, the Intent comes back with no
     * component set, so starting it gives no explicit target.
     */
    public static Intent createIntent(final Context context, String type) {
        int typeCode = DeepLinkRouter.getTypeCode(type);
        final Class<?> clazz = resolveActivity(typeCode);

        Intent intent = new Intent();
        if (clazz != null) {
            intent.setClass(context, clazz);
        }
        return intent;
    }

    /**
     * Several codes share one target: 32, 34, 257, 407 and 518 open MallDetailActivity; 96, 112 and
     * 320 open PlayVideoActivity; 519/520 and 521/528 also share targets. Any other code returns
     * null, so a new type needs a case here or createIntent yields an empty Intent.
     */
    private static Class<?> resolveActivity(int typeCode) {
        Class<?> clazz = null;
        switch (typeCode) {
            case 16:
                clazz = DocDetailActivity.class;
                break;
            case 32:
            case 34:
                clazz = MallDetailActivity.class;
                break;

            //体育直播
            case 33:
                clazz = SportLiveNewActivity.class;
                break;
            case 64:
                clazz = SlideActivity.class;
                break;
            case 96:
            case 112:
            case 320:
                clazz = PlayVideoActivity.class;
                break;
            case 128:
                clazz = TopicDetailModuleActivity.class;
                break;
            case 257:
            case 518:
                clazz = MallDetailActivity.class;
                break;
            case 272:
                clazz = PlotTopicModuleActivity.class;
                break;
            case 288:
                clazz = VoteActivity.class;
                break;

            //调查
            case 304:
                clazz = SurveyActivity.class;
                break;
            case 384:
                clazz = FeedbackActivity.class;
                break;
            case 402:
                clazz = IfengTabMainActivity.class;
                break;
            case 403:
                clazz = SplendidRecommendActivity.class;
                break;
            case 405:
                clazz = BeautyDetailAcitivty.class;
                break;
            // Codes 406 and 407 open the same activity as 32 and 34, each through its own case.
            case 406:
                clazz = MallDetailActivity.class;
                break;
            case 407:
                clazz = MallDetailActivity.class;
                break;
            case 408:
                clazz = ZhiZhiPurchasedDetailActivity.class;
                break;
            case 409:
                clazz = ZhiZhiDetailActivity.class;
                break;

            //视频
            case 512:
                clazz = VideoDetailActivity.class;
                break;
            case 513:
                clazz = LiveVideoActivity.class;
                break;
            case 514:
                clazz = FmAlbumActivity.class;
                break;
            case 515:
                clazz = FMDetailActivity.class;
                break;
            case 517:
                clazz = SearchChannelActivity.class;
                break;
            case 519:
            case 520:
                clazz = SubscriptionDetailNewActivity.class;
                break;
            case 521:
                clazz = TopLeftActivity.class;
                break;
            case 528:
                clazz = TopLeftActivity.class;
                break;

            //用户
            case 529:
                clazz = UserMainActivity.class;
                break;
            case 530:
                clazz = UserFeedsDetailActivity.class;
                break;
            case 534:
                clazz = DetailPopupLightbox.class;
                break;
            // Code 535 reuses the purchased-detail activity that 408 opens.
            case 535:
                clazz = ZhiZhiPurchasedDetailActivity.class;
                break;
            case 536:
                clazz = ZhiZhiVideoDetailActivity.class;
                break;
            case 537:
                clazz = MyRecSubscriptionActivity.class;
                break;
            case 544:
                clazz = SubscriptionsListActivity.class;
                break;
            case 545:
                clazz = AccountLoginActivity.class;
                break;
            case 546:
                clazz = AggregateContentActivity.class;
                break;
            case 547:
                clazz = ShortVideoDetailActivity.class;
                break;

            //个人设置
            case 548:
                clazz = UserAccountManagerActivity.class;
                break;
            case 549:
                clazz = HotAggregateActivity.class;
                break;
            case 550:
                clazz = AggregationActivity.class;
                break;
            case 551:
                clazz = ReadingHistoriesActivity.class;
                break;

            default:
                break;
        }
        return clazz;
    }

    /**
     * Each call returns a fresh Builder bound to the given context, which both buildIntent and
     * start use later.
     */
    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        /**
         * No method here assigns mode, so start always passes its default of 0.
         */
        private int mode;
        final Context context;

        /**
         * The type that buildIntent resolves; setExtension, setUrlAndType and setType all
         * overwrite it, and the last call wins.
         */
        String type;
        String action;
        private Channel channel;
        Extension extension;

        Bundle extras;
        int flags;
        
        /**
         * Extras are created lazily, so extras stays null when no put method stored anything, and
         * buildIntent then skips putExtras.
         */
        void ensureExtras() {
            if (extras == null) {
                extras = new Bundle();
            }
        }

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setExtension(Extension extension) {
            // A null extension sets the type to an empty string, which makes buildIntent return a
            // bare Intent; any earlier extension or type is replaced.
            type = (extension != null) ? extension.getType() : "";
            this.extension = extension;
            return this;
        }

        public Builder setUrlAndType(String url, String type) {
            // Replaces any extension set earlier with a fresh one that carries only the url and
            // type, so the order of calls among setExtension, setUrlAndType and setType decides
            // what start sends.
            extension = new Extension();
            extension.setUrl(url);
            extension.setType(type);
            this.type = type;
            return this;
        }
        
        public Builder setType(String type) {
            // Like setUrlAndType, except the fresh Extension carries no url.
            extension = new Extension();
            extension.setType(type);            
            this.type = type;
            return this;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Builder setChannel(Channel channel) {
            this.channel = channel;
            return this;
        }

        public Builder putString(String name, String value) {
            // Empty names or values are dropped; for example, putString("id", "") leaves extras
            // untouched.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                ensureExtras();
                extras.putString(name, value);
            }
            return this;
        }

        public Builder putStringArray(String name, String[] value) {
            // Unlike the other put methods, this checks only the array and not the name.
            if (value != null && value.length > 0) {
                ensureExtras();
                extras.putStringArray(name, value);
            }
            return this;
        }

        public Builder putSerializable(String name, Serializable value) {
            if (!TextUtils.isEmpty(name) && value != null) {
                ensureExtras();
                extras.putSerializable(name, value);
            }
            return this;
        }

        public Builder putParcelable(String name, Parcelable value) {
            if (!TextUtils.isEmpty(name) && value != null) {
                ensureExtras();
                extras.putParcelable(name, value);
            }
            return this;
        }
        
        public void start() {
            // Device info is refreshed before delegating; the action set on this builder is not
            // passed on.
            DeviceInfo.update();
            DeepLinkRouter.startExtension(context, extension, mode, channel, flags, extras);
        }        
        
        public Intent buildIntent() {
            Intent intent = null;
            // An empty type skips resolution entirely. Because createIntent never returns null,
            // the else branch is reached only in that case, and it yields an Intent without action
            // or extras.
            if (!TextUtils.isEmpty(type)) {
                intent = createIntent(context, type);
            }
            if (intent != null) {
                // The action is added after createIntent has set the class, so the Intent carries
                // both the explicit class (when one resolved) and this action.
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }
                if (extras != null) {
                    intent.putExtras(extras);
                }
            } else {
                intent = new Intent();
            }
            return intent;
        }        
    }

}
