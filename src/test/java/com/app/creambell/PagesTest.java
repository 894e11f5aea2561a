/*
 * Drives the main screen's four pager pages under Robolectric as a user would, and checks what
 * each page shows and what it writes to the local store. Each test builds MainActivity with
 * main(), switches pages with clickTab, and reaches list rows through row, texts, tap and
 * longPress. Those helpers idle the main looper before and after scrolling, so the bound view
 * holders exist when they are read. Data comes either from the sync services run by fillStore and
 * runServices, or from rows written straight into the DAOs. Either way it is put in place before
 * the screen is built. Private state of the home page and of LocalBroadcastManager is read by
 * reflection through field.
 */
package com.app.creambell;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.creambell.Activity.MainActivity;
import com.app.creambell.service.CallService;
import com.app.creambell.service.ProductDataservice;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import unnamed.CartDao;
import unnamed.FavouriteRequest;
import unnamed.NotificationItem;
import unnamed.OfferDao;
import unnamed.Product;
import unnamed.ProductDao;
import unnamed.WishlistDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four pages of the main screen's pager: home, products, notifications, cart. */
public class PagesTest extends AppTest {

    // ---- home (tab 0) ----

    @Test
    public void homeListsAndMarksNearbyOutletsAndOpensInfoWindowAndDialer() throws Exception {
        // Permission and the last known GPS fix are set before main() builds the activity, so both
        // are already in place when the home page is created during setup.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9716);
        here.setLongitude(77.5946);
        shadowOf((LocationManager) app.getSystemService(app.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity main = main();
        Fragment home = page(main, 0);
        RecyclerView shops = home.getView().findViewById(R.id.shopRecycler);
        RecyclerView others = home.getView().findViewById(R.id.detailRecycler);
        // The outlet lists fill asynchronously, so waitFor polls until two shops arrive; reading
        // right after setup could see zero rows.
        waitFor(() -> shops.getAdapter().getItemCount() == 2);

        assertEquals(Arrays.asList("Brigade Road Parlour", "Malleshwaram Parlour"), texts(shops, R.id.title_text));
        assertEquals(Arrays.asList("Cubbon Park Kiosk", "MG Road Kiosk"), texts(others, R.id.detail_title));
        // googleMap's private markers list must hold one marker for every outlet in both lists.
        // The check uses titles only and ignores their order, since containsAll is used.
        List<?> markers = (List<?>) field(field(home, "googleMap"), "markers");
        List<String> titles = new ArrayList<>();
        for (Object marker : markers) {
            titles.add(((Marker) marker).getTitle());
        }
        assertEquals(4, titles.size());
        assertTrue(titles.containsAll(Arrays.asList("Brigade Road Parlour", "Malleshwaram Parlour",
                "Cubbon Park Kiosk", "MG Road Kiosk")));

        // Tapping the second shop's card must open that outlet's info window. Its title and
        // snippet go into infoWindow, and mapWrapperLayout records the same marker as
        // markerWithInfoWindow and reports it as shown.
        row(shops, 1).findViewById(R.id.label_card).performClick();
        View info = (View) field(home, "infoWindow");
        assertEquals("Malleshwaram Parlour", text(info, R.id.infoTitle));
        assertEquals("Sampige Road, Bengaluru", text(info, R.id.infoSnippet));
        Marker shown = (Marker) field(field(home, "mapWrapperLayout"), "markerWithInfoWindow");
        assertEquals("Malleshwaram Parlour", shown.getTitle());
        assertTrue(shown.isInfoWindowShown());

        // Drains the started-activity queue, so the next getNextStartedActivity returns only what
        // the availability tap starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen opened before the tap
        }
        row(shops, 0).findViewById(R.id.availability).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:08041230001", dial.getDataString());
    }

    // ---- products (tab 1) ----

    @Test
    public void productsReloadFilterAndGoToCart() throws Exception {
        MainActivity main = main();
        clickTab(main, 1);
        Fragment products = page(main, 1);
        RecyclerView options = products.getView().findViewById(R.id.categoryRecycler);
        RecyclerView list = products.getView().findViewById(R.id.productRecycler);
        // The list is empty before the store is filled, which shows that the later rows come from
        // the sync broadcasts and not from setup.
        assertEquals(0, list.getAdapter().getItemCount());

        // the sync fills the store and broadcasts "LoadProduct" / "LoadFilter"
        fillStore();
        // Six products and eight filter options are expected once both broadcasts have been
        // handled.
        waitFor(() -> list.getAdapter().getItemCount() == 6 && options.getAdapter().getItemCount() == 8);

        // Filter options are found by their text, so the test does not depend on the order of the
        // options.
        tap(options, texts(options, R.id.name).indexOf("Chocolate"));
        assertEquals(Arrays.asList("Chocolate Cup", "Choco Vanilla Family Pack"), texts(list, R.id.quantity));
        // The second filter narrows the first one and does not replace it. "Family Pack" alone
        // would also match Mango Family Pack, yet only the chocolate family pack remains.
        tap(options, texts(options, R.id.name).indexOf("Family Pack"));
        assertEquals(Arrays.asList("Choco Vanilla Family Pack"), texts(list, R.id.quantity));
        assertEquals("1000ml", text(row(list, 0), R.id.volume));
        // the stored picture file is decoded and shown at 100x100, not the placeholder
        ImageView picture = row(list, 0).findViewById(R.id.product_image);
        // Waits for the picture's bitmap to be 100 pixels wide, because the image is loaded
        // asynchronously after the row is bound.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 100);

        CartDao cart = new CartDao(app);
        // Even the decrement button is expected to put one unit in the cart when the product has
        // none. The tab badge pads the count to two digits, "01".
        row(list, 0).findViewById(R.id.decrement).performClick();
        assertEquals(1, cart.getCartCount(106));
        assertEquals("01", badge(main).getText().toString());
        // Increment raises product 106 to 2. The row's ratings field and the badge ("02") both
        // follow the stored count.
        row(list, 0).findViewById(R.id.increment).performClick();
        assertEquals(2, cart.getCartCount(106));
        assertEquals("2", text(row(list, 0), R.id.ratings));
        assertEquals("02", badge(main).getText().toString());
        // Two remove taps empty the cart; with no items the badge is hidden rather than showing
        // "00".
        row(list, 0).findViewById(R.id.remove).performClick();
        row(list, 0).findViewById(R.id.remove).performClick();
        assertEquals(0, cart.getCartItems().size());
        assertFalse(shown(badge(main)));
    }

    @Test
    public void wishlistToggleQueuesRequestForSignedInUser() throws Exception {
        fillStore();
        // User id 7 is set before main(), so the screen starts with a signed-in session.
        session().setUserId(7);
        MainActivity main = main();
        clickTab(main, 1);
        RecyclerView list = page(main, 1).getView().findViewById(R.id.productRecycler);
        // The row is found by product name, so the test holds whatever order the list uses.
        int position = texts(list, R.id.quantity).indexOf("Mango Family Pack");
        // Drains the service queue, so the only service left after the tap is the sync the toggle
        // starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services that the main screen started itself
        }

        // One tap must flag product 104 in ProductDao and queue a FavouriteRequest (user 7,
        // product 104, favourite 1) in WishlistDao. It must also start CallService with "from" 4.
        row(list, position).findViewById(R.id.favourites).performClick();

        assertTrue(new ProductDao(app).getProductById(104).isWishList());
        ArrayList<FavouriteRequest> queued = new WishlistDao(app).getWishlist();
        assertEquals(1, queued.size());
        assertEquals(7, queued.get(0).getUserId());
        assertEquals(104, queued.get(0).getProductId());
        assertEquals(1, queued.get(0).isFavourite());
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(CallService.class.getName(), sync.getComponent().getClassName());
        // getIntExtra defaults to 0 here, so a missing extra fails the check instead of passing by
        // accident.
        assertEquals(4, sync.getIntExtra("from", 0));
    }

    @Test
    public void wishlistToggleAsksGuestToLogIn() throws Exception {
        fillStore();
        MainActivity main = main();
        clickTab(main, 1);
        RecyclerView list = page(main, 1).getView().findViewById(R.id.productRecycler);

        // No user id is set, so the tap must only show the login dialog. The queue stays empty and
        // the first row's product, 101, stays unflagged.
        row(list, 0).findViewById(R.id.favourites).performClick();

        assertEquals("To add your Favourite products, Please Register or Login !",
                text(dialogView(), R.id.text_message));
        assertTrue(new WishlistDao(app).getWishlist().isEmpty());
        assertFalse(new ProductDao(app).getProductById(101).isWishList());
    }

    // ---- notifications (tab 2) ----

    @Test
    public void notificationsListDeleteOneByLongPressAndTapOpensProducts() throws Exception {
        saveOffers("Summer sale", "New flavour", "Weekend offer");
        MainActivity main = main();
        clickTab(main, 2);
        RecyclerView list = page(main, 2).getView().findViewById(R.id.listViewNotification);
        // Offers saved in the order A, B, C are listed newest first, as C, B, A.
        assertEquals(Arrays.asList("Weekend offer", "New flavour", "Summer sale"), texts(list, R.id.title));

        // Long-pressing the middle row opens a confirm dialog. OK deletes only "New flavour", both
        // from the list and from OfferDao.
        longPress(list, 1);
        dialogView().findViewById(R.id.buttonOK).performClick();
        assertEquals(Arrays.asList("Weekend offer", "Summer sale"), texts(list, R.id.title));
        assertEquals(2, new OfferDao(app).getOffers(0).size());

        // Tapping a notification switches the pager to the products page, tab 1.
        tap(list, 0);
        assertEquals(1, pager(main).getCurrentItem());
    }

    @Test
    public void notificationsDeleteAllShowsEmptyState() throws Exception {
        saveOffers("Summer sale", "New flavour");
        MainActivity main = main();
        clickTab(main, 2);
        View page = page(main, 2).getView();
        // The empty-state image stays hidden while offers exist.
        assertFalse(shown(page.findViewById(R.id.imageViewEmpty)));

        // Delete-all goes through the same confirm dialog. Afterwards the store is empty, the
        // image is shown and the list is hidden.
        page.findViewById(R.id.imageViewDeleteAll).performClick();
        dialogView().findViewById(R.id.buttonOK).performClick();

        assertTrue(new OfferDao(app).getOffers(0).isEmpty());
        assertTrue(shown(page.findViewById(R.id.imageViewEmpty)));
        assertFalse(shown(page.findViewById(R.id.listViewNotification)));
    }

    @Test
    public void notificationsPageStopsListeningOnceItsViewIsDestroyed() throws Exception {
        // The activity is built through its controller here, so that the test can destroy it
        // later.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        clickTab(screen.get(), 2);
        // mActions maps each action to its registered receivers, and an action's entry is removed
        // once its last receiver unregisters. A null entry after destroy therefore means that the
        // page unregistered its LoadOffer receiver.
        Map<?, ?> actions = (Map<?, ?>) field(LocalBroadcastManager.getInstance(app), "mActions");
        assertNotNull(actions.get("LoadOffer"));
        screen.destroy();
        assertNull(actions.get("LoadOffer"));
    }

    // ---- cart (tab 3) ----

    @Test
    public void cartShowsRowsTotalsOfferAndChangesCounts() throws Exception {
        fillStore();
        // A second CallService run, with "from" 6, is queued after the store sync and is run by
        // the same runServices call before the cart is filled.
        app.startService(new Intent(app, CallService.class).putExtra("from", 6));
        runServices();
        // Two units of 101 and one unit of 104 go straight into the cart before the screen opens.
        putInCart(101, 2);
        putInCart(104, 1);
        MainActivity main = main();
        clickTab(main, 3);
        View page = page(main, 3).getView();
        RecyclerView list = page.findViewById(R.id.cartRecycler);

        assertEquals(Arrays.asList("Vanilla Cone", "Mango Family Pack"), texts(list, R.id.quantity_text));
        // Worked totals. Adding one more unit of 101 raises the amount from 260.0 to 300.0, so 101
        // costs 40.0 and one unit of 104 costs 260 - 80 = 180.0. Removing 104 then leaves 3 × 40 =
        // 120.0.
        assertEquals("260.0", text(page, R.id.amountText));
        assertEquals("3", text(page, R.id.itemCountText));
        assertEquals("03", badge(main).getText().toString());
        // The offers slider is expected to be visible with exactly one page.
        assertTrue(shown(page.findViewById(R.id.offersLayout)));
        ViewPager offers = page.findViewById(R.id.imgSlider);
        assertEquals(1, offers.getAdapter().getCount());
        assertEquals("Flat 10% off on orders above Rs.300", text(offers, R.id.intro_text));

        row(list, 0).findViewById(R.id.add_icon_button).performClick();
        assertEquals("3", text(row(list, 0), R.id.count_text));
        assertEquals("300.0", text(page, R.id.amountText));
        assertEquals("04", badge(main).getText().toString());
        assertEquals(3, new CartDao(app).getCartCount(101));

        // Minus on a count of 1 removes both the row and the cart entry; the count is never left
        // at zero.
        row(list, 1).findViewById(R.id.minus_button).performClick();
        assertEquals(Arrays.asList("Vanilla Cone"), texts(list, R.id.quantity_text));
        assertEquals("120.0", text(page, R.id.amountText));
        assertEquals(0, new CartDao(app).getCartCount(104));

        // The bulk icon opens a dialog showing the product's name and its ingredient rows.
        row(list, 0).findViewById(R.id.bulk_icon).performClick();
        View dialog = dialogView();
        assertEquals("Vanilla Cone", text(dialog, R.id.productName));
        RecyclerView ingredients = dialog.findViewById(R.id.ingredientsList);
        assertEquals(Arrays.asList("Energy", "Fat", "Sugar"), texts(ingredients, R.id.ingredient_type));

        ShadowDialog.getLatestDialog().dismiss();
        // Three minus taps take 101 from 3 to 0. The empty state then shows the image, hides the
        // list, shows the amount as "0" and hides the badge.
        for (int i = 0; i < 3; i++) {
            row(list, 0).findViewById(R.id.minus_button).performClick();
        }
        assertTrue(shown(page.findViewById(R.id.emptyCartImage)));
        assertFalse(shown(list));
        assertEquals("0", text(page, R.id.amountText));
        assertFalse(shown(badge(main)));
    }

    // ---- helpers ----

    private MainActivity main() {
        // setup() runs create, start and resume. Idling afterwards runs the work they posted, so
        // the pages are laid out before a test reads them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static ViewPager pager(MainActivity main) {
        return main.findViewById(R.id.viewpager);
    }

    private static Fragment page(MainActivity main, int position) {
        // Callers read getView() on the result, so this relies on getItem returning the instance
        // attached for that position; a fresh fragment would have no view.
        return ((FragmentPagerAdapter) pager(main).getAdapter()).getItem(position);
    }

    /** Taps the tab as a user does (its tab view). */
    private static void clickTab(MainActivity main, int position) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        ((View) tabs.getTabAt(position).getCustomView().getParent()).performClick();
        idle();
        assertEquals(position, pager(main).getCurrentItem());
    }

    private static TextView badge(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The cart badge lives inside tab 3's custom view.
        return tabs.getTabAt(3).getCustomView().findViewById(R.id.text_badge);
    }

    private void fillStore() throws Exception {
        // Both sync intents are queued first and then run in order by runServices.
        app.startService(new Intent(app, ProductDataservice.class).putExtra("fromproduct", 0));
        app.startService(new Intent(app, CallService.class).putExtra("from", 1));
        runServices();
    }

    private void putInCart(int productId, int count) {
        // Reads the stored product, so fillStore must have filled the store before this is called.
        Product product = new ProductDao(app).getProductById(productId);
        product.setProductCount(count);
        new CartDao(app).insertCart(product);
    }

    private void saveOffers(String... titles) {
        ArrayList<NotificationItem> offers = new ArrayList<>();
        for (String title : titles) {
            NotificationItem offer = new NotificationItem();
            offer.setTitle(title);
            // The message is set to the title as well, so that every offer has non-null text.
            offer.setMessage(title);
            offers.add(offer);
        }
        new OfferDao(app).saveOffers(offers);
    }

    private static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Returns the decor view of the latest dialog, so that ids inside the dialog's layout can
        // be found; the dialog must be showing.
        return dialog.getWindow().getDecorView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at the position, scrolled into view as the user does. */
    private static View row(RecyclerView list, int position) {
        // Idling before the scroll applies pending adapter changes. Idling after it lets layout
        // bind a holder at the position, and a null holder fails with the position in the message.
        idle();
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static List<String> texts(RecyclerView list, int id) {
        idle();
        List<String> texts = new ArrayList<>();
        // Each row is scrolled into view in turn, so lists longer than the screen are still read
        // in full.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    private static void tap(RecyclerView list, int position) {
        MotionEvent down = press(list, position);
        // The up event keeps the down event's time and point, so the pair is handled as a single
        // tap; idling afterwards runs the resulting click work.
        MotionEvent up = MotionEvent.obtain(down.getDownTime(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                down.getX(), down.getY(), 0);
        list.dispatchTouchEvent(up);
        idle();
    }

    /** Holds a press on the row past the long-press timeout, as the RecyclerView's user does. */
    private static void longPress(RecyclerView list, int position) {
        press(list, position);
        // No ACTION_UP is sent. Advancing the looper 100 ms past the long-press timeout lets the
        // delayed long-press check fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
    }

    private static MotionEvent press(RecyclerView list, int position) {
        View row = row(list, position);
        long now = SystemClock.uptimeMillis();
        // The press lands at the row's centre. getLeft and getTop are relative to the
        // RecyclerView, which is where the event is dispatched.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0);
        list.dispatchTouchEvent(down);
        return down;
    }

    private static Object field(Object owner, String name) throws Exception {
        // Walks up the superclasses, because getDeclaredField sees only the fields declared on
        // that exact class. It throws NoSuchFieldException when no class in the chain declares the
        // name.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
