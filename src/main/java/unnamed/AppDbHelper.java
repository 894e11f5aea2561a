/*
 * Defines the app's SQLite schema. The constructor names the database and sets its schema version,
 * onCreate builds eleven tables, and onUpgrade drops all eleven and rebuilds them. Each DAO below
 * creates its own AppDbHelper and opens the database through it, so every table they touch comes
 * from this schema. Upgrades drop tables instead of migrating them, so raising the version
 * discards every stored row.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDbHelper extends SQLiteOpenHelper {

	public AppDbHelper(Context context) {
		// SQLiteOpenHelper compares version 4 with the version stored in the database file; a file
		// created under a lower version gets onUpgrade on its next open. The null factory selects
		// the default cursor.
		super(context, "SampleShopData", null, 4);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// UNIQUE on cityid makes a second insert with the same id fail; SQLiteDatabase.insert
		// reports that as -1 instead of throwing.
		db.execSQL("CREATE TABLE CityDataTable (cityid INTEGER UNIQUE,"
				+ "cityname TEXT)");

		db.execSQL("CREATE TABLE ProfileTable (" + "userid INTEGER UNIQUE,"
				+ "mobileno TEXT," + "cityid INTEGER," + "email TEXT,"
				+ "mobileverified INTEGER," + "isEmailVerified INTEGER,"
				+ "name TEXT )");

		db.execSQL("CREATE TABLE FilterTable (" + "filterid INTEGER UNIQUE,"
				+ "imageurl TEXT," + "isflavour INTEGER,"
				+ "filtername TEXT )");

		// productid is UNIQUE, so CartDao treats each product as at most one row and updates its
		// cartcount instead of adding rows. Prices are TEXT columns, and CartDao reads them back
		// with getDouble.
		db.execSQL("CREATE TABLE CartTable (" + "productid INTEGER UNIQUE,"
				+ "productname TEXT," + "weight TEXT," + "salesprice TEXT,"
				+ "price TEXT," + "thumbnail TEXT,"
				+ "discountpercentage TEXT," + "description TEXT,"
				+ "ingrediant TEXT," + "iswhislist INTEGER,"
				+ "isdiscount INTEGER," + "cartcount INTEGER,"
				+ "image TEXT )");

		db.execSQL("CREATE TABLE ProductTable (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "productid INTEGER UNIQUE," + "productname TEXT,"
				+ "weight TEXT," + "salesprice TEXT," + "price TEXT,"
				+ "thumbnail TEXT," + "discountpercentage TEXT,"
				+ "description TEXT," + "ingrediant TEXT,"
				+ "option TEXT," + "productdate TEXT," 
				+ "iswhislist INTEGER,"
				+ "isdiscount INTEGER," + "cartcount INTEGER,"
				+ "image TEXT )");

		// sno autoincrements and nothing else is unique, so the same user and product pair can be
		// stored more than once.
		db.execSQL("CREATE TABLE WhislistTable (" + "userid INTEGER,"
				+ "sno INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "productid INTEGER," + "isfavourite INTEGER )");

		db.execSQL("CREATE TABLE FeedbackTable (" + "feedbackid INTEGER UNIQUE,"
				+ "feedbackname TEXT)");

		db.execSQL("CREATE TABLE SendFeedbackTable (" + "feedbackid INTEGER UNIQUE,"
				+ "feedbackname TEXT)");
				
		db.execSQL("CREATE TABLE SpecialOfferTable (" + "offerId INTEGER UNIQUE,"
				+ "totalamount INTEGER," + "isdiscount INTEGER,"
				+ "discountpercentage INTEGER," + "discountvalue INTEGER,"
				+ "texttodisplay TEXT," + "applieddate TEXT,"
				+ "expirydate TEXT )");
		// sno grows with each insert; OfferDao sorts on it, newest first, and deletes single rows
		// by it.
		db.execSQL("CREATE TABLE OfferFcmTable ("
				+ "sno INTEGER PRIMARY KEY AUTOINCREMENT," + "title TEXT,"
				+ "url TEXT," + "notification TEXT," + "image TEXT,"
				+ "filename TEXT," + "thumbnail TEXT," + "notifyid INTEGER,"
				+ "date TEXT," + "message TEXT)");
		
		// productdate holds the day-month-year string that OptionDao writes.
		db.execSQL("CREATE TABLE OptionTable ("
				+ "sno INTEGER PRIMARY KEY AUTOINCREMENT," + "productsid INTEGER,"
				+ "productdate TEXT," + "optionid INTEGER )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both version arguments are ignored, so every upgrade path drops everything. IF EXISTS
		// keeps a missing table from failing the upgrade.
		db.execSQL("DROP TABLE IF EXISTS CityDataTable");
		db.execSQL("DROP TABLE IF EXISTS ProfileTable");
		db.execSQL("DROP TABLE IF EXISTS FilterTable");
		db.execSQL("DROP TABLE IF EXISTS CartTable");
		db.execSQL("DROP TABLE IF EXISTS ProductTable");
		db.execSQL("DROP TABLE IF EXISTS WhislistTable");
		db.execSQL("DROP TABLE IF EXISTS FeedbackTable");
		db.execSQL("DROP TABLE IF EXISTS SendFeedbackTable");
		db.execSQL("DROP TABLE IF EXISTS SpecialOfferTable");
		db.execSQL("DROP TABLE IF EXISTS OfferFcmTable");
		db.execSQL("DROP TABLE IF EXISTS OptionTable");
		// Rebuilds the schema after the drops; without this call the next query would hit missing
		// tables.
		onCreate(db);
	}

}
