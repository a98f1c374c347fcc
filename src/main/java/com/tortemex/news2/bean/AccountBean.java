package com.tortemex.news2.bean;

import java.io.Serializable;

public class AccountBean implements Serializable {
}
