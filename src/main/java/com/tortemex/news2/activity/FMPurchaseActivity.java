/*
 * Shows one audio program's episodes in a paged list where the user ticks episodes to buy, or buys
 * the whole album. loadMore builds a list URL (page, program id, optional login id and token) and
 * queues it on the shared HTTP manager. The onLoad callbacks then reset or extend the list and
 * keep the AudioDetailItem whose single price drives the totals. Row clicks in the inner adapter
 * add or remove entries in selectedList, and updateTotal redraws the count and cost. Purchases go
 * through FmPurchaseHelper; some error codes and a recharge broadcast reload page 1, and
 * resultCode is handed back to the caller in finish.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.bean.PurchaseResult;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;
import unnamed.LoadableView;

import java.util.ArrayList;
import java.util.List;

import unnamed.FlingListener2;
import unnamed.AppConfig;
import unnamed.SwipeGestureDetector;
import unnamed.ListBaseAdapter;
import unnamed.ImageRequest;
import unnamed.UserAccountStore;
import unnamed.FmPurchaseHelper;
import unnamed.RetryListener;
import unnamed.UrlBuilder;
import unnamed.ApiUrls;

/**
 * 音频批量购买页
 */
public class FMPurchaseActivity extends IfengListLoadableActivity<AudioDetailItem>
        implements FmPurchaseHelper.PurchaseCallback, View.OnClickListener, FlingListener2 {

    private IfengTop topBar;
    private LoadableViewWrapper loadStateView;

    @Override
    public LoadableView getLoadCallback() {
        // The base loader reports loading, content and error states through this wrapper.
        return loadStateView;
    }
    private ChannelList channelList;

    private FMPurchaseAdapter adapter;
    private TextView selectedCountText;
    private TextView totalCostText;
    private View buyButton;
    private View payLayout;
    private TextView purchaseOrRechargeText;
    private TextView noFundsText;

    private AudioDetailItem audioDetail;
    private String programId;
    private String pageId;
    private String refId;
    /**
     * This same list instance is given to the adapter once in initViews, so onLoadSuccess clears
     * it in place for page 1 rather than replacing it.
     */
    private List<AudioRsource> audioList = new ArrayList<>();
    /**
     * Ticked episodes. Rows test membership with contains and toggle with add/remove, so selection
     * depends on AudioRsource equality.
     */
    private List<AudioRsource> selectedList = new ArrayList<>();
    private SwipeGestureDetector gestureHelper;
    /**
     * Stays null until onResult runs for a selected-episode purchase. The recharge receiver passes
     * it to the pay-success popup.
     */
    private PurchaseResult purchaseResult;
    /**
     * Stays 500 until a purchase error callback stores a code (5024 is stored as 200); finish
     * passes it to setResult for the caller.
     */
    private int resultCode = 500;


    /**
     * Starts the page for a result with request code 1000, so the caller's onActivityResult later
     * receives resultCode.
     */
    public static void start(Context ctx, String programId, String refId) {
        Intent intent = new Intent(ctx, FMPurchaseActivity.class);
        intent.putExtra("program_id", programId);
        intent.putExtra("ifeng.page.attribute.ref", refId);
        ((Activity) ctx).startActivityForResult(intent, 1000);
        // The slide-in transition is applied only when ctx is an Activity.
        if (ctx instanceof Activity) {
            ((Activity) ctx).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fm_purchase);
        // Reports the page view with the pageId and refId read in initExtras.
        sendPageStatistic();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        try {
            // The receiver is registered in every onResume. Unregistering one that is not
            // registered throws IllegalArgumentException, so the call is wrapped.
            unregisterReceiver(payResultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    public void initExtras() {
        super.initExtras();
        Intent intent = getIntent();
        programId = intent.getStringExtra("program_id");
        refId = intent.getStringExtra("ifeng.page.attribute.ref");
        // The statistics id is derived from the program id. It is reused in onResume and passed to
        // each purchase call.
        pageId = StatisticUtil.toFmBuyId(programId);
    }

    private void sendPageStatistic() {
        new PageStatistic.Builder().addID(pageId).addRef(refId)
                .addType(StatisticUtil.StatisticPageType.other).builder()
                .runStatistics();
    }

    private void initViews() {
        topBar = (IfengTop) findViewById(R.id.top_tools);

        loadStateView = (LoadableViewWrapper) findViewById(R.id.load_state_view);
        loadStateView.setOnRetryListener(new RetryListener() {
            @Override
            public void onRetry(View v) {
                // Retry requests page 1 again. The page size of 20 matches the pageSize fixed in
                // buildUrl.
                loadMore(1, 20);
            }
        });

        channelList = (ChannelList) findViewById(R.id.download_list);
        channelList.bindPageLoader(getPageLoader());
        channelList.setTriggerMode(0);
        // Pull-to-refresh is off, so reloads come only from retry, purchase error codes, returning
        // activities and the recharge broadcast.
        channelList.setPullRefreshEnable(false);
        adapter = new FMPurchaseAdapter(this);
        adapter.setItems(audioList);
        channelList.setAdapter(adapter);

        selectedCountText = (TextView) findViewById(R.id.txt_checked_fm);
        selectedCountText.setOnClickListener(this);
        totalCostText = (TextView) findViewById(R.id.txt_total_cost);
        buyButton = findViewById(R.id.txt_total_buy);
        buyButton.setOnClickListener(this);
        payLayout = findViewById(R.id.layout_to_pay);
        payLayout.setOnClickListener(this);
        purchaseOrRechargeText = (TextView) findViewById(R.id.txt_purchase_or_recharge);
        noFundsText = (TextView) findViewById(R.id.txt_no_sufficient_funds);
        // Runs before any load, so it shows a count of 0 and a price of 0 because audioDetail is
        // still null.
        updateTotal();

        gestureHelper = SwipeGestureDetector.newSwipeDetector(this);
    }

    private void updateTotal() {
        int count = selectedList.size();
        selectedCountText.setText(String.format(getString(R.string.tag_fm_purchase_cnt_format), String.valueOf(count)));

        // Price per episode in fen, or 0 before the first page arrives. For example, 3 selected at
        // 50 fen gives 150, formatted by StringUtil for display.
        int unitPrice = audioDetail != null ? audioDetail.getSinglePriceFen() : 0;

        int totalPrice = unitPrice * count;
        totalCostText.setText(StringUtil.getShowingPriceStr(totalPrice));

        // Only an empty selection forces the purchase/recharge text visible and the no-funds text
        // hidden; otherwise their visibility is left unchanged.
        if (selectedList.isEmpty()) {
            purchaseOrRechargeText.setVisibility(View.VISIBLE);
            noFundsText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The count label clears the selection, the buy button buys the whole album, and the pay
        // layout buys the ticked episodes.
        switch (v.getId()) {
            case R.id.txt_checked_fm:
                clearSelection();
                break;
            case R.id.txt_total_buy:
                purchaseAlbum();
                break;
            case R.id.layout_to_pay:
                purchaseSelected();
                break;
        }
    }

    /**
     * Does nothing when already empty. Otherwise notifyDataSetChanged rebinds the rows so their
     * checkboxes clear.
     */
    private void clearSelection() {
        if (!selectedList.isEmpty()) {
            selectedList.clear();
            adapter.notifyDataSetChanged();
            updateTotal();
        }
    }

    /**
     * Passes null as the episode list, unlike purchaseSelected.
     */
    public void purchaseAlbum() {
        if (audioDetail != null) {
            FmPurchaseHelper.PayCallbacks request = new FmPurchaseHelper.PayCallbacks();
            request.errorCallback = new FmPurchaseHelper.ErrorCodeCallback() {
                @Override
                public void onError(int code) {
                    resultCode = code;
                    // Code 5024 shows a message, reports 200 to the caller, then falls into the
                    // 200/5020/5021 branch, which resets the list and reloads page 1. Any other
                    // code is only stored.
                    switch (code) {
                        case 5024:
                            resultCode = 200;
                            showMessage("已购买过该音频，请不要重复购买！");
                            // go through
                        case 200:
                        case 5020:
                        case 5021:
                            refresh();
                            loadMore(1, 20);
                            break;
                    }
                }
            };
            request.resultCallback = new FmPurchaseHelper.PurchaseCallback() {
                @Override
                public void onResult(PurchaseResult result) {

                }
            };
            FmPurchaseHelper.purchaseAudio(this, request, audioDetail, null, true, pageId);
        }
    }

    /**
     * Needs audioDetail loaded and at least one ticked episode. The result callback is this
     * activity, so onResult keeps the PurchaseResult for the later pay-success popup.
     */
    public void purchaseSelected() {
        if (audioDetail != null) {
            if (selectedList.isEmpty()) {
                showMessage("请选择后再购买");
            } else {
                FmPurchaseHelper.PayCallbacks request = new FmPurchaseHelper.PayCallbacks();
                request.errorCallback = new FmPurchaseHelper.ErrorCodeCallback() {
                    @Override
                    public void onError(int code) {
                        resultCode = code;
                        switch (code) {
                            case 5024:
                                resultCode = 200;
                                showMessage("已购买过该音频，请不要重复购买！");
                                // go through
                            case 200:
                            case 5020:
                            case 5021:
                                refresh();
                                loadMore(1, 20);
                                break;
                        }
                    }
                };
                request.resultCallback = this;
                FmPurchaseHelper.purchaseAudio(this, request, audioDetail, selectedList, true, pageId);
            }
        }
    }

    public Class<AudioDetailItem> getItemClass() {
        return AudioDetailItem.class;
    }

    /**
     * A negative page is clamped to 0, and the login id and token are left out when empty. The
     * timestamp makes each URL distinct. Example: page 2, pid p1, logged out gives base +
     * "page=2&pid=p1&pageSize=20&timestamp=<now>".
     */
    private String buildUrl(int page, String programId, String uid, String token) {
        StringBuilder url = new StringBuilder(AppConfig.FM_PURCHASE_LIST_URL);
        url.append("page=").append(page < 0 ? 0 : page);
        url.append("&pid=").append(programId);
        if (!TextUtils.isEmpty(uid)) {
            url.append("&loginid=").append(uid);
        }
        if (!TextUtils.isEmpty(token)) {
            url.append("&token=").append(token);
        }
        url.append("&pageSize=20");
        url.append("&timestamp=").append(System.currentTimeMillis());
        return url.toString();
    }

    @Override
    public void onAction(int id) {
        // Action id 2 from the top bar is handled as back.
        if (id == 2) {
            onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        try {
            if ((gestureHelper != null) && gestureHelper.onTouchEvent(me)) {
                return true;
            }
            if (super.dispatchTouchEvent(me)) {
                return true;
            }
        } catch (IllegalArgumentException e) {
        }
        return false;
    }

    /**
     * Reads uid and token on every request, so a login made after the page opened applies to the
     * next load.
     */
    private void requestPage(int pageNum, int reqID) {
        String url = buildUrl(pageNum, programId, UserAccountStore.getInstance().getString("uid"),
                UserAccountStore.getInstance().getString("token"));
        ImageRequest<?, ?, AudioDetailItem> request = new ImageRequest<>(UrlBuilder.build(url), this,
                getItemClass(), ApiUrls.audioDetailParser(), reqID, true);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    @Override
    public boolean loadMore(int pageNum, int pageSize) {
        requestPage(pageNum, 259);
        // Returns false at once; results arrive later through the onLoad callbacks with request id
        // 259.
        return false;
    }

    @Override
    protected void onResume() {
        StatisticUtil.currentPageId = pageId;
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.other.toString();
        // Paired with the unregister in onStop, so broadcasts are only heard while the page is in
        // the foreground.
        registerRechargeReceiver();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads page 1 after any returning activity, whatever its request or result code.
        loadMore(1, 20);
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, AudioDetailItem> request) {
        AudioDetailItem item = request.getResult();
        // An empty or missing episode list is turned into a null result before the base class
        // handles it.
        if (item == null || item.getRecommendAudioList() == null || item.getRecommendAudioList().isEmpty()) {
            request.setResult(null);
        }
        super.onLoadFinish(request);
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, AudioDetailItem> request) {
        if (!isFinishing()) {
            int requestedPage = parsePageNumber(request);

            // Page 1 (or an unparseable page) replaces audioDetail and empties the list. Later
            // pages only merge their purchase info into the existing detail, so the unit price
            // still comes from page 1.
            if (requestedPage <= 1) {
                loadStateView.showContent();
                audioDetail = request.getResult();
                audioList.clear();
            } else {
                AudioDetailItem item = request.getResult();
                if (item.getPurchaseInfo() != null && audioDetail != null) {
                    audioDetail.updatePurchaseInfo(item.getPurchaseInfo());
                }
            }
            super.onLoadSuccess(request);
        }
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, AudioDetailItem> request) {
        if (!isFinishing()) {
            int requestedPage = parsePageNumber(request);
            // Only a failed first page switches to the error view; failures on later pages are
            // left to the base class.
            if (requestedPage == 1) {
                loadStateView.showError();
            }
            super.onLoadFail(request);
        }
    }

    /**
     * Reads the page back from the request URL's "page" query parameter. A missing or non-numeric
     * value falls back to 1, so such a response is handled as the first page.
     */
    private int parsePageNumber(ImageRequest<?, ?, AudioDetailItem> request) {
        int requestedPage = 1;
        try {
            requestedPage =
                    Integer.parseInt(Uri.parse(request.getUrl().toString()).getQueryParameter("page"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestedPage;
    }

    @Override
    public void finish() {
        // Setting the result here covers both the back path and direct finish calls.
        setResult(resultCode);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResult(PurchaseResult result) {
        purchaseResult = result;
    }

    /**
     * Rows read and write the activity's selectedList directly and call updateTotal after each
     * toggle.
     */
    class FMPurchaseAdapter extends ListBaseAdapter<AudioRsource> {
        public FMPurchaseAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        protected int getLayoutId(int position) {
            return R.layout.item_fm_batch;
        }

        @Override
        protected void bindView(int position, View convertView) {
            // initViewHolder stores the holder in the view's tag, so recycled rows reuse it.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                initViewHolder(holder, convertView);
            }

            final AudioRsource resource = (AudioRsource) getItem(position);
            holder.titleView.setText(resource.getResourceTitle());

            // Episodes that can't be bought get a disabled checkbox. Buyable ones mirror
            // selectedList.
            if (!resource.couldBePurchased()) {
                holder.checkBox.setEnabled(false);
            } else {
                holder.checkBox.setEnabled(true);
                if (selectedList.contains(resource)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }

            final CheckBox checkBox = holder.checkBox;
            // The whole row toggles the selection. Each bind replaces the listener, so it always
            // acts on the resource now shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!resource.couldBePurchased()) {
                        checkBox.setEnabled(false);
                        return;
                    }
                    checkBox.setEnabled(true);
                    if (!selectedList.contains(resource)) {
                        selectedList.add(resource);
                        checkBox.setChecked(true);
                    } else {
                        selectedList.remove(resource);
                        checkBox.setChecked(false);
                    }
                    updateTotal();
                }
            });
        }
    }

    private void initViewHolder(ViewHolder holder, View convertView) {
        holder.titleView = (TextView) convertView.findViewById(R.id.txt_fm_title);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.fm_item_checked);
        convertView.setTag(holder);
    }

    static class ViewHolder {
        TextView titleView;
        CheckBox checkBox;
    }

    /**
     * Only a "success" pay_result shows the popup with the stored purchaseResult; when the popup
     * reports success, the list resets and page 1 reloads.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            final String result = intent.getStringExtra("pay_result");
            if (TextUtils.equals(result, "success")) {
                FmPurchaseHelper.showPaySuccessPopup(purchaseResult, FMPurchaseActivity.this, new FmPurchaseHelper.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        if (TextUtils.equals(result, "success")) {
                            refresh();
                            loadMore(1, 20);
                        }

                    }
                }, "wx_pay");
            }
        }
    };

    private void registerRechargeReceiver() {
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this exact action reach payResultReceiver.
        filter.addAction("com.tortemex.news2.ACTION_IFENG_RECHARGE");
        registerReceiver(payResultReceiver, filter);
    }
}
