/*
 * Shows one FM program's album: it loads the program detail, picks a fragment for it, and reloads
 * when purchase or login state changes. onCreate sets the day or night theme before
 * super.onCreate, then loadAlbumData requests page 1 of the detail. onLoadFinish drops incomplete
 * responses, and onLoadSuccess stores the item and calls showAlbumFragment, which derives pageId,
 * sends page statistics and adds or updates the album fragment. Results returned from other
 * activities and a pay-result broadcast, registered on each resume, both lead back to
 * loadAlbumData. The last activity result code is kept and handed back by finish.
 */
package com.tortemex.news2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.tortemex.news2.IfengLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioProgramInfo;
import com.tortemex.news2.bean.PurchaseResult;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.fragment.FmBatchAlbumFragment;
import com.tortemex.news2.fragment.FmDefaultAlbumFragment;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ImageRequest;
import unnamed.LoadableView;
import unnamed.UserAccountStore;
import unnamed.FmPurchaseHelper;
import unnamed.ShareDialog;
import unnamed.ShareMessageHandler;
import unnamed.UrlBuilder;
import unnamed.ApiUrls;

public class FmAlbumActivity extends IfengLoadableActivity<AudioDetailItem> {
    /**
     * Fragment tags are the fragment classes' simple names, so findFragmentByTag can find a
     * fragment added by an earlier showAlbumFragment call and update it in place.
     */
    private static final String defaultAlbumTag = FmDefaultAlbumFragment.class.getSimpleName();
    private static final String batchAlbumTag = FmBatchAlbumFragment.class.getSimpleName();
    /**
     * 节目ID
     */
    private String programId;
    /**
     * 来源页面ID
     */
    private String refSource;
    /**
     * 页面统计id，付费专辑为fmpy_前缀，免费专辑为fmfr_前缀
     */
    private String pageId;
    /**
     * Read from the sw extra and sent with the page statistics.
     */
    private String sourceTag;
    private LoadableViewWrapper loadStateView;
    private RelativeLayout albumContentLayout;
    /**
     * Result code passed to setResult in finish; it starts at 500 and is overwritten by every
     * onActivityResult call, whatever the value.
     */
    private int resultCode = 500;
    private AudioDetailItem audioDetailItem;
    /**
     * Set from outside through setPurchaseResult; the pay-result receiver passes it to the success
     * popup, and it stays null until set.
     */
    private PurchaseResult purchaseResult;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate and setContentView so the inflated layout uses
        // it.
        if (AppConfig.isNightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_album_activity_layout);
        initViews();
        // initViews must run first, because loadAlbumData calls showLoading on loadStateView.
        loadAlbumData();
    }

    @Override
    public void initExtras() {
        programId = getIntent().getStringExtra("pid");
        refSource = getIntent().getStringExtra("ifeng.page.attribute.ref");
        sourceTag = getIntent().getStringExtra("sw");
        super.initExtras();
    }

    protected void sendPageStatistics() {
        new PageStatistic.Builder().addID(pageId).addRef(refSource).addType(StatisticUtil.StatisticPageType.fmpg).addSw(sourceTag).addTag(getIntent().getStringExtra("ifeng.page.attribute.tag")).builder().runStatistics();
    }

    private void initViews() {
        loadStateView = (LoadableViewWrapper) findViewById(R.id.load_state_view);
        loadStateView.setOnRetryListener(this);
        albumContentLayout = (RelativeLayout) findViewById(R.id.frame_album_content);
    }

    public void loadAlbumData() {
        loadStateView.showLoading();
        // Always requests page 1 of the detail; for a logged-in user the uid and token from the
        // account store are appended as loginid and token parameters before UrlBuilder finishes
        // the URL.
        String url = String.format(AppConfig.fmAudioDetailUrl, programId, 1);
        if (UserAccountStore.getInstance().isLoggedIn()) {
            url = url + "&loginid=" + UserAccountStore.getInstance().getString("uid") + "&token=" + UserAccountStore.getInstance().getString("token");
        }
        url = UrlBuilder.build(url);
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest(url, this, AudioDetailItem.class,
                ApiUrls.audioDetailParser(), false, 259, true).setCacheable(false));
    }

    public void setPurchaseResult(PurchaseResult purchaseResult) {
        this.purchaseResult = purchaseResult;
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, AudioDetailItem> request) {
        // Any missing piece (no item, no audio data, no program info, or a null or empty data
        // list) nulls the result, so audioDetailItem ends up either null or holding program info,
        // which showAlbumFragment and shareProgram dereference without further checks.
        if (request.getResult() == null || request.getResult().getAudioData() == null || request.getResult().getAudioData().getProgramInfo() == null
                || request.getResult().getData() == null || request.getResult().getData().isEmpty()) {
            request.setResult(null);
        }
    }

    @Override
    public LoadableView getLoadCallback() {
        return loadStateView;
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, AudioDetailItem> request) {
        // Skips the work when the activity is already closing, so no fragment transaction starts
        // on a finishing activity.
        if (isFinishing()){
            return;
        }
        audioDetailItem = request.getResult();
        showAlbumFragment();
        super.onLoadSuccess(request);
    }

    public AudioDetailItem getAudioDetailItem() {
        return audioDetailItem;
    }

    private void showAlbumFragment() {
        if (audioDetailItem != null) {
            AudioProgramInfo programInfo = audioDetailItem.getAudioData().getProgramInfo();
            // Program status 7 counts as paid: it selects the fmpy_ page-id prefix and turns on
            // the purchase checks below.
            boolean vipProgram = programInfo.getProgramStatus() == 7;
            // pageId is rebuilt on every call, before sendPageStatistics reads it, so each
            // successful load sends one page statistic.
            pageId = buildPageId(audioDetailItem.getProgramId(), vipProgram);
            //发送统计
            sendPageStatistics();
            //是否已购专辑
            boolean purchase = true;
            // 是否仅可批量购买专辑
            boolean batchedPurchaseOnly = false;

            // Free programs keep purchase true and batchedPurchaseOnly false, so only a paid,
            // unpurchased, batch-only program reaches the batch fragment; for example status 7,
            // isPurchased false and batch-only true gives FmBatchAlbumFragment, while the same
            // program after purchase gives the default one.
            if (vipProgram) {
                //判断是否已购
                purchase = programInfo.isPurchased();
                batchedPurchaseOnly = audioDetailItem.isBatchedPurchaseOnly();
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            String tag;
            Fragment fragment;
            //仅可批量购买且未购买时显示批量
            if (batchedPurchaseOnly && !purchase) {
                tag = batchAlbumTag;
                fragment = fragmentManager.findFragmentByTag(batchAlbumTag);
                // A new fragment gets the page id and the whole detail item under fixed argument
                // keys; an existing fragment found by tag is reused instead.
                if (fragment == null) {
                    Bundle tabFragmentArgs = new Bundle();
                    fragment = Fragment.instantiate(this, FmBatchAlbumFragment.class.getName(), tabFragmentArgs);
                    tabFragmentArgs.putString("ifeng.page.attribute.id", pageId);
                    tabFragmentArgs.putSerializable("fm.program.content", audioDetailItem);
                }
            } else {//默认单期显示
                tag = defaultAlbumTag;
                fragment = fragmentManager.findFragmentByTag(defaultAlbumTag);
                if (fragment == null) {
                    Bundle tabFragmentArgs = new Bundle();
                    fragment = Fragment.instantiate(this, FmDefaultAlbumFragment.class.getName(), tabFragmentArgs);
                    tabFragmentArgs.putString("ifeng.page.attribute.id", pageId);
                    tabFragmentArgs.putSerializable("fm.program.content", audioDetailItem);
                }
            }
            // When the fragment is not yet added, the container's views are removed and the
            // fragment is added under its tag with commitAllowingStateLoss, which tolerates a
            // commit after state has been saved; when it is already added, it only receives the
            // new item through updateData.
            if (!fragment.isAdded()) {
                albumContentLayout.removeAllViews();
                transaction.add(R.id.frame_album_content, fragment, tag).commitAllowingStateLoss();
            } else {
                if (fragment instanceof FmBatchAlbumFragment) {
                    ((FmBatchAlbumFragment) fragment).updateData(audioDetailItem);
                } else if (fragment instanceof FmDefaultAlbumFragment) {
                    ((FmDefaultAlbumFragment) fragment).updateData(audioDetailItem);
                }
            }
        }
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, AudioDetailItem> request) {
        if (isFinishing()) {
            return;
        }
        super.onLoadFail(request);
    }

    @Override
    public void onRetry(View view) {
        loadAlbumData();
    }

    public void shareProgram() {
        if (audioDetailItem != null) {
            // The share title is the program name prefixed with 【FM】, and the program image is the
            // only picture passed to the dialog.
            String title = "【FM】" + audioDetailItem.getProgramName();
            String strContentID = audioDetailItem.getProgramId();
            String shareURL = audioDetailItem.getProgramShareUrl();
            ArrayList<String> lsPhotos = new ArrayList<String>();
            lsPhotos.add(audioDetailItem.getAudioData().getProgramInfo().getProgramImg());
            ShareDialog dialog = new ShareDialog(FmAlbumActivity.this, new ShareMessageHandler(FmAlbumActivity.this), shareURL, title, null, lsPhotos, strContentID, StatisticUtil.StatisticPageType.fmpg, BaseShareUtil.ArticleType.other);
            dialog.setFullMode(true);
            dialog.show(FmAlbumActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 101 reloads for any request, result 200 reloads only for requests 1000 and 1002,
        // and the download screen returning its added code only re-runs showAlbumFragment with the
        // current item, which updates the already-added fragment.
        this.resultCode = resultCode;
        if (resultCode == 101) {
            loadAlbumData();
        } else if (requestCode == 1000 && resultCode == 200) {
            loadAlbumData();
        } else if (requestCode == 1002 && resultCode == 200) {
            loadAlbumData();
        } else if (requestCode == FMDownLoadActivity.REQUEST_CODE && resultCode == FMDownLoadActivity.RESULT_CODE_ADDED) {
            showAlbumFragment();
        }
    }

    @Override
    public void onBackPressed() {
        // Calls finish rather than super so the saved resultCode is set, then plays the slide-out
        // animation.
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void finish() {
        setResult(resultCode);
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The receiver is registered in onResume; unregisterReceiver throws if it is not
        // registered, and that exception is caught and printed.
        try {
            unregisterReceiver(payResultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerPayReceiver();
    }

    /**
     * 构建页面统计id
     * @param id 节目id
     * @param vipProgram 是否付费节目
     * @return 页面统计id
     */
    private String buildPageId(String id, boolean vipProgram) {
        // A null or empty id is returned unchanged; otherwise, for example, id 123 becomes
        // fmpy_123 for a paid program and fmfr_123 for a free one.
        String tmp = id;
        if (!TextUtils.isEmpty(tmp)) {
            if (vipProgram) {
                tmp = "fmpy_" + tmp;
            } else {
                tmp = "fmfr_" + tmp;
            }
        }
        return tmp;
    }

    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a pay_result extra equal to success shows the success popup with the stored
            // purchaseResult; the popup's success callback checks the same extra again and then
            // reloads the album detail.
            String payResult = intent.getStringExtra("pay_result");
            if (TextUtils.equals(payResult, "success")) {
                FmPurchaseHelper.showPaySuccessPopup(purchaseResult, FmAlbumActivity.this, new FmPurchaseHelper.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        String payResult = intent.getStringExtra("pay_result");
                        if (TextUtils.equals(payResult, "success")) {
                            loadAlbumData();
                        }
                    }
                }, "wx_pay");
            }
        }
    };

    private void registerPayReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Listens only for the recharge action broadcast.
        intentFilter.addAction("com.tortemex.news2.ACTION_IFENG_RECHARGE");
        registerReceiver(payResultReceiver, intentFilter);
    }
}
