package com.tortemex.news2.bean.zhizhi;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumData implements Serializable {
    private AlbumDetailInfo programInfo;
    private ArrayList<AudioItem> resourceList;
    private int resourceListCount;
    private int totalPage;

    public AlbumDetailInfo getProgramInfo() {
        return programInfo;
    }

    public void setProgramInfo(AlbumDetailInfo programInfo) {
        this.programInfo = programInfo;
    }

    public ArrayList<AudioItem> getResourceList() {
        return resourceList;
    }

    public void setResourceList(ArrayList<AudioItem> resourceList) {
        this.resourceList = resourceList;
    }

    public int getResourceListCount() {
        return resourceListCount;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
