/*
 * Loads one ad bean for a single position id and returns it from call. loadPrimary reuses the bean
 * cached under the position id unless it is missing or overdue; otherwise it fetches the batch
 * url, parses one object with Gson and caches it under that id. With needMoreAd set and a primary
 * result that is null or has no filtered materials, loadFallback queries the single-id url. It
 * returns the bean cached there while its file is younger than the bean's cache time; otherwise it
 * fetches, keeps an array's first element or a single object, and caches it as a one-element list.
 */
package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

@NBSInstrumented
class SingleAdRequest extends AdTask {

    private String url = null;
    private String fallbackUrl = null;
    private String position = null;
    FileCache<PlutusBean> beanCache = null;
    FileCache<byte[]> byteCache = null;
    FileCache<ArrayList<PlutusBean>> fallbackCache = null;
    private boolean needMoreAd = false;


    @Override
    public Object call() throws Exception {
        return loadAd();
    }

    public SingleAdRequest(Map params){
        super(params);
        position = (String) params.get("position");
        if("true".equals(params.get("needMoreAd"))){
            needMoreAd = true;
        }
        url = AdUrls.getAdIdsBaseUrl()+"adids="+position+"&"+params.get("suffix")+buildParams();
        // Built once here without the gif flag, which only the primary url receives below.
        fallbackUrl = AdUrls.getAdIdBaseUrl()+"adid="+position+"&"+params.get("suffix")+buildParams();

        if (!DeviceUtils2.isLowRamDevice(IfengNewsApp.getInstance()) && NetworkUtils.is4GOrAbove()) {
            url += "&gifsupport=1";
        }
        beanCache = new FileCache<PlutusBean>();
        fallbackCache = new FileCache<ArrayList<PlutusBean>>();
        byteCache = new FileCache<byte[]>();
    }

    public PlutusBean loadAd() throws Exception{
        PlutusBean bean = loadPrimary();
        // With needMoreAd set, a null primary result or one with no filtered materials triggers the fallback request.
        if (needMoreAd && (bean == null || bean.getFilteredAdMaterial().size() <= 0)) {
            return loadFallback();
        }
        return bean;
    }

    private PlutusBean loadPrimary() throws Exception{
        PlutusBean b = beanCache.read(position);
        // The cached bean's file time goes to isOverdueAd, which decides whether a new fetch is
        // needed.
        if(b == null || b.isOverdueAd(beanCache.lastModified(position))){
            byte[] bytes = CryptoUtil.fetchBytes(url);
            // Only null is checked here; the body is then parsed as a single object, with no array
            // handling.
            if(bytes == null)
                return null;

            Gson gson = new Gson();
            String result = new String(bytes, "utf-8");
            b = NBSGsonInstrumentation.fromJson(gson, result, PlutusBean.class);

            if(b != null){
                // The bean is cached even with no materials, so later calls get null from the
                // cache until it is overdue, without a new fetch.
                beanCache.write(position,b);
                if(b.getAdMaterials().size() > 0){
                    return b;
                }else{
                    return null;
                }
            }else{
                return null;
            }
        }else if(b.getAdMaterials().size() > 0){
            return b;
        }
        return null;
    }

    private PlutusBean loadFallback(){
        PlutusBean b =null;
        ArrayList<PlutusBean> cachedList = fallbackCache.read(fallbackUrl);
        if(cachedList == null || cachedList.isEmpty()){
            b = null;
        }else{
            // Only the first cached element is considered.
            b = cachedList.get(0);
        }
        if(b != null && b.getAdMaterials().size() > 0){
            // For example, with cacheTime 60 and a file 30 s old, 30000 < 60000, so the cached
            // bean is returned.
            if(System.currentTimeMillis()-fallbackCache.lastModified(fallbackUrl) < b.getCacheTime()*1000){
                return b;
            }
        }
        try {
            byte[] bytes = CryptoUtil.fetchBytes(fallbackUrl);
            if(bytes == null || bytes.length == 0){
                return null;
            }
            // Trimming first lets a body with surrounding whitespace or trailing line breaks still
            // pass the array test below.
            String result = trimNewline(new String(bytes, "utf-8"));
            int jsonStartIndex = result.indexOf("[");
            int jsonEndIndex = result.lastIndexOf("]");
            if(jsonStartIndex == 0 && jsonEndIndex == result.length()-1) {//如果请求结果是一个JsonArray,解析第一个元素
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<PlutusBean>>() {}.getType();
                ArrayList<PlutusBean> beans = (ArrayList<PlutusBean>) NBSGsonInstrumentation.fromJson(gson, result, type);
                if (beans != null && beans.size() > 0) {
                    b = beans.get(0);
                }
            }else{
                Gson gson = new Gson();
                b = NBSGsonInstrumentation.fromJson(gson, result, PlutusBean.class);
            }
            if(b != null){
                cachedList = new ArrayList<PlutusBean>();
                cachedList.add(b);
                // Cached as a one-element list under fallbackUrl even when the bean has no
                // materials, in which case null is returned.
                fallbackCache.write(fallbackUrl, cachedList);//为Fallback接口添加缓存
                if(b.getAdMaterials().size() > 0){
                    return b;
                }else{
                    return null;
                }
            }else{
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    private String buildParams(){
        StringBuilder sb = new StringBuilder();
        sb.append("&network=").append(NetworkUtils.getNetworkTypeName())
        .append("&lat=").append(DeviceInfo.getLatitude())
        .append("&lon=").append(DeviceInfo.getLongitude())
        .append("&country=").append(Locale.getDefault().getCountry())  //区域编码
        .append("&city=").append(DeviceInfo.getCity())
        .append("&type=")
        .append("&t=").append(System.currentTimeMillis());
        return sb.toString();
    }

    /**
     * Null or empty input gives "".
     */
    private String trimNewline(String s){
        String result = "";
        if(!TextUtils.isEmpty(s)){
            result = s.trim();
            if(result.endsWith("\r\n")){
                result = result.substring(0, result.lastIndexOf("\r\n"));
            }else if(result.endsWith("\r")){
                result = result.substring(0, result.lastIndexOf("\r"));
            }else if(result.endsWith("\n")){
                result = result.substring(0, result.lastIndexOf("\n"));
            }
        }
        return result;
    }
}
