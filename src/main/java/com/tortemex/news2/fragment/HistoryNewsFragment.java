/*
 * Shows the reading history from ReadingHistoryManager in a ListView that mixes date header rows
 * (entries whose getDateTag is non-null) with article rows. Tapping an article opens it; in edit
 * mode, taps pick article rows for deletion instead. The fragment shares two pieces of state: the
 * histories list and the selectedItems map. The adapter reads both to draw rows, item clicks and
 * select-all write selectedItems, and deleteSelected removes the chosen rows from both histories
 * and the manager. updateBottomBar must run after any selection or list change so the delete
 * button and footer stay in step. The host activity must be a ReadingHistoriesActivity, because
 * its rightText is cast and restyled here.
 */
package com.tortemex.news2.fragment;

import unnamed.DeepLinkRouter;

import unnamed.ChannelItemBinder;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.ReadingHistoriesActivity;
import com.tortemex.news2.bean.ReadingHist;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ReadingHistoryManager;
import unnamed.ReadTimingBridge;
import unnamed.DialogUtil;
import unnamed.SwipeGestureDetector;
import unnamed.FlingListener2;

/**
 * 阅读历史
 */
@NBSInstrumented
public class HistoryNewsFragment extends Fragment implements
        View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, FlingListener2 {

    private ListView listView;
    private View emptyView;
    private TextView deleteButton;
    private TextView selectAllButton;
    private LinearLayout bottomContainer;
    /**
     * Header and article rows in display order; replaced with the manager's list in initData and
     * again after a deletion that removed something.
     */
    protected List<ReadingHist> histories = new ArrayList<>();
    /**
     * Keys are the ReadingHist objects themselves, so lookups depend on their equals and hashCode;
     * deselected rows are removed rather than stored as false, so size() serves as the selected
     * count.
     */
    protected Map<ReadingHist, Boolean> selectedItems = new HashMap<>();
    protected BaseAdapter adapter;
    /**
     * Only toggleEditMode assigns this; when true, rows show checkboxes, item clicks toggle
     * selection, and the delete and select-all buttons act.
     */
    protected boolean editMode = false;
    /**
     * Built in initData with this fragment as its listener; onTouch forwards every event to it.
     */
    private SwipeGestureDetector gestureHelper;
    private RelativeLayout historyContainer;
    /**
     * Inflated once and reused, so updateBottomBar adds and removes this same instance depending
     * on whether histories is empty.
     */
    private View footerView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reading_history_news, null);
        // Views must be looked up first, because initData attaches the adapter and listeners to
        // them.
        initViews(view);
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View view) {
        bottomContainer = (LinearLayout) view.findViewById(R.id.bottom_container);
        deleteButton = (TextView) view.findViewById(R.id.txt_delete_hist);
        selectAllButton = (TextView) view.findViewById(R.id.txt_select_all);
        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.list_reading_histories);
        // Over-scroll effects are turned off only when SDK_INT is above GINGERBREAD.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        emptyView = View.inflate(getActivity(), R.layout.layout_his_empty_view, null);
        historyContainer = (RelativeLayout) view.findViewById(R.id.layout_history_news);
        // The empty view is added to the container so setEmptyView can toggle its visibility.
        historyContainer.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);
        footerView = View.inflate(getActivity(), R.layout.tag_readed_hisfooter, null);
    }

    private void initData() {
        histories = ReadingHistoryManager.getInstance().getHistories();
        adapter = new HistoryAdapter();
        // updateBottomBar runs before setAdapter, so a needed footer is added before the adapter
        // is attached, which older ListView versions require.
        updateBottomBar();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        gestureHelper = SwipeGestureDetector.newSwipeDetector(this);
        listView.setOnTouchListener(this);
        emptyView.setOnTouchListener(this);
        // Called for its side effect of greying the activity's right text when the list is empty;
        // the boolean result is ignored here.
        hasHistories();
    }

    @Override
    public void onClick(View v) {
        // The enter and exit instrumentation calls bracket the whole switch, and every case breaks
        // to reach the exit call.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.right_txt:
                refresh();
                break;
            case R.id.txt_delete_hist:
                // When rows remain after deleting, refresh toggles edit mode off; if every row was
                // deleted it leaves the mode unchanged. A statistics event records the deletion
                // afterward.
                if (editMode == true) {
                    deleteSelected();
                    refresh();
                    updateBottomBar();
                    ActionStatistic.newActionStatistic()
                            .addId(StatisticUtil.SpecialPageId.push_readhis.toString())
                            .addPty(StatisticUtil.StatisticPageType.other.toString())
                            .addType(StatisticUtil.StatisticRecordAction.readdel)
                            .builder().runStatistics();
                }
                break;
            case R.id.txt_select_all:
                // selectAll marks the rows and opens a confirmation dialog; updateBottomBar runs
                // while that dialog is showing, so the button shows the new count.
                if (editMode == true) {
                    selectAll();
                    updateBottomBar();
                    ActionStatistic.newActionStatistic()
                            .addId(StatisticUtil.SpecialPageId.push_readhis.toString())
                            .addType(StatisticUtil.StatisticRecordAction.readdel_all)
                            .addPty(StatisticUtil.StatisticPageType.other.toString())
                            .builder().runStatistics();
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Walks histories with an iterator so selected rows can be removed during the loop, collecting
     * each removed row's linked URL. For example, rows [header, a(selected), b] give links [url of
     * a] and leave [header, b] until the manager's list replaces them. selectedItems is not
     * cleared here.
     */
    private void deleteSelected() {
        if (selectedItems.isEmpty()) {
            return;
        }

        if (histories == null || histories.isEmpty()) {
            return;
        }

        Iterator<ReadingHist> it = histories.iterator();
        List<String> links = new ArrayList<String>();
        while (it.hasNext()) {
            ReadingHist hist = it.next();
            // A row with no entry in the map counts as unselected.
            Boolean select = selectedItems.get(hist);
            if(select == null) {
                select = false;
            }
            if (select == true) {
                links.add(hist.getLinkedUrl());
                it.remove();
            }
        }


        // The manager is called only when at least one row matched, and the list is then reloaded
        // from it, so header rows come from whatever the manager returns.
        if (!links.isEmpty()) {
            ReadingHistoryManager.getInstance().deleteByUrls(links);
            histories = ReadingHistoryManager.getInstance().getHistories();
        }
    }

    /**
     * Only article rows are marked, since header rows carry a date tag. Confirming clears all
     * stored history and empties the list; refresh then finds no histories, so it skips the
     * toggle, and the bottom bar shows a disabled button with no footer. Cancelling drops every
     * selection and redraws.
     */
    private void selectAll() {
        if (histories == null || histories.isEmpty()) {
            return;
        }
        for (ReadingHist hist : histories) {
            if (hist.getDateTag() != null) {
                continue;
            }
            selectedItems.put(hist, true);
        }
        // Redraws now so the checkboxes appear ticked behind the dialog.
        adapter.notifyDataSetChanged();
        DialogUtil.showUpdateDialog(getActivity(), "", "确定清除所有阅读历史吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReadingHistoryManager.getInstance().clearAll();
                histories.clear();
                adapter.notifyDataSetChanged();
                refresh();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedItems.clear();
                adapter.notifyDataSetChanged();
                updateBottomBar();
            }
        });
    }

    /**
     * 根据选中的项，刷新删除按钮状态以及列表footer
     */
    private void updateBottomBar() {
        if (listView == null) {
            return;
        }
        // With no rows, the footer is removed only if one is present, and the delete button is
        // disabled and grey.
        if (histories == null || histories.size() == 0) {
            if(listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footerView);
            }
            deleteButton.setEnabled(false);
            deleteButton.setText("删除");
            deleteButton.setTextColor(getResources().getColor(R.color.day_999999_night_5C5C5C));
        } else {
            deleteButton.setEnabled(true);
            // With 3 selected rows the label reads "删除(3)" in the highlight colour; with none, the
            // button is disabled and grey even though rows exist.
            int selCount = selectedItems.size();
            if (selCount > 0) {
                deleteButton.setText("删除(" + selCount + ")");
                deleteButton.setTextColor(getResources().getColor(R.color.day_F54343_night_CB3D3D));
            } else {
                deleteButton.setText("删除");
                deleteButton.setEnabled(false);
                deleteButton.setTextColor(getResources().getColor(R.color.day_999999_night_5C5C5C));
            }

            // The count guard keeps the footer from being added a second time on repeated calls.
            if(listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, final View view, int position, long l) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // Taps on header rows do nothing; exit is called before this early return so the enter and
        // exit instrumentation calls stay paired.
        ReadingHist hist = (ReadingHist) adapterView.getItemAtPosition(position);
        if (hist != null && hist.getDateTag() != null) {
            NBSActionInstrumentation.onItemClickExit();
            return;
        }
        if (hist != null) {
            if (editMode == true) {
                Object objSel = selectedItems.get(hist);
                // A missing entry counts as false; after the flip, deselecting removes the key so
                // the map holds only selected rows.
                boolean sel = (objSel != null && objSel instanceof Boolean) ? (Boolean) objSel : false;

                sel = !sel;

                if(!sel) {
                    selectedItems.remove(hist);
                } else {
                    selectedItems.put(hist, sel);
                }

                // Only the tapped row's checkbox is updated, with no full redraw; the bar is
                // refreshed only when that checkbox is found.
                CheckBox chkBox = (CheckBox) view.findViewById(R.id.hists_checked);
                if (chkBox != null) {
                    chkBox.setChecked(sel);
                    updateBottomBar();
                }
            } else {
                String articleId = hist.getArticleId();
                final TextView titleView = (TextView) view.findViewById(R.id.txt_title);
                // Marks an unread article as read, then after 100 ms recolours the tapped row's
                // title with the read-title colour, using the title view captured above.
                if(!TextUtils.isEmpty(articleId) && !ReadTimingBridge.isReaded(articleId)) {
                    ReadTimingBridge.markReaded(articleId);
                    if(view != null) {
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                titleView.setTextColor(ChannelItemBinder.getReadTitleColor(getActivity()));
                            }
                        }, 100);
                    }
                }

                //视频type='phvideo'与type='videoshortimg'需要单独处理跳转参数
                Bundle bundle = new Bundle();
                // Built from the row's type and link URL. For type "phvideo" the URL is replaced
                // by the article id; for "videoshortimg" the article id becomes the document id.
                // getType must be non-null here, because equals is called on it.
                Extension ext = new Extension();
                ext.setType(hist.getType());
                ext.setUrl(hist.getLinkedUrl());
                bundle.putString("ifeng.page.attribute.src", hist.getSrc());
                if (hist.getType().equals("phvideo")) {
                    ext.setUrl(hist.getArticleId());
                } else if(TextUtils.equals(ext.getType(), "videoshortimg")) {
                    bundle.putString("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.push_readhis.toString());
                    ext.setDocumentId(hist.getArticleId());
                }
				bundle.putString("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.push_readhis.toString());
                // The request code 4100 and the bundle with the src and ref attributes go to the
                // router unchanged.
                DeepLinkRouter.startExtension(getActivity(), ext, 4100, null, bundle);
            }
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    public boolean hasHistories() {
        // When the list is empty, the right text is greyed and reset to the edit label; when rows
        // exist, the label is left unchanged.
        ReadingHistoriesActivity activity = (ReadingHistoriesActivity) getActivity();

        if (histories == null || histories.size() == 0) {
            activity.rightText.setTextColor(getResources().getColor(R.color.day_999999_night_5C5C5C));
            activity.rightText.setText(getResources().getString(R.string.collection_edit));
            return false;

        }
        return true;
    }

    /**
     * Entering edit mode clears earlier selections and shows the bottom bar; leaving hides it. The
     * list itself is not redrawn here, so callers such as refresh must notify the adapter.
     */
    public void toggleEditMode() {
        ReadingHistoriesActivity activity = (ReadingHistoriesActivity) getActivity();
        editMode = !editMode;
        activity.rightText.setTextColor(getResources().getColor(R.color.day_1A1A1A_night_8F8F8F));

        if (editMode == true) {
            selectedItems.clear();
            activity.rightText.setText(getResources().getString(R.string.collection_finish));
            bottomContainer.setVisibility(View.VISIBLE);
        } else {
            activity.rightText.setText(getResources().getString(R.string.collection_edit));
            bottomContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles edit mode only when rows exist, then syncs the bottom bar and redraws the rows so
     * their checkboxes match the new mode.
     */
    public void refresh() {
        if (hasHistories()) {
            toggleEditMode();
        }

        updateBottomBar();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Serves two row types from the one histories list: a date header when getDateTag is non-null,
     * and an article row otherwise.
     */
    class HistoryAdapter extends BaseAdapter {

        private final int titleViewType = 0;
        private final int itemViewType = 1;

        @Override
        public int getCount() {
            return histories.size();
        }

        @Override
        public Object getItem(int position) {
            return getHistory(position);
        }

        public ReadingHist getHistory(int pos) {
            return histories.get(pos);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView passes back only a recycled view of the same type, so the tag cast below
            // matches the holder created for that type.
            int typePos = getItemViewType(position);
            switch (typePos) {
                case titleViewType:
                    DateTitleHolder dateTitle;
                    if (convertView == null) {
                        convertView = View.inflate(getActivity(), R.layout.readed_news_item_title, null);
                        dateTitle = new DateTitleHolder();
                        dateTitle.title = (TextView) convertView.findViewById(R.id.txt_title);
                        dateTitle.divider = (ImageView)convertView.findViewById(R.id.top_bar_divider);
                        convertView.setTag(dateTitle);
                    } else {
                        dateTitle = (DateTitleHolder) convertView.getTag();
                    }
                    // 第一个日期标题不显示分割线，复用的视图也需重新设置
                    if(position == 0){
                        dateTitle.divider.setVisibility(View.GONE);
                    }else{
                        dateTitle.divider.setVisibility(View.VISIBLE);
                    }
                    dateTitle.title.setText(getHistory(position).getDateTag());
                    break;

                case itemViewType:
                    HistoryItemHolder hisItem;
                    if (convertView == null) {
                        convertView = View.inflate(getActivity(),R.layout.readed_news_item,null);
                        hisItem = new HistoryItemHolder();
                        hisItem.title = (TextView) convertView.findViewById(R.id.txt_title);
                        hisItem.checkBox = (CheckBox) convertView.findViewById(R.id.hists_checked);
                        convertView.setTag(hisItem);
                    } else {
                        hisItem = (HistoryItemHolder) convertView.getTag();
                    }
                    hisItem.title.setText(getHistory(position).getmTitle());
                    // The checkbox is set on every bind because recycled rows may still show
                    // another row's state; its value comes from selectedItems, with a missing
                    // entry shown as unchecked.
                    if (editMode) {
                        hisItem.checkBox.setVisibility(View.VISIBLE);
                        Object objSel = selectedItems.get(getHistory(position));
                        boolean sel = (objSel != null && objSel instanceof Boolean) ? (Boolean) objSel : false;
                        hisItem.checkBox.setChecked(sel);
                    } else {
                        hisItem.checkBox.setVisibility(View.GONE);
                    }
                    break;
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // getViewTypeCount returns 2, so the values 0 and 1 used here must stay below it.
            if (histories.get(position).getDateTag() == null) {
                return itemViewType;
            }
            return titleViewType;
        }
    }

    static class DateTitleHolder {
        TextView title;
        ImageView divider;
    }

    static class HistoryItemHolder {
        TextView title;
        CheckBox checkBox;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result decides whether the list or empty view consumes the event.
        return gestureHelper.onTouchEvent(event);
    }

    @Override
    public void onAction(int action) {
        // Only action 2 from the swipe detector leads to a back press; every other action is
        // ignored.
        if (action == 2) {
            getActivity().onBackPressed();
        }
    }
}
