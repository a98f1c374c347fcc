/*
 * Loads ad beans for one or more comma-separated position ids and returns them as a list from
 * call. loadPrimary tries three sources in turn: the list cached under the batch url, then the
 * beans cached under each position id, then a network fetch that is parsed with Gson and written
 * back to both caches. With needMoreAd set, loadAds tops the result up through loadFallback
 * against a single-id url. On the home channel's ad site it completes the first bean's index 2 or
 * 3 slot; elsewhere it re-requests the ids that came back without filtered materials. fallbackUrl
 * must be set before each loadFallback call, and cachedBeans is the list that loadPrimary hands
 * back.
 */
package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.manager.ChannelId;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

@NBSInstrumented
class MultiAdRequest extends AdTask {

    /**
     * Built once in the constructor; it is both the batch request address and the listCache key
     * for the primary list.
     */
    private String url = null;
    /**
     * Set by buildFallbackUrl just before each loadFallback call, which uses it as both the
     * request address and the cache key.
     */
    private String fallbackUrl = null;
    private String position;
    FileCache<ArrayList<PlutusBean>>listCache = null;
    FileCache<PlutusBean> beanCache = null;
    FileCache<byte[]> byteCache = null;
    /**
     * Stays null when position is empty or the home channel is not found, and then the
     * per-position cache and the missing-id search are both skipped.
     */
    private List<String> positionList;
    private ArrayList<PlutusBean> networkBeans = null;
    /**
     * loadPrimary fills and returns this same list, so loadAds may later append fallback beans to
     * it.
     */
    private ArrayList<PlutusBean> cachedBeans = new ArrayList<PlutusBean>();
    private boolean needMoreAd = false;
    /**
     * Set only when the whole position string equals the home channel's ad site.
     */
    private boolean singleSite = false;
    private String suffix = "";
    private String missingIds;


    @Override
    public Object call() throws Exception {
        return loadAds();
    }

    public MultiAdRequest(Map params){
        super(params);
        position = (String) params.get("position");
        suffix = (String)params.get("suffix");
        if("true".equals(params.get("needMoreAd"))){
            needMoreAd = true;
        }
        // For example, position "a,b" and suffix "x=1" give the base plus
        // "adids=a,b&x=1&network=..." and the rest of buildParams.
        url = AdUrls.getAdIdsBaseUrl()+"adids="+position+"&"+params.get("suffix")+buildParams();

        // The gif flag is added only on devices that are not low on RAM and are on a 4G or faster
        // network.
        if (!DeviceUtils2.isLowRamDevice(IfengNewsApp.getInstance()) && NetworkUtils.is4GOrAbove()) {
            url += "&gifsupport=1";
        }
        listCache = new FileCache<ArrayList<PlutusBean>>();
        beanCache = new FileCache<PlutusBean>();
        byteCache = new FileCache<byte[]>();
        Channel channel = new ChannelManager().getChannelById(ChannelId.sy.toString());
        if (!TextUtils.isEmpty(position) && channel != null) {
            if (position.equals(channel.getAdSite())) {
                singleSite = true;
            }
            // Ids are split on commas and are not trimmed, so "a, b" yields " b" as the second id.
            positionList = Arrays.asList(position.split(","));
        }
    }

    /**
     * 封装了网络和本地库的广告对象ADs
     * @return
     * @throws Exception
     */
    public ArrayList<PlutusBean> loadAds() throws Exception{
        ArrayList<PlutusBean> beans = loadPrimary();
        if (needMoreAd) {
            if (singleSite) {
                beans = fillFromIndex(beans);
            } else {
                // For example, positionList [a, b, c] with only a having filtered materials gives
                // "b,c", and one fallback request covers both ids.
                missingIds = findMissingPositions(beans);
                if (!TextUtils.isEmpty(missingIds)) {
                    fallbackUrl = buildFallbackUrl(missingIds);
                    ArrayList<PlutusBean> fallbackBeans = loadFallback();
                    // 合并两种去服务器请求到的 PB
                    if (fallbackBeans != null && fallbackBeans.size() > 0) {
                        if (beans == null) {
                            beans = new ArrayList<PlutusBean>();
                        }
                        // beans is usually cachedBeans, so the fallback beans are appended into
                        // that shared list.
                        beans.addAll(fallbackBeans);
                    }
                }
            }
        }
        return beans;
    }

    private ArrayList<PlutusBean> fillFromIndex(ArrayList<PlutusBean> beans) {
        try {
            // An empty list is treated like a missing one and goes to the fallback.
            if (beans == null || beans.isEmpty() || beans.get(0) == null || beans.get(0).getFilteredAdMaterial().size() <= 0) {
                fallbackUrl = buildFallbackUrl(position);
                return loadFallback();
            }
            PlutusBean bean = beans.get(0);
            // Two filtered materials mean both index slots are filled, so no request is needed.
            if (bean.getFilteredAdMaterial().size() == 2) {
                return beans;
            }
            if (bean.getFilteredAdMaterial().size() == 1) {
                // The index of the first raw material picks the other slot: 2 requests index 3, 3
                // requests index 2, and any other index returns beans unchanged.
                int index = bean.getAdMaterials().get(0).getAdConditions().getIndex();
                if (index == 2) {
                    // The index goes inside the adid value, giving
                    // "adid=<position>&index_id=3&<suffix>..." as the request.
                    fallbackUrl = buildFallbackUrl(position + "&index_id=3");
                } else if (index == 3) {
                    fallbackUrl = buildFallbackUrl(position + "&index_id=2");
                } else {
                    return beans;
                }
                // 从fallbackUrl这个地址去找广告过来
                ArrayList<PlutusBean> tmp = loadFallback();
                if (tmp != null && tmp.size() > 0) {
                	// 将新请求过来的广告合并到beans中
                    bean.getAdMaterials().addAll(tmp.get(0).getAdMaterials());
                }
            }
        } catch (Exception e) {
        }
        // Also reached when a check above throws, in which case beans is returned as loaded.
        return beans;

    }
    /**
    * 构造Fallback Url
    * @param position
    * @return
    */
    private String buildFallbackUrl(String position) {
        // For example, position "b,c" gives the single-id base plus
        // "adid=b,c&<suffix>&publishid=<environment>" and the buildParams tail.
        return AdUrls.getAdIdBaseUrl() + "adid=" + position
                + "&" + suffix + "&publishid=" + AppConfig.environmentName + buildParams();
    }

    /**
     * 找出无广告的PositionID
     * @param beans
     * @return
     */
    private String findMissingPositions(ArrayList<PlutusBean> beans){
        HashSet<String> currentPositionIds = new HashSet<String>();
        if(beans != null && !beans.isEmpty())
            for(PlutusBean b:beans){
                if(b == null)
                    continue;
                // A bean whose materials are all filtered out counts as missing, so its id is
                // requested again.
                if(b.getFilteredAdMaterial().size() > 0)
                    currentPositionIds.add(b.getAdPositionId());
            }
        StringBuilder sb = new StringBuilder();
        if(positionList != null)
        for(String p:positionList){
            if(!currentPositionIds.contains(p)){
                sb.append(p+",");
            }
        }
        // Drops the trailing comma, so "b,c," becomes "b,c"; an empty builder returns "", and
        // loadAds then skips the fallback.
        int length = sb.length();
        if(length > 0){
            length--;
            sb.deleteCharAt(length);
        }
        return sb.toString();
    }

    /**
     * 读取本地缓存和网络数据 即读原始PB List数据
     * @return
     * @throws Exception
     */
    private ArrayList<PlutusBean> loadPrimary() throws Exception{
        networkBeans = listCache.read(url);

        // Clearing keeps beans from an earlier call on this object out of the result.
        if(!cachedBeans.isEmpty()){
        	cachedBeans.clear();
        }

        //return cached if exist and not overdue
        //先找网络请求过来的数据是否有未过期的
        if(networkBeans != null && !networkBeans.isEmpty()){
            for(PlutusBean b:networkBeans){
                if(b == null)
                    continue;
                // A bean is fresh when its file age is under cacheTime seconds: with cacheTime 300
                // and a file written 200 s ago, 200000 < 300000 keeps it. Beans without materials
                // are left out.
                if(b.getAdMaterials().size() > 0 && System.currentTimeMillis()-listCache.lastModified(url) < b.getCacheTime()*1000)
                    cachedBeans.add(b);
            }
            // A single fresh bean is enough for the cached list to be returned, even if others
            // were dropped.
            if(!cachedBeans.isEmpty()){
                return cachedBeans;
            }
        }

        if(positionList != null && !positionList.isEmpty()){
            // Per-position cache is returned only when every id has a fresh bean; the first
            // missing or stale id stops the loop, and all ids are then requested.
            int positions = positionList.size();
            for(String positionId:positionList){
                PlutusBean b = beanCache.read(positionId);
                if(b == null || b.isOverdueAd(beanCache.lastModified(positionId))){
                    break;
                }else{
                    cachedBeans.add(b);
                }
            }
            // Partly collected beans are not returned; they are cleared again before the network
            // results are added.
            if(cachedBeans.size() == positions && !cachedBeans.isEmpty()){
            	// 本地缓存不为空时直接返回本地缓存
                return cachedBeans;
            }
        }

        byte[] bytes  = CryptoUtil.fetchBytes(url);

        // A null or empty response returns null, and nothing is cached.
        if(bytes == null || bytes.length == 0){
            return null;
        }

        try {
            String result = new String(bytes, "utf-8");
            int jsonStartIndex = result.indexOf("[");
            int jsonEndIndex = result.lastIndexOf("]");
            // The body is parsed as an array only when it starts with '[' and ends with ']'
            // exactly; anything else, including trailing whitespace, is parsed as one object.
            if(jsonStartIndex == 0 && jsonEndIndex == result.length()-1) {//如果请求结果是一个JsonArray，解析
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<PlutusBean>>() {}.getType();
                networkBeans = (ArrayList<PlutusBean>) NBSGsonInstrumentation.fromJson(gson, result, type);
            }else{
                Gson gson = new Gson();
                PlutusBean b = NBSGsonInstrumentation.fromJson(gson, result, PlutusBean.class);
                if(b != null){
                    networkBeans = new ArrayList<PlutusBean>();
                    networkBeans.add(b);
                }
            }
        } catch (Exception e) {
            // Any decoding or parsing failure gives a null result.
            return null;
        }

        if(networkBeans == null)
            return null;

        if(!cachedBeans.isEmpty()){
            cachedBeans.clear();
        }

        for(PlutusBean b:networkBeans){
            if(b == null)
                continue;
            // Every non-null bean is cached under its position id, even one with no materials, so
            // the per-position lookup can reuse an empty answer.
            beanCache.write(b.getAdPositionId(),b);
            if(b.getAdMaterials().size() > 0){
                cachedBeans.add(b);
            }
        }
        // Only beans with materials go into the list cached under url.
        listCache.write(url, cachedBeans);

        return cachedBeans;

    }

    /**
     * 读取fallbackUrl的广告数据：本地缓存全部未过期时直接返回，否则请求网络并缓存结果
     * @return
     */
    private ArrayList<PlutusBean> loadFallback() {
        ArrayList<PlutusBean> result = new ArrayList<PlutusBean>();
        ArrayList<PlutusBean> cachedList  = listCache.read(fallbackUrl);
        if(!result.isEmpty()){
            result.clear();
        }
        //return cached if exist and not overdue
        if (cachedList != null && !cachedList.isEmpty()) {
            for(PlutusBean b : cachedList){
                if(b == null)
                    continue;
                if(b.getAdMaterials().size() > 0 && System.currentTimeMillis()-listCache.lastModified(fallbackUrl) < b.getCacheTime()*1000)
                    result.add(b);
            }
            // Unlike loadPrimary, the cached fallback list is used only when every entry is fresh
            // and has materials; one null, stale or empty entry forces a refetch.
            if(!result.isEmpty() &&  result.size() == cachedList.size()){
                return result;
            }
        }
        try {
            byte[] bytes  = CryptoUtil.fetchBytes(fallbackUrl);
            if(bytes == null || bytes.length == 0){
                return null;
            }
            String jsonData = new String(bytes, "utf-8");
            int jsonStartIndex = jsonData.indexOf("[");
            int jsonEndIndex = jsonData.lastIndexOf("]");
            // The same array rule as loadPrimary applies; other bodies are parsed as a single
            // object.
            if(jsonStartIndex == 0 && jsonEndIndex == jsonData.length() - 1) {//如果请求结果是一个JsonArray，解析
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<PlutusBean>>() {}.getType();
                cachedList = (ArrayList<PlutusBean>) NBSGsonInstrumentation.fromJson(gson, jsonData, type);
            }else{
                Gson gson = new Gson();
                PlutusBean b = NBSGsonInstrumentation.fromJson(gson, jsonData, PlutusBean.class);
                if(b != null){
                    cachedList = new ArrayList<PlutusBean>();
                    cachedList.add(b);
                }
            }
        } catch (Exception e) {
        	return null;
        }
        if(cachedList == null)
            return null;

        if(!result.isEmpty()){
            result.clear();
        }
        for(PlutusBean b : cachedList){
            if(b == null)
                continue;
            if(b.getAdMaterials().size() > 0){
                result.add(b);
            }
        }
        // The list is written even when empty; an empty cached list is skipped on the next read,
        // so it leads to a new fetch.
        listCache.write(fallbackUrl, result);

        return result;
    }

    private String buildParams(){
        StringBuilder sb = new StringBuilder();
        // type is sent with an empty value, and t carries the current time in milliseconds, so
        // URLs built at different moments differ.
        sb.append("&network=").append(NetworkUtils.getNetworkTypeName())
                .append("&lat=").append(DeviceInfo.getLatitude())
                .append("&lon=").append(DeviceInfo.getLongitude())
                .append("&country=").append(Locale.getDefault().getCountry())  //区域编码
                .append("&city=").append(DeviceInfo.getCity())
                .append("&type=")
                .append("&t=").append(System.currentTimeMillis());
        return sb.toString();
    }
}
