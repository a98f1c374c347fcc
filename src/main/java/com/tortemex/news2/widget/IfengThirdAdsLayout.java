/*
 * Lower-right third-party ad overlay. bindAd takes the lower-right ad entry from a document's ad
 * data, and loadAd picks a provider by the entry's source name and asks it for ad content. The
 * provider's result is handled on the UI thread: the first thumbnail is shown through Glide and
 * exposure statistics are sent, or the image and close button are hidden when the result is not a
 * success. Touch coordinates and times captured in dispatchTouchEvent go to the provider when the
 * image is clicked. Closing saves today's date, so no ad loads again until the date changes.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.DocAdData;
import com.tortemex.news2.bean.DocBody;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.bean.thirdAd.bean.ThirdAdData;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import unnamed.AdFactory;
import unnamed.AdListener;
import unnamed.AdProvider;
import unnamed.AppPrefs;
import unnamed.BaiduAdProvider;
import unnamed.ChannelItemBinder;
import com.bumptech.glide.Glide;
import unnamed.NullAdSource;
import unnamed.QihooAdProvider;
import unnamed.SogouAdSource;
import unnamed.StatisticHelper;

/**
 * 右下角第三方广告
 */
@NBSInstrumented
public class IfengThirdAdsLayout extends FrameLayout implements View.OnClickListener {

    private View adLayout;
    private ImageView adImage,closeButton;

    private ChannelItemBean currentAd;
    private Channel channel;
    private ThirdAdData thirdAdData;
    private AdProvider adLoader;

    /**
     * Press position in this layout's coordinates, plus press and release times in epoch
     * milliseconds, kept for the provider's click handling.
     */
    private int downX, downY;
    private long downTime, upTime;
    /**
     * Passed to the statistics call and then cleared, so only this layout's first exposure report
     * carries true.
     */
    private boolean firstExposure = true;
    public IfengThirdAdsLayout(Context context) {
        this(context, null);
    }

    public IfengThirdAdsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IfengThirdAdsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public IfengThirdAdsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.layout_widget_third_ads, this);
        adLayout = findViewById(R.id.layout_third_ads);
        adImage = (ImageView) findViewById(R.id.img_ads_detail);
        closeButton = (ImageView) findViewById(R.id.img_close_ads);

        adImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);

    }

    public void bindAd(Channel channel, DocUnit doc) {

        // If the doc, its body or its ad data is missing, the previous ad and channel stay in
        // place and nothing loads.
        if (doc == null) {
            return;
        }

        DocBody body = doc.getBody();

        if (body == null) {
            return;
        }

        DocAdData docAdData = body.getAdData();

        if (docAdData == null) {
            return;
        }
        this.channel = channel;
        currentAd = docAdData.getLowerRightAdData();

        if(currentAd != null){
            currentAd.copyAdsLink();
            loadAd(currentAd.getAdFrom(),currentAd.getThirdPid());
        }


    }

    private void loadAd(String from,String pid){

        // Nothing loads on a day the ad was already closed, or when either the source name or the
        // placement id is empty.
        if(!shouldShowAd()){
            return;
        }

        if(TextUtils.isEmpty(from)||TextUtils.isEmpty(pid))
            return;

        // Both are cleared first so a click cannot reach an earlier provider or earlier ad data
        // when the new source is unknown or fails.
        adLoader = null;
        thirdAdData = null;
        //百度广告
        if("baidu".equals(from)){
            adLoader = AdFactory.createInstance(BaiduAdProvider.class).setup(getContext(),pid);
        }
        //Tuia 广告
        else if("tuia".equals(from)){
            try {
                // The tuia placement id must be numeric; a parse failure, or any exception while
                // creating the provider, leaves no provider and sends no request.
                adLoader = AdFactory.createInstance(NullAdSource.class).setAdType(getContext(),Integer.parseInt(pid));
            }catch (Exception e){
                adLoader = null;
            }
        }
        //360 广告
        else if("360".equals(from)){
            adLoader = AdFactory.createInstance(QihooAdProvider.class).setShowId(pid);
        }
        //搜狗 广告
        else if("sougou".equals(from)){

            adLoader = AdFactory.createInstance(SogouAdSource.class).init(getContext(),pid);
        }

        // A source name other than the four matched above leaves adLoader null, so no request is
        // made and the views keep their current state.
        if(adLoader != null){
            adLoader.loadAd(new AdListener<ThirdAdData>() {
                @Override
                public void onResult(final String status, final Map<String, ThirdAdData> data) {

                    // View changes are posted so that they run on the UI thread, whatever thread
                    // delivers the result.
                    post(new Runnable() {
                        @Override
                        public void run() {

                            if("success"==status){
                                if(data!=null&&data.containsKey("data")){

                                    thirdAdData = data.get("data");

                                    List<String> thumbUrls = thirdAdData.getThumbUrls();

                                    if(thumbUrls != null&&thumbUrls.size()>0){
                                        loadThumb(thumbUrls.get(0));
                                    }

                                }
                            }
                            //数据加载失败时直接隐藏广告图片和关闭按钮
                            else{
                                adImage.setVisibility(View.GONE);
                                closeButton.setVisibility(View.GONE);

                            }
                        }
                    });

                }
            });
        }
    }

    private void loadThumb(String url){

        // Precondition: a non-empty URL and both views present; otherwise nothing is shown or
        // reported.
        if(TextUtils.isEmpty(url)|| adImage == null || closeButton == null){
            return;
        }

        //素材URL不为空时，先显示控件，再加载图片
        adImage.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);

        // URLs ending in .gif, in any letter case, load as animated GIFs and all others as still
        // images, both through the application context.
        if(url.toLowerCase().endsWith(".gif")){
            Glide.with(IfengNewsApp.getInstance()).asGif().load(url).into(adImage);
        }else{
            Glide.with(IfengNewsApp.getInstance()).load(url).into(adImage);
        }

        // Exposure is reported as soon as the image request starts, not when the image finishes
        // loading, and the provider is told of the impression with this layout.
        if(adLoader != null){
            reportExposure(adLoader.isAvailable(getContext()));
            adLoader.recordImpression(this);
        }
    }

    private void reportExposure(boolean shouldSubmit) {
        if(currentAd != null){
            // The ad id is reported only when the provider says it is available; otherwise only
            // the placement id is sent.
            if (shouldSubmit) {
                NormalExposure.newNormalExposure()
                        .addDocID(currentAd.getThirdAdId())
                        .addPosition(currentAd.getThirdPid())
                        .addEditorType("ad")
                        .start();
            } else {
                NormalExposure.newNormalExposure()
                        .addPosition(currentAd.getThirdPid())
                        .addEditorType("ad")
                        .start();
            }

            // 加监控统计，页面展示时传
            String key = currentAd.getThirdPid();
            ArrayList<String> pvlist = currentAd.getPvurls();
            ArrayList<String> pvlist_ad = currentAd.getAdpvurl();
            StatisticUtil.submitByFlag(firstExposure, key, pvlist, pvlist_ad, channel);
            firstExposure = false;
        }

    }

    private void onAdClick(){

        if(currentAd != null){
            // A missing channel is reported with an empty id.
            StatisticHelper.recordAdClick(currentAd.getThirdPid(),currentAd.getThirdAdId(),channel==null?"":channel.getId());
            ChannelItemBinder.downloadUrlsInBackground(currentAd.getAsync_click());
            // Provider click handling needs loaded ad data, but the click statistics and async
            // click URLs are sent even without it.
            if(adLoader!=null&&thirdAdData!=null){
                adLoader.handleClick(adImage, downX, downY, downTime, upTime);
            }
        }
    }

    //记录按下的位置和时间，以及抬起的时间
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded during dispatch, before children see the event, so the image's own click
        // handler can use the values; other actions pass through unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                upTime = System.currentTimeMillis();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch(v.getId()){
            case R.id.img_ads_detail:
                onAdClick();
                break;

            case R.id.img_close_ads:
                onCloseClick();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 记录今日已关闭广告，当天不再显示
     */
    private void onCloseClick(){
        // The saved date blocks new loads for the rest of the day, and hiding the layout and
        // dropping the drawable remove the current ad at once.
        saveShowDate();
        if(adLayout != null){
            adLayout.setVisibility(GONE);
        }

        clearImage();
    }

    private void clearImage(){
        if(adImage != null){
            adImage.setImageDrawable(null);
        }
    }

    /**
     * 今天未关闭过广告时才显示
     */
    private boolean shouldShowAd(){
        // The stored text is compared with today's date in yyyy-MM-dd format; the default "0" or
        // any other day means show.
        String date = AppPrefs.getString(getContext(),"third_ad_date","0");
        //不同天
        if("0".equals(date)||!TextUtils.equals(date,new SimpleDateFormat("yyyy-MM-dd").format(new Date()))){
            return true;
        }
        return false;
    }

    private void saveShowDate(){
        // Uses the same pattern as shouldShowAd so the two strings match on the same day.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        AppPrefs.putString(getContext(),"third_ad_date",date);
    }


    /**
     * Null before a provider is chosen, or when the last source was unknown or its provider could
     * not be created.
     */
    public AdProvider getAdMob(){
        return adLoader;
    }
}
