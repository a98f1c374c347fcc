package com.tortemex.news2.bean;

import java.io.Serializable;

/** The related-video answer the video page requests (its callback reads it as a VideoRelativeBean). */
public class VideoColumnUnit extends VideoRelativeBean implements Serializable {
}
