/*
 * Keeps received notification offers in OfferFcmTable. saveOffers inserts items, getOffers reads
 * them newest first by sno, and rows can be removed by sno, by notify id, or all at once. Each
 * method opens the database through its own helper and closes it before returning.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class OfferDao extends DaoBases.CouponBase {
	private Context context;
	private SQLiteDatabase database;
	private AppDbHelper dbHelper;

	public OfferDao(Context context) {
		this.context = context;
		dbHelper = new AppDbHelper(context);
	}

	// A positive id returns all offers; otherwise only those with that notify id
	public ArrayList<NotificationItem> getOffers(int id) {
		ArrayList<NotificationItem> list = new ArrayList<NotificationItem>();
		openDatabase();
		
		String query = "";
		
		// Example: id 3 returns every row; id 0 returns only rows whose notifyid is 0; id -2
		// returns rows with notifyid -2.
		if(id>0)
			query = "SELECT  * FROM OfferFcmTable ORDER BY sno DESC";
				
		else
			query = "SELECT  * FROM OfferFcmTable WHERE notifyid = "+id+" ORDER BY sno DESC";
		
		Cursor cursor = database.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			do {
				NotificationItem item = new NotificationItem();
				item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				item.setMessage(cursor.getString(cursor.getColumnIndex("message")));
				// The serial number read here is the key that deleteOfferBySno expects.
				item.setSerialNo(cursor.getInt(cursor.getColumnIndex("sno")));
				item.setImage(cursor.getString(cursor.getColumnIndex("image")));
				item.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
				item.setNotifyId(cursor.getInt(cursor.getColumnIndex("notifyid")));
				item.setDate(cursor.getString(cursor.getColumnIndex("date")));
				item.setFileName(cursor.getString(cursor.getColumnIndex("filename")));
				item.setNotification(cursor.getString(cursor.getColumnIndex("notification")));
				item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				
				list.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		closeDatabase();
		return list;
	}

	public void clearOffers() {
		openDatabase();
		int deletedCount = database.delete("OfferFcmTable", null, null);
		Log.i("Deleted", "" + deletedCount);
		closeDatabase();
	}

	public void saveOffers(ArrayList<NotificationItem> offers) {
		ContentValues values;
		long insertedId = 0;
		openDatabase();
		// The catch surrounds the whole loop, so an exception skips the remaining items, but
		// closeDatabase still runs afterwards.
		try {
			for (NotificationItem item : offers) {
				
				
				// An item is kept when at least one of thumbnail, image or title is non-null; an
				// item with all three null is skipped.
				if (item.getThumbnail()!=null || item.getImage()!=null || item.getTitle()!=null) {
					values = new ContentValues();
					values.put("title", item.getTitle());
					values.put("message", item.getMessage());
					values.put("url", item.getUrl());				
					values.put("image", item.getImage());
					values.put("thumbnail", item.getThumbnail());				
					values.put("notifyid", item.getNotifyId());
					values.put("filename", item.getFileName());
					values.put("date", item.getDate());
					values.put("notification", item.getNotification()); 
					// No column other than sno is unique, so saving the same list twice stores
					// every item twice.
					insertedId = database.insert("OfferFcmTable", null, values);
					Log.v("insertId", "offer" + insertedId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeDatabase();
	}

	public void openDatabase() {
		database = dbHelper.getWritableDatabase();
	}

	public void deleteOfferBySno(int sno) {
		openDatabase();
		int deletedCount = database.delete("OfferFcmTable",
				"sno" + " = " + sno, null);
		Log.i("Deleted", "" + deletedCount);
		closeDatabase();
	}


	public void closeDatabase() {
		dbHelper.close();
	}

	/**
	 * Removes every row sharing the given notify id and logs the count.
	 */
	public void deleteOffersByNotifyId(int notifyId) {
		openDatabase();
		int deletedCount = database.delete("OfferFcmTable",
				"notifyid" + " = " + notifyId, null);
		Log.i("Deleted", "" + deletedCount);
		closeDatabase();		
	}

}
