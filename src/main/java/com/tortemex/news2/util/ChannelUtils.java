/*
 * Static helpers that decide how each news channel is treated and build its fragment and request
 * URL, and that subscribe or unsubscribe province and theme channels in the shared
 * AppConfig.subscriptionBean. The fragment factories call the predicates at the top (updown
 * support, first-channel version change), and the order of their if-chains decides which fragment
 * a channel gets. Province subscription runs asynchronously: a province-list request goes to the
 * app HTTP manager and its callbacks then add, swap or remove order channels, reporting through
 * ChannelCallback. Theme subscription runs synchronously against the same bean and finishes by
 * opening the tab activity.
 */
package com.tortemex.news2.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.ProvinceSwitchActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.DynamicChannel;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.IfengProvince;
import com.tortemex.news2.bean.ProvinceList;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.SubscriptionBean;
import com.tortemex.news2.fragment.BeautyChannelFragment;
import com.tortemex.news2.fragment.FmFragment;
import com.tortemex.news2.fragment.FmFreeListFragment;
import com.tortemex.news2.fragment.FollowedFriendsFragment;
import com.tortemex.news2.fragment.FreshNewsFragment;
import com.tortemex.news2.fragment.HeadChannelFragment;
import com.tortemex.news2.fragment.LocalChannelFragment;
import com.tortemex.news2.fragment.NewGalleryFragment;
import com.tortemex.news2.fragment.NormalChannelFragment;
import com.tortemex.news2.fragment.RecommendChannelFragment;
import com.tortemex.news2.fragment.SaleFragment;
import com.tortemex.news2.fragment.ThemeChannelFragment;
import com.tortemex.news2.fragment.VideoChannelFragment;
import com.tortemex.news2.fragment.WriterFragment;
import com.tortemex.news2.hotsell.HotSellFragment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AppBadgeManager;
import unnamed.AppConfig;
import unnamed.AppLogger2;
import unnamed.ChannelAddHelper;
import unnamed.ChannelManager;
import unnamed.ChannelNames;
import unnamed.ImageRequest;
import unnamed.DeviceInfo;
import unnamed.AppPrefs;
import unnamed.LastDocCache;
import unnamed.LocationHelper;
import unnamed.RequestCallback;
import unnamed.UrlBuilder;
import unnamed.ApiUrls;

public class ChannelUtils {

	public static HashSet<String> channelIdSet = new HashSet<String>();
	
	/**
	 * Channel ids are compared through toString(), which yields the constant's name, so
	 * ChannelId.sy matches a Channel whose getId() is "sy".
	 */
	public enum ChannelId {
		/** 首页 **/
		sy,
		/** 图集 **/
		photo,
		/** 推荐频道 **/
		rcmd,
		/** 自媒体中心 临时存放 **/
		zmt,
		/** 视频 **/
		phtv,
		/** 体育 **/
		sports,
		/** 财经 **/
		finance,
		/** 汽车 **/
		auto,
		/** 旅行 **/
		travel,
		/** 房产 **/
		house,
		/** 视频直播 **/
		live,
		/** FM **/
		fm,
		/** 科技 **/
		tech,
		/** 时尚 **/
		fashion,
		/** 美味 **/
		wine,
		/** 娱乐 **/
		ent,
		/** 军事 **/
		mil,
		/** 家居 **/
		home,
		dress,
		youth,
		/** 卖场 **/
		sale,
		/** 奥运 **/
		olym, 
		/** h5频道 **/
		futureh5,
		/** 个人中心 用户订阅和关注的专题 **/
		topic,
		/** 手机 **/
		phil,
		/** 编辑推荐 **/
		editor,
		/** 女性频道 **/
		lty, 
		cmd,
		/** 宠物频道 **/
		pet, 
		/** 女人频道 **/
		lady,
		/** 旅游频道 **/
		korea,
		/** 佛学 **/
		fo,
		/** 搞笑囧频道 **/
		funny,
		/** 同城 **/
		twoses,
		/** 我在买 **/
		buysift;
	}
	
	/**
	 * True when the subscription bean has no channel by this name, or whenever flag is 2, even if
	 * the name is already there.
	 */
	public static boolean isChannelAddable(String channelName, int flag) {
		return !AppConfig.subscriptionBean.isHaveChannel(channelName) || flag == 2;

	}
	
	/**
	 * Matches on mId against the bean's updown support list; channelName is not used, and a null
	 * or empty list gives false.
	 */
	public static boolean isUpdownSupportedChannel(final String channelName, final String mId) {
		List<String> mUpdownSupportList = AppConfig.subscriptionBean.getmUpdownSupportList();
		if(mUpdownSupportList != null && !mUpdownSupportList.isEmpty() && mUpdownSupportList.contains(mId))
			return true;
		return false;
	}
	
	/**
	 * Unlike isUpdownSupportedChannel, this matches the channel name, not the id, against the
	 * focus-algorithm list.
	 */
	public static boolean isFocusAlgorChannel(final String channelName) {
		List<String> mUpdownSupportList = AppConfig.subscriptionBean.getFocusAlgorList();
		if(mUpdownSupportList != null && !mUpdownSupportList.isEmpty() && mUpdownSupportList.contains(channelName))
			return true;
		return false;
	}

	/**
	 * A fixed channel keeps its place at the head of the list: its stored row carries isFixed 1.
	 */
	public static boolean isFixedChannel(final String channelName, final String mId) {
		// An empty or null id skips the database lookup and gives false.
		Channel channel = TextUtils.isEmpty(mId) ? null : new ChannelManager().getChannelById(mId);
		return channel != null && channel.getIsFixed() == 1;
	}

	/**
	 * A favorite channel is one the user has subscribed, matched by name.
	 */
	public static boolean isFavoriteChannel(final String channelName, final String mId) {
		// An empty name returns false without creating a ChannelManager.
		return !TextUtils.isEmpty(channelName) && new ChannelManager().isSubscribedByName(channelName);
	}

	/**
	 * A hot channel is one whose id the client configuration lists in AppConfig.hotChannels.
	 */
	public static boolean isHotChannel(final String channelName, final String mId) {
		// Needs both a non-null hot list and a non-empty id.
		return AppConfig.hotChannels != null && !TextUtils.isEmpty(mId) && AppConfig.hotChannels.contains(mId);
	}

	/**
	 * A banner channel is the head channel (sy), whose list opens with the focus banner.
	 */
	public static boolean isBannerChannel(final String channelName, final String mId) {
		return ChannelId.sy.toString().equals(mId);
	}
	
	/**
	 * A null channel, or one whose id is any of the eight listed ids, gives false; every other
	 * channel is subscribable.
	 */
	public static boolean isSubscribableChannel(final Channel mChannel) {
		boolean result = false;

		if (mChannel != null &&
				!ChannelId.phil.toString().equals(mChannel.getId()) &&
				!ChannelId.editor.toString().equals(mChannel.getId()) &&
				!ChannelId.futureh5.toString().equals(mChannel.getId()) && 
				!ChannelId.pet.toString().equals(mChannel.getId()) &&
				!ChannelId.funny.toString().equals(mChannel.getId()) &&
				!ChannelId.lady.toString().equals(mChannel.getId()) &&
				!ChannelId.lty.toString().equals(mChannel.getId()) && 
				!ChannelId.live.toString().equals(mChannel.getId())) {
			result = true;

		}
		return result;
	}
	
	/**
	 * True only for the channel at index 0 of AppConfig.channelList, and only when the list, id
	 * and name are all non-empty.
	 */
	public static boolean isFirstChannelVersionChanged(String channelName, String mId) {
		boolean result = false;
		List<Channel> mChannels = AppConfig.channelList;

		if (mChannels != null && !mChannels.isEmpty() && !TextUtils.isEmpty(mId) && !TextUtils.isEmpty(channelName)) {
			Channel firstChannel = mChannels.get(0);
			ArrayList<String> mUpdownSupportList = AppConfig.subscriptionBean.getmUpdownSupportList();
			// For the first channel an empty updown list answers true at once; otherwise the
			// answer comes from the stored client-version check, which also writes the new
			// version.
			if (mId.equals(firstChannel.getId())) {
				if (mUpdownSupportList.isEmpty()) {
					result = true;
				} else {
					result = checkChannelVersionChanged();
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 拼接频道请求地址：首页附带 lastDoc，并附加 local_info
	 */
	public static String buildChannelUrl(Channel info) {
		// Parameters are always appended with '&', so the api string is taken to already carry a
		// query part.
		StringBuilder url = new StringBuilder(info.getApi());
		url.append("&action=default");
		// Only the head channel sends lastDoc; for an api "A" with cached lastDoc "d" and
		// local_info "L" the result is UrlBuilder.build("A&action=default&lastDoc=d&L").
		if (ChannelId.sy.toString().equals(info.getId())) {
			String lastDoc = LastDocCache.getInstance().getLastDoc(info.getId());
			if (!TextUtils.isEmpty(lastDoc)) {
				url.append("&lastDoc=").append(lastDoc);
			}
		}
		// An empty or missing local_info preference adds nothing, leaving just the action
		// parameter.
		String localInfo = AppPrefs.getString(IfengNewsApp.getInstance(), "local_info", "");
		if (!TextUtils.isEmpty(localInfo)) {
			url.append("&").append(localInfo);
		}

		return UrlBuilder.build(url.toString());
	}

	/**
	 * Picks the fragment class from the channel's type, flag and id; the first branch that matches
	 * wins, so the order of checks is part of the contract.
	 */
	public static Fragment createChannelFragment(Context context, Channel info) {
		Bundle arg = new Bundle();
		arg.putParcelable("extra.com.ifeng.news.channel", info);
		// the channel fragments this picks read it under the news2 name (RecommendChannelFragment and FmFragment under the other)
		arg.putParcelable("extra.com.ifeng.news2.channel", info);

		// Type checks run before the id checks, so a channel with type "web" gets SaleFragment
		// even when its id is "photo" or "phtv".
		if ("shortNews".equals(info.getType()) || "shortNewsFull".equals(info.getType()))
			return Fragment.instantiate(context, BeautyChannelFragment.class.getName(), arg);
		else if ("editor".equals(info.getType())) {
			// 名博
			return Fragment.instantiate(context, WriterFragment.class.getName(), arg);
		} else if ("web".equals(info.getType())) {
			return Fragment.instantiate(context, SaleFragment.class.getName(), arg);
		} else if ("fm".equals(info.getType())) {
			return Fragment.instantiate(context, FmFragment.class.getName(), arg);
		} else if (info.getFlag() == 2) {
			// 动态频道
			return Fragment.instantiate(context, HeadChannelFragment.class.getName(), arg);
		} else if("sale".equals(info.getType())){
			return Fragment.instantiate(context, HotSellFragment.class.getName(), arg);
		} else if ("newthing".equals(info.getType())) {
			return Fragment.instantiate(context, FreshNewsFragment.class.getName(), arg);
		} else if ("follow".equals(info.getType())) {
			return Fragment.instantiate(context, FollowedFriendsFragment.class.getName(), arg);
		} else if ("theme".equals(info.getType())) {
			return Fragment.instantiate(context, ThemeChannelFragment.class.getName(), arg);
		} else if (ChannelId.photo.toString().equals(info.getId())) {
			return Fragment.instantiate(context, NewGalleryFragment.class.getName(), arg);

		} else if ("sp".equals(info.getId())) {
			return Fragment.instantiate(context, HeadChannelFragment.class.getName(), arg);
		} else if (ChannelId.phtv.toString().equals(info.getId())) {
			return Fragment.instantiate(context, VideoChannelFragment.class.getName(), arg);
		} else if (ChannelId.rcmd.toString().equals(info.getId())) {
			return Fragment.instantiate(context, RecommendChannelFragment.class.getName(), arg);
		} else if ("local".equals(info.getType())) {
			return Fragment.instantiate(context, LocalChannelFragment.class.getName(), arg);
		} else if (isUpdownSupportedChannel(info.getName(), info.getId())) {
			return Fragment.instantiate(context, HeadChannelFragment.class.getName(), arg);
		} else if (isFirstChannelVersionChanged(info.getName(), info.getId())) {
			return Fragment.instantiate(context, HeadChannelFragment.class.getName(), arg);
		}
		// Any channel that matched no branch, including one with a null type and id, gets
		// NormalChannelFragment.
		return Fragment.instantiate(context, NormalChannelFragment.class.getName(), arg);
	}
	
	public static Fragment createChannelListFragment(Context context, Channel info) {
		Fragment mFragment = createChannelFragment(context, info);
		// Fragment.instantiate stores the Bundle built in createChannelFragment as the fragment's
		// arguments, so this flag lands in that same Bundle beside the channel.
		mFragment.getArguments().putBoolean("com.tortemex.news.channel.flag_channel_list", true);
		return mFragment;
	}
	
	/**
	 * Same decision chain as createChannelFragment, with two differences: it starts with
	 * isChannelAddable, and it matches the photo, video and recommend channels by their localized
	 * names instead of by id.
	 */
	public static Fragment createChannelFragmentByName(Context context, Channel info) {
		String channelName = info.getName();
		Bundle arg = new Bundle();
		arg.putParcelable("extra.com.ifeng.news.channel", info);
		// the channel fragments this picks read it under the news2 name (RecommendChannelFragment and FmFragment under the other)
		arg.putParcelable("extra.com.ifeng.news2.channel", info);
		// Any channel not yet in the subscription bean, or with flag 2, goes straight to
		// HeadChannelFragment, so only subscribed channels with another flag reach the type checks
		// below.
		if (ChannelUtils.isChannelAddable(info.getName(), info.getFlag())) {
			return Fragment.instantiate(context, HeadChannelFragment.class.getName(), arg);
		} else if ("shortNews".equals(info.getType()) || "shortNewsFull".equals(info.getType()))
			return Fragment.instantiate(context, BeautyChannelFragment.class.getName(), arg);
		else if ("editor".equals(info.getType())) {
			// 名博
			return Fragment.instantiate(context, WriterFragment.class.getName(), arg);
		} else if ("web".equals(info.getType())) {
			return Fragment.instantiate(context, SaleFragment.class.getName(), arg);
		} else if ("fm".equals(info.getType())) {
			return Fragment.instantiate(context, FmFragment.class.getName(), arg);
		} else if (info.getFlag() == 2) {
			// 动态频道
			return Fragment.instantiate(context, HeadChannelFragment.class.getName(), arg);
		} else if ("sale".equals(info.getType())){
			return Fragment.instantiate(context, HotSellFragment.class.getName(), arg);
		} else if ("newthing".equals(info.getType())) {
			return Fragment.instantiate(context, FreshNewsFragment.class.getName(), arg);
		} else if ("follow".equals(info.getType())) {
			return Fragment.instantiate(context, FollowedFriendsFragment.class.getName(), arg);
		} else if (context.getString(R.string.photo_program).equals(channelName)) {
			return Fragment.instantiate(context, NewGalleryFragment.class.getName(), arg);

		} else if ("sp".equals(info.getId())) {
			return Fragment.instantiate(context, HeadChannelFragment.class.getName(), arg);
		} else if (context.getString(R.string.ifeng_program).equals(channelName)) {
			return Fragment.instantiate(context, VideoChannelFragment.class.getName(), arg);
		} else if (context.getString(R.string.recommend_channel).equals(channelName)) {
			return Fragment.instantiate(context, RecommendChannelFragment.class.getName(), arg);
		} else if ("local".equals(info.getType())) {
			return Fragment.instantiate(context, LocalChannelFragment.class.getName(), arg);
		} else if (isUpdownSupportedChannel(info.getName(), info.getId())) {
			return Fragment.instantiate(context, HeadChannelFragment.class.getName(), arg);
		} else if (isFirstChannelVersionChanged(info.getName(), info.getId())) {
			return Fragment.instantiate(context, HeadChannelFragment.class.getName(), arg);
		}
		return Fragment.instantiate(context, NormalChannelFragment.class.getName(), arg);
	}

	/**
	 * Once set to true it stays true for the rest of the process, because the check below is
	 * skipped when it is already set.
	 */
	private static boolean channelVersionChanged = false;

	/** 检查客户端版本是否变化，以客户端版本号作为判断标记并保存记录 */
	private static boolean checkChannelVersionChanged() {
		// When the flag is already true, nothing is read or written; when the app instance is
		// null, the last value is returned unchanged.
		if (channelVersionChanged) {
		} else if (IfengNewsApp.getInstance() != null) {
			String version = AppPrefs.getString(IfengNewsApp.getInstance(), "channel_client_version", "");
			String newVersion = DeviceInfo.getVersionName(IfengNewsApp.getInstance());
			// Compares the version name stored in preferences with the running app's version name.
			if (newVersion.equals(version)) {
				channelVersionChanged = false;
			} else {
				// Stores the new version first, so later process starts see no change until the
				// next upgrade, while this process keeps answering true.
				AppPrefs.putString(IfengNewsApp.getInstance(), "channel_client_version", newVersion);
				channelVersionChanged = true;
			}
		}
		return channelVersionChanged;
	}

	/**
	 * Results of subscription operations; the operations below call at most one of onAdded,
	 * onLimitReached, onRemoved and onFailed for each outcome, and onIdle only when the province
	 * request finishes.
	 */
	public interface ChannelCallback {
		/** 空闲 **/
		void onIdle();

		/** 添加成功 **/
		void onAdded();

		/** 达到上限 **/
		void onLimitReached();

		/** 删除成功 **/
		void onRemoved();
	
		/** 从服务端获取省份列表失败 **/
		void onFailed();
	}

	/**
	 * Fetches the full province list for the saved location, then toggles or swaps the
	 * subscription for provinceName based on the current dynamic channel.
	 */
	public static void loadProvinceAndSubscribe(final Context context, final String provinceName, final ChannelCallback callback) {
		IfengLocation location = LocationHelper.getInstance().getSavedLocation();
		String province = "", city = "";
		if (location != null) {
			province = location.getProvince();
			city = location.getCity();
		}
		// Without a saved location, province and city go into the URL as empty strings.
		String url = buildProvinceUrl(context, province, city, ProvinceSwitchActivity.DataType.all);
		ImageRequest provinceRequest = new ImageRequest<>(
				url,
				new RequestCallback<ProvinceList<IfengProvince>>() {

					@Override
					public void onLoadFinish(ImageRequest<?, ?, ProvinceList<IfengProvince>> request) {
						if (callback != null) {
							// onLoadFinish reports onIdle separately from the success and failure
							// callbacks.
							callback.onIdle();
						}
					}

					@Override
					public void onLoadSuccess(ImageRequest<?, ?, ProvinceList<IfengProvince>> request) {
						// A null result is reported as onFailed in the final else branch.
						final ProvinceList<IfengProvince> provinceList = request.getResult();
						if (provinceList != null) {
							ArrayList<IfengProvince> cityList = null;
							Map<String, List<IfengProvince>> citiesList = provinceList
									.getCitiesList();
							if (citiesList != null && !citiesList.isEmpty()) {
								cityList = new ArrayList<IfengProvince>();
								for (List<IfengProvince> cities : citiesList
										.values()) {
									// Invalid entries are removed from each city list in place
									// before the valid ones are merged into one flat cityList.
									removeInvalidProvinces(cities);
									if (cities != null && !cities.isEmpty()) {
										cityList.addAll(cities);
									}
								}
							}
							// No valid city in any list counts as a failure, so the province
							// lookup below never runs on empty data.
							if (cityList == null || cityList.isEmpty()) {
								if (callback != null) {
									callback.onFailed();
								}
								return;
							}

							// Only the first valid city whose name equals provinceName is handled;
							// the method returns right after it, so the fallback below runs only
							// when no city matched.
							for (IfengProvince city : cityList) {
								if (city.isValue()
										&& city.getName().equals(provinceName)) {

									DynamicChannel dynamicChannel = AppConfig.subscriptionBean
											.getDynamicChannel();

									if (dynamicChannel != null
											&& dynamicChannel.getChannel() != null
											&& !TextUtils
													.isEmpty(dynamicChannel
															.getChannel()
															.getName())) {
										//有订阅频道，如果省名等于订阅频道名，取消订阅,否则添加或替换新的订阅省频道
										if (dynamicChannel.getChannel()
												.getName()
												.equals(city.getName())) {
											// The dynamic channel already shows this province, so
											// the call toggles its order subscription: remove if
											// ordered, add otherwise.
											if (AppConfig.subscriptionBean
													.isOrderChannel(provinceName)) {
												ChannelUtils.removeOrderChannel(
														callback, AppConfig.subscriptionBean, provinceName);
											} else {
												ChannelUtils.addOrderChannel(
														callback, AppConfig.subscriptionBean, provinceName);
											}
										} else {
											
											// A different province is being picked; the old
											// dynamic channel, unless already ordered, is first
											// kept as an ordinary order channel if the bean has
											// room.
											if (!AppConfig.subscriptionBean.isOrderChannel(dynamicChannel.getChannel().getName())){
												/** 之前的动态频道替换成可以动态导流和保存的频道*/
												if (AppConfig.subscriptionBean == null) {
													return;
												}
												if (!AppConfig.subscriptionBean
														.isChannelUpperLimit()) {
													// The old channel is rebuilt from its name through
													// ChannelManager.createSearchChannel before
													// insertion.
													AppConfig.subscriptionBean
															.insertOrderChannelFromSearch(new ChannelManager()
																	.createSearchChannel(dynamicChannel
																			.getChannel()
																			.getName()));
												} else {
													if (callback != null)
													{
													callback.onLimitReached();
													}

												}
											}
											
											//替换成下一个动态流量频道
											ChannelAddHelper.switchDynamicChannel(
													IfengNewsApp.getInstance(),
													city.getType(),
													city.getName(),
													city.getId());
											// Marks channels as changed after the dynamic slot has
											// been switched to the chosen city.
											IfengNewsApp.getInstance().setChannelUpdated(true);
											if (callback != null) {
												callback.onAdded();
											}
										}
									} else {
										// 没有订阅频道，订阅当前频道
										ChannelAddHelper
												.addDynamicChannel(context,
														new ChannelAddHelper.ChannelAddCallback() {

															@Override
															public DynamicChannel createDynamicChannel() {
																// Builds the dynamic channel for the chosen city;
																// the channel id is the city id and the position
																// comes from AppConfig.dynamicChannelPosition.
																final String channelName = city
																		.getName();
																DynamicChannel dynamicChannel = new DynamicChannel();
																Channel channel = new Channel();
																channel.setName(channelName);
																channel.setName(channelName);
																String localInfo = AppPrefs
																		.getString(IfengNewsApp.getInstance(),
																				"local_info",
																				(String) null);
																// For local_info "L", type "T" and name "N" the api
																// becomes dynamicChannelUrl +
																// "?L&choicetype=T&choicename=N"; without local_info
																// the "L&" part is left out.
																StringBuffer url = new StringBuffer(
																		AppConfig.dynamicChannelUrl)
																		.append("?");
																if (!TextUtils
																		.isEmpty(localInfo)) {
																	url.append(
																			localInfo)
																			.append("&");
																}
																url.append(
																		"choicetype="
																				+ URLEncoder.encode(city
																						.getType()))
																		.append("&choicename="
																				+ URLEncoder.encode(city
																						.getName()));
																channel.setApi(url
																		.toString());
																channel.setId(city
																		.getId());
																channel.setId(city
																		.getId());
																channel.setChoicetype(city
																		.getType());
																channel.setAdSite("");
																dynamicChannel.setChannel(channel);
																dynamicChannel
																		.setPosition(AppConfig.dynamicChannelPosition);

																return dynamicChannel;
															}

															@Override
															public boolean onDynamicChannelAdded(
																	DynamicChannel channel) {
																// Every step here, including onAdded, runs only when
																// the app holds a channel update receiver.
																if (IfengNewsApp
																		.getInstance()
																		.getChannelUpdateReceiver() != null) {

																	IntentFilter intentFilter = new IntentFilter();
																	intentFilter
																			.addAction("action.com.ifeng.news.updatechannelui");
																	// The receiver is registered on the application
																	// context for the update action before the
																	// broadcast, so it receives the broadcast sent next.
																	context.getApplicationContext()
																			.registerReceiver(IfengNewsApp
																					.getInstance()
																					.getChannelUpdateReceiver(),
																					intentFilter);

																	Intent intent = new Intent();
																	intent.setAction("action.com.ifeng.news.updatechannelui");
																	context.getApplicationContext()
																			.sendBroadcast(intent);

																	IfengNewsApp
																			.getInstance()
																			.setChannelUpdated(true);
																	if (callback != null) {
																		callback.onAdded();
																	}
																}

																// Reports whether the app's channel-updated flag is
																// set.
																return IfengNewsApp
																		.getInstance()
																		.isChannelUpdated();
															}

														});
									}
									return;
								}
							}

							// No city in the list matched, so provinceName is toggled as a plain
							// order channel: removed if ordered, added otherwise.
							if (AppConfig.subscriptionBean.isOrderChannel(provinceName)) {
								ChannelUtils.removeOrderChannel(
										callback, AppConfig.subscriptionBean, provinceName);
							} else {
								ChannelUtils.addOrderChannel(
										callback, AppConfig.subscriptionBean, provinceName);
							}

						} else {
							if (callback != null) {
								callback.onFailed();
							}
						}
					}

					@Override
					public void onLoadFail(ImageRequest<?, ?, ProvinceList<IfengProvince>> request) {
						if (callback != null) {
							callback.onFailed();
						}
					}
				}, ProvinceList.class, ApiUrls.provinceListParser(), 258, true);
		// The request runs asynchronously; this method returns before any callback fires.
		IfengNewsApp.getHttpManager().addRequest(provinceRequest);

	}

	/**
	 * Subscribes a theme without the hot flag.
	 */
	public static void addThemeChannel(final Context context, final String name, final String id) {
		addThemeChannel(context, name, id, false);
	}

	public static void addThemeChannel(final Context context, final String name, final String id, boolean isHot) {
		// The tag is the upper-cased name wrapped in '#': "abc" becomes "#ABC#", and an empty or
		// null name gives "".
		final String finalTag = TextUtils.isEmpty(name) ? "" : "#" + name.toUpperCase() + '#';
		// On success the callback records a subscription statistic and opens the tab activity at
		// the new tag; on limit or failure it shows a toast.
		subscribeTheme(finalTag, id, isHot, new ChannelCallback() {
			@Override
			public void onIdle() {

			}

			@Override
			public void onAdded() {
				// The search-channel test is taken only after the subscription, so it reflects the
				// state after insertion.
				boolean isNew = ChannelNames.isSearchChannel(finalTag);
				//tag订阅统计
				StatisticUtil.recordChannelAction(StatisticUtil.StatisticRecordAction.chsub,
						finalTag,
						isNew,
						"other", "theme");
				// index_channel_key carries the tag so the main activity can open at that channel.
				Intent intent = new Intent();
				intent.setClass(context, IfengTabMainActivity.class);
				intent.putExtra("index_channel_key", finalTag);
				context.startActivity(intent);
			}

			@Override
			public void onLimitReached() {
				Toast.makeText(context, context.getResources().getString(R.string.subscribe_add_fail), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onRemoved() {

			}

			@Override
			public void onFailed() {
				Toast.makeText(context, R.string.subscribe_os_fail, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private static void subscribeTheme(final String channelName, final String id,
	                                   final boolean isHot, final ChannelCallback callback) {

		// A theme that is already ordered is not inserted again, but onAdded still runs, so the
		// user is taken to it all the same.
		if (!AppConfig.subscriptionBean.isOrderChannel(channelName)) {
			addThemeChannelToBean(callback, AppConfig.subscriptionBean, channelName, id, isHot);
		}else{
			// Unlike addThemeChannelToBean, this path calls the callback without a null check.
			callback.onAdded();
		}
	}

	private static void addThemeChannelToBean(ChannelCallback callback, SubscriptionBean bean,
	                                          String channelName,
	                                          String id,
	                                          boolean isHot) {
		// A missing bean is reported as onLimitReached, the same as a full list.
		if (bean == null) {
			if (callback != null) {
				callback.onLimitReached();
			}
			return;
		}
		// Insert, notify, then register the follow with AppBadgeManager, all only when the bean is
		// below its channel limit.
		if (!bean.isChannelUpperLimit()) {
			bean.insertThemeChannel(generateTopicChannel(channelName, id, isHot));
			if (callback != null) {
				callback.onAdded();
			}
			AppBadgeManager.follow(id, true, "theme", null);
		} else {
			if (callback != null) {
				callback.onLimitReached();
			}
		}
	}

	/**
	 * Builds a "theme" channel whose api is AppConfig.themeChannelUrl formatted with the UTF-8
	 * encoded id.
	 */
	private static Channel generateTopicChannel(String channelName, String id, boolean isHot) {
		Channel channel = new Channel();
		channel.setName(channelName);
		try {
			// If formatting or encoding throws, the exception is logged and the channel is
			// returned with only its name set.
			channel.setApi(String.format(AppConfig.themeChannelUrl, StringUtil.encodeGetParamsByUTF_8(id)));
			channel.setId(id);
			channel.setType("theme");
			// Hot themes get flag 6; other themes keep the Channel default.
			if (isHot) channel.setFlag(6);
		} catch(Exception e) {
			AppLogger2.error("ChannelUtils", "generateTopicChannel" + e.getMessage());
		}
		return channel;
	}
 
	/**
	 * A null bean returns without calling the callback at all.
	 */
	private static void addOrderChannel(ChannelCallback callback, SubscriptionBean bean,
	                                    String channelName) {
		// At the channel limit nothing is inserted and only onLimitReached runs.
		if (bean != null) {
			if (!bean.isChannelUpperLimit()) {
				bean.insertOrderChannelFromSearch(new ChannelManager()
						.createSearchChannel(channelName));
				IfengNewsApp.getInstance().setChannelUpdated(true);
				if (callback != null) {
					callback.onAdded();
				}
			} else {
				if (callback != null) {
					callback.onLimitReached();
				}
			}

		}
	}
	
	/**
	 * With a non-null bean onRemoved always runs, even if the channel was not found.
	 */
	private static void removeOrderChannel(ChannelCallback callback, SubscriptionBean bean, final String channelName) {
		if (bean != null) {
			HashMap<String, Channel> channels = bean.getChannels();
			Channel channel = channels.get(channelName);
			// Only a flag-2 entry is dropped from the bean's name-keyed channel map.
			if (channel != null && channel.getFlag() == 2) {
				channels.remove(channelName);
			}
			// The order entry is removed by name whatever the channel's flag.
			bean.removeOrderByChannelName(channelName);
			if (callback != null) {
				callback.onRemoved();
			}
		}
	}
	
	/**
	 * Both fragments are created with the application instance, not the passed context.
	 */
	public static Fragment createFmFragment(Context context, Channel info) {
		Bundle arg = new Bundle();
		// The fm and buysift ids go to FmFragment with the channel parcelled; is_pay_type_key is
		// true only for buysift.
		if (ChannelUtils.ChannelId.fm.toString().equals(info.getId())
				|| ChannelUtils.ChannelId.buysift.toString().equals(info.getId())) {
			arg.putParcelable("extra.com.ifeng.news.channel", info);
			arg.putBoolean("is_pay_type_key", ChannelUtils.ChannelId.buysift.toString().equals(info.getId()));
			return Fragment.instantiate(IfengNewsApp.getInstance(), FmFragment.class
					.getName(), arg);
		} else {
			// Any other id is passed as the node id, with the name as the card title, to
			// FmFreeListFragment.
			arg.putString("fm.node_id", info.getId());
			arg.putString("fm.card_title", info.getName());
			return Fragment.instantiate(IfengNewsApp.getInstance(),
					FmFreeListFragment.class.getName(), arg);
		}
	}
	/**
	 * Mutates the given list; a null or empty list is left alone.
	 */
	private static void removeInvalidProvinces(List<IfengProvince> provinces) {
		if (provinces != null && !provinces.isEmpty()) {
			// Removal goes through the iterator so the list can shrink while it is being walked.
			Iterator<IfengProvince> itr = provinces.iterator();
			while (itr.hasNext()) {
				if (!itr.next().isValue()) {
					itr.remove();
				}
			}
		}
	}

	/**
	 * Encodes province and city as UTF-8 and formats them with the data type into
	 * AppConfig.draftText before UrlBuilder adds its parameters.
	 */
	private static String buildProvinceUrl(final Context context, final String localProvince, final String localCity,
			                               final ProvinceSwitchActivity.DataType dataType) {
		String province = "";
		String city = "";

		// A null argument makes encode throw; the exception is swallowed and the empty default is
		// used, as for the city below.
		try {
			province = URLEncoder.encode(localProvince, "UTF-8");
		} catch (Exception e) {

		}
		try {
			city = URLEncoder.encode(localCity, "UTF-8");
		} catch (Exception e) {

		}


		// A null dataType falls back to all. The address is config.txt's switch_cities, which ConfigLoader keeps in draftText.
		String url = String.format(AppConfig.draftText, province, city,
				dataType == null ? ProvinceSwitchActivity.DataType.all.toString()
						: dataType.toString());

		// The formatted URL goes through UrlBuilder.build with the context before it is returned.
		url = UrlBuilder.build(context, url);

		return url;

	}

	/**
	 * Returns a new list of twelve FM tabs in display order, each holding only an id and a name.
	 */
	public static List<Channel> getFmChannelList() {
		List<Channel> fmChannels = new ArrayList<Channel>();

		Channel channel;

		// The first two ids, fm and buysift, are the ones createFmFragment sends to FmFragment;
		// the numeric ids that follow go to FmFreeListFragment as node ids.
		channel = new Channel();
		channel.setId(ChannelUtils.ChannelId.fm.toString());
		channel.setName("首页");
		fmChannels.add(channel);
		
		channel = new Channel();
		channel.setId(ChannelUtils.ChannelId.buysift.toString());
		channel.setName("付费精选");
		fmChannels.add(channel);
		
		channel = new Channel();
		channel.setId("330");
		channel.setName("本台独家");
		fmChannels.add(channel);
		
		channel = new Channel();
		channel.setId("174");
		channel.setName("新闻资讯");
		fmChannels.add(channel);
		
		channel = new Channel();
		channel.setId("329");
		channel.setName("播客精选");
		fmChannels.add(channel);
		
		channel = new Channel();
		channel.setId("242");
		channel.setName("脱口秀");
		fmChannels.add(channel);
		
		channel = new Channel();
		channel.setId("172");
		channel.setName("公开课");
		fmChannels.add(channel);
		
		channel = new Channel();
		channel.setId("179");
		channel.setName("相声小品");
		fmChannels.add(channel);
		
		channel = new Channel();
		channel.setId("268");
		channel.setName("搞笑");
		fmChannels.add(channel);
		
		channel = new Channel();
		channel.setId("183");
		channel.setName("财经");
		fmChannels.add(channel);

		channel = new Channel();
		channel.setId("171");
		channel.setName("有声小说");
		fmChannels.add(channel);

		channel = new Channel();
		channel.setId("178");
		channel.setName("情感");
		fmChannels.add(channel);

		return fmChannels;
	}
}
