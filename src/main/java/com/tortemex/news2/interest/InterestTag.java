package com.tortemex.news2.interest;

import java.io.Serializable;

public class InterestTag implements Serializable {
    private static final long serialVersionUID = 1L;
}
