/*
 * Holds one news channel's settings and passes them between Android components as a Parcel, with
 * writeToParcel and the Parcel constructor walking the same field order. Identity rests on the id
 * alone: equals and hashCode ignore every other field, and the shared NULL instance stands for "no
 * channel". Offline caching works through OfflineUtils, which isOfflineExpected asks on every
 * read, and through an id pulled from the api query string that getOfflineUrl formats into a URL.
 */
package com.tortemex.news2.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import unnamed.AppConfig;
import unnamed.OfflineUtils;

/**
 * 频道信息bean
 * 
 */
public class Channel implements Parcelable {
	
	public static final int FLAG_NONE = 0;  //用于标识一般频道
	public static final int FLAG_LOCAL_CHANNEL = 1;  //用于标识地理频道
	public static final int FLAG_USER_SEARCH_PRIVATE = 2;  //用于用户独立搜索频道
	public static final int FLAG_THEME_HORIZONTAL_ITEM = 6;   //用于专题横向条目频道
	
	/**
	 * Sentinel with every field at its default and a null id; because equals compares only ids,
	 * any Channel whose id is null counts as equal to it.
	 */
	public static final Channel NULL = new Channel();
	public static final String CH_TYPE_DEFAULT = "default_channel";   //用于标识默认频道
	public static final String CH_TYPE_RECOM = "recom_channel";		//用于标识推荐频道
	public static final String CH_TYPE_MORE = "more_channel";	//用于标识更多频道
	public static final String CH_TYPE_VIDEO = "video_channel";			//用于标识视频频道
	//频道来源常量
	public static final int FROM_MORE = 0;		//来自于更多频道
	public static final int FROM_RECOM = 1;		//来自于推荐频道
	public static final int FROM_SQUARE = 2;		//来自于广场


	public static final String TYPE_NORMAL = "normal";
	public static final String TYPE_FRIENDS = "follow";	// 关注好友新闻频道
	public static final String TYPE_LOCAL = "local";
	public static final String TYPE_DEFAULT = "default";
	public static final String TYPE_WRITER = "editor";
	public static final String TYPE_ZZ="zz";
	public static final String TYPE_GUIDE = "guide";
	public static final String TYPE_THEME = "theme";	//专题频道
	public static final String TYPE_WEB = "web";
	public static final String TYPE_FOLLOWNEW = "follownew";
	public static final String TYPE_SEARCH = "search";
	public static final String TYPE_SHORT_VIDEO= "shortvideo";
	public static final String TYPE_NEWTHING = "newthing";
	public static final String TYPE_SHORTNEWS="shortNews";
	public static final String TYPE_FM = "fm";
	public static final String TYPE_SALE = "sale";
	public static final String TYPE_SHORTNEWSFULL="shortNewsFull";

	private String id;
	private String name;
	private String chImg;
	private String api;
	private String from;
	private String choicetype;
	/**
	 * Constructed objects start as TYPE_NORMAL, but the Parcel constructor overwrites this with
	 * whatever was written, including null.
	 */
	private String type = TYPE_NORMAL;
	private String choicename;
	private int isNew = 0;			// 0:非new 1:new
	private int isFixed = 0;
	private int bootVisit = 0;      //首次安装启动访问 0不访问 1访问
	private int position;
	private int needRegion = 0;		//需要地区
	private int autoLocation = 0;	//自动定位
	private String level;
	private String online; // 在线频道id
	private String offline; // 离线频道id
	private String channelCache; // 本地缓存频道内容
	private String adSite; // 广告位id
	private String adRefreshSite; // 广告刷新位id
	private int viewType;	//头条内容视图类型
	private int isHot = 0;
	/**
	 * -1 lies outside the FROM_ constants (0 to 2), so it marks a channel whose source was never
	 * set.
	 */
	private int isFrom = -1;
	private int isUpdownSupport = 0;//评论是否支持顶和踩
	private int isFocusAlgor = 0;	//是否是上线白名单频道
	private int dbId;
	private int flag = FLAG_NONE;  //扩展标志，用于标识其他类型频道
	private int order;		//频道权重
	private String chType;    //分组类型，用于区分所属频道列表，如 CH_TYPE_RECOM
	private String mChVideo;	//频道关联的视频
	/**
	 * Acts as a cached copy: isOfflineExpected overwrites it from OfflineUtils on every read, so
	 * the stored value mainly matters for what gets parcelled.
	 */
	private boolean isOfflineExpected = true;		//标识该频道是否期望进行离线缓存
	private boolean showNegativeFeedback = true;		//是否显示负反馈入口，默认显示
	private String fromSpecialCh; //专题新频道数据的获取渠道

	/**
	 * Filled lazily by filterOfflineId and written to the Parcel, so a received Channel can skip
	 * parsing api again.
	 */
	private String  offlineId;//离线缓存使用的id，取自api中的 id=
	/**
	 * Epoch milliseconds, matching the System.currentTimeMillis fallback in getLastCacheTimeSecs;
	 * zero or less means no cache time was set.
	 */
	private long lastCacheTimeMills;
	private boolean autoPlayVideo = false;//频道下头条视频自动播放开关
	
	public Channel() {

	}
	
	/**
	 * 从指定Parcel对象中构造Channel
	 */
	protected Channel(Parcel in) {
		id = in.readString();
		name = in.readString();
		chImg = in.readString();
		api = in.readString();
		from = in.readString();
		choicename = in.readString();
		choicetype = in.readString();
		type = in.readString();
		isNew = in.readInt();
		isFixed = in.readInt();
		bootVisit = in.readInt();
		needRegion = in.readInt();
		autoLocation = in.readInt();
		position = in.readInt();
		level = in.readString();
		online = in.readString();
		offline = in.readString();
		channelCache = in.readString();
		adSite = in.readString();
		adRefreshSite = in.readString();
		flag = in.readInt();
		dbId = in.readInt();
		chType = in.readString();
		viewType = in.readInt();
		isHot = in.readInt();
		isFrom = in.readInt();
		isUpdownSupport=in.readInt();
		isFocusAlgor = in.readInt();
		order = in.readInt();
		isOfflineExpected = in.readByte() != 0;
		lastCacheTimeMills = in.readLong();
		offlineId = in.readString();
		mChVideo = in.readString();
		fromSpecialCh = in.readString();
		showNegativeFeedback = in.readByte() != 0;
		autoPlayVideo = in.readByte() != 0;
	}

	/**
	 * Only name, api and id are set; every other field keeps its declared default (type normal,
	 * isFrom -1, offline expected and negative feedback on).
	 */
	public Channel(String name, String api, String id) {
		this.name = name;
		this.api = api;
		this.id = id;
	}

	public int getIsUpdownSupport(){
		return  isUpdownSupport;
	}
	public void setIsUpdownSupport(int isUpdownSupport){
		this.isUpdownSupport=isUpdownSupport;
	}

	public int getIsFocusAlgor() {
		return isFocusAlgor;
	}

	public void setIsFocusAlgor(int isFocusAlgor) {
		this.isFocusAlgor = isFocusAlgor;
	}

	public int getOrder(){return order;}
	public void setOrder(int order){this.order = order;}


	public int getIsHot() {
		return isHot;
	}

	public void setIsHot(int isHot) {
		this.isHot = isHot;
	}

	public int getIsFixed() {
		return isFixed;
	}

	public void setIsFixed(int isFixed) {
		this.isFixed = isFixed;
	}

	public int getBootVisit() {
		return bootVisit;
	}

	public void setBootVisit(int bootVisit) {
		this.bootVisit = bootVisit;
	}

	public int getNeedRegion() {
		return needRegion;
	}

	public void setNeedRegion(int needRegion) {
		this.needRegion = needRegion;
	}

	public int getAutoLocation() {
		return autoLocation;
	}

	public void setAutoLocation(int autoLocation) {
		this.autoLocation = autoLocation;
	}
	
	public int getIsFrom() {
		return isFrom;
	}

	public void setIsFrom(int isFrom) {
		this.isFrom = isFrom;
	}
	
	public int getDbId() {
		return dbId;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	public String getChannelCache() {
		return channelCache;
	}

	public void setChannelCache(String channelCache) {
		this.channelCache = channelCache;
	}

	public String getAdRefreshSite() {
		return adRefreshSite;
	}

	public void setAdRefreshSite(String adRefreshSite) {
		this.adRefreshSite = adRefreshSite;
	}

	/**
	 * True for null and for any Channel whose id is null, because equals against NULL compares
	 * only the ids.
	 */
	public static boolean isNull(Channel ch) {
		return ch == null || ch.equals(NULL);
	}

	/**
	 * Returns a copy of NULL, or a new default Channel if cloning throws; either way the id is
	 * null, so isNull reports true for the result.
	 */
	public static Channel createEmptyChanel() {
		Channel obj;
		try {
			obj = (Channel) NULL.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			obj = new Channel();
		}
		return obj;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	
	

	public String getAdSite() {
		return adSite;
	}

	public void setAdSite(String adSite) {
		this.adSite = adSite;
	}

	

	/**
	 * Null and empty ids both come back as "", so callers never get null here; equals and hashCode
	 * use the raw field, so a null-id and an empty-id Channel still differ.
	 */
	public String getId() {
		return TextUtils.isEmpty(id)?"":id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return TextUtils.isEmpty(name)?"":name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChImg() {
		return chImg;
	}

	public void setChImg(String chImg) {
		this.chImg = chImg;
	}

	/**
	 * Same null-to-"" rule as getId; filterOfflineId reads the raw api field, not this getter.
	 */
	public String getApi() {
		return TextUtils.isEmpty(api)?"":api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getOffline() {
		return offline;
	}

	public void setOffline(String offline) {
		this.offline = offline;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
    
	/**
	 * 返回获得本频道内容的接口的来源。
	 */
	public String getFrom() {
		
		return from;
	}
    /**
     * 设置本频道的内容来源
     */
	public void setFrom(String from) {
		
		this.from = from;
	}
	
    /**
     * 获得头条内视图类型标志
     */
	public int getViewType() {
		
		return viewType;
	}
	/**
	 * 设置本频道在头条内视图类型标志
	 */
	public void setViewType(int viewType) {
		
		this.viewType = viewType;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}
	
    /**
     * 返回标志位信息
     */
	public int getFlag() {
		return flag;
	}
	
	/**
	 * 设置flag
	 */
	public void setFlag(int flag) {
		
		this.flag = flag;
	}
	
	/**
	 * 获取专题新频道数据的渠道
	 */
	public String getFromSpecialCh() {
		return fromSpecialCh;
	}

	/**
	 * 设置专题新频道数据的渠道
	 */
	public void setFromSpecialCh(String str) {
		fromSpecialCh = str;
	}

	@Override
	public int hashCode() {
		// The hash depends only on id, matching equals, so a Channel works as a HashMap or HashSet
		// key by id; changing the id after insertion leaves the entry under the old hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Channel))
			return false;
		Channel other = (Channel) obj;

		// 只要 id 相同，即判定 Channel 相等

		if (id == null) {
			if (other.id != null)
				return false;
		}
		else if (!id.equals(other.id)) {
			return false;
		}
		return true;
	}

	/**
	 * 输出频道数据，用于调试
	 */
	@Override
	public String toString() {
		// Leaves out online, offline, level, channelCache, the offline-cache fields, mChVideo and
		// the boolean switches.
		return "Channel{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", chImg='" + chImg + '\'' +
				", api='" + api + '\'' +
				", from='" + from + '\'' +
				", type='" + type + '\'' +
				", choicename='" + choicename + '\'' +
				", choicetype='"+choicetype+'\''+
				", needRegion='" + needRegion + '\'' +
				", autoLocation='" + autoLocation + '\'' +
				", isNew='" + isNew + '\'' +
				", isHot='"+isHot+'\''+
				", isFixed='" + isFixed + '\'' +
				", bootVisit='" + bootVisit + '\'' +
				", isUpdownSupport='" + isUpdownSupport + '\'' +
				", isFocusAlgor='" + isFocusAlgor + '\'' +
				", adSite='" + adSite + '\'' +
				", adRefreshSite='" + adRefreshSite + '\'' +
				", dbId=" + dbId +
				", flag=" + flag +
				", order=" + order +
				", chType=" + chType +
				", isFrom=" + isFrom +
				"} \n";
	}

	/**
	 * 缓存是否予以开启
	 */
	public boolean isOfflineExpected() {
		// Refreshes the field from OfflineUtils on each call, so the result follows OfflineUtils
		// rather than the last locally stored value.
		isOfflineExpected = OfflineUtils.isOfflineExpected(this);
		return isOfflineExpected;
	}
	
	/**
	 * 控制缓存开启或者关闭
	 */
	public void setOfflineExpected(boolean isExpected) {
		isOfflineExpected = isExpected;
		OfflineUtils.setOfflineExpected(this, isExpected);
	}
	
	/**
	 * 返回用于cache offline的SP的key
	 * @return	Key
	 */
	public String getOfflineExpectedPreferenceKey() {
		// Built from getId(), so the key follows the id; for example, id "123" gives
		// "offline_123".
		return "offline_" + getId();
	}

	/**
	 * 返回缓存的时间，如果没有则返回当前系统时间
	 */
	public long getLastCacheTimeSecs() {
		// Returns the stored value when it is positive, otherwise the current time; for example, a
		// stored 5000 returns 5000, while 0 returns System.currentTimeMillis().
		return lastCacheTimeMills > 0 ? lastCacheTimeMills : System.currentTimeMillis() ;
	}
	
	/**
	 * 设置缓存时间
	 */
	public void setLastCacheTimeMillis(long timeMills) {
		this.lastCacheTimeMills = timeMills;
	}
	
	/**
	 * 获取离线缓存url
	 */
	public String getOfflineUrl() {
		// Parses only while offlineId is empty, so a successful parse is reused, while an api that
		// yields no id is parsed again on every call.
		if(TextUtils.isEmpty(offlineId)){
			filterOfflineId();
		}
		// AppConfig.adVideoUrl serves as the format string with offlineId as its one argument;
		// null is returned when no id could be extracted.
		return !TextUtils.isEmpty(offlineId)?String.format(AppConfig.adVideoUrl, offlineId):null;
	}

	
	/**
	 * 提取offlineId
	 */
	private String filterOfflineId(){
		String id = "";
		try{
				// A null api throws on toString(), and an api without "?" gives a one-element
				// array, so str[1] throws; both cases land in the catch and yield "".
				String[] str = api.toString().split("\\?");		//切割字符串获取id部分
				if(str != null && str.length >= 1) {			
					id = str[1];
					String[] strings = str[1].split("&");
					if(strings != null){
						int length = strings.length;
						for(int k=0;k<length;k++){
							// The first parameter starting with "id=" wins; if none matches, id
							// stays the whole query string and is cached as such.
							if(strings[k].startsWith("id=")){
								id = strings[k];
								break;
							}
						}
						if(id.startsWith("id=")){
							// Keeps only the part before the first comma, then removes the "id="
							// prefix.
							String[] s = id.split(",");
							id = s[0];
							if(!TextUtils.isEmpty(id))id = id.substring("id=".length());
						}

					}
				}
			}catch(Exception e){
			id = "";
		}
		// Stores the result in offlineId as well as returning it; getOfflineUrl reads the field
		// rather than this return value.
		return  offlineId = id;
	}
	
	/**
	 * 设置、获取chType。关于chType请参见变量定义之处。
	 */
	public String getChType() {
		return chType;
	}

	public void setChType(String chType) {
		this.chType = chType;
	}
	
	/**
	 * 频道位置
	 */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getChoicetype() {
		return choicetype;
	}

	public void setChoicetype(String choicetype) {
		this.choicetype = choicetype;
	}

	public String getChoicename() {
		return choicename;
	}

	public void setChoicename(String choicename) {
		this.choicename = choicename;
	}

	public boolean isShowNegativeFeedback() {
		return showNegativeFeedback;
	}

	public void setShowNegativeFeedback(boolean showNegativeFeedback) {
		this.showNegativeFeedback = showNegativeFeedback;
	}

	/**
	 * 设置频道视频
	 * @param video 视频地址
	 */
	public void setChVideo(String video) {
		mChVideo = video;
	}
	
	/**
	 * 获取频道视频，如果没有则返回null
	 */
	public String getChVideo() {
		return mChVideo;
	}

	public boolean isAutoPlayVideo() {
		return autoPlayVideo;
	}

	public void setAutoPlayVideo(boolean autoPlayVideo) {
		this.autoPlayVideo = autoPlayVideo;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(chImg);
		dest.writeString(api);
		dest.writeString(from);
		dest.writeString(choicename);
		dest.writeString(choicetype);
		dest.writeString(type);
		dest.writeInt(isNew);
		dest.writeInt(isFixed);
		dest.writeInt(bootVisit);
		dest.writeInt(needRegion);
		dest.writeInt(autoLocation);
		dest.writeInt(position);
		dest.writeString(level);
		dest.writeString(online);
		dest.writeString(offline);
		dest.writeString(channelCache);
		dest.writeString(adSite);
		dest.writeString(adRefreshSite);
		dest.writeInt(flag);
		dest.writeInt(dbId);
		dest.writeString(chType);
		dest.writeInt(viewType);
		dest.writeInt(isHot);
		dest.writeInt(isFrom);
		dest.writeInt(isUpdownSupport);
		dest.writeInt(isFocusAlgor);
		dest.writeInt(order);
		// Each boolean goes out as one byte, 1 or 0, and is read back as "not zero".
		dest.writeByte((byte) (isOfflineExpected ? 1 : 0));
		dest.writeLong(lastCacheTimeMills);
		dest.writeString(offlineId);
		dest.writeString(mChVideo);
		dest.writeString(fromSpecialCh);
		dest.writeByte((byte) (showNegativeFeedback ? 1 : 0));
		dest.writeByte((byte) (autoPlayVideo ? 1 : 0));
	}

	/**
	 * Android uses this CREATOR to rebuild Channels and arrays of them from a Parcel; each item
	 * goes through the Parcel constructor.
	 */
	public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {
		@Override
		public Channel createFromParcel(Parcel in) {
			return new Channel(in);
		}

		@Override
		public Channel[] newArray(int size) {
			return new Channel[size];
		}
	};

}
