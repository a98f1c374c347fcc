package com.tortemex.news2.channel.header;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.widget.NetWorkImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import unnamed.InfoFlowUtils;
import unnamed.SubscribeManager;

public class NormalHeadView extends RelativeLayout {

    public interface OnItemClickListener {
        void onItemClick(int index, View v);
    }

    private LayoutInflater inflater;

    private OnItemClickListener itemClickListener;

    private ChannelListUnit unit;
    private Channel channel;
    private Args args;

    public NormalHeadView(Context context) {
        super(context);
        init();
    }

    public NormalHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(getContext());
    }

    private void buildItems() {
        int count = getCount();
        if (count > 0) {
            removeAllViews();
            LinearLayout itemContainer;
            LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (isHorizontalScroll()) {
                HorizontalScrollView iconLayoutContainer = (HorizontalScrollView) LayoutInflater.from(getContext()).inflate(R.layout.normal_head_view_content, null);
                iconLayoutContainer.setVerticalScrollBarEnabled(false);
                iconLayoutContainer.setHorizontalScrollBarEnabled(false);
                itemContainer = (LinearLayout) iconLayoutContainer.findViewById(R.id.head_content);
                addView(iconLayoutContainer, param);
            } else {
                param.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.channle_list_new_item_padding_left_right);
                itemContainer = new LinearLayout(getContext());
                param.rightMargin = param.leftMargin;
                addView(itemContainer, param);
            }
            for (int i = 0; i < count; i++) {
                View v = createItemView(i, null, this);
                final int index = i;
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(index, v);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                if (isHorizontalScroll()) {
                    itemContainer.addView(v);
                } else {
                    LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    itemContainer.addView(v, itemParam);
                }
            }
        }
    }

    public void setOnItemClick(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Number of items to show: styles "1" to "5" give that many, any other style shows up to 10.
     */
    private int getCount() {
        int count = 0;
        if (unit != null && unit.getData() != null && !unit.getData().isEmpty() && !TextUtils.isEmpty(unit.getListTypeStyle())) {
            int type = -1;
            switch (unit.getListTypeStyle()) {
                case "1":
                    type = 0;
                    break;
                case "2":
                    type = 1;
                    break;
                case "3":
                    type = 2;
                    break;
                case "4":
                    type = 3;
                    break;
                case "5":
                    type = 4;
                    break;
            }
            switch (type) {
                case 0:
                    count = 1;
                    break;
                case 1:
                    count = 2;
                    break;
                case 2:
                    count = 3;
                    break;
                case 3:
                    count = 4;
                    break;
                case 4:
                    count = 5;
                    break;
                default:
                    count = unit.getData().size() > 10 ? 10 : unit.getData().size();
                    break;
            }
        }
        return count;
    }

    private View createItemView(int position, View v, ViewGroup container) {
        if (getCount() == 1) {
            return createType1Item(position, v);
        } else if (getCount() == 2 || getCount() == 3) {
            return createType2Item(position, v);
        } else if (getCount() == 4 || getCount() == 5) {
            return createType4Item(position, v);
        } else {
            return createMoreItem(position, v);
        }
    }

    private View createType1Item(int position, View v) {
        if (v == null) {
            v = inflater.inflate(R.layout.normal_head_item_1, null);
        }
        if (unit.getItem().size() > position) {
            ChannelItemBean bean = unit.getItem().get(position);
            if (null != bean) {
                ImageView icon = (ImageView) v.findViewById(R.id.head_item_icon);
                TextView name = (TextView) v.findViewById(R.id.head_item_name);
                TextView intro = (TextView) v.findViewById(R.id.head_item_intro);
                loadIcon(icon, bean.getThumbnail());
                setNameText(name, bean.getTitle());
                setIntroText(intro, bean.getIntro());
                reportExposure(bean, position, channel, args);
            }
        }
        return v;
    }

    private View createType2Item(int position, View v) {
        if (v == null) {
            v = inflater.inflate(R.layout.normal_head_item_2, null);
        }
        if (unit.getItem().size() > position) {
            ChannelItemBean bean = unit.getItem().get(position);
            if (null != bean) {
                ImageView icon = (ImageView) v.findViewById(R.id.head_item_icon);
                TextView name = (TextView) v.findViewById(R.id.head_item_name);
                loadIcon(icon, bean.getThumbnail());
                setNameText(name, bean.getTitle());
                reportExposure(bean, position, channel, args);
            }
        }
        return v;
    }

    private View createType4Item(int position, View v) {
        if (v == null) {
            v = inflater.inflate(R.layout.normal_head_item_4, null);
        }
        if (unit.getItem().size() > position) {
            ChannelItemBean bean = unit.getItem().get(position);
            if (null != bean) {
                ImageView icon = (ImageView) v.findViewById(R.id.head_item_icon);
                TextView name = (TextView) v.findViewById(R.id.head_item_name);
                loadIcon(icon, bean.getThumbnail());
                setNameText(name, bean.getTitle());
                reportExposure(bean, position, channel, args);
            }
        }
        return v;
    }

    private View createMoreItem(int position, View v) {
        if (v == null) {
            v = inflater.inflate(R.layout.normal_head_item_more, null);
        }
        if (unit.getItem().size() > position) {
            ChannelItemBean bean = unit.getItem().get(position);
            if (null != bean) {
                ImageView icon = (ImageView) v.findViewById(R.id.head_item_icon);
                TextView name = (TextView) v.findViewById(R.id.head_item_name);
                loadIcon(icon, bean.getThumbnail());
                setNameText(name, bean.getTitle());
                reportExposure(bean, position, channel, args);
            }
        }
        return v;
    }

    private void loadIcon(ImageView icon, String url) {
        if (icon != null) {
            if (!TextUtils.isEmpty(url)) {
                if (icon instanceof NetWorkImageView) {
                    ((NetWorkImageView) icon).setImageUrl(url);
                }
            }
        }
    }

    private void setNameText(TextView name, String text) {
        if (name != null && !TextUtils.isEmpty(text)) {
            name.setText(text);
        }
    }

    private void setIntroText(TextView intro, String text) {
        if (intro != null && !TextUtils.isEmpty(text)) {
            intro.setText(text);
        }
    }

    private boolean isHorizontalScroll() {
        return getCount() > 5;
    }

    public void setchannel(Channel channel) {
        this.channel = channel;
    }

    public void setArgs(Args args) {
        this.args = args;

    }

    public void setUnit(ChannelListUnit unit) {
        if (unit == null || unit.getItem() == null || unit.getItem().isEmpty()) {
            this.unit = null;
            removeAllViews();
        } else {
            this.unit = unit;
            buildItems();
        }
    }

    public ChannelListUnit getUnit() {
        return unit;
    }

    private void reportExposure(ChannelItemBean bean, int position, Channel channel, Args args) {
        if (null != bean) {
            NormalExposure.newNormalExposure().addDocID(bean.getStaticId()).addPosition("1_" + position)
                    .addChannelStatistic(channel == null ? null : channel.getId())
                    .addEditorType(bean.getReftype()).addRecomToken(bean.getRecomToken())
                    .addXtoken(args == null ? bean.getXtoken() : args.getXToken()).addSimid(bean.getSimId())
                    .addBsId(bean.getBs()).addSrc(getSrcId(bean))
                    .addShowtype(InfoFlowUtils.getImageStyle(bean))
                    .addPayload(bean.getPayload()).addPagetype(InfoFlowUtils.getPageType(bean.getLink().getType()))
                    .start();
        }
    }

    private String getSrcId(ChannelItemBean itemBean) {
        String id = "";
        if (itemBean.getSubscribe() != null && !TextUtils.isEmpty(itemBean.getSubscribe().getType())) {
            if (SubscribeManager.isCategoryType(itemBean.getSubscribe().getType()) && !TextUtils.isEmpty(itemBean.getSubscribe().getCateid())) {
                id = itemBean.getSubscribe().getCateid() ;
            }
        } else if (itemBean.getPhvideo() != null) {
            String columnid = itemBean.getPhvideo().getColumnid();
            if (!TextUtils.isEmpty(columnid)) {
                id = columnid;
            }
        }
        return id;
    }

}
