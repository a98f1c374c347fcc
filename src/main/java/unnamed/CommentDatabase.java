/*
 * Keeps a local table of the user's own comments, COMMENT_ITEM, through a CommentDbHelper created
 * once for a process-wide singleton. The writers store each comment's fields, with its parent
 * serialized to a blob. The two readers rebuild Comment objects flagged as sent, either for one
 * document or for rows that hold a user-centre comment id. Every method is synchronized on the
 * single instance, opens the helper's database, works inside a transaction and closes the database
 * in finally, so calls never overlap. Exceptions are logged and swallowed: readers then return the
 * rows built so far, and writers roll back.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Comment;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;

/**
 * 评论
 *
 */
@NBSInstrumented
public class CommentDatabase {

    private SQLiteOpenHelper helper;

    /**
     * Volatile so that the unlocked first test in getInstance sees a fully built instance without
     * taking the lock on every call.
     */
    private static volatile CommentDatabase instance;

    private CommentDatabase(Context context) {
        this.helper = new CommentDbHelper(context);
    }

    /**
     * The first caller builds the instance under the class lock, using the application object as
     * context; later callers get the cached one without locking.
     */
    public static CommentDatabase getInstance(){
        if(instance == null) {
            synchronized (CommentDatabase.class) {
                if(instance == null){
                    instance = new CommentDatabase(IfengNewsApp.getInstance());
                    return instance;
                }
            }
        }
        return instance;
    }

    public synchronized ArrayList<Comment> queryByDocId(String docId) {
        ArrayList<Comment> result = new ArrayList<Comment>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            // The helper hands out one shared database object, and this method closes it in
            // finally, so the next call reopens it.
            database = this.helper.getReadableDatabase();
            // The read runs inside a transaction that is marked successful as soon as the query
            // returns, before the cursor is walked.
            database.beginTransaction();
            String whereClause = "doc_id =? ";
            String[] whereArgs = new String[]{docId};
            String orderBy = "_id DESC";
            // This negated test is true only for a null database, so a non-null one always goes
            // through NBSSQLiteInstrumentation.query, which takes the database as its first
            // argument.
            if(!(database instanceof SQLiteDatabase)){
                cursor = database.query("COMMENT_ITEM", null, whereClause, whereArgs, null, null,
                        orderBy);
            }else{
                cursor = NBSSQLiteInstrumentation.query(database, "COMMENT_ITEM", null, whereClause, whereArgs, null, null,
                        orderBy);
            }
            database.setTransactionSuccessful();
            // Each row becomes a Comment marked as already sent, newest _id first; only the base
            // columns are read here, not the user_center_ ones.
            while (cursor.moveToNext()) {
                Comment comment = new Comment();
                comment.setSendComment(true);
                comment.setComment_contents(cursor.getString(cursor.getColumnIndex("content")));
                comment.setIp_from(cursor.getString(cursor.getColumnIndex("ip_from")));
                comment.setUserFace(cursor.getString(cursor.getColumnIndex("thumbnail")));
                comment.setCurrentTime(cursor.getLong(cursor.getColumnIndex("current_time")));
                comment.setDocId(cursor.getString(cursor.getColumnIndex("doc_id")));
                comment.setParent(ParentSerializer.deserialize(cursor.getBlob(cursor.getColumnIndex("parent"))));
                result.add(comment);
            }
        } catch (Exception ex) {
            // A failure is only logged; rows added before it stay in the returned list, which is
            // otherwise empty.
            AppLogger2.error("tag", "getCommentListData exception");
            ex.printStackTrace();
        } finally {
            // The transaction is ended before the cursor and the database are closed; database
            // stays null if opening failed, so these guards then skip cleanup.
            if (database != null) {
                database.endTransaction();
            }
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return result;
    }

    /**
     * Like queryByDocId this method is synchronized. It returns rows in ascending _id order,
     * the reverse of queryByDocId.
     */
    public synchronized ArrayList<Comment> queryUserCenterComments() {
        ArrayList<Comment> result = new ArrayList<Comment>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = this.helper.getReadableDatabase();
            database.beginTransaction();
            // In SQLite a comparison with NULL is never true, so a row is returned only when
            // user_center_comment_id holds some value other than the text 'NULL'; rows where that
            // column is NULL are skipped.
            String whereClause = "user_center_comment_id<>?  ";
            String[] whereArgs = new String[]{"NULL"};
            if(!(database instanceof SQLiteDatabase)){
                cursor = database.query("COMMENT_ITEM", null, whereClause,
                        whereArgs, null, null, "_id ASC");
            }else{
                cursor = NBSSQLiteInstrumentation.query(database, "COMMENT_ITEM", null, whereClause,
                        whereArgs, null, null, "_id ASC");
            }
            database.setTransactionSuccessful();
            while (cursor.moveToNext()) {
                Comment comment = new Comment();
                comment.setSendComment(true);
                comment.setComment_contents(cursor.getString(cursor.getColumnIndex("content")));
                // Unlike queryByDocId, this also reads back the user-centre id, guid and reply
                // nickname.
                comment.setComment_id(cursor.getString(cursor.getColumnIndex("user_center_comment_id")));
                comment.setIp_from(cursor.getString(cursor.getColumnIndex("ip_from")));
                comment.setUserFace(cursor.getString(cursor.getColumnIndex("thumbnail")));
                comment.setCurrentTime(cursor.getLong(cursor.getColumnIndex("current_time")));
                comment.setDocId(cursor.getString(cursor.getColumnIndex("doc_id")));
                comment.setGuid(cursor.getString(cursor.getColumnIndex("user_center_guid")));
                comment.setReplyNickName(cursor.getString(cursor.getColumnIndex("user_center_reply_nickname")));
                comment.setParent(ParentSerializer.deserialize(cursor.getBlob(cursor.getColumnIndex("parent"))));
                result.add(comment);
            }
        } catch (Exception ex) {
            AppLogger2.error("tag", "getCommentListData exception");
            ex.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return result;
    }

    /**
     * 插入多条评论
     */
    public synchronized void insertComments(ArrayList<Comment> comments) {
        // All comments go in one transaction, so a failure on any of them rolls back the whole
        // batch; a null list throws inside the try and is only logged.
        SQLiteDatabase db = null;
        try {
            db = this.helper.getWritableDatabase();
            db.beginTransaction();
            for (Comment comment : comments) {
                ContentValues values = new ContentValues();
                values.put("doc_id", comment.getDocId());
                values.put("content", comment.getComment_contents());
                values.put("ip_from", comment.getIp_from());
                values.put("parent", ParentSerializer.serialize(comment.getParent()));
                values.put("thumbnail", comment.getUserFace());
                // None of the user_center_ columns are set here, unlike in insertComment.
                values.put("current_time", comment.getCurrentTime());
                if(!(db instanceof SQLiteDatabase)){
                    db.insert("COMMENT_ITEM", null, values);
                }else{
                    NBSSQLiteInstrumentation.insert(db, "COMMENT_ITEM", null, values);
                }
            }
            // Reached only when every insert returned without throwing; otherwise endTransaction
            // in finally rolls the batch back.
            db.setTransactionSuccessful();
        } catch (Exception ex) {

            AppLogger2.error("tag", "insertCommentItem exception");
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }


    public synchronized void insertComment(Comment comment) {
        SQLiteDatabase db = null;
        try {
            db = this.helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("doc_id", comment.getDocId());
            values.put("content", comment.getComment_contents());
            values.put("ip_from", comment.getIp_from());
            values.put("parent", ParentSerializer.serialize(comment.getParent()));
            values.put("thumbnail", comment.getUserFace());
            values.put("current_time", comment.getCurrentTime());
            // Each user-centre field is put only when its getter returns non-null, so a null value
            // leaves that column out of the insert rather than writing an explicit NULL.
            if(comment.getComment_id() != null){
                values.put("user_center_comment_id", comment.getComment_id());
            }
            if(comment.getReplyNickName() != null){
                values.put("user_center_reply_nickname", comment.getReplyNickName());
            }
            if(comment.getGuid() != null){
                values.put("user_center_guid", comment.getGuid());
            }
            if(!(db instanceof SQLiteDatabase)){
                db.insert("COMMENT_ITEM", null, values);
            }else{
                NBSSQLiteInstrumentation.insert(db, "COMMENT_ITEM", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {

            AppLogger2.error("tag", "insertCommentItem exception");
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Removes every row whose user_center_comment_id equals commentId, inside its own transaction;
     * rows where that column is NULL are never matched.
     */
    public synchronized void deleteComment(String commentId) {
        SQLiteDatabase db = null;
        try {
            db = this.helper.getWritableDatabase();
            db.beginTransaction();
            StringBuffer sb = new StringBuffer();
            sb.append("delete from ").append("COMMENT_ITEM");
            // String.valueOf turns a null commentId into the text "null", so that case matches
            // only rows storing that text.
            sb.append(" where ").append("user_center_comment_id").append(" = ?");
            // bound as text so the id is never parsed as SQL
            Object[] bindArgs = new Object[]{String.valueOf(commentId)};
            if(!(db instanceof SQLiteDatabase)){
                db.execSQL(sb.toString(), bindArgs);
            }else{
                NBSSQLiteInstrumentation.execSQL(db, sb.toString(), bindArgs);
            }
            db.setTransactionSuccessful();
		} catch (Exception e) {
            AppLogger2.error("tag", "deteleCollection is error");
			e.printStackTrace();
		} finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
		}
    }

    /**
     * Deletes rows whose current_time is more than 24 hours before now: the cutoff is
     * System.currentTimeMillis() minus 60*60*1000*24 = 86,400,000 ms, so at a clock of 100,000,000
     * it removes rows below 13,600,000.
     */
    public synchronized void deleteExpiredComments(){
        SQLiteDatabase db = null;
        long currTime = System.currentTimeMillis();
        try {
            db = this.helper.getWritableDatabase();
            db.beginTransaction();
            StringBuffer sb = new StringBuffer();
            sb.append("delete from ").append("COMMENT_ITEM");
            // The column name is double-quoted so SQLite reads it as the column and not as its
            // CURRENT_TIME keyword; the cutoff is appended as a literal number because it comes
            // from the clock, not from a caller.
            sb.append(" where \"").append("current_time").append("\" ").append("<")
                    .append(" ").append(currTime - 60*60*1000*24);
            if(!(db instanceof SQLiteDatabase)){
                db.execSQL(sb.toString());
            }else{
                NBSSQLiteInstrumentation.execSQL(db, sb.toString());
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger2.error("tag", "deteleCollection is error");
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }
}
