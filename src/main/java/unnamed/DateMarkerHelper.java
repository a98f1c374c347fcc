package unnamed;

/**
 * Chinese calendar marks of a year for the reading-history calendar: its zodiac animal and its
 * sexagenary (stem and branch) name. lunarMonth stays 0 until a lunar month is known, which the
 * calendar shows as empty.
 */
public class DateMarkerHelper {

    private static final String[] ZODIAC = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    public int lunarMonth = 0;

    /**
     * 1984 was a year of the rat; the animals repeat every 12 years.
     */
    public String getZodiac(int year) {
        return ZODIAC[floorMod(year - 4, 12)];
    }

    /**
     * The year's stem and branch, e.g. 1984 gives 甲子.
     */
    public String getLunarDay(int year) {
        return STEMS[floorMod(year - 4, 10)] + BRANCHES[floorMod(year - 4, 12)];
    }

    private static int floorMod(int value, int mod) {
        int r = value % mod;
        return r < 0 ? r + mod : r;
    }
}
