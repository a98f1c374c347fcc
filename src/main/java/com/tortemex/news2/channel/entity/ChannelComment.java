package com.tortemex.news2.channel.entity;

import java.io.Serializable;

public class ChannelComment implements Serializable {
}
