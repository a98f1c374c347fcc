package com.tortemex.news2.interest;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One interest: its title, the address of its picture, and its sub-interests.
 */
public class InterestTag implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String logo;
    public ArrayList<String> childs = new ArrayList<String>();
}
