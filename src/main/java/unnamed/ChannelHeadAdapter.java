/*
 * Pages a header slider of featured items, taking one of several data objects and binding each
 * page by its kind. setData picks the kind and item list: channel units, writer units, hot-sell
 * lists and a channel item's slider content use slideType 1, video headers 3 and FM focus lists 4;
 * any other object, null included, throws. instantiateItem inflates a new page, fills a
 * HeadViewHolder, binds the title and then calls the binder for the kind. Each binder loads the
 * image, shows the weather panel or ad label where they apply, and sets a click listener that
 * reports the item to the current OnHeadClickListener. Weather data arrives separately through
 * setWeather and is read at bind time.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FmChannelBean;
import com.tortemex.news2.bean.FmFocus;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.VideoListItem;
import com.tortemex.news2.bean.VideoListUnit;
import com.tortemex.news2.bean.WeatherBean;
import com.tortemex.news2.bean.WriterChannelUnit;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.hotsell.HotSellListUnits;
import com.tortemex.news2.plutus.core.model.bean.AdIcon;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.NetWorkImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

/**
 * 频道焦点图 adapter<br>
 */
public class ChannelHeadAdapter extends PagerAdapter {
	/** 焦点图类型. 1 频道, 3 视频列表, 4 FM */
	private  int  slideType = 1;
	/** 焦点图数据 */
	private List<?> items = null;
	/** 焦点图数据(普通频道) */
	private ChannelListUnit channelListUnit = null;
	/** 焦点图数据(订阅号) */
	private WriterChannelUnit writerUnit = null;
	/** 焦点图数据(普通频道) */
	private List<ChannelItemBean> channelItems = null;
	/** 焦点图数据(普通频道) */
	private ChannelItemBean channelItem = null;
	/** 焦点图数据(普通频道) */
	private List<ChannelItemBean> channelItemsCopy = null;
	/** 焦点图数据(视频列表 header) */
	private VideoListUnit videoUnit = null;
	/** 焦点图数据(视频列表 header) */
	private List<VideoListItem> videoItems = null;
	/** 焦点图数据(FM) */
	private FmChannelBean fmChannel = null;
	/** 焦点图数据(FM) */
	private List<FmFocus> fmFocusList = null;
	/** 天气数据 */
	private WeatherBean weather;
	/** 上下文 */
	private Context context;
	/** 频道信息 */
	private Channel channel;

	/** 焦点图列表中被点击的监听器接口. */
	public interface OnHeadClickListener {
		/**
		 * 频道焦点图中的某一个 item 被点击时触发
		 * @param v 点击事件发生源
		 * @param item 被点击的数据
		 */
		void onChannelItemClick(View v, ChannelItemBean item);

		/**
		 * 频道焦点图中的天气 item 被点击时触发
		 * @param v 点击事件发生源
		 * @param item 被点击的数据
		 */
		void onWeatherClick(View v, WeatherBean item);

		/**
		 * 视频焦点图中的某一个 item 被点击时触发
		 * @param v 点击事件发生源
		 * @param item 被点击的数据
		 */
		void onVideoClick(View v, VideoListItem item);

		/**
		 * FM 焦点图中的某一个 item 被点击时触发
		 * @param v 点击事件发生源
		 * @param item 被点击的数据
		 */
		void onFocusClick(View v, FmFocus item);
	}

	/** 频道焦点图中的某一个 item 被点击的监听器 */
	private OnHeadClickListener pageListener;

	/** 设置频道焦点图中的某一个 item 被点击的监听器 */
	public void setPageListener(OnHeadClickListener pageListener) {
		this.pageListener = pageListener;
	}

	/**
	 * 构造方法，初始化<br>
	 * @param notice 焦点图数据
	 */
	public ChannelHeadAdapter(Context context, Object notice) {
		this.context = context;
		setData(notice);
	}

	/**
	 * 初始化或设置需要显示在焦点图上的数据<br>
	 */
	@SuppressWarnings("unchecked")
	public void setData(Object notice) {
		// Each branch points items and the kind's typed list at the same list, so getItemAt and
		// getTitleAt read the same data.
		if (notice instanceof ChannelListUnit) { // 频道滑头
			this.slideType = 1;
			this.channelListUnit = (ChannelListUnit) notice;
			this.items = this.channelItems = this.channelListUnit.getItem();
		} else if (notice != null && notice instanceof WriterChannelUnit) { // 订阅号
			this.slideType = 1;
			this.writerUnit = (WriterChannelUnit) notice;
			this.items = this.channelItems = this.writerUnit.getItem();
		} else if (notice != null && notice instanceof HotSellListUnits) { // 热卖
			this.slideType = 1;
			// Hot-sell data is used as the list of channel items itself rather than unwrapped.
			this.items = this.channelItems = (List<ChannelItemBean>) notice;
		} else if (notice instanceof ChannelItemBean) { // 频道头条
			this.slideType = 1;
			this.channelItem = (ChannelItemBean) notice;
			this.items = this.channelItems = this.channelItem.getSliderContent();
        } else if(notice instanceof FmChannelBean) { // FM
            slideType = 4;
            fmChannel = (FmChannelBean)notice;
            items = fmFocusList = fmChannel.getFocus();
		} else if(notice != null && notice instanceof VideoListUnit) { // 视频列表
			slideType = 3;
			videoUnit = (VideoListUnit) notice;
			this.items = this.videoItems = (List<VideoListItem>) videoUnit.getHeader();
		} else {
            // Null and unknown types end here, including from the constructor, so callers must
            // pass one of the handled kinds.
            throw new RuntimeException("error slide type, please check slide data type.");
        }
	}

	/** 设置当前频道信息 */
	public void setChannel(Channel channel) {
		this.channel = channel;
	}
	
	/**
	 * 设置天气数据<br>
	 * @param weather 天气数据
	 */
	public void setWeather(WeatherBean weather) {
		this.weather = weather;
	}
	
	/**
	 * 根据下标获取数据<br>
	 * @param position 下标
	 * @return 下标对应的数据
	 */
    public Object getItemAt(int position) {
        // The index wraps by modulo, e.g. position 7 with 5 items gives item 2; a null or empty
        // list yields null, which skips kind binding in instantiateItem.
        Object data = null;
        if (this.items != null && !this.items.isEmpty()) {
            int size = items.size();
            data = items.get(position % size);
        }
        return data;
    }

    /**
     * 根据下标获取焦点图标题<br>
     * @param position 下标
     * @return 下标对应的标题
     */
    String getTitleAt(int position) {
        // Indexes the typed list without wrapping; a missing list or out-of-range position is
        // caught and, like a weather item or a null title, ends as an empty string.
        String title = null;
        try {
            switch (this.slideType) {
                case 1:
                    if (!this.channelItems.get(position).isWeatherTag()) {
                        title = this.channelItems.get(position).getTitle();
                    }
                    break;
                case 4:
                    title = this.fmFocusList.get(position).getBannerTitle();
                    break;
                case 3:
                    title = this.videoItems.get(position).getTitle();
                    break;
                default:
                    break;
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        if (title == null) {
            title = "";
        }

        return title;
    }

    @Override
	public int getCount() {
		// A null or empty list gives 0 pages, so no page is instantiated.
		return this.items != null && !this.items.isEmpty() ? this.items.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so identity with the view is
		// the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 获得焦点图中的一个 item, 首先判断能不能复用,
		// 如果不能复用则新建一个, 然后将 item 赋值, 最后将新建或者复用的 item view 加入 ViewGroup, 返回 item view
		View view = View.inflate(container.getContext(), R.layout.channel_head_item, null); // 生成布局, 转换成 view

		container.addView(view);

		// A freshly inflated view carries no tag, so this branch builds the holder for each new
		// page; the weather stub is inflated at once so the weather views below can be found.
		HeadViewHolder holder = (HeadViewHolder) view.getTag();  // 获得 Tag
		if (holder == null) {
			holder = new HeadViewHolder();
			holder.thumbnail = (NetWorkImageView) view.findViewById(R.id.thumbnail);
			holder.headTag = (ImageView) view.findViewById(R.id.head_tag);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			holder.headTag.setLayoutParams(p);
			
			if (holder.weatherStub == null) { // 天气 view 桩
				holder.weatherStub = (ViewStub)view.findViewById(R.id.head_weather);
				holder.weatherStub.inflate();
			}
			holder.weatherLayout = (RelativeLayout) view.findViewById(R.id.weather_layout);		// 天气布局
			holder.weatherDateText = (TextView) view.findViewById(R.id.weather_date_text);		// 日期
			holder.weatherUpText = (TextView) view.findViewById(R.id.weather_up_text);			// 最高温度
			holder.weatherDownText = (TextView) view.findViewById(R.id.weather_down_text);		// 最低温度
			holder.weatherTemText = (TextView) view.findViewById(R.id.weather_tem_text);		// 当前温度
			holder.weatherTemText.setPadding( 0, -20, 0, -20);
			holder.weatherAqiText = (TextView) view.findViewById(R.id.weather_aqi_text);		// 空气质量
			holder.weatherWindText = (TextView) view.findViewById(R.id.weather_wind_text);		// 风向
			holder.weatherCloudText = (TextView) view.findViewById(R.id.weather_cloud_text);	// 天气情况
			holder.weatherCloudImage = (ImageView) view.findViewById(R.id.weather_cloud_image);	// 天气图标
			holder.weatherAirTag = view.findViewById(R.id.weather_air_tag_text); // 空气质量标签
			
			holder.titleText = (TextView) view
					.findViewById(R.id.head_title);
			holder.adIconText = (TextView) view
					.findViewById(R.id.head_ad_icon);
			holder.adIconWrapper = (LinearLayout) view
					.findViewById(R.id.ad_icon_wrapper);
			
			view.setTag(holder);
		}
		// AppConfig.isNightMode selects the night appearance here, as it selects the night drawables
		// elsewhere.
		if (AppConfig.isNightMode) {
			ImageLoadUtil.setNightMode(holder.thumbnail, true);
		} else {
			ImageLoadUtil.setNightMode(holder.thumbnail, false);
		}
		// The weather panel starts hidden on every page; only bindNormalItem shows it again, for a
		// weather item with weather data set.
		holder.weatherLayout.setVisibility(View.GONE);
		bindTitle(holder, position);
		
		// 绑定动作
		Object data = getItemAt(position);
		// Each cast relies on setData having paired slideType with the matching list type.
		if (data != null) {
			switch (this.slideType) {
			case 1:
				bindNormalItem(view, holder, (ChannelItemBean) data, position);
				break;
			case 4:
				bindFocusItem(view, holder, (FmFocus) data, position);
				break;
			case 3:
				bindVideoItem(view, holder, (VideoListItem) data, position);
				break;
			default:
				break;
			}
		}
		return view;
	}

	/**
	 * 设置普通频道 item <br>
	 * @param holder
	 * @param data 普通 item 的数据
	 * @param position item 的下标
	 */
	private void bindNormalItem( View view, final HeadViewHolder holder, final ChannelItemBean data, int position) {
		// 隐藏标签图标
		holder.headTag.setVisibility(View.GONE);
		// 加载缩略图
		if (data.isWeatherTag() && TextUtils.isEmpty(data.getThumbnail())){
			ImageLoadHelper.setDefaultImage(holder.thumbnail, R.drawable.wearht_head_bg);
		} else {
			loadImage(holder.thumbnail, data.getThumbnail());
		}
		
		// The panel shows only for a weather item after setWeather has supplied data; without that
		// data a weather item looks like an ordinary page.
		if (data.isWeatherTag() && this.weather != null){ // 加载天气数据
			holder.weatherLayout.setVisibility(View.VISIBLE);
			holder.weatherDateText.setText(this.weather.getTime());								// 日期
			holder.weatherUpText.setText(this.weather.getDayTemper());							// 最高温度
			holder.weatherDownText.setText(this.weather.getNightTemper());						// 最低温度
			holder.weatherTemText.setText(this.weather.getTemperature());						// 当前温度
			String aqi = this.weather.getAirInfo();
			// Badge and its tag hide together when air info is empty; the badge background is
			// recolored below either way and must be a GradientDrawable for the cast to work.
			if (!TextUtils.isEmpty(aqi)) {
				holder.weatherAqiText.setVisibility(View.VISIBLE);								// 空气质量
				holder.weatherAqiText.setText(aqi);
				holder.weatherAirTag.setVisibility(View.VISIBLE);
			} else {
				holder.weatherAqiText.setVisibility(View.GONE);
				holder.weatherAirTag.setVisibility(View.GONE);
			}
            ((GradientDrawable) holder.weatherAqiText.getBackground()).setColor(  // 空气质量颜色
					context.getResources().getColor(this.weather.getAQIColor()));
			holder.weatherWindText.setText(this.weather.getWindInfo());							// 风向
			holder.weatherCloudText.setText(this.weather.getWeather());							// 天气情况
			String cloudImageUrl = this.weather.getWeatherPic();								// 天气图标
			// Without a weather icon URL only the icon is hidden; the rest of the panel stays.
			if (!TextUtils.isEmpty(cloudImageUrl)) {
				holder.weatherCloudImage.setVisibility(View.VISIBLE);
				// Loads the icon as a Drawable into the image view through the app's network
				// manager, then applies the night setting to it.
				IfengNewsApp.getNetManager().load(new ImageRequest(cloudImageUrl, holder.weatherCloudImage, Drawable.class, 258, context));
                ImageLoadUtil.setNightMode(context, holder.weatherCloudImage);
			} else {
				holder.weatherCloudImage.setVisibility(View.GONE);
			}
			// 天气头图动画
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.weather_bg_anim);
			// The previous animation is cleared before the weather animation is set; fill-after
			// keeps its final state once it ends.
			holder.thumbnail.clearAnimation();
			anim.setFillAfter(true);
			holder.thumbnail.setAnimation(anim);
			// 绑定天气点击事件
			holder.weatherLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NBSActionInstrumentation.onClickEventEnter(view, this);
					// The listener field is read at click time, so a listener set after binding
					// still receives clicks; with none set the click is ignored.
					if (pageListener != null) {
						pageListener.onWeatherClick(view, weather);
					}
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		} else {
			holder.weatherLayout.setVisibility(View.GONE);
		}

		// 隐藏广告标签
		holder.adIconWrapper.setVisibility(View.GONE);

		// 组合判断是否为广告
		boolean isAd = false;
		// Any of three signals marks an ad: type "ad", the isAd flag, or a type equal to the
		// ADVERT abbreviation.
		if ("ad".equals(data.getType()) || data.isAd() || StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(data.getType())) {
			isAd = true;
		}

		if (isAd) { // 是广告
			AdIcon icon = data.getIcon();
			// Label rules: the promotion string by default, the style attribute for ADVERT-typed
			// items with a style, and the icon text when the icon flag is "1" and its text is
			// non-empty; flag "0" hides the label, while no icon or any other flag keeps it.
			String title = context.getString(R.string.txt_promotion);
			// 自定义广告标签
			if (data.getStyle() != null && StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(data.getType())) {
				title = data.getStyle().getAttribute();
			}
			
			boolean showIcon = true;
			if (icon != null) {
				if ("1".equals(icon.getShowIcon())) {
					showIcon = true;
					if (!TextUtils.isEmpty(icon.getText())) {
						title = icon.getText();
					}
				} else if ("0".equals(icon.getShowIcon())) {
					showIcon = false;
				}
			}
			// The wrapper was hidden above, so an ad whose chosen label is empty shows none.
			if (showIcon && !TextUtils.isEmpty(title)) {
				holder.adIconText.setText(title);
				holder.adIconWrapper.setVisibility(View.VISIBLE);
			}
		}
		
		// 绑定点击动作
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				if (pageListener != null) {
					pageListener.onChannelItemClick(view, data);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
	
	/**
	 * 设置 FM 焦点图 item<br>
	 * @param holder 焦点图包装类
	 * @param data 该 item 对应的数据
	 * @param position item 对应的坐标
	 */
	private void bindFocusItem(View view, final HeadViewHolder holder, final FmFocus data, int position) {
		holder.headTag.setVisibility(View.GONE);
		loadImage(holder.thumbnail, data.getImage());
		// 绑定点击动作
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				if (pageListener != null) {
					pageListener.onFocusClick(view, data);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	/**
	 * 设置视频焦点图 item<br>
	 * @param holder 焦点图包装类
	 * @param data 该 item 对应的数据
	 * @param position item 对应的坐标
	 */
	private void bindVideoItem(View view, final HeadViewHolder holder, final VideoListItem data, int position) {
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		holder.headTag.setLayoutParams(p);
		// The tag overlay fills the page and is shown for each video item.
		holder.headTag.setVisibility(View.VISIBLE);
		String url = "";
		// On a 2G connection the smaller image address is loaded instead of the full one.
		if (NetworkUtils.is2GNetwork()) {
			url = data.getsImage();
		} else {
			url = data.getImage();
		}
		loadImage(holder.thumbnail, url);
		// 绑定点击动作
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				if (pageListener != null) {
					pageListener.onVideoClick(view, data);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
	
	/**
	 * 设置滚动头条的标题<br>
	 * @param holder 焦点图 item 的包装类
	 * @param position 当前 item 的下标
	 */
    private void bindTitle(HeadViewHolder holder, int position) {
        // The title is looked up by raw position while the item wraps; for positions below
        // getCount the two refer to the same entry.
        String title = getTitleAt(position);
        Object data = getItemAt(position);

        if (data instanceof ChannelItemBean && ((ChannelItemBean) data).isWeatherTag()) {
            title = "";
        } else if (!TextUtils.isEmpty(title)) {
            // Non-empty titles pass through StringUtil.getStr with 18; weather items always show
            // an empty title.
            title = StringUtil.getStr(title, 18);
        }

        holder.titleText.setText(title);
    }

	/**
	 * 绑定图片<br>
	 * @param product 显示图片的 view
	 * @param imgPath 图片地址
	 */
	private void loadImage(NetWorkImageView product,  String imgPath) {
		product.setImageUrl(imgPath);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view that instantiateItem added and returned as its key.
		container.removeView((View) object);
	}

	/** 焦点图中的某一个 item 的所有图片(大图, 自动加标签, 天气) */
	static class HeadViewHolder {
		public NetWorkImageView thumbnail;
		public ImageView headTag;
		private ViewStub weatherStub; // 延迟加载天气
		private RelativeLayout weatherLayout; // 天气布局
		private TextView weatherDateText; // 日期
		private TextView weatherUpText; // 最高温度
		private TextView weatherDownText; // 最低温度
		private TextView weatherTemText; // 当前温度
		private TextView weatherAqiText; // 空气质量
		private TextView weatherWindText; // 风向
		private TextView weatherCloudText; // 天气情况
		private View weatherAirTag;	// 空气质量标签
		private ImageView weatherCloudImage; // 天气图标
		TextView titleText; // 焦点图的标题
		TextView adIconText; // 广告图标文字
		LinearLayout adIconWrapper; // 广告 TextView 包装容器

		private HeadViewHolder() {}
	}
}
