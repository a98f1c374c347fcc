/*
 * Lists the twenty push_record column names that PushRecordManager passes as the projection for
 * each of its queries. cursorToRecord looks columns up by name, so spellings such as msgResouce
 * must match the table.
 */
package unnamed;

/**
 * desc: database表列名
 */

public interface PushRecordColumns {
    String[] columns={
            "title",
            "id",
            "aid",
            "type",
            "message",
            "sound",
            "passThroughWindow",
            "msgResouce",
            "time",
            "date",
            "isClick",
            "displayCount",
            "notifi_id",
            "runAccessStatistic",
            "show_Notification_Flag",
            "img",
            "push_message_type",
            "is_show",
            "pushtype",
            "extra"
    };
}
