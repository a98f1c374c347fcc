/*
 * Models the response to an event-action request: a code and msg plus a data block. Nesting runs
 * EventActionResponse, then EventData, then EventAction, whose banner and win each carry an image
 * and an EventLinkInfo; EventData also carries reportSleepSecond. The types only hold values and
 * do no checks, so any level may be null and callers must test each one before going deeper. Every
 * nested type is a non-static inner class, so an instance can only be created through an existing
 * EventActionResponse.
 */
package com.tortemex.news2.bean.event;

import java.io.Serializable;

/**
 * 活动运营行为响应信息
 * title:
 * {"code":"x","msg":"",
 *  "data":{
 *		"eventAction":
 {"actionType":"",
 "banner":{"img":"", "link":{"type":"","url":""
 }},
 "win":{"title":"","content":"","icon":"","button":"","img":"","link":{"type":"","url":""
 }}
 },
 "reportSleepSecond": "11"
 }
 }
 */

public class EventActionResponse implements Serializable {

    private static final long serialVersionUID = 5676086316543442351L;

    private String code;

    private String msg;

    /**
     * Null when the response carries no data block; getData does not create one.
     */
    private EventData data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public EventData getData() {
        return data;
    }

    public void setData(EventData data) {
        this.data = data;
    }

    /**
     * Payload under the data key: the action itself plus reportSleepSecond.
     */
    public class EventData implements Serializable{

        private static final long serialVersionUID = 4159128079775755270L;

        private EventAction eventAction;

        /**
         * Zero when never set.
         */
        private long reportSleepSecond;

        public EventAction getEventAction() {
            return eventAction;
        }

        public void setEventAction(EventAction eventAction) {
            this.eventAction = eventAction;
        }

        public long getReportSleepSecond() {
            return reportSleepSecond;
        }

        /**
         * Takes an int while the field is a long, so only values within the int range can be set
         * here; the int is widened when stored.
         */
        public void setReportSleepSecond(int reportSleepSecond) {
            this.reportSleepSecond = reportSleepSecond;
        }

        /**
         * Nested objects are printed through their own toString, and a null one prints as null
         * without any call made on it.
         */
        @Override
        public String toString() {
            return "EventData{" +
                    "eventAction=" + (eventAction == null ? null: eventAction.toString()) +
                    ", reportSleepSecond=" + reportSleepSecond +
                    '}';
        }
    }

    /**
     * The kind of action is named by actionType; banner and win are separate optional parts, and
     * either or both may be null.
     */
    public class EventAction implements  Serializable{

        private static final long serialVersionUID = -7202693500349591434L;
        private String actionType;

        private EventBannerInfo banner;

        private EventWinInfo win;

        public String getActionType() {
            return actionType;
        }

        public void setActionType(String actionType) {
            this.actionType = actionType;
        }

        public EventBannerInfo getBanner() {
            return banner;
        }

        public void setBanner(EventBannerInfo banner) {
            this.banner = banner;
        }

        public EventWinInfo getWin() {
            return win;
        }

        public void setWin(EventWinInfo win) {
            this.win = win;
        }

        @Override
        public String toString() {
            return "EventAction{" +
                    "actionType='" + actionType + '\'' +
                    ", banner=" + (banner == null ? null: banner.toString()) +
                    ", win=" + (win==null ? null: win.toString()) +
                    '}';
        }
    }

    /**
     * A banner carries only an image and a link; isAuth is an int that reads 0 when never set.
     */
    public class EventBannerInfo implements Serializable{

        private static final long serialVersionUID = 2909056935802796263L;
        private String img;

        private EventLinkInfo link;

        private int isAuth;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public EventLinkInfo getLink() {
            return link;
        }

        public void setLink(EventLinkInfo link) {
            this.link = link;
        }

        public int getIsAuth() {
            return isAuth;
        }

        public void setIsAuth(int isAuth) {
            this.isAuth = isAuth;
        }

        @Override
        public String toString() {
            return "EventBannerInfo{" +
                    "img='" + img + '\'' +
                    ", link=" + (link == null? null:link.toString()) +
                    ", isAuth=" + isAuth +
                    '}';
        }
    }

    /**
     * Holds the title, content, icon, button label and image for the win part; like the banner, it
     * has its own link and isAuth.
     */
    public class EventWinInfo implements Serializable{

        private static final long serialVersionUID = -3085539357433639751L;
        private String title;

        private String content;

        private String icon;

        private String button;

        private String img;

        private EventLinkInfo link;

        private int isAuth;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getButton() {
            return button;
        }

        public void setButton(String button) {
            this.button = button;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getIsAuth() {
            return isAuth;
        }

        public void setIsAuth(int isAuth) {
            this.isAuth = isAuth;
        }

        public EventLinkInfo getLink() {
            return link;
        }

        public void setLink(EventLinkInfo link) {
            this.link = link;
        }

        /**
         * String fields are printed inside quotes, so a null one appears as 'null' with quotes,
         * unlike the unquoted null printed for a missing link.
         */
        @Override
        public String toString() {
            return "EventWinInfo{" +
                    "title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", icon='" + icon + '\'' +
                    ", button='" + button + '\'' +
                    ", img='" + img + '\'' +
                    ", isAuth=" + isAuth +
                    ", link=" + (link == null? null:link.toString()) +
                    '}';
        }
    }

    /**
     * Pairs a link type with its URL; banner and win both use this one type for their links.
     */
    public class EventLinkInfo implements Serializable{

        private static final long serialVersionUID = 5454020418523345684L;
        private String type;

        private String url;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "EventLinkInfo{" +
                    "type='" + type + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
