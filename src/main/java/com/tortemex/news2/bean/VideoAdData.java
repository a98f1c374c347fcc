package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoAdData implements Serializable {
    private AdUnitId ADUNITID;
    private String click;
    private Eventlog eventlog;
    private String interFace;
    private String length;
    private String url;

    public AdUnitId getADUNITID() {
        return ADUNITID;
    }

    public String getClick() {
        return click;
    }

    public Eventlog getEventlog() {
        return eventlog;
    }

    public String getInterFace() {
        return interFace;
    }

    public String getLength() {
        return length;
    }

    public String getUrl() {
        return url;
    }

    public static class Eventlog implements Serializable {
        private String start;

        public String getStart() {
            return start;
        }
    }

    public static class AdUnitId implements Serializable {
        private AdUnitId.Head head;

        public AdUnitId.Head getHead() {
            return head;
        }

        public static class Head implements Serializable {
            private ArrayList<String> column;
            private ArrayList<String> news;
            private ArrayList<String> vfeed;

            public ArrayList<String> getColumn() {
                return column;
            }

            public ArrayList<String> getNews() {
                return news;
            }

            public ArrayList<String> getVfeed() {
                return vfeed;
            }
        }
    }
}
