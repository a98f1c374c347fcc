package com.tortemex.news2.comment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One emoji package of the local emoji configuration file: the images it holds, each under the
 * code that stands for it in comment text. Parsed by Gson.
 */
public class EmojiPackageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<EmojiImageInfo> list;

    public ArrayList<EmojiImageInfo> getList() {
        return list;
    }

    /** The whole configuration file: a JSON array of packages. */
    public static class EmojiPackageList extends ArrayList<EmojiPackageInfo> {

        private static final long serialVersionUID = 1L;
    }

    /** One emoji: its code in comment text and the address of its image. */
    public static class EmojiImageInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private String code;
        private String url;

        public String getCode() {
            return code;
        }

        public String getUrl() {
            return url;
        }
    }
}
