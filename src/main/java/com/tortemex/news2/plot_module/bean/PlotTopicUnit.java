package com.tortemex.news2.plot_module.bean;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import java.io.Serializable;
import java.util.ArrayList;

public class PlotTopicUnit implements Serializable {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body implements Serializable {
        private ArrayList<ChannelItemBean> items;
        private String title;

        public ArrayList<ChannelItemBean> getItems() {
            return items;
        }

        public String getTitle() {
            return title;
        }
    }
}
