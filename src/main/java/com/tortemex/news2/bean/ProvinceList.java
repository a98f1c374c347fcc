package com.tortemex.news2.bean;

import java.io.Serializable;

public class ProvinceList<T> implements Serializable {
}
