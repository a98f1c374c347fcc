package com.tortemex.news2.bean;

import java.io.Serializable;

public class SlideUnit implements Serializable {
    private SlideBody body;

    public SlideBody getBody() {
        return body;
    }
}
