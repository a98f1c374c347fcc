/*
 * Builds the cells of a one-month calendar grid for a list adapter. The constructor shifts the
 * selected month by a year and month offset, and updateMonth asks CalendarUtil for the month's
 * length and first-weekday offset. fillDates turns those into an array of DateInfo cells with
 * blank leading slots, notes whether each day has reading history, and then marks runs of
 * consecutive history days so getView can draw joined backgrounds. getView colours today's cell,
 * greys the cells after it and highlights the selected date. Today's date is read once, when the
 * adapter is built, and is shared by the rendering and comparison methods.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.DateInfo;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class CalendarAdapter extends BaseAdapter{

    /**
     * Six rows of seven weekday columns. The cell array starts at this size and is cut short after
     * the month's last day.
     */
    private static final int DATE_WEEKS_MAX = 42;

    private Context context;

    // 表示年份
    private int todayYear;
    // 表示月份
    private int todayMonth;
    // 表示天的
    private int todayDay;

    /**
     * Today's date formatted as year-month-day without zero padding. The constructor splits it on
     * the dashes to get the three today fields, so all three describe the same moment.
     */
    private String todayString;
    /**
     * Index of the cell showing the selected date. It is -1 until getView renders that cell, and
     * again after clearSelection.
     */
    private int selectedPosition = -1;

    private boolean leapYear = false;
    private int daysInMonth = 0;
    private int firstDayOffset = 0;
    private int prevMonthDays = 0;
    /**
     * The date drawn with the selected background. It is not moved when the constructor shifts the
     * displayed month, so it may lie outside the displayed month.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    // 表示日期的属性
    private DateInfo[] dates = new DateInfo[DATE_WEEKS_MAX];
    private CalendarUtil calendarUtil = null;
    private DateMarkerHelper lunarCalendar = null;
    private Resources resources = null;
    private Drawable placeholderDrawable = null;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");

    /**
     * Cell index of today in the displayed month, or -1 when today falls in another month. It is
     * reset and set again by each fillDates.
     */
    private int todayPosition = -1;
    private int[] cellSizes = null;

    /**
     * Year and month of the displayed month as strings. They are set only while fillDates creates
     * day cells, so they stay empty until a month with days has been filled; isAfterEnd and
     * isNearEnd parse them.
     */
    private String endYear = "";
    private String endMonth = "";

    private String zodiac = "";
    private String lunarMonth = "";
    private String lunarDay = "";

    /**
     * Holds the three views of one recycled grid cell, so getView looks them up only when it
     * inflates a new cell.
     */
    static class DayViewHolder {
        TextView dayText;
        View ovalBackground;
        View circleBackground;

        private DayViewHolder() {}
    }

    public CalendarAdapter(Context e) {
        context = e;
        todayPosition = -1;
        todayString = dateFormat.format(new Date());
        todayYear = Integer.parseInt(todayString.split("-")[0]);
        todayMonth = Integer.parseInt(todayString.split("-")[1]);
        todayDay = Integer.parseInt(todayString.split("-")[2]);
    }

    // 按月份偏移计算要显示的年月，year/month/day 为选中的日期
    public CalendarAdapter(Context e, Resources res, int monthOffset, int yearOffset, int year, int month, int day) {
        this(e);
        calendarUtil = new CalendarUtil();
        lunarCalendar = new DateMarkerHelper();
        resources = res;
        // Normalises the shifted month into 1 to 12 and carries whole years. Month 11 with offset
        // 3 gives shiftedMonth 14, which is month 2 of the next year. Month 12 with offset 0 takes
        // the multiple-of-12 branch and keeps month 12 of the same year. Month 1 with offset -13
        // gives -12, which is month 12 two years earlier.
        int shiftedYear = year + yearOffset;
        int shiftedMonth = month + monthOffset;
        int newYear;
        int newMonth;
        if (shiftedMonth > 0) {
            if (shiftedMonth%12 == 0) {
                newYear = shiftedMonth/12 + shiftedYear - 1;
                newMonth = 12;
            } else {
                newYear = shiftedMonth/12 + shiftedYear;
                newMonth = shiftedMonth%12;
            }
        } else {
            newYear = shiftedYear - 1 + (shiftedMonth/12);
            newMonth = shiftedMonth%12 + 12;
        }
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        // The two helpers created above must exist before this call. The single-argument
        // constructor leaves them null and leaves all 42 cells null, so updateMonth can't run on
        // such an adapter.
        updateMonth(newYear, newMonth);
    }

    public CalendarAdapter(Context e, Resources res, int year, int month, int day) {
        this(e, res, 0, 0, year, month, day);
    }

    @Override
    public int getCount() {
        // Equals 42 until fillDates runs, then the number of slots up to the month's last day,
        // leading blanks included.
        return dates.length;
    }

    @Override
    public Object getItem(int position) {
        return getDateInfo(position);
    }

    public DateInfo getDateInfo(int pos) {
        return dates[pos];
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DayViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, null);
            holder = new DayViewHolder();
            holder.dayText = (TextView) convertView.findViewById(R.id.tvtext);
            holder.ovalBackground = convertView.findViewById(R.id.layout_oval_back);
            holder.circleBackground = convertView.findViewById(R.id.layout_circle_back);

            convertView.setTag(holder);
        } else {
            holder = (DayViewHolder) convertView.getTag();
        }
        // 日期信息
        DateInfo d = getDateInfo(position);
        // Blank slots before the first day are null and render as empty, non-clickable text.
        if (d == null) {
            holder.dayText.setText("");
            holder.dayText.setClickable(false);
        } else {
            // 获取日期天的信息
            String currentDay = String.valueOf(d.mDay);
            holder.dayText.setText(currentDay);
            // todayPosition is today's cell, set in fillDates. Cells after it are greyed out
            // and take no clicks. When today is not in this month (-1), all cells are normal.
            if (todayPosition == position) {
                holder.dayText.setTextColor(getTodayTextColor());
            } else if( -1 != todayPosition && todayPosition < position){
                holder.dayText.setTextColor(getTextColorDisabled());
                holder.dayText.setClickable(false);
            }else {
                holder.dayText.setTextColor(getTextColorNormal());
            }

            // The selected date gets a filled background and white text. Its cell is recorded in
            // selectedPosition only when that cell is rendered.
            if (d.mYear == selectedYear && d.mMonth == selectedMonth && d.mDay == selectedDay) {
                holder.dayText.setBackgroundResource(getSelectedBackgroundRes());
                holder.dayText.setTextColor(Color.WHITE);
                selectedPosition = position;
            } else {
                holder.dayText.setBackgroundResource(0);
            }

            // 日阅读历史的类型
            switch (d.backType) {
            // backType comes from the second pass in fillDates: 1 is a lone history day, 2 starts
            // a run, 3 is inside a run and 4 ends it.
            case 1:
                holder.circleBackground.setBackgroundResource(getCircleBgRes());
                holder.ovalBackground.setBackgroundResource(0);
                break;
            case 2:
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.ovalBackground.getLayoutParams();
                // Insets the oval's left edge so its rounded start lines up with the date circle
                // centred in the cell. With a cell 150 px wide and a date size of 90 px, the
                // margin is 30 px. The right margin is zeroed so the oval reaches the next cell.
                lp.leftMargin = (getCellWidth() - IfengNewsApp.getInstance().getResources()
                        .getDimensionPixelSize(R.dimen.calendar_date_size)) / 2;
                lp.rightMargin = 0;
                holder.ovalBackground.setLayoutParams(lp);
                holder.ovalBackground.setBackgroundResource(getLeftCircleBgRes());
                holder.circleBackground.setBackgroundResource(0);
                break;
            case 3:
                lp = (RelativeLayout.LayoutParams) holder.ovalBackground.getLayoutParams();
                // Middle days use zero margins, so the rectangle spans the whole cell and meets
                // its neighbours.
                lp.leftMargin = 0;
                lp.rightMargin = 0;
                holder.ovalBackground.setLayoutParams(lp);
                holder.ovalBackground.setBackgroundResource(getRectBgRes());
                holder.circleBackground.setBackgroundResource(0);
                break;
            case 4:
                lp = (RelativeLayout.LayoutParams) holder.ovalBackground.getLayoutParams();
                // Mirror of the run start: the right inset ends the oval under this day's circle,
                // and the left side runs into the previous cell.
                lp.rightMargin = (getCellWidth() - IfengNewsApp.getInstance().getResources()
                        .getDimensionPixelSize(R.dimen.calendar_date_size)) / 2;
                lp.leftMargin = 0;
                holder.ovalBackground.setLayoutParams(lp);
                holder.ovalBackground.setBackgroundResource(getRightCircleBgRes());
                holder.circleBackground.setBackgroundResource(0);
                break;
            default:
                // Clearing both backgrounds hides whatever a recycled cell showed before, even
                // though its margins are left as they were.
                holder.ovalBackground.setBackgroundResource(0);
                holder.circleBackground.setBackgroundResource(0);
                break;
            }
        }

        return convertView;
    }

    // 每个日期格子的宽度
    private int getCellWidth() {
        // Screen width, less the grid padding on both sides, split into seven columns. A 1080 px
        // screen with 15 px padding gives (1080 - 30) / 7 = 150 px.
        return (DeviceUtils2.getScreenWidth(context) - IfengNewsApp.getInstance().getResources()
                .getDimensionPixelSize(R.dimen.calendar_date_padding) * 2) / 7;
    }

    public int getGridHeight() {
        // Rounds the cell count up to whole rows, multiplies by the date size and adds the bottom
        // padding. 33 cells make 4 full rows and a partial fifth, so five rows.
        return ((dates.length/7) + (dates.length%7 > 0 ? 1 : 0))
                * IfengNewsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.calendar_date_size)
                + IfengNewsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.calendar_date_bottom_padding);
    }

    private int getSelectedBackgroundRes() {
        return AppConfig.isNightMode ? R.drawable.bg_oval_night : R.drawable.bg_oval;
    }

    private int getTextColorNormal() {
        return AppConfig.isNightMode ? context.getResources().getColor(R.color.channel_list_title_night_color)
                : context.getResources().getColor(R.color.channel_list_title_color);
    }

    private int getTodayTextColor() {
        // Fixed ARGB values for day and night mode. getDayColor returns the same pair for today.
        return !AppConfig.isNightMode ? -703677 : -3457731;
    }

    private int getTextColorDisabled() {
        // Reads the night-mode title colour in day mode and the day colour in night mode, the
        // reverse of getTextColorNormal.
        return AppConfig.isNightMode ? context.getResources().getColor(R.color.channel_list_title_color)
                : context.getResources().getColor(R.color.channel_list_title_night_color);
    }

    public int getCircleBgRes() {
        return AppConfig.isNightMode ? R.drawable.reading_hist_circle_bg_night
                : R.drawable.reading_hist_circle_bg;
    }

    public int getRectBgRes() {
        return AppConfig.isNightMode ? R.drawable.reading_hist_rectangle_bg_night
                : R.drawable.reading_hist_rectangle_bg;
    }

    public int getLeftCircleBgRes() {
        return AppConfig.isNightMode ? R.drawable.reading_hist_left_circular_bg_night
                : R.drawable.reading_hist_left_circular_bg;
    }

    public int getRightCircleBgRes() {
        return AppConfig.isNightMode ? R.drawable.reading_hist_right_circular_bg_night
                : R.drawable.reading_hist_right_circular_bg;
    }

    // 返回选中日期的位置
    public int getSelectedPosition() {
        // Only holds a cell index after the selected cell has been rendered; otherwise it is -1.
        return selectedPosition;
    }

    // 位置重置
    public void clearSelection() {
        selectedPosition = -1;
    }

    // 获取填充日期的信息
    public void updateMonth(int newYear, int newMonth) {
        // 判断年份
        leapYear = calendarUtil.isLeapYear(newYear);
        // 获取当月天数
        daysInMonth = calendarUtil.getDaysInMonth(leapYear, newMonth);
        // The first-weekday value becomes the number of blank slots before day 1.
        firstDayOffset = calendarUtil.getFirstWeekday(newYear, newMonth);// 初始化某一个月的偏移量
        prevMonthDays = calendarUtil.getDaysInMonth(leapYear, newMonth - 1);
        // 填充日期中的信息
        fillDates(newYear, newMonth);
    }

    private void fillDates(int year, int month) {
        String tmp_day_ = "";
        int i = 0;
        // Starts from a fresh 42-slot array each time, since an earlier month may have truncated
        // it.
        dates = new DateInfo[DATE_WEEKS_MAX];
        todayPosition = -1;
        for (; i < dates.length; i++) {
            tmp_day_ = "";
            DateInfo date = null;
            if (i < firstDayOffset) {
                // 月初之前的空位
            } else if (i >= daysInMonth + firstDayOffset) {
                // Stops after the last day, leaving i as the count of used slots.
                break;
            } else {
                tmp_day_ = String.valueOf(i - firstDayOffset + 1);
                date = new DateInfo();
                date.mYear = year;
                date.mMonth = month;
                date.mDay = i - firstDayOffset + 1;
                // 判断是否为今天
                if (todayYear == year && todayMonth == month && todayDay == Integer.parseInt(tmp_day_)) {
                    todayPosition = i;
                }
                // These setters run for every day with the same year and month, so the fields end
                // up holding the values from the last day cell.
                setEndYear(String.valueOf(year));
                setEndMonth(String.valueOf(month));
                setZodiac(lunarCalendar.getZodiac(year));
                setLunarMonth(lunarCalendar.lunarMonth == 0 ? "" : String.valueOf(lunarCalendar.lunarMonth));
                setLunarDay(lunarCalendar.getLunarDay(year));
            }
            if (date != null) {
                // History is looked up once per day and cached in the cell for the neighbour pass
                // below.
                date.hasHists = (ReadingHistoryManager.getInstance().hasHistoryOn(date.mYear, date.mMonth, date.mDay));
            }
            dates[i] = date;
        }
        // 重新赋值
        if (i < dates.length - 1 && i >= 0) {
            // Trims the array to the used slots. With offset 3 and 30 days the loop stops at 33,
            // so 33 cells remain and getCount shrinks to match. When i is 41 or 42, the array
            // keeps all 42 slots.
            dates = Arrays.copyOf(dates, i);
        }
        // 选择的数目和背景
        for (int i1 = 0; i1 < dates.length; i1++) {
            DateInfo day;
            day = dates[i1];
            if (day != null) {
                if (day.hasHists) {
                    // Neighbours are found by array index, so runs continue across week rows. Null
                    // leading slots and the ends of the array break a run. If only days 5, 6 and 7
                    // have history, they get 2, 3 and 4.
                    boolean prevHas = i1 != 0 && dates[i1-1] != null;
                    boolean nextHas = i1 != dates.length - 1 && dates[i1+1] != null;
                    if (((prevHas && dates[i1-1].hasHists) || (nextHas && dates[i1+1].hasHists))) {
                        if (((prevHas && dates[i1-1].hasHists) && (nextHas && dates[i1+1].hasHists))) {
                            day.backType = 3;
                        } else if (prevHas && dates[i1-1].hasHists) {
                            day.backType = 4;
                        } else if (nextHas && dates[i1 + 1].hasHists) {
                            day.backType = 2;
                        } else {
                            day.backType = 0;
                        }
                    } else {
                        // A history day with no history neighbour on either side.
                        day.backType = 1;
                    }
                } else {
                    day.backType = 0;
                }
            }
        }
    }

    // 获取天的相关字段颜色
    public int getDayColor(int pos) {
        DateInfo day = null;
        // Positions past the truncated array, and blank slots, get the non-today colours. Today
        // gets the same pair as getTodayTextColor, and other days get a second fixed pair.
        if (pos < dates.length) {
            day = dates[pos];
        }
        return (null != day && todayYear == day.mYear && todayMonth == day.mMonth && todayDay == day.mDay) ? !AppConfig.isNightMode ? -703677
                : -3457731
                : !AppConfig.isNightMode ? -12698050 : -6316129;
    }

    public String getEndYear() {
        return endYear;
    }

    public void setEndYear(String endYear) {
        this.endYear = endYear;
    }

    public String getEndMonth() {
        return endMonth;
    }

    public void setEndMonth(String endMonth) {
        this.endMonth = endMonth;
    }

    public void setZodiac(String zodiac) {
        this.zodiac = zodiac;
    }

    public void setLunarMonth(String lunarMonth) {
        this.lunarMonth = lunarMonth;
    }

    public void setLunarDay(String lunarDay) {
        this.lunarDay = lunarDay;
    }

    public DateInfo getDateAt(int pos) {
        return getDateInfo(pos);
    }

    public boolean isAfterToday(int targetY, int targetM, int targetD) {
        // Answers only when today is in the displayed month; otherwise it returns false for any
        // target. It returns true when the target is later than today's cell, comparing year, then
        // month, then day.
        if (todayPosition != -1) {
            final DateInfo curDate = dates[todayPosition];
            if (curDate.mYear < targetY || (curDate.mYear == targetY && curDate.mMonth < targetM)
                    || (curDate.mYear == targetY && curDate.mMonth == targetM && curDate.mDay < targetD)) {
                return true;
            }
        }
        return false;
    }
    
    public boolean isAfterEnd()
    {
         // Parses the end fields, so fillDates must have created at least one day cell; otherwise
         // parseInt gets an empty string and throws.
         int month=Integer.parseInt(getEndMonth());
         int year=Integer.parseInt(getEndYear());
        // True when the current year is later than the displayed year, or when the current month
        // number is later than the displayed month number, compared without regard to year.
        return (todayYear > year) || (todayMonth > month);
    }

    public boolean isNearEnd()
    {
    	int month=Integer.parseInt(getEndMonth());
    	int year=Integer.parseInt(getEndYear());
    	// Counts the months between the displayed month and the current month; a gap of 0 or 1 in
    	// either direction counts as near. With displayed month 1 of the next year and current
    	// month 12, 1 + 12 - 12 = 1, so the result is true.
    	return Math.abs(month + 12 * (year - todayYear) - todayMonth) < 2;
    }
}
