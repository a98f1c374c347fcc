package com.tortemex.news2.channel.entity.video;

import java.io.Serializable;

public class SubInfoItem implements Serializable {
}
