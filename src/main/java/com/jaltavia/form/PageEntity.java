package com.jaltavia.form;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a paged list: its items and how many pages there are in all.
 */
public interface PageEntity extends Serializable {

    int getPageSum();

    List<?> getData();
}
