/*
 * Caches special offers in SpecialOfferTable and reads them back. insertSpecialOffers writes one
 * row per OfferInfo within a single open and close of the database, and getSpecialOffers rebuilds
 * the list from every row. Each public method opens the database through its own AppDbHelper and
 * closes the helper before returning.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class SpecialOfferDao extends DaoBases.SpecialOfferBase {

    private Context context;
    private AppDbHelper dbHelper;
    private SQLiteDatabase database;

    public SpecialOfferDao(Context context) {
        this.context = context;
        dbHelper = new AppDbHelper(context);
    }

    // inserting Offer into Offer table
    public long insertSpecialOffers(ArrayList<OfferInfo> offers) {
        long insertId = 0;
        openDatabase();
        for (OfferInfo offer : offers) {
            ContentValues offerValues = new ContentValues();
            offerValues.put("offerId", offer.getOfferId());
            offerValues.put("totalamount", offer.getTotalAmount());
            offerValues.put("isdiscount", offer.getIsDiscount());
            offerValues.put("discountpercentage", offer.getDiscountPercentage());
            offerValues.put("discountvalue", offer.getDiscountValue());
            offerValues.put("texttodisplay", offer.getTextToDisplay());
            offerValues.put("applieddate", offer.getAppliedDate());
            offerValues.put("expirydate", offer.getExpiryDate());
            insertId = this.database.insert("SpecialOfferTable", null, offerValues);
        Log.v("DB_Filter_Insert",""+insertId);
    }

        closeDatabase();
        return insertId;
    }



    /**
     * Returns all stored offers in query order, or an empty list; no filtering by expiry date is
     * done here.
     */
    public ArrayList<OfferInfo> getSpecialOffers() {
        ArrayList<OfferInfo> data = new ArrayList<OfferInfo>();
        openDatabase();
        String query = "SELECT  * FROM SpecialOfferTable";

        Cursor cursor = database.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            // looping through all rows and adding to list
            do {
                OfferInfo infoOffer = new OfferInfo();
                infoOffer.setOfferId(cursor.getInt(cursor.getColumnIndex("offerId")));
                infoOffer.setTotalAmount(cursor.getInt(cursor.getColumnIndex("totalamount")));
                // isdiscount stays an int flag here; it is not turned into a boolean.
                infoOffer.setIsDiscount(cursor.getInt(cursor.getColumnIndex("isdiscount")));
                infoOffer.setDiscountPercentage(cursor.getDouble(cursor.getColumnIndex("discountpercentage")));
                infoOffer.setDiscountValue(cursor.getDouble(cursor.getColumnIndex("discountvalue")));
                infoOffer.setTextToDisplay(cursor.getString(cursor.getColumnIndex("texttodisplay")));
                infoOffer.setAppliedDate(cursor.getString(cursor.getColumnIndex("applieddate")));
                infoOffer.setExpiryDate(cursor.getString(cursor.getColumnIndex("expirydate")));

                data.add(infoOffer);
            } while (cursor.moveToNext());
        }

        cursor.close();
        closeDatabase();
        return data;
    }

    public void openDatabase() {
        this.database = dbHelper.getWritableDatabase();
    }

    /**
     * Closes the helper and with it the database field's connection.
     */
    public void closeDatabase() {
        dbHelper.close();
    }
}
