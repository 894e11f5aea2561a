/*
 * Exercises ProductDao and CartDao on the app's local SQLite store under Robolectric, with
 * products built from backend-shaped JSON. The product tests insert a small catalogue and compare
 * the ids that queryProducts returns, in the order returned, for filter strings of the form
 * "flavours#types". The upgrade test writes an older database file before any DAO opens it, so the
 * DAO's first open has to migrate that file.
 */
package com.app.creambell;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.CartDao;
import unnamed.Product;
import unnamed.ProductDao;

import static org.junit.Assert.assertEquals;

/** The local store rules that the products and cart pages rest on, through the DAOs. */
public class StoreTest extends AppTest {

    /**
     * Builds the product through Gson rather than setters, so fields land where Product's JSON
     * mapping puts them. Gson parses leniently here, which accepts the unquoted keys and the
     * single-quoted name. The price fills both price and salesprice, and the options become a JSON
     * string array, e.g. ("1", "11") gives option:["1","11"].
     */
    private static Product product(int id, String name, double price, int count, String... options) {
        // as the backend sends it
        return new Gson().fromJson("{id:" + id + ",name:'" + name + "',price:" + price + ",salesprice:" + price
                + ",pCount:" + count + ",option:" + new Gson().toJson(options) + "}", Product.class);
    }

    private static List<Integer> ids(ArrayList<Product> products) {
        List<Integer> ids = new ArrayList<>();
        for (Product product : products) {
            ids.add(product.getProductId());
        }
        return ids;
    }

    @Test
    public void queryProductsFiltersByFlavoursAndTypes() {
        ProductDao dao = new ProductDao(app);
        dao.insertProducts(new ArrayList<>(Arrays.asList(
                product(101, "Vanilla Cone", 40, 0, "1", "11"),
                product(102, "Chocolate Cup", 30, 0, "2", "12"),
                product(103, "Strawberry Cone", 35, 0, "3", "11"),
                product(106, "Choco Vanilla Family Pack", 250, 0, "1", "2", "13"))));

        assertEquals(Arrays.asList(101, 102, 103, 106), ids(dao.queryProducts("#")));
        // both lists: products with one of the flavours and one of the types
        assertEquals(Arrays.asList(101, 106), ids(dao.queryProducts("1,2#11,13")));
        // Flavour and type must both match: 106 has flavour 1 but only type 13, so only 101
        // remains.
        assertEquals(Arrays.asList(101), ids(dao.queryProducts("1#11")));
        // one list only
        assertEquals(Arrays.asList(102, 106), ids(dao.queryProducts("2#")));
        assertEquals(Arrays.asList(101, 103), ids(dao.queryProducts("#11")));
        // ids are normalised before they reach the query
        assertEquals(Arrays.asList(101, 106), ids(dao.queryProducts(" 01, ,2#13, 11 ")));
    }

    @Test
    public void upgradeFromAnOlderDatabaseRebuildsTheProductTable() {
        File file = app.getDatabasePath("SampleShopData");
        // On a fresh run the databases directory may not exist yet, and openOrCreateDatabase does
        // not create missing parent directories.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE ProductTable (productid INTEGER UNIQUE, productname TEXT)");
        // The DAO has to find a version lower than its own for its upgrade path to rebuild this
        // two-column table.
        old.setVersion(3);
        old.close();

        ProductDao dao = new ProductDao(app);
        dao.insertProducts(new ArrayList<>(Arrays.asList(product(101, "Vanilla Cone", 40, 0, "1"))));
        assertEquals(Arrays.asList(101), ids(dao.queryProducts("#")));
    }

    @Test
    public void cartInsertUpdatesCountOfAnExistingRow() {
        CartDao cart = new CartDao(app);
        assertEquals(0, cart.getCartCount(101));

        cart.insertCart(product(101, "Vanilla Cone", 40, 1));
        cart.insertCart(product(102, "Chocolate Cup", 30, 2));
        // For the same id again, the row's count becomes 3 rather than 1 + 3 = 4, and no third row
        // is added.
        cart.insertCart(product(101, "Vanilla Cone", 40, 3));

        assertEquals(2, cart.getCartItems().size());
        assertEquals(3, cart.getCartCount(101));
        assertEquals(2, cart.getCartCount(102));

        // The return value is the number of rows deleted: 1 the first time, and 0 once the row is
        // gone.
        assertEquals(1, cart.deleteByProductId(101));
        assertEquals(0, cart.getCartCount(101));
        assertEquals(0, cart.deleteByProductId(101));
        assertEquals(Arrays.asList(102), ids(cart.getCartItems()));
    }
}
