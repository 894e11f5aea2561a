/*
 * Takes RegisterActivity through its form checks, OTP entry, verify, resend and skip paths against
 * the test backend, whose lastOtp returns the code last sent to a number. sendForm runs the
 * pending city sync, fills valid fields, picks the first city and waits for the OTP field.
 * Verifying then finishes the screen, stores a session code and starts MainActivity. Two
 * registrations in a row show when a new session code clears the cart.
 */
package com.app.creambell;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Spinner;

import com.app.creambell.Activity.MainActivity;
import com.app.creambell.Activity.RegisterActivity;
import com.app.creambell.service.Cityservice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.CartDao;
import unnamed.CityDao;
import unnamed.CityItem;
import unnamed.Product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration: form checks, OTP entry, verify, resend, skip, city list and the cart rule of a new session code. */
public class RegisterTest extends AppTest {

    @Test
    public void registerThenVerifyOtpStoresSessionCodeAndOpensMain() throws Exception {
        RegisterActivity register = open(RegisterActivity.class, null);
        // With no stored cities, opening the screen starts Cityservice.
        assertEquals(Cityservice.class, classOf(shadowOf(app).peekNextStartedService()));
        sendForm(register, "9876543210");
        // After the form is sent, the verify button is shown and the form is hidden.
        assertTrue(shown(register.findViewById(R.id.verifyButton)));
        assertFalse(shown(register.findViewById(R.id.formLayout)));
        String firstOtp = backend.lastOtp("9876543210");

        // Toasts are reset so that the wait below can only see the toast that the resend shows.
        ShadowToast.reset();
        click(register, R.id.resendButton);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("OTP sent to 9876543210", ShadowToast.getTextOfLatestToast());

        // The code is read again after the resend, so verification uses the latest OTP.
        type(register, R.id.otpField, backend.lastOtp("9876543210"));
        click(register, R.id.verifyButton);
        waitFor(() -> register.isFinishing());
        // The first verification stores session code 1.
        assertEquals(1, session().getSessionCode());
        assertEquals(MainActivity.class, startedActivity(register));
    }

    @Test
    public void readOtpBroadcastVerifiesOnceAfterTheScreenResumedAgain() throws Exception {
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity register = screen.get();
        sendForm(register, "9876543210");
        // Two pause/resume cycles come before the broadcast. Exactly one toast afterwards shows
        // that the OTP was verified once, not once per resume.
        screen.pause().resume().pause().resume();

        ShadowToast.reset();
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("ReadOTP").putExtra("message", backend.lastOtp("9876543210")));
        waitFor(() -> register.isFinishing());
        // The sleep and idle let any late toast from background work appear before the count is
        // taken.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void skipOpensMainAsGuest() {
        RegisterActivity register = open(RegisterActivity.class, null);
        // Skip logs in as user 0, starts MainActivity and finishes the screen.
        click(register, R.id.skipLink);
        assertTrue(session().isLoggedIn());
        assertEquals(0, session().getUserId());
        assertEquals(MainActivity.class, startedActivity(register));
        assertTrue(register.isFinishing());
    }

    @Test
    public void storedCitiesAreListedWithoutCityservice() {
        CityItem city = new CityItem();
        city.setCityId(2);
        city.setCityName("Chennai");
        // A stored city means Cityservice is not started. The spinner lists the "Select city"
        // placeholder at position 0, then the stored cities.
        new CityDao(app).saveCities(new ArrayList<>(Arrays.asList(city)));
        RegisterActivity register = open(RegisterActivity.class, null);
        Spinner cities = register.findViewById(R.id.cityScroller);
        assertEquals(2, cities.getCount());
        assertEquals("Select city", cities.getItemAtPosition(0));
        assertEquals("Chennai", cities.getItemAtPosition(1));
        assertNull(shadowOf(app).peekNextStartedService());
    }

    @Test
    public void formChecksStopAtFirstFaultAndSendNothing() throws Exception {
        RegisterActivity register = open(RegisterActivity.class, null);
        // Runs the city sync, so the spinner has a city to select later.
        runServices();
        // Each click stops at the first failing check: empty name, missing mobile, a nine-digit
        // mobile, an email without a dot after the "@", no city (reported by toast), empty
        // password, then "secret1", seven characters against the minimum of 8.
        click(register, R.id.registerButton);
        assertEquals("Enter Name", error(register, R.id.nameField));
        type(register, R.id.nameField, "Asha");
        click(register, R.id.registerButton);
        assertEquals("Enter Mobile No", error(register, R.id.mobileField));
        type(register, R.id.mobileField, "987654321");
        click(register, R.id.registerButton);
        assertEquals("Enter Correct Mobile No", error(register, R.id.mobileField));
        type(register, R.id.mobileField, "9876543210");
        type(register, R.id.emailField, "asha@mail");
        click(register, R.id.registerButton);
        assertEquals("Enter Correct Email ID", error(register, R.id.emailField));
        type(register, R.id.emailField, "asha@mail.com");
        click(register, R.id.registerButton);
        assertEquals("Please Select the City", ShadowToast.getTextOfLatestToast());
        selectCity(register);
        click(register, R.id.registerButton);
        assertEquals("Enter Password", error(register, R.id.passwordField));
        type(register, R.id.passwordField, "secret1");
        click(register, R.id.registerButton);
        assertEquals("Enter Minimum 8-Digit Password", error(register, R.id.passwordField));
        // No check passed, so no dialog was shown and no OTP reached the backend.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(backend.lastOtp("9876543210"));
    }

    @Test
    public void newSessionCodeClearsCartOnlyWhenOneWasSaved() throws Exception {
        // One item is in the cart before the first registration.
        putInCart();
        registerAndVerify("9876543210");
        // The first code, 1, is saved and the cart is kept. The second registration gets code 2
        // and clears the cart, because a code had already been saved.
        assertEquals(1, session().getSavedSessionCode());
        assertEquals(1, new CartDao(app).getCartItems().size());
        registerAndVerify("9876543211");
        assertEquals(2, session().getSavedSessionCode());
        assertEquals(0, new CartDao(app).getCartItems().size());
    }

    private void registerAndVerify(String mobile) throws Exception {
        RegisterActivity register = open(RegisterActivity.class, null);
        sendForm(register, mobile);
        type(register, R.id.otpField, backend.lastOtp(mobile));
        click(register, R.id.verifyButton);
        waitFor(() -> register.isFinishing());
    }

    /** Runs the city sync, fills the form and registers, up to the OTP field. */
    private void sendForm(RegisterActivity register, String mobile) throws Exception {
        runServices();
        fillForm(register, mobile);
        click(register, R.id.registerButton);
        waitFor(() -> shown(register.findViewById(R.id.otpField)));
    }

    private void fillForm(RegisterActivity register, String mobile) {
        type(register, R.id.nameField, "Asha");
        type(register, R.id.mobileField, mobile);
        type(register, R.id.emailField, "asha.k@mail.com");
        type(register, R.id.passwordField, "secret12");
        selectCity(register);
    }

    private void selectCity(RegisterActivity register) {
        Spinner cities = register.findViewById(R.id.cityScroller);
        // Position 1 is the first real city after the placeholder; idling delivers the spinner's
        // selection callback.
        cities.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void putInCart() {
        // A bare Product with only an id and a count is enough for CartDao, so no store sync is
        // needed here.
        Product product = new Product();
        product.setProductId(101);
        product.setProductCount(1);
        new CartDao(app).insertCart(product);
    }
}
