package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FmChannelUnit implements Serializable {
    private ArrayList<FmCardItem> cardDetails;
    private String cardTitle;
    private String isPay;
    private String jumpType;
    private String nodeId;
    private String sourceType;

    public ArrayList<FmCardItem> getCardDetails() {
        return cardDetails;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public String getIsPay() {
        return isPay;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getSourceType() {
        return sourceType;
    }
}
