/*
 * Presents a larger bottom share sheet for an article or page, with per-instance switches for
 * optional entries and a carousel ad loaded into its header. Constructors store the context,
 * channel, tokens and payload, and hand the payload (or null) to ShareStatReporter. Callers set
 * visibility flags and listeners through the setters, then call createDialog, which reads the
 * flags once to show or hide entries and wires each entry either to an action code for the
 * ShareActionListener or to one of the listener interfaces declared here. loadTopAd requests an ad
 * asynchronously and shows, tracks or hides the header image depending on the result.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.AdExposure;
import com.tortemex.news2.plutus.core.Constants;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.NetWorkImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 带广告接口的分享dialog
 */
public class ShareDialogWithAds extends ShareHelper {
    /**
     * The visibility switches below are read only while createDialog builds the sheet, so their
     * setters must run before it; changing one afterwards does not alter a dialog already built.
     */
    private boolean localShareVisible = false;
    /**
     * Public and set by the longest constructor; when true createDialog makes the
     * weixinprogram_share entry visible, and when false leaves it as the layout sets it.
     */
    public boolean weixinProgramEnabled = false;
    private ScreenShareListener screenShareListener;
    /**
     * Backs shareLocalImage(); when true createDialog shows the uninterested entry and wires it to
     * UninterestedListener.
     */
    private boolean uninterested;
    private final String alertStyle = "sharealertbig";
    private UninterestedListener uninterestedListener;
    /**
     * Becomes true once the header ad image has displayed; from then on hideAdView does nothing,
     * so a later failure or error callback cannot hide an ad already shown.
     */
    private boolean adImageLoaded = false;

    private boolean screenShareVisible = false;

    private boolean blacklistVisible = false;
    /**
     * Defaults to true; only when false does createDialog hide the weixin_share and pengyou_share
     * entries.
     */
    private boolean friendsShareEnabled = true;
    /**
     * Turned on only by setReportListener with a non-null listener.
     */
    private boolean reportEnabled = false;
    private boolean collectVisible = false;
    private boolean collected;
    private boolean cacheVisible = false;
    private boolean cached = false;
    private ReportListener reportListener = null;
    private View.OnClickListener blacklistClickListener = null;
    private View.OnClickListener smsClickListener = null;
    private CollectListener collectListener = null;
    private CacheListener cacheListener = null;
    /**
     * Assigned by every constructor. The collect and cache icons and the ad click read it.
     */
    private Context context;
    /**
     * Null for the constructors that take no channel; loadTopAd then reports an empty channel
     * name.
     */
    private Channel channel;
    /**
     * Set only by the two constructors that take recomToken; otherwise null in
     * sendActionStatistic.
     */
    private String recomToken;
    /**
     * Holds the salonId argument, not the simId argument, in the two longest constructors and
     * stays null in the others; sendActionStatistic reports it.
     */
    private String simId;
    private Object payload;
    /**
     * Kept on the instance so the blacklist entry found in createDialog stays reachable; each
     * createDialog call overwrites it.
     */
    private TextView blacklistView;

    public ShareDialogWithAds(Context context, Bitmap shareImgBitmap, String shareUrl, String shareTitle) {
        super(context, shareImgBitmap, shareUrl, shareTitle);
        this.context = context;
        // Constructors without a payload argument pass null here; the two that take one pass the
        // payload instead.
        ShareStatReporter.getInstance().setShareObject(null);
    }

    public ShareDialogWithAds(Context context, ShareMessageHandler messageHandler, String shareUrl, String shareTitle,
            String shareContent, ArrayList<String> imageUrls, String simId, Channel channel,
            StatisticUtil.StatisticPageType statisticPageType) {
        super(context, messageHandler, shareUrl, shareTitle, shareContent, imageUrls, simId, channel,
                statisticPageType);
        this.context = context;
        this.channel = channel;
        ShareStatReporter.getInstance().setShareObject(null);
    }

    public ShareDialogWithAds(Context context, ShareMessageHandler messageHandler, String shareUrl, String shareTitle,
            String shareContent, ArrayList<String> imageUrls, String simId,
            StatisticUtil.StatisticPageType statisticPageType, BaseShareUtil.ArticleType articleType,
            StatisticUtil.TagId tagId, Channel channel) {
        super(context, messageHandler, shareUrl, shareTitle, shareContent, imageUrls, simId, statisticPageType,
                articleType, tagId, channel);
        this.context = context;
        this.channel = channel;
        ShareStatReporter.getInstance().setShareObject(null);
    }

    public ShareDialogWithAds(Context context, ShareMessageHandler messageHandler, String shareUrl, String shareTitle,
            String shareContent, ArrayList<String> imageUrls, String simId,
            StatisticUtil.StatisticPageType statisticPageType, BaseShareUtil.ArticleType articleType,
            StatisticUtil.TagId tagId, Channel channel, String recomToken, String salonId, String title,
            Object payload) {
        super(context, messageHandler, shareUrl, shareTitle, shareContent, imageUrls, simId, statisticPageType,
                articleType, tagId, channel, recomToken, salonId, title);
        this.context = context;
        this.recomToken = recomToken;
        // title is not declared in this class; the value stored here is what sendActionStatistic
        // sends as the XToken.
        this.title = title;
        this.simId = salonId;
        this.channel = channel;
        this.payload = payload;
        ShareStatReporter.getInstance().setShareObject(payload);
    }

    public ShareDialogWithAds(Context context, ShareMessageHandler messageHandler, String shareUrl, String shareTitle,
            String shareContent, ArrayList<String> imageUrls, String simId,
            StatisticUtil.StatisticPageType statisticPageType, BaseShareUtil.ArticleType articleType,
            StatisticUtil.TagId tagId, Channel channel, String recomToken, String salonId, String title,
            Object payload, boolean weixinprogram, String userName) {
        super(context, messageHandler, shareUrl, shareTitle, shareContent, imageUrls, simId, statisticPageType,
                articleType, tagId, channel, recomToken, salonId, title, weixinprogram, userName);
        // Stored before createDialog runs so the weixinprogram_share entry is made visible for
        // this instance.
        this.weixinProgramEnabled = weixinprogram;
        this.context = context;
        this.recomToken = recomToken;
        this.title = title;
        this.simId = salonId;
        this.channel = channel;
        this.payload = payload;
        ShareStatReporter.getInstance().setShareObject(payload);
    }

    public ShareDialogWithAds(Context context, ShareMessageHandler messageHandler, String shareUrl, String shareTitle,
            String shareContent, ArrayList<String> imageUrls, String simId,
            StatisticUtil.StatisticPageType statisticPageType, BaseShareUtil.ArticleType articleType, String title) {
        super(context, messageHandler, shareUrl, shareTitle, shareContent, imageUrls, simId, statisticPageType,
                articleType, title);
        this.context = context;
        this.title = title;
        ShareStatReporter.getInstance().setShareObject(null);
    }

    /**
     * context must be an Activity because the DingTalk API is created from it by a cast; the
     * collect and cache icons instead load resources through the context saved by the constructor.
     * Nothing is shown here: the caller receives the dialog and decides when to show it.
     */
    @Override
    public Dialog createDialog(Context context, DialogInterface.OnCancelListener onCancelListener,
            final ShareActionListener actionListener) {
        final Dialog dialog = new Dialog(context, R.style.shareDialogTheme);
        // Touching outside cancels and runs onCancelListener; the entry handlers below call
        // dismiss, which does not run it.
        dialog.setCanceledOnTouchOutside(true);
        if (onCancelListener != null) {
            dialog.setOnCancelListener(onCancelListener);
        }
        Window win = dialog.getWindow();
        // Zero decor padding with a MATCH_PARENT width lets the sheet span the screen width; it
        // sits at the bottom and wraps its content height.
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        win.setContentView(R.layout.detail_share);
        win.setGravity(Gravity.BOTTOM);

        TextView localShare = (TextView) win.findViewById(R.id.local_share);
        TextView wxShare = (TextView) win.findViewById(R.id.weixin_share);
        TextView wxPyqShare = (TextView) win.findViewById(R.id.pengyou_share);
        TextView wxProgramShare = (TextView) win.findViewById(R.id.weixinprogram_share);
        TextView sinaShare = (TextView) win.findViewById(R.id.weibo_share);
        TextView qqShare = (TextView) win.findViewById(R.id.tenqq_share);
        TextView wxQZone = (TextView) win.findViewById(R.id.tenqz_share);
        TextView zfbShare = (TextView) win.findViewById(R.id.zfb_share);
        TextView smfdShare = (TextView) win.findViewById(R.id.life_share);
        TextView dddShare = (TextView) win.findViewById(R.id.dingding_share);

        IDDShareApi api = DDShareApiFactory.createDDShareApi(((Activity) context), "YOUR_DINGTALK_APP_ID", false);
        // The DingTalk entry is made visible only when the API object exists, the app is installed
        // and it supports the API; otherwise it keeps the visibility set in detail_share.
        if (api != null && api.isDDAppInstalled() && api.isDDSupportAPI()) {
            dddShare.setVisibility(View.VISIBLE);
        }

        TextView reportShare = (TextView) win.findViewById(R.id.share_report);
        TextView txtUninterested = (TextView) win.findViewById(R.id.txt_uninterested);
        TextView copyLink = (TextView) win.findViewById(R.id.copy_link_share);
        TextView shareScaleScreen = (TextView) win.findViewById(R.id.screen_share);
        final TextView smsShare = (TextView) win.findViewById(R.id.sms_share);
        TextView collectShare = (TextView) win.findViewById(R.id.share_collect);
        TextView cacheShare = (TextView) win.findViewById(R.id.share_cache);
        blacklistView = (TextView) win.findViewById(R.id.blacklist);
        TextView dlgCancel = (TextView) win.findViewById(R.id.dlg_cancel);
        final NetWorkImageView top_ad_img = (NetWorkImageView) win.findViewById(R.id.top_ad_img);
        // The ad request runs asynchronously, so the header image may be shown or hidden after
        // this method has returned the dialog.
        loadTopAd(top_ad_img, dialog);
        // shareLocalImage returns the uninterested flag; only when it is true is the entry visible
        // and given a handler.
        if (shareLocalImage()) {
            txtUninterested.setVisibility(View.VISIBLE);
            txtUninterested.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Dismisses before calling the listener, so the listener runs with the sheet
                    // already closing.
                    dialog.dismiss();
                    if (uninterestedListener != null) {
                        uninterestedListener.onUninterested();
                    }
                    NBSActionInstrumentation.onClickEventExit();

                }
            });
        } else {
            txtUninterested.setVisibility(View.GONE);
        }
        if (screenShareVisible) {
            shareScaleScreen.setVisibility(View.VISIBLE);
        } else {
            shareScaleScreen.setVisibility(View.GONE);
        }

        if (localShareVisible) {
            localShare.setVisibility(View.VISIBLE);
        } else {
            localShare.setVisibility(View.GONE);
        }
        if (blacklistVisible) {
            blacklistView.setVisibility(View.VISIBLE);
        } else {
            blacklistView.setVisibility(View.GONE);
        }
        // The weixin_share and pengyou_share entries are hidden only when friendsShareEnabled is
        // false.
        if (!friendsShareEnabled) {
            if (wxShare != null) {
                wxShare.setVisibility(View.GONE);
            }
            if (wxPyqShare != null) {
                wxPyqShare.setVisibility(View.GONE);
            }
        }
        // Only turns the entry on; when weixinProgramEnabled is false the entry keeps its layout
        // visibility.
        if (weixinProgramEnabled && wxProgramShare != null) {
            wxProgramShare.setVisibility(View.VISIBLE);
        }
        if (collectVisible) {
            collectShare.setVisibility(View.VISIBLE);
            // The icon follows the collected flag passed to setCollectListener:
            // share_collect_collected when true, share_collect_default otherwise.
            int resId = R.drawable.share_collect_default;
            if (collected) {
                resId = R.drawable.share_collect_collected;
            }
            Drawable draw = this.context.getResources().getDrawable(resId);
            // setCompoundDrawables draws using the drawable's own bounds, so bounds must be set
            // first or the icon has zero size; the drawable's minimum size is used.
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            collectShare.setCompoundDrawables(null, draw, null, null);
        } else {
            collectShare.setVisibility(View.GONE);
        }
        // There is no else branch here: with cacheVisible false the cache entry keeps its layout
        // visibility, unlike collect, which is hidden.
        if (cacheVisible) {
            cacheShare.setVisibility(View.VISIBLE);
            int cacheResId = R.drawable.share_cache;
            if (cached) {
                cacheResId = R.drawable.share_cache_cached;
            }
            Drawable cacheDraw = this.context.getResources().getDrawable(cacheResId);
            cacheDraw.setBounds(0, 0, cacheDraw.getMinimumWidth(), cacheDraw.getMinimumHeight());
            cacheShare.setCompoundDrawables(null, cacheDraw, null, null);
        }

        // reportShare may be absent from the layout; it is shown only when a report listener has
        // been set.
        if (reportEnabled && reportShare != null) {
            reportShare.setVisibility(View.VISIBLE);
        }
        localShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Local share dismisses first and then sends its code, the reverse of the platform
                // entries below, which send the code before dismissing.
                dialog.dismiss();
                // Action codes sent by the entries (view id: code, where ShareHelper.showDialog
                // leads it): weibo_share 0 Alipay, weixin_share 1 WeChat, pengyou_share 2
                // moments, local_share 3 local, tenqz_share 4 QZone, tenqq_share 5 Weibo,
                // sms_share 6 SMS, copy_link_share 8 copy link, zfb_share 11 Alipay life,
                // life_share 12 QQ, dingding_share 14 DingTalk, weixinprogram_share 15 mini
                // program; detail_share.xml labels each entry by where it leads. ImageShareDialog
                // uses the same codes for the same ids.
                actionListener.onActionSelected(3);
                NBSActionInstrumentation.onClickEventExit();

            }
        });
        // The blacklist, collect, cache and uninterested entries send no action code; they dismiss
        // and then call their own listener if one is set, read at click time.
        blacklistView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                if (blacklistClickListener != null) {
                    blacklistClickListener.onClick(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        shareScaleScreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Screen share dismisses, calls the optional listener, then records the
                // sharescreen statistic whether or not a listener is set.
                dialog.dismiss();
                if (screenShareListener != null) {
                    screenShareListener.onScreenShare();
                }
               sendActionStatistic(StatisticUtil.StatisticRecordAction.sharescreen);
                NBSActionInstrumentation.onClickEventExit();
            }

        });
        sinaShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Platform entries send their code to the ShareActionListener first and dismiss
                // afterwards.
                actionListener.onActionSelected(0);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        wxQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                actionListener.onActionSelected(4);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        qqShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                actionListener.onActionSelected(5);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        zfbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                actionListener.onActionSelected(11);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        smfdShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                actionListener.onActionSelected(12);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dddShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                actionListener.onActionSelected(14);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        wxShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                actionListener.onActionSelected(1);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        wxPyqShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                actionListener.onActionSelected(2);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        wxProgramShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                actionListener.onActionSelected(15);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        copyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The cpurl statistic is recorded before the code is sent, so it is logged even if
                // the action listener throws.
                sendActionStatistic(StatisticUtil.StatisticRecordAction.cpurl);
                actionListener.onActionSelected(8);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();

            }
        });
        // Wired only when the layout has the entry; the report callback runs before dismissal,
        // unlike the other listener-backed entries.
        if (reportShare != null) {
            reportShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (reportListener != null) {
                        reportListener.onReportClick();
                    }
                    dialog.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        smsShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // SMS sends code 6, dismisses, then also hands the sms view to smsClickListener
                // when one is set, so both paths run for one tap.
                actionListener.onActionSelected(6);
                dialog.dismiss();
                if (smsClickListener != null) {
                    smsClickListener.onClick(smsShare);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        collectShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                if (collectListener != null) {
                    collectListener.onCollectClick();
                }
                NBSActionInstrumentation.onClickEventExit();

            }
        });
        cacheShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                if (cacheListener != null) {
                    cacheListener.onCacheClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Cancel only dismisses; no action code or listener runs and, since dismiss is not cancel,
        // onCancelListener is not called.
        dlgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();

            }
        });
        return dialog;
    }

    /**
     * Builds one ActionStatistic from this instance's recomToken, title as XToken and simId, any
     * of which may be null depending on the constructor used, and runs it immediately.
     */
    private void sendActionStatistic(StatisticUtil.StatisticRecordAction action) {
        ActionStatistic.Builder builder = new ActionStatistic.Builder();
        builder.addType(action)
                .addRecomToken(recomToken)
                .addXToken(title)
                .addSimId(simId)
                .builder().runStatistics();
    }




    /**
     * Returns the uninterested flag; createDialog uses it to decide whether the uninterested entry
     * is shown.
     */
    public boolean shareLocalImage() {
        return uninterested;
    }

    public void setUninterested(boolean uninterested) {
        this.uninterested = uninterested;
    }

    public void setLocalShareVisible(boolean shareLocalVisible) {
        this.localShareVisible = shareLocalVisible;
    }

    public void setScreenShareVisible(boolean screenShareVisible) {
        this.screenShareVisible = screenShareVisible;

    }

    public void setScreenShareListener(ScreenShareListener screenShareListener) {
        this.screenShareListener = screenShareListener;

    }

    public interface ScreenShareListener {
        public void onScreenShare();
    }

    public void setUninterestedListener(UninterestedListener uninterestedListener) {
        this.uninterestedListener = uninterestedListener;
    }

    public interface UninterestedListener {
        public void onUninterested();
    }

    /**
     * Requests ads for a fixed position with select=adCarousel and handles the outcome: no list,
     * an empty list, a first bean without materials, or an error hides the header through
     * hideAdView; a first material without an image URL, or onEmpty, leaves the view as it is;
     * otherwise the first material's image is loaded and, once displayed, the view becomes
     * clickable and its exposure is reported. Only the first bean and its first material are used.
     */
    public void loadTopAd(final NetWorkImageView top_ad_img, final Dialog dialog) {
        final String position = "10017713";
        if (!TextUtils.isEmpty(position)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("select", "adCarousel");
            params.put("position", position);

            AdvertManager.request(params, new AdvertManager.Callback2<List<PlutusBean>>() {

                @Override
                public void onSuccess(List<PlutusBean> list) {
                    if (list != null && !list.isEmpty()) {
                        PlutusBean bean = list.get(0);
                        if (bean == null || bean.getAdMaterials() == null || bean.getAdMaterials().isEmpty()) {
                            hideAdView(top_ad_img);
                            return;
                        }
                        final AdMaterial material = bean.getAdMaterials().get(0);
                        if (material == null || TextUtils.isEmpty(material.getImageURL())) {
                            return;
                        }
                        // Made visible before the image arrives; if loading then fails, showFailed
                        // hides it again unless an earlier image already loaded.
                        top_ad_img.setVisibility(View.VISIBLE);
                        top_ad_img.loadUrl(material.getImageURL(), new ImageLoader2.FadeImageTarget() {
                            @Override
                            public void showResource(ImageView view, Drawable drawable, Context ctx) {
                                super.showResource(view, drawable, ctx);
                                // Set before showAdView so any later hideAdView call on this
                                // instance returns without hiding.
                                adImageLoaded = true;
                                showAdView();
                            }

                            @Override
                            public void showFailed(ImageView view) {
                                super.showFailed(view);
                                hideAdView(top_ad_img);
                            }

                            private void showAdView() {
                                top_ad_img.setVisibility(View.VISIBLE);
                                top_ad_img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NBSActionInstrumentation.onClickEventEnter(v, this);
                                        // Builds the click record as loc=<pid>$id=<adId>, with an
                                        // empty string for a null or empty part; pid "p7" and an
                                        // empty adId give "loc=p7$id=".
                                        StringBuilder sb = new StringBuilder();
                                        sb.append("loc=").append(TextUtils.isEmpty(material.getPid()) ? "" : material.getPid());
                                        sb.append("$").append("id=").append(TextUtils.isEmpty(material.getAdId()) ? "" : material.getAdId());
                                        StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.adclick, sb.toString());

                                        // Async click URLs are fired in the background, then
                                        // MallDetailActivity opens from the constructor's context
                                        // with the ad's URL in the URL extra, and the share sheet
                                        // is dismissed.
                                        ChannelItemBinder.downloadUrlsInBackground(material.getAdAction().getAsync_click());
                                        Intent localIntent = new Intent(ShareDialogWithAds.this.context, MallDetailActivity.class);
                                        localIntent.putExtra("URL", material.getAdAction().getUrl());
                                        ShareDialogWithAds.this.context.startActivity(localIntent);
                                        dialog.dismiss();
                                        NBSActionInstrumentation.onClickEventExit();
                                    }
                                });
                                // Exposure is submitted once per display for both the pv and adpv
                                // URLs of the ad action, then an AdExposure is started with the ad
                                // id, position and channel name.
                                StatisticUtil.submitDefault(material.getAdId(), material.getPid(), material.getAdAction().getPvurl());
                                StatisticUtil.submitDefault(material.getAdId(), material.getPid(), material.getAdAction().getAdpvurl());
                                String channelName = "";
                                // A theme channel reports its name passed through
                                // UrlUtils.prefixWithEncoded with the given prefix and separator;
                                // any other channel reports its id, and no channel reports an
                                // empty string.
                                if (channel != null) {
                                    channelName = "theme".equals(channel.getType()) ? UrlUtils.prefixWithEncoded(channel.getName(), "htkey_", "#") : channel.getId();
                                }
                                AdExposure.newAdExposure().addDocID(material.getAdId()).addPosition(position).addChannelStatistic(channelName).start();
                            }
                        });
                    } else {
                        hideAdView(top_ad_img);
                    }
                }

                @Override
                public void onEmpty() {
                }

                @Override
                public void onError(Constants.ERROR error) {
                    hideAdView(top_ad_img);
                }
            });
        }
    }

    /**
     * Hides the header and records the pending ad and its exposure for the same position string
     * loadTopAd requests, but only while no ad image has loaded; after that it does nothing.
     */
    private void hideAdView(View adView) {
        if (!adImageLoaded) {
            adView.setVisibility(View.GONE);
            AdPendingTracker.getInstance().addPendingMoreAd("10017713");
            StatisticUtil.trackAdExposure("10017713", context);
        }
    }

    public void setReportListener(ReportListener listener) {
        // A null listener is ignored, so once enabled the report entry cannot be turned off
        // through this setter.
        if (listener != null) {
            this.reportEnabled = true;
            this.reportListener = listener;
        }
    }

    /**
     * collected chooses the collect icon and visible the entry's visibility; both are read only by
     * createDialog, while the listener is read on each click.
     */
    public void setCollectListener(boolean visible, boolean collected, CollectListener listener) {
        this.collectListener = listener;
        this.collected = collected;
        this.collectVisible = visible;
    }

    /**
     * Same pattern as setCollectListener, but visible set to false leaves the cache entry as the
     * layout sets it.
     */
    public void setCacheListener(boolean visible, boolean cached, CacheListener listener) {
        this.cacheVisible = visible;
        this.cached = cached;
        this.cacheListener = listener;
    }


    public interface ReportListener {
        void onReportClick();
    }

    public interface CollectListener {
        void onCollectClick();
    }

    public interface CacheListener {
        void onCacheClick();
    }

    /**
     * Sets the id the share record carries (id=).
     */
    public void setShareId(String shareId) {
        shareUtil.shareId = shareId;
    }

}
