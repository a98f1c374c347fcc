/*
 * Base vertical LinearLayout for topic sub-modules. Construction stores the context and an
 * inflater, then calls setupLayout and onInit in that order, so subclasses build their views
 * before any data arrives. setDatas later binds a TopicSubject: it copies the subject's pod items
 * and content into the public fields and stamps every pod item with the subject's topic id.
 * getModuleType reads the view type from that bound subject.
 */
package com.tortemex.news2.topic_module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.TopicContent;
import com.tortemex.news2.bean.TopicSubject;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

import unnamed.ImageLoader2;

/**
 * 专题子模块基类
 */
@NBSInstrumented
public class BaseModule extends LinearLayout implements View.OnClickListener {
    public Context context;
    /**
     * 所接收到的Topic子对象
     */
    public TopicSubject topicSubject;
    /**
     * Topic子对象中的内容
     */
    public TopicContent topicContent;
    /**
     * 该module中的所有数据
     */
    public ArrayList<ChannelItemBean> podItems;

    public LayoutInflater inflater = null;
    private ImageLoader2 defaultLoader;

    /**
     * Both hooks run inside this constructor, so fields a subclass assigns in its own constructor
     * or initializers are not yet set while setupLayout and onInit execute.
     */
    public BaseModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Requires setDatas to have been called first, because topicSubject stays null until then.
     */
    public String getModuleType() {
        return topicSubject.getView();
    }

    /**
     * 获取默认图片loader
     */
    public ImageLoader2 getDefaultLoader() {
        // Fetched from the app's shared net manager on first use and cached for later calls.
        if (defaultLoader == null) {
            defaultLoader = IfengNewsApp.getNetManager();
        }

        return defaultLoader;
    }

    /**
     * 初始化布局变量///// 设置布局资源
     */
    private void initialize(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        setupLayout(context);
        onInit();
    }

    /**
     * Init layout, subclass override
     */
    public void onInit() {

    }

    /**
     * Setup layout, subclass override
     */
    public void setupLayout(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Only wraps the click in the instrumentation enter and exit calls; no module action happens
     * here.
     */
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Bind data, subclass override
     */
    public void setDatas(TopicSubject topicSubject2) {
        this.topicSubject = topicSubject2;
        this.podItems = topicSubject2.getPodItems();
        // Each pod item gets the subject's topic id, so code that later handles a single item
        // knows its topic; an empty list leaves nothing to stamp.
        for (ChannelItemBean channelItemBean : podItems) {
            channelItemBean.setTopicId(topicSubject2.getTopicId());
        }
        this.topicContent = topicSubject2.getContent();
    }

    public View getDividerView() {
        // Inflates a new divider with no parent on every call, so the caller must add it to a
        // layout itself.
        return LayoutInflater.from(context).inflate(R.layout.list_item_diver_module, null);

    }
}
