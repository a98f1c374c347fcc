package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicDetailUnits implements Serializable {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body implements Serializable {
        private String commentsUrl;
        private ArrayList<TopicSubject> subjects;
        private String title;

        public String getCommentsUrl() {
            return commentsUrl;
        }

        public ArrayList<TopicSubject> getSubjects() {
            return subjects;
        }

        public String getTitle() {
            return title;
        }
    }
}
