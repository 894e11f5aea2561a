/*
 * Caches the city list in CityDataTable: saveCities inserts rows, getCities reads them back in
 * table order, and clearCities empties the table. Each method opens the database through its own
 * helper and closes it before returning.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class CityDao extends DaoBases.OrderBase {

	private Context context;
	private SQLiteDatabase database;
	private AppDbHelper dbHelper;

	public CityDao(Context context) {
		this.context = context;
		dbHelper = new AppDbHelper(context);
	}

	public ArrayList<CityItem> getCities() {
		ArrayList<CityItem> cities = new ArrayList<CityItem>();
		openDatabase();
		Cursor cursor = database.rawQuery("SELECT  * FROM CityDataTable", null);
		// With an empty table moveToFirst returns false, so the result is an empty list.
		if (cursor.moveToFirst()) {
			do {
				CityItem city = new CityItem();
				city.setCityId(cursor.getInt(cursor.getColumnIndex("cityid")));
				city.setCityName(cursor.getString(cursor
						.getColumnIndex("cityname")));
				cities.add(city);
			} while (cursor.moveToNext());
		}
		cursor.close();
		closeDatabase();
		return cities;
	}

	public void saveCities(ArrayList<CityItem> cities) {
		ContentValues values;
		openDatabase();
		// cityid is UNIQUE, so a city whose id is already stored is not inserted; insert returns
		// -1 and the loop goes on. To replace stored names, clearCities must run first.
		for (CityItem city : cities) {
			values = new ContentValues();
			values.put("cityid", city.getCityId());
			values.put("cityname", city.getCityName());

			database.insert("CityDataTable", null, values);
		}
		closeDatabase();
	}

	public void clearCities() {
		// Exceptions are caught only here; the other methods let them reach the caller.
		try {
			openDatabase();
			int deletedCount = database.delete("CityDataTable", null, null);
			Log.i("Deleted", "" + deletedCount);
			closeDatabase();
		} catch (Exception e)

		{
			e.printStackTrace();
		}
	}

	public void openDatabase() {
		database = dbHelper.getWritableDatabase();
	}

	public void closeDatabase() {
		dbHelper.close();
	}

}
