/*
 * Holds one navigation entry of a topic page: its title, the list position it jumps to and an
 * optional recovery link. setNavTags fills one of these for each subject that has a nav title.
 */
package unnamed;

/**
 * description ：专题的导航条
 */
public class NavTag {

    private String title;   // 导航条标题
    private int position;   // 导航条所对应的position
    /**
     * Stays null when the subject's recover url is null or empty.
     */
    private String url;   // 恢复列表页链接

    /**
     * 获取标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取那个位置
     */
    public int getPosition() {
        return position;
    }

    /**
     * 设置那个位置
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 获取专题恢复列表url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 设置专题恢复列表url
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
