package com.tortemex.news2.bean.new_topic;

import java.io.Serializable;

public class NewTopicAdDataBean implements Serializable {
}
