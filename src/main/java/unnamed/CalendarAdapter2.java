/*
 * Supplies the seven cells of one Sunday-to-Saturday week strip, each a DateInfo built from a
 * shown date plus a day offset. Construction records today's date, stores the selected date, then
 * calls setDate. setDate fills the week, finds where today and the selected date sit, asks
 * ReadingHistoryManager which days have history and gives each cell a background type. getView
 * reads those fields: today's text is highlighted, later days in the same week are greyed, the
 * selected day gets a filled background, and the background type draws a lone circle or one end or
 * the middle of a continuous band. Night mode switches every color and drawable.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarAdapter2 extends BaseAdapter {
	private Context context;
	/**
	 * -1 means no cell of this week matches the selected date; getSelectedYear and
	 * getSelectedMonth then fall back to the middle cell.
	 */
	private int selectedIndex = -1;// 选中日期所在位置
	private boolean hasLeapYear = false; // 是不是閏年
	private int daysInMonth = 0; // 月份天数
	private int firstWeekday = 0; // 选中月的第一天是周几
	private int daysInPrevMonth = 0; // 上个月的天数
	/**
	 * Stays -1 while today is not in the shown week; getView's greying and isDateBefore's
	 * comparison both depend on it being set.
	 */
	private int todayIndex = -1; // 今天的位置
	private CalendarUtil calendarUtil = null;
	private DateMarkerHelper dayMarker = null;
    /**
     * Index 0 is Sunday and 6 is Saturday, matching DAY_OF_WEEK minus one; getCount always reports
     * these 7 cells.
     */
    private DateInfo[] dateInfos = new DateInfo [7];

	private int todayYear, todayMonth, todayDay;
	private int selectedYear, selectedMonth, selectedDay;
    private String todayText = "";
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");

    @Override
    public Object getItem(int position) {
        return getDateInfo(position);
    }

	public CalendarAdapter2(Context context) {
		super();
		this.context = context;
        this.todayIndex = -1;
        // The pattern has no zero padding, so splitting on the dash yields year, 1-based month and
        // day as plain integers.
        this.todayText = this.dateFormat.format(new Date());
        this.todayYear = Integer.parseInt(todayText.split("-")[0]);
        this.todayMonth = Integer.parseInt(todayText.split("-")[1]);
        this.todayDay = Integer.parseInt(todayText.split("-")[2]);
    }

    /**
     * Passes the shown date as the selected date too, so that day starts selected.
     */
    public CalendarAdapter2(Context context,int year,int month,int day) {
        this(context, year, month, day, year, month, day);
    }

    /**
     * calendarUtil and the selected fields must exist before setDate runs, because it calls the
     * former and compares each cell against the latter.
     */
    public CalendarAdapter2(Context context, int year, int month, int day, int selectedYear, int selectedMonth, int selectedDay) {
		this(context);
		this.calendarUtil = new CalendarUtil();
		this.dayMarker = new DateMarkerHelper();

        this.selectedYear = selectedYear;
        this.selectedMonth = selectedMonth;
        this.selectedDay = selectedDay;
        this.setDate(year, month, day);
	}

	@Override
	public int getCount() {
		return  this.dateInfos.length;
	}
    public DateInfo getDateInfo(int postion){
        return dateInfos[postion];
    }
	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paramViewGroup) {
		ViewHolder holder = null;
		// Only a fresh view is inflated and its children looked up; a recycled view brings its
		// holder back through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.calendar_item, null);
			holder = new ViewHolder();
			holder.textView = ((TextView) convertView.findViewById(R.id.tvtext));
			holder.ovalBack = convertView.findViewById(R.id.layout_oval_back);
			holder.circleBack = convertView.findViewById(R.id.layout_circle_back);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        holder.textView.setText(String.valueOf(getDateInfo(position).mDay));
		// A cell at todayIndex gets today's color; when today is in this week, every later cell is
		// greyed and made unclickable; all other cells get the normal color.
		if (todayIndex == position) {
			holder.textView.setTextColor(getTodayTextColor());
        } else if (-1 != this.todayIndex && this.todayIndex < position) {
			holder.textView.setTextColor(getDisabledTextColor());
			holder.textView.setClickable(false);
		} else {
			holder.textView.setTextColor(getNormalTextColor());
		}

        // Runs after the color choice, so the white text overrides it on the selected cell; other
        // cells clear the background left by a recycled view.
        if (this.selectedIndex == position) {
            holder.textView.setBackgroundResource(getSelectedBackground());
            holder.textView.setTextColor(Color.WHITE);
        } else {
            holder.textView.setBackgroundResource(0);
        }
        
        // Margins are reset first because a recycled view may still carry the left or right margin
        // set by case 2 or 4.
        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) holder.ovalBack
                .getLayoutParams();
        backParams.leftMargin = 0;
        backParams.rightMargin = 0;
        holder.ovalBack.setLayoutParams(backParams);
        switch (getDateInfo(position).backType) {
        case 1: // 单独一天
            holder.circleBack.setBackgroundResource(getCircleBackground());
            holder.ovalBack.setBackgroundResource(0);
			break;
		case 2: // 连续区间的左端
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.ovalBack
					.getLayoutParams();
			// Insets the band's rounded left end to sit under the date circle, at half the space
			// the date size leaves in a cell, e.g. (145 - 100) / 2 = 22 pixels.
			int paddingOfCalendar = (getCellWidth() - IfengNewsApp
					.getInstance().getResources()
					.getDimensionPixelSize(R.dimen.calendar_date_size)) / 2;
			params.leftMargin = paddingOfCalendar;
            holder.ovalBack.setLayoutParams(params);
            holder.ovalBack.setBackgroundResource(getLeftCircularBackground());
            holder.circleBack.setBackgroundResource(0);
			break;
		case 3: // 连续区间的中间
            holder.ovalBack.setBackgroundResource(getRectBackground());
            holder.circleBack.setBackgroundResource(0);
			break;
		case 4: // 连续区间的右端
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) holder.ovalBack
					.getLayoutParams();
			int paddingOfCalendar1 = (getCellWidth() - IfengNewsApp
					.getInstance().getResources()
					.getDimensionPixelSize(R.dimen.calendar_date_size)) / 2;
			params1.rightMargin = paddingOfCalendar1;
            holder.ovalBack.setLayoutParams(params1);
            holder.ovalBack.setBackgroundResource(getRightCircularBackground());
            holder.circleBack.setBackgroundResource(0);
			break;
		default:
            holder.ovalBack.setBackgroundResource(0);
            holder.circleBack.setBackgroundResource(0);
			break;
		}
		return convertView;
	}

	/**
	 * Splits the screen width, minus the padding on both sides, into 7 cells by integer division,
	 * e.g. (1080 - 2 * 30) / 7 = 145.
	 */
	private int getCellWidth() {
		int paddingOfCalendar = IfengNewsApp
				.getInstance().getResources()
				.getDimensionPixelSize(R.dimen.calendar_date_padding);
		return (DeviceUtils2.getScreenWidth(this.context) - paddingOfCalendar * 2) / 7;
	}

	private int getSelectedBackground() {
		return AppConfig.isNightMode ? R.drawable.bg_oval_night
				: R.drawable.bg_oval;
	}

	private int getNormalTextColor() {
		return AppConfig.isNightMode ? -6316129
				: -12698050;
	}

	private int getTodayTextColor() {
		return AppConfig.isNightMode ? -3457731
				: -703677;
	}

	// 文字灰色
	private int getDisabledTextColor() {
		return AppConfig.isNightMode ? -12300710
				: -6316129;
	}

	// 圆圈背景
	public int getCircleBackground() {
        return AppConfig.isNightMode ? R.drawable.reading_hist_circle_bg_night
                : R.drawable.reading_hist_circle_bg;
    }

	// 无缺日历块背景
    public int getRectBackground() {
        return AppConfig.isNightMode ? R.drawable.reading_hist_rectangle_bg_night
                : R.drawable.reading_hist_rectangle_bg;
    }

	// 左头缺日历块背景
    public int getLeftCircularBackground() {
        return AppConfig.isNightMode ? R.drawable.reading_hist_left_circular_bg_night
                : R.drawable.reading_hist_left_circular_bg;
    }

	// 右头缺日历块背景
    public int getRightCircularBackground() {
        return AppConfig.isNightMode ? R.drawable.reading_hist_right_circular_bg_night
                : R.drawable.reading_hist_right_circular_bg;
    }

	/**
	 * Detects today by comparing the cell's year, month and day directly, so it works without
	 * todayIndex; the color pairs are the same as in the today and normal text getters.
	 */
	public int getItemTextColor(int position) {
		int color;
        DateInfo dateInfo = dateInfos[position];
		if (this.todayYear == dateInfo.mYear
				&& this.todayMonth == dateInfo.mMonth
				&& this.todayDay == dateInfo.mDay) { // 今天
			color = AppConfig.isNightMode ? -3457731
					: -703677;
		} else {
            color = AppConfig.isNightMode ? -6316129
                    : -12698050;
		}
		return color;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void clearSelection() {
		this.selectedIndex = -1;
	}

	public int getSelectedYear() {
		// With nothing selected, index 7 / 2 = 3, the Wednesday cell, stands for the shown week.
		return selectedIndex >= 0 ? selectedYear : dateInfos[dateInfos.length / 2].mYear;
	}

	public int getSelectedMonth() {
		return selectedIndex >= 0 ? selectedMonth : dateInfos[dateInfos.length / 2].mMonth;
	}
	
	public boolean isEndBeforeToday(){
		// isDateBefore on the Saturday cell is true only when today lies in this week before that
		// day, so this returns false then and true in every other case, including a week without
		// today.
		return !isDateBefore(dateInfos[dateInfos.length - 1].mYear, dateInfos[dateInfos.length - 1].mMonth, dateInfos[dateInfos.length - 1].mDay);
	}

    public boolean isNearToday() {
        int startYear = dateInfos[0].mYear;
        int startMonth = dateInfos[0].mMonth;
        int startDay = dateInfos[0].mDay;

        // Estimates the day distance with 365-day years and 30-day months, e.g. today one month
        // and two days after the first cell gives 30 + 2 = 32, then compares its absolute value
        // with the retention days.
        int todayDiff = (this.todayYear - startYear) * 365 +
                (this.todayMonth - startMonth) * 30 + (this.todayDay - startDay);

        return Math.abs(todayDiff) <= ReadingHistoryManager.retentionDays;
    }
	/**
	 * The parameters are the date whose week is shown; selectedIndex is matched against the
	 * selected fields set in the constructor. todayIndex and selectedIndex are only assigned on a
	 * match, so an earlier match survives a later call.
	 */
	public void setDate(int year, int month, int day) {
		this.hasLeapYear = this.calendarUtil.isLeapYear(year);
		this.daysInMonth = this.calendarUtil.getDaysInMonth(this.hasLeapYear,
                month);
		this.firstWeekday = this.calendarUtil.getFirstWeekday(year,
                month);
		this.daysInPrevMonth = this.calendarUtil.getDaysInMonth(
                this.hasLeapYear, month - 1);
		// The given date's cell is built with offset 0, and the loop fills each other index by its
		// distance from it, e.g. a Wednesday (weekday 3) puts offset -3 at index 0 and +3 at index
		// 6.
		int weekday = getWeekdayOfDate(year, month, day);
		DateInfo dateInfo = createDateInfo(year, month, day, 0);
		dateInfos[weekday] = dateInfo;
		for (int i = 0; i < dateInfos.length; i++) {
			if (i != weekday) {
				dateInfos[i] = createDateInfo(year, month, day, i - weekday);
			}
			if (this.todayYear == dateInfos[i].mYear
					&& this.todayMonth == dateInfos[i].mMonth
					&& this.todayDay == dateInfos[i].mDay) {
			    this.todayIndex = i;
			}
			if(this.selectedYear == dateInfos[i].mYear
					&& this.selectedMonth == dateInfos[i].mMonth
					&& this.selectedDay == dateInfos[i].mDay){
			    this.selectedIndex = i;
			}
			// Every cell gets its history flag in this loop so the next loop can look at both
			// neighbours of each cell.
			if(dateInfos[i] != null){
				dateInfos[i].hasHists = ReadingHistoryManager.getInstance().hasHistoryOn(dateInfos[i].mYear, dateInfos[i].mMonth, dateInfos[i].mDay);
			}
		}
		// 根据前后两天是否有阅读历史决定背景类型
		for (int i = 0; i < dateInfos.length; i++) {
			// The while runs at most once and acts as a block left at the first rule that holds:
			// no history gives 0, no neighbour with history 1, only the next 2, only the previous
			// 4, both 3. E.g. history Monday to Wednesday gives 2, 3, 4 at indexes 1 to 3.
			while (dateInfos[i] != null) {
				if (!dateInfos[i].hasHists) {
					dateInfos[i].backType = 0;
					break;
				}
				// Index 0 has no previous and index 6 no next neighbour, so a band always ends at
				// the week's edges.
				boolean hasPrevious = i != 0 && dateInfos[i - 1] != null,
						hasNext = i != dateInfos.length -1 && dateInfos[i + 1] != null;
				if (!((hasPrevious && dateInfos[i - 1].hasHists) 
						|| (hasNext && dateInfos[i + 1].hasHists))) {
					dateInfos[i].backType = 1;
					break;
				}
				if (!(hasPrevious && dateInfos[i - 1].hasHists) 
						&& (hasNext && dateInfos[i + 1].hasHists)) {
					dateInfos[i].backType = 2;
					break;
				}
				if ((hasPrevious && dateInfos[i - 1].hasHists) 
						&& (!hasNext || !dateInfos[i + 1].hasHists)) {
					dateInfos[i].backType = 4;
					break;
				}
				if ((hasPrevious && dateInfos[i - 1].hasHists) 
						&& (hasNext && dateInfos[i + 1].hasHists)) {
					dateInfos[i].backType = 3;
					break;
				}
				dateInfos[i].backType = 0;
				break;
			}
        }
    }
	
	private int getWeekdayOfDate(int year, int month, int day) {
		
		// Fields not set here keep the current time of day; DAY_OF_WEEK minus one maps Sunday to 0
		// through Saturday to 6.
		Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}
	
	
	private DateInfo createDateInfo(int year, int month, int day, int dayOffset){
		
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
		
		// Adding to DAY_OF_MONTH carries into month and year, e.g. -3 from the 2nd lands in the
		// previous month; the month is stored 1-based again below.
		cal.add(Calendar.DAY_OF_MONTH, dayOffset);
		DateInfo dateInfo = new DateInfo();
		dateInfo.mYear = cal.get(Calendar.YEAR);
		dateInfo.mMonth = (cal.get(Calendar.MONTH) + 1);
		dateInfo.mDay = cal.get(Calendar.DAY_OF_MONTH);
		dateInfo.mWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
		return dateInfo;
	}
	
	public DateInfo getDate(int position){
		return getDateInfo(position);
	}

	/**
	 * Returns true only when today is in this week and strictly earlier than the given date;
	 * without today in the week it always returns false.
	 */
	public boolean isDateBefore(int year, int month, int day){
		if (this.todayIndex != -1) {
		    DateInfo dateInfo = dateInfos[this.todayIndex];
			if (dateInfo.mYear < year
					|| (dateInfo.mYear == year && dateInfo.mMonth < month)
					|| (dateInfo.mYear == year
							&& dateInfo.mMonth == month && dateInfo.mDay < day)
					) {
				return true;
		}
	}
	return false;
}

/**
 * Holds a cell's day text and its two background layers, the band and the single-day circle,
 * looked up once per inflated view.
 */
static class ViewHolder {
	TextView textView;
    View ovalBack;
    View circleBack;

    private ViewHolder() {}
}

}
