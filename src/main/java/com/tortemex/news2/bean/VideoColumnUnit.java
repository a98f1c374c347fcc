package com.tortemex.news2.bean;

import java.io.Serializable;

public class VideoColumnUnit implements Serializable {
}
