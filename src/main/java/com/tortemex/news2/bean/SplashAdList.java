package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SplashAdList extends ArrayList<SplashCoverUnit> implements Serializable {
}
