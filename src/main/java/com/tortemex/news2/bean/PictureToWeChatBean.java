package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PictureToWeChatBean implements Serializable {
    public String imgUrl;
    public ArrayList<WaterMark> watermark;

    public static class WaterMark implements Serializable {
        public String fontColor;
        public float fontSize;
        public String img;
        public float left;
        public int qrCodeSize;
        public String title;
        public float top;
        public String type;
        public String url;
    }
}
