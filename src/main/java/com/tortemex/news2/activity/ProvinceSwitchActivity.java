/*
 * Lets the user pick a city for the local channel or for house listings, chosen by the "switched
 * city action" extra, which also picks the list URL and the preference key for recent cities.
 * onCreate requests the full city list; its callback fills the shared provinces and
 * recommendedProvinces lists and, on the first result with no recommendations, starts locate.
 * locate uses a saved location or a one-shot location fix to fetch recommended nearby cities, and
 * the locating flag tracks whether a location request is running so onDestroy can stop it. Picking
 * a city saves it, appends it to the recent-cities queue, writes that queue to preferences as a
 * comma-separated string and closes the screen. A letter pop-up is added to the window in onResume
 * and removed in onPause.
 */
package com.tortemex.news2.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.tortemex.news2.FunctionActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.IfengProvince;
import com.tortemex.news2.bean.ProvinceList;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.IfengRoundQueue;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengSideBar;
import com.tortemex.news2.widget.IfengTop;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.ImageRequest;
import unnamed.AppPrefs;
import unnamed.HouseConfig;
import unnamed.LocalChannelUtil;
import unnamed.LocationHelper;
import unnamed.NetworkUtils;
import unnamed.ProvinceAdapter;
import unnamed.RequestCallback;
import unnamed.UrlBuilder;
import unnamed.ApiUrls;

/**
 * 切换省份界面
 **/
public class ProvinceSwitchActivity extends FunctionActivity implements RequestCallback<ProvinceList<IfengProvince>>
        , BDLocationListener {
    /**
     * Hands the fixes of LocationHelper, which takes BDAbstractLocationListener, to onReceiveLocation.
     */
    private final BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            ProvinceSwitchActivity.this.onReceiveLocation(location);
        }
    };
    /**
     * 列表底部视图
     */
    private View footerView;

    /**
     * 定位中
     */
    private boolean locating = true;
    private final int locationRequestCode = 1;

    //--------------顶部标题栏-------
    /**
     * 标题栏
     */
    private IfengTop topBar;
    /**
     * 城市列表
     */
    private ListView listView;
    /**
     * 首字母导航条
     */
    private IfengSideBar sideBar;
    /**
     * 首字母提示框
     */
    private TextView positionTextView;
    /**
     * Used to float positionTextView over the screen while the side bar is dragged; the params
     * make it neither focusable nor touchable so touches reach the list.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * 用户切换后的能够在Channel页面显示的城市
     */
    private String switchedCityName;
    /**
     * Holds references to the three lists built in initAdapter, so later changes to those lists
     * only need notifyDataSetChanged to show.
     */
    private ProvinceAdapter provinceAdapter;

    /**
     * 所有城市的数据
     */
    private List<IfengProvince> provinces;
    /**
     * 推荐城市的数据
     */
    private List<IfengProvince> recommendedProvinces;
    /**
     * 最近切换的城市数据
     */
    private IfengRoundQueue<String> recentCities;

    private String pageType;
    private String refPage;

    /**
     * 切换的类型
     */
    private String switchAction;

    /**
     * Its names are formatted into the city list URL as the data type: all for the full list, rec
     * for recommendations.
     */
    public static enum DataType {
        all, rec
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ifeng_province_switch_layout);

        // Must run before initViews, since the title and the recent-cities key both depend on
        // switchedCityName and switchAction.
        readIntentExtras();
        // 初始化控件
        initViews();
        // 发送页面展现统计,切换城市
        sendPageStatistic();
        // 加载所有的城市数据
        loadCities(258);
        // 位置权限检测
        requestLocationPermission();
    }

    /**
     * 读取Intent携带的Extra数据
     */
    private void readIntentExtras() {
        // switchAction is not read yet at this point, but getPageType yields the same value on
        // every branch, so the result is unaffected.
        pageType = getPageType();
        Intent intent = getIntent();
        refPage = intent.getStringExtra("ifeng.page.attribute.ref");
        switchedCityName = intent.getStringExtra("extra.com.ifeng.news2.switched_city_name");
        // Kept non-null so the title concatenation and the equals checks against it are safe.
        switchedCityName = switchedCityName == null ? "" : switchedCityName;
        switchAction = intent.getStringExtra("extra.com.ifeng.news2.switched_city_action");
        // A missing or empty action falls back to the local channel switch.
        if (TextUtils.isEmpty(switchAction)) {
            switchAction = "LOCAL_CHANNEL_SWITCH";
        }
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        // 标题栏
        topBar = (IfengTop) findViewById(R.id.province_switch_top);
        // The title is the current-city label followed by the name passed in, or the label alone
        // when none was passed.
        topBar.setTextContent(getString(R.string.current_city) + switchedCityName);
        topBar.setAllContentClickListener(new IfengTop.AllContentClickListener() {
            @Override
            public void onTitleClick() {

            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onBackClick() {
                // 看上去好似滑动翻页的
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        listView = (ListView) findViewById(R.id.list_view_province_list);
        // 去掉overscroll边缘效果
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        }
        // The footer doubles as a retry area: clicking it reloads the list when connected and the
        // list is still empty.
        footerView = LayoutInflater.from(this).inflate(R.layout.widget_more_channel_box, null, false);
        listView.addFooterView(footerView);
        initAdapter();
        listView.setAdapter(provinceAdapter);
        sideBar = (IfengSideBar) findViewById(R.id.side_bar_character);
        sideBar.setListView(listView);
        // The letter pop-up is inflated without a parent; it is attached to the window only in
        // onResume.
        positionTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
        positionTextView.setVisibility(View.INVISIBLE);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        sideBar.setTextView(positionTextView);

        // 定义定位栏行为
        provinceAdapter.setOnCitySelectListener(new ProvinceAdapter.OnCitySelectListener() {
            @Override
            public void onLocatedCityClick(IfengProvince province) {
                // 选择本地城市后的相应操作
                selectProvince(province);
                // 记录最近选择城市的顺序
                saveRecentCities();
                finish();
            }

            @Override
            public void onRelocateClick() {
                // 用户点击重新定位
                locate();
            }

            @Override
            public void onRecentCityClick(String switchedCityName) {
                // Choosing the city already in use just closes the screen; otherwise the name is
                // looked up through the name-matching indexOf of provinces.
                if (!switchedCityName.equals(ProvinceSwitchActivity.this.switchedCityName)) {
                    // Returns -1 when the full list has not loaded or no city has that name, in
                    // which case nothing is saved.
                    int position = provinces.indexOf(switchedCityName);
                    if (-1 != position) {
                        IfengProvince province = provinces.get(position);
                        selectProvince(province);
                        // 记录最近选择城市的顺序
                        saveRecentCities();
                    }
                }
                finish();
            }
        });

        // 设置列表点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only real city rows are handled, so headers and the footer do not select
                // anything.
                if (view != footerView && provinceAdapter.isProvinceItem(position)) {
                    // 省市列表中的子项
                    IfengProvince cityIfengProvince = provinceAdapter.getProvince(position);
                    // 根据用户点击的城市进行相关的操作
                    selectProvince(cityIfengProvince);
                    // 记录最近选择城市的顺序
                    saveRecentCities();
                    // 刷新栏目
                    LocalChannelUtil.setNeedRefresh(ProvinceSwitchActivity.this, true);
                    finish();
                } else if (footerView == view && NetworkUtils.isNetworkConnected() && provinces.isEmpty()) {
                    loadCities(258);
                }
            }
        });
    }

    /**
     * 初始化切换城市列表的Adapter
     */
    private void initAdapter() {
        // The three lists are created here and handed to the adapter by reference, so callbacks
        // fill them in place instead of passing new lists.
        provinceAdapter = new ProvinceAdapter(this);

        recommendedProvinces = new ArrayList<>();
        loadRecentCities();
        // indexOf also accepts a city name string and returns the first city whose getName()
        // equals it, or -1; any other argument uses the normal ArrayList lookup.
        provinces = new ArrayList<IfengProvince>() {

            private static final long serialVersionUID = 1L;

            @Override
            public int indexOf(Object object) {
                if (object instanceof String) {
                    for (int i = 0; i < size(); i++) {
                        if (get(i).getName().equals(object)) {
                            return i;
                        }
                    }
                    return -1;
                } else {
                    return super.indexOf(object);
                }

            }
        };

        provinceAdapter.setRecommendedProvinces(recommendedProvinces);
        provinceAdapter.setRecentCities(recentCities);
        provinceAdapter.setProvinces(provinces);
    }

    /**
     * 读取最近切换的城市
     */
    private void loadRecentCities() {
        // Stored entries come first in their saved order, then the current city is appended last.
        recentCities = new IfengRoundQueue<>();
        String strRecentCities = AppPrefs.getString(this, getRecentCitiesKey(), "");
        // An empty stored string splits into one empty entry, so the loop adds nothing; the loop
        // also stops at the first empty entry, dropping anything after it.
        String[] array = strRecentCities.split(",");
        for (String string : array) {
            if (!TextUtils.isEmpty(string)) {
                recentCities.addLast(string);
            } else {
                break;
            }
        }

        if (!TextUtils.isEmpty(switchedCityName)) {
            recentCities.addLast(switchedCityName);
        }
    }

    /**
     * 触发定位
     */
    private void locate() {
        // The status is set before knowing which path is taken; each path ends with an adapter
        // refresh that shows the outcome.
        provinceAdapter.setLocationStatus(R.string.txt_location_running);

        // A saved location skips the location service and asks directly for recommended cities.
        IfengLocation location = LocationHelper.getInstance().getSavedLocation();
        if (null != location) {
            this.loadLocalCities(location.getProvince(), location.getCity());
        } else if (NetworkUtils.isNetworkConnected()) {
            LocationHelper locationManager = LocationHelper.getInstance();
            // locating is true while no fix is pending, so a second tap during a running request
            // does not register the listener twice.
            if (locating) {
                locating = false;
                locationManager.registerListener(locationListener);
                locationManager.startLocation();
            }
        } else {
            // Without a saved location or a network there is nothing to fetch, so the list is just
            // redrawn.
            refreshAdapter();
            locating = true;
        }
    }

    /**
     * 加载所有的省市数据
     */
    private void loadCities(int contentType) {
        // Without a saved location the province and city go into the URL as empty strings.
        IfengLocation location = LocationHelper.getInstance().getSavedLocation();
        String province = "";
        String city = "";
        if (null != location) {
            province = location.getProvince();
            city = location.getCity();
        }
        String url = buildUrl(province, city, DataType.all);
        ImageRequest request = new ImageRequest<>(url, this,
                ProvinceList.class, ApiUrls.provinceListParser(), contentType, true);
        // The response arrives in this activity's onLoadSuccess or onLoadFail.
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    /**
     * 发送页面展现统计
     */
    private void sendPageStatistic() {
        PageStatistic pageStatistic = new PageStatistic.Builder()
                .addID(pageType)
                .addRef(refPage)
                .addType(StatisticUtil.StatisticPageType.other)
                .builder();
        pageStatistic.runStatistics();
    }

    /**
     * 动作触发时的页面类型
     */
    private String getPageType() {
        // Every branch returns the ctp page type.
        return "LOCAL_CHANNEL_SWITCH".equals(switchAction) ? StatisticUtil.StatisticPageType.ctp.toString() :
                "LOCAL_HOUSE_SWITCH".equals(switchAction) ? StatisticUtil.StatisticPageType.ctp.toString() :
                        StatisticUtil.StatisticPageType.ctp.toString();
    }

    /**
     * 获取最近切换城市列表的Key
     */
    private String getRecentCitiesKey() {
        // Channel and house switches keep separate recent-city histories; unknown actions share
        // the channel key.
        return "LOCAL_CHANNEL_SWITCH".equals(switchAction) ? "latest_switched_cities" :
                "LOCAL_HOUSE_SWITCH".equals(switchAction) ? "latest_switched_house_cities" :
                        "latest_switched_cities";
    }

    /**
     * 不同操作对应的链接
     */
    private String getCitiesUrlFormat() {
        // The chosen format takes three arguments: province, city and data type, in that order, as
        // buildUrl supplies them.
        return "LOCAL_CHANNEL_SWITCH".equals(switchAction) ? AppConfig.CITY_LIST_URL :
                "LOCAL_HOUSE_SWITCH".equals(switchAction) ? AppConfig.HOUSE_CITY_LIST_URL :
                        AppConfig.CITY_LIST_URL;
    }

    /**
     * 加载当前位置城市的附近城市
     */
    private void loadLocalCities(String province, String city) {
        // Uses its own callback so recommendation results do not go through the full-list handling
        // in onLoadSuccess.
        String urlRecommendedCities = buildUrl(province, city, DataType.rec);
        RequestCallback<ProvinceList<IfengProvince>> requestListenerRecommendedCities = new RequestCallback<ProvinceList<IfengProvince>>() {

            @Override
            public void onLoadFail(ImageRequest<?, ?, ProvinceList<IfengProvince>> request) {
                refreshAdapter();
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, ProvinceList<IfengProvince>> request) {
                ProvinceList<IfengProvince> provinceList = request.getResult();
                if (provinceList != null) {
                    List<IfengProvince> recommend = provinceList.getRecommend();
                    filterInvalid(recommend);
                    // Once invalid items are removed, an empty or missing list sets the "no data"
                    // status instead of clearing old recommendations.
                    if (null == recommend || recommend.isEmpty()) {
                        provinceAdapter.setLocationStatus(R.string.txt_location_data_null);
                        refreshAdapter();
                    } else {
                        recommendedProvinces.clear();
                        recommendedProvinces.addAll(recommend);
                        refreshAdapter();
                    }
                }
            }

            @Override
            public void onLoadFinish(ImageRequest<?, ?, ProvinceList<IfengProvince>> request) {
            }
        };
        ImageRequest requestRecommendedCities = new ImageRequest<>(urlRecommendedCities, requestListenerRecommendedCities,
                ProvinceList.class, ApiUrls.provinceListParser(), 257, false);
        IfengNewsApp.getHttpManager().addRequest(requestRecommendedCities);

        // Set as soon as the request is queued, so a new locate can start before this one answers.
        locating = true;
    }

    /**
     * 选择城市时所触发的动作
     */
    private void selectProvince(IfengProvince ifengProvince) {
        // Invalid entries are ignored entirely, including for the recent-city history.
        if (ifengProvince != null && ifengProvince.isValue()) {
            if ("LOCAL_CHANNEL_SWITCH".equals(switchAction)) {
                // 保存到当前为初始值开关判定true， 否则不进行切换
                if (LocalChannelUtil.isSwitchEnabled()) {
                    // The city is saved only when LocalChannelUtil reports switching enabled, but
                    // it is still added to the recent cities below.
                    LocalChannelUtil.saveLocalCity(ProvinceSwitchActivity.this, ifengProvince.getType(), ifengProvince.getName(), ifengProvince.getId());
                    // 修改定位的统计
                    ActionStatistic actionStatistic = new ActionStatistic.Builder()
                            .addType(StatisticUtil.StatisticRecordAction.aloc)
                            .addLocat(ifengProvince.getName())
                            .builder();
                    actionStatistic.runStatistics();
                }
            } else if ("LOCAL_HOUSE_SWITCH".equals(switchAction)) {
                // 修改列表页城市
                saveHouseCity(ifengProvince.getName());
                // 发送统计
                ActionStatistic actionStatistic = new ActionStatistic.Builder()
                        .addType(StatisticUtil.StatisticRecordAction.swlocvct)
                        .addId(refPage)
                        .builder();
                actionStatistic.runStatistics();
            }

            // Only appended in memory; saveRecentCities must follow to keep it, as every caller
            // does.
            recentCities.addLast(ifengProvince.getName());
        }
    }

    /**
     * 房产切换城市
     */
    private void saveHouseCity(String city) {
        // An empty name changes nothing and leaves the changed flag untouched.
        if (!TextUtils.isEmpty(city)) {
            HouseConfig.setCityChanged(true);
            AppPrefs.putString(this, "house_switched_city", city);
        }
    }

    /**
     * 记录最近连续的城市
     */
    private void saveRecentCities() {
        StringBuilder builder = new StringBuilder();
        // Drains the queue, writing each entry with a trailing comma until realSize reports one
        // left, then the last entry with no comma, so the queue is empty afterwards.
        while (!recentCities.isEmpty() && recentCities.realSize() != 1) {
            builder.append(recentCities.removeFirst()).append(",");
        }
        if (!recentCities.isEmpty()) {
            builder.append(recentCities.removeFirst());
        }

        // Overwrites the history under the action's key; loadRecentCities reads it back by
        // splitting on commas.
        AppPrefs.putString(this, getRecentCitiesKey(), builder.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Attached on each resume and removed on each pause, so the two must stay paired or the
        // window manager is left holding the view or is asked to remove one it lacks.
        if (windowManager != null && positionTextView != null && layoutParams != null) {
            windowManager.addView(positionTextView, layoutParams);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadFinish(ImageRequest<?, ?, ProvinceList<IfengProvince>> request) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadSuccess(ImageRequest<?, ?, ProvinceList<IfengProvince>> request) {
        // When the request state is 512 and the cached copy is expired by the 600000L check, the
        // list is fetched again with content type 257 and this result is not used.
        if (request.getState() == 512
                && IfengNewsApp.getInstance().getDataManager().getCacheManager().isExpired(request.getUrl().toString(), 600000L)) {
            loadCities(257);
        } else {
            ProvinceList<IfengProvince> provinceList = request.getResult();
            if (provinceList != null) {
                List<IfengProvince> recommend = provinceList.getRecommend();
                // Invalid recommendations are removed first, and old recommendations are only
                // replaced by a non-empty new list.
                filterInvalid(recommend);
                if (recommend != null && !recommend.isEmpty()) {
                    recommendedProvinces.clear();
                    recommendedProvinces.addAll(recommend);
                }
                Map<String, List<IfengProvince>> mapCities = provinceList.getCitiesList();
                // 有地市的数据
                if (null != mapCities && !mapCities.isEmpty()) {
                    // The full list is rebuilt only when the response has city groups; an empty
                    // map keeps what is already shown.
                    if (!provinces.isEmpty()) {
                        provinces.clear();
                    }
                    for (String key : mapCities.keySet()) {
                        List<IfengProvince> citys = mapCities.get(key);
                        if (null != citys && !citys.isEmpty()) {
                            // Only the first city of each group gets the group's key.
                            citys.get(0).setKey(key);
                            provinces.addAll(citys);
                        }
                    }
                }

                // A known location that produced no recommendations shows the "no data" status
                // instead of the running one.
                if (recommendedProvinces.isEmpty() && LocationHelper.getInstance().getSavedLocation() != null) {
                    provinceAdapter.setLocationStatus(R.string.txt_location_data_null);
                }

                // 全部或推荐的数据有一项即刷新
                if (!provinces.isEmpty() || !recommendedProvinces.isEmpty()) {
                    refreshAdapter();
                }

                // 首次加载数据后需要进行定位相关的工作
                if (NetworkUtils.isNetworkConnected() && request.getState() == 512 && recommendedProvinces.isEmpty()) {
                    // Locating runs only for a state-512 result while connected and with no
                    // recommendations yet.
                    locate();
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadFail(ImageRequest<?, ?, ProvinceList<IfengProvince>> request) {
        refreshAdapter();
    }

    /**
     * filter invalid datas
     */
    private void filterInvalid(List<IfengProvince> provinceList) {
        // Removes, in place, every item whose isValue() is false; a null or empty list is left
        // alone.
        if (null != provinceList && !provinceList.isEmpty()) {
            Iterator<IfengProvince> iterator = provinceList.iterator();
            while (iterator.hasNext()) {
                if (!iterator.next().isValue()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the addView in onResume.
        if (windowManager != null && positionTextView != null) {
            windowManager.removeView(positionTextView);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        // Set on every finish, whichever path closes the screen.
        StatisticUtil.activityFinished = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locating is false only while a location request started by locate is still open, so it
        // is stopped and unregistered here.
        if (!locating) {
            LocationHelper.getInstance().stopLocation();
            LocationHelper.getInstance().unregisterListener(locationListener);
            locating = true;
        }
    }

    //------------------------------------------------------------------
    // 百度定位回调
    //-----------------------------------------------------------------
    public void onReceiveLocation(BDLocation location) {
        // Each fix is handled once: the service is stopped and the listener removed before the
        // result is used.
        LocationHelper.getInstance().stopLocation();
        LocationHelper.getInstance().unregisterListener(locationListener);
        // Kills every running process named "com.tortemex.news2:remote".
        killRemoteProcess();
        // A null fix only redraws the list and lets the user try again.
        if (location != null) {
            this.loadLocalCities(location.getProvince(), location.getCity());
        } else {
            refreshAdapter();
            locating = true;
        }
    }

    //------------------------------------------------------------------
    // 私有方法
    //-----------------------------------------------------------------

    /**
     * 生成URL格式的私有方法
     */
    private String buildUrl(String proviceName, String cityName, DataType type) {
        String provinceNameCode = "";
        try {
            // A null or unencodable name makes encode throw; the catch leaves the empty string in
            // the URL.
            provinceNameCode = URLEncoder.encode(proviceName, "UTF-8");
        } catch (Exception ex) {

        }
        String cityNameCode = "";
        try {
            cityNameCode = URLEncoder.encode(cityName, "UTF-8");
        } catch (Exception ex) {

        }
        // A null type is formatted as "all".
        String cityUrl = String.format(getCitiesUrlFormat(), provinceNameCode,
                cityNameCode, type == null ? DataType.all.toString() : type.toString());
        cityUrl = UrlBuilder.build(this, cityUrl);
        return cityUrl;
    }

    private void refreshAdapter() {
        // Guards calls that can arrive before initAdapter has run.
        if (null != provinceAdapter) {
            provinceAdapter.notifyDataSetChanged();
        }
    }

    private void killRemoteProcess() {
        ActivityManager manager = (ActivityManager) getSystemService(
                ACTIVITY_SERVICE);
        // Goes through every running process of the app and matches by exact process name.
        List<ActivityManager.RunningAppProcessInfo> apps = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : apps) {
            if (appProcess.processName != null && appProcess.processName.equals("com.tortemex.news2:remote")) {
                android.os.Process.killProcess(appProcess.pid);
            }
        }
    }

    private void requestLocationPermission() {
        // 需要运行时权限时申请定位权限
        if (shouldRequestPermissions()) {
            // The grant result is ignored in onRequestPermissionsResult; location is only used
            // later through locate.
            getMenuHelper().requestPermissionsWithOptions(locationRequestCode, true, 2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The location request code is consumed with no action; other codes go to the superclass.
        switch (requestCode) {
            case locationRequestCode:
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
