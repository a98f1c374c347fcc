package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ProvinceList<T> implements Serializable {
    private Map<String, List<T>> citiesList;
    private List<T> recommend;

    public Map<String, List<T>> getCitiesList() {
        return citiesList;
    }

    public List<T> getRecommend() {
        return recommend;
    }
}
