package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * The "preLoad" ad task: fetches, in one adids request, the ads of the ad sites of the user's
 * channels and writes them into the bean and material caches, so the channel lists find them
 * ready. call() returns null.
 */
class PreLoadTask extends AdTask {

    private final FileCache<PlutusBean> beanCache = new FileCache<PlutusBean>();

    public PreLoadTask(Map params) {
        super(params);
    }

    @Override
    public Object call() throws Exception {
        List<String> positions = collectPositions();
        if (positions.isEmpty()) {
            return null;
        }
        String url = AdUrls.getAdIdsBaseUrl() + "adids=" + TextUtils.join(",", positions)
                + "&t=" + System.currentTimeMillis();
        byte[] data = CryptoUtil.fetchBytes(url);
        if (data == null || data.length == 0) {
            return null;
        }
        String json = new String(data, "utf-8");
        List<PlutusBean> beans = null;
        Gson gson = new Gson();
        if (json.startsWith("[") && json.endsWith("]")) {
            Type type = new TypeToken<ArrayList<PlutusBean>>() {}.getType();
            beans = gson.fromJson(json, type);
        } else {
            PlutusBean bean = gson.fromJson(json, PlutusBean.class);
            if (bean != null) {
                beans = new ArrayList<PlutusBean>();
                beans.add(bean);
            }
        }
        if (beans != null) {
            for (PlutusBean bean : beans) {
                if (bean != null && !TextUtils.isEmpty(bean.getAdPositionId())) {
                    AdMaterialCache.getInstance().cacheMaterials(bean.getAdPositionId(), bean.getAdMaterials());
                    beanCache.write(bean.getAdPositionId(), bean);
                }
            }
        }
        return null;
    }

    /** The distinct ad sites of the user's channels, in channel order. */
    private List<String> collectPositions() {
        LinkedHashSet<String> positions = new LinkedHashSet<String>();
        ArrayList<Channel> channels = new ChannelManager().getDefaultChannels();
        if (channels != null) {
            for (Channel channel : channels) {
                if (channel != null && !TextUtils.isEmpty(channel.getAdSite())) {
                    for (String position : channel.getAdSite().split(",")) {
                        if (!TextUtils.isEmpty(position)) {
                            positions.add(position);
                        }
                    }
                }
            }
        }
        return new ArrayList<String>(positions);
    }
}
