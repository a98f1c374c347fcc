package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

public class RecentUser implements Serializable {
}
