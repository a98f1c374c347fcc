package com.tortemex.news2.video_module.domain;

import java.io.Serializable;

public class WeMediaList implements Serializable {
}
