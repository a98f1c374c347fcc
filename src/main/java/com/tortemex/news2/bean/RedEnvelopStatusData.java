package com.tortemex.news2.bean;

import java.io.Serializable;

public class RedEnvelopStatusData implements Serializable {
    private RedEnvelopActivitySwitchDeataiBean activities_switch_details;
    private RedEnvelopHourReward hour_reward;
    private RedEnvelopIconBean icon;
    private RedEnvelopNewUser new_user;

    public RedEnvelopActivitySwitchDeataiBean getActivities_switch_details() {
        return activities_switch_details;
    }

    public RedEnvelopHourReward getHour_reward() {
        return hour_reward;
    }

    public RedEnvelopIconBean getIcon() {
        return icon;
    }

    public RedEnvelopNewUser getNew_user() {
        return new_user;
    }
}
