/*
 * Records wishlist entries in WhislistTable: insertWishlistItem adds a user, product and favourite
 * row, getWishlist returns every row with its sno serial number, and deleteWishlistItem removes
 * rows by that number. Each method opens the database through its own AppDbHelper and closes the
 * helper before returning.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class WishlistDao extends DaoBases.WishlistBase {

    private Context context;
    private AppDbHelper dbHelper;
    private SQLiteDatabase database;

    public WishlistDao(Context context) {
        this.context = context;
        dbHelper = new AppDbHelper(context);
    }

    // Insert Wishlist
    public long insertWishlistItem(FavouriteRequest wishlist) {
        // Returns the new row id, or -1 on failure; sno is not set here, so its value comes from
        // the table.
        long insertId = 0;
        openDatabase();
        ContentValues wishListData = new ContentValues();
        wishListData.put("userid", wishlist.getUserId());
        wishListData.put("productid", wishlist.getProductId());
        wishListData.put("isfavourite", wishlist.isFavourite());

        insertId = this.database.insert("WhislistTable", null, wishListData);
        Log.v("DB_Filter_Insert", "" + insertId);

        closeDatabase();
        return insertId;
    }

    public ArrayList<FavouriteRequest> getWishlist() {
        ArrayList<FavouriteRequest> wishlistdata = new ArrayList<FavouriteRequest>();
        String countQuery = "SELECT  * FROM WhislistTable";
        openDatabase();

        Cursor cursor = database.rawQuery(countQuery, null);

        if (cursor.moveToFirst()) {
            do {
                FavouriteRequest wishlistreq = new FavouriteRequest();
                wishlistreq.setUserId(cursor.getInt(cursor.getColumnIndex("userid")));
                // sno is the key deleteWishlistItem expects, so callers take it from this read.
                wishlistreq.setSerialNo(cursor.getInt(cursor.getColumnIndex("sno")));
                wishlistreq.setProductId(cursor.getInt(cursor.getColumnIndex("productid")));
                wishlistreq.setFavourite(cursor.getInt(cursor.getColumnIndex("isfavourite")));
                wishlistdata.add(wishlistreq);
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDatabase();

        return wishlistdata;
    }

    /**
     * Deletes the row whose sno matches and logs the count; 0 means nothing matched.
     */
    public void deleteWishlistItem(int serialno) {
        openDatabase();
        int counter = this.database.delete("WhislistTable", "sno = " + serialno, null);
        Log.i("Deleted_WishList", "" + counter);
        closeDatabase();
    }


    public void openDatabase() {
        this.database = dbHelper.getWritableDatabase();
    }

    /**
     * Closing the helper closes the database too; reopen before the next query.
     */
    public void closeDatabase() {
        dbHelper.close();
    }


}
