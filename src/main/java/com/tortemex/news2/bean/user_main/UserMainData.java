package com.tortemex.news2.bean.user_main;

import com.tortemex.news2.bean.FreshNewsData;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's page data (user info and red pack, as FreshNewsData carries them) with one page of feeds.
 */
public class UserMainData extends FreshNewsData implements Serializable {
    private Feeds feeds;

    public Feeds getFeeds() {
        return feeds;
    }

    public static class Feeds implements Serializable {
        private ArrayList<UserMainFeed> list;
        private int total_page;

        public ArrayList<UserMainFeed> getList() {
            return list;
        }

        public int getTotal_page() {
            return total_page;
        }
    }
}
