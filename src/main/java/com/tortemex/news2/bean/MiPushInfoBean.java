package com.tortemex.news2.bean;

import java.io.Serializable;

public class MiPushInfoBean implements Serializable {
    private DistributionInfo distributionInfo;

    public DistributionInfo getDistributionInfo() {
        return distributionInfo;
    }
}
