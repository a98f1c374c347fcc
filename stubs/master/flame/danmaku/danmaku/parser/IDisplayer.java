// Stand-in for DanmakuFlameMaster (not served): the screen the items are drawn on.
package master.flame.danmaku.danmaku.parser;

public interface IDisplayer {

    float getDensity();
}
