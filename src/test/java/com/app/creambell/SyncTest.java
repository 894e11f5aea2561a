/*
 * Drives the app's background services under Robolectric and checks what they leave behind. Each
 * case starts a service with an int extra that selects its mode: "from" for CallService and
 * "fromproduct" for ProductDataservice. It runs the queued services, then reads the local DAOs,
 * the session and the backend the base class runs. Rows stored beforehand that the backend does
 * not know (product 999, filter "Old") show whether a mode adds to or replaces stored data.
 * Broadcast lists opened just before a call count what that call broadcasts, and ApiClient probes
 * show what reached the backend.
 */
package com.app.creambell;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.app.creambell.service.CallService;
import com.app.creambell.service.Cityservice;
import com.app.creambell.service.DeviceIdService;
import com.app.creambell.service.ProductDataservice;
import com.app.creambell.service.Profileservice;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import unnamed.ApiClient;
import unnamed.CityDao;
import unnamed.CityItem;
import unnamed.FavouriteRequest;
import unnamed.FeedbackDao;
import unnamed.FeedbackItem;
import unnamed.FilterDao;
import unnamed.OfferInfo;
import unnamed.Product;
import unnamed.ProductDao;
import unnamed.ProductOption;
import unnamed.ProfileDao;
import unnamed.RatingRequest;
import unnamed.SendFeedbackDao;
import unnamed.SpecialOfferDao;
import unnamed.UserProfile;
import unnamed.WishlistDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: CallService codes, ProductDataservice, Cityservice, Profileservice, DeviceIdService, NetworkChangeReceiver. */
public class SyncTest extends AppTest {

    /**
     * The product ids the backend catalogue is expected to yield, in ascending order to match
     * productIds().
     */
    private static final List<Integer> CATALOGUE = Arrays.asList(101, 102, 103, 104, 105, 106);

    /**
     * The extra is put as an int, so the service has to read it as one. Callers assert straight
     * after, so the started work has to be finished once runServices returns.
     */
    private void start(Class<?> service, String key, int value) throws Exception {
        app.startService(new Intent(app, service).putExtra(key, value));
        runServices();
    }

    private void call(int from) throws Exception {
        start(CallService.class, "from", from);
    }

    /**
     * A TreeSet sorts the ids and drops repeats, so the comparison ignores the DAO's row order but
     * would also hide a product stored twice.
     */
    private List<Integer> productIds() {
        TreeSet<Integer> ids = new TreeSet<>();
        for (Product product : new ProductDao(app).getAllProducts()) {
            ids.add(product.getProductId());
        }
        return new ArrayList<>(ids);
    }

    private List<Integer> wished() {
        List<Integer> ids = new ArrayList<>();
        for (Product product : new ProductDao(app).getAllProducts()) {
            if (product.isWishList()) {
                ids.add(product.getProductId());
            }
        }
        return ids;
    }

    /**
     * Each option becomes "name:flavour", with flavour 1 for flavours and 0 for types in
     * CATALOGUE_FILTERS. The TreeSet sorts by string, so "Old:1" falls between "Mango:1" and
     * "Strawberry:1".
     */
    private List<String> filters() {
        TreeSet<String> names = new TreeSet<>();
        for (ProductOption option : new FilterDao(app).getFilters()) {
            names.add(option.getOptionName() + ":" + option.getFlavour());
        }
        return new ArrayList<>(names);
    }

    private static final List<String> CATALOGUE_FILTERS = Arrays.asList("Butterscotch:1", "Chocolate:1", "Cone:0",
            "Cup:0", "Family Pack:0", "Mango:1", "Strawberry:1", "Vanilla:1");

    /**
     * Option 99 is not in the catalogue, and the tests expect it to read back as "Old:1".
     */
    private void storeStaleFilter() {
        ProductOption old = new ProductOption();
        old.setOptionId(99);
        old.setOptionName("Old");
        new FilterDao(app).saveFilters(new ArrayList<>(Arrays.asList(old)), 1);
    }

    private void storeStaleProduct() {
        Product old = new Product();
        old.setProductId(999);
        old.setName("Old");
        new ProductDao(app).insertProducts(new ArrayList<>(Arrays.asList(old)));
    }

    /**
     * The session id is what the services send as the user, as the profile test checks.
     */
    private int signedInUser() {
        int userId = registeredUser("9876543210", "secret123");
        session().setUserId(userId);
        return userId;
    }

    private static FavouriteRequest favourite(int userId, int productId, int isFavourite) {
        FavouriteRequest request = new FavouriteRequest();
        request.setUserId(userId);
        request.setProductId(productId);
        request.setFavourite(isFavourite);
        return request;
    }

    @Test
    public void filterCode11AddsToStoredFiltersAndCode1ReplacesThem() throws Exception {
        storeStaleFilter();
        List<String> broadcasts = listen("LoadFilter");

        // Code 11 merges: the eight catalogue options come in and "Old:1" stays, which gives nine
        // sorted entries.
        call(11);
        List<String> kept = new ArrayList<>(CATALOGUE_FILTERS);
        kept.add("Old:1");
        kept.sort(null);
        assertEquals(kept, filters());
        // Each call sends "LoadFilter" twice, so the count goes from 2 to 4 after the second call.
        assertEquals(2, broadcasts.size());

        // Code 1 replaces the stored options, so "Old:1" is gone.
        call(1);
        assertEquals(CATALOGUE_FILTERS, filters());
        assertEquals(4, broadcasts.size());
    }

    @Test
    public void code2SendsQueuedFeedbackAndEmptiesTheQueue() throws Exception {
        signedInUser();
        FeedbackItem item = new FeedbackItem();
        item.setFeedbackId(1);
        item.setFeedback("Taste");
        new SendFeedbackDao(app).insertFeedback(item);

        call(2);

        assertTrue(new SendFeedbackDao(app).getFeedbacks().isEmpty());
        // The backend numbers what it receives: this probe is its second feedback.
        assertEquals(2, new ApiClient().saveFeedback(item));
    }

    @Test
    public void queuedFeedbackAndWishlistStayWhenTheBackendFails() throws Exception {
        FeedbackItem item = new FeedbackItem();
        item.setFeedbackId(1);
        item.setFeedback("Taste");
        new SendFeedbackDao(app).insertFeedback(item);
        new WishlistDao(app).insertWishlistItem(favourite(1, 101, 1));
        // Stopping the backend before either call makes every request fail. The assertions below
        // then require that queued rows are removed only after a successful reply.
        backend.stop();

        call(2);
        call(4);

        assertEquals(1, new SendFeedbackDao(app).getFeedbacks().size());
        assertEquals(1, new WishlistDao(app).getWishlist().size());
    }

    @Test
    public void code3PushesWishlistPullsFavouritesOffersAndFeedbackList() throws Exception {
        int userId = signedInUser();
        // Mode 1 fills the product table first so that the favourites pulled by code 3 have rows
        // to flag. Its own broadcast comes before listen and is not counted.
        start(ProductDataservice.class, "fromproduct", 1);
        new WishlistDao(app).insertWishlistItem(favourite(userId, 102, 1));
        List<String> broadcasts = listen("LoadProduct");

        // Code 3 pushes the queued favourite 102, then pulls favourites, offers and feedback
        // options. The queue empties, 102 is flagged, and one offer and four feedback options are
        // stored, with a single "LoadProduct".
        call(3);

        assertTrue(new WishlistDao(app).getWishlist().isEmpty());
        assertEquals(Arrays.asList(102), wished());
        assertEquals(Arrays.asList("LoadProduct"), broadcasts);
        ArrayList<OfferInfo> offers = new SpecialOfferDao(app).getSpecialOffers();
        assertEquals(1, offers.size());
        assertEquals("Flat 10% off on orders above Rs.300", offers.get(0).getTextToDisplay());
        assertEquals(4, new FeedbackDao(app).getFeedbacks().size());
    }

    @Test
    public void code4SendsQueuedWishlistThenFlagsFavouritesWithoutBroadcast() throws Exception {
        int userId = signedInUser();
        start(ProductDataservice.class, "fromproduct", 1);
        new WishlistDao(app).insertWishlistItem(favourite(userId, 104, 1));
        List<String> broadcasts = listen("LoadProduct");

        // Code 4 does the same push and flag as code 3 but sends no "LoadProduct".
        call(4);

        assertTrue(new WishlistDao(app).getWishlist().isEmpty());
        // The backend now holds one favourite for this user, which shows that the queued row
        // reached it before the queue was cleared.
        assertEquals(1, new ApiClient().getFavourites(userId).size());
        assertEquals(Arrays.asList(104), wished());
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void code9FlagsServerFavouritesAndClearsOthers() throws Exception {
        int userId = signedInUser();
        start(ProductDataservice.class, "fromproduct", 1);
        // Product 101 is flagged only locally, while 105 is saved on the backend directly and
        // never queued.
        new ProductDao(app).setWishlistFlag(101, 1);
        new ApiClient().saveFavouriteProduct(favourite(userId, 105, 1));

        call(9);

        // Code 9 makes the local flags match the backend: 105 is set and 101 is cleared.
        assertEquals(Arrays.asList(105), wished());
    }

    @Test
    public void code5ReplacesFeedbackOptionsAndCode6StoresSpecialOffers() throws Exception {
        FeedbackItem old = new FeedbackItem();
        old.setFeedbackId(9);
        old.setFeedback("Old");
        new FeedbackDao(app).saveFeedbacks(new ArrayList<>(Arrays.asList(old)));

        call(5);
        List<String> names = new ArrayList<>();
        for (FeedbackItem item : new FeedbackDao(app).getFeedbacks()) {
            names.add(item.getFeedback());
        }
        // Only the four backend options remain, in the order returned, so code 5 replaced the
        // stored option 9.
        assertEquals(Arrays.asList("Taste", "Price", "Packaging", "Availability"), names);
        // Code 5 stores no offers; they appear only after code 6.
        assertTrue(new SpecialOfferDao(app).getSpecialOffers().isEmpty());

        call(6);
        assertEquals(1, new SpecialOfferDao(app).getSpecialOffers().get(0).getOfferId());
    }

    @Test
    public void code8SendsTheRatingOnlyForASignedInUser() throws Exception {
        // No user is signed in, so this rating must not be sent; had it been sent, the probe below
        // would be numbered 3.
        app.startService(new Intent(app, CallService.class).putExtra("from", 8).putExtra("Data1", "3"));
        runServices();
        signedInUser();
        app.startService(new Intent(app, CallService.class).putExtra("from", 8).putExtra("Data1", "4.5"));
        runServices();

        // The backend numbers the ratings it receives: one came before this probe.
        assertEquals(2, new ApiClient().saveProductRating(new RatingRequest()));
    }

    @Test
    public void code10OnANewDayStoresTheDateReloadsProductsAndClearsFilters() throws Exception {
        // A past date, in the format the test assumes getCurrentDate uses, makes this run count as
        // a new day.
        session().setLastSyncDate("01-01-2000");
        storeStaleProduct();
        storeStaleFilter();
        List<String> broadcasts = listen("LoadProduct");

        call(10);

        assertEquals(CallService.getCurrentDate(), session().getLastSyncDate());
        // Product 999 and filter "Old" are both gone, so a new day replaces both tables with the
        // catalogue instead of adding to them.
        assertEquals(CATALOGUE, productIds());
        assertEquals(CATALOGUE_FILTERS, filters());
        assertTrue(broadcasts.contains("LoadProduct"));
    }

    @Test
    public void code10OnTheSameDayAddsProductsAndKeepsFilters() throws Exception {
        session().setLastSyncDate(CallService.getCurrentDate());
        storeStaleProduct();
        storeStaleFilter();

        call(10);

        List<Integer> all = new ArrayList<>(CATALOGUE);
        all.add(999);
        // Product 999 survives next to the catalogue, so the same-day path adds.
        assertEquals(all, productIds());
        assertTrue(filters().contains("Old:1"));
        // There are nine distinct entries: the eight catalogue options plus the untouched "Old:1".
        assertEquals(9, filters().size());
    }

    @Test
    public void code10FirstRunStoresTheDate() throws Exception {
        // A first run has no stored date; code 10 treats this like a new day and stores today.
        assertNull(session().getLastSyncDate());

        call(10);

        assertEquals(CallService.getCurrentDate(), session().getLastSyncDate());
        assertEquals(CATALOGUE, productIds());
    }

    @Test
    public void productDataserviceMode0AddsAndMode1Replaces() throws Exception {
        storeStaleProduct();
        List<String> broadcasts = listen("LoadProduct");

        // Mode 0 adds, so 999 is still there beside the catalogue.
        start(ProductDataservice.class, "fromproduct", 0);
        List<Integer> all = new ArrayList<>(CATALOGUE);
        all.add(999);
        assertEquals(all, productIds());

        // Mode 1 replaces, so 999 is gone; each mode sends one "LoadProduct".
        start(ProductDataservice.class, "fromproduct", 1);
        assertEquals(CATALOGUE, productIds());
        assertEquals(Arrays.asList("LoadProduct", "LoadProduct"), broadcasts);
    }

    @Test
    public void cityserviceReplacesCitiesAndBroadcasts() throws Exception {
        CityItem old = new CityItem();
        old.setCityId(9);
        old.setCityName("Old");
        // City 9 "Old" must be replaced, which leaves only the four backend cities in their
        // returned order.
        new CityDao(app).saveCities(new ArrayList<>(Arrays.asList(old)));
        List<String> broadcasts = listen("LoadCity");

        app.startService(new Intent(app, Cityservice.class));
        runServices();

        List<String> names = new ArrayList<>();
        for (CityItem city : new CityDao(app).getCities()) {
            names.add(city.getCityName());
        }
        assertEquals(Arrays.asList("Bengaluru", "Chennai", "Hyderabad", "Mumbai"), names);
        assertEquals(Arrays.asList("LoadCity"), broadcasts);
    }

    @Test
    public void profileserviceStoresTheProfileAndBroadcasts() throws Exception {
        int userId = signedInUser();
        List<String> broadcasts = listen("loadProfile");

        app.startService(new Intent(app, Profileservice.class));
        runServices();

        UserProfile profile = new ProfileDao(app).getProfile();
        assertEquals(userId, profile.getUserId());
        assertEquals("Asha", profile.getName());
        assertEquals("9876543210", profile.getMobileNo());
        assertEquals(Arrays.asList("loadProfile"), broadcasts);
    }

    @Test
    public void deviceIdServiceMarksTheDeviceRegistered() throws Exception {
        // Saving an id locally does not mark the device registered; only the service run below
        // does.
        session().saveDeviceId("device-1");
        assertFalse(session().isDeviceRegistered());

        app.startService(new Intent(app, DeviceIdService.class));
        runServices();

        assertTrue(session().isDeviceRegistered());
    }

    @Test
    public void networkChangeStartsSyncsOnlyWithANetwork() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<Integer> codes = new ArrayList<>();

        // The test relies on Robolectric's default connectivity reporting an active network when
        // the receiver handles this action.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(app.getMainLooper()).idle();
        Intent started;
        // getNextStartedService removes each intent it returns, so the loop reads the starts in
        // order and leaves the queue empty.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(CallService.class, classOf(started));
            codes.add(started.getIntExtra("from", 0));
        }
        // With a network, the receiver starts CallService three times, with codes 4, 5 and 10 in
        // that order.
        assertEquals(Arrays.asList(4, 5, 10), codes);

        // With no active network, the receiver must start nothing, which the queue drained above
        // makes visible.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(app.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
