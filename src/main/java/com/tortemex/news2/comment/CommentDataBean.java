/*
 * Turns one comment's JSON object into a Serializable value object, with a nested link type parsed
 * the same way. parserCommentDataBean reads five fields strictly and the rest leniently, so a
 * comment missing any strict field yields null, while a missing optional field only leaves a
 * default. Two getters shape their output instead of returning the stored value: getComment_id
 * turns null into an empty string, and getAdd_time formats the stored time string on every call.
 * The like and unlike flags are never read from JSON and stay false until a caller sets them.
 */
package com.tortemex.news2.comment;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RelativeTimeUtils;

public class CommentDataBean implements Serializable{

	private static final long serialVersionUID = 6971834603111929965L;

	private String ip_from ;
	private String device_type;
	private String lat;
	private String lon;
	private String location;
	private int comment_level;
	private String comment_root_id;
	private String quote_id;
	private String doc_url;
	private int like;
	private int unlike;
	private int comment_num;
	private boolean isLike = false;//当前用户是否喜欢
	private boolean isUnlike = false;//当前用户是否无感
	private String add_time;
	private String like_num;
	private String comment_contents;
	private String comment_id;
	private ArrayList<String> imgs;
	private ArrayList<CommentLinkBean> links;
	
	public String getLike_num() {
		return like_num;
	}

	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}
	public CommentDataBean(){
		
	}

	/**
	 * Returns null for a null argument, or when any of comment_id, comment_level, comment_root_id,
	 * quote_id or comment_contents is absent or of the wrong type. In that case getString or
	 * getInt throws JSONException and the catch drops the half-filled object.
	 */
	public static CommentDataBean parserCommentDataBean(JSONObject resultJson){
		CommentDataBean bean = null;
		if (resultJson != null) {
			CommentDataBean result = new CommentDataBean();
			try {
				result.setComment_id(resultJson.getString("comment_id"));
				result.setComment_level(resultJson.getInt("comment_level"));
				result.setComment_root_id(resultJson.getString("comment_root_id"));
				result.setQuote_id(resultJson.getString("quote_id"));
				result.setComment_contents(resultJson.getString("comment_contents"));
			} catch (JSONException e) {
				e.printStackTrace();
				result = null;
			}
			// The remaining keys use opt* lookups, so an absent string becomes "" and an absent
			// number becomes 0 instead of failing the whole comment.
			if(result != null){
				result.setIp_from(resultJson.optString("ip_from"));
				result.setDevice_type(resultJson.optString("device_type"));
				result.setLat(resultJson.optString("lat"));
				result.setLon(resultJson.optString("lon"));
				result.setLocation(resultJson.optString("location"));
				result.setDoc_url(resultJson.optString("doc_url"));
				result.setAdd_time(resultJson.optString("add_time"));
				result.setLike(resultJson.optInt("like"));
				result.setUnlike(resultJson.optInt("unlike"));
				result.setLike_num(resultJson.optString("like_num"));
				result.setComment_num(resultJson.optInt("comment_num"));
				// imgs and links stay null, not empty, when the key is missing or is not an array,
				// so callers must check for null.
				JSONArray jsonArray = resultJson.optJSONArray("imgs");
				if(jsonArray != null){
					ArrayList<String> reault = new ArrayList<String>();
					for(int i = 0;i < resultJson.optJSONArray("imgs").length();i++){
						reault.add(jsonArray.optString(i));
					}
					result.setImgs(reault);
				}
				JSONArray jsonlinksArray = resultJson.optJSONArray("links");
				if(jsonlinksArray != null){
					ArrayList<CommentLinkBean> resultlinks = new ArrayList<CommentLinkBean>();
					// A link that is not an object, or that lacks title or url, parses to null and
					// is skipped, so one bad link does not drop the others. For three links where
					// the second has no url, the list holds two.
					for(int i = 0;i < jsonlinksArray.length();i++){
						CommentLinkBean tempLink = CommentLinkBean.parseCommentLinkBean(jsonlinksArray.optJSONObject(i));
						if(tempLink != null){
							resultlinks.add(tempLink);
						}
						
					}
					result.setLinks(resultlinks);
				}
				bean = result;
			}
		}
		return bean;
	}

	

	public String getComment_id() {
		// Null and "" both come back as "", so callers can compare or concatenate without a null
		// check.
		if(TextUtils.isEmpty(comment_id)){
			return "";
		}else{
			return comment_id;
		}
	}
	
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	
	public String getIp_from() {
		return ip_from;
	}
	public void setIp_from(String ip_from) {
		this.ip_from = ip_from;
	}
	public String getDevice_type() {
		return device_type;
	}
	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public int getComment_level() {
		return comment_level;
	}
	public void setComment_level(int comment_level) {
		this.comment_level = comment_level;
	}
	public String getComment_root_id() {
		return comment_root_id;
	}
	public void setComment_root_id(String comment_root_id) {
		this.comment_root_id = comment_root_id;
	}
	public String getComment_contents() {
		return comment_contents;
	}
	public void setComment_contents(String comment_contents) {
		this.comment_contents = comment_contents;
	}
	public String getQuote_id() {
		return quote_id;
	}
	public void setQuote_id(String quote_id) {
		this.quote_id = quote_id;
	}
	public String getDoc_url() {
		return doc_url;
	}
	public void setDoc_url(String doc_url) {
		this.doc_url = doc_url;
	}
	/**
	 * Parses the stored string as a long and formats it through RelativeTimeUtils on each call. A
	 * null or non-numeric value such as "abc" throws inside the try and yields "". The value
	 * passed to setAdd_time is therefore never returned as is.
	 */
	public String getAdd_time() {
		String relativeTime = "";
		try{
			relativeTime = RelativeTimeUtils.toRelativeDayTime(Long.parseLong(add_time));
		}
		catch(Exception e){
			
		}	
		return relativeTime;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	


	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public int getUnlike() {
		return unlike;
	}

	public void setUnlike(int unlike) {
		this.unlike = unlike;
	}

	public int getComment_num() {
		return comment_num;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}

	/**
	 * Holds the current user's reaction; the parser leaves it false.
	 */
	public void setIsLike(boolean isLike) {
		this.isLike = isLike;
	}
	
	public boolean isLike() {
		return isLike;
	}
	
	public void setIsUnlike(boolean isUnlike) {
		this.isUnlike = isUnlike;
	}
	
	public boolean isUnlike() {
		return isUnlike;
	}

	public ArrayList<String> getImgs() {
		return imgs;
	}

	public void setImgs(ArrayList<String> imgs) {
		this.imgs = imgs;
	}

	public ArrayList<CommentLinkBean> getLinks() {
		return links;
	}

	public void setLinks(ArrayList<CommentLinkBean> links) {
		this.links = links;
	}

	/**
	 * One link attached to a comment; both title and url are required when it is parsed from JSON.
	 */
	public static class CommentLinkBean implements Serializable{
		
		private String title;
		private String url;
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}

		/**
		 * Returns null for a null object or when title or url is missing, which lets the caller
		 * filter out bad entries.
		 */
		public static CommentLinkBean parseCommentLinkBean(JSONObject object){
			
			CommentLinkBean tempResult = null;
			if(object != null){
				tempResult = new CommentLinkBean();
				try {
					tempResult.setTitle(object.getString("title"));
					tempResult.setUrl(object.getString("url"));
				} catch (JSONException e) {
					e.printStackTrace();
					tempResult = null;
				}
			}
			return tempResult;
		}
	}

}
