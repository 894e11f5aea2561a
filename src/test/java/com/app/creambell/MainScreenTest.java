/*
 * Covers the main screen and its navigation drawer under Robolectric: tabs and cart badge, the
 * header and drawer items for guests and signed-in users, profile, favourites, feedback, app
 * rating, logout, the once-a-day update check and the location settings prompt. Tests set session
 * state and local tables first and then build MainActivity, so the screen reads that state while
 * it is created. signedInMain also runs the services the screen started. Drawer actions and clicks
 * are followed by idling the main looper, so fragments and dialogs appear before they are
 * inspected. List rows are read only after a forced layout, and backend data is set up through
 * ApiClient and pulled into the local database by the app's own sync services.
 */
package com.app.creambell;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.creambell.Activity.LoginActivity;
import com.app.creambell.Activity.MainActivity;
import com.app.creambell.service.AppUpdateService;
import com.app.creambell.service.CallService;
import com.app.creambell.service.ProductDataservice;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.CartDao;
import unnamed.FavouriteRequest;
import unnamed.FeedbackDao;
import unnamed.Product;
import unnamed.ProductDao;
import unnamed.ProfileDao;
import unnamed.SendFeedbackDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and its drawer: jobs 9, 14-18, 23 and 24. */
public class MainScreenTest extends AppTest {

    private static final String MOBILE = "9876543210";

    // ---- helpers ----

    private MainActivity main() {
        return open(MainActivity.class, null);
    }

    /** A registered user signed in on this device, the main screen built and its services run. */
    private MainActivity signedInMain(int userId) throws Exception {
        // The user id is set before the activity is built so the screen starts signed in; running
        // the services it started then fills in what the header shows.
        session().setUserId(userId);
        MainActivity main = main();
        runServices();
        return main;
    }

    private static void drawerItem(MainActivity main, int id) {
        // Fires the menu action as a tap on the item would, then idles the main looper so the
        // resulting fragment or dialog is in place.
        drawer(main).performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Menu drawer(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
    }

    private static View header(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0);
    }

    private static View dialogView(int id) {
        // Reads the most recently shown dialog, so it must be called right after the action that
        // opens it.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Fills the local products and feedback options from the backend through the app's sync services. */
    private void syncLocalData() throws Exception {
        // Extras 1 and 5 choose the product sync and the CallService run the tests rely on for
        // products and feedback options; runServices executes both against the backend.
        app.startService(new Intent(app, ProductDataservice.class).putExtra("fromproduct", 1));
        app.startService(new Intent(app, CallService.class).putExtra("from", 5));
        runServices();
    }

    /** Lays the list out and returns the row view at that position. */
    private static View row(RecyclerView list, int position) {
        // Robolectric does not lay the list out by itself, so it has no child rows until it is
        // measured and laid out at this fixed 480 x 800 size; the position is a child index, which
        // equals the adapter position only while the list is unscrolled.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }

    /** Drains the started services; true when one of them was the given class. */
    private boolean startedService(Class<?> service) {
        // Keeps draining after a match instead of returning early, so intents left over from one
        // launch cannot count for the next check.
        boolean found = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            found |= classOf(intent) == service;
        }
        return found;
    }

    private void cartItem(int productId, int count) {
        Product product = new Product();
        product.setProductId(productId);
        product.setName("Item " + productId);
        product.setProductCount(count);
        new CartDao(app).insertCart(product);
    }

    private void favourite(int userId, int productId) {
        FavouriteRequest request = new FavouriteRequest();
        request.setUserId(userId);
        request.setProductId(productId);
        request.setFavourite(1);
        // The backend answers 1 when the favourite is saved; any other answer stops the test
        // during setup.
        assertEquals(1, new ApiClient().saveFavouriteProduct(request));
    }

    // ---- job 9: main screen ----

    @Test
    public void guestSeesTabsBadgeLoginItemAndAppHeader() {
        // Counts 1 and 2 must give a badge of 03: the badge sums quantities instead of counting
        // rows, zero-padded to two digits.
        cartItem(101, 1);
        cartItem(102, 2);
        MainActivity main = main();

        TabLayout tabs = main.findViewById(R.id.tabs);
        String[] titles = {"Home", "Products", "Notification", "Cart"};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], text(tabs.getTabAt(i).getCustomView(), R.id.text_title));
        }
        TextView badge = tabs.getTabAt(3).getCustomView().findViewById(R.id.text_badge);
        assertTrue(shown(badge));
        assertEquals("03", badge.getText().toString());

        // A guest gets the login item but neither logout nor change password.
        assertTrue(drawer(main).findItem(R.id.nav_login).isVisible());
        assertFalse(drawer(main).findItem(R.id.nav_logout).isVisible());
        assertFalse(drawer(main).findItem(R.id.nav_Change_password).isVisible());
        assertEquals("IceTreat", text(header(main), R.id.nav_head_name_label));
        assertEquals("IceTreat V1.0", text(header(main), R.id.nav_head_version_label));
    }

    @Test
    public void signedInUserSeesProfileHeaderLogoutItemAndNoBadge() throws Exception {
        MainActivity main = signedInMain(registeredUser(MOBILE, "secret123"));

        TabLayout tabs = main.findViewById(R.id.tabs);
        // This test puts nothing in the cart, so the badge stays hidden.
        assertFalse(shown(tabs.getTabAt(3).getCustomView().findViewById(R.id.text_badge)));
        assertFalse(drawer(main).findItem(R.id.nav_login).isVisible());
        assertTrue(drawer(main).findItem(R.id.nav_logout).isVisible());
        assertTrue(drawer(main).findItem(R.id.nav_Change_password).isVisible());
        // The header shows the registered profile's name and mobile in place of the app name.
        assertEquals("Asha", text(header(main), R.id.nav_head_name_label));
        assertEquals(MOBILE, text(header(main), R.id.nav_head_email_label));
    }

    // ---- job 17: profile ----

    @Test
    public void headerImageOpensStoredProfile() throws Exception {
        MainActivity main = signedInMain(registeredUser(MOBILE, "secret123"));

        // The profile image in the header opens the profile page in the fragment container, filled
        // from the stored profile.
        header(main).findViewById(R.id.profile_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View page = main.findViewById(R.id.fragment_container);
        assertTrue(shown(page));
        assertEquals("Asha", text(page, R.id.profileName));
        assertEquals(MOBILE, text(page, R.id.profileMobile));
        assertEquals("asha@mail.com", text(page, R.id.profileEmail));
    }

    // ---- job 14: favourites ----

    @Test
    public void favouritesShowServerFavouritesMatchedToLocalProducts() throws Exception {
        int userId = registeredUser(MOBILE, "secret123");
        session().setUserId(userId);
        // Favourites are saved on the server before the local sync, so the list must match server
        // ids 102 and 105 against local products.
        favourite(userId, 102);
        favourite(userId, 105);
        syncLocalData();
        MainActivity main = signedInMain(userId);

        drawerItem(main, R.id.nav_favourite);

        RecyclerView list = main.findViewById(R.id.favRecycler);
        // The favourites load asynchronously; waiting for 2 rows shows that both server favourites
        // found a local product.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Chocolate Cup", text(row(list, 0), R.id.quantity_text));
        assertEquals("100ml", text(row(list, 0), R.id.volume_text));

        // ADD keeps the row in place and redraws it with its count
        row(list, 0).findViewById(R.id.add_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After ADD, row 0 shows the same product with count 1 and row 1 is unchanged; the cart
        // now holds one of product 102, so row 0 is that product.
        assertEquals("Chocolate Cup", text(row(list, 0), R.id.quantity_text));
        assertEquals("1", text(row(list, 0), R.id.count_text));
        assertEquals("Butterscotch Cup", text(row(list, 1), R.id.quantity_text));
        assertEquals(1, new CartDao(app).getCartCount(102));
    }

    @Test
    public void guestsGetLoginPromptForFavouritesAndRating() {
        MainActivity main = main();
        // Both items must stop a guest at the same prompt, and its yes button must start
        // LoginActivity.
        for (int item : new int[]{R.id.nav_favourite, R.id.nav_Rating}) {
            drawerItem(main, item);
            assertTrue(((TextView) dialogView(R.id.text_message)).getText().toString().contains("Please Register or Login"));
            dialogView(R.id.text_yes).performClick();
            assertEquals(LoginActivity.class, classOf(shadowOf(main).getNextStartedActivity()));
        }
    }

    // ---- job 15: feedback ----

    @Test
    public void feedbackIsQueuedSentAndRatingGoesThroughCallService() throws Exception {
        int userId = registeredUser(MOBILE, "secret123");
        session().setUserId(userId);
        syncLocalData();
        MainActivity main = signedInMain(userId);

        drawerItem(main, R.id.nav_Feedback);
        RecyclerView options = main.findViewById(R.id.listView);
        // The sync supplies five feedback options, and the last one is Others.
        assertEquals(5, options.getAdapter().getItemCount());
        assertEquals("Others", text(row(options, 4), R.id.fav_icon));
        View submit = main.findViewById(R.id.buttonSubmit);
        // Submit stays hidden until an option is checked.
        assertFalse(shown(submit));

        CheckBox taste = row(options, 0).findViewById(R.id.fav_icon);
        assertEquals("Taste", taste.getText().toString());
        taste.performClick();
        assertTrue(shown(submit));
        // the row reused for another option, as on scrolling, shows that option's state
        RecyclerView.ViewHolder reused = options.getChildViewHolder(row(options, 0));
        // Binding position 1 into the same holder must uncheck the box, and binding 0 again must
        // check it, so the checked state belongs to the option and not to the view.
        options.getAdapter().bindViewHolder(reused, 1);
        assertFalse(taste.isChecked());
        options.getAdapter().bindViewHolder(reused, 0);
        assertTrue(taste.isChecked());
        ((RatingBar) main.findViewById(R.id.ratingBar1)).setRating(4);
        submit.performClick();

        // Submit queues the feedback locally and starts two services: a send marked 2, then a
        // rating marked 8 that carries the 4-star rating as the text 4.0.
        assertEquals(1, new SendFeedbackDao(app).getFeedbacks().size());
        List<Intent> started = new ArrayList<>(shadowOf(app).getAllStartedServices());
        assertEquals(2, started.get(0).getIntExtra("from", 0));
        assertEquals(8, started.get(1).getIntExtra("from", 0));
        assertEquals("4.0", started.get(1).getStringExtra("Data1"));
        // Running the services sends the queued feedback, which empties the local queue.
        runServices();
        assertEquals(0, new SendFeedbackDao(app).getFeedbacks().size());
    }

    // ---- job 16: rate the app ----

    @Test
    public void ratingDialogSubmitsAndReportsSuccessOrFailure() throws Exception {
        MainActivity main = signedInMain(registeredUser(MOBILE, "secret123"));
        // Order matters: the first pass runs with the backend up and expects success, then the
        // backend is stopped, so the second pass expects the failure toast.
        for (String expected : new String[]{"Rating Success", "Rating fail"}) {
            drawerItem(main, R.id.nav_Rating);
            Dialog dialog = ShadowDialog.getLatestDialog();
            View confirm = dialog.findViewById(R.id.linear_layout_rate);
            // The confirm row appears only once a rating is given.
            assertFalse(shown(confirm));
            ((RatingBar) dialog.findViewById(R.id.ratingbar)).setRating(4);
            assertTrue(shown(confirm));
            ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
            dialog.findViewById(R.id.text_submit).performClick();
            waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
            backend.stop(); // the second rating finds no backend
        }
    }

    // ---- job 18: logout ----

    @Test
    public void logoutClearsUserDataAndOpensLogin() throws Exception {
        int userId = registeredUser(MOBILE, "secret123");
        session().setUserId(userId);
        session().setLastUserId(userId);
        // Marked as a favourite before the sync, so product 101 arrives with its wish-list flag
        // set, which logout must clear.
        favourite(userId, 101);
        syncLocalData();
        assertTrue(new ProductDao(app).getProductById(101).isWishList());
        MainActivity main = signedInMain(userId);

        drawerItem(main, R.id.nav_logout);
        dialogView(R.id.text_yes).performClick();

        // Logout empties the profile, the feedback table and the user id, but keeps the last user
        // id.
        assertEquals(0, new ProfileDao(app).getProfile().getUserId());
        assertTrue(new FeedbackDao(app).getFeedbacks().isEmpty());
        assertEquals(0, session().getUserId());
        assertEquals(userId, session().getLastUserId());
        for (Product product : new ProductDao(app).getAllProducts()) {
            assertFalse(product.isWishList());
        }
        assertEquals(LoginActivity.class, startedActivity(main));
        assertTrue(main.isFinishing());
    }

    // ---- job 23: update prompt ----

    @Test
    public void updateCheckStartsAtMostOncePerDay() {
        // No update is pending, so none of these launches shows the update dialog.
        session().setUpdateAvailable(false);
        main();
        // Each check drains the queue through startedService, so it sees only the launch just
        // made: with no stored date the check starts, with today's date it is skipped, and with an
        // older date it starts again.
        assertTrue("never checked", startedService(AppUpdateService.class));

        // getCurrentDate gives the stored form of today, so this value reads as checked today.
        session().setLastUpdateCheckDate(MainActivity.getCurrentDate());
        main();
        assertFalse("checked today", startedService(AppUpdateService.class));

        session().setLastUpdateCheckDate("01-01-2000");
        main();
        assertTrue("checked another day", startedService(AppUpdateService.class));
    }

    @Test
    public void updatePromptOpensStorePageAndClearsFlag() {
        session().setUpdateAvailable(true);
        MainActivity main = main();

        // With the flag set, the screen opens its update dialog at once, and its yes button reads
        // UPDATE.
        TextView update = (TextView) dialogView(R.id.text_yes);
        assertEquals("UPDATE", update.getText().toString());
        update.performClick();

        // The button must open the app's own Play Store page with ACTION_VIEW and clear the flag,
        // so the prompt is not shown again.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.app.creambell"), store.getData());
        assertFalse(session().isUpdateAvailable());
    }

    @Test
    public void unreachableStorePageLeavesUpdateFlagsAsTheyWere() throws Exception {
        session().setLastUpdateCheckDate("01-01-2000");
        session().setUpdateAvailable(true);
        // Started and run directly, without the screen; when the store page cannot be reached, the
        // service must keep both the old date and the pending flag, so the next launch checks
        // again.
        app.startService(new Intent(app, AppUpdateService.class));
        runServices();
        assertEquals("01-01-2000", session().getLastUpdateCheckDate());
        assertTrue(session().isUpdateAvailable());
    }

    // ---- job 24: location settings ----

    @Test
    public void locationSettingsPromptOnlyWhenGpsIsOff() {
        // Every runtime permission the screen may request is granted, so the launch goes on to the
        // location check.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the launch must start the location settings screen for a result, with
        // request code 1.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ShadowActivity.IntentForResult prompt = shadowOf(main()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, prompt.intent.getAction());
        assertEquals(1, prompt.requestCode);

        // With GPS on, a fresh launch must start nothing for a result.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertNull(shadowOf(main()).getNextStartedActivityForResult());
    }
}
