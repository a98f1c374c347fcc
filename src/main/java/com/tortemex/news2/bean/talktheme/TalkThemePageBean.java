package com.tortemex.news2.bean.talktheme;

import java.io.Serializable;

public class TalkThemePageBean implements Serializable {

    public static class TakThemeBodyBean implements Serializable {
    }
}
