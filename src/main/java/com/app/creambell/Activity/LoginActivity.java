/*
 * Signs a user in on one screen, either with a mobile number and password or with a one-time code
 * sent to that number. onCreate starts in password mode. The OTP link switches to send-code mode,
 * and a nonzero reply from SendOtpTask reveals the code field with verify and resend buttons. A
 * code arrives by typing or from the local "ReadOTP" broadcast, and both go through verifyOtp.
 * LoginTask and VerifyOtpTask call the server off the main thread; on a nonzero response code they
 * store it as the user id, run syncSession, start the profile and call services, open MainActivity
 * and close this screen.
 */
package com.app.creambell.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.creambell.R;
import com.app.creambell.receiver.ReadSmsReceiver;
import com.app.creambell.service.CallService;
import com.app.creambell.service.Profileservice;

import unnamed.ApiClient;
import unnamed.CartDao;
import unnamed.OfferDao;
import unnamed.SessionManager;
import unnamed.AppUtils;
import unnamed.OtpVerifyRequest;
import unnamed.OtpRequest;
import unnamed.BaseResponse;
import unnamed.NetworkUtil;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created in onCreate and assigned a new instance each time LoginTask runs; SendOtpTask and
     * VerifyOtpTask use whichever instance the field holds at that moment.
     */
    ApiClient authService;
    Button loginButton;
    EditText mobileField;
    EditText otpField;
    EditText passwordField;
    TextView loginLink;
    TextView registerLink;
    View rootView;
    SessionManager prefs;
    TextView otpHint;
    CartDao cartDao;
    OfferDao offerDao;
    Button resendOtpButton;
    Button sendOtpButton;
    Button verifyOtpButton;
    Context context;
    TextView otpHintSecondary;
    TextView forgotPasswordLink;
    /**
     * One request object shared by password login and code verification; each path sets its own
     * fields on it just before executing a task.
     */
    OtpVerifyRequest loginRequest;
    /**
     * Registered with the activity in onCreate under the "READ_SMS" action and unregistered in
     * onDestroy, so it lives as long as this activity.
     */
    ReadSmsReceiver smsReceiver = new ReadSmsReceiver();
    /**
     * Receives the code through LocalBroadcastManager on action "ReadOTP", fills it in and submits it at
     * once. verifyOtp still checks the network and an empty message, so a blank text only marks
     * the field with an error.
     */
    BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("message");
            LoginActivity.this.otpField.setText(msg);
            verifyOtp();
        }
    };

    /**
     * Runs with no arguments from onClick and ignores params; doInBackground builds its own
     * request from the mobile field instead.
     */
    class SendOtpTask extends AsyncTask<OtpRequest, Void, BaseResponse> {
        private SendOtpTask() {
        }

        protected void onPreExecute() {
            AppUtils.showMessageDialog(LoginActivity.this.context, "Requesting OTP...\nValidating");
        }

        protected BaseResponse doInBackground(OtpRequest... params) {
            OtpRequest loginOtpRequest = new OtpRequest();
            loginOtpRequest.setMobileNo(LoginActivity.this.mobileField.getText().toString());
            // Sends the same type value, 2, that verifyOtp later puts on the verification request.
            loginOtpRequest.setOtpType(2);
            return LoginActivity.this.authService.loginWithOtp(loginOtpRequest);
        }

        protected void onPostExecute(BaseResponse result) {
            AppUtils.dismissDialog(LoginActivity.this.context);
            if (result != null) {
                // A nonzero code counts as a sent code and switches the screen into verify mode,
                // hiding the login and send buttons and showing the code field, hint and resend
                // button. A code of 0 falls through to the message branches below.
                if (result.getResponseCode() != 0) {
                    LoginActivity.this.loginButton.setVisibility(View.GONE);
                    LoginActivity.this.sendOtpButton.setVisibility(View.GONE);
                    LoginActivity.this.verifyOtpButton.setVisibility(View.VISIBLE);
                    LoginActivity.this.resendOtpButton.setVisibility(View.VISIBLE);
                    LoginActivity.this.otpHint.setVisibility(View.VISIBLE);
                    LoginActivity.this.mobileField.setVisibility(View.VISIBLE);
                    LoginActivity.this.otpField.setVisibility(View.VISIBLE);
                    Toast.makeText(LoginActivity.this.context, "" + result.getResponseMessage(), Toast.LENGTH_SHORT).show();
                    return;
                } else if (result.getResponseMessage() == null) {
                    Toast.makeText(LoginActivity.this.context, "Couldn't Connect to Server, Try Again !", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(LoginActivity.this.context, "" + result.getResponseMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Reached only when result is null, because every branch inside the non-null check
            // returns first.
            Toast.makeText(LoginActivity.this.context, "Couldn't Connect to Server, Try Again !", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Started only by verifyOtp, with loginRequest already filled in with the mobile number, code
     * and type 2.
     */
    class VerifyOtpTask extends AsyncTask<OtpVerifyRequest, Void, BaseResponse> {
        private VerifyOtpTask() {
        }

        protected void onPreExecute() {
            AppUtils.showMessageDialog(LoginActivity.this.context, "Please Wait...\nValidating");
        }

        protected BaseResponse doInBackground(OtpVerifyRequest... params) {
            return LoginActivity.this.authService.validateMobile(params[0]);
        }

        protected void onPostExecute(BaseResponse result) {
            AppUtils.dismissDialog(LoginActivity.this.context);
            if (result != null) {
                // The nonzero response code doubles as the user id: a reply code of 42 stores user
                // id 42. It must be stored before syncSession, which compares it with the last
                // recorded id.
                if (result.getResponseCode() != 0) {
                    LoginActivity.this.prefs.setUserId(result.getResponseCode());
                    LoginActivity.this.syncSession();
                    LoginActivity.this.startService(new Intent(LoginActivity.this.context, Profileservice.class));
                    LoginActivity.this.startService(new Intent(LoginActivity.this.context, CallService.class).putExtra("from", 9));
                    // With CLEAR_TOP, if MainActivity is already in the task, the activities above
                    // it are closed. finish below then removes this screen, so back does not
                    // return to login.
                    LoginActivity.this.startActivity(new Intent(LoginActivity.this.context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    Toast.makeText(LoginActivity.this.context, "" + result.getResponseMessage(), Toast.LENGTH_SHORT).show();
                    LoginActivity.this.finish();
                    return;
                }
                // Any zero code gives a fixed failure message here; the server message is not
                // shown, unlike in the other two tasks.
                Toast.makeText(LoginActivity.this.context, "OTP Verify Failed, Try Again !", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(LoginActivity.this.context, "Couldn't Connect to Server, Try Again !", Toast.LENGTH_SHORT).show();
        }
    }

    class LoginTask extends AsyncTask<OtpVerifyRequest, Void, BaseResponse> {
        private LoginTask() {
        }

        protected void onPreExecute() {
            AppUtils.showMessageDialog(LoginActivity.this.context, "Please wait...\nValidating");
        }

        protected BaseResponse doInBackground(OtpVerifyRequest... params) {
            // A fresh ApiClient is put into the shared field on every login run before the call is
            // made.
            LoginActivity.this.authService = new ApiClient();
            return LoginActivity.this.authService.login(params[0]);
        }

        protected void onPostExecute(BaseResponse result) {
            AppUtils.dismissDialog(LoginActivity.this.context);
            if (result != null) {
                // Same success steps as VerifyOtpTask except that MainActivity is requested before
                // the two services are started.
                if (result.getResponseCode() != 0) {
                    LoginActivity.this.prefs.setUserId(result.getResponseCode());
                    LoginActivity.this.syncSession();
                    LoginActivity.this.startActivity(new Intent(LoginActivity.this.context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    LoginActivity.this.startService(new Intent(LoginActivity.this.context, Profileservice.class));
                    LoginActivity.this.startService(new Intent(LoginActivity.this.context, CallService.class).putExtra("from", 9));
                    Toast.makeText(LoginActivity.this.context, "" + result.getResponseMessage(), Toast.LENGTH_SHORT).show();
                    LoginActivity.this.finish();
                } else if (result.getResponseMessage() != null) {
                    Toast.makeText(LoginActivity.this.context, "" + result.getResponseMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this.context, "Couldn't Connect to Server, Try Again !", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(LoginActivity.this.context, "Couldn't Connect to Server, Try Again !", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Clears locally stored data when a different user than the previous one logs in.
    private void syncSession() {
        // A last id of 0 means no earlier user is recorded, so the first login only records the
        // current id and clears nothing.
        if (this.prefs.getLastUserId() == 0) {
            this.prefs.setLastUserId(this.prefs.getUserId());
        } else if (this.prefs.getLastUserId() != this.prefs.getUserId()) {
            this.cartDao = new CartDao(this.context);
            this.offerDao = new OfferDao(this.context);
            this.cartDao.clearCart();
            // The previous user's offers are cleared only for a positive id; the last id is
            // overwritten afterwards.
            if (this.prefs.getUserId() > 0) {
                this.offerDao.deleteOffersByNotifyId(this.prefs.getLastUserId());
            }
            this.prefs.setLastUserId(this.prefs.getUserId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Kept as a field so the inner task classes and receivers can reach the activity context
        // for dialogs, toasts and intents.
        this.context = this;
        this.prefs = new SessionManager(this.context);
        this.authService = new ApiClient();
        this.rootView = getWindow().getDecorView();
        this.passwordField = (EditText) findViewById(R.id.input_password);
        this.mobileField = (EditText) findViewById(R.id.input_mobile);
        this.otpField = (EditText) findViewById(R.id.otp_field);
        this.loginButton = (Button) findViewById(R.id.btn_login);
        this.verifyOtpButton = (Button) findViewById(R.id.verify_otp);
        this.sendOtpButton = (Button) findViewById(R.id.send_otp);
        this.resendOtpButton = (Button) findViewById(R.id.resend_otp);
        this.loginLink = (TextView) findViewById(R.id.login_with_otp);
        this.otpHint = (TextView) findViewById(R.id.otp_hint);
        this.registerLink = (TextView) findViewById(R.id.register_link);
        this.otpHintSecondary = (TextView) findViewById(R.id.login_with_otp_msg);
        this.forgotPasswordLink = (TextView) findViewById(R.id.forgot);
        this.loginRequest = new OtpVerifyRequest();
        // Starts in password mode: the login button and password field are shown, and every OTP
        // control stays hidden until the OTP link is used.
        this.loginButton.setVisibility(View.VISIBLE);
        this.verifyOtpButton.setVisibility(View.GONE);
        this.resendOtpButton.setVisibility(View.GONE);
        this.otpField.setVisibility(View.GONE);
        this.passwordField.setVisibility(View.VISIBLE);
        this.sendOtpButton.setVisibility(View.GONE);
        this.loginButton.setOnClickListener(this);
        this.sendOtpButton.setOnClickListener(this);
        this.verifyOtpButton.setOnClickListener(this);
        this.resendOtpButton.setOnClickListener(this);
        this.forgotPasswordLink.setOnClickListener(this);
        this.loginLink.setOnClickListener(this);
        this.registerLink.setOnClickListener(this);
        this.otpHint.setVisibility(View.GONE);
        // Registered with the activity rather than LocalBroadcastManager; onDestroy removes it the
        // same way.
        registerReceiver(this.smsReceiver, new IntentFilter("READ_SMS"));
    }

    protected void onDestroy() {
        super.onDestroy();
        // The code receiver goes through LocalBroadcastManager and the SMS receiver through the
        // activity, so each is removed the way it was added.
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.otpReceiver);
        unregisterReceiver(this.smsReceiver);
    }

    protected void onResume() {
        super.onResume();
        // Registered on every resume with the "ReadOTP" action, once: the earlier registration is
        // removed first. The sender must broadcast the same action through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.otpReceiver);
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.otpReceiver, new IntentFilter("ReadOTP"));
    }

    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Resend and send behave the same: each needs a network and a non-empty mobile number,
            // then starts a new SendOtpTask. Only their error texts differ.
            case R.id.resend_otp:
                if (NetworkUtil.isNetworkAvailable(this.context)) {
                    if (!TextUtils.isEmpty(this.mobileField.getText().toString())) {
                        new SendOtpTask().execute();
                        return;
                    } else {
                        this.mobileField.setError("Enter MobileNo");
                        return;
                    }
                }
                AppUtils.showSnackbar(v, this.context, getResources().getString(R.string.no_network_message));
                return;
            case R.id.send_otp:
                if (NetworkUtil.isNetworkAvailable(this.context)) {
                    if (!TextUtils.isEmpty(this.mobileField.getText().toString())) {
                        new SendOtpTask().execute();
                        return;
                    } else {
                        this.mobileField.setError("Enter Mobile No");
                        return;
                    }
                }
                AppUtils.showSnackbar(v, this.context, getResources().getString(R.string.no_network_message));
                return;
            case R.id.verify_otp:
                verifyOtp();
                return;
            // Switches to send-code mode. The mobile field stays as it was, and the code field
            // appears only after SendOtpTask gets a nonzero code.
            case R.id.login_with_otp:
                this.loginButton.setVisibility(View.GONE);
                this.passwordField.setVisibility(View.GONE);
                this.otpField.setVisibility(View.GONE);
                this.loginLink.setVisibility(View.GONE);
                this.forgotPasswordLink.setVisibility(View.GONE);
                this.sendOtpButton.setVisibility(View.VISIBLE);
                this.otpHint.setVisibility(View.GONE);
                this.otpHintSecondary.setVisibility(View.GONE);
                return;
            case R.id.btn_login:
                if (NetworkUtil.isNetworkAvailable(this.context)) {
                    // validateLoginInput sets the field errors itself, so a false result just
                    // returns without sending anything.
                    if (validateLoginInput()) {
                        // Only mobile number and password are set here; loginRequest is the same
                        // object that verifyOtp fills, so values it set earlier stay on it.
                        this.loginRequest.setMobileNo(this.mobileField.getText().toString());
                        this.loginRequest.setPassword(this.passwordField.getText().toString());
                        new LoginTask().execute(this.loginRequest);
                        return;
                    }
                    return;
                }
                AppUtils.showSnackbar(v, this.context, getResources().getString(R.string.no_network_message));
                return;
            // Both links leave this screen: each case only builds the intent and breaks to the
            // shared startActivity and finish after the switch.
            case R.id.forgot:
                intent = new Intent(this, ForgotActivity.class);
                break;
            case R.id.register_link:
                intent = new Intent(this, RegisterActivity.class);
                break;
            // Any other view id does nothing.
            default:
                return;
        }
        startActivity(intent);
        finish();
    }

    /**
     * Shared by the verify button and otpReceiver, so a broadcast code gets the same network and
     * empty-field checks as a typed one.
     */
    private void verifyOtp() {
        if (NetworkUtil.isNetworkAvailable(this.context)) {
            if (!TextUtils.isEmpty(this.otpField.getText().toString())) {
                this.loginRequest.setMobileNo(this.mobileField.getText().toString());
                this.loginRequest.setOtp(this.otpField.getText().toString());
                // Sets type 2, the same value SendOtpTask sends with its request.
                this.loginRequest.setOtpType(2);
                new VerifyOtpTask().execute(this.loginRequest);
                return;
            }
            this.otpField.setError("Enter OTP");
            return;
        }
        // Uses the window's decor view for the snackbar because this method has no clicked view
        // when otpReceiver calls it.
        AppUtils.showSnackbar(this.rootView, this.context, getResources().getString(R.string.no_network_message));
    }

    /**
     * super.onBackPressed already finishes an activity by default; the extra finish call has the
     * same effect.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Checks the mobile number first and stops at the first problem, so only one error shows at a
     * time. Example: both fields empty marks only the mobile field and returns false; mobile
     * filled and password empty marks the password field instead.
     */
    private boolean validateLoginInput() {
        boolean valid = true;
        if (TextUtils.isEmpty(this.mobileField.getText().toString())) {
            this.mobileField.setError("Enter MobileNo");
            valid = false;
        } else if (TextUtils.isEmpty(this.passwordField.getText().toString())) {
            this.passwordField.setError("Enter Password");
            return false;
        }
        return valid;
    }
}
