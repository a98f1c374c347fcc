package unnamed;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanmakuParser extends bwp {
    @Override
    public bvw b() {
        return parseDanmakus();
    }
    public bwf parseDanmakus() {
        int i = 0;
        bwf danmakuList = new bwf();
        if (this.a != null) {
            JSONArray rootElement = ((bws) this.a).b();
            if (rootElement != null) {
                // 任一条解析出错时停止解析后续弹幕
                try {
                    for (; i < rootElement.length(); i++) {
                        JSONObject element = rootElement.getJSONObject(i);
                        JsonUtils.getStringOrEmpty(element, "id");
                        String content = JsonUtils.getStringOrEmpty(element, "content");
                        String colorStr = JsonUtils.getStringOrEmpty(element, "color");
                        String size = JsonUtils.getStringOrEmpty(element, "fontsize");
                        JsonUtils.getStringOrEmpty(element, "offset");
                        // Content longer than 40 characters keeps its first 39 plus "...", so 50
                        // characters become 42.
                        if (content.length() > 40) {
                            content = content.substring(0, 39) + "...";
                        }
                        bvn danmaku = h.u.a(1, h);
                        if (danmaku != null) {
                            danmaku.b = content.trim();
                            // The first two characters of the color string are dropped before "#"
                            // is added, e.g. "0xFF0000" becomes "#FF0000".
                            int color = Color.parseColor("#" + colorStr.substring(2, colorStr.length()));
                            danmaku.e = color;
                            danmaku.j = (Integer.parseInt(size)) * (this.e - 0.6f);
                            danmaku.d(i * 100);
                            danmaku.a(b);
                            danmakuList.a(danmaku);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return danmakuList;
    }
}
