package com.tortemex.news2.bean.zhizhi;

import java.io.Serializable;

public class VideoPluginRoot implements Serializable {
}
