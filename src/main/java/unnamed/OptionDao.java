/*
 * Records product and option pairs in OptionTable together with the day they were added.
 * insertOption stamps each row with getCurrentDate. getOptions returns all rows as
 * ProductOptionRequest objects with their serial numbers, and clearOptions empties the table.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class OptionDao extends DaoBases.ReviewBase {
	
	private Context context;
	private SQLiteDatabase database;
	private AppDbHelper dbHelper;
	
	public OptionDao(Context context) {
		this.context = context;
		dbHelper = new AppDbHelper(context);
	}
	
	/**
	 * Formats the device's current time in the default time zone as a two-digit day, two-digit
	 * month and four-digit year joined by hyphens.
	 */
	public static String getCurrentDate() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		String formattedDate = df.format(c.getTime());
		return formattedDate;
	}
	
	/**
	 * Returns the new row id, or -1 if the insert fails. Only sno is unique, so the same product
	 * and option pair can be stored many times.
	 */
	public long insertOption(int productId,int optionId) {

		long checkId = 0;
		openDatabase();
		ContentValues cv = new ContentValues();
		cv.put("productsid", productId);
		cv.put("optionid",optionId);
		cv.put("productdate",getCurrentDate());
		

		checkId = database.insert("OptionTable", null, cv);
		Log.v("ICE", "Product" + new Gson().toJson(cv));
		Log.v("ProductDatainserting", "date" + getCurrentDate());
		closeDatabase();
		return checkId;
	}
	
	public ArrayList<ProductOptionRequest> getOptions() {
		ArrayList<ProductOptionRequest> list = new ArrayList<ProductOptionRequest>();
		openDatabase();
		Cursor cursor = database.rawQuery("SELECT  * FROM OptionTable", null);
		if (cursor.moveToFirst()) {
			do {
				ProductOptionRequest item = new ProductOptionRequest();
				item.setProductId(cursor.getInt(cursor.getColumnIndex("productsid")));
				// optionid is an INTEGER column read with getString, so SQLite hands back its
				// decimal text.
				item.setOptionId(cursor.getString(cursor.getColumnIndex("optionid")));
				item.setDate(cursor.getString(cursor.getColumnIndex("productdate")));
				// sno is the autoincrement key, distinguishing rows that repeat the same pair.
				item.setSerialNo(cursor.getInt(cursor.getColumnIndex("sno")));
				
				list.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		closeDatabase();
		return list;
	}
	
	public void clearOptions() {
		openDatabase();
		// Deletes every row and logs the number removed.
		int deletedCount = database.delete("OptionTable", null, null);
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
