/*
 * Holds one city's weather as raw strings and turns them into display text on read. Setters store
 * values unchanged, while the getters for time, temperatures, AQI, wind and air add units,
 * formatting or fallbacks, so what a getter returns often differs from what was stored.
 * getAQIColor builds on getAQI and also reads the global AppConfig.isNightMode, so its result can
 * change between calls with no setter involved. getWindInfo is the one getter that writes back to
 * fields.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import unnamed.AppConfig;

public class WeatherBean implements Serializable {

    private static final long serialVersionUID = -5706712205530699565L;

    private String city;

    // 时间 客户端定制输出格式
    private String time;

    // 温度 度C
    private String temperature;

    // 白天气温
    private String dayTemper;

    // 夜晚气温
    private String nightTemper;

    // 风向
    private String windDirection;

    // 风力
    private String windForce;

    // 天气状况
    private String weather;

    // 天气图标
    private String weatherPic;

    // 天气背景
    private String weatherBg;

    // AQI
    private String AQI;

    // 空气质量
    private String air;

    private ArrayList<Extension> link;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Reads time as seconds since the epoch and multiplies by 1000 to get the milliseconds Date
     * expects. If the value is null or not a whole number, parsing throws and the current date is
     * shown instead, so this getter does not fail on bad input. Locale.CHINA makes the EEEE part
     * print the weekday name in Chinese after year/month/day.
     */
    public String getTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd EEEE", Locale.CHINA);
        Date date;
        try {
            date = new Date(Long.parseLong(time) * 1000);
        } catch (Exception e) {
            date = new Date();
        }
        return sdf.format(date);
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Null and empty both give "", so a lone unit is never shown; otherwise "25" becomes "25℃".
     * The day and night temperature getters below append ° instead.
     */
    public String getTemperature() {
        if (TextUtils.isEmpty(temperature)) {
            return "";
        }
        return temperature + "℃";
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getWindForce() {
        return windForce;
    }

    public void setWindForce(String windForce) {
        this.windForce = windForce;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getWeatherPic() {
        return weatherPic;
    }

    public void setWeatherPic(String weatherPic) {
        this.weatherPic = weatherPic;
    }

    public String getWeatherBg() {
        return weatherBg;
    }

    public void setWeatherBg(String weatherBg) {
        this.weatherBg = weatherBg;
    }

    /**
     * Null or non-numeric text such as "" or "12.5" yields 0, which getAQIColor then places in the
     * lowest band; "75" yields 75, which falls in band 2.
     */
    public int getAQI() {
        int qty;
        try {
            qty = Integer.parseInt(AQI);
        } catch (Exception e) {
            qty = 0;
        }
        return qty;
    }

    /**
     * Upper bounds are exclusive: below 50, 50–99, 100–149, 150–199, 200–299, then 300 and above.
     * For example, 150 falls in band 4. When AppConfig.isNightMode is true, the _night
     * variant of each colour is returned.
     */
    public int getAQIColor() {
        int value = getAQI();
        if (value < 50) {
            return AppConfig.isNightMode ? R.color.weather_air_1_night : R.color.weather_air_1;
        } else if (value < 100) {
            return AppConfig.isNightMode ? R.color.weather_air_2_night : R.color.weather_air_2;
        } else if (value < 150) {
            return AppConfig.isNightMode ? R.color.weather_air_3_night : R.color.weather_air_3;
        } else if (value < 200) {
            return AppConfig.isNightMode ? R.color.weather_air_4_night : R.color.weather_air_4;
        } else if (value < 300) {
            return AppConfig.isNightMode ? R.color.weather_air_5_night : R.color.weather_air_5;
        } else {
            return AppConfig.isNightMode ? R.color.weather_air_6_night : R.color.weather_air_6;
        }
    }

    public void setAQI(String AQI) {
        this.AQI = AQI;
    }

    public String getAir() {
        return air;
    }

    public void setAir(String air) {
        this.air = air;
    }

    public String getDayTemper() {
        if (TextUtils.isEmpty(dayTemper)) {
            return "";
        }
        return dayTemper + "°";
    }

    public void setDayTemper(String dayTemper) {
        this.dayTemper = dayTemper;
    }

    public String getNightTemper() {
        if (TextUtils.isEmpty(nightTemper)) {
            return "";
        }
        return nightTemper + "°";
    }

    public void setNightTemper(String nightTemper) {
        this.nightTemper = nightTemper;
    }

    /**
     * Replaces a null or empty direction or force with "" in the field itself, so later calls to
     * getWindDirection and getWindForce return "" rather than null. The two parts are joined with
     * no separator: "N" and "3" give "N3".
     */
    public String getWindInfo() {
        if (TextUtils.isEmpty(windDirection)) {
            windDirection = "";
        }
        if (TextUtils.isEmpty(windForce)) {
            windForce = "";
        }
        return windDirection + windForce;
    }

    /**
     * Uses the raw AQI text rather than getAQI, so non-numeric text is shown as it is. The two
     * spaces are added only when an AQI is present: "75" and "good" give "75  good", and with no
     * AQI only the air text appears.
     */
    public String getAirInfo() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(AQI)) {
            sb.append(AQI).append("  ");
        }
        if (!TextUtils.isEmpty(air)) {
            sb.append(air);
        }
        return sb.toString();
    }

    /**
     * Only the first Extension's URL is used; null when the list is absent or empty.
     */
    public String getUrl() {
        return link != null && !link.isEmpty() ? link.get(0).getUrl() : null;
    }
}
