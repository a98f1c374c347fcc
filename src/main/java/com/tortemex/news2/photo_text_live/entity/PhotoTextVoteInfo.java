package com.tortemex.news2.photo_text_live.entity;

import com.tortemex.news2.sport_live_new.entity.VoteBean;
import com.tortemex.news2.sport_live_new.entity.VoteItem;
import java.io.Serializable;
import java.util.ArrayList;

public class PhotoTextVoteInfo implements Serializable {
    private ArrayList<PhotoLiveVoteItem> options;
    private boolean valid;

    public VoteBean convertBean() {
        VoteBean bean = new VoteBean();
        ArrayList<VoteItem> list = new ArrayList<VoteItem>();
        if (options != null) {
            for (PhotoLiveVoteItem option : options) {
                VoteItem item = new VoteItem();
                item.setId(option.getItem_id());
                item.setNum(option.getCount());
                list.add(item);
            }
        }
        bean.setList(list);
        bean.setValid(isValid());
        return bean;
    }

    public ArrayList<PhotoLiveVoteItem> getOptions() {
        return options;
    }

    public boolean isValid() {
        return valid;
    }
}
