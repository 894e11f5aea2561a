/*
 * Recovers an account with a mobile number and a one-time code, then hands over to
 * ChangepasswordActivity in recovery mode. requestOtp sends an OtpRequest of type 3 through
 * OtpRequestTask, and a non-zero reply hides the request button and shows the code field, the
 * verify button and the resend button. verifyOtp runs from the verify button, or by itself when
 * otpReceiver gets a "ReadOTP" local broadcast, and sends an OtpVerifyRequest through LoginTask. A
 * non-zero reply code is stored as the session user id, checkSessionState clears the cart if the
 * user changed, and the password screen opens with "forgot" set to 1.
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

import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.BaseResponse;
import unnamed.CartDao;
import unnamed.NetworkUtil;
import unnamed.OtpRequest;
import unnamed.OtpVerifyRequest;
import unnamed.SessionManager;

public class ForgotActivity extends AppCompatActivity {

    Context context;
    EditText mobileInput;
    EditText otpInput;
    Button requestOtpButton;
    Button verifyButton;
    TextView otpLabel;
    Button resendButton;
    SessionManager session;
    ApiClient loginService;
    OtpVerifyRequest loginRequest;
    View decorView;
    CartDao cartDao;


    /**
     * Registered in onCreate for the "READ_SMS" action and unregistered in onDestroy, so the two
     * calls stay paired for the life of the activity.
     */
    ReadSmsReceiver smsReceiver = new ReadSmsReceiver();

    /**
     * Expects the code in the "message" extra; the field must be filled before verifyOtp is called
     * because verifyOtp reads the code back from otpInput.
     */
    BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String otp = intent.getStringExtra("message");
            otpInput.setText(otp);
            verifyOtp();
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        context=this;
        decorView = this.getWindow().getDecorView();
        mobileInput= findViewById(R.id.et_mobileno);
        otpInput=findViewById(R.id.et_otp);
        otpLabel=findViewById(R.id.tv_otp);
        requestOtpButton=findViewById(R.id.bt_request_otp);
        verifyButton=findViewById(R.id.bt_verify);
        resendButton=findViewById(R.id.bt_resend_otp);
        loginService=new ApiClient();
        loginRequest=new OtpVerifyRequest();
        session=new SessionManager(this);

        // Only the mobile field and the request button start visible; the code controls appear
        // after a successful request, in showOtpResult.
        verifyButton.setVisibility(View.GONE);
        otpLabel.setVisibility(View.GONE);
        otpInput.setVisibility(View.GONE);
        resendButton.setVisibility(View.GONE);

        requestOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOtp();
            }
        });
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyOtp();
            }
        });
        // Resend repeats the request with the mobile number now in the field, which may have been
        // edited since the first request.
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOtp();
            }
        });
        registerReceiver(smsReceiver, new IntentFilter("READ_SMS"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // otpReceiver goes through LocalBroadcastManager while smsReceiver is a context receiver,
        // so each is unregistered through the API it was registered with.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(otpReceiver);
        unregisterReceiver(smsReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unregistering first keeps repeated onResume calls from registering otpReceiver more than
        // once.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(otpReceiver);
        LocalBroadcastManager.getInstance(context).registerReceiver(otpReceiver, new IntentFilter("ReadOTP"));
    }

    private void requestOtp(){
        // Only emptiness is checked; the number is sent as typed, with no rule on format or
        // length.
        if(TextUtils.isEmpty(mobileInput.getText().toString())) {
            mobileInput.setError("Enter MobileNo");
            return;
        }
        if (NetworkUtil.isNetworkAvailable(context)){
            OtpRequest otpRequest = new OtpRequest();
            otpRequest.setMobileNo(mobileInput.getText().toString());
            // The same type 3 is set again on the verification request in verifyOtp.
            otpRequest.setOtpType(3);
            new OtpRequestTask().execute(otpRequest);
        }else{
            AppUtils.showSnackbar(decorView,context,getResources().getString(R.string.network_error));
        }
    }
    private void verifyOtp(){
        // Any exception while reading the fields or starting the task is caught and only printed.
        try {
            if(TextUtils.isEmpty(otpInput.getText().toString())) {
                otpInput.setError("Enter OTP");
                return;
            }
        // The shared loginRequest is overwritten on each call and takes the mobile number from the
        // field at the time of verifying.
        if (NetworkUtil.isNetworkAvailable(context)){
            loginRequest.setMobileNo(mobileInput.getText().toString());
            loginRequest.setOtp(otpInput.getText().toString());
            loginRequest.setOtpType(3);
            new LoginTask().execute(loginRequest);
        }else{
            AppUtils.showSnackbar(decorView,context,getResources().getString(R.string.network_error));
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // Clears the locally stored data when a different user than the last one logs in
    private void checkSessionState(){
        // A last user id of 0 is treated as no earlier login: the current id is recorded and the
        // cart is kept. Example: last 0, new 42 stores 42; later, last 42 and new 57 stores 57 and
        // clears the cart; last 42 and new 42 changes nothing.
        if(session.getLastUserId()==0){
            session.setLastUserId(session.getUserId());
        }else{
            if(session.getLastUserId()!=session.getUserId()){
                session.setLastUserId(session.getUserId());
                cartDao=new CartDao(context);
                cartDao.clearCart();
            }
        }
    }
    /**
     * Sends the code request off the UI thread and updates the screen on the UI thread afterward.
     */
    class OtpRequestTask extends AsyncTask<OtpRequest,Void,BaseResponse>{

        @Override
        protected void onPreExecute() {
            //Display Wait Dialog
            AppUtils.showMessageDialog(context,"Requesting OTP");
        }

        @Override
        protected BaseResponse doInBackground(OtpRequest... params) {
            return sendOtpRequest(params);
        }

        @Override
        protected void onPostExecute(BaseResponse baseResponse) {
            showOtpResult(baseResponse);
        }
        private BaseResponse sendOtpRequest(OtpRequest[] loginRequests){

            // Only the first request is sent; requestOtp always passes one.
            return loginService.loginWithOtp(loginRequests[0]);
        }
        private void showOtpResult(BaseResponse baseResponse){
            //Hide any running wait dialog
            AppUtils.dismissDialog(context);
            //Check for the result from server and display proper messages to user on UI
            if(baseResponse!=null){
                // Any non-zero code, negative ones included, counts as success here, unlike the
                // positive-only test in ChangepasswordActivity.
                if (baseResponse.getResponseCode() !=0) {
                    try {

                        requestOtpButton.setVisibility(View.GONE);
                        verifyButton.setVisibility(View.VISIBLE);
                        otpLabel.setVisibility(View.VISIBLE);
                        otpInput.setVisibility(View.VISIBLE);
                        resendButton.setVisibility(View.VISIBLE);
                        Toast.makeText(ForgotActivity.this,""+baseResponse.getResponseMessage(),Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    if(baseResponse.getResponseMessage()!=null)
                        Toast.makeText(context,""+baseResponse.getResponseMessage(),Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context,"Couldn't Connect to Server, Try Again !",Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context,"Couldn't Connect to Server, Try Again !",Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Verifies the code; on success the response code doubles as the user id.
     */
    class LoginTask extends AsyncTask<OtpVerifyRequest,Void,BaseResponse>{

        @Override
        protected void onPreExecute() {
            //Display Wait Dialog
            AppUtils.showMessageDialog(context,"Please Wait...\nValidating");
        }

        @Override
        protected BaseResponse doInBackground(OtpVerifyRequest... params) {
            return sendLoginRequest(params);
        }

        @Override
        protected void onPostExecute(BaseResponse baseResponse) {
            showLoginResult(baseResponse);
        }
        private BaseResponse sendLoginRequest(OtpVerifyRequest[] loginRequests){
            return loginService.validateMobile(loginRequests[0]);
        }
        private void showLoginResult(BaseResponse baseResponse){
            //Hide any running wait dialog
            AppUtils.dismissDialog(context);
            //Check for the result from server and display proper messages to user on UI
            if(baseResponse!=null){
                if (baseResponse.getResponseCode() !=0) {
                    // The user id must be stored before checkSessionState runs, because that
                    // method compares it against the last user id.
                    session.setUserId(baseResponse.getResponseCode());

                    checkSessionState();

                    // The extra "forgot"=1 makes the password screen skip the old password, and
                    // finishing here keeps this screen off the back stack.
                    startActivity(new Intent(context,ChangepasswordActivity.class).putExtra("forgot",1));
                    Toast.makeText(ForgotActivity.this,"Login Success",Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    // A zero code shows a fixed failure text and ignores the server message; the
                    // fields keep what was entered, so the user can retry.
                    Toast.makeText(ForgotActivity.this,"Login failed",Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context,"Couldn't Connect to Server, Try Again !",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
