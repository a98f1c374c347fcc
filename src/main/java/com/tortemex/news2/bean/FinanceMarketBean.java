/*
 * Holds one market quote as strings and turns values into HTML font markup for display. The name,
 * last, chg and chg_pct getters return "--" for null or empty values, while the other getters
 * return the raw field, which may be null. Both getColorString variants choose a color by whether
 * the key contains a minus sign and by the global AppConfig.isNightMode flag, so the same input
 * gives different markup after that flag changes.
 */
package com.tortemex.news2.bean;

import unnamed.AppConfig;

import android.text.TextUtils;


public class FinanceMarketBean {

    private String name;

    private String last;

    private String hst_close;

    private String chg;

    private String chg_pct;

    private String open;

    private String high;

    private String low;

    private String time;

    public String getName() {
        // Null or empty gives the "--" placeholder; the field itself is left as it was.
        if (TextUtils.isEmpty(name)) {
            return "--";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLast() {
        if (TextUtils.isEmpty(last)) {
            return "--";
        }
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public String getHst_close() {
        return hst_close;
    }

    public void setHst_close(String hst_close) {
        this.hst_close = hst_close;
    }

    public String getChg() {
        if (TextUtils.isEmpty(chg)) {
            return "--";
        }
        return chg;
    }

    public void setChg(String chg) {
        this.chg = chg;
    }

    public String getChg_pct() {
        if (TextUtils.isEmpty(chg_pct)) {
            return "--";
        }
        return chg_pct;
    }

    public void setChg_pct(String chg_pct) {
        this.chg_pct = chg_pct;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Any "-" anywhere in key counts as the minus case, e.g. "-1.2" takes the first pair of colors
     * while "1.2" and "0.0" take the second. A null key throws NullPointerException.
     */
    public String getColorString(String key) {
        if (key.contains("-")) {
            if (!AppConfig.isNightMode) {
                key = "<font color=#20aa61>" + key + "</font>";
            } else {
                key = "<font color=#218F55>" + key + "</font>";
            }

        } else {
            if (!AppConfig.isNightMode) {
                key = "<font color=#f54343>" + key + "</font>";
            } else {
                key = "<font color=#CB3B3D>" + key + "</font>";
            }
        }
        return key;
    }

    /**
     * The color is chosen from key but the wrapped text is value, e.g. key "-0.5" with value
     * "3100" gives "3100" in the minus-case color. key is reused only to hold the result.
     */
    public String getColorString(String key,String value) {
        if (key.contains("-")) {
            if (!AppConfig.isNightMode) {
                key = "<font color=#20aa61>" + value + "</font>";
            } else {
                key = "<font color=#218F55>" + value + "</font>";
            }
        } else {
            if (!AppConfig.isNightMode) {
                key = "<font color=#f54343>" + value + "</font>";
            } else {
                key = "<font color=#CB3B3D>" + value + "</font>";
            }

        }
        return key;
    }
}
