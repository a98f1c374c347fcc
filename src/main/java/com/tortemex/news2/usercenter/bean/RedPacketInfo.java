/*
 * Holds a red-packet record as serializable state whose counts, amounts and times are stored as
 * strings and turned into numbers only when read. Each numeric getter trims its string and parses
 * it. When the string is null, empty or not a valid number, the getter returns 0 and prints the
 * stack trace instead of throwing. The two status getters map int flags to booleans. Only
 * ifeng_token has a setter, so every other field must be filled by code outside these methods.
 */
package com.tortemex.news2.usercenter.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Description:通用红包实体
 */

public class RedPacketInfo implements Serializable {
    private static final long serialVersionUID = 3563481807057884645L;
    private String ifeng_token;
    //优惠券码
    private String coupon;
    //领取总数
    private String number_total;
    //领取人平均优惠券金额
    private String avg_amount;
    //最近领取用户
    private List<RecentUser> recent_user;
    /**
     * Returned as the stored reference, so it is null when it was never filled.
     */
    private Map<String, String> termid_list;
    private String redpack_amount;

    private String pack_id;
    private String time;
    private String unpack_time;
    private int user_active_status;
    private int active_status;
    private String can_unpack_time;
    private String employeeReward;
    private String jump_url;

    public String getIfengToken() {
        return ifeng_token;
    }

    public void setIfengToken(String ifeng_token) {
        this.ifeng_token = ifeng_token;
    }

    public String getCoupon() {
        // A null or empty coupon comes back as an empty string, never null; otherwise surrounding
        // whitespace is removed, so " AB12 " becomes "AB12".
        return !TextUtils.isEmpty(coupon) ? coupon.trim() : "";
    }

    public long getNumberTotal() {
        long number_total_value = 0;
        if (!TextUtils.isEmpty(number_total)) {
            try {
                // Long.valueOf rejects decimals and trailing text, so "12.5" falls into the catch
                // and yields 0, while "  42 " is trimmed first and gives 42.
                number_total_value = Long.valueOf(number_total.trim());
            } catch (Exception e) {
                // The catch also covers values beyond Long.MAX_VALUE and leaves the default of 0
                // in place.
                e.printStackTrace();
            }
        }
        return number_total_value;
    }

    public long getAvgAmount() {
        long avg_amount_value = 0;
        if (!TextUtils.isEmpty(avg_amount)) {
            try {
                avg_amount_value = Long.valueOf(avg_amount.trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return avg_amount_value;
    }

    public List<RecentUser> getRecentUserList() {
        // Returns the stored list itself, null if it was never filled.
        return recent_user;
    }

    public long getRedpackAmount() {
        long redpackAmountValue = 0;
        if (!TextUtils.isEmpty(redpack_amount)) {
            try {
                redpackAmountValue = Long.valueOf(redpack_amount.trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return redpackAmountValue;
    }

    public Map<String, String> getTermidList() {
        return termid_list;
    }

    public String getPackId() {
        return pack_id;
    }

    /**
     * 0 stands for both a missing and a malformed value, so callers cannot tell either apart from
     * a real zero.
     */
    public long getServerTimeSecs() {
        long time_value = 0;
        if (!TextUtils.isEmpty(time)) {
            try {
                time_value = Long.valueOf(time.trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return time_value;
    }

    public long getUnpackTimeSecs() {
        long time_value = 0;
        if (!TextUtils.isEmpty(unpack_time)) {
            try {
                time_value = Long.valueOf(unpack_time.trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return time_value;
    }

    /**
     * Same parse-or-0 rule as the other time getters, applied to can_unpack_time.
     */
    public long getCanUnpackTimeSecs() {
        long time_value = 0;
        if (!TextUtils.isEmpty(can_unpack_time)) {
            try {
                time_value = Long.valueOf(can_unpack_time.trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return time_value;
    }

    public int getEmployeeRewardFen () {
        int reward_value = 0;
        if (!TextUtils.isEmpty(employeeReward)) {
            try {
                // Uses Integer.parseInt, so a value above 2147483647 throws into the catch and
                // returns 0, where the long getters would still parse it.
                reward_value = Integer.parseInt(employeeReward.trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return reward_value;
    }

    public boolean getUser_active_status() {
        // Only exactly 1 maps to true; 0, 2 or -1 all give false.
        return user_active_status == 1;
    }

    public String getJump_url() {
        return jump_url;
    }

    /**
     * Same rule as getUser_active_status: true only for the value 1.
     */
    public boolean getActive_status() {
        return active_status == 1;
    }


}
