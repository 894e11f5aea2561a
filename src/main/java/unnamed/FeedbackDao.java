/*
 * Keeps the list of feedback options in FeedbackTable, each an id with its text. saveFeedbacks
 * inserts them, getFeedbacks reads every row back in table order, and clearFeedbacks empties the
 * table. Every method opens the database through its own helper and closes it before returning.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class FeedbackDao extends DaoBases.AddressBase {
	private Context context;
	private SQLiteDatabase database;
	private AppDbHelper dbHelper;
	
	public FeedbackDao(Context context) {
		this.context = context;
		dbHelper = new AppDbHelper(context);
	}

	public ArrayList<FeedbackItem> getFeedbacks() {
		ArrayList<FeedbackItem> feedbacks = new ArrayList<FeedbackItem>();
		openDatabase();	
		Cursor cursor = database.rawQuery("SELECT  * FROM FeedbackTable", null);
		// An empty table gives an empty list.
		if (cursor.moveToFirst()) {
			do {
				FeedbackItem item = new FeedbackItem();
				item.setFeedbackId(cursor.getInt(cursor
						.getColumnIndex("feedbackid")));
				item.setFeedback(cursor.getString(cursor
						.getColumnIndex("feedbackname")));
				
				feedbacks.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		closeDatabase();
		return feedbacks;
	}

	public void saveFeedbacks(ArrayList<FeedbackItem> feedbacks) {
		ContentValues values;
		openDatabase();	
		for (FeedbackItem item : feedbacks) {
			// Items without text are skipped and never stored.
			if (item.getFeedback()!=null){
				values = new ContentValues();
				values.put("feedbackid", item.getFeedbackId());
				values.put("feedbackname", item.getFeedback());
				// A feedbackid already in the table violates UNIQUE; insert returns -1, which is
				// logged, and the loop continues.
				long insertedId = database.insert("FeedbackTable", null, values);
				Log.v("insertId", "feedback " + insertedId);
			}
		}
		closeDatabase();
	}

	public void clearFeedbacks() {
		openDatabase();	
		// Deletes every row and logs how many were removed.
		int deletedCount = database.delete("FeedbackTable", null, null);
		Log.i("Deleted", "" + deletedCount);
		closeDatabase();
	}

	public void openDatabase() {
		database = dbHelper.getWritableDatabase();
	}

	public void closeDatabase() {
		dbHelper.close();
	}
	

}
