/*
 * Models one feed item for display; it is filled through setters and is Serializable. Several
 * getters derive values on read instead of returning the raw field. getLinks stamps the item's id,
 * thumbnail and title onto its first link, and getTypeName and getTitleColor build on that list,
 * style and liveExt. getsThumbnail rewrites an image URL with AppConfig.imageQuality and caches
 * the result, while the count getters blank out zero-like values. The constructor seeds many
 * string fields with "" so their getters return empty text rather than null until a setter stores
 * null.
 */
package com.tortemex.news2.bean;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.LiveExtBean;
import com.tortemex.news2.channel.entity.SportsLiveExt;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.ChannelItemBinder;
import unnamed.AppConfig;
import unnamed.TimeFormatUtil;

public class TopicContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String title;

	private String subTitle;

	private String thumbnail;
	private boolean hasSlide;
	/**
	 * Cache filled by getsThumbnail. setThumbnail does not clear it, so once it holds a value that
	 * value survives later thumbnail changes until setsThumbnail replaces it.
	 */
	private String sThumbnail = null;

	private String editTime;

	private String commentsUrl;

    private String pid;

	private String shareUrl;
	private String columnId;

	private String guid;

	private int commentType;
	private boolean hasVideo;

	private String altTitle;
	private String type;
	private String topicId;
	private String bgImage;
	private String intro;
	private String style;
	private String updateTime;
	private String[] images = null;
	private String commentCount;
	private String particpateCount;
	private String bigBannerSrc;
	private String source;

	private String bs;
	private int ago;

	private LiveExtBean liveExt;

	private String reftype;

	private String recomToken;

	private String simid;

	private String staticId;

	/**
	 * Values meant for imageShowStatus. The constructor starts every item at STATUS_NORAML, and
	 * only setImageShowStatus changes it.
	 */
	public static final int STATUS_LOADING = 1;
	public static final int STATUS_NORAML = 2;
	public static final int STATUS_SUCCESS = 3;

	private int imageShowStatus;

	public TopicContent() {
		imageShowStatus = STATUS_NORAML;
		topicId = "";
		title = "";
		subTitle = "";
		id = "";
		bgImage = "";
		thumbnail = "";
		sThumbnail = null;
		intro = "";
		style = "";
		editTime = "";
		updateTime = "";
		images = null;
		commentCount = "";
		particpateCount = "";
		bigBannerSrc = "";
		hasVideo = false;
		hasSlide = false;
		// podItems and thumbnails start as empty lists, but links, otherLinks and extraList stay
		// null. getLinks creates its list lazily, while getOtherLinks and getExtraList can return
		// null.
		podItems = new ArrayList<TopicContent>();
		thumbnails = new ArrayList<String>();
		isShowed = false;
		isExecutionAnim = false;
		columnId = "";
		guid = "";
		isTopicAd = false;
		isHotSell = false;

	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	private String aid;

	public String getCommentsUrl() {
		return commentsUrl;
	}

	public void setCommentsUrl(String commentsUrl) {
		this.commentsUrl = commentsUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public int getCommentType() {
		return commentType;
	}

	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}

	public boolean isHasSlide() {
		return hasSlide;
	}

	public void setHasSlide(boolean hasSlide) {
		this.hasSlide = hasSlide;
	}

	private boolean isShowed;
	private boolean isExecutionAnim;

	public boolean isShowed() {
		return isShowed;
	}

	public void setShowed(boolean isShowed) {
		this.isShowed = isShowed;
	}

	public boolean isExecutionAnim() {
		return isExecutionAnim;
	}

	public void setExecutionAnim(boolean isExecutionAnim) {
		this.isExecutionAnim = isExecutionAnim;
	}

	public int getSmallIconResId(Context mContext) {
		// Returns -1 as a "no icon" value when hasVideo is false, so callers must check for it
		// before using the result as a resource id.
		if (hasVideo) {
			return ChannelItemBinder.getPlayIconRes(mContext);
		} else {
			return -1;
		}
	}

	/**
	 * An item with no links gets the general title color, chosen by AppConfig.isNightMode.
	 * Otherwise the color depends on the first link's URL.
	 */
	public int getTitleColor(final Context context) {

		// Calling getLinks here creates an empty list if links was null, and it re-stamps the
		// first link's id, thumbnail and title as a side effect.
		if (getLinks().isEmpty()) {
			return AppConfig.isNightMode ? ChannelItemBinder.getNightTitleColor(context) : ChannelItemBinder
					.getTitleColor(context);
		}
		// AppConfig.isNightMode is not read on this path. Only the first link's URL goes to
		// getTitleColorFor, so links after it have no effect on the color.
		return ChannelItemBinder.getTitleColorFor(context, getLinks().get(0).getUrl());

	}

	public String getTypeName() {
		String typeName = "";
		// A live label is given only when style is "live" and there are no links or the first
		// link's type is not "direct_play". A live item whose first link is "direct_play" falls
		// through, matches none of the other styles and returns "", as does a null or unknown
		// style.
		if ("live".equals(style) && (getLinks().isEmpty() || !"direct_play".equals(getLinks().get(0).getType()))) {
			// With no liveExt a fixed label is used. Otherwise status "1", "2" and "3" each pick
			// their own label, and any other status, including null, gets a generic one.
			if (liveExt == null) {
				typeName = "视频直播中";
			} else if ("1".equals(liveExt.getStatus())) {
				String time = "";
				if (getLiveExt() != null) {
					time = getLiveExt().getStartTime();
				}
				// The start time is appended after a "|" only when it is non-empty. For example, a
				// start time of "20:00" yields the base label followed by "|20:00".
				typeName = (TextUtils.isEmpty(time)) ? "直播即将开始" : "直播即将开始" + "|" + time;
			} else if ("2".equals(liveExt.getStatus())) {
				typeName = "直播中";
			} else if ("3".equals(liveExt.getStatus())) {
				typeName = "直播已结束";
			} else {
				typeName = "直播";
			}
		} else if ("topic".equals(style)) {
			typeName = "专题";
		} else if ("plot".equals(style)) {
			typeName = "策划";
		} else if ("worldcup".equals(style)) {
			typeName = "世界杯";
		}

		return typeName;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	private String comment_user;

	public String getComment_user() {
		return comment_user;
	}

	public void setComment_user(String comment_user) {
		this.comment_user = comment_user;
	}

	public String getComment_one() {
		return comment_one;
	}

	public void setComment_one(String comment_one) {
		this.comment_one = comment_one;
	}

	private String comment_one;

	private SportsLiveExt sportsLiveExt;

	public SportsLiveExt getSportsLiveExt() {
		return sportsLiveExt;
	}

	public void setSportsLiveExt(SportsLiveExt sportsLiveExt) {
		this.sportsLiveExt = sportsLiveExt;
	}

	private String view;

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	private ArrayList<TopicContent> podItems;

	/**
	 * Nested items of the same type. The list starts empty, but setPodItems can replace it with
	 * null.
	 */
	public ArrayList<TopicContent> getPodItems() {
		return podItems;
	}

	public void setPodItems(ArrayList<TopicContent> podItems) {
		this.podItems = podItems;
	}

	private String extra;

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	private TopicSportsScore score;
	public TopicSportsScore getScore() {
		return score;
	}

	public void setSore(TopicSportsScore score) {
		this.score = score;
	}

	private String nation;

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	private TopicSportsPlayer player;

	public TopicSportsPlayer getPlayer() {
		return player;
	}

	public void setPlayer(TopicSportsPlayer player) {
		this.player = player;
	}

	private String homeN;

	private String awayN;

	public String getHomeN() {
		return homeN;
	}

	public void setHomeN(String homeN) {
		this.homeN = homeN;
	}

	public String getAwayN() {
		return awayN;
	}

	public void setAwayN(String awayN) {
		this.awayN = awayN;
	}

	public String getHomeflg() {
		return homeflg;
	}

	public String getAwayflg() {
		return awayflg;
	}

	public void setHomeflg(String homeflg) {
		this.homeflg = homeflg;
	}

	public void setAwayflg(String awayflg) {
		this.awayflg = awayflg;
	}

	private String homeflg;

	private String awayflg;

	private int endSeconds;

	public int getEndSeconds() {
		return endSeconds;
	}

	public void setEndSeconds(int endSeconds) {
		this.endSeconds = endSeconds;
	}
	
	public String getAltBanner() {
		return altBanner;
	}

	public void setAltBanner(String altBanner) {
		this.altBanner = altBanner;
	}

	private String altBanner;

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getBgImage() {
		return bgImage;
	}

	public void setBgImage(String bgImage) {
		this.bgImage = bgImage;
	}

	public String getTitle() {
		// Returns title passed through StringUtil.getStr with 24, while getLinks copies the raw
		// title field onto the first link, so the two can differ.
		return StringUtil.getStr(title, 24);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * Derives a sized image URL from thumbnail using AppConfig.imageQuality and caches it in
	 * sThumbnail. Once it is non-empty, later changes to thumbnail or imageQuality are ignored. A
	 * thumbnail matching neither pattern leaves it null.
	 */
	public String getsThumbnail() {
		if (TextUtils.isEmpty(sThumbnail) && !TextUtils.isEmpty(thumbnail)) {
			if (thumbnail.startsWith("http://d.pics.example/w")) {
				sThumbnail = "http://d.pics.example/" + AppConfig.imageQuality + "_" + thumbnail.substring(22);
			} else if (thumbnail.matches("http://y[0-9]*\\.pics.example/.*\\.jpg")) {
				sThumbnail = "http://d.pics.example/" + AppConfig.imageQuality + "/" + thumbnail.substring(7);

			}
		}
		return sThumbnail;
	}

	public void setsThumbnail(String sThumbnail) {
		this.sThumbnail = sThumbnail;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	private ArrayList<Extension> links;

	public ArrayList<Extension> getLinks() {
		// The list is created lazily so callers such as getTitleColor and getTypeName can call
		// isEmpty without a null check. A setLinks(null) is undone on the next read.
		if (links == null) {
			links = new ArrayList<Extension>();
		}
		// Every read overwrites the first link's document id, thumbnail and title with this item's
		// current id, thumbnail and raw title. Values set directly on that link therefore do not
		// persist, while links after the first are left untouched.
		if (links.size() > 0) {
			links.get(0).setDocumentId(id);
			links.get(0).setThumbnail(thumbnail);
			links.get(0).setTitle(title);
		}
		return links;
	}

	public void setLinks(ArrayList<Extension> links) {
		this.links = links;
	}

	public String getEditTime() {
		return editTime;
	}

	public void setEditTime(String editTime) {
		this.editTime = editTime;
	}

	public String getUpdateTime() {
		// A null or empty updateTime is returned unchanged, so null stays null. Any other value
		// goes through TimeFormatUtil.formatTime on each call; the stored field keeps the
		// unformatted text.
		return TextUtils.isEmpty(updateTime) ? updateTime : TimeFormatUtil.formatTime(updateTime) ;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String[] getImages() {
		return images;
	}

	public void setImages(String[] images) {
		this.images = images;
	}

	public String getCommentCount() {
		// "0", "false", null and "" all read back as "", so a display can show the count only when
		// it is non-empty. A value such as "12" is returned as is.
		if ("0".equals(commentCount) || TextUtils.isEmpty(commentCount) || "false".equals(commentCount)) {
			return "";
		}
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getParticpateCount() {
		// Applies the same blanking rule as getCommentCount to the participation count.
		if ("0".equals(particpateCount) || TextUtils.isEmpty(particpateCount) || "false".equals(particpateCount)) {
			return "";
		}
		return particpateCount;
	}

	public void setParticpateCount(String particpateCount) {
		this.particpateCount = particpateCount;
	}

	public boolean isHasVideo() {
		return hasVideo;
	}

	public void setHasVideo(boolean hasVideo) {
		this.hasVideo = hasVideo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getImageShowStatus() {
		return imageShowStatus;
	}

	public void setImageShowStatus(int imageShowStatus) {
		this.imageShowStatus = imageShowStatus;
	}

	public String getBigBannerSrc() {
		return bigBannerSrc;
	}

	public void setBigBannerSrc(String bigBannerSrc) {
		this.bigBannerSrc = bigBannerSrc;
	}

	public LiveExtBean getLiveExt() {
		return liveExt;
	}

	public void setLiveExt(LiveExtBean liveExt) {
		this.liveExt = liveExt;
	}

	private String customBanner;
	private ArrayList<Extension> otherLinks;
	private ArrayList<String> thumbnails;
	private ArrayList<String> extraList;

	public String getAltTitle() {
		return altTitle;
	}

	public void setAltTitle(String altTitle) {
		this.altTitle = altTitle;
	}

	public String getCustomBanner() {
		return customBanner;
	}

	public void setCustomBanner(String customBanner) {
		this.customBanner = customBanner;
	}

	public ArrayList<Extension> getOtherLinks() {
		return otherLinks;
	}

	public void setOtherLinks(ArrayList<Extension> otherLinks) {
		this.otherLinks = otherLinks;
	}

	public ArrayList<String> getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(ArrayList<String> thumbnails) {
		this.thumbnails = thumbnails;
	}

	public ArrayList<String> getExtraList() {
		return extraList;
	}

	public void setExtraList(ArrayList<String> extraList) {
		this.extraList = extraList;
	}

	private String documentId;

	/**
	 * Kept apart from id. getLinks stamps id, not this field, onto the first link.
	 */
	public String getdocumentId() {
		return documentId;
	}

	public void setdocumentId(String documentId) {
		this.documentId = documentId;
	}

	public int getAgo() {
		return ago;
	}

	public void setAgo(int ago) {
		this.ago = ago;
	}

	boolean isHotSell;

	public boolean isHotSell() {
		return isHotSell;
	}

	public void setHotSell(boolean isHotSell) {
		this.isHotSell = isHotSell;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	private boolean isTopicAd = false;

	public boolean isTopicAd() {
		return isTopicAd;
	}

	public void setIsToicAd(boolean isTopicAd) {
		this.isTopicAd = isTopicAd;
	}

	public String getReftype() {
		return reftype;
	}

	public void setReftype(String reftype) {
		this.reftype = reftype;
	}

	public String getRecomToken() {
		return recomToken;
	}

	private String xtoken;

	public String getXtoken() {
		return xtoken;
	}

	public void setXtoken(String xtoken) {
		this.xtoken = xtoken;
	}

	public String getSimid() {
		return simid;
	}

	public String getStaticId() {
		// Falls back to getId() when staticId is null or empty. For example, staticId "" with id
		// "42" returns "42".
		return !TextUtils.isEmpty(staticId) ? staticId : getId();
	}

	public void setStaticId(String staticId) {
		this.staticId = staticId;
	}

	public String getBs() {
		return bs;
	}

	public void setBs(String bs) {
		this.bs = bs;
	}

}
