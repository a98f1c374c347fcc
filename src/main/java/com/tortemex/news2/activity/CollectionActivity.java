/*
 * Shows the signed-in user's collected items as a paged list loaded from the collection URL, and
 * lets the user open an item or, in edit mode, tick items and delete them. onCreate reads the uid
 * and token once and opens CollectionManager.docStore, which onDestroy closes; the page URLs and
 * the delete request both use that uid and token. Pages flow through loadMore, loadPage and the
 * onLoad callbacks into the adapter, which is given collectionList with setData; removals from
 * collectionList are followed by adapter.refresh. selectedMap exists only while edit mode is on
 * and is exposed through getSelectedMap and getCheckedMap.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CollectionBean;
import com.tortemex.news2.bean.CollectionUnit;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.zhizhi.ZhiZhiDetailActivity;
import com.jaltavia.view.PageListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.FlingListener2;
import unnamed.AppConfig;
import unnamed.AppLogger2;
import unnamed.ActivityLauncher;
import unnamed.DeepLinkRouter;
import unnamed.CollectionListAdapter;
import unnamed.CollectionManager;
import unnamed.ResponseParser;
import unnamed.ImageRequest;
import unnamed.DocIdChecker;
import unnamed.SwipeGestureDetector;
import unnamed.LoadableView;
import unnamed.UserAccountStore;
import unnamed.RetryListener;
import unnamed.UrlBuilder;
import unnamed.ApiUrls;

public class CollectionActivity extends IfengListLoadableActivity<CollectionUnit>
        implements
        AdapterView.OnItemClickListener,
        FlingListener2{
    private final String TAG = "CollectionActivity";
    private LinearLayout rootLayout;
    private PageListView listView;
    private LoadableViewWrapper loadableWrapper;
    private CollectionListAdapter adapter;
    private View footerView;

    private IfengTop topBar;
    private TextView rightText;
    /**
     * True while the list is in delete-selection mode; only toggleEditMode flips it.
     */
    private boolean editMode;
    /**记录删除选中项*/
    private HashMap<CollectionBean,Boolean> selectedMap;
    /**
     * Number of ticked items shown on the delete label; leaving edit mode resets it to 0.
     */
    private int selectedCount;
    private View listLayout;
    private View deleteButton;
    private TextView deleteNumText;
    /**
     * Item last opened outside edit mode; onResume checks it once and then clears it.
     */
    private CollectionBean clickedBean;

    private SwipeGestureDetector slideBackHelper;

    private ArrayList<CollectionBean> collectionList = new ArrayList<CollectionBean>();
    private String uid = null;
    private String token = null;
    private String referrer;
    /**
     * Set after the first successful page; until then clicks on the edit text are ignored.
     */
    private boolean dataLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate so views inflated afterwards get night or day
        // styling.
        if (AppConfig.isNightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }
        super.onCreate(savedInstanceState);
        editMode = false;
        selectedCount = 0;
        clickedBean = null;
        dataLoaded = false;
        // uid and token are read once here; later page loads and deletions use these values.
        uid = UserAccountStore.getInstance().getString("uid");
        token = UserAccountStore.getInstance().getString("token");
        // Opened here and closed in onDestroy; onResume, onItemClick and deleteSelected query or
        // change it in between.
        CollectionManager.docStore.open();
        initViews();
        reportPageStatistic();
    }

    @Override
    public void initExtras() {
        // The referrer extra feeds the ref field of the page statistic sent by
        // reportPageStatistic.
        referrer = (String) getIntentExtra("ifeng.page.attribute.ref");
    }

    private void reportPageStatistic() {
        new PageStatistic.Builder()
                .addID(StatisticUtil.StatisticPageType.sc.toString())
                .addRef(referrer)
                .addType(StatisticUtil.StatisticPageType.other)
                .builder()
                .runStatistics();
    }

    @Override
    protected void onResume() {
        StatisticUtil.currentPageId = StatisticUtil.StatisticPageType.sc.toString();
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.other.toString();

        // The back-navigation record is written only when the shared flag is set, and the flag is
        // cleared right after logging.
        if (StatisticUtil.needRecordBack) {
            StatisticUtil.recordActionWithContext(this, StatisticUtil.StatisticRecordAction.page,
                    "id=" + StatisticUtil.currentPageId + "$ref=back$type=" + StatisticUtil.currentPageType);
            StatisticUtil.needRecordBack = false;
        }
        super.onResume();
        // The first resume follows onCreate and is skipped. Later resumes check the item opened
        // last: if its docid is no longer in docStore, it is dropped from the list here.
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            if (clickedBean != null) {
                if (!CollectionManager.docStore.contains(clickedBean.getDocid())) {
                    collectionList.remove(clickedBean);
                    adapter.refresh();
                }
                clickedBean = null;
            }
        }
    }

    private void initViews() {

        rootLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.favourite, null);
        topBar = (IfengTop) rootLayout.findViewById(R.id.top);
        topBar.setAllContentClickListener(new IfengTop.AllContentClickListener() {

            @Override
            public void onRightClick() {

            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onBackClick() {
                // Same exit animation as onBackPressed, but this path does not set
                // DocIdChecker.backFromCollection.
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
        rightText = (TextView) topBar.findViewById(R.id.right_txt);
        rightText.setText(R.string.collection_edit);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode can only be entered once a page has loaded and the list has items.
                if (dataLoaded && collectionList.size() != 0) {
                    onRightTextClick();
                }
            }
        });

        listLayout = LayoutInflater.from(this).inflate(R.layout.favorite_list_layout, null);
        listView = (PageListView) listLayout.findViewById(R.id.favourite_list);
        listView.setOnCreateContextMenuListener(this);
        listView.setEmptyView(listLayout.findViewById(R.id.emptyView));
        listView.setOnItemClickListener(this);

        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        deleteButton = listLayout.findViewById(R.id.delete_colloection);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        deleteNumText = (TextView) listLayout.findViewById(R.id.delete_num);
        loadableWrapper = new LoadableViewWrapper(this, listLayout);
        loadableWrapper.setOnRetryListener(new RetryListener() {

            @Override
            public void onRetry(View view) {
                // Retry reloads page 1 directly, without the sync check that loadMore applies to
                // page 1.
                loadableWrapper.showLoading();
                loadPage(1);
            }
        });

        rootLayout.addView(loadableWrapper, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);

        // Every touch passes through this detector first in dispatchTouchEvent.
        slideBackHelper = SwipeGestureDetector.newSwipeDetector(this);


        adapter = new CollectionListAdapter(this);

        adapter.setData(collectionList);

        footerView = createFooterView();

        // Adding the footer before setAdapter lets the list wrap the adapter so footers can still
        // be added later. It is removed again at once and re-added in onLoadSuccess when the last
        // page arrives.
        listView.addFooterView(footerView, null, false);
        int dividerColor = AppConfig.isNightMode ? R.color.channel_list_divider_night_color :
                R.color.channel_list_divider_color;

        listView.setDivider(new ColorDrawable(getResources().getColor(dividerColor)));
        listView.setDividerHeight(1);
        listView.setFooterDividersEnabled(false);
        listView.setAdapter(adapter);
        listView.removeFooterView(footerView);
        listView.bindPageLoader(getPageLoader());
    }

    private View createFooterView() {
        // The footer marks the end of the list; its edit row is given the collect_delete_height
        // dimension and its divider line is shown.
        LinearLayout tempFooterView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_have_no_more, null);
        tempFooterView.setFocusable(false);
        tempFooterView.findViewById(R.id.edit).getLayoutParams().height = (int) getResources().getDimension(R.dimen.collect_delete_height);
        tempFooterView.findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
        return tempFooterView;
    }

    private void deleteSelected() {
        // selectedMap is null outside edit mode, so deletion does nothing there.
        if (null != selectedMap) {
            Iterator<CollectionBean> iterator = collectionList.iterator();
            StringBuilder deleteIdBuilder = new StringBuilder();
            while (iterator.hasNext()) {
                CollectionBean bean = iterator.next();
                // get returns null for beans never ticked, and the instanceof test rejects those
                // before unboxing.
                if (selectedMap.get(bean) instanceof Boolean && selectedMap.get(bean)) {
                    // Each id is prefixed with a comma and the first comma is dropped later: ids
                    // 12 and 34 build ",12,34", which is sent as "12,34".
                    deleteIdBuilder.append(",");
                    deleteIdBuilder.append(bean.getId());
                    // The local docStore entry is removed too, and removing through the iterator
                    // keeps the loop valid while collectionList shrinks.
                    CollectionManager.docStore.remove(bean.getDocid());
                    iterator.remove();
                }
            }
            // If nothing was ticked, no request is sent and edit mode stays on.
            if (deleteIdBuilder.length() != 0) {
                deleteIdBuilder.deleteCharAt(0);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id", deleteIdBuilder.toString());
                params.put("guid", uid);
                params.put("token", token);
                removeCollection(params, false);
                // Leaving edit mode here also nulls selectedMap and resets the delete label before
                // the list is redrawn.
                toggleEditMode();
                adapter.refresh();
                updateRightTextVisibility();
            }
        }
    }


    private void onRightTextClick() {
        toggleEditMode();
        // Rows are rebuilt so they reflect the mode just switched to.
        adapter.notifyDataSetChanged();
    }

    /**
     * Entering edit mode swaps in the finish label and red colour, creates an empty selectedMap
     * and shows the delete button. Leaving it restores the edit label and title colour, hides the
     * button, and clears and nulls the map.
     */
    private void toggleEditMode() {
        if (!editMode) {//进入编辑模式
            int color = AppConfig.isNightMode ? R.color.main_red_night : R.color.red;
            rightText.setText(getResources().getString(R.string.collection_finish));
            rightText.setTextColor(getResources().getColor(color));
            selectedMap = new HashMap<CollectionBean, Boolean>();
            deleteButton.setVisibility(View.VISIBLE);
        } else {//退出编辑模式
            rightText.setText(getResources().getString(R.string.collection_edit));
            TypedValue typedValue = new TypedValue();
            int colorId = AppConfig.isNightMode ? R.color.channel_list_title_night_color : R.color.channel_list_title_color;
            rightText.setTextColor(getResources().getColor(colorId));
            deleteButton.setVisibility(View.INVISIBLE);
            selectedMap.clear();
            selectedMap = null;
            // -1 plus the increment in updateDeleteCount gives 0, so the label goes back to the
            // plain delete text with no count.
            selectedCount = -1;
            updateDeleteCount(true);
        }
        editMode = !editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Null whenever edit mode is off, so callers must check before use.
     */
    public HashMap<CollectionBean, Boolean> getSelectedMap() {
        return selectedMap;
    }

    /**
     * Steps selectedCount by one and rewrites the label. With 3 ticked it reads the delete string
     * followed by "(3)"; at 0 or below it shows only the delete string.
     */
    private void updateDeleteCount(boolean increase) {
        if (increase) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        String deleteStr = getResources().getString(R.string.collection_delete);
        String deleteTxt = selectedCount > 0 ?
                deleteStr + "(" + selectedCount + ")" :
                deleteStr;
        deleteNumText.setText(deleteTxt);
    }

    @Override
    public boolean loadMore(int messageType, int callbackType) {
        // messageType is used as the page number. Page 1 loads only when the sync flag is set,
        // while other pages load without the check. The false return is unconditional.
        if (messageType != 1 || ensureSynced()) {
            super.loadMore(messageType, callbackType);
            loadPage(messageType);
        }
        return false;
    }

    private boolean ensureSynced() {
        // The flag is only read here, from default shared preferences.
        boolean synced = PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).getBoolean("hasSyncCollect", false);
        if (!synced) {
            // While not synced, the loader shows its error state, a toast reports that sync is in
            // progress, and CollectionManager.sync is started; the caller then skips the load.
            getLoadCallback().showError();
            Toast.makeText(context, "正在努力同步您的收藏数据...", Toast.LENGTH_LONG).show();
            CollectionManager.sync();
        }
        return synced;
    }

    private void loadPage(int pageNum) {
        String url = buildUrl(pageNum);
        AppLogger2.debug(TAG, "doLoading() param = " + url);

        // Only page 1 is marked as a refresh. The request goes to the app's HTTP manager with
        // caching off, and results return through the onLoad callbacks.
        boolean refresh = pageNum == 1;
        ImageRequest req = new ImageRequest(
                url, this, CollectionUnit.class, createParser(), refresh,
                259);

        IfengNewsApp.getHttpManager().addRequest(req.setCacheable(false));
    }

    private ResponseParser<CollectionUnit> createParser() {
        return ApiUrls.collectionUnitParser();
    }

    private String buildUrl(int pageNum) {
        // The format takes uid, token and page number in that order, and UrlBuilder.build then
        // runs on the formatted string.
        String url = String.format(AppConfig.collectionUrl, uid, token, pageNum);
        return UrlBuilder.build(url);
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, CollectionUnit> req) {
        super.onLoadFinish(req);
        // A response without a list becomes a null result. onLoadSuccess reads
        // getResult().getList() without a check, so it relies on a null result not reaching it.
        if (req.getResult() == null || req.getResult().getList() == null) {
            req.setResult((CollectionUnit) null);
        }
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, CollectionUnit> req) {
        // The new page is appended to the adapter before the superclass handles the success.
        adapter.addData(req.getResult().getList());
        super.onLoadSuccess(req);
        dataLoaded = true;
        // When the page just loaded equals pageSum, the footer is added. This call uses the
        // selectable addFooterView form, which is why onItemClick tests for the footer view.
        if (page == pageSum) {
            listView.addFooterView(footerView);
        }
        // The edit text appears once the adapter holds any item.
        updateRightTextVisibility();
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, CollectionUnit> req) {
        super.onLoadFail(req);
        // On failure the edit text stays visible if earlier pages are shown, and is hidden
        // otherwise.
        updateRightTextVisibility();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Footer rows and items of view type 1 are ignored. pos indexes collectionList directly,
        // so the list must carry no header views.
        if (view == footerView || adapter.getItemViewType(pos) == 1) return;
        final CollectionBean bean = collectionList.get(pos);
        if (editMode) {
            // A click toggles the tick. An absent entry counts as unticked, so the first click
            // stores true and raises the count, and the next stores false and lowers it.
            CheckBox cb = (CheckBox) view.findViewById(R.id.collect_check);
            Object temp = selectedMap.get(bean);
            boolean isChecked = temp instanceof Boolean ? (Boolean) temp : false;
            selectedMap.put(bean, !isChecked);
            cb.setChecked(!isChecked);
            updateDeleteCount(!isChecked);
        } else {
            // Outside edit mode the item is remembered for onResume and marked opened in docStore,
            // then routed by type. Unrecognised types open nothing.
            clickedBean = bean;
            CollectionManager.docStore.markOpened(bean.getDocid());
            // Slide and topic2 items both go through DeepLinkRouter with the same Extension setup
            // and code 11.
            if ("slide".equals(bean.getType())) {
                Extension extension = new Extension();
                extension.setType(bean.getType());
                extension.setUrl(bean.getUrl());
                DeepLinkRouter.startExtension(this, extension, 11);
            } else if ("topic2".equals(bean.getType())) {

                Extension extension = new Extension();
                extension.setType(bean.getType());
                extension.setUrl(bean.getUrl());
                DeepLinkRouter.startExtension(this, extension, 11);

            } else if ("videoPage".equals(bean.getType())) {

                // For videoPage items the URL field is sent as the video id, along with an empty
                // column and fixed type and source values.
                HashMap<String, Object> behaviourParams = new HashMap<String, Object>();
                behaviourParams.put("extra.com.ifeng.news2.video.id", bean.getUrl());
                behaviourParams.put("extra.com.ifeng.news2.video.title", bean.getTitle());
                behaviourParams.put("extra.com.ifeng.news2.video.column", "");
                behaviourParams.put("extra.com.ifeng.news2.video.id.type", "video");
                behaviourParams.put("extra.com.ifeng.news2.video.id.from", "channellist");

                ChannelList.startVideo(CollectionActivity.this,
                        behaviourParams, null,
                        "action.com.ifeng.news2.form_collection");
            } else if ("doc".equals(bean.getType())) {
                // Doc URLs under the fixed article resource prefix are rebuilt from
                // AppConfig.docUrl and the docid before opening, and the bean keeps the rebuilt
                // URL.
                if (bean.getUrl().startsWith("http://cdn.newsclient.example/res/article")) {
                    bean.setUrl(String.format(AppConfig.docUrl, bean.getDocid()));
                }
                ActivityLauncher.startDocDetail(CollectionActivity.this, bean.getUrl(), bean.getThumbnail(), "", Channel.NULL,
                        "action.com.ifeng.news2.form_collection");
            } else if ("shortNews".equals(bean.getType())) {
                ActivityLauncher.startUrl(CollectionActivity.this, bean.getUrl(), StatisticUtil.StatisticPageType.sc.toString(),null);
            } else if ("fmplay".equals(bean.getType()) ||
                    "FMItemViewController".equals(bean.getType())) {
                // fmplay and FMItemViewController items pass the docid as the playing id;
                // fmProgram passes the URL as pid; zzplay passes the docid plus the URL as program
                // id.
                Intent intent = new Intent(CollectionActivity.this, FMDetailActivity.class);
                intent.putExtra("fm.detail.PLAYING_ID", bean.getDocid());
                intent.putExtra("ifeng.page.attribute.ref",
                        StatisticUtil.StatisticPageType.sc.toString());
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else if ("fmProgram".equals(bean.getType())) {
                Intent intent = new Intent(CollectionActivity.this, FmAlbumActivity.class);
                intent.putExtra("pid", bean.getUrl());
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else if ("zzplay".equals(bean.getType())) {
                Intent intent = new Intent(CollectionActivity.this, ZhiZhiDetailActivity.class);
                intent.putExtra("zz.detail.PLAYING_ID", bean.getDocid());
                intent.putExtra("zz.detail.PROGRAM_ID", bean.getUrl());
                intent.putExtra("ifeng.page.attribute.ref",
                        StatisticUtil.StatisticPageType.sc.toString());
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Closes the store opened in onCreate before the superclass tears down.
        CollectionManager.docStore.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Only the hardware back path and fling back set this shared flag; the top-bar arrow does
        // not.
        DocIdChecker.backFromCollection=true;
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void finish() {
        // Each finish, from any back path, marks the page as finished for statistics.
        StatisticUtil.pageFinished=true;
        super.finish();
    }

    @Override
    public void onAction(int type) {
        // Type 2 from the fling listener is treated as a back press.
        if (type == 2) {
            onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The swipe detector sees each touch first; when it consumes one, the list and other views
        // never receive it.
        if (slideBackHelper.onTouchEvent(ev))
            return true;
        return super.dispatchTouchEvent(ev);
    }




    /**
     * Returns a sensing loadable view the
     * activity can user to load view into it
     */
    @Override
    public LoadableView getLoadCallback() {
        return loadableWrapper;
    }

    /**
     * The first onResume clears it, which makes that resume skip the clickedBean check.
     */
    boolean isFirstResume = true;

    /**
     * Returns the same value as isEditMode.
     */
    public boolean isEditing() {
        return editMode;
    }

    /**
     * Returns the same map as getSelectedMap, so it is null outside edit mode.
     */
    public HashMap<CollectionBean, Boolean> getCheckedMap() {
        return selectedMap;
    }

    /**
     * Shows the edit text only when the adapter holds at least one item; a null or empty list
     * hides it.
     */
    private void updateRightTextVisibility() {
        if (adapter != null) {
            if (adapter.getData() != null && !adapter.getData().isEmpty()) {
                rightText.setVisibility(View.VISIBLE);
            } else {
                rightText.setVisibility(View.GONE);
            }
        }
    }
}
