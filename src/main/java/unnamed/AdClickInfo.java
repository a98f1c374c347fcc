/*
 * Mutable holder for one ad click: every string starts non-null, both flags start false, and
 * actionName has a fixed default.
 */
package unnamed;

public class AdClickInfo {

    public String clickUrl = ""; // 点击连接
    public String clickType = "";//点击类型
    public boolean clickable = false;
    public boolean reportable = false;
    public String weMediaId = ""; // 媒体id
    public String pageRefId = "";
    public String actionName = "action.com.ifeng.news2.from_app";
}
