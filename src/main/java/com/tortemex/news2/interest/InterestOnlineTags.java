package com.tortemex.news2.interest;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The interest tags the server offers for the interest selection, parsed by Gson, with its flags:
 * is_slide (1: the selection is dismissed by sliding) and boot_show (the slide mode at first start).
 */
public class InterestOnlineTags implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<InterestTag> list;
    private int is_slide;
    private int boot_show;

    public ArrayList<InterestTag> getList() {
        return list;
    }

    public int getIs_slide() {
        return is_slide;
    }

    public int getBoot_show() {
        return boot_show;
    }
}
