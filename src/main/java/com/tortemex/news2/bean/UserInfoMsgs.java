package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfoMsgs extends ArrayList<UserInfoMSG> implements Serializable {
}
