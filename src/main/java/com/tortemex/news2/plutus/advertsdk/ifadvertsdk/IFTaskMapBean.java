/*
 * Serializable cache of advert tasks keyed by task id in insertion order. addToMap stores a task,
 * adds any overflow beyond AdvertTaskQueue.maxCacheSize to curcount, then passes the map and that
 * limit to AdvertTaskQueue.trimMap.
 */
package com.tortemex.news2.plutus.advertsdk.ifadvertsdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

import unnamed.AdvertTaskQueue;

/**
 * 广告任务本地缓存
 */
public class IFTaskMapBean implements Serializable{
    private int count=0;
    private int curcount=0;
    private LinkedHashMap<String,IFAdvertTask> taskMap=new LinkedHashMap<>();

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCurcount() {
        return curcount;
    }

    public void setCurcount(int curcount) {
        this.curcount = curcount;
    }

    public HashMap<String, IFAdvertTask> getTaskMap() {
        return taskMap;
    }

    public void setTaskMap(LinkedHashMap<String, IFAdvertTask> taskMap) {
        this.taskMap = taskMap;
    }

    public void addToMap(String taskid,IFAdvertTask task){
        taskMap.put(taskid,task);
        // With maxCacheSize 5 and six entries after the put, curcount grows by 1. Putting an id
        // that is already present keeps the size the same, so nothing is added.
        if(taskMap.size()-AdvertTaskQueue.maxCacheSize>0){
            curcount+=taskMap.size()-AdvertTaskQueue.maxCacheSize;
        }
        AdvertTaskQueue.trimMap(taskMap,AdvertTaskQueue.maxCacheSize);
    }

    public IFAdvertTask getFromMap(String taskId){
        return taskMap.get(taskId);
    }

    public void removeFromMap(String taskId){
        taskMap.remove(taskId);
    }
}
