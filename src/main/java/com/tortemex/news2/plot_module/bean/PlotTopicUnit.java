package com.tortemex.news2.plot_module.bean;

import java.io.Serializable;

public class PlotTopicUnit implements Serializable {
}
