/*
 * Lets the user pick a location from a list that starts with places near the stored coordinates
 * and switches to fuzzy-search matches as the user types. Each keystroke schedules a delayed
 * search through a Handler. Each reply either fills the shared items list (the nearby reply, and
 * only while the list is empty) or replaces it (a search reply), and the adapter is notified after
 * every change. Focus changes and the cancel button switch between banner mode and search mode,
 * with a shade shown while the edit box has focus. Tapping a row hands the click to that row's
 * item and then closes the activity.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.BaiduFuzzyMatchResult;
import com.tortemex.news2.bean.BaiduFuzzyMatchResultData;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.LocalItemData;
import com.tortemex.news2.bean.Location;
import com.tortemex.news2.bean.NeighborsInfos;
import com.tortemex.news2.channel.entity.AbsListItem;
import com.tortemex.news2.channel.entity.local.BaiduResultItem;
import com.tortemex.news2.channel.entity.local.LocalItem;
import com.tortemex.news2.fragment.FreshNewsFragment;
import com.jaltavia.app.BaseFragmentActivity;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ImageRequest;
import unnamed.LocationListAdapter;
import unnamed.LocationHelper;
import unnamed.Logger;
import unnamed.RequestCallback;
import unnamed.UrlBuilder;
import unnamed.ApiUrls;

public class LocationSelectedActivity extends BaseFragmentActivity implements TextWatcher, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private ListView listView;

    /**
     * Backing list shared by the adapter and both network callbacks; row positions from the
     * ListView index straight into it.
     */
    private ArrayList<AbsListItem> items = new ArrayList<AbsListItem>();

    private LocationListAdapter adapter;

    // 本地内容搜索关键词
    private EditText searchEdit;

    // 取消搜索按钮
    private View cancelView;

    // 顶部横幅父控件
    private View topBanner;

    // 遮罩
    private View shadeView;

    // 搜索编辑框内容清除按钮
    private View clearView;

    /**
     * Holds the same value as the literal 1 that onTextChanged posts and the handler switches on.
     */
    private final int msgSearch = 1;

    // 模糊匹配关键词
    private String fuzzyKeyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // pick up the day or night styles.
        if (AppConfig.isNightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_selected_activity_layout);

        // 内容列表
        listView = (ListView) findViewById(R.id.list_data);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        adapter = new LocationListAdapter(items);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        // 返回按钮
        findViewById(R.id.back).setOnClickListener(this);

        // 搜索输入条相关
        searchEdit = (EditText) findViewById(R.id.search_edit);

        cancelView = this.findViewById(R.id.search_cannel);
        shadeView = this.findViewById(R.id.shade);
        clearView = this.findViewById(R.id.clear_action);
        clearView.setOnClickListener(this);

        cancelView.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        // Gaining focus shows the shade and, if the banner is still showing, swaps it for the
        // cancel button; losing focus only hides the shade, so the banner comes back only through
        // resetSearch.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    shadeView.setVisibility(View.VISIBLE);
                    if (topBanner.getVisibility() == View.VISIBLE) {
                        topBanner.setVisibility(View.GONE);
                        cancelView.setVisibility(View.VISIBLE);
                    }
                } else {
                    shadeView.setVisibility(View.GONE);
                }
            }
        });
        
        // Both the focus listener above and onClick read topBanner, so it must be assigned before
        // either of them runs.
        topBanner = findViewById(R.id.top_banner);

        // Starts the first fill of the list with places near the last stored position.
        loadNearbyLocations();
    }

    private void loadNearbyLocations() {
        // Coordinates come from the private "loc_file" preferences; a missing key yields an empty
        // string, which is still formatted into the URL.
        SharedPreferences sp = this.getSharedPreferences("loc_file", Context.MODE_PRIVATE);
        final String locLng = sp.getString("loc_lng", "");
        final String locLat = sp.getString("loc_lat", "");

        // 附近地点检索地址
        String nearByUrl = String.format(AppConfig.nearbyUrlFormat, locLng, locLat);

        // The format takes longitude first, then latitude, in that order.
        nearByUrl = UrlBuilder.build(nearByUrl);

        ImageRequest dataRequest = new ImageRequest<>(nearByUrl,
                new RequestCallback<NeighborsInfos>() {

                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, NeighborsInfos> request) {
                        Logger.debug("requestFuzzyData", "postExecut ");
                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, NeighborsInfos> request) {
                        Logger.debug("requestFuzzyData", "loadComplete ");

                        // The nearby reply is used only while the list is empty, so a reply that
                        // arrives after search results have filled the list is dropped rather than
                        // mixed in.
                        if (items.isEmpty()) {
                            // A local-city row is put first only when both the city name and its
                            // code are known; for example, three nearby places plus a known city
                            // give four rows, with the city row at index 0.
                            if (!TextUtils.isEmpty(FreshNewsFragment.localCity) && !TextUtils.isEmpty(FreshNewsFragment.localCityCode)) {
                                LocalItem localItem = new LocalItem(new LocalItemData());
                                items.add(localItem);
                            }

                            for (Location location : request.getResult().getData().getLocation()) {
                                BaiduResultItem resultItem = new BaiduResultItem(location, null);
                                resultItem.setFuzzy(fuzzyKeyword);
                                items.add(resultItem);
                            }
                            adapter.notifyDataSetChanged();
                            // Posting the scroll to the top lets it run after the list has laid
                            // out the new rows.
                            listView.post(new Runnable() {

                                @Override
                                public void run() {
                                    listView.setSelection(0);
                                }
                            });

                        }
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, NeighborsInfos> request) {
                        Logger.debug("requestFuzzyData", "loadFail ");
                    }

                }, NeighborsInfos.class, ApiUrls.neighborsInfosParser(), 258);

        IfengNewsApp.getHttpManager().addRequest(dataRequest);

    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity; it receives the delayed search messages from onTextChanged.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    searchLocations((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    private void searchLocations(String keyword) {

        // The search is scoped to the saved city, falling back to the default_city string resource
        // when there is no saved location or its city is empty.
        IfengLocation ifengLocation = LocationHelper.getInstance().getSavedLocation();

        String city = null;
        if (ifengLocation != null)
            city = ifengLocation.getCity();
        if (TextUtils.isEmpty(city)) {
            city = getResources().getString(R.string.default_city);
        }

        // 搜索关键词不能是空
        if (TextUtils.isEmpty(keyword.trim())) {
            // Text made only of whitespace starts no request; a keyword such as " park " passes,
            // because only the trimmed copy is checked.
            return;
        }

        // 后台模糊搜索
        final String url = String.format(AppConfig.fuzzySearchUrlFormat, city, Uri.encode(keyword));
        // The raw keyword is encoded with Uri.encode, so spaces are sent as %20, while each row is
        // given the trimmed fuzzyKeyword.
        ImageRequest dataRequest = new ImageRequest<>(url,
                new RequestCallback<BaiduFuzzyMatchResult>() {

                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, BaiduFuzzyMatchResult> request) {
                        // A null result leaves the request unchanged and skips filtering.
                        if (request.getResult() == null) {
                            return;
                        }

                        ArrayList<BaiduFuzzyMatchResultData> rstData = new ArrayList<BaiduFuzzyMatchResultData>();
                        // Keeps only entries whose location has both lat and lng non-empty.
                        // onLoadSuccess lists this filtered set.
                        for (BaiduFuzzyMatchResultData data : request.getResult().getResult()) {
                            if (data.getLocation() != null 
                            		&& !TextUtils.isEmpty(data.getLocation().getLat()) 
                            		&& !TextUtils.isEmpty(data.getLocation().getLng())) {
                                rstData.add(data);
                            }
                        }
                        request.getResult().setResult(rstData);
                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, BaiduFuzzyMatchResult> request) {
                        // A search reply replaces every row, including the nearby list and the
                        // local-city row.
                        items.clear();
                        for (BaiduFuzzyMatchResultData data : request.getResult().getResult()) {
                            BaiduResultItem resultItem = new BaiduResultItem(data, null);
                            resultItem.setFuzzy(fuzzyKeyword);
                            items.add(resultItem);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, BaiduFuzzyMatchResult> request) {
                    }

                }, BaiduFuzzyMatchResult.class, ApiUrls.baiduFuzzyMatchParser(), 259);

        IfengNewsApp.getHttpManager().addRequest(dataRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header views are added to the list, so position maps directly to items.
        AbsListItem item = items.get(position);
        item.onItemClick(parent, view, position, id);
        // Every selection closes the screen, after the item has handled its own click.
        this.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                this.finish();
                break;

            case R.id.clear_action:
                // Emptying the text triggers onTextChanged with an empty value, which hides this
                // clear button and cancels any pending search.
                searchEdit.setText("");
                break;
            case R.id.search_edit:
                if (topBanner.getVisibility() == View.VISIBLE) {
                    topBanner.setVisibility(View.GONE);
                    cancelView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.search_cannel:
                // v is the cancel view itself, which resetSearch hides.
                resetSearch(v);
                break;
            default:
                break;
        }

    }

    private void resetSearch( View v) {
        // Goes through the same empty-text path as the clear button, so the clear button is hidden
        // and any pending search is dropped.
        searchEdit.setText("");

        topBanner.setVisibility(View.VISIBLE);

        v.setVisibility(View.GONE);

        // Refills the list with nearby places in place of the search results.
        loadNearbyLocations();
        // Clearing right after starting the request empties the list, which lets the nearby reply
        // pass the isEmpty check in onLoadSuccess.
        items.clear();
        adapter.notifyDataSetChanged();

        // Clearing focus fires the focus listener, which hides the shade; the keyboard is then
        // closed against the edit box's window.
        searchEdit.clearFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Debounce: every keystroke cancels the pending search and schedules a new one 100 ms later,
     * so only a pause in typing triggers a request. Clearing the text hides the clear button,
     * cancels the pending search and schedules nothing.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            clearView.setVisibility(View.GONE);
            handler.removeMessages(1);
        } else {
            // The trimmed text is stored on every keystroke, so rows created by whichever search
            // finishes use the latest text.
            fuzzyKeyword = s.toString().trim();

            clearView.setVisibility(View.VISIBLE);

            // 快速输入时取消上一次搜索
            handler.removeMessages(1);
            Message msg = handler.obtainMessage();
            msg.what = 1;
            // The untrimmed text is posted; searchLocations trims it only to test for emptiness.
            msg.obj = s.toString();
            handler.sendMessageDelayed(msg, 100L);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll or fling drops focus from the edit box, which also hides the shade, and
        // closes the keyboard so the list can be read.
        if (SCROLL_STATE_IDLE != scrollState) {
            searchEdit.clearFocus();
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
