package com.tortemex.news2.bean;

import java.io.Serializable;

public class NewsTagBean implements Serializable {
    private int position;
    private boolean readed;
    private String showingName;
    private String weekName;

    public void markReaded() {
        this.readed = true;
    }

    public int getPosition() {
        return position;
    }

    public boolean isReaded() {
        return readed;
    }

    public String getShowingName() {
        return showingName;
    }

    public String getWeekName() {
        return weekName;
    }

    public static class Builder {
        private final NewsTagBean bean = new NewsTagBean();

        public Builder addShowingName(String showingName) {
            bean.showingName = showingName;
            return this;
        }

        public Builder addWeekName(String weekName) {
            bean.weekName = weekName;
            return this;
        }

        public Builder addPostion(int position) {
            bean.position = position;
            return this;
        }

        public Builder addIsReaded(boolean readed) {
            bean.readed = readed;
            return this;
        }

        public NewsTagBean builder() {
            return bean;
        }
    }
}
