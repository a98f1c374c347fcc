/*
 * Shows the reading history for one chosen day under a calendar that switches between a week strip
 * and a month grid. Tapping a day cell stores it as the selected date, asks ReadingHistoryManager
 * for that day's entries, and refreshes the list and its footer count. The footer then fetches a
 * comparison figure over HTTP. Week paging moves a separate shown date by seven days. Month paging
 * builds a new grid per month from the selected date plus a month offset. The current mode is
 * never stored; it is read from the type of adapter on the calendar grid, so every setAdapter call
 * also switches the mode.
 */
package com.tortemex.news2.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tortemex.news2.FunctionActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.DateInfo;
import com.tortemex.news2.bean.ReadedPlace;
import com.tortemex.news2.bean.ReadingHist;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;
import com.jaltavia.loader.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ReadingHistoryManager;
import unnamed.AppConfig;
import unnamed.ImageRequest;
import unnamed.DateUtil;
import unnamed.DeviceInfo;
import unnamed.SwipeGestureDetector;
import unnamed.FlingListener2;
import unnamed.CalendarAdapter2;
import unnamed.ActivityLauncher;
import unnamed.UserAccountStore;
import unnamed.RequestCallback;
import unnamed.UrlBuilder;
import unnamed.ApiUrls;
import unnamed.FlipAnimationHelper;
import unnamed.CalendarAdapter;

/**
 * Serves as click listener for the top bar and calendar controls, item listener for the history
 * list, and fling listener; its own request callback methods have empty bodies.
 */
public class ReadingHistoriesActivity extends FunctionActivity implements OnClickListener, OnItemClickListener, RequestCallback<List<ChannelItemBean>>, FlingListener2 {

    private IfengTop topBar;
    public TextView rightText;
    private TextView currentDateText, deleteText;
    private TextView currentMonthText;
    private ListView historyList;
    private View emptyView, footerView;
    private TextView footerText;
    private ImageView prevButton, nextButton;
    private HistoryAdapter historyAdapter;
    private ImageView calendarModeButton;
    /**
     * True while the list is in delete-selection mode; only toggleEditMode flips it, and the list
     * adapter and both click handlers read it to choose between checking an entry and opening it.
     */
    private boolean editMode;
    /**
     * Entries for the selected day as returned by the history manager; the list adapter reads this
     * field on every call, so reassigning it and then calling notifyDataSetChanged is enough to
     * show another day.
     */
    private List<ReadingHist> histories;
    private GestureDetector gestureDetector = null;
    /**
     * Check state per history entry in edit mode, where a missing key counts as unchecked; cleared
     * on every edit-mode toggle, so selections never carry from one edit session into the next.
     */
    private Map<ReadingHist, Boolean> checkedMap = new HashMap<ReadingHist, Boolean>();
    private ViewFlipper viewFlipper;
    private GridView calendarGrid = null;
    private CalendarAdapter monthAdapter = null;
    private CalendarAdapter2 weekAdapter = null;
    /**
     * Only ever assigned 0 in this class, so month paging moves through monthOffset alone.
     */
    private int yearOffset = 0;
    /**
     * Signed month distance from the selected date to the month grid on screen; each next slide
     * adds 1, each previous slide subtracts 1, and picking a date or switching to month mode
     * resets it to 0.
     */
    private int monthOffset = 0;
    /**
     * The shown date drives week paging, since showNextWeek and showPreviousWeek move it by seven
     * days, while each mode switch resets it to the selected date.
     */
    private int shownYear = -1;// 记录当前显示的日历年
    private int shownMonth = -1;// 记录当前显示的日历月
    private int shownDay = -1;// 记录当前显示的日历日
    /**
     * The selected date decides which day's history is loaded and anchors the month offsets; after
     * start-up only a tap on a calendar cell changes it.
     */
    private int selectedYear = -1;// 选中日期的年，初始为今天
    private int selectedMonth = -1;// 选中日期的月，初始为今天
    private int selectedDay = -1;// 选中日期的日，初始为今天
    /**
     * Together with selectedView, lets the next cell tap restore the old cell's style;
     * toggleCalendarMode sets selectedView to null so that no view belonging to the replaced
     * adapter is restyled.
     */
    private int selectedPosition;// 用户点击的选择日期所在格子的索引
    private View selectedView;// 用户点击选择的日期所在view
    /**
     * Both heights stay 0 until toggleCalendarMode measures them, falling back to the
     * calendar_date_size dimension for weeks and to the month adapter's getGridHeight for months.
     */
    private int weekHeight; // 周模式下日历网格的高度
    private int monthHeight; // 月模式下日历网格的高度
    /**
     * Never changed here, so month slides always insert the new grid at index 1.
     */
    private int flipperIndex = 0;

    /**
     * Swipe helper fed by the activity's dispatchTouchEvent and by every calendar grid; the
     * activity dispatch null-checks it before use.
     */
    private SwipeGestureDetector touchHelper;
    private View layoutWeekContent;

    /**
     * Time of the last accepted click in milliseconds; starting at -1 lets the first click pass
     * the 500 ms debounce in onClick.
     */
    private long lastClickTime = -1L;

    /**
     * Incremented by each showReadStatistics call that sends a request, so a reply can tell
     * whether it still belongs to the latest call.
     */
    private int statisticsGeneration = 0;

    /**
     * Order matters: initCurrentDate fills the selected date that initViews hands to the first
     * week adapter and the first history query; setupViews and setupData have empty bodies.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_histories);

        initCurrentDate();
        setupViews();
        initViews();
        setupData();
    }

    /**
     * Formatting with the unpadded pattern yyyy-M-d and splitting on the dash yields three
     * integers with a 1-based month (January formats as 1); the shown and selected dates both
     * start as today.
     */
    private void initCurrentDate() {
        // 获取当前时间
        Date now = DateUtil.now();

        String[] dates = (new SimpleDateFormat("yyyy-M-d")).format(now)
                .split("-");
        // 日历显示的当前时间
        shownYear = Integer.parseInt(dates[0]);
        shownMonth = Integer.parseInt(dates[1]);
        shownDay = Integer.parseInt(dates[2]);

        selectedYear = shownYear;
        selectedMonth = shownMonth;
        selectedDay = shownDay;
    }

    private void setupViews() {
    }

    private void setupData() {
    }

    /**
     * Builds the whole screen: binds controls, creates the first calendar grid in week mode, loads
     * the selected day's history, and wires the list with its empty view and footer. The grid must
     * carry its week adapter before updateNavigationArrows and updateMonthTitle run, because both
     * choose their branch from the grid's adapter type.
     */
    private void initViews() {
        topBar = (IfengTop) findViewById(R.id.top);
        rightText = (TextView) topBar.findViewById(R.id.right_txt);
        rightText.setText(R.string.collection_edit);

        currentDateText = (TextView) findViewById(R.id.current_date);
        currentMonthText = (TextView) findViewById(R.id.currentMonth);
        prevButton = (ImageView) findViewById(R.id.prevMonth);
        nextButton = (ImageView) findViewById(R.id.nextMonth);
        deleteText = (TextView) findViewById(R.id.txt_delete_hist);
        calendarModeButton = (ImageView) findViewById(R.id.check_calendar_mode);
        layoutWeekContent = findViewById(R.id.layout_week_content);

        bindClickListeners();

        // One gesture detector is shared by every calendar grid; its GestureListener turns
        // vertical flings into mode switches and horizontal flings into month slides.
        gestureDetector = new GestureDetector(this,
                new ReadingHistoriesActivity.GestureListener());

        touchHelper = SwipeGestureDetector.newSwipeDetector(this);

        // ViewFlipper
        viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
        // The flipper holds exactly one calendar grid at a time; month slides add the new grid and
        // then remove the old one.
        viewFlipper.removeAllViews();

        // The first adapter installed is a week adapter, so the screen opens in week mode.
        weekAdapter = new CalendarAdapter2(this, selectedYear, selectedMonth,
                selectedDay);// 设置日期档期为今天
        createCalendarGrid();
        calendarGrid.setAdapter(weekAdapter);
        // appended without an index: on the emptied flipper an index of 0 would move the displayed
        // child past the grid and hide it
        viewFlipper.addView(calendarGrid);

        updateNavigationArrows();
        updateMonthTitle(currentMonthText);

        String uid = null;
        if (UserAccountStore.getInstance().isLoggedIn()) {
            uid = UserAccountStore.getInstance().getString("uid");
        }
        String deviceToken = DeviceInfo.getDeviceId(this);
        // The uid is passed only when logged in; the device id the article page records with is always passed.
        histories = ReadingHistoryManager.getInstance()
                .getHistoryByDate(uid, deviceToken,selectedYear,selectedMonth,selectedDay);

        historyList = (ListView) findViewById(R.id.list_reading_histories);

        // API 10 及以上禁用越界滚动效果
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            historyList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // 用于标识空列表
        emptyView = View.inflate(this, R.layout.layout_his_empty_view, null);
        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.layout_history_news);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        parentLayout.addView(emptyView, mParams);
        historyList.setEmptyView(emptyView);

        // 在最后一项显示总共阅读了多少篇新闻的item
        footerView = View.inflate(this, R.layout.tag_readed_hisfooter,
                null);
        footerText = (TextView) footerView.findViewById(R.id.txt_footer_content);
        // Added with isSelectable false, so the footer takes no list clicks; it is added before
        // setAdapter, which older platform versions require.
        historyList.addFooterView(footerView, null, false);

        historyAdapter = new HistoryAdapter();
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(this);
        // Fills the footer and date label with the initial day's count.
        showReadStatistics(selectedYear, selectedMonth, selectedDay,
                histories.size());
    }

    /**
     * Creates a new seven-column grid and stores it in calendarGrid, replacing the previous
     * reference; callers add it to the flipper themselves. Every grid shares the same gesture
     * detector, swipe helper and cell-tap handler, so a month slide can build a fresh grid without
     * further wiring.
     */
    private void createCalendarGrid() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        calendarGrid = new GridView(this) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // The gesture detector and the swipe helper see the event first, and the helper is
                // asked only when the detector declines; if either consumes it, the grid's own
                // dispatch is skipped and no item click or scroll follows.
                return (gestureDetector.onTouchEvent(ev) || touchHelper
                        .onTouchEvent(ev)) || super.dispatchTouchEvent(ev);
            }
        };
        calendarGrid.setNumColumns(7);
        calendarGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        calendarGrid.setGravity(Gravity.CENTER_VERTICAL);
        calendarGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        calendarGrid.setVerticalSpacing(0);
        calendarGrid.setHorizontalSpacing(0);
        calendarGrid.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning the detector's result consumes the touch whenever it recognizes a
                // gesture.
                return gestureDetector.onTouchEvent(event);
            }
        });

        calendarGrid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long arg3) {
                // Handles a tap on a day cell for whichever adapter is installed. It ignores cells
                // without date info and cells the adapter rejects, restores the previous
                // highlight, highlights the tapped cell, then reloads that day's history and the
                // title.
                DateInfo itemInfo = null;
                int itemYear = -1, itemMonth = -1, itemDay = -1;
                if (isWeekMode()) {
                    CalendarAdapter2 adapter = (CalendarAdapter2) calendarGrid
                            .getAdapter();
                    itemInfo = adapter.getDateInfo(position);
                    if (itemInfo == null)
                        return;
                    itemYear = itemInfo.mYear;
                    itemMonth = itemInfo.mMonth;
                    itemDay = itemInfo.mDay;
                    // Cells for which the week adapter's isDateBefore check is true cannot be
                    // selected.
                    if (adapter.isDateBefore(itemYear, itemMonth, itemDay)) {
                        return;
                    }

                    // 先恢复上一次选择的单元格样式
                    int selectedIndex = adapter.getSelectedIndex();
                    if (selectedIndex != -1) {
                        View previousView = calendarGrid
                                .getChildAt(selectedIndex);
                        if (previousView != null) {
                            TextView previousText = (TextView) previousView
                                    .findViewById(R.id.tvtext);
                            if (previousText != null) {
                                // 恢复上一次单元格样式
                                previousText.setBackgroundResource(0);
                                previousText.setTextColor(adapter
                                        .getItemTextColor(selectedIndex));
                            }
                            adapter.clearSelection();
                        }
                    }

                    if (selectedView != null) {
                        TextView previousText = (TextView) selectedView
                                .findViewById(R.id.tvtext);
                        if (previousText != null) {
                            // 恢复上一次单元格样式
                            previousText.setBackgroundResource(0);
                            previousText.setTextColor(adapter
                                    .getItemTextColor(selectedPosition));
                        }
                    }

                } else if (isMonthMode()) {
                    CalendarAdapter adapter = (CalendarAdapter) calendarGrid
                            .getAdapter();
                    itemInfo = adapter.getDateInfo(position);
                    if (itemInfo == null)
                        return;
                    itemYear = itemInfo.mYear;
                    itemMonth = itemInfo.mMonth;
                    itemDay = itemInfo.mDay;

                    // In month mode the isAfterToday check rejects the tap instead.
                    if (adapter.isAfterToday(itemYear, itemMonth, itemDay)) {
                        return;
                    }

                    int selectedIndex = adapter.getSelectedPosition();
                    if (selectedIndex != -1) {

                        View previousView = calendarGrid
                                .getChildAt(selectedIndex);
                        if (previousView != null) {
                            TextView previousText = (TextView) previousView
                                    .findViewById(R.id.tvtext);
                            if (previousText != null) {
                                previousText.setBackgroundResource(0);
                                previousText.setTextColor(adapter
                                        .getDayColor(selectedIndex));
                            }
                            adapter.clearSelection();
                        }
                    }

                    if (selectedView != null) {
                        TextView previousText = (TextView) selectedView
                                .findViewById(R.id.tvtext);
                        if (previousText != null) {
                            // 恢复上一次单元格样式
                            previousText.setBackgroundResource(0);
                            previousText.setTextColor(adapter
                                    .getDayColor(selectedPosition));
                        }
                    }
                }

                // Recorded before highlighting so the next tap can restore this cell.
                selectedView = view;
                selectedPosition = position;

                // 设置当前选中的日期高亮显示
                TextView textView = (TextView) selectedView
                        .findViewById(R.id.tvtext);
                if (textView != null) {
                    textView.setBackgroundResource(getCalendarDayBackground());
                    textView.setTextColor(Color.WHITE);
                }
                // 如果所选时间是空则不做处理
                if (itemYear == -1 || itemMonth == -1 || itemDay == -1)
                    return;

                // 记录选中的日期
                selectedYear = itemYear;
                selectedMonth = itemMonth;
                selectedDay = itemDay;

                // Offsets are relative to the selected date, so picking a new date restarts month
                // paging from it.
                yearOffset = 0;
                // yearOffset is reset together with monthOffset, so the next month slide starts
                // counting from the newly tapped date.
                monthOffset = 0;

                // The old list is emptied before the field is replaced; the adapter reaches the
                // new list through the field once notifyDataSetChanged runs.
                if (histories != null && !histories.isEmpty()) {
                    histories.clear();
                }
                String uid = null;
                if (UserAccountStore.getInstance().isLoggedIn()) {
                    uid = UserAccountStore.getInstance().getString("uid");
                }
                String deviceToken = DeviceInfo.getDeviceId(ReadingHistoriesActivity.this);
                histories = ReadingHistoryManager.getInstance()
                        .getHistoryByDate(uid, deviceToken,itemYear,itemMonth,itemDay);
                // An empty result for the tapped day shows a message naming that date.
                if (histories != null && histories.isEmpty()) {
                    showMessage("无" + itemYear + " 年 " + itemMonth + " 月 "
                            + itemDay + " 日 阅读历史");
                }
                showReadStatistics(selectedYear, selectedMonth, selectedDay,
                        histories.size());
                historyAdapter.notifyDataSetChanged();

                // 更新日期标题
                StringBuilder builder = new StringBuilder();
                // The title uses the tapped cell's month rather than an adapter's, so it follows
                // the tapped cell and not the page being shown.
                builder.append(selectedYear).append("年").append(itemMonth)
                        .append("月");
                currentMonthText.setText(builder.toString());
            }

        });
        calendarGrid.setLayoutParams(params);
    }

    /**
     * Picks the night or day oval drawable that highlights the selected day.
     */
    private int getCalendarDayBackground() {
        return (AppConfig.isNightMode) ? R.drawable.bg_oval_night
                : R.drawable.bg_oval;
    }

    /**
     * Writes the day's read count into the footer, updates the date label, and requests a
     * comparison figure whose percentage is appended to the footer when it arrives. A size of 0 or
     * less changes nothing and sends no request.
     */
    private void showReadStatistics(int year, int month, int day, int size) {
        if (size > 0) {
            // Html.fromHtml renders the font tag, so the count appears in the given red.
            footerText.setText(Html.fromHtml(String.format("您%d月%d日已阅读了<font color=\"#F54343\">%d</font>条新闻", month, day, size)));
            // Example: calls for two days in quick succession take generations 1 and 2; if the
            // first reply arrives after the second call, 1 differs from 2 and its text is not
            // appended, so an older percentage never lands on the newer footer.
            final int generation = ++statisticsGeneration;
            // The count is formatted into the configured URL template before UrlBuilder builds the
            // final URL.
            String url = UrlBuilder.build(String.format(AppConfig.readedPlaceUrl, size));
            ImageRequest<?, ?, ReadedPlace> request = new ImageRequest(url,
                    new RequestCallback<ReadedPlace>() {

                        @Override
                        public void onLoadFinish(ImageRequest<?, ?, ReadedPlace> request) {
                        }

                        @Override
                        public void onLoadSuccess(ImageRequest<?, ?, ReadedPlace> request) {
                            // The isFinishing check skips the footer update once the screen has
                            // started closing.
                            if (!isFinishing() && generation == statisticsGeneration) {
                                footerText.append(Html.fromHtml(String.format("，超过%s的用户", request.getResult().getPercentage())));
                            }
                        }

                        @Override
                        public void onLoadFail(ImageRequest<?, ?, ReadedPlace> request) {
                        }
                    }, ReadedPlace.class, ApiUrls.readedPlaceParser(),
                    258, true);
            // The request is queued on the application's shared HTTP manager at normal priority;
            // only the success callback changes the screen.
            request.setPriority(Request.Priority.NORMAL);
            IfengNewsApp.getHttpManager().addRequest(request);
            currentDateText
                    .setText(year + "年" + month + "月" + day + "日");
        }
    }

    /**
     * Switches between week and month grids after the mode button's flip animation. The direction
     * is read from the grid's adapter inside onFlipEnd, not when the call is made. Both directions
     * animate the grid's layout height over 200 ms with ScaleHeightAnimation.
     */
    private void toggleCalendarMode() {
        // Cleared so the next cell tap does not restyle a cell from the adapter being replaced.
        selectedView = null;
        FlipAnimationHelper.flip(new FlipAnimationHelper.OnFlipListener() {
            @Override
            public void onFlipEnd(View view) {
                // Month to week: animates from the grid's current height (the month adapter's
                // reported height if not laid out yet) to weekHeight, and installs the week
                // adapter only when the animation ends, so until then the grid still counts as
                // month mode.
                if (isMonthMode()) {
                    calendarModeButton
                            .setImageResource(R.drawable.tag_check_month);
                    // 保存当前日历网格的高度
                    monthHeight = calendarGrid.getHeight();
                    if (monthHeight == 0) {
                        monthHeight = monthAdapter.getGridHeight();
                    }
                    if (weekHeight == 0) {
                        weekHeight = getResources().getDimensionPixelSize(
                                R.dimen.calendar_date_size);
                    }
                    ScaleAnimation scaleAnimation = new ScaleHeightAnimation(
                            monthHeight, weekHeight, 1f, 1f, 1f, 0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    scaleAnimation.setDuration(200);
                    // The final height remains after the animation because ScaleHeightAnimation
                    // writes it into the layout params rather than into a transformation.
                    scaleAnimation.setFillAfter(false);
                    scaleAnimation.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            calendarGrid.clearAnimation();
                            // The week adapter is rebuilt from the selected date, and the
                            // weekAdapter field is assigned before updateMonthTitle and
                            // updateNavigationArrows read it.
                            weekAdapter = new CalendarAdapter2(ReadingHistoriesActivity.this,
                                    selectedYear, selectedMonth, selectedDay);
                            calendarGrid.setAdapter(weekAdapter);

                            // Week paging restarts from the selected date.
                            shownYear = selectedYear;
                            shownMonth = selectedMonth;
                            shownDay = selectedDay;
                            updateNavigationArrows();

                            updateMonthTitle(currentMonthText);
                        }
                    });
                    calendarGrid.startAnimation(scaleAnimation);
                } else if (isWeekMode()) {
                    calendarModeButton
                            .setImageResource(R.drawable.tag_check_week);
                    // The week height is measured from the week grid only the first time; later
                    // switches reuse the stored value.
                    if (weekHeight == 0) {
                        weekHeight = calendarGrid.getHeight();
                        if (weekHeight == 0) {
                            weekHeight = getResources().getDimensionPixelSize(
                                    R.dimen.calendar_date_size);
                        }
                    }
                    monthAdapter = new CalendarAdapter(ReadingHistoriesActivity.this,
                            getResources(), selectedYear, selectedMonth, selectedDay);
                    // The animation target is the height the new month adapter reports for its
                    // grid.
                    monthHeight = monthAdapter.getGridHeight();
                    // The shown date and both offsets are reset, so later week paging and month
                    // slides start again from the selected date.
                    shownYear = selectedYear;
                    shownMonth = selectedMonth;
                    shownDay = selectedDay;

                    yearOffset = 0;
                    monthOffset = 0;

                    ScaleAnimation scaleAnimation = new ScaleHeightAnimation(
                            weekHeight, monthHeight, 1f, 1f, 1f, 0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    scaleAnimation.setDuration(200);
                    scaleAnimation.setFillAfter(false);
                    scaleAnimation.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The month adapter is installed as the animation starts, so mode
                            // checks report month mode from here on.
                            calendarGrid.setAdapter(monthAdapter);
                            updateMonthTitle(currentMonthText);
                            updateNavigationArrows();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            calendarGrid.clearAnimation();
                        }
                    });
                    calendarGrid.startAnimation(scaleAnimation);
                }
            }
        }, calendarModeButton, false, true);
    }

    /**
     * 控制切换按钮是否显示
     */
    private void updateNavigationArrows() {
        // Each arrow mirrors one adapter check. In week mode, next needs isEndBeforeToday and
        // previous needs isNearToday. In month mode, next needs isAfterEnd and previous needs
        // isNearEnd, the same checks the fling handler uses. With no adapter installed neither
        // branch runs, and the arrows keep their current visibility.
        if (isWeekMode()) {
            // 是否还有下一页
            if (!weekAdapter.isEndBeforeToday()) {
                nextButton.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
            }

            if (!weekAdapter.isNearToday()) {
                prevButton.setVisibility(View.GONE);
            } else {
                prevButton.setVisibility(View.VISIBLE);
            }
        } else if (isMonthMode()) {
            // 是否还有下一页
            if (!monthAdapter.isAfterEnd()) {
                nextButton.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
            }
            // 是否还有上一页
            if (!monthAdapter.isNearEnd()) {
                prevButton.setVisibility(View.GONE);
            } else {
                prevButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isMonthMode() {
        // Mode comes from the type of the current grid's adapter, so whichever setAdapter ran last
        // decides it; both checks are false while the grid or its adapter is null.
        return calendarGrid != null && calendarGrid.getAdapter() != null
                && calendarGrid.getAdapter() instanceof CalendarAdapter;
    }

    private boolean isWeekMode() {
        return calendarGrid != null && calendarGrid.getAdapter() != null
                && calendarGrid.getAdapter() instanceof CalendarAdapter2;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            boolean filterDispatched = touchHelper != null
                    && touchHelper.onTouchEvent(ev);
            return (filterDispatched || super.dispatchTouchEvent(ev));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The back-navigation page record is written once each time the flag is raised, then the
        // flag is cleared so later resumes do not repeat it.
        if (StatisticUtil.needRecordBack) {
            StatisticUtil.recordActionWithContext(ReadingHistoriesActivity.this,
                    StatisticUtil.StatisticRecordAction.page, "id=noid$ref=back$type=" + StatisticUtil.StatisticPageType.other);
            StatisticUtil.needRecordBack = false;
        }
    }

    @Override
    public void onAction(int tag) {
        // Only tag 2 is handled, as a back press; other tags are ignored.
        if (tag == 2) {
            onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ReadingHist reading = (ReadingHist) adapterView.getItemAtPosition(position);
        if (reading != null) {
            if (editMode) {
                // A missing entry counts as unchecked, so the first tap stores true and the second
                // stores false.
                boolean isSelected = true;
                Object value = checkedMap.get(reading);
                if (value != null && value instanceof Boolean) {
                    isSelected = !(Boolean) value;
                }
                checkedMap.put(reading, isSelected);

                // Only the tapped row's check box is updated, so the whole list is not rebound.
                CheckBox box = (CheckBox) view.findViewById(R.id.hists_checked);
                if (box != null) {
                    box.setChecked(isSelected);
                }

            } else {
                ActivityLauncher.startDocDetail(this, reading.getLinkedUrl(), null, "", Channel.NULL, "action.com.ifeng.news2.form_collection");
            }
        }
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, List<ChannelItemBean>> request) {
    }

    @Override
    public void onLoadSuccess(
            ImageRequest<?, ?, List<ChannelItemBean>> request) {
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, List<ChannelItemBean>> request) {
    }

    /**
     * Adapter over the histories field, which it reads on each call rather than copying, so
     * replacing or editing the list takes effect at the next notifyDataSetChanged; item ids are
     * simply positions.
     */
    class HistoryAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return getHistory(position);
        }

        @Override
        public int getCount() {
            return histories.size();
        }

        public ReadingHist getHistory(int position) {
            return histories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled and a reused view carries its ViewHolder in its tag, so
            // findViewById runs only once per row view.
            if (convertView == null) {
                convertView = View.inflate(ReadingHistoriesActivity.this,
                        R.layout.readed_news_item, null);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.txt_title);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.hists_checked);
                convertView.setTag(holder);
            }
            holder.titleText.setText(getHistory(position).getmTitle());

            // Check boxes appear only in edit mode and take their state from checkedMap; because
            // rows are recycled, the state is set on every bind, unchecked included.
            if (editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                boolean isChecked = false;
                Object value = checkedMap.get(getHistory(position));
                if (value != null && value instanceof Boolean) {
                    isChecked = ((Boolean) value).booleanValue();
                }
                holder.checkBox.setChecked(isChecked);

            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Cached children of a history row, stored as the row view's tag.
     */
    static class ViewHolder {
        TextView titleText;
        CheckBox checkBox;
    }

    /***
     * 更新月份
     *
     * @param tv
     */
    public void updateMonthTitle(TextView tv) {
        // 更新日期标题
        StringBuilder builder = new StringBuilder();
        // Reads the weekAdapter or monthAdapter field rather than the grid's adapter, so the
        // matching field must be assigned before this runs, as every caller here does. Week mode
        // shows the week adapter's selected year and month; month mode shows the month adapter's
        // end year and month.
        if (isWeekMode()) {
            builder.append(weekAdapter.getSelectedYear()).append("年")
                    .append(weekAdapter.getSelectedMonth()).append("月");
            tv.setText(builder.toString());
        } else if (isMonthMode()) {
            builder.append(monthAdapter.getEndYear()).append("年")
                    .append(monthAdapter.getEndMonth()).append("月");
            tv.setText(builder.toString());
        }
    }

    /**
     * Turns flings on the calendar into actions; returning true marks the fling as consumed.
     */
    class GestureListener extends SimpleOnGestureListener {

        private GestureListener() {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            boolean result = false;
            // Vertical travel over 120 px toggles the mode whatever the horizontal travel or
            // current mode. Example: a fling from y 300 to y 100 travels 200, so the mode toggles
            // even if the finger also moved sideways.
            if (Math.abs(e1.getY() - e2.getY()) > 120) {
                // 上下滑动，切换日历模式
                toggleCalendarMode();
                result = true;
            } else if (isMonthMode()) {// 只控制月模式下滑动处理
                // Horizontal flings page only in month mode. Moving the finger left by more than
                // 120 px, say from x 400 to x 200, goes to the next month; moving right by more
                // than 120 px goes back one month. Index 0 is passed, the value flipperIndex
                // holds.
                if (e1.getX() - e2.getX() > 120) {// 切换到右侧一个月
                    if (monthAdapter.isAfterEnd()) {
                        slideToNextMonth(0);
                        result = true;
                    }
                } else if (e1.getX() - e2.getX() < -120) {// 切换到左侧一个月
                    if (monthAdapter.isNearEnd()) {
                        slideToPreviousMonth(0);
                        result = true;
                    }
                }
            }

            return result;
        }
    }

    /**
     * Animates the calendar grid's real layout height. The scale arguments reach ScaleAnimation's
     * constructor, but applyTransformation is overridden without calling super, so no scale matrix
     * is applied. willChangeBounds returning true tells the framework that the animation affects
     * layout.
     */
    class ScaleHeightAnimation extends ScaleAnimation {

        private float startHeight;

        private float heightDelta;

        public ScaleHeightAnimation(float fromHeight, float toHeight,
                                    float fromX, float toX, float fromY, float toY,
                                    int pivotXType, float pivotXValue,
                                    int pivotYType, float pivotYValue) {
            super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType,
                    pivotYValue);
            startHeight = fromHeight;
            // Stored as a signed delta, negative when shrinking; from 600 to 100 gives -500.
            heightDelta = toHeight - fromHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation transformation) {
            if (calendarGrid != null) {
                ViewGroup.LayoutParams layoutParams = calendarGrid.getLayoutParams();
                // Linear in the interpolated time: with start 600 and delta -500, time 0.5 gives
                // 350 and time 1 gives 100. Setting the layout params triggers a new layout on
                // every frame, and the last value stays after the animation ends.
                layoutParams.height = (int) (startHeight + heightDelta
                        * interpolatedTime);
                calendarGrid.setLayoutParams(layoutParams);
            }
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * All five controls route to onClick, which dispatches on the view id.
     */
    private void bindClickListeners() {
        rightText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        calendarModeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        /* 点击间隔时间过小处理逻辑 */
        long currentClickTime = System.currentTimeMillis();
        // Clicks within 500 ms of the last accepted click are dropped without updating the time.
        // Example: after a click accepted at 1000 ms, a click at 1300 ms is ignored and a click at
        // 1600 ms is accepted.
        if (currentClickTime - lastClickTime < 500) {
            return;
        } else {
            lastClickTime = currentClickTime;
        }
        switch (view.getId()) {
            case R.id.right_txt:
                // toggle history edit state
                toggleEditMode();
                break;
            case R.id.check_calendar_mode:
                // 切换周或月
                toggleCalendarMode();
                break;
            case R.id.prevMonth:
                // In edit mode an arrow click leaves edit mode instead of paging.
                if (editMode) {
                    toggleEditMode();
                } else if (isWeekMode()) {
                    showPreviousWeek();
                } else if (isMonthMode()) {
                    // flipperIndex is 0 here, the same index the fling path passes.
                    slideToPreviousMonth(flipperIndex);
                }
                break;
            case R.id.nextMonth:
                if (editMode) {
                    toggleEditMode();
                } else if (isWeekMode()) {
                    showNextWeek();
                } else if (isMonthMode()) {
                    slideToNextMonth(flipperIndex);
                }
                break;
            case R.id.txt_delete_hist:
                // Deletion runs only in edit mode and is followed by leaving edit mode, which
                // clears checkedMap and refreshes the list adapter.
                if (editMode) {
                    deleteSelectedHistories();
                    toggleEditMode();
                }
                break;
        }
    }

    private void toggleEditMode() {
        // Entering edit mode hides the calendar, title, mode button and arrows, and shows the
        // delete action and the date label. Leaving restores them and recomputes arrow visibility
        // from the current adapter, because entering hid the arrows unconditionally.
        editMode = !editMode;
        if (editMode) {
            viewFlipper.setVisibility(View.GONE);
            int textColor;
            textColor = (AppConfig.isNightMode) ? R.color.main_red_night
                    : R.color.red;
            rightText.setText(getResources().getString(R.string.collection_finish));
            rightText.setTextColor(getResources().getColor(textColor));
            deleteText.setVisibility(View.VISIBLE);
            currentMonthText.setVisibility(View.GONE);
            calendarModeButton.setVisibility(View.GONE);
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            layoutWeekContent.setVisibility(View.GONE);
            currentDateText.setVisibility(View.VISIBLE);
        } else {
            viewFlipper.setVisibility(View.VISIBLE);
            int textColor;
            textColor = (AppConfig.isNightMode) ? R.color.channel_list_title_night_color
                    : R.color.channel_list_title_color;
            rightText.setText(getResources().getString(R.string.collection_edit));
            rightText.setTextColor(getResources().getColor(textColor));
            deleteText.setVisibility(View.GONE);
            currentMonthText.setVisibility(View.VISIBLE);
            calendarModeButton.setVisibility(View.VISIBLE);
            updateNavigationArrows();
            layoutWeekContent.setVisibility(View.VISIBLE);
            currentDateText.setVisibility(View.GONE);
        }
        // Clearing here starts every edit session with nothing checked, and the refresh shows or
        // hides the row check boxes for the new mode.
        checkedMap.clear();
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
    }

    private void deleteSelectedHistories() {
        // Removes checked entries from the in-memory list and passes their linked URLs to the
        // history manager. The list adapter is refreshed by the toggleEditMode call that follows
        // in onClick, not here. Nothing happens when nothing is checked or the list is empty.
        if (!checkedMap.isEmpty() && histories != null && !histories.isEmpty()) {
            Iterator<ReadingHist> iterator = histories.iterator();
            List<String> ids = new ArrayList<String>();
            while (iterator.hasNext()) {
                ReadingHist history = iterator.next();
                Boolean value = checkedMap.get(history);
                boolean isSelected = false;
                if (value != null) {
                    isSelected = value.booleanValue();
                }
                if (isSelected) {
                    ids.add(history.getLinkedUrl());
                    // delete history
                    iterator.remove();
                }
            }
            // Storage deletion and the footer refresh run only when at least one URL was
            // collected, and the footer uses the remaining count.
            if (!ids.isEmpty()) {
                ReadingHistoryManager.getInstance().deleteByUrls(ids);
                showReadStatistics(selectedYear, selectedMonth, selectedDay,
                        histories.size());
            }
        }
    }

    /**
     * 显示下一周
     */
    private void showNextWeek() {
        // Calendar months are 0-based, hence the minus one when setting and the plus one when
        // reading. Adding 7 days rolls over months and years, so day 28 of a 30-day month becomes
        // day 5 of the next month.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.set(Calendar.YEAR, shownYear);
        calendar.set(Calendar.MONTH, shownMonth - 1);
        calendar.set(Calendar.DATE, shownDay);
        calendar.add(Calendar.DATE, 7);

        shownYear = calendar.get(Calendar.YEAR);
        shownMonth = calendar.get(Calendar.MONTH) + 1;
        shownDay = calendar.get(Calendar.DATE);

        // The new week adapter receives both the moved shown date and the unchanged selected date.
        weekAdapter = new CalendarAdapter2(this, shownYear, shownMonth,
                shownDay, selectedYear, selectedMonth, selectedDay);
        calendarGrid.setAdapter(weekAdapter);
        updateMonthTitle(currentMonthText);
        updateNavigationArrows();
    }

    /**
     * 显示上一周
     */
    private void showPreviousWeek() {
        // Same steps as showNextWeek with -7 days; day 3 of a month that follows a 31-day month
        // becomes day 27 of that earlier month.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.set(Calendar.YEAR, shownYear);
        calendar.set(Calendar.MONTH, shownMonth - 1);
        calendar.set(Calendar.DATE, shownDay);

        calendar.add(Calendar.DATE, -7);

        shownYear = calendar.get(Calendar.YEAR);
        shownMonth = calendar.get(Calendar.MONTH) + 1;
        shownDay = calendar.get(Calendar.DATE);
        weekAdapter = new CalendarAdapter2(this, shownYear, shownMonth,
                shownDay, selectedYear, selectedMonth, selectedDay);
        calendarGrid.setAdapter(weekAdapter);
        updateMonthTitle(currentMonthText);
        updateNavigationArrows();
    }

    private void slideToPreviousMonth(int index) {
        // Builds a fresh grid with a month adapter one offset earlier and swaps it in with the
        // calendar_push_right animations. The flipper holds one grid, so the new grid lands at
        // index 1; with two children showPrevious wraps from child 0 to child 1, and removing
        // index 0 leaves the new grid as the only child. Example: after two next slides
        // monthOffset is 2, and this makes it 1.
        createCalendarGrid();
        // Month offsets count from the selected date in selectedYear, selectedMonth and selectedDay; they
        // are reset to 0 whenever a date is picked or the calendar mode changes.
        monthOffset--;
        monthAdapter = new CalendarAdapter(this, getResources(), monthOffset,
                yearOffset, selectedYear, selectedMonth, selectedDay);
        calendarGrid.setAdapter(monthAdapter);
        updateMonthTitle(currentMonthText);
        updateNavigationArrows();
        viewFlipper.addView(calendarGrid, index + 1);
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
                R.anim.calendar_push_right_in));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                R.anim.calendar_push_right_out));
        viewFlipper.showPrevious();
        viewFlipper.removeViewAt(00);
    }

    private void slideToNextMonth(int index) {
        // Mirror of slideToPreviousMonth with the left push animations; monthOffset goes up by
        // one, for example from 0 to 1, and the adapter receives it together with the selected
        // date.
        createCalendarGrid();
        monthOffset++;
        monthAdapter = new CalendarAdapter(this, getResources(), monthOffset,
                yearOffset, selectedYear, selectedMonth, selectedDay);
        calendarGrid.setAdapter(monthAdapter);
        updateMonthTitle(currentMonthText);
        updateNavigationArrows();
        // Same two-child swap as the previous-month slide: the new grid lands at index 1, showNext
        // moves to it, and removing index 0 drops the old grid.
        viewFlipper.addView(calendarGrid, index + 1);
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
                R.anim.calendar_push_left_in));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                R.anim.calendar_push_left_out));
        viewFlipper.showNext();
        viewFlipper.removeViewAt(0);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly with a slide transition; overridePendingTransition is called right
        // after finish so that it replaces the default exit animation.
        this.finish();
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including one from a back press, sets the page-finished flag after the
        // framework's finish has run.
        StatisticUtil.pageFinished = true;
    }
}
