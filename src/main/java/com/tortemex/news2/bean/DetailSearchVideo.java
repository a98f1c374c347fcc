/*
 * Pairs one page of ChannelItemBean results with the total page count and exposes both through
 * PageEntity.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.List;

public class DetailSearchVideo implements PageEntity, Serializable {
	private String totalPage;// 总共页数
	private List<ChannelItemBean> data;// 具体视频频道Item数据

	@Override
	public int getPageSum() {
		// Null or "" counts as 0 and " 3 " trims to 3; non-numeric text prints a stack trace and
		// returns 0.
		int PageNum = 0;
		try {
			PageNum = Integer.parseInt(TextUtils.isEmpty(totalPage) ? "0"
					: totalPage.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return PageNum;
	}

	@Override
	public List<?> getData() {
		return data;
	}
}
