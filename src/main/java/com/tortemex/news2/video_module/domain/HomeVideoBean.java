package com.tortemex.news2.video_module.domain;

import java.io.Serializable;

public class HomeVideoBean implements Serializable {
    public String adClickType;
    public String adClickUrl;
    public String adId;
    public String adPos;
    public String adTag;
    public String adTagShow;
    public String adappScheme;
    public String adappUrl;
    public String createTime;
    public String groupId;
    public String groupTitle;
    public String guid;
    public String infoId;
    public String memberType;
    public String pageRefId;
    public String playTime;
    public String programmeIcon;
    public String title;
    public String weMediaId;
    public String wemediaName;
}
