package com.tortemex.news2.channel.entity.local;

import java.io.Serializable;

public class LocalItem implements Serializable {
}
