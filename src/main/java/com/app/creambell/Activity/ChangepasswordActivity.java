/*
 * Lets the signed-in user set a new password in one of two modes, chosen by the integer extra
 * "forgot". In mode 1, reached from the OTP recovery screen, only the new password is asked for
 * and the request carries change flag 0. Otherwise the old password is also required and the flag
 * is 1. The submit listener validates the fields, checks connectivity and fills the shared
 * ChangePasswordRequest with the session user id. It then hands the request to ChangePasswordTask,
 * which calls ApiClient off the UI thread and, on a positive reply, moves on to MainActivity.
 */
package com.app.creambell.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.creambell.R;
import com.app.creambell.service.Profileservice;

import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.BaseResponse;
import unnamed.ChangePasswordRequest;
import unnamed.NetworkUtil;
import unnamed.SessionManager;

public class ChangepasswordActivity extends AppCompatActivity {
    Context context;
    EditText newPassword;
    EditText oldPassword;
    Button submitButton;
    TextView passwordLabel;
    ApiClient passwordService;
    /**
     * One request object is reused for every submit; in mode 1 its old password is never filled
     * in.
     */
    ChangePasswordRequest passwordRequest;
    View decorView;
    /**
     * Copied from the "forgot" extra; 1 means recovery mode, and any other value means a normal
     * change that needs the old password.
     */
    int mode=0;
    SessionManager session;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        context=this;
        decorView=this.getWindow().getDecorView();
        session=new SessionManager(context);
        passwordService=new ApiClient();
        passwordRequest=new ChangePasswordRequest();
        newPassword=findViewById(R.id.et_new_password);
        passwordLabel=findViewById(R.id.tv_oldpassword);
        oldPassword=findViewById(R.id.et_old_password);
        submitButton=findViewById(R.id.bt_submit);
        int val=0;
        // If the activity starts without extras, getExtras() returns null and the exception is
        // caught here, so val stays 0 and the screen opens in normal change mode.
        try {
            val=getIntent().getExtras().getInt("forgot");
        }catch (Exception e){
            e.printStackTrace();
        }
        mode=val;
        // Coming from the forgot-password flow: the old password is not asked for
        if(mode==1){
            oldPassword.setVisibility(View.GONE);
            passwordLabel.setVisibility(View.GONE);
        }else{
            passwordLabel.setVisibility(View.VISIBLE);
            oldPassword.setVisibility(View.VISIBLE);
        }

        submitButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                try {
                    if(mode==1){
                        if(NetworkUtil.isNetworkAvailable(context)){
                            if(TextUtils.isEmpty(newPassword.getText().toString())){
                                newPassword.setError("Enter New Password");
                                return;
                            }
                            // length() counts characters, so "abc1234" (7) is rejected and any
                            // entry of 8 or more characters passes; digits are not enforced.
                            if(newPassword.length()<8){
                                newPassword.setError("Enter 8 Digit Password");
                                return;
                            }
                            passwordRequest.setNewPassword(newPassword.getText().toString());
                            passwordRequest.setUserId(session.getUserId());
                            // Flag 0 marks a request sent without an old password; the normal
                            // branch sends 1.
                            passwordRequest.setIsChangePassword(0);
                            new ChangePasswordTask().execute(passwordRequest);
                        }else{
                            AppUtils.showSnackbar(decorView,context,getResources().getString(R.string.network_error));
                        }
                    }else{
                        // In this branch validation runs before the connectivity check, the
                        // reverse of the recovery branch, so field errors show even when offline.
                        if(validateInputs()){
                            if(NetworkUtil.isNetworkAvailable(context)){
                                passwordRequest.setNewPassword(newPassword.getText().toString());
                                passwordRequest.setOldPassword(oldPassword.getText().toString());
                                passwordRequest.setUserId(session.getUserId());
                                passwordRequest.setIsChangePassword(1);
                                new ChangePasswordTask().execute(passwordRequest);
                            }else{
                                AppUtils.showSnackbar(decorView,context,getResources().getString(R.string.network_error));
                            }
                        }
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Checks the old password, then the new one, then the new one's length, marks only the first
     * field that fails and returns false; true means both fields are filled and the new one has at
     * least 8 characters.
     */
    private boolean validateInputs(){
        if(TextUtils.isEmpty(oldPassword.getText().toString())){
            oldPassword.setError("Enter Old Password");
            return false;
        }
        if(newPassword.getText().toString().isEmpty()){
            newPassword.setError("Enter New Password");
            return false;
        }
        if(newPassword.length()<8){
            newPassword.setError("Enter 8 digit Password");
            return false;
        }
        return true;
    }
    /**
     * The change call runs on a background thread while onPreExecute and onPostExecute run on the
     * UI thread, so the wait dialog is shown before the call and dismissed before any result is
     * handled.
     */
    class ChangePasswordTask extends AsyncTask<ChangePasswordRequest,Void,BaseResponse> {

        @Override
        protected void onPreExecute() {
            AppUtils.showMessageDialog(context,"Please Wait...\nValidating");
        }

        @Override
        protected BaseResponse doInBackground(ChangePasswordRequest... params) {
            return requestPasswordChange(params);
        }

        @Override
        protected void onPostExecute(BaseResponse baseResponse) {
            showPasswordResult(baseResponse);
        }
        private BaseResponse requestPasswordChange(ChangePasswordRequest[] requests){
            // Only the first request given to execute is sent; both callers pass exactly one.
            return passwordService.changePassword(requests[0]);
        }
        private void showPasswordResult(BaseResponse baseResponse){
            AppUtils.dismissDialog(context);
            if(baseResponse!=null){
                // Only a positive code counts as success; zero or negative codes fall to the error
                // branch.
                if (baseResponse.getResponseCode() > 0) {
                    // On success the home screen opens and Profileservice starts before this
                    // screen finishes, so pressing back does not return here.
                    startActivity(new Intent(context, MainActivity.class));
                    startService(new Intent(context, Profileservice.class));
                    Toast.makeText(context,""+baseResponse.getResponseMessage(),Toast.LENGTH_SHORT).show();
                    finish();

                }else {
                    // Shows the server message when there is one and a generic connection message
                    // when it is null; a null response gets the same generic message.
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
}
