/*
 * IntentService that runs one background sync job per intent, chosen by the integer extra from.
 * The jobs push queued local data through ApiClient and refresh local DAO tables from the server:
 * wishlist favourites and product flags, special offers, feedback upload and list, filter options,
 * ratings, and a once-a-day check that starts ProductDataservice. Results reach the UI only
 * through the local broadcasts LoadProduct and LoadFilter. The client and DAO fields are recreated
 * inside each job, while the two retry counters last for the life of the service instance.
 */
package com.app.creambell.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.FavouriteRequest;
import unnamed.FeedbackDao;
import unnamed.FeedbackItem;
import unnamed.FilterDao;
import unnamed.OfferInfo;
import unnamed.OptionGroup;
import unnamed.ProductDao;
import unnamed.ProductOption;
import unnamed.Product;
import unnamed.RatingRequest;
import unnamed.SendFeedbackDao;
import unnamed.SessionManager;
import unnamed.SpecialOfferDao;
import unnamed.WishlistDao;

public class CallService extends IntentService {

    ApiClient webService;
    SessionManager prefs;
    SpecialOfferDao offerStore;
    FilterDao filterRepo;
    ProductDao productStore;
    WishlistDao wishlistStore;
    SendFeedbackDao sendFeedbackStore;
    FeedbackDao feedbackStore;
    /**
     * Retry counts for empty filter fetches in syncFilterOptions and syncFilterFlavours; this
     * class never resets them, so the two-retry limit is shared by every intent the same instance
     * handles.
     */
    int filterRetries = 0;
    int filterLoadAttempts = 0;

    public CallService() {

        super("CallService");
    }

    public static String getCurrentDate()
    {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }


    /**
     * Sends a rating only for a signed-in user with an id above 0, always with ratingId 0; the
     * server response is only logged.
     */
    private void submitRating(float value)
    {
        webService = new ApiClient();
        try
        {
            prefs = new SessionManager(this);

            if(prefs.getUserId()>0) {

                RatingRequest rating = new RatingRequest();
                rating.setRatingId(0);
                rating.setUserId(prefs.getUserId());
                rating.setRating(value);
                int submitRating = webService.saveProductRating(rating);
                Log.v("Rating", "response" + submitRating);
                if (submitRating > 0) {

                    Log.v("Rating", "Successresponse" + submitRating);
                }

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
        /**
         * Marks each locally stored product as wishlisted when its id appears among the user's
         * server favourites. For server ids 3 and 7 and local products 3 and 5, product 3 gets
         * flag 1 and product 5 gets flag 0. An empty server list leaves every flag untouched, and
         * LoadProduct is broadcast only when sync is 1.
         */
        private void syncProducts(int sync) {

        try {
            prefs = new SessionManager(this);
            if(prefs.getUserId()>0) {
                ArrayList<Product> syncdata = new ArrayList<>();
                webService = new ApiClient();
                syncdata = webService.getFavourites(prefs.getUserId());

                productStore = new ProductDao(this);
                if (syncdata.size() > 0) {
                    ArrayList<Product> remainingProducts = productStore.getAllProducts();


                    if(remainingProducts.size()>0) {
                        for (Product remainingData : remainingProducts) {

                            boolean found = false;
                            for (Product syncadata : syncdata) {
                                if (remainingData.getProductId() == syncadata.getProductId()) {

                                    found = true;
                                }
                            }
                            if (found == true) {


                                productStore.setWishlistFlag(remainingData.getProductId(), 1);


                            } else {


                                productStore.setWishlistFlag(remainingData.getProductId(), 0);

                            }
                        }
                    }

                    if(sync==1) {

                        Intent syncdataproducts = new Intent("LoadProduct");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(syncdataproducts);
                    }
                }

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Offers are inserted only when the server returns at least one, so an empty response keeps
     * the stored offers.
     */
    private void syncSpecialOffers() {


        try {

                ArrayList<OfferInfo> syncData = new ArrayList<>();
                webService = new ApiClient();
                offerStore = new SpecialOfferDao(this);
                syncData = webService.getSpecialOffers();
                if (syncData.size() > 0) {

                    offerStore.insertSpecialOffers(syncData);
                }
            }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Uploads each queued wishlist change and removes it locally only when the server answers 1,
     * so failed items stay queued for the next run. syncProducts runs afterwards, so the
     * favourites it downloads already include these uploads.
     */
    private void refreshProductSync(int sync) {
        try {
            webService = new ApiClient();
            ArrayList<FavouriteRequest> productwish = new ArrayList<>();
            wishlistStore = new WishlistDao(this);
            productwish = wishlistStore.getWishlist();

            if (productwish.size() > 0) {
                for (FavouriteRequest product : productwish) {
                    int response = webService.saveFavouriteProduct(product);
                    if (response == 1) {
                        wishlistStore.deleteWishlistItem(product.getSerialNo());
                    }
                }
            }
            syncProducts(sync);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Uploads each queued feedback with the current user id and copies its text into the detail
     * field of the request; a row is deleted only after a positive server response.
     */
    private void sendFeedbacks() {
        try {

            webService = new ApiClient();
            prefs = new SessionManager(this);
            sendFeedbackStore = new SendFeedbackDao(this);
            ArrayList<FeedbackItem> data = new ArrayList<>();
            data = sendFeedbackStore.getFeedbacks();
            if (data.size() > 0) {
                for (FeedbackItem item : data) {
                    item.setUserId(prefs.getUserId());
                    item.setFeedbackDetail(item.getFeedback());
                    int feedback = webService.saveFeedback(item);
                    if (feedback > 0) {

                        sendFeedbackStore.deleteFeedback(item.getFeedbackId());
                    }

                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Clears and rewrites the cached feedback list only when the server returns entries, so an
     * empty or failed fetch keeps the old list.
     */
    private void syncFeedbackList() {

        try {

            ArrayList<FeedbackItem> syncData = new ArrayList<>();
            webService = new ApiClient();
            feedbackStore = new FeedbackDao(this);
            syncData = webService.getFeedbackList();
            if (syncData.size() > 0) {

                feedbackStore.clearFeedbacks();
                feedbackStore.saveFeedbacks(syncData);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Works like syncFilterOptions but does not clear the stored filters first. Flavours are saved
     * with type code 1 and types with 0, and LoadFilter is broadcast once for each non-empty
     * group.
     */
    private void syncFilterFlavours() {

        webService = new ApiClient();
        ArrayList<OptionGroup> optionList = new ArrayList<>();
        // The fetch runs before the try, so an exception here leaves this method and is caught
        // only by the caller.
        optionList = webService.getFlavorsAndTypes();
        filterRepo = new FilterDao(this);
        try
        {
            if(optionList!=null && optionList.size()>0)
            {

                for(OptionGroup option : optionList) {

                    if(option.getType().equals("Flavours")) {
                        ArrayList<ProductOption> flavours = option.getOptions();
                        if (flavours.size() > 0) {

                            filterRepo.saveFilters(flavours,1);
                            Intent loadFilterData = new Intent("LoadFilter");
                            LocalBroadcastManager.getInstance(this).sendBroadcast(loadFilterData);

                        }
                    }
                    else if(option.getType().equals("Type"))
                    {
                        ArrayList<ProductOption> types = option.getOptions();
                        if (types.size() > 0) {
                            filterRepo.saveFilters(types,0);
                            Intent loadFilterData = new Intent("LoadFilter");
                            LocalBroadcastManager.getInstance(this).sendBroadcast(loadFilterData);

                        }

                    }
                }

            }
                else if(filterLoadAttempts<2)
            {
                // An empty or null list triggers another fetch: starting from a counter of 0, at
                // most three fetches run in total before the method gives up.
                filterLoadAttempts = filterLoadAttempts+1;
                syncFilterFlavours();
            }

        }
        catch (Exception e) {
                e.printStackTrace();
        }
    }


    private void syncFilterOptions() {

        webService = new ApiClient();
        ArrayList<OptionGroup> optionList = new ArrayList<>();
        optionList = webService.getFlavorsAndTypes();
        filterRepo = new FilterDao(this);
        try
        {

            if(optionList!=null && optionList.size()>0)
            {

                // Stored filters are wiped only after a non-empty response, so a failed fetch
                // keeps the previous filters.
                filterRepo.clearFilters();
                for(OptionGroup option : optionList) {

                    if(option.getType().equals("Flavours")) {
                        ArrayList<ProductOption> flavours = option.getOptions();
                        if (flavours.size() > 0) {
                            filterRepo.saveFilters(flavours,1);

                            Intent loadFilterData = new Intent("LoadFilter");
                            LocalBroadcastManager.getInstance(this).sendBroadcast(loadFilterData);

                        }
                    }
                    else if(option.getType().equals("Type"))
                    {
                        ArrayList<ProductOption> types = option.getOptions();
                        if (types.size() > 0) {
                            filterRepo.saveFilters(types,0);
                            Intent loadFilterData = new Intent("LoadFilter");
                            LocalBroadcastManager.getInstance(this).sendBroadcast(loadFilterData);
                        }

                    }
                }

            }
            else if(filterRetries<2)
            {
                filterRetries = filterRetries+1;
                syncFilterOptions();
            }

        }
    catch (Exception e) {
        e.printStackTrace();
    }
    }


    /**
     * Once per calendar day, tracked by the stored sync date. On the first run of a new day it
     * starts ProductDataservice in full-replace mode 1, runs syncFilterOptions and returns. On the
     * same day, or when no date is stored yet, it starts the product sync in mode 0 and then runs
     * syncFilterFlavours. The product service is started only when AppUtils reports it is not
     * already running.
     */
    private void checkDailySync() {

            try
            {
                prefs = new SessionManager(this);
                if (prefs.getLastSyncDate()!=null)
                {

                    if (!prefs.getLastSyncDate().equals(getCurrentDate()))
                    {
                        // The date is stored before the work starts, so a later failure still
                        // counts as today's sync.
                        prefs.setLastSyncDate(getCurrentDate());
                        if(AppUtils.isServiceRunning(this,ProductDataservice.class)==false) {
                            startService(new Intent(this, ProductDataservice.class).putExtra("fromproduct",1));
                        }
                        syncFilterOptions();

                        Log.v("date","sharedate"+prefs.getLastSyncDate());
                        return;

                    }

                    else
                    {
                        if(AppUtils.isServiceRunning(this,ProductDataservice.class)==false) {
                            startService(new Intent(this, ProductDataservice.class).putExtra("fromproduct",0));
                        }

                    }


                }

                else
                {
                    prefs.setLastSyncDate(getCurrentDate());
                    if(AppUtils.isServiceRunning(this,ProductDataservice.class)==false) {
                        startService(new Intent(this, ProductDataservice.class).putExtra("fromproduct", 0));
                    }
                }
                syncFilterFlavours();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            // getInt yields 0 when the extra is missing, and 0 matches no branch; a null extras
            // bundle throws and is caught below.
            int  from=extras.getInt("from");
            if (from==1)
            {
                syncFilterOptions();
            }

            else if (from==2)
            {
                sendFeedbacks();
            }
            else if (from==3)
            {

                // Full refresh: wishlist push and favourites pull with a LoadProduct broadcast,
                // then offers, then the feedback list, one after another on this worker thread.
                refreshProductSync(1);
                syncSpecialOffers();
                syncFeedbackList();
            }
            else if (from==4)
            {
                refreshProductSync(0);
            }
            else if (from==5)
            {
                syncFeedbackList();
            }
            else if (from==6)
            {

                syncSpecialOffers();
            }

            else if (from==7)
            {

            }
            else if (from==8)
            {
                try
                {
                    // The rating arrives as text in Data1; a missing or non-numeric value throws
                    // here and no rating is sent.
                    float value = Float.valueOf(intent.getStringExtra("Data1")).floatValue();
                    submitRating(value);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            else if(from==9)
            {
                syncProducts(0);

            }

            else if(from==10)
            {
                checkDailySync();

            }
            else if (from==11)
            {
                syncFilterFlavours();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
