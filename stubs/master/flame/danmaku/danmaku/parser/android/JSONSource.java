// Stand-in for DanmakuFlameMaster (not served): danmaku data given as a JSON array.
package master.flame.danmaku.danmaku.parser.android;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

public class JSONSource implements IDataSource<JSONArray> {

    private JSONArray array;

    public JSONSource(String json) throws JSONException {
        array = new JSONArray(json);
    }

    public JSONSource(InputStream in) throws JSONException, IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        array = new JSONArray(out.toString("UTF-8"));
    }

    @Override
    public JSONArray data() {
        return array;
    }

    @Override
    public void release() {
        array = null;
    }
}
