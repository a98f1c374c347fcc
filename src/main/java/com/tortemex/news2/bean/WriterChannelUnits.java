package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WriterChannelUnits extends ArrayList<WriterChannelUnit> implements PageEntity, Serializable {
    public boolean isWriterItemNull() {
        return isEmpty() || get(0) == null || get(0).getItems() == null;
    }

    public boolean isFocusItemNull() {
        return size() > 1 && get(1) != null && (get(1).getItem() == null || get(1).getItem().isEmpty());
    }

    @Override
    public int getPageSum() {
        return isEmpty() || get(0) == null ? 0 : get(0).getPageSum();
    }

    @Override
    public List<?> getData() {
        return isEmpty() || get(0) == null ? null : get(0).getItems();
    }
}
