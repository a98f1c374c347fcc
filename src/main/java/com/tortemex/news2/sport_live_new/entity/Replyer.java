package com.tortemex.news2.sport_live_new.entity;

import java.io.Serializable;

public class Replyer implements Serializable {
}
