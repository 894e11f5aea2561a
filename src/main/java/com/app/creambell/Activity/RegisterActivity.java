/*
 * Runs a two-stage sign-up screen. The user fills a form with name, mobile, optional email, city
 * and password; RegisterTask sends it, and a nonzero response code makes resetForm swap the form
 * for the OTP controls. VerifyOtpTask then checks the OTP. It starts from the verify button, or
 * automatically when otpReceiver gets a "ReadOTP" local broadcast whose "message" extra fills the
 * field. A nonzero verify code is stored as the session code, syncSessionCode runs, and
 * MainActivity opens. The city spinner is filled from CityDao; if that is empty, Cityservice is
 * started and cityReceiver reloads the spinner on a "LoadCity" broadcast.
 */
package com.app.creambell.Activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.app.creambell.R;
import com.app.creambell.receiver.ReadSmsReceiver;
import com.app.creambell.service.Cityservice;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.BaseResponse;
import unnamed.CartDao;
import unnamed.CityDao;
import unnamed.CityItem;
import unnamed.NetworkUtil;
import unnamed.OtpRequest;
import unnamed.OtpVerifyRequest;
import unnamed.SessionManager;
import unnamed.AppUtils;
import unnamed.UserUpdateRequest;

/**
 * Every network call runs in an AsyncTask that opens a progress dialog in onPreExecute and
 * dismisses it at the start of onPostExecute.
 */
public class RegisterActivity extends RequestActivity  {
	Context context;
	EditText  nameField,passwordField, emailField,mobileField,otpField;
	 Button registerButton,verifyButton,resendButton;
	 String  emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.+[a-zA-Z0-9-]+)+";
	 SessionManager prefs;
	 LinearLayout formLayout;
	 ApiClient apiClient;
	 UserUpdateRequest registerRequest;
	 OtpRequest resendRequest;
	 OtpVerifyRequest otpRequest;
	 Spinner citySpinner;
	 ArrayList<CityItem> cities;
	 CityDao cityLoader;
	 CityAdapter cityAdapter;
	 TextView otpHintView, loginLink, skipLink;
	 /**
	  * Zero means no city is chosen. The spinner listener sets this value and validateForm rejects
	  * anything at or below zero.
	  */
	 int selectedCityId=0;
	 CartDao cartDao;
	 /**
	  * Registered with the system in onCreate and unregistered in onDestroy.
	  */
	 ReadSmsReceiver smsReceiver= new ReadSmsReceiver();
	View rootView;

	// Clears the local cart when the session code differs from the saved one.
	private void syncSessionCode(){
		// A saved code of 0 means none has been recorded yet, so the current code is stored and
		// the cart is kept. Example: saved 0 and current 5 stores 5 and keeps the cart; a later
		// current 7 against saved 5 stores 7 and clears the cart.
		if(prefs.getSavedSessionCode()==0){
			prefs.saveSavedSessionCode(prefs.getSessionCode());
		}
		else if(prefs.getSavedSessionCode()!=prefs.getSessionCode()){
			prefs.saveSavedSessionCode(prefs.getSessionCode());
			cartDao = new CartDao(context);
			cartDao.clearCart();
		}
	}

	/**
	 * Takes the mobile number from registerRequest, which the register click fills, and not from
	 * the live field, so a verify only makes sense after a registration was submitted. OTP type 1
	 * is used here and by ResendOtpTask.
	 */
	private void verifyOtp(){
		if(NetworkUtil.isConnected(context)) {
			if (!TextUtils.isEmpty(otpField.getText().toString())) {
				otpRequest.setMobileNo(registerRequest.getMobileNo());
				otpRequest.setOtp(otpField.getText().toString());
				otpRequest.setOtpType(1);
				new VerifyOtpTask().execute(otpRequest);
			} else {
				otpField.setError("Enter OTP");
			}
		}else {
			AppUtils.showSnackbar(rootView,context,getResources().getString(R.string.internet_failed));
		}
	}

	/**
	 * Runs on every resume with request code 2 through RequestActivity. If all six permissions are
	 * already granted, onPermissionsResolved runs at once, and this class does not override it.
	 */
	private void requestAppPermissions(){
		try {
			String permissionArray[] = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.CALL_PHONE,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.READ_PHONE_STATE};
			requestPermissionsSafely(permissionArray, 2);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	 /**
	  * Sets the OTP field from the broadcast's "message" extra and starts verification at once,
	  * which still needs a connection and a non-empty message.
	  */
	 BroadcastReceiver otpReceiver = new BroadcastReceiver() {
		  @Override
		 public void onReceive(Context context, Intent intent) {
			                          // Get extra data included in the Intent
			  String message = intent.getStringExtra("message");
			  otpField.setText(message);
			  verifyOtp();
		 }
	        };


	 /**
	  * Moves to the OTP stage. It clears name, email and password, resets the spinner to the
	  * placeholder, hides every form control and shows the OTP field, hint, verify and resend
	  * buttons. The mobile text is not cleared, and ResendOtpTask still reads it.
	  */
	 private void resetForm(){
		 try {
			 emailField.setText("");
			 nameField.setText("");
			 passwordField.setText("");
			 citySpinner.setSelection(0);
			 formLayout.setVisibility(View.GONE);
			 emailField.setVisibility(View.GONE);
			 passwordField.setVisibility(View.GONE);
			 mobileField.setVisibility(View.GONE);
			 nameField.setVisibility(View.GONE);
			 registerButton.setVisibility(View.GONE);
			 otpField.setVisibility(View.VISIBLE);
			 verifyButton.setVisibility(View.VISIBLE);
			 otpHintView.setVisibility(View.VISIBLE);
			 resendButton.setVisibility(View.VISIBLE);
			 citySpinner.setVisibility(View.GONE);
			 skipLink.setVisibility(View.GONE);
		 }catch (Exception e){
			 e.printStackTrace();
		 }
	 }
	 /**
	  * Checks the fields in a fixed order and stops at the first failure, flagging only that
	  * field. Example: name "A" and mobile "98765" fail with "Enter Correct Mobile No" because
	  * length 5 is below 10, and email and password are not checked. Only minimum lengths are
	  * enforced. An exception inside the try reaches the final return true.
	  */
	 private boolean validateForm(){
		 String email=emailField.getText().toString();
		 String mobile = mobileField.getText().toString();
		 String password= passwordField.getText().toString();
		 try {
			 if (TextUtils.isEmpty(nameField.getText().toString())) {
				 nameField.setError("Enter Name");
				 return false;
			 }else if (TextUtils.isEmpty(mobile)) {
				 mobileField.setError("Enter Mobile No");
				 return false;
			 }else if(mobile.length() < 10) {
				 mobileField.setError("Enter Correct Mobile No");
				 return false;
			 }else if(!TextUtils.isEmpty(email) && !email.matches(emailPattern)){
				 emailField.setError("Enter Correct Email ID");
				 return false;
			 }else if (selectedCityId<=0){
				 Toast.makeText(context,"Please Select the City",Toast.LENGTH_SHORT).show();
				 return false;
			 }else if (TextUtils.isEmpty(password)) {
				 passwordField.setError("Enter Password");
				 return false;
			 }else if(password.length() < 8) {
				 passwordField.setError("Enter Minimum 8-Digit Password");
				 return false;
			 }

		 }catch (Exception e){
			 e.printStackTrace();
		 }
		 return true;
	 }
	 /**
	  * Position 0 is the "Select city" placeholder that loadCities puts first, so it maps to id 0.
	  * Any other position reads the id from the same list the adapter shows, so positions and list
	  * indexes line up.
	  */
	 private void setupCitySpinner(){
		 loadCities();
		 citySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			 @Override
			 public void onItemSelected(AdapterView<?> arg0, View arg1,
			                            int position, long id) {
				 if(position==0){
					 selectedCityId=0;

				 }else{
					 CityItem city=cities.get(position);
					 selectedCityId=city.getCityId();

				 }

			 }

			 @Override
			 public void onNothingSelected(AdapterView<?> arg0) {
			 }

		 });
	 }
	 /**
	  * Replaces the field with the DAO's list and puts a placeholder with id 0 at index 0, so real
	  * cities start at position 1. If the DAO returns nothing, no new adapter is set, Cityservice
	  * is started, and a later "LoadCity" broadcast calls this again.
	  */
	 private void loadCities(){
		 cities.clear();
         cities=cityLoader.getCities();
         if(cities.size()>0){
			 CityItem itm =new CityItem();
			 itm.setCityId(0);
			 itm.setCityName("Select city");
			 cities.add(0, itm);
			 cityAdapter=new CityAdapter(context, cities);
			 citySpinner.setAdapter(cityAdapter);
			 cityAdapter.notifyDataSetChanged();
         }else {
			 startService(new Intent(context, Cityservice.class));
			 Toast.makeText(this,"No Cities found..!",Toast.LENGTH_SHORT).show();
         }

	 }
	 /**
	  * The OTP controls start hidden so that only the form shows. The lists, DAO and request
	  * objects are created before setupCitySpinner because loadCities reads cities and cityLoader.
	  */
	 @Override
	  protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.activity_register);
		  context=this;
		rootView = getWindow().getDecorView();
		  prefs=new SessionManager(context);
		  formLayout=(LinearLayout) findViewById(R.id.formLayout);
		  citySpinner=(Spinner) findViewById(R.id.cityScroller);
		  nameField=(EditText) findViewById(R.id.nameField);
		  passwordField=(EditText) findViewById(R.id.passwordField);
		  emailField=(EditText) findViewById(R.id.emailField);
		  otpHintView=(TextView) findViewById(R.id.otpHint);
		  skipLink= (TextView) findViewById(R.id.skipLink);
		  loginLink= (TextView) findViewById(R.id.loginLink);
		  mobileField=(EditText) findViewById(R.id.mobileField);
		  otpField=(EditText) findViewById(R.id.otpField);
		  registerButton=(Button) findViewById(R.id.registerButton);
		  verifyButton=(Button) findViewById(R.id.verifyButton);
		  resendButton=(Button) findViewById(R.id.resendButton);

		  verifyButton.setVisibility(View.GONE);
		  otpField.setVisibility(View.GONE);
		  resendButton.setVisibility(View.GONE);
		  otpHintView.setVisibility(View.GONE);


		  apiClient=new ApiClient();
		  registerRequest= new UserUpdateRequest();
		  otpRequest= new OtpVerifyRequest();
		  resendRequest= new OtpRequest();
		  cities= new ArrayList<CityItem>();
		  cityLoader= new CityDao(this);

		  setupCitySpinner();
		  // With no connection, CheckInternetActivity is opened on top, but the rest of the setup
		  // still runs.
		  if(!NetworkUtil.isConnected(context)){
			  Log.v("Internet","register");
			  startActivity(new Intent(RegisterActivity.this,CheckInternetActivity.class));
		  }


		  // The request is filled only after validateForm passes, and the profile path is always
		  // sent empty. The connection is checked again at click time.
		  registerButton.setOnClickListener(new OnClickListener() {
			  @Override
			  public void onClick(View arg0) {
				  try {
					  if(validateForm()){
						  registerRequest.setCityId(selectedCityId);
						  registerRequest.setEmailId(emailField.getText().toString());
						  registerRequest.setMobileNo(mobileField.getText().toString());
						  registerRequest.setName(nameField.getText().toString());
						  registerRequest.setProfilePath("");
						  registerRequest.setPassword(passwordField.getText().toString());
						  if(NetworkUtil.isConnected(context)){
							  new RegisterTask().execute(registerRequest);
						  }else {
							  AppUtils.showSnackbar(rootView,context,getResources().getString(R.string.internet_failed));
						  }
					  }
				  }catch (Exception e){
					  e.printStackTrace();
				  }

			  }
		  });

		verifyButton.setOnClickListener(new OnClickListener() {
				  @Override
				  public void onClick(View arg0) {
					  verifyOtp();
				  }
				  });

		// Resends the OTP to whatever number is currently in the mobile field.
		resendButton.setOnClickListener(new OnClickListener() {
				  @Override
				  public void onClick(View arg0) {
					 if(NetworkUtil.isConnected(context)) {
						 new ResendOtpTask().execute();
					 }else {
						 AppUtils.showSnackbar(rootView,context,getResources().getString(R.string.internet_failed));
					 }
				  }
				  });

		// Opens the login screen and closes this one, so Back does not return to the form.
		loginLink.setOnClickListener(new OnClickListener() {
					  @Override
					  public void onClick(View arg0) {
						  startActivity(new Intent(context, LoginActivity.class));
						  finish();
					  }
					 });

				// A logged-in user cannot skip registration.
				if(prefs.isLoggedIn()){
					skipLink.setVisibility(View.GONE);
				}

				// Saves the skip flag and opens MainActivity with CLEAR_TOP, then finishes this
				// screen.
				skipLink.setOnClickListener(new OnClickListener() {
					  @Override
					  public void onClick(View arg0) {
						  prefs.setSkipLogin(true);
						  startActivity(new Intent(context,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
						  finish();
					  }
					 });
		hideKeyboard();
		// cityReceiver uses LocalBroadcastManager, while smsReceiver uses the system
		// registration for "READ_SMS". Both are removed in onDestroy.
		LocalBroadcastManager.getInstance(context).registerReceiver(cityReceiver, new IntentFilter("LoadCity"));
		registerReceiver(smsReceiver,new IntentFilter("READ_SMS"));
	}

	/**
	 * Works only when a view has focus, because the window token is taken from the focused view.
	 */
	public void hideKeyboard(){
		try {
			if(getCurrentFocus()!=null) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the spinner when Cityservice broadcasts "LoadCity". Registration happens in onCreate
	 * and removal in onDestroy.
	 */
	BroadcastReceiver cityReceiver =new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			loadCities();
		}
	};


	@Override
	public void onBackPressed() {
		  super.onBackPressed();
		  finish();
					   }
	 /**
	  * A nonzero response code counts as success and switches to the OTP stage. A zero code shows
	  * the server message, or a connection error if that message is null. A null response is also
	  * treated as a connection failure.
	  */
	 class RegisterTask extends AsyncTask<UserUpdateRequest, Void, BaseResponse>{
	 @Override
		 protected void onPreExecute() {
			 AppUtils.showMessageDialog(context, "Registering...");
					   }

		 @Override
		 protected BaseResponse doInBackground(UserUpdateRequest... params) {
			 return apiClient.registerUser(params[0]);
					   }
		 @Override
		 protected void onPostExecute(BaseResponse result) {
			 AppUtils.dismissDialog(context);
			 if(result!=null){
				 if(result.getResponseCode()!=0){
					 Toast.makeText(context, ""+result.getResponseMessage(), Toast.LENGTH_SHORT).show();
					 resetForm();
				 }else{
					 if(result.getResponseMessage()!=null)
					 	Toast.makeText(context, ""+result.getResponseMessage(), Toast.LENGTH_SHORT).show();
					 else
					 	Toast.makeText(context, "Couldn't Connect to Server, Try Again !", Toast.LENGTH_SHORT).show();
				 }
			 }else{
				 Toast.makeText(context, "Couldn't Connect to Server, Try Again !", Toast.LENGTH_SHORT).show();
			 }

		 }
	   }

	 /**
	  * Reads the mobile field inside doInBackground and shows the server's message whatever the
	  * response code is.
	  */
	 class ResendOtpTask extends AsyncTask<Void,Void, BaseResponse> {
		 @Override
		 protected void onPreExecute() {
			 AppUtils.showMessageDialog(context, "Resend OTP ...");

		 }

		 @Override
		 protected BaseResponse doInBackground(Void... voids) {
			 resendRequest.setMobileNo(mobileField.getText().toString());
			 resendRequest.setOtpType(1);
			 return apiClient.loginWithOtp(resendRequest);
		 }

		 @Override
		 protected void onPostExecute(BaseResponse baseResponse) {
			 AppUtils.dismissDialog(context);
			 if (baseResponse!=null){
				 Toast.makeText(context,""+baseResponse.getResponseMessage(),Toast.LENGTH_SHORT).show();
			 }else {
				 Toast.makeText(context,"Couldn't Connect to Server, Try Again !",Toast.LENGTH_SHORT).show();

			 }
		 }
	 }

	 /**
	  * A nonzero response code is success, and that code becomes the stored session code.
	  */
	 class VerifyOtpTask extends AsyncTask<OtpVerifyRequest,Void, BaseResponse> {
		 @Override
		 protected void onPreExecute() {
			 AppUtils.showMessageDialog(context, "Please Wait...\nValidating");

		 }

		 @Override
		 protected BaseResponse doInBackground(OtpVerifyRequest... requests) {
			 return apiClient.validateMobile(requests[0]);
		 }

		 @Override
		 protected void onPostExecute(BaseResponse baseResponse) {
			 AppUtils.dismissDialog(context);

			 if (baseResponse!=null){
				 if(baseResponse.getResponseCode()!=0){
					 // Must be saved before syncSessionCode, which compares it against the previously
					 // saved code to decide whether to clear the cart.
					 prefs.saveSessionCode(baseResponse.getResponseCode());
					 syncSessionCode();

					 // NEW_TASK with CLEAR_TOP plus finish() means Back from MainActivity does not
					 // come back to this screen.
					 startActivity(new Intent(context,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
					 finish();
					Toast.makeText(context, ""+baseResponse.getResponseMessage(), Toast.LENGTH_SHORT).show();
				 }else{
					 if(baseResponse.getResponseMessage()!=null)
						 Toast.makeText(context, ""+baseResponse.getResponseMessage(), Toast.LENGTH_SHORT).show();
					 else
						 Toast.makeText(context, "Couldn't Connect to Server, Try Again !", Toast.LENGTH_SHORT).show();
				 }
			 }else{
				 Toast.makeText(context, "Couldn't Connect to Server, Try Again !", Toast.LENGTH_SHORT).show();
			 }

		 }
	 }





	 /**
	  * getItem returns the city name string, not the CityItem, and getItemId returns the position.
	  * The spinner listener reads ids from the activity's cities list instead of from the adapter.
	  */
	 public class CityAdapter extends BaseAdapter implements SpinnerAdapter {
       private ArrayList<CityItem> cities;
		private final Context adapterContext;


		public CityAdapter(Context context,ArrayList<CityItem> array) {
           this.cities=array;
			adapterContext = context;

		}

		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public Object getItem(int i) {
			return cities.get(i).getCityName();
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewgroup) {
			// Each row is built new from the activity's context field. The constructor's context
			// is kept in adapterContext and not used here.
			TextView v = new TextView(context);
			v.setGravity(android.view.Gravity.CENTER_VERTICAL
					| android.view.Gravity.CENTER);
			v.setPadding(16, 0, 16, 0);
			v.setTextSize(16f);

			v.setText(cities.get(position).getCityName());
			v.setTextColor(Color.parseColor("#000000"));

			return v;
		}

		@Override
		public View getDropDownView(int position, View view, ViewGroup viewgroup) {
			TextView v = new TextView(context);
			v.setPadding(16, 16, 16, 16);
			v.setTextSize(18f);
			v.setGravity(android.view.Gravity.CENTER_VERTICAL);
			v.setText(cities.get(position).getCityName());
			v.setTextColor(Color.parseColor("#000000"));
			return v;
		}


	}

	/**
	 * Removes all three receivers. The two local ones go through LocalBroadcastManager and
	 * smsReceiver goes through the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(context).unregisterReceiver(otpReceiver);
				LocalBroadcastManager.getInstance(context).unregisterReceiver(cityReceiver);
		       unregisterReceiver(smsReceiver);
	}

	/**
	 * The permission request runs on every resume, so a denied permission brings back
	 * RequestActivity's settings dialog each time the screen returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		requestAppPermissions();
		 // Registered on each resume, once: the earlier registration is removed first.
		 LocalBroadcastManager.getInstance(context).unregisterReceiver(otpReceiver);
		 LocalBroadcastManager.getInstance(context).registerReceiver(otpReceiver, new IntentFilter("ReadOTP"));
	}
}
