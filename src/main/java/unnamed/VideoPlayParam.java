package unnamed;

/**
 * The statistics a video of the detail page is played with: besides VideoStatInfo's, the video's
 * guid and its column name.
 */
public class VideoPlayParam extends VideoStatInfo {

    private String guid = "";
    private String columnName = "";

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid == null ? "" : guid;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName == null ? "" : columnName;
    }
}
