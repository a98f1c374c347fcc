// Stand-in for DanmakuFlameMaster (not served): thrown when danmaku data cannot be read.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {

    public IllegalDataException(Throwable cause) {
        super(cause);
    }
}
