/*
 * Stores shopping-cart products in CartTable, one row per product id. Most public methods call
 * openDatabase, work on the shared database field, then call closeDatabase, which closes the
 * helper. countByProductId and updateCartCount use the field without opening it, so they only work
 * between such a pair, as inside insertCart. insertCart chooses between inserting a full row and
 * updating only the count. getCartItems rebuilds Product objects and decodes ingredients from Gson
 * JSON.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class CartDao extends DaoBases.CartBase {

	private Context context;
	/**
	 * Reassigned by every openDatabase call; after closeDatabase it must not be used until
	 * reopened.
	 */
	private SQLiteDatabase database;
	private AppDbHelper dbHelper;

	public CartDao(Context context) {
		this.context = context;
		dbHelper = new AppDbHelper(context);
	}

	// Expects the database to be opened by the caller
	public int countByProductId(int productId) {
		int count = 0;
		// COUNT always yields exactly one row, so moveToFirst and getInt(0) need no check; because
		// productid is UNIQUE the result is 0 or 1.
		String sql = "SELECT COUNT (*) FROM CartTable WHERE productid=?";
		Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(productId) });
		cursor.moveToFirst();
		count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	/**
	 * Returns the new row id. It returns 0 when the product was already in the cart and only its
	 * count changed, or when an exception was caught.
	 */
	public long insertCart(Product product) {
		ContentValues values;
		long insertedId = 0;
		try {
			openDatabase();
			// Example: product 7 is stored with count 2 and arrives with count 3; the row's count
			// becomes 3, so the count is replaced, not added to.
			if (countByProductId(product.getProductId()) > 0) {
				// update the count, call update method
				updateCartCount(product);
			} else {
				values = new ContentValues();

				values.put("productid", product.getProductId());
				values.put("productname", product.getName());
				values.put("weight", product.getWeight());
				values.put("salesprice", product.getSalesPrice());
				values.put("price", product.getPrice());
				values.put("discountpercentage", product.getDiscountPercentage());
				values.put("description", product.getDescription());
				values.put("iswhislist", product.isWishList());
				values.put("isdiscount", product.getDiscounted());
				values.put("image", product.getImages());
				// The ingredient list is stored as JSON text, which getCartItems decodes with a
				// TypeToken.
				values.put("ingrediant", new Gson()
						.toJson(product.getIngredients()));
				values.put("cartcount", product.getProductCount());
				insertedId = database.insert("CartTable", null, values);
				Log.v("DB_Product_Insertcart", "" + insertedId);
			}
			closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return insertedId;
	}

	/**
	 * Builds one Product per row in cursor order; an empty table or a caught exception yields an
	 * empty list.
	 */
	public ArrayList<Product> getCartItems() {
		ArrayList<Product> products = new ArrayList<Product>();
		openDatabase();
		try {
			Cursor cursor = database.rawQuery("SELECT  * FROM CartTable", null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						Product product = new Product();
						product.setProductId(cursor.getInt(cursor.getColumnIndex("productid")));
						product.setName(cursor.getString(cursor.getColumnIndex("productname")));
						product.setWeight(cursor.getString(cursor.getColumnIndex("weight")));
						// The price columns hold text written from numbers; getDouble lets SQLite
						// convert that text back to a number.
						product.setSalesPrice(cursor.getDouble(cursor.getColumnIndex("salesprice")));
						product.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
						product.setDiscountPercentage(cursor.getDouble(cursor.getColumnIndex("discountpercentage")));
						product.setDescription(cursor.getString(cursor.getColumnIndex("description")));
						// The wishlist flag is stored as an integer and read back as true for any
						// nonzero value.
						product.setWishList(cursor.getInt(cursor.getColumnIndex("iswhislist")) != 0);
						product.setDiscounted(cursor.getInt(cursor.getColumnIndex("isdiscount")));
						String ingredients = cursor.getString(cursor.getColumnIndex("ingrediant"));
						// The anonymous TypeToken subclass keeps the generic
						// ArrayList<Ingredient> type available for deserialising.
						ArrayList<Ingredient> incredients = new Gson()
								.fromJson(ingredients, new TypeToken<ArrayList<Ingredient>>() {
								}.getType());

						product.setIngredients(incredients);
						product.setProductCount(cursor.getInt(cursor
								.getColumnIndex("cartcount")));
						product.setImages(cursor.getString(cursor
								.getColumnIndex("image")));
						products.add(product);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}

			closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return products;
	}

	/**
	 * Returns the stored cartcount for the id, or 0 when the product is not in the cart; the count
	 * check runs first, so the row query only runs when a row exists.
	 */
	public int getCartCount(int Id) {
		openDatabase();
		int count = 0;
		if (countByProductId(Id) > 0) {
			String query = "SELECT  * FROM CartTable WHERE productid=" + Id;
			Cursor cursor = database.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				count = cursor.getInt(cursor.getColumnIndex("cartcount"));
			}
			cursor.close();
		}
		closeDatabase();
		return count;
	}

	// Expects the database to be opened by the caller
	public long updateCartCount(Product productItem) {
		ContentValues values = new ContentValues();
		values.put("cartcount", productItem.getProductCount());
		long updatedCount = database.update("CartTable", values, "productid"
				+ "=" + productItem.getProductId(), null);
		Log.v("DB_Product_Update", "" + updatedCount);
		return updatedCount;
	}

	public void clearCart() {
		openDatabase();
		// A null where clause deletes every row, and the returned value is the number removed.
		int deletedCount = database.delete("CartTable", null, null);
		Log.i("Deleted", "" + deletedCount);
		closeDatabase();
	}

	/**
	 * Returns the number of rows removed, which is 0 when the product is not in the cart.
	 */
	public int deleteByProductId(int Id) {
		openDatabase();
		String WhereCaluse = "productid" + " = " + Id;
		int affect = database.delete("CartTable", WhereCaluse, null);

		Log.i("Deleted_Product", "" + affect);
		closeDatabase();
		return affect;
	}

	/**
	 * Rewrites the descriptive columns of the existing row but not cartcount, so the quantity is
	 * kept. Returns the rows updated, or 0 when no row matches or an exception was caught.
	 */
	public long updateCart(Product data) {
		long updatedCount = 0;

		openDatabase();
		try {
			ContentValues values = new ContentValues();


			// ContentValues keeps one value per key, so the name put two lines below replaces this
			// entry.
			values.put("productname", data.getProductCount());
			values.put("productid", data.getProductId());
			values.put("productname", data.getName());
			values.put("weight", data.getWeight());
			values.put("salesprice", data.getSalesPrice());
			values.put("price", data.getPrice());
			values.put("discountpercentage", data.getDiscountPercentage());
			values.put("description", data.getDescription());
			values.put("iswhislist", data.isWishList());
			values.put("isdiscount", data.getDiscounted());

			// The image column gets whatever AppUtils.saveProductText returns; when getImages is
			// null, the stored image is left unchanged.
			if (data.getImages() != null) {
				String imageUrl = AppUtils.saveProductText(data.getImages(),
						data.getProductId());
				Log.e("CarDataDb ", data.getProductId()+" "+data.getImages()+"\n"+imageUrl);
				values.put("image", imageUrl);
			}

			values.put("ingrediant", new Gson()
					.toJson(data.getIngredients()));

			updatedCount = database.update("CartTable", values, "productid" + "="
					+ data.getProductId(), null);
			Log.v("DB_CArt_Update", "" + updatedCount);
		} catch (Exception e) {
			e.printStackTrace();
		}

		closeDatabase();
		return updatedCount;
	}

	public void openDatabase() {
		// On first use, getWritableDatabase creates or upgrades the file through AppDbHelper's
		// onCreate or onUpgrade.
		database = dbHelper.getWritableDatabase();
	}

	public void closeDatabase() {
		// Closing the helper also closes the database it handed out, so the field is stale until
		// the next openDatabase.
		dbHelper.close();
	}

}
