package com.tortemex.news2.plutus.core.model.bean;

import java.io.Serializable;

public class AdDescription implements Serializable {
}
