package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SubSquareContent extends ArrayList<SubSquareContent.SquareContent> implements Serializable {

    public static class SquareContent implements Serializable {
        private String itemName;

        public String getItemName() {
            return itemName;
        }
    }
}
