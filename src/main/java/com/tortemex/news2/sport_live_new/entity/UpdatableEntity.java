package com.tortemex.news2.sport_live_new.entity;

public interface UpdatableEntity {
    /**
     * Number of the entry in its live feed; entries without one are dropped.
     */
    String getNumber();
}
