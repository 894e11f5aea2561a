/*
 * Stores product options as filters in FilterTable and tags each saved batch with the isFlavour
 * value the caller passes, so both kinds share one table. saveFilters passes image content through
 * AppUtils.saveFilterText and keeps the returned string in imageurl. getFilters returns that
 * stored string through setImageContent, not the original content.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class FilterDao extends DaoBases.CategoryBase {

	private Context context;
	private SQLiteDatabase database;
	private AppDbHelper dbHelper;

	public FilterDao(Context context) {
		this.context = context;
		dbHelper = new AppDbHelper(context);
	}

	/**
	 * Returns the id from the last insert in the loop: 0 for an empty list, or -1 if that last row
	 * was rejected by the UNIQUE filterid.
	 */
	public long saveFilters(ArrayList<ProductOption> filters, int isFlavour) {
		long insertedId = 0;
		ContentValues values;
		openDatabase();
		for (ProductOption filter : filters) {
			values = new ContentValues();
			values.put("filterid", filter.getOptionId());
			values.put("filtername", filter.getOptionName());
			// A null image content leaves imageurl NULL for that row.
			if (filter.getImageContent() != null) {
				String imageUrl = AppUtils.saveFilterText(
						filter.getImageContent(), filter.getOptionId());
				values.put("imageurl", imageUrl);
			}
			// Every option in this call gets the same flag value.
			values.put("isflavour", isFlavour);

			insertedId = database.insert("FilterTable", null, values);
			Log.v("DB_Filter_Insert", "filter" + insertedId + "\n" + values);
		}
		closeDatabase();
		return insertedId;
	}

	public ArrayList<ProductOption> getFilters() {
		ArrayList<ProductOption> filters = new ArrayList<ProductOption>();
		openDatabase();
		Cursor cursor = database.rawQuery("SELECT  * FROM FilterTable", null);
		if (cursor.moveToFirst()) {
			do {
				ProductOption filter = new ProductOption();
				filter.setOptionId(cursor.getInt(cursor
						.getColumnIndex("filterid")));
				filter.setOptionName(cursor.getString(cursor
						.getColumnIndex("filtername")));
				filter.setImageContent(cursor.getString(cursor
						.getColumnIndex("imageurl")));
				// Rows of every flavour value are returned together, in table order.
				filter.setFlavour(cursor.getInt(cursor
						.getColumnIndex("isflavour")));
				filters.add(filter);
			} while (cursor.moveToNext());
		}
		cursor.close();
		closeDatabase();
		return filters;
	}

	public void clearFilters() {
		openDatabase();
		// Deletes every row regardless of its flavour value.
		int deletedCount = database.delete("FilterTable", null, null);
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
