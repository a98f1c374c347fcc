package unnamed;

/**
 * What the video detail page is opened with from a list click: the video id and where it came
 * from, title, play count, column, description, the page ref for statistics, the position to go
 * on from and the play state.
 */
public class VideoItemInfo {

    public String action = "action.com.ifeng.news2.from_app";
    public String videoId;
    public String idFrom;
    public String idType;
    public String title;
    public String playTime;
    public String column;
    public String pageRef;
    public int currentPosition;
    public String desc;
    public String articleType;
    public String playState;
}
