package com.tortemex.news2.bean;

import android.text.TextUtils;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.List;

import unnamed.AppConfig;

public class SearchResultItemBean extends ChannelItemBean {

	private static final long serialVersionUID = 159599998637372000L;
	private int customType = 0;
	private String text;
	private String hTitle;
	private int listType = 0;
	private String Type;
	private boolean checked = false;
	private boolean needColor = true;
	private boolean isChannelItem = false; //表示是否是频道
	private List<String> recLists; //推荐关键字
	private boolean isChannelCutLineShow; //频道和搜索结果分割线是否显示
	private String mChannelType; //频道类型

	public int getCustomType() {
		return customType;
	}

	public void setCustomType(int customType) {
		this.customType = customType;
	}

	/**
	 * A non-empty local Type wins. Otherwise the superclass value is used.
	 */
	@Override
	public String getType() {
		return TextUtils.isEmpty(Type) ? super.getType() : Type;
	}

	/**
	 * Both copies are set so that getType() returns the same value through either path.
	 */
	@Override
	public void setType(String type) {
		Type = type;
		super.setType(type);
	}

	/**
	 * @return the cateid
	 */
	public String getCateid() {
		return Cateid;
	}

	/**
	 * @param cateid
	 *            the cateid to set
	 */
	public void setCateid(String cateid) {
		Cateid = cateid;
	}

	/**
	 * @return the catename
	 */
	public String getCatename() {
		return Catename;
	}

	/**
	 * 处理Catename中的关键字高亮显示
	 */
	public String getHtmlCatename() {
		String origin = Catename;
		return addColorForQueryInText(query, origin);
	}

	/**
	 * @param catename
	 *            the catename to set
	 */
	public void setCatename(String catename) {
		Catename = catename;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return Description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		Description = description;
	}

	/**
	 * @return the logo
	 */
	public String getLogo() {
		return Logo;
	}

	/**
	 * @param logo
	 *            the logo to set
	 */
	public void setLogo(String logo) {
		Logo = logo;
	}

	/**
	 * An empty query, or one equal to the current query, is ignored. The check runs before
	 * super.setQuery, so repeating a query does not wrap the title in markup a second time.
	 */
	@Override
	public void setQuery(String query) {
		if(!TextUtils.isEmpty(query) && !query.equals(this.query)){
			super.setQuery(query);
			String title = super.getTitle();
			this.title = addColorForQueryInText(query, title);
		}
	}

	/**
	 * Returns origin unchanged when either string is empty. Otherwise every exact, case-sensitive
	 * occurrence of query is wrapped in a font tag. Example: query "ab" in "xaby" gives "x<font
	 * color=red>ab</font>y". The colour depends on AppConfig.isNightMode.
	 */
	public static String addColorForQueryInText(String query, String origin) {
		String result;
		if(TextUtils.isEmpty(origin) || TextUtils.isEmpty(query)){
			result = origin;
		}else {
			if (AppConfig.isNightMode)
				result = "<font color='#cb3d3d'>" + query + "</font>";
			else
				result = "<font color=red>" + query + "</font>";
			if(!origin.equals(query)){
				result = origin.replace(query,result);
			}
		}
		return result;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text
	 *            the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * @return the listType
	 */
	public int getListType() {
		return listType;
	}

	/**
	 * @param listType
	 *            the listType to set
	 */
	public void setListType(int listType) {
		this.listType = listType;
	}

	/**
	 * @return the hTitle
	 */
	public String gethTitle() {
		return hTitle;
	}

	/**
	 * @param hTitle
	 *            the hTitle to set
	 */
	public void sethTitle(String hTitle) {
		this.hTitle = hTitle;
	}

	public boolean isNeedColor() {
		return needColor;
	}

	public void setNeedColor(boolean needColor) {
		this.needColor = needColor;
	}

	public boolean isChannelItem() {
		return isChannelItem;
	}

	public void setIsChannelItem(boolean isChannelItem) {
		this.isChannelItem = isChannelItem;
	}

	public List<String> getRecLists() {
		return recLists;
	}

	public void setRecLists(List<String> recLists) {
		this.recLists = recLists;
	}

	/**
	 * Reads orderNum as a whole number. A null or non-numeric value falls back to 0.
	 */
	public String getCountSubscriptionStr() {
		StringBuilder builder = new StringBuilder();
		int subCount = 0;
		try{
			subCount = Integer.valueOf(orderNum.trim());
		}catch (Exception e){
			e.printStackTrace();
			subCount=0;
		}
		// Counts below 10000 are printed as they are. Larger counts become 万 with one truncated
		// decimal: 123456 gives "12.3万".
		if (subCount>=0 && subCount < 10000) {
			builder.append(subCount);
		} else {
			builder.append(subCount / 10000).append(".").append((subCount % 10000) / 1000).append("万");
		}
		builder.append("人订阅");
		return builder.toString();
	}

	public void setChannelType(String channelType){
		this.mChannelType = channelType;
	}

	public String getChannelType(){
		return this.mChannelType;
	}

	public void setCutLineState(boolean isShow){
		isChannelCutLineShow = isShow;
	}

	public boolean isCutlineShow(){
		return isChannelCutLineShow;
	}

}
