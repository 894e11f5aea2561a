/*
 * Checks the login screens end to end against the test backend: password and OTP sign-in, the SMS
 * receiver that forwards a code, the cart and offer cleanup when another user signs in, and the
 * forgot and change password flows. Each test registers a user on the backend, drives an activity
 * by typing and clicking, and waits for the asynchronous request to finish. Only then does it read
 * the session and the started activity or service. Codes come from backend.lastOtp, or arrive as a
 * real SMS PDU built by sms and septets. loginResponse asks the backend directly, so a password
 * change is proven on the server and not only inside the app.
 */
package com.app.creambell;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.app.creambell.Activity.ChangepasswordActivity;
import com.app.creambell.Activity.ForgotActivity;
import com.app.creambell.Activity.LoginActivity;
import com.app.creambell.Activity.MainActivity;
import com.app.creambell.service.CallService;
import com.app.creambell.service.Profileservice;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ApiClient;
import unnamed.CartDao;
import unnamed.NotificationItem;
import unnamed.OfferDao;
import unnamed.OtpVerifyRequest;
import unnamed.Product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password and OTP login, the OTP read from the SMS, forgot and change password. */
public class LoginTest extends AppTest {

    @Test
    public void passwordLoginStoresUserAndOpensMain() throws Exception {
        int userId = registeredUser("9876543210", "secret123");
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.input_mobile, "9876543210");
        type(login, R.id.input_password, "secret123");
        click(login, R.id.btn_login);
        // The login request is asynchronous, so the checks wait for the activity to finish instead
        // of reading state right after the click.
        waitFor(() -> login.isFinishing());
        assertEquals(userId, session().getUserId());
        assertEquals(MainActivity.class, startedActivity(login));
        // After a successful login the profile service must start first, followed by a CallService
        // sync marked 9.
        assertEquals(Profileservice.class, classOf(shadowOf(app).getNextStartedService()));
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(CallService.class, classOf(sync));
        assertEquals(9, sync.getIntExtra("from", 0));
    }

    @Test
    public void emptyFieldsAndWrongPasswordKeepUserSignedOut() throws Exception {
        registeredUser("9876543210", "secret123");
        LoginActivity login = open(LoginActivity.class, null);
        // Validation runs in order: an empty mobile number is reported first, and the password is
        // checked only once a number is present.
        click(login, R.id.btn_login);
        assertEquals("Enter MobileNo", error(login, R.id.input_mobile));
        type(login, R.id.input_mobile, "9876543210");
        click(login, R.id.btn_login);
        assertEquals("Enter Password", error(login, R.id.input_password));
        // No dialog has appeared for the two locally rejected clicks; the wrong password below is
        // the first case that gets past these checks.
        assertNull(ShadowDialog.getLatestDialog());
        type(login, R.id.input_password, "wrong-pass");
        click(login, R.id.btn_login);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        // A rejected password leaves the session at user 0 and the screen open.
        assertEquals(0, session().getUserId());
        assertFalse(login.isFinishing());
    }

    @Test
    public void otpLoginSendsCodeThenVerifiesIt() throws Exception {
        int userId = registeredUser("9876543210", "secret123");
        LoginActivity login = requestLoginOtp("9876543210");
        // The code is read from the backend, so this test does not depend on SMS delivery.
        type(login, R.id.otp_field, backend.lastOtp("9876543210"));
        click(login, R.id.verify_otp);
        waitFor(() -> login.isFinishing());
        assertEquals(userId, session().getUserId());
        assertEquals(MainActivity.class, startedActivity(login));
    }

    @Test
    public void otpSmsFromNvtmobFillsLoginAndVerifies() throws Exception {
        int userId = registeredUser("9876543210", "secret123");
        LoginActivity login = requestLoginOtp("9876543210");
        String otp = backend.lastOtp("9876543210");
        // The test never types into the OTP field, so the filled field and the finished login show
        // that the broadcast alone delivered the code and triggered verification.
        app.sendBroadcast(sms("NVTMOB", "Your OTP is " + otp));
        waitFor(() -> login.isFinishing());
        assertEquals(otp, ((EditText) login.findViewById(R.id.otp_field)).getText().toString());
        assertEquals(userId, session().getUserId());
        assertEquals(MainActivity.class, startedActivity(login));
    }

    @Test
    public void smsReceiverTakesFirstDigitRunFromNvtmobOnly() {
        List<String> codes = new ArrayList<>();
        // Listens on the local broadcast that carries the forwarded code: action ReadOTP, with the
        // code in the message extra.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                codes.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("ReadOTP"));
        // The first sender must be ignored and the second accepted, even with its prefix and lower
        // case; from its text only 4821 may be passed on, not the later 10.
        app.sendBroadcast(sms("VMSHOP", "Your OTP is 1234"));
        app.sendBroadcast(sms("AD-nvtmob", "OTP 4821 valid for 10 min"));
        // Idles the main looper so the forwarded local broadcast reaches the listener before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("4821"), codes);
    }

    @Test
    public void signInClearsCartAndOffersOfAnotherUserOnly() throws Exception {
        int first = registeredUser("9876543210", "secret123");
        int second = registeredUser("9876543211", "secret456");
        // One cart item and one offer per user; the user id is stored as the offer's notify id, so
        // offerOwners can tell whose offers survive.
        Product product = new Product();
        product.setProductId(101);
        product.setProductCount(1);
        new CartDao(app).insertCart(product);
        new OfferDao(app).saveOffers(new ArrayList<>(Arrays.asList(offer(first), offer(second))));

        signIn("9876543210", "secret123");
        assertEquals(first, session().getLastUserId());
        // Signing in again as the same user must keep the cart item and both offers, which are
        // listed second user first.
        signIn("9876543210", "secret123");
        assertEquals(1, new CartDao(app).getCartItems().size());
        assertEquals(Arrays.asList(second, first), offerOwners());

        // When a different user signs in, the cart is emptied and the first user's offer is
        // dropped, while the new user's offer stays.
        signIn("9876543211", "secret456");
        assertEquals(second, session().getLastUserId());
        assertEquals(0, new CartDao(app).getCartItems().size());
        assertEquals(Arrays.asList(second), offerOwners());
    }

    @Test
    public void forgotPasswordVerifiesOtpThenSetsNewPassword() throws Exception {
        int userId = registeredUser("9876543210", "secret123");
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.forgot);
        ForgotActivity forgot = (ForgotActivity) openStarted(login);
        type(forgot, R.id.et_mobileno, "9876543210");
        click(forgot, R.id.bt_request_otp);
        waitFor(() -> shown(forgot.findViewById(R.id.et_otp)));
        type(forgot, R.id.et_otp, backend.lastOtp("9876543210"));
        click(forgot, R.id.bt_verify);
        waitFor(() -> forgot.isFinishing());
        assertEquals(userId, session().getUserId());
        // Peeked, not popped, so openStarted below still finds the intent; it carries forgot set
        // to 1, and the change screen opened from it hides the old password field.
        assertEquals(1, shadowOf(forgot).peekNextStartedActivity().getIntExtra("forgot", 0));
        ChangepasswordActivity change = (ChangepasswordActivity) openStarted(forgot);
        assertFalse(shown(change.findViewById(R.id.et_old_password)));
        type(change, R.id.et_new_password, "newsecret1");
        click(change, R.id.bt_submit);
        waitFor(() -> change.isFinishing());
        assertEquals(MainActivity.class, startedActivity(change));
        // The backend returns the user id as the response code on success and 0 on failure, so
        // equality proves the new password is stored on the server.
        assertEquals(userId, loginResponse("9876543210", "newsecret1"));
    }

    @Test
    public void changePasswordChecksOldThenNewPasswordLogsIn() throws Exception {
        int userId = registeredUser("9876543210", "secret123");
        session().setUserId(userId);
        ChangepasswordActivity change = open(ChangepasswordActivity.class, null);
        type(change, R.id.et_old_password, "secret123");
        type(change, R.id.et_new_password, "newsecret1");
        click(change, R.id.bt_submit);
        waitFor(() -> change.isFinishing());
        assertEquals(MainActivity.class, startedActivity(change));
        assertEquals(userId, loginResponse("9876543210", "newsecret1"));
        // 0 is the failure code, so the old password must no longer work.
        assertEquals(0, loginResponse("9876543210", "secret123"));
    }

    @Test
    public void changePasswordRefusesMissingOrShortOrWrongPasswords() throws Exception {
        session().setUserId(registeredUser("9876543210", "secret123"));
        ChangepasswordActivity change = open(ChangepasswordActivity.class, null);
        click(change, R.id.bt_submit);
        assertEquals("Enter Old Password", error(change, R.id.et_old_password));
        type(change, R.id.et_old_password, "secret123");
        click(change, R.id.bt_submit);
        assertEquals("Enter New Password", error(change, R.id.et_new_password));
        // 7 characters, one fewer than the 8 the message asks for; newsecret1 below has 10 and
        // passes.
        type(change, R.id.et_new_password, "short12");
        click(change, R.id.bt_submit);
        assertEquals("Enter 8 digit Password", error(change, R.id.et_new_password));
        // None of the three locally rejected submits opens a dialog; only the wrong old password
        // below reaches the server.
        assertNull(ShadowDialog.getLatestDialog());
        type(change, R.id.et_old_password, "wrong-pass");
        type(change, R.id.et_new_password, "newsecret1");
        click(change, R.id.bt_submit);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Old password is wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        // The refused change must leave the server unchanged, so the new password still fails to
        // log in.
        assertEquals(0, loginResponse("9876543210", "newsecret1"));
    }

    /**
     * Switches to OTP mode, which hides the password button, requests a code and waits for the OTP
     * field; the verify button must also be visible, so callers can type and verify straight away.
     */
    private LoginActivity requestLoginOtp(String mobile) throws InterruptedException {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.login_with_otp);
        assertFalse(shown(login.findViewById(R.id.btn_login)));
        type(login, R.id.input_mobile, mobile);
        click(login, R.id.send_otp);
        waitFor(() -> shown(login.findViewById(R.id.otp_field)));
        assertTrue(shown(login.findViewById(R.id.verify_otp)));
        return login;
    }

    private void signIn(String mobile, String password) throws InterruptedException {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.input_mobile, mobile);
        type(login, R.id.input_password, password);
        click(login, R.id.btn_login);
        waitFor(() -> login.isFinishing());
    }

    /**
     * Builds the login request itself and calls the backend without any screen; tests compare the
     * response code against the user id, or 0 for failure.
     */
    private int loginResponse(String mobile, String password) {
        OtpVerifyRequest request = new OtpVerifyRequest();
        request.setMobileNo(mobile);
        request.setPassword(password);
        return new ApiClient().login(request).getResponseCode();
    }

    private static NotificationItem offer(int userId) {
        NotificationItem offer = new NotificationItem();
        offer.setTitle("Offer for " + userId);
        offer.setNotifyId(userId);
        return offer;
    }

    /**
     * Collects the notify ids of the offers that page 1 returns, in the order OfferDao gives them.
     */
    private List<Integer> offerOwners() {
        List<Integer> owners = new ArrayList<>();
        for (NotificationItem offer : new OfferDao(app).getOffers(1)) {
            owners.add(offer.getNotifyId());
        }
        return owners;
    }

    /** An SMS as the radio delivers it: a GSM 3GPP SMS-DELIVER PDU from an alphanumeric sender, 7-bit text. */
    static Intent sms(String sender, String text) {
        // Fields are written in PDU order; the intent below puts the single PDU in the pdus array
        // and marks its format as 3gpp.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                               // no SMSC address
        pdu.write(0x04);                               // SMS-DELIVER, no more messages
        // Counts only the packed sender bits in 4-bit units, rounded up: a 6-character sender has
        // 42 bits, and (42 + 3) / 4 = 11.
        pdu.write((sender.length() * 7 + 3) / 4);      // sender length in semi-octets
        pdu.write(0xD0);                               // alphanumeric sender
        // A 6-character sender packs into (42 + 7) / 8 = 6 bytes.
        pdu.writeBytes(septets(sender));
        pdu.write(0x00);                               // protocol id
        pdu.write(0x00);                               // GSM 7-bit default alphabet
        pdu.writeBytes(new byte[] {0x52, 0x60, 0x51, 0x21, 0x43, 0x00, 0x00}); // 2025-06-15 12:34:00
        // For 7-bit text the user data length counts characters (septets), not bytes.
        pdu.write(text.length());
        pdu.writeBytes(septets(text));
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu.toByteArray()})
                .putExtra("format", "3gpp");
    }

    /** Packs ASCII letters, digits and spaces (same codes in the GSM alphabet) as 7-bit septets. */
    private static byte[] septets(String text) {
        // Room for text.length() * 7 bits rounded up to whole bytes: 2 characters take 14 bits,
        // and (14 + 7) / 8 = 2 bytes.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            // & 0x7F keeps the low 7 bits, so a character outside ASCII would lose its high bit.
            int c = text.charAt(i) & 0x7F;
            // The septet's low bits go into the byte that holds its first bit, shifted to its
            // offset; the byte cast drops the bits that belong to the next byte.
            packed[bit / 8] |= (byte) (c << (bit % 8));
            // Only offsets 2 to 7 leave bits over; at offset 0 or 1 all 7 bits fit. For AB, A
            // (0x41) fills byte 0 from bit 0, and B (0x42) starts at bit 7, putting its low bit 0
            // there and 0x42 >> 1 = 0x21 into byte 1, which gives {0x41, 0x21}. The array size
            // keeps bit / 8 + 1 in range.
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
            }
        }
        return packed;
    }
}
