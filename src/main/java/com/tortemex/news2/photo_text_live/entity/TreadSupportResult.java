package com.tortemex.news2.photo_text_live.entity;

import java.io.Serializable;

public class TreadSupportResult implements Serializable {
}
