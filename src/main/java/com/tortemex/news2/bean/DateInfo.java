package com.tortemex.news2.bean;

import java.io.Serializable;

public class DateInfo implements Serializable {
    public int backType;
    public boolean hasHists;
    public int mDay;
    public int mMonth;
    public int mWeek;
    public int mYear;
}
