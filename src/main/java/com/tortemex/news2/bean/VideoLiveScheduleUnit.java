package com.tortemex.news2.bean;

import java.io.Serializable;

public class VideoLiveScheduleUnit implements Serializable {

    public static class ScheduleBean implements Serializable {
        private String programTitle;
        private String startTime;

        public String getProgramTitle() {
            return programTitle;
        }

        public String getStartTime() {
            return startTime;
        }
    }
}
