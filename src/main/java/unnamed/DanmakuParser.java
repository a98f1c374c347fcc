/*
 * Turns the JSON array from a JSONSource into a list of on-screen comments. Each element gives the
 * text, a color string and a font size. Items are spaced 100 ms apart by their index in the array.
 */
package unnamed;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

public class DanmakuParser extends BaseDanmakuParser {
    @Override
    public IDanmakus parse() {
        return parseDanmakus();
    }
    public Danmakus parseDanmakus() {
        int i = 0;
        Danmakus danmakuList = new Danmakus();
        if (this.mDataSource != null) {
            JSONArray rootElement = ((JSONSource) this.mDataSource).data();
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
                        // Long text is cut to 39 characters plus "...": a 45-character comment
                        // becomes 42 characters.
                        if (content.length() > 40) {
                            content = content.substring(0, 39) + "...";
                        }
                        BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(1, mContext);
                        // When the factory returns null the index still advances, which leaves a
                        // 100 ms gap in the timeline.
                        if (danmaku != null) {
                            danmaku.text = content.trim();
                            // Drops the first two characters and adds "#": "0xFF0000" becomes
                            // "#FF0000". A string shorter than two characters or an unparsable
                            // color throws, which stops the loop.
                            int color = Color.parseColor("#" + colorStr.substring(2, colorStr.length()));
                            danmaku.textColor = color;
                            // Scales the font size by display density minus 0.6: size 20 at
                            // density 3.0 gives 48.
                            danmaku.textSize = (Integer.parseInt(size)) * (this.mDispDensity - 0.6f);
                            danmaku.setTime(i * 100);
                            danmaku.setTimer(mTimer);
                            danmakuList.addItem(danmaku);
                        }
                    }
                } catch (JSONException e) {
                    // Comments added before the failing element stay in the returned list.
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        return danmakuList;
    }
}
