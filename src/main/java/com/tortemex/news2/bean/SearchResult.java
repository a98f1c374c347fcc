/*
 * Serializable, paged search response with five optional sections: channel data, main items, video
 * items, the list returned by getWeMediaDatas, and recommended tags. isValued reports whether any
 * section has content. filterSearchResult prunes untitled plain items from the main and video
 * lists and drops tags that cannot be used. The clear methods null out single sections, after
 * which isValued no longer counts them.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class SearchResult implements PageEntity, Serializable {

	private static final long serialVersionUID = -6197833579674573471L;

	private ChannelData channeldata;
	List<SearchResultItemBean> vdata;
	List<SearchResultItemBean> cdata;
	List<SearchResultItemBean> data;
	RecSearchResult tdata;

	private static final int MAX_TAG_TEXT_SIZE = 4;

	public ChannelData getChannelData() {
		return channeldata;
	}
	public List<SearchResultItemBean> getVideoDatas() {
		return vdata;
	}
	public List<SearchResultItemBean> getWeMediaDatas() {
		return cdata;
	}
	public RecSearchResult getRecSearchData() {
		return tdata;
	}

	@Override
	public int getPageSum() {
		// Returns Integer.MAX_VALUE in place of a real page count.
		return Integer.MAX_VALUE;
	}

	@Override
	public List<SearchResultItemBean> getData() {
		return this.data;
	}

	public void setData(List<SearchResultItemBean> data) {
		this.data = data;
	}

	/**
	 * Example: a channel with an empty name, empty lists and an empty tag list gives false; a
	 * single video item alone gives true.
	 */
	public boolean isValued() {
		boolean channelData = this.channeldata != null && !TextUtils.isEmpty(this.channeldata.getChannelName());
		boolean weMediaData = cdata != null && !cdata.isEmpty();
		boolean data = this.data != null && !this.data.isEmpty();
		boolean videoData = vdata != null && !vdata.isEmpty();
		boolean recSearchData = this.tdata != null && this.tdata.getTag() != null && !this.tdata.getTag().isEmpty();
		return channelData || weMediaData || data || videoData || recSearchData;
	}

	/**
	 * cdata and the channel data are not filtered. The lists must support Iterator.remove,
	 * otherwise an UnsupportedOperationException is thrown.
	 */
	public void filterSearchResult(){
		filerInvalidItems(this.data);
		filerInvalidItems(this.vdata);
		filterRecommednData();
	}

	private void filterRecommednData(){
		if(tdata != null && tdata.getTag() != null){
			Iterator<String> it = tdata.getTag().iterator();
			while (it.hasNext()) {
				String tagText = it.next();
				// Example: "abcd" (4 chars) stays and "abcde" is removed; null and empty tags are
				// removed too.
				if(TextUtils.isEmpty(tagText) || tagText.length() > MAX_TAG_TEXT_SIZE){
					it.remove();
				}
			}
		}
	}

	private void filerInvalidItems(List<SearchResultItemBean> list) {
		if (list != null && list.size() > 0) {
			for (Iterator<SearchResultItemBean> it = list.iterator(); it
					.hasNext();) {
				SearchResultItemBean device = it.next();
				// Only items with custom type 0 need a title; items of any other custom type stay
				// even when the title is empty.
				if (device.getCustomType() == 0 && TextUtils.isEmpty(device.getTitle())) {
					it.remove();
				}
			}
		}

	}

	public void clearChannelDatas() {
		channeldata = null;
	}
	public void clearWeMediaDatas() {
		cdata = null;
	}
	public void clearVideoDatas() {
		vdata = null;
	}
	public void clearRecSearchDatas() {
		tdata = null;
	}

}
