package com.tortemex.news2.comment;

import java.io.Serializable;

/**
 * The emoji configuration the server announces: the version of the newest emoji package and the
 * address of its zip file. Parsed by Gson.
 */
public class EmojiConfigInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String version;
    private String url;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
