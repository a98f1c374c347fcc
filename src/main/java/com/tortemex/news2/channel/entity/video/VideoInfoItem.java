package com.tortemex.news2.channel.entity.video;

import java.io.Serializable;

public class VideoInfoItem implements Serializable {

    public static class IAccusationCallback implements Serializable {
    }
}
