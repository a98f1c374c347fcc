package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

public class UserBindResponse implements Serializable {
}
