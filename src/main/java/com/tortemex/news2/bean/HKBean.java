/*
 * Holds three quote entries and converts them into Stock rows for display. getStocks asks three
 * builder methods, each tied to one field and one fixed title, for a Stock whose index, percent
 * and change texts are colored by the sign of the change percent. When an entry is null the row is
 * filled with "0.0" placeholders instead. HKInfoBean getters replace empty last, chg and chg_pct
 * with "0.0" and store it, so reading a bean can change it. Coloring reads AppConfig.isNightMode
 * at call time, so rows must be rebuilt to reflect a mode change.
 */
package com.tortemex.news2.bean;

import unnamed.AppConfig;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;


public class HKBean implements Serializable {
    /**
     * Each entry may be null; its builder method then falls back to zero placeholders.
     */
    private HKInfoBean hk0000100_dly;
    private HKInfoBean hk0001400_dly;
    private HKInfoBean hk0001500_dly;

    public HKInfoBean getHk0000100_dly() {
        return hk0000100_dly;
    }

    public void setHk0000100_dly(HKInfoBean hk0000100_dly) {
        this.hk0000100_dly = hk0000100_dly;
    }

    public HKInfoBean getHk0001400_dly() {
        return hk0001400_dly;
    }

    public void setHk0001400_dly(HKInfoBean hk0001400_dly) {
        this.hk0001400_dly = hk0001400_dly;
    }

    public HKInfoBean getHk0001500_dly() {
        return hk0001500_dly;
    }

    public void setHk0001500_dly(HKInfoBean hk0001500_dly) {
        this.hk0001500_dly = hk0001500_dly;
    }

    /**
     * Always returns exactly three non-null Stocks in this fixed order; a new list is built on
     * every call.
     */
    public ArrayList<Stock> getStocks() {
        ArrayList<Stock> stocks = new ArrayList<Stock>();
        Stock stock0000100 = getHSzs();
        Stock stock0001400 = getGQzs();
        Stock stock0001500 = getHCzs();
        stocks.add(stock0000100);
        stocks.add(stock0001400);
        stocks.add(stock0001500);
        return stocks;
    }

    public Stock getHSzs() {
        HKInfoBean hkBean = getHk0000100_dly();
        Stock stock = new Stock();
        stock.setTitle("恒生指数");
        // The index text shows last but takes its color from chg_pct's sign, e.g. chg_pct "-0.8"
        // with last "25000" gives "25000" in the minus-case color, and the percent text becomes
        // "-0.8%".
        if (null != hkBean) {
            stock.setIndex(getColorString(hkBean.getChg_pct(), hkBean.getLast()));
            stock.setPrecent(getColorString(hkBean.getChg_pct() + "%"));
            stock.setOdds(getColorString(hkBean.getChg()));
        } else {
            // "0.0" contains no minus, so all three placeholder texts take the non-minus color.
            stock.setIndex(getColorString("0.0", "0.0"));
            stock.setPrecent(getColorString("0.0%"));
            stock.setOdds(getColorString("0.0"));
        }
        return stock;
    }

    /**
     * Same steps as getHSzs, reading the second entry under its own title.
     */
    public Stock getGQzs() {
        HKInfoBean hkBean = getHk0001400_dly();
        Stock stock = new Stock();
        stock.setTitle("国企指数");
        if (null != hkBean) {
            stock.setIndex(getColorString(hkBean.getChg_pct(), hkBean.getLast()));
            stock.setPrecent(getColorString(hkBean.getChg_pct() + "%"));
            stock.setOdds(getColorString(hkBean.getChg()));
        } else {
            stock.setIndex(getColorString("0.0", "0.0"));
            stock.setPrecent(getColorString("0.0%"));
            stock.setOdds(getColorString("0.0"));
        }
        return stock;

    }

    /**
     * Same steps as getHSzs, reading the third entry under its own title.
     */
    public Stock getHCzs() {
        HKInfoBean hkBean = getHk0001500_dly();
        Stock stock = new Stock();
        stock.setTitle("红筹指数");
        if (null != hkBean) {
            stock.setIndex(getColorString(hkBean.getChg_pct(), hkBean.getLast()));
            stock.setPrecent(getColorString(hkBean.getChg_pct() + "%"));
            stock.setOdds(getColorString(hkBean.getChg()));
        } else {
            stock.setIndex(getColorString("0.0", "0.0"));
            stock.setPrecent(getColorString("0.0%"));
            stock.setOdds(getColorString("0.0"));
        }
        return stock;
    }

    /**
     * Same logic and colors as FinanceMarketBean.getColorString; both copies have to change
     * together to keep the two screens consistent. A null key throws NullPointerException.
     */
    private String getColorString(String key) {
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
     * Color follows key's sign, text is value.
     */
    private String getColorString(String key, String value) {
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


    /**
     * Raw quote record; only last, chg and chg_pct get defaults on read, the other getters can
     * return null.
     */
    public static class HKInfoBean implements Serializable {

        private String symbol;

        private String name;

        private String last;

        private String hst_close;

        private String chg;

        private String chg_pct;

        private String open;

        private String high;

        private String low;

        private String volume;

        private String amount;

        private String mkt_time;

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Empty or null is replaced by "0.0" and written back, so later reads and serialized
         * copies see "0.0"; this also keeps null out of getColorString.
         */
        public String getLast() {
            if (TextUtils.isEmpty(last)) {
                this.last = "0.0";
                return "0.0";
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
            // Same write-back default as getLast.
            if (TextUtils.isEmpty(chg)) {
                chg = "0.0";
                return "0.0";
            }
            return chg;
        }

        public void setChg(String chg) {
            this.chg = chg;
        }

        public String getChg_pct() {
            // Same write-back default; the builders append "%" to this value, so an empty one
            // shows as "0.0%".
            if (TextUtils.isEmpty(chg_pct)) {
                chg_pct = "0.0";
                return "0.0";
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

        public String getVolume() {
            return volume;
        }

        public void setVolume(String volume) {
            this.volume = volume;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getMkt_time() {
            return mkt_time;
        }

        public void setMkt_time(String mkt_time) {
            this.mkt_time = mkt_time;
        }


    }
}
