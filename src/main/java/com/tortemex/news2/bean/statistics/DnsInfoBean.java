package com.tortemex.news2.bean.statistics;

import java.io.Serializable;

public class DnsInfoBean implements Serializable {
}
