/*
 * IntentService that downloads the full product list, writes it into the local product tables and
 * broadcasts LoadProduct locally. The integer extra fromproduct picks the mode. With 1, cart rows
 * are updated from the new data and files, products and options are wiped before the insert. With
 * any other value, the list is inserted over the existing products, or the tables are cleared
 * first when no products are stored. A response with no products changes nothing and sends no
 * broadcast.
 */
package com.app.creambell.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.CartDao;
import unnamed.OptionDao;
import unnamed.OptionSelectionRequest;
import unnamed.Product;
import unnamed.ProductDao;
import unnamed.SessionManager;

public class ProductDataservice extends IntentService {

    ApiClient webService;
    ProductDao productStore;
    OptionDao optionStore;
    /**
     * Set from the intent before each syncProducts call; 1 selects full replacement.
     */
    int syncMode = 0;
    CartDao cartStore;
    SessionManager prefs;
    /**
     * Holds the last downloaded list and is replaced on each sync.
     */
    ArrayList<Product> products = new ArrayList<>();
    public ProductDataservice() {
        super("ProductDataservice");

    }

    public ProductDataservice(String name) {
        super(name);
    }

    private void syncProducts() {
        try {

            prefs = new SessionManager(this);
            webService = new ApiClient();
            productStore = new ProductDao(this);
            optionStore = new OptionDao(this);
            OptionSelectionRequest selectedOptions = new OptionSelectionRequest();

            {
                // Both branches send an empty option string and row 0 and differ only in the user
                // id, so any stored id of 0 or below is sent as 0.
                if(prefs.getUserId()>0) {
                    selectedOptions.setOptions("");
                    selectedOptions.setRow(0);
                    selectedOptions.setUserId(prefs.getUserId());
                }
                else
                {
                    selectedOptions.setOptions("");
                    selectedOptions.setRow(0);
                    selectedOptions.setUserId(0);
                }


                products = webService.getAllProducts(selectedOptions);

                if (products.size() > 0) {
                    if(syncMode==1)
                    {

                        // Cart rows are updated from each downloaded product before the stored
                        // files, products and options are deleted and the new list is inserted.
                        updateCartItems(products);
                         AppUtils.clearCreamBellFiles();
                        productStore.deleteAllProducts();
                        optionStore.clearOptions();
                        productStore.insertProducts(products);

                        Intent syncdataproducts = new Intent("LoadProduct");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(syncdataproducts);
                        Log.v("DAta","insertingproductfromservice");
                    }
                    else
                    {
                        // When products are already stored, the new list is inserted on top of the
                        // existing rows without deleting them first.
                        int data =productStore.getProductCount();
                        if (data>0)
                        {
                            productStore.insertProducts(products);

                            Intent syncdataproducts = new Intent("LoadProduct");
                            LocalBroadcastManager.getInstance(this).sendBroadcast(syncdataproducts);
                            Log.v("DAta","insertingproductfromservice");

                        }
                        else
                        {
                            // Reached when no products are stored; options are cleared too, so the
                            // insert starts from empty product and option tables.
                            productStore.deleteAllProducts();
                            optionStore.clearOptions();
                            productStore.insertProducts(products);
                            Intent syncdataproducts = new Intent("LoadProduct");
                            LocalBroadcastManager.getInstance(this).sendBroadcast(syncdataproducts);
                            Log.v("DAta","insertingproductfromservice");

                        }


                    }

                }

            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Passes each downloaded product to CartDao.updateCart in turn; an exception stops the loop
     * and is printed, and syncProducts then goes on with the deletes.
     */
    private void updateCartItems(ArrayList<Product> products)
    {
        try
        {
            cartStore = new CartDao(this);
            if(products.size()>0)
            {
                for(Product product : products)
                {
                    cartStore.updateCart(product);
                }
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        // getInt gives 0 for a missing key, which selects the insert-over-existing mode.
        syncMode=extras.getInt("fromproduct");
        syncProducts();
    }

}
