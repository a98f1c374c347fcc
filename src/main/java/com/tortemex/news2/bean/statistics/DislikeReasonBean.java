package com.tortemex.news2.bean.statistics;

import java.io.Serializable;

public class DislikeReasonBean implements Serializable {
}
