package com.tortemex.news2.channel.entity;

import java.io.Serializable;

public class ChannelTopicDocListUnit implements Serializable {
}
