package com.tortemex.news2.widget.parallax_viewpager;

import unnamed.DeepLinkRouter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.WeatherBean;
import com.tortemex.news2.bean.WriterChannelUnit;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;

import java.util.ArrayList;
import java.util.List;


/**
 * 频道列表头部的焦点图：横向翻页的大图，底部显示标题和页码，定时自动翻页；
 * 本地频道还可显示天气条，点击城市可切换城市。
 */
public class IfengSlideView extends RelativeLayout {

    private static final long AUTO_SCROLL_INTERVAL = 4000;

    private ViewPager pager;
    private TextView titleText;
    private TextView indexText;
    private LinearLayout weatherBar;
    private TextView cityText;
    private TextView weatherText;

    private final List<ChannelItemBean> items = new ArrayList<ChannelItemBean>();
    private final SlideAdapter adapter = new SlideAdapter();
    private Channel channel;
    private WeatherBean weather;
    private View.OnClickListener changeCityListener;
    private boolean show = true;
    private boolean showWeather;
    private boolean autoScrolling;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (!autoScrolling || adapter.getCount() < 2) {
                return;
            }
            int next = (pager.getCurrentItem() + 1) % adapter.getCount();
            pager.setCurrentItem(next, next != 0);
            handler.postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    public IfengSlideView(Context context) {
        super(context);
        init(context);
    }

    public IfengSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IfengSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        int height = context.getResources().getDisplayMetrics().widthPixels * 9 / 16;
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, height));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x66000000);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        bottom.setPadding(padding, padding / 2, padding, padding / 2);
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        bottom.addView(titleText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        indexText = new TextView(context);
        indexText.setTextColor(Color.WHITE);
        bottom.addView(indexText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(ALIGN_BOTTOM, pager.getId());
        addView(bottom, bottomParams);

        weatherBar = new LinearLayout(context);
        weatherBar.setOrientation(LinearLayout.HORIZONTAL);
        weatherBar.setPadding(padding, padding, padding, padding);
        // white words stay readable while the picture under them loads
        weatherBar.setBackgroundColor(0x66000000);
        cityText = new TextView(context);
        cityText.setTextColor(Color.WHITE);
        weatherText = new TextView(context);
        weatherText.setTextColor(Color.WHITE);
        weatherText.setPadding(padding, 0, 0, 0);
        weatherBar.addView(cityText);
        weatherBar.addView(weatherText);
        weatherBar.setVisibility(GONE);
        cityText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeCityListener != null) {
                    changeCityListener.onClick(v);
                }
            }
        });
        LayoutParams weatherParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        weatherParams.addRule(ALIGN_TOP, pager.getId());
        addView(weatherBar, weatherParams);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageInfo(position);
            }
        });
    }

    public void setShow(boolean show) {
        this.show = show;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(show ? VISIBLE : GONE);
        }
        if (show) {
            weatherBar.setVisibility(showWeather && weather != null ? VISIBLE : GONE);
        } else {
            stopSlide();
        }
        requestLayout();
    }

    public boolean isShow() {
        return show;
    }

    public void setShowWeather(boolean showWeather) {
        this.showWeather = showWeather;
        weatherBar.setVisibility(showWeather && weather != null && show ? VISIBLE : GONE);
    }

    public void setWeather(WeatherBean bean, Channel channel) {
        this.weather = bean;
        this.channel = channel;
        if (bean == null) {
            weatherBar.setVisibility(GONE);
            return;
        }
        showWeather = true;
        cityText.setText(bean.getCity());
        StringBuilder info = new StringBuilder();
        if (!TextUtils.isEmpty(bean.getWeather())) {
            info.append(bean.getWeather()).append(' ');
        }
        if (!TextUtils.isEmpty(bean.getTemperature())) {
            info.append(bean.getTemperature());
        }
        weatherText.setText(info.toString().trim());
        weatherBar.setVisibility(show ? VISIBLE : GONE);
    }

    public void setChangeCityListener(View.OnClickListener listener) {
        this.changeCityListener = listener;
    }

    /** Shows the focus items of the unit; ads among them are kept only when showAds is true. */
    public void setData(ChannelListUnit unit, Channel channel, boolean showAds) {
        this.channel = channel;
        List<ChannelItemBean> list = new ArrayList<ChannelItemBean>();
        if (unit != null && unit.getItem() != null) {
            for (ChannelItemBean bean : unit.getItem()) {
                if (bean != null && (showAds || !bean.isAd())) {
                    list.add(bean);
                }
            }
        }
        setItems(list);
    }

    public void bindData(WriterChannelUnit unit, Channel channel, boolean showAds) {
        this.channel = channel;
        List<ChannelItemBean> list = new ArrayList<ChannelItemBean>();
        if (unit != null && unit.getItem() != null) {
            for (Object item : unit.getItem()) {
                if (item instanceof ChannelItemBean && (showAds || !((ChannelItemBean) item).isAd())) {
                    list.add((ChannelItemBean) item);
                }
            }
        }
        setItems(list);
    }

    /** Shows one item as the only page, as a focus row inside the list does. */
    public void bindChannelItem(ChannelItemBean bean, Channel channel) {
        this.channel = channel;
        List<ChannelItemBean> list = new ArrayList<ChannelItemBean>();
        if (bean != null) {
            list.add(bean);
        }
        setItems(list);
    }

    private void setItems(List<ChannelItemBean> list) {
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        showPageInfo(0);
    }

    private void showPageInfo(int position) {
        if (position < 0 || position >= items.size()) {
            titleText.setText("");
            indexText.setText("");
            return;
        }
        ChannelItemBean bean = items.get(position);
        titleText.setText(bean.isWeatherTag() ? "" : bean.getTitle());
        indexText.setText((position + 1) + "/" + items.size());
    }

    /** A failed load keeps what is shown; with nothing to show the view hides itself. */
    public void onLoadFail() {
        if (items.isEmpty() && weather == null) {
            setShow(false);
        }
    }

    public void startAutoScroll() {
        handler.removeCallbacks(scrollTask);
        autoScrolling = true;
        if (adapter.getCount() > 1) {
            handler.postDelayed(scrollTask, AUTO_SCROLL_INTERVAL);
        }
    }

    public void resetScroll() {
        stopSlide();
        if (adapter.getCount() > 0) {
            pager.setCurrentItem(0, false);
        }
    }

    public void stopSlide() {
        autoScrolling = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrolling) {
            startAutoScroll();
        }
    }

    private void openItem(ChannelItemBean bean, View view) {
        if (bean.isWeatherTag()) {
            if (changeCityListener != null) {
                changeCityListener.onClick(view);
            }
            return;
        }
        if (bean.getLink() != null) {
            DeepLinkRouter.startExtension(getContext(), bean.getLink(), 1, channel, new Bundle());
        }
    }

    private class SlideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ChannelItemBean bean = items.get(position);
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(0xffe5e5e5);
            if (!TextUtils.isEmpty(bean.getThumbnail())) {
                Glide.with(container.getContext()).load(bean.getThumbnail()).into(image);
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItem(bean, v);
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
