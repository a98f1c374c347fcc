// Stand-in for DanmakuFlameMaster (not served): gives the loader for a data format; the JSON (acfun) format is the one kept here.
package master.flame.danmaku.danmaku.loader.android;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

public class DanmakuLoaderFactory {

    public static final String TAG_ACFUN = "acfun";

    public static ILoader create(String tag) {
        if (TAG_ACFUN.equalsIgnoreCase(tag)) {
            return new JsonLoader();
        }
        return null;
    }

    private static class JsonLoader implements ILoader {
        private JSONSource dataSource;

        @Override
        public IDataSource<?> getDataSource() {
            return dataSource;
        }

        @Override
        public void load(InputStream in) throws IllegalDataException {
            try {
                dataSource = new JSONSource(in);
            } catch (Exception e) {
                throw new IllegalDataException(e);
            }
        }
    }
}
