/*
 * Keeps feedback items in SendFeedbackTable: insertFeedback adds one, getFeedbacks lists them all,
 * and deleteFeedback removes them by feedback id. Each method opens the database through its own
 * AppDbHelper and closes the helper before returning.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class SendFeedbackDao extends DaoBases.SendFeedbackBase {

    private Context context;
    private AppDbHelper dbHelper;
    private SQLiteDatabase database;

    public SendFeedbackDao(Context context) {
        this.context = context;
        dbHelper = new AppDbHelper(context);
    }

    // inserting feedback into feedback table
    public long insertFeedback(FeedbackItem data) {
        // Returns the new row id, or -1 when the insert fails; the value is also logged.
        long insertId = 0;
        openDatabase();
        ContentValues value = new ContentValues();
        value.put("feedbackid", data.getFeedbackId());
        value.put("feedbackname", data.getFeedback());
        insertId = this.database.insert("SendFeedbackTable", null, value);
        Log.v("insertId", "sendfeedback " + insertId);
        closeDatabase();

        return insertId;
    }

    /**
     * Returns every row as a FeedbackItem in query order, or an empty list when the table is
     * empty.
     */
    public ArrayList<FeedbackItem> getFeedbacks() {
        ArrayList<FeedbackItem> feedbackList = new ArrayList<FeedbackItem>();
        String countQuery = "SELECT  * FROM SendFeedbackTable";
        openDatabase();

        Cursor cursor = database.rawQuery(countQuery, null);

        if (cursor.moveToFirst()) {
            do {
                FeedbackItem feeditem = new FeedbackItem();
                feeditem.setFeedbackId(cursor.getInt(cursor.getColumnIndex("feedbackid")));
                feeditem.setFeedback(cursor.getString(cursor.getColumnIndex("feedbackname")));
                feedbackList.add(feeditem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDatabase();

        return feedbackList;
    }

    /*
    This function will delete feedback from Local Database
     */
    public void deleteFeedback(int feedbackId) {
        // Deletes every row whose feedbackid equals the argument and logs the count, which is 0
        // when none match.
        openDatabase();
        int counter = this.database.delete("SendFeedbackTable", "feedbackid=" + feedbackId, null);
        Log.i("Deletedfeedback", "" + counter);
        closeDatabase();
    }


    public void openDatabase() {
        this.database = dbHelper.getWritableDatabase();
    }

    /**
     * Closes the helper and with it the database, so openDatabase must run before the next query.
     */
    public void closeDatabase() {
        dbHelper.close();
    }
}
