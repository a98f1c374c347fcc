package com.tortemex.news2.plutus.advertsdk.ifadvertsdk;

import java.io.Serializable;

/**
 * One ad report waiting in the task queue's cache file: a "get" of taskUrl, or a "post" whose
 * fields are joined into taskUrl with "$#$". index is the task's place in the cached map.
 */
public class IFAdvertTask implements Serializable {

    private static final long serialVersionUID = 1L;

    public String type;
    public String taskUrl;
    public int index;
}
