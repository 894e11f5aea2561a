/*
 * Stores and reads products in the SQLite table ProductTable through an AppDbHelper. Every public
 * method except getProductCountById opens the database itself, runs its query and closes the
 * helper before returning, so the database field is usable only between those calls.
 * insertProducts writes only products whose id is not yet stored, encodes ingredients and option
 * values as Gson JSON, and records each option id through OptionDao. queryProducts turns a
 * "#"-separated filter of option ids into OptionTable subqueries. The read methods rebuild Product
 * objects column by column, decoding the ingredient JSON back into a list.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ProductDao extends DaoBases.ProductBase {

    private Context context;
    /**
     * Created per instance; closeDatabase closes it, which also closes the database obtained from
     * it.
     */
    private AppDbHelper dbHelper;
    /**
     * Handle from the last openDatabase call; closeDatabase closes it again, so it is valid only
     * in between.
     */
    private SQLiteDatabase database;
    /**
     * Receives one option row per option id of each newly inserted product.
     */
    OptionDao optionDao;
    public ProductDao(Context context) {
        this.context = context;
        dbHelper = new AppDbHelper(context);
        // The option helper builds its own AppDbHelper, separate from dbHelper here.
        optionDao = new OptionDao(context);
    }
    /**
     * Returns today's date in the device's default time zone as day-month-four-digit-year text,
     * stored in the productdate column on insert.
     */
    public static String getCurrentDate() {
        // Get Calendar instance
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        return format.format(calendar.getTime());
    }

    /**
     * Counts stored products by loading every row and taking the cursor's row count; 0 when the
     * table is empty.
     */
    public int getProductCount()
    {
        openDatabase();
        int productCount = 0;
        String countQuery = "SELECT  * FROM ProductTable";
        Cursor cursor = database.rawQuery(countQuery, null);
        if (cursor != null) {
            productCount = cursor.getCount();
            cursor.close();
        }
        closeDatabase();
        return productCount;
    }

    /**
     * Uses the database field as it stands, without opening or closing it, so openDatabase must
     * have run first; insertProducts calls it between its own open and close. Returns 0 when no
     * row has the id.
     */
    public int getProductCountById(int id) {
        int productCount = 0;

        String countQuery="SELECT  * FROM ProductTable WHERE productid = " + id;

        Cursor cursor = database.rawQuery(countQuery, null);
        if (cursor != null) {
            productCount = cursor.getCount();
            cursor.close();
        }
        return productCount;
    }

    // Updates the wishlist flag of a product
public long setWishlistFlag(int prodId, int isWishList) {
    long updatedCount = 0;
    openDatabase();
    ContentValues values = new ContentValues();
    // The column is spelled iswhislist here and in every read below; the name must change
    // everywhere at once.
    values.put("iswhislist", isWishList);
    // update returns the number of rows changed, so the result is 0 when no product has this id.
    updatedCount = this.database.update("ProductTable", values, "productid="+prodId, null);
    Log.v("FAVUPDATE",""+updatedCount+" ID"+prodId+"  isWhislist"+isWishList);
    closeDatabase();
    return updatedCount;
}

/**
 * Returns the row id of the last insert attempted: 0 if the list is empty or every product was
 * already stored, and -1 if that last insert failed. The database stays open across the loop so
 * getProductCountById can reuse it. Example: for ids 4 and 9 where 4 is already stored, only 9 is
 * written and its row id is returned.
 */
public long insertProducts(ArrayList<Product> products) {
    long insertId = 0;
    openDatabase();
    for (Product product:products) {
        /*
        Insert only products that are not stored yet
         */
        if (getProductCountById(product.getProductId()) == 0) {
            ContentValues insertProd = new ContentValues();
            insertProd.put("productid", product.getProductId());
            insertProd.put("productname", product.getName());
            insertProd.put("weight", product.getWeight());
            insertProd.put("salesprice", product.getSalesPrice());
            insertProd.put("price", product.getPrice());
            insertProd.put("discountpercentage", product.getDiscountPercentage());
            insertProd.put("description", product.getDescription());
            insertProd.put("iswhislist", product.isWishList());
            insertProd.put("isdiscount", product.getDiscounted());
            // Ingredients go in as JSON text so the read methods can decode them with a TypeToken
            // for ArrayList<Ingredient>.
            Gson converter = new Gson();
            String ingredients = converter.toJson(product.getIngredients());
            insertProd.put("ingrediant", ingredients);
            // When getImages is null the image column is left out of the row entirely.
            if(product.getImages() != null) {
                // Stores whatever string AppUtils.saveProductText returns for the images and
                // product id.
                String imagepath = AppUtils.saveProductText(product.getImages(),product.getProductId());
                insertProd.put("image", imagepath);
                Log.e("ProductDataDb ",product.getProductId()+" "+product.getImages()+"\n"+imagepath);
            }
            insertProd.put("productdate",getCurrentDate());
            Gson optionConverter = new Gson();
            // Option values are kept twice: as a JSON copy in the option column and, after a
            // successful insert, as separate OptionTable rows.
            String optionvalues = optionConverter.toJson(product.getOptionValues());
            insertProd.put("option", optionvalues);
            insertProd.put("cartcount", product.getProductCount());

            insertId = this.database.insert("ProductTable", null, insertProd);
            Log.v("TTTTTT", "INSERT" + insertId+" Productname"+product.getName());
            // insert returns -1 on failure, so option rows are written only when the product row
            // went in.
            if(insertId>0)
            {
                if(product.getOptionValues()!=null && product.getOptionValues().length>0) {
                    for (String str : product.getOptionValues()) {
                        // Each option value must be numeric text; Integer.parseInt throws
                        // NumberFormatException otherwise.
                        optionDao.insertOption(product.getProductId(), Integer.parseInt(str));
                    }
                }
            }
        }
    }
    closeDatabase();
    return insertId;
}

    /*
   Getting products, all ("#") or filtered by option ids ("first#second")
   */
    public ArrayList<Product> queryProducts(String query) {
        ArrayList<Product> productList = new ArrayList<Product>();
        String countQuery = "";
        // Replaced by the split result unless the query is "#"; its initial size of two does not
        // carry over.
        String[] queryarray = new String[2];
        boolean isAll = false, bothOption = false;
        // Only the text "#" selects every product; query must not be null.
        if (query.equalsIgnoreCase("#")) {
            isAll = true;
        } else {
            // String.split drops trailing empty parts: "1,2#5" gives ["1,2","5"], "#5" gives
            // ["","5"], and both "1,2#" and "1,2" give ["1,2"].
            queryarray = query.split("#");
            for (int i = 0; i < queryarray.length; i++) {
                // Each non-empty group is normalised by toIdList, so only integer text reaches the
                // SQL below.
                if (!TextUtils.isEmpty(queryarray[i])) {
                    queryarray[i] = toIdList(queryarray[i]);
                }
            }
            // Two parts means a second group was given, even when the first is empty, as in "#5".
            if (queryarray.length > 1) {
                bothOption = true;
            }
        }

        openDatabase();
        if (isAll)
            countQuery = "SELECT  * FROM ProductTable";
        else {
            if (bothOption) {
                // With both groups a product must have at least one option from each: for "1,2#5"
                // it needs option 1 or 2 and also option 5.
                if (!(TextUtils.isEmpty(queryarray[0])) && !(TextUtils.isEmpty(queryarray[1]))) {
                    countQuery = "select * from ProductTable where productid"
                            + " in (select distinct productsid from OptionTable where optionid in (" + queryarray[0] + "))";
                    countQuery = countQuery + " AND  productid in (select distinct productsid from OptionTable where optionid in (" + queryarray[1] + "))";
                } else if(!TextUtils.isEmpty(queryarray[0])){
                    countQuery = "select * from ProductTable where productid"
                            + " in (select distinct productsid from OptionTable where optionid in (" + queryarray[0] + "))";
                }
                else if( !TextUtils.isEmpty(queryarray[1])) {
                    countQuery = "select * from ProductTable where productid"
                            + " in (select distinct productsid from OptionTable where optionid in (" + queryarray[1] + "))";
                }
            } else if (!(TextUtils.isEmpty(queryarray[0]))) {
                countQuery = "select * from ProductTable where productid"
                        + " in (select distinct productsid from OptionTable where optionid in (" + queryarray[0] + "))";
            } else if (!(TextUtils.isEmpty(queryarray[1]))) {
                countQuery = "select * from ProductTable where productid"
                        + " in (select distinct productsid from OptionTable where optionid in (" + queryarray[1] + "))";
            }
            Log.v("Query", "counter" + countQuery);
        }
        Cursor cursor = database.rawQuery(countQuery, null);
        if (cursor != null) {

            if (cursor.moveToFirst()) {
                do {
                    Product product = new Product();
                    product.setProductId(cursor.getInt(cursor.getColumnIndex("productid")));
                    product.setName(cursor.getString(cursor.getColumnIndex("productname")));
                    product.setWeight(cursor.getString(cursor.getColumnIndex("weight")));
                    product.setSalesPrice(cursor.getDouble(cursor.getColumnIndex("salesprice")));
                    product.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
                    product.setDiscountPercentage(cursor.getDouble(cursor.getColumnIndex("discountpercentage")));
                    product.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    product.setWishList(cursor.getInt(cursor.getColumnIndex("iswhislist")) != 0);
                    product.setDiscounted(cursor.getInt(cursor.getColumnIndex("isdiscount")));
                    String ingredients = cursor.getString(cursor.getColumnIndex("ingrediant"));
                    Gson ingredientsconverter = new Gson();
                    // The TypeToken keeps the element type as Ingredient; a null column gives a
                    // null list, since Gson returns null for null input.
                    ArrayList<Ingredient> ingredientarray = ingredientsconverter.fromJson(ingredients,
                            new TypeToken<ArrayList<Ingredient>>() {
                            }.getType());
                    product.setIngredients(ingredientarray);
                    product.setProductCount(cursor.getInt(cursor.getColumnIndex("cartcount")));
                    product.setImages(cursor.getString(cursor.getColumnIndex("image")));
                    product.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
                    productList.add(product);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        closeDatabase();
        return productList;
    }

    /**
     * Trims each comma-separated part, drops empty ones and parses the rest as ints, so " 3,
     * 07,,5" becomes "3,7,5". A non-numeric part throws NumberFormatException; input with no parts
     * left returns an empty string.
     */
    private static String toIdList(String ids) {
        ArrayList<String> values = new ArrayList<String>();
        for (String part : ids.split(",")) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty()) {
                values.add(String.valueOf(Integer.parseInt(trimmed)));
            }
        }
        return TextUtils.join(",", values);
    }

    /**
     * Returns every stored product in query order, or an empty list; unlike queryProducts it
     * leaves thumbnail unset. An exception while reading is printed and the products read before
     * it are still returned.
     */
    public ArrayList<Product> getAllProducts() {
        Log.v("CALLL","PRODUCTDBSTART");
        ArrayList<Product> productList = new ArrayList<Product>();
        String countQuery = "SELECT  * FROM ProductTable";
        openDatabase();
        Cursor cursor = database.rawQuery(countQuery, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Log.v("SSSSSS"," Count "+cursor.getCount()+"  "+cursor.getPosition());
                        Product product = new Product();
                        product.setProductId(cursor.getInt(cursor.getColumnIndex("productid")));
                        product.setName(cursor.getString(cursor.getColumnIndex("productname")));
                        product.setWeight(cursor.getString(cursor.getColumnIndex("weight")));
                        product.setSalesPrice(cursor.getDouble(cursor.getColumnIndex("salesprice")));
                        product.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
                        product.setDiscountPercentage(cursor.getDouble(cursor.getColumnIndex("discountpercentage")));
                        product.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                        product.setWishList(cursor.getInt(cursor.getColumnIndex("iswhislist"))!=0);
                        product.setDiscounted(cursor.getInt(cursor.getColumnIndex("isdiscount")));
                        String ingredients = cursor.getString(cursor.getColumnIndex("ingrediant"));
                        Gson ingredientsconverter = new Gson();
                        ArrayList<Ingredient> ingredientarray = ingredientsconverter.fromJson(ingredients,
                                new TypeToken<ArrayList<Ingredient>>() {
                                }.getType());
                        product.setIngredients(ingredientarray);
                        cursor.getString(cursor.getColumnIndex("option"));
                        product.setProductCount(cursor.getInt(cursor.getColumnIndex("cartcount")));
                        product.setImages(cursor.getString(cursor.getColumnIndex("image")));
                        productList.add(product);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null)
                cursor.close();
        }
        closeDatabase();
        Log.v("CALLL","PRODUCTDBEND"+productList.size());
        return productList;
    }
    /**
     * Returns the product with this id, or a new empty Product when none matches; with several
     * matching rows the last one's values remain, since each row overwrites the same object.
     */
    public Product getProductById(int productid) {
        openDatabase();
        Product product = new Product();

        String countQuery = "SELECT  * FROM ProductTable WHERE productid="+productid;
        Cursor cursor = database.rawQuery(countQuery, null);
        try {
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    do {
                        product.setProductId(cursor.getInt(cursor.getColumnIndex("productid")));
                        product.setName(cursor.getString(cursor.getColumnIndex("productname")));
                        product.setWeight(cursor.getString(cursor.getColumnIndex("weight")));
                        product.setSalesPrice(cursor.getDouble(cursor.getColumnIndex("salesprice")));
                        product.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
                        product.setDiscountPercentage(cursor.getDouble(cursor.getColumnIndex("discountpercentage")));
                        product.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                        product.setWishList(cursor.getInt(cursor.getColumnIndex("iswhislist")) != 0);
                        product.setDiscounted(cursor.getInt(cursor.getColumnIndex("isdiscount")));
                        String ingredients = cursor.getString(cursor.getColumnIndex("ingrediant"));
                        Gson ingredientsconverter = new Gson();
                        ArrayList<Ingredient> ingredientarray = ingredientsconverter.fromJson(ingredients,
                                new TypeToken<ArrayList<Ingredient>>() {
                                }.getType());
                        product.setIngredients(ingredientarray);
                        cursor.getString(cursor.getColumnIndex("option"));
                        product.setProductCount(cursor.getInt(cursor.getColumnIndex("cartcount")));
                        product.setImages(cursor.getString(cursor.getColumnIndex("image")));
                        product.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null)
                cursor.close();
        }
        closeDatabase();
        return product;
    }
    /**
     * Removes every row of ProductTable and logs how many went; OptionTable rows are not touched
     * here.
     */
    public void deleteAllProducts() {
        openDatabase();
        int cnt = this.database.delete("ProductTable", null, null);
        Log.i("Deleted", "" + cnt);
        closeDatabase();
    }

    /**
     * Must precede any use of the database field; getWritableDatabase may create or upgrade the
     * database on first use.
     */
    public void openDatabase() {
        this.database = dbHelper.getWritableDatabase();
    }

    /**
     * Closing the helper closes the database it opened, so the field must not be used again until
     * openDatabase runs.
     */
    public void closeDatabase() {
        dbHelper.close();
    }
}
