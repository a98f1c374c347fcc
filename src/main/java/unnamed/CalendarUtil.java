/*
 * Computes leap years, month lengths and a month's first weekday for calendar layouts.
 */
package unnamed;

import java.util.Calendar;

public class CalendarUtil {
    private int daysInMonth = 0;
    private int firstWeekday = 0;

    public CalendarUtil() {
    }
    
	// 判断是否闰年
	public boolean isLeapYear(int year) {
		// A year divisible by 400, or by 4 and not by 100, is leap: 2000 is, 1900 is not.
		return (year % 100 == 0 && year % 400 == 0)
				|| (year % 100 != 0 && year % 4 == 0);
	}
	
	// 获取当月的天数
	public int getDaysInMonth(boolean isleapyear, int month) {
		// Months outside 1 to 12 match no case and return the value stored by the previous call, 0
		// before any call.
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			this.daysInMonth = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			this.daysInMonth = 30;
			break;
		case 2:
			if (isleapyear) {
				this.daysInMonth = 29;
			} else {
				this.daysInMonth = 28;
			}
		}

		return (this.daysInMonth);
	}


	// 获取当月第一天位于周几
	public int getFirstWeekday(int year, int month) {	
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, 1);
        // Gives 0 for Sunday through 6 for Saturday.
        this.firstWeekday = cal.get(Calendar.DAY_OF_WEEK) - 1; 
		return (this.firstWeekday);
	}
}
