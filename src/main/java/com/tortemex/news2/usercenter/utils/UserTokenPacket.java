/*
 * Runs the red-packet feature on the client: it fetches the campaign status, reads a token from
 * the clipboard to claim a packet, and opens the related web pages. requestRedEnvelopStatus stores
 * the server's URLs, switches and rewards in the static fields of RedEnvelopState. The open
 * methods and handleRedPacketResponse read those fields later, so they do nothing until the status
 * has loaded. checkClipboardToken defers the claim until the given view's next layout;
 * requestRedPacket then posts the token with parameters encrypted by UserSecureParam, and
 * handleRedPacketResponse shows a dialog chosen by the returned code. Pages open in
 * MallDetailActivity, with a slide-in transition when the context is an Activity.
 */
package com.tortemex.news2.usercenter.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.RedEnvelopActivitySwitchDeataiBean;
import com.tortemex.news2.bean.RedEnvelopIconBean;
import com.tortemex.news2.bean.RedEnvelopStatusBean;
import com.tortemex.news2.bean.RedEnvelopStatusData;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.usercenter.bean.PacketContent;
import com.tortemex.news2.util.StatisticUtil;

import java.util.HashMap;
import java.util.Map;

import unnamed.DialogUtil;
import unnamed.UserSessionUtils;
import unnamed.UrlBuilder;
import unnamed.AppPrefs;
import unnamed.RedEnvelopState;
import unnamed.UserAccountStore;
import unnamed.NetworkUtils;
import unnamed.ImageRequest;
import unnamed.RequestCallback;
import unnamed.DeviceInfo;
import unnamed.AppConfig;
import unnamed.ApiUrls;

public class UserTokenPacket {

    public enum OPenSrc {
        mainpage,
        mypage,
    }

    /**
     * Opens the push red-packet page only when the status response has stored a value. That value
     * is passed unchanged as the page URL, and a null ref is sent as an empty string.
     */
    public static void openPushRedPacketPage(Context mContext, String ref) {
        if (!TextUtils.isEmpty(RedEnvelopState.redEnvelopId)) {

            Intent intent = new Intent(mContext, MallDetailActivity.class);
            intent.putExtra("URL", RedEnvelopState.redEnvelopId);
            intent.putExtra("ifeng.page.attribute.ref", TextUtils.isEmpty(ref) ? "" : ref);
            mContext.startActivity(intent);
            if (mContext instanceof Activity) {
                ((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }
    }

    /**
     * Records an rpack action with ref as its id before opening, then appends click_from with the
     * source name. For example, "a/p" with mypage becomes "a/p?click_from=mypage", while a URL
     * that already holds "?" gets "&click_from=mypage". With a null source the URL is used
     * unchanged.
     */
    public static void openRedPacketPage(Context mContext, OPenSrc openSrc, String ref) {
        if (!TextUtils.isEmpty(RedEnvelopState.redEnvelopH5Url)) {

            ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.rpack).addId(ref).start();

            // 打开红包H5统计
            StringBuilder builder = new StringBuilder(RedEnvelopState.redEnvelopH5Url);
            if (openSrc != null) {

                if (RedEnvelopState.redEnvelopH5Url.contains("?")) {
                    builder.append("&");
                } else {
                    builder.append("?");
                }

                builder.append("click_from=").append(openSrc.toString());
            }

            Intent intent = new Intent(mContext, MallDetailActivity.class);
            intent.setAction("com.tortemex.news2.action.user_packet_activities");
            intent.putExtra("URL", builder.toString());
            intent.putExtra("ifeng.page.attribute.ref", TextUtils.isEmpty(ref) ? "" : ref);
            mContext.startActivity(intent);
            if (mContext instanceof Activity) {
                ((Activity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }
    }

    /**
     * Unlike the other openers, this sets no ref extra and no action.
     */
    static void openAdUrl(Context context, String url) {
        Intent intent = new Intent(context, MallDetailActivity.class);
        intent.putExtra("URL", url);

        context.startActivity(intent);
        if ((context instanceof Activity)) {
            ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Reads only the first clip item and trims it. If the text looks like a token or a requirement
     * code and the network is up, device info is saved at once. The claim itself waits for the
     * view's next global layout and is made only for tokens, not for requirement codes.
     */
    public static void checkClipboardToken(final Context context, final View view){
        if(context == null || view == null)
            return;

        ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if(cbm != null && cbm.hasPrimaryClip()) {
            ClipData cd = cbm.getPrimaryClip();

            if (cd == null || cd.getItemCount() <= 0) {
                return;
            }

            ClipData.Item item = cd.getItemAt(0);
            if(item == null || item.getText() == null){
                return;
            }

            final String token = item.getText().toString().trim();
            if (NetworkUtils.isNetworkConnected() && (StringUtil.isValuedIfengToken(token) || StringUtil.isValuedRequireMentCode(token))) {
                DeviceInfo.saveDeviceInfo(context);
            }
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // The listener removes itself on its first call, so the claim runs once per
                    // checkClipboardToken call. Below API 16 the older
                    // removeGlobalOnLayoutListener name has to be used.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }else{
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    // 执行ToKen的拉取红包操作
                    if(StringUtil.isValuedIfengToken(token)){
                        requestRedPacket(context, token);
                    }
                }
            });
        }
    }

    static void requestRedPacket(final Context context, final String token) {

        // The endpoint comes from the stored status response, with login parameters appended.
        String url = UrlBuilder.build(RedEnvelopState.redEnvelopLink);
        url = UserSessionUtils.appendLoginParams(url);

        // Only success is handled; failure and the finish callback do nothing, so a failed claim
        // shows no message.
        RequestCallback<PacketContent> callback = new RequestCallback<PacketContent>() {

            @Override
            public void onLoadFinish(ImageRequest<?, ?, PacketContent> request) {

            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, PacketContent> request) {

                PacketContent response = request.getResult();
                handleRedPacketResponse(context, response, token);
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, PacketContent> request) {

            }
        };
        ImageRequest packetRequest =
                new ImageRequest<>(url
                        , callback, PacketContent.class, ApiUrls.packetContentParser()
                        , 257, false);

        // pack_type is fixed at 1. The device id goes in uid and the stored account uid goes in
        // guid; each optional entry is left out when its value is empty.
        Map<String, String> params = new HashMap<>();
        params.put("pack_type", "1");
        params.put("ifeng_token", token);
        String uid = DeviceInfo.getDeviceId(IfengNewsApp.getInstance());
        if(!TextUtils.isEmpty(uid)){
            params.put("uid", uid);
        }
        String uid2 = UserAccountStore.getInstance().getString("uid");
        if(!TextUtils.isEmpty(uid2)){
            params.put("guid",uid2);
        }
        if(!TextUtils.isEmpty(AppConfig.shareTitle)) {
            params.put("digital_union_id", AppConfig.shareTitle);
        }

        // If encryption throws, or returns anything but the two encrypted entries, the request is
        // dropped silently and nothing is sent.
        Map<String, String> encryptedParams = null;
        try {
            encryptedParams = UserSecureParam.encryptRedPacket(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!UserSecureParam.isEncryptedParams(encryptedParams)){
            return;
        }

        // The server receives only secure_params and encrypt_key as POST fields.
        packetRequest.setPost(true).setParams(encryptedParams);
        IfengNewsApp.getHttpManager().addRequest(packetRequest);
    }

    /**
     * Does nothing if the context is null, an Activity is finishing, the response is missing, or
     * no test URL is configured. This keeps dialogs off a closing screen and guarantees the URL
     * that the 200 case needs.
     */
    static void handleRedPacketResponse(final Context context, PacketContent response, final String token) {
        // 如果是Activity, 那么需要关心关闭状态
        if(context == null
                || (context instanceof Activity) && ((Activity)context).isFinishing()
                || response == null
                || TextUtils.isEmpty(RedEnvelopState.redBagTestUrl)) return;

        int code = response.getCode();
        switch (code) {
            // A 200 with a non-empty token offers to open the test page with kttToken appended;
            // for example, "t/r?x=1" becomes "t/r?x=1&kttToken=abc". The second button only closes
            // the dialog.
            case 200: // 正常处理.
                if(!TextUtils.isEmpty(token)){
                    DialogUtil.showUpdateDialog(context, "", response.getMsg(), "立即查看", "朕不关心", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // 打开红包测试页面.
                            StringBuilder builder = new StringBuilder(RedEnvelopState.redBagTestUrl);
                            if (RedEnvelopState.redBagTestUrl.contains("?")) {
                                builder.append("&");
                            } else {
                                builder.append("?");
                            }

                            builder.append("kttToken=").append(token);
                            openAdUrl(context, builder.toString());
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                }
                break;

            // Code 5002 and every other code show the server message with a single acknowledge
            // button, so the two branches behave the same.
            case 5002:
                DialogUtil.showUpdateDialog(context, "", response.getMsg(), "我知道了", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, null);
                break;

            default:
                // 其他情况均认为异常
                DialogUtil.showUpdateDialog(context, "", response.getMsg(), "我知道了", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, null);
                break;
        }
    }

    /**
     * Refreshes the shared red-packet state from the server. The other methods see the new values
     * only after the asynchronous success callback has run.
     */
    public static void requestRedEnvelopStatus(final Context context){
        if(context == null) return;
        String redEnvelopStatusUrl = UrlBuilder.build(RedEnvelopState.redEnvelopKeyword);
        redEnvelopStatusUrl = UserSessionUtils.appendLoginParams(redEnvelopStatusUrl) + "&province=" + DeviceInfo.getProvince() + "&city=" + DeviceInfo.getCity();

        if(TextUtils.isEmpty(redEnvelopStatusUrl)) return;
        RequestCallback<RedEnvelopStatusBean> callback = new RequestCallback<RedEnvelopStatusBean>() {

            @Override
            public void onLoadFinish(ImageRequest<?, ?, RedEnvelopStatusBean> request) {
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, RedEnvelopStatusBean> request) {
                RedEnvelopStatusBean result = request.getResult();
                // Any code other than 200 leaves all state unchanged, and so does a null data
                // object.
                if(result.getCode() == 200){
                    RedEnvelopStatusData data = result.getData();
                    if(data == null) return;
                    // 红包Icon图标的返回信息
                    RedEnvelopIconBean redEnvelopIconInfo = data.getIcon();
                    if(redEnvelopIconInfo != null){

                        // 红包是否已开启
                        RedEnvelopState.isRedEnvelopEnabled = redEnvelopIconInfo.getActive_status();
                        RedEnvelopState.redEnvelopTitle = redEnvelopIconInfo.getAcitvitiesIconUrl();

                        // Only a value of exactly 1 counts as true; likewise, isRedEnvelopRunning
                        // requires the off-money field to be the string "1".
                        RedEnvelopState.isRedEnvelopFromNet = redEnvelopIconInfo.getShowAfterClick() == 1;

                        RedEnvelopState.isRedEnvelopRunning = "1".equals(redEnvelopIconInfo.getOff_money());
                        RedEnvelopState.hourReward = data.getHour_reward();
                        RedEnvelopState.newUserReward = data.getNew_user();
                        // 活动版本号.
                        int activeVersion = redEnvelopIconInfo.getActiveVersionCode();

                        // 上次存储的活动版本号
                        int lastActiveVersion = AppPrefs.getInt(context, "ifeng_active_version", 0);

                        // 上次是否点开过红包活动
                        boolean hasOpenRedEnvelop = AppPrefs.getBoolean(context, "red_envelop_entery", false);

                        boolean isNewActivity = false;

                        // 如果是新的红包活动版本,需要更新本地版本号,开启红包按钮状态变成未点击
                        if(activeVersion > 0){
                            if(activeVersion > lastActiveVersion){
                                AppPrefs.putBooleanObject(context, "red_envelop_entery", false);
                                AppPrefs.putInt(context, "ifeng_active_version", activeVersion);
                                isNewActivity = true;
                            }else if(activeVersion <= lastActiveVersion && !hasOpenRedEnvelop){
                                isNewActivity = true;
                            }
                        }

                        RedEnvelopState.isRedEnvelopOpened = isNewActivity;

                        // 获取H5红包页面地址
                        RedEnvelopState.redEnvelopH5Url = redEnvelopIconInfo.getJump_url();
                    }
                    // These values supply redBagTestUrl for handleRedPacketResponse and
                    // redEnvelopId for openPushRedPacketPage. They are updated even when the icon
                    // block is missing.
                    RedEnvelopActivitySwitchDeataiBean activitySwitchDeatai = data.getActivities_switch_details();
                    if (activitySwitchDeatai != null ) {
                        // 金字塔活动
                        RedEnvelopState.planTestUrl = activitySwitchDeatai.getPyramid_url();

                        RedEnvelopState.redBagTestUrl = activitySwitchDeatai.getRedpack_url();

                        RedEnvelopState.isRedEnvelopShown = activitySwitchDeatai.getPush_redpack_switch();
                        RedEnvelopState.redEnvelopCode = activitySwitchDeatai.getPush_redpack_title();
                        RedEnvelopState.redEnvelopId = activitySwitchDeatai.getPush_redpack_url();
                    }
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, RedEnvelopStatusBean> request) {
            }
        };

        // Unlike the claim in requestRedPacket, no setPost call or parameter map is applied here,
        // so all inputs travel in the URL.
        ImageRequest redEnvelopStatusRequest =
                new ImageRequest<>(
                        redEnvelopStatusUrl, callback, RedEnvelopStatusBean.class,
                        ApiUrls.redEnvelopStatusParser(), 257, false);
        IfengNewsApp.getHttpManager().addRequest(redEnvelopStatusRequest);
    }
}
