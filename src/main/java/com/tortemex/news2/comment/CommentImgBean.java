package com.tortemex.news2.comment;

import java.io.Serializable;

/**
 * A picture attached to a comment, with its size in pixels.
 */
public class CommentImgBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
