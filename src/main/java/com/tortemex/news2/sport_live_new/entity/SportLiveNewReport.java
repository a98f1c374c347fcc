package com.tortemex.news2.sport_live_new.entity;

import com.tortemex.news2.R;
import java.io.Serializable;
import java.util.ArrayList;

public class SportLiveNewReport implements Serializable {
    private String icon;
    private ArrayList<RelativeNew> relateNews;
    private String type;

    /**
     * Icon of the report: a video report or a picture report.
     */
    public int getIcon() {
        return "video".equals(type) ? R.drawable.sport_live_new_report_video
                : R.drawable.sport_live_new_report_slide;
    }

    public ArrayList<RelativeNew> getRelateNews() {
        return relateNews;
    }
}
