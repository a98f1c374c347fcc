package com.tortemex.news2.bean;

import java.io.Serializable;

public class SubSquareContent implements Serializable {
    private String empty;

    public String isEmpty() {
        return empty;
    }

    public static class SquareContent implements Serializable {
        private String itemName;

        public String getItemName() {
            return itemName;
        }
    }
}
