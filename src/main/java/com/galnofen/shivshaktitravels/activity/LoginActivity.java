/*
 * Runs the sign-in screen. On start it records device and version details and calls a SOAP-style
 * web service for version and feature-switch settings; on submit it validates the form and posts
 * the credentials. Every remote call goes through LoginTask, whose onPostExecute picks a branch by
 * task name, parses the XML reply into this activity's fields and chains the next step. A
 * successful login is saved to preferences, then triggers wallet verification, after which the
 * user lands in the navigation drawer in a new task. The progressDialog field is shared by all
 * these steps, each one replacing or dismissing the current dialog.
 */
package com.galnofen.shivshaktitravels.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.db.AppPreferences;
import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;
import app.travel.format.NumberFormatter;

import app.util.ActivityUtils;
import app.util.CrashHandler;
import app.util.MessageUtil;
import app.util.NetworkChecker;

import com.galnofen.shivshaktitravels.R;

import java.util.Arrays;
import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LoginActivity extends AppCompatActivity {
	
	private NetworkChecker networkChecker;
	/**
	 * Holds version data and the comma-separated activity switches; the login click reads the
	 * switches that the version check wrote.
	 */
	private AppPreferences appVersionStore;
	
	WebServiceClient xmlService = new WebServiceClient();
	AppPreferences sessionManager = new AppPreferences(this);
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();

	/**
	 * Filled by parseAppVersion and always padded or cut to exactly 18 entries, matching the 18
	 * arguments of setActivityPrefs.
	 */
	private String[] activityFlags;
	private String activityList = "", isSurcharge;
	private int displayStatus, isUploading, downloadType, latestVersionCode;
	/**
	 * Set once the version check has been retried, so an empty reply causes at most one repeat
	 * request.
	 */
	private boolean versionRetried;
	private String whatsNew, uploadingMessage;
	private String[] flags;
	EditText emailInput,passwordInput;
	Button loginButton;
	private ProgressDialog progressDialog;
	/**
	 * Written by the parse methods and read in onPostExecute. They are not reset between replies,
	 * so a tag missing from a later reply leaves the earlier value in place.
	 */
	String custName, custEmail, custMobile, walletId, feedbackMessage, feedbackStatus;
	
	String loginStatus,loginMessage, walletStatus, walletMessage; 
	/**
	 * userRole stays 0 and is sent with both the login and the wallet verification requests.
	 */
	private int custId, userRole;
	private String generatedDeviceId;
	ImageView backButton;
	@Override
	public void onBackPressed()
	{
		// Back always leads to the navigation drawer rather than the previous screen, and this
		// screen is closed.
		startActivity(new Intent(LoginActivity.this,NavigationDrawerActivity.class));
		finish();
		try {
			// Transition failures are ignored because the navigation has already started.
			ActivityUtils.applyTransition(LoginActivity.this);
		} catch (Exception e) {
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		backButton=(ImageView)findViewById(R.id.img_action_back);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View arg0)
			{
				Intent intent=new Intent(LoginActivity.this, NavigationDrawerActivity.class);
				startActivity(intent);
				finish();
				try 
				{
					ActivityUtils.applyTransition(LoginActivity.this);
				} 
				catch (Exception e)
				{
				}
				
			}
		});
			TextView tv_ToolBarTitle = (TextView) findViewById(R.id.txt_toolbar_title);
			tv_ToolBarTitle.setText(getString(R.string.SignIn));
			
		// From here on, uncaught exceptions on any thread go to CrashHandler, tagged with this
		// screen's name.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "LoginActivity"));
		
		networkChecker = new NetworkChecker(this);
		
		loginButton= (Button) findViewById(R.id.btnlogin);
		
		userRole = 0;
		
		emailInput=(EditText) findViewById(R.id.txtEmail_login);
		passwordInput=(EditText) findViewById(R.id.rg_login_password);
		
		appVersionStore = new AppPreferences(LoginActivity.this);
		
		// Alphabet for the fallback ID: 26 lowercase letters and 10 digits, 36 characters in all.
		final char[] chars = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) 
		{
			StringBuilder sb = new StringBuilder();
			Random random = new Random();
			// Builds a 16-character string, each character drawn from the 36-character alphabet.
			// On those old releases it is regenerated on every launch.
			for (int i = 0; i < 16; i++) 
			{
				char c = chars[random.nextInt(chars.length)];
				sb.append(c);
			}
			generatedDeviceId = sb.toString();
			SplashScreen.androidId = generatedDeviceId;
		} 
		else 
		{
			// On newer releases the system ANDROID_ID is used instead, stored in the same static
			// field so other screens read one value.
			SplashScreen.androidId	= Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		
		
		PackageInfo pInfo = null;
		try 
		{
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Stores the installed version code and name in preferences before the server's latest
		// version is fetched.
		appVersionStore.setVersion(pInfo.versionCode, pInfo.versionName);
		
		try
		{
			// Device and build details are copied into NumberFormatter's static fields, each in
			// its own try so one failure does not skip the rest.
			NumberFormatter.deviceId= SplashScreen.androidId;
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		try 
		{
			NumberFormatter.versionCode =pInfo.versionCode;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			NumberFormatter.versionName=pInfo.versionName;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			// Produces the model string, then " :: ", then the OS release, e.g. "<model> :: 14".
			NumberFormatter.deviceInfo=Build.MODEL +" :: " +Build.VERSION.RELEASE;
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Runs on every creation and fills the activity switches that the login click later reads.
		checkAppVersion();
		
		loginButton.setOnClickListener(new View.OnClickListener() 
		{

			public void onClick(View v) 
			{
					if(!(emailInput.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")))
					{
						MessageUtil.showMessage(LoginActivity.this, getString(R.string.ValidMail));
					}

					else if ((passwordInput.getText().toString()).length() <= 0) 
					{
						MessageUtil.showMessage(LoginActivity.this, getString(R.string.validPwd));
					} 

					else
					{

						// Connectivity is checked first, so no request is sent while offline.
						if (networkChecker.isConnected())
						{
							// The first switch governs the whole app: "0" sends the user to
							// DisabledActivity instead of logging in.
							flags = appVersionStore.getActivityPrefs().split(",");
							if (flags[0].equals("0")) {
								Intent i = new Intent(getApplicationContext(), DisabledActivity.class);
								i.putExtra("Activity", "SplashScreen");
								startActivity(i);
								finish();
							} else 
							{

								try 
								{

									// A fresh dialog replaces the one from the version check;
									// being cancelable, the user can dismiss it while the request
									// runs.
									progressDialog = new ProgressDialog(LoginActivity.this);
									progressDialog.setIndeterminate(true);
									progressDialog.setMessage(getString(R.string.PleaseWait));
									progressDialog.setCancelable(true);

								} 
								catch (Exception e) 
								{
									
								}
								// The dialog is shown only while this screen is not finishing.
								if (!isFinishing()) 
								{
									progressDialog.show();

								}
						        // The two params are the service method name and the request body,
						        // which doInBackground passes to callService in that order.
						        new LoginTask("MyBookingLogin").execute("MyBookingLogin",requestBuilder.buildLoginRequest(userRole, emailInput.getText().toString(),passwordInput.getText().toString()));
									
							}
						} 
						else 
						{
							// Offline, a blocking alert appears whose only button closes it,
							// leaving the form as typed.
							AlertDialog.Builder alertadd = new AlertDialog.Builder(LoginActivity.this);
							alertadd.setMessage(R.string.NoInternetConnection)
									.setTitle(getString(R.string.Alert))
									.setCancelable(false)
									.setPositiveButton("OK",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int id) {
											dialog.cancel();
										}
									});
							AlertDialog alert = alertadd.create();
							alert.show();
						}
					}
			}
		});
		
		TextView txCreateNewAccount = (TextView) findViewById(R.id.txt_sign);
		txCreateNewAccount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				
					Intent intent = new Intent(LoginActivity.this,RegistrationActivity.class);
					startActivity(intent);
					// This screen closes, so back from registration does not return here.
					finish();
				try {
					ActivityUtils.applyTransition(LoginActivity.this);
				} catch (Exception e) {
				}
			}
		});
		
		TextView tvForgotPwd = (TextView) findViewById(R.id.txt_forgetpassword);
		tvForgotPwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Unlike registration, login stays open underneath, so back from the
				// forgot-password screen returns here.
				Intent intent = new Intent(LoginActivity.this,Activity_ForgotPassword.class);
				startActivity(intent);

				try {
					ActivityUtils.applyTransition(LoginActivity.this);
				} catch (Exception e) {
				}
			}
		});
		
	}
	/* Parsing the XML for the Login Details Of the Cust */
		public void parseCustomerDetails(String xml, String firstTag)
		{
			// Finds every element named firstTag and reads CustID, CustName, CustEmail and
			// CustMobile from the first matching descendant of each. Each value is read in its own
			// try, so a missing tag leaves only that field unchanged. With several matches, the
			// last one wins.
			Document doc = xmlService.parseXml(xml);
			NodeList nodes = doc.getElementsByTagName(firstTag);
			if(nodes.getLength()>0)
			{
				// At the index equal to the length, item returns null, and the null check below
				// skips it.
				for (int i = 0; i <= nodes.getLength(); i++) 
				{
					Element element = (Element) nodes.item(i);
					if (element != null) 
					{
						try {
							NodeList nodeLatestTemp = element
									.getElementsByTagName("CustID");							
							String custIdT = nodeLatestTemp.item(0)
									.getTextContent();
						
							// custId starts at 0, so a missing or non-numeric CustID on a first
							// attempt makes the later custId > 0 check fail.
							custId = Integer.parseInt(custIdT);
						} catch (Exception e) {
						}
						try {
							NodeList nodeTxTemp = element
									.getElementsByTagName("CustName");
							custName = nodeTxTemp.item(0).getTextContent();
						} catch (Exception e) {
						}
						try {
							NodeList nodeTxTemp = element
									.getElementsByTagName("CustEmail");
							custEmail = nodeTxTemp.item(0).getTextContent();
						} catch (Exception e) {
						}
						try {
							NodeList nodeTxTemp = element
									.getElementsByTagName("CustMobile");
							custMobile = nodeTxTemp.item(0).getTextContent();
						} catch (Exception e) {
						}
					}

				}
			}
		}
		
	/* Parsing the XML for the Feedback Status */
		public void parseFeedbackStatus(String xml, String firstTag)
		{
			// Same pattern for the feedback reply: Status and StatusMessage under each firstTag
			// element feed the alerts in the ForgetPassword branch.
			Document doc = xmlService.parseXml(xml);
			NodeList nodes = doc.getElementsByTagName(firstTag);
			if(nodes.getLength()>0)
			{
				for (int i = 0; i <= nodes.getLength(); i++) {
					Element element = (Element) nodes.item(i);
					if (element != null) {
						try {
							NodeList nodeStTemp = element
									.getElementsByTagName("StatusMessage");
							feedbackMessage = nodeStTemp.item(0).getTextContent();
						} catch (Exception e) {
						}
						try {
							NodeList nodeStTemp = element
									.getElementsByTagName("Status");
							feedbackStatus = nodeStTemp.item(0).getTextContent();
						} catch (Exception e) {
						}

					}

				}
			}
		}

	/*Parsing the XML for the Response of Login*/
	public void parseLoginStatus(String xml, String firstTag) {
		// Called with firstTag "StatusMessage", so it reads the Status and StatusMessage elements
		// nested inside each outer StatusMessage element. getElementsByTagName searches
		// descendants only, never the element itself.
		Document doc = xmlService.parseXml(xml);
		NodeList nodes = doc.getElementsByTagName(firstTag);
		if(nodes.getLength()>0)
		{
			for (int i = 0; i <= nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				
				if (element != null) {
					try {
						NodeList nodeMsgTemp = element.getElementsByTagName("StatusMessage");
						loginMessage = nodeMsgTemp.item(0).getTextContent();
					} catch (Exception e) {
					}
					try {
						NodeList nodeStatusTemp = element.getElementsByTagName("Status");
						loginStatus = nodeStatusTemp.item(0).getTextContent();
					
					} catch (Exception e) {
					}
				
			    	}
            }
		}
	}
	
	/**
	 * Reads the server's version settings into fields. VersionCode, AppDownloadType,
	 * IsDisplayDisplay and IsApplicationUploading are parsed as integers and the rest kept as
	 * text; onPostExecute then saves them to preferences.
	 */
	public void parseAppVersion(String xml, String firstTag)
	{
		Document doc = xmlService.parseXml(xml);
		NodeList nodes = doc.getElementsByTagName(firstTag);
		if(nodes.getLength()>0)
		{
			for (int i = 0; i <= nodes.getLength(); i++) 
			{
				Element element = (Element) nodes.item(i);
				
				if (element != null) 
				{
					try 
					{
						NodeList nodeAppTemp = element.getElementsByTagName("AppName");
						nodeAppTemp.item(0).getTextContent();
					} 
					catch (Exception e)
					{
					}
					try 
					{
						NodeList nodeVrTemp= element.getElementsByTagName("VersionName");
						nodeVrTemp.item(0).getTextContent();
						
					} 
					catch (Exception e) 
					{
					}
					try
					{
						NodeList nodeCdTemp= element.getElementsByTagName("VersionCode");
	
						// A non-numeric value leaves latestVersionCode as it was, 0 if it was
						// never set.
						latestVersionCode=Integer.parseInt(nodeCdTemp.item(0).getTextContent());
					} 
					catch (Exception e)
					{
					}
					try
					{
						NodeList nodedwTemp= element.getElementsByTagName("AppDownloadType");
	
						downloadType=Integer.parseInt(nodedwTemp.item(0).getTextContent());
					} 
					catch (Exception e)
					{
					}
					try
					{
						NodeList nodeactTemp= element.getElementsByTagName("Activity");
						activityList=nodeactTemp.item(0).getTextContent();

						if (activityList != null && activityList.length() > 1) 
						{
							// Arrays.copyOf pads with nulls or truncates to 18 entries. For
							// example, "1,0,1" becomes three strings followed by fifteen nulls, so
							// indices 0 to 17 are always valid. The length > 1 guard skips an
							// empty or one-character list, leaving activityFlags as before.
							activityFlags = Arrays.copyOf(activityList.split(","), 18);						
						}
					} 
					catch (Exception e)
					{
					}
					
					try
					{
						NodeList nodenwTemp= element.getElementsByTagName("WhatsNew");
						whatsNew=nodenwTemp.item(0).getTextContent();
					} 
					catch (Exception e)
					{
					}
					try
					{
						NodeList nodedyTemp= element.getElementsByTagName("IsDisplayDisplay");
	
						displayStatus=Integer.parseInt(nodedyTemp.item(0).getTextContent());
					} 
					catch (Exception e)
					{
					}
					try
					{
						NodeList nodeUlTemp= element.getElementsByTagName("IsApplicationUploading");
	
						isUploading=Integer.parseInt(nodeUlTemp.item(0).getTextContent());
					} 
					catch (Exception e)
					{
					}
					try
					{
						NodeList noderTemp= element.getElementsByTagName("UploadingMessage");
						uploadingMessage = noderTemp.item(0).getTextContent();
					} 
					catch (Exception e) 
					{
					}
					try
					{
						NodeList nodecsTemp= element.getElementsByTagName("IsSurcharge");
						isSurcharge = nodecsTemp.item(0).getTextContent();
					} 
					catch (Exception e)
					{
					}
					try
					{
						NodeList nodeactTemp= element.getElementsByTagName("Activity");
						activityList=nodeactTemp.item(0).getTextContent();

						if (activityList != null && activityList.length() > 1) 
						{
							activityFlags = Arrays.copyOf(activityList.split(","), 18);						
						}
					} 
					catch (Exception e)
					{
					}
				}
			}
		}
	}
	
	/**
	 * Shows a wait dialog and requests the version settings with an argument of 0. The
	 * ApplicationVersionCheck branch of onPostExecute handles the reply, and an empty reply may
	 * call this method once more.
	 */
	public void checkAppVersion()
	{
		try 
		{
			progressDialog = new ProgressDialog(LoginActivity.this);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(getString(R.string.PleaseWait));
			progressDialog.setCancelable(true);
			if (!isFinishing()) 
			{
				progressDialog.show();
			}
		} 
		catch (Exception e) {
		}
		
		new LoginTask("ApplicationVersionCheck").execute("ApplicationVersionCheck",requestBuilder.buildApplicationVersionCheck(0));
	}
	/* Parsing the XML for Wallet Verification Of Account */
	public void parseWalletVerification(String xml, String firstTag){
		Document doc = xmlService.parseXml(xml);
		NodeList nodes = doc.getElementsByTagName(firstTag);
		if(nodes.getLength()>0)
		{
			for (int i = 0; i <= nodes.getLength(); i++) 
			{
				Element element = (Element) nodes.item(i);
				if (element != null) 
				{
					try
					{
						NodeList nodeStTemp = element
								.getElementsByTagName("StatusMessage");
						walletMessage = nodeStTemp.item(0).getTextContent();
					} 
					catch (Exception e)
					{
					}
					try
					{
						NodeList nodeStTemp = element
								.getElementsByTagName("Status");
						walletStatus = nodeStTemp.item(0).getTextContent();
					} 
					catch (Exception e) 
					{
					}
					try
					{
						NodeList nodeIdTemp = element
								.getElementsByTagName("PassWalletID");
						walletId = nodeIdTemp.item(0).getTextContent();
					} 
					catch (Exception e)
					{
					}

				}

			}
		}
	}

	
	/**
	 * Runs one web-service call off the main thread. taskName, fixed at construction, picks which
	 * branch of onPostExecute handles the reply; params carry the service method name and the
	 * request body.
	 */
	public class LoginTask extends AsyncTask<String, Void, String>
	{

		String taskName;
		public LoginTask(String task)
		{
			taskName=task;
		}

		@Override
		protected String doInBackground(String... params) 
		{
			// The returned raw XML text goes to onPostExecute, where an empty string counts as a
			// failed call.
			return xmlService.callService(params[0],params[1]);
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Empty reply: the dialog is closed first, then the failure is reported by task type.
			if (result.equals(""))
				{
				try {
					progressDialog.dismiss();
				} catch (Exception e)
				{
				}
				if(!taskName.equals("ApplicationVersionCheck"))
				{
					// No caller extra is sent, so InternetErrorActivity treats this as "other":
					// its retry or back simply finishes and returns to this login screen.
					Intent in=new Intent(LoginActivity.this, InternetErrorActivity.class);
					startActivity(in);
				}
				else
				{
					MessageUtil.showMessage(LoginActivity.this, getString(R.string.networkConnection));
					// Example: the first empty version reply sets the flag and retries; a second
					// empty reply only shows the message.
					if (!versionRetried)
					{
						versionRetried = true;
						checkAppVersion();
					}
				}
			}
			else
			{	
			if(taskName.equals("MyBookingLogin"))
			{
				try {
					if (progressDialog != null && progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
				} catch (Exception e) {
				}

				parseCustomerDetails(result, "LoginDetails");
				parseLoginStatus(result, "StatusMessage");
				
				// Success needs both Status "1" and a positive CustID; writing "1".equals means a
				// null loginStatus does not throw.
				if ("1".equals(loginStatus) && (custId > 0))
				{
					// The session is saved before wallet verification, so the user stays logged in
					// even if verification fails.
					sessionManager.setRegistration(true,custName, custMobile, custEmail);
					sessionManager.setUserId(custId);
					sessionManager.setUserPassword(passwordInput.getText().toString());
					sessionManager.setLoggedIn(true);
					try
					{
						// Not cancelable, so the user cannot act while the chained wallet request
						// runs.
						progressDialog = new ProgressDialog(LoginActivity.this);
						progressDialog.setIndeterminate(true);
						progressDialog.setMessage(getString(R.string.PleaseWait));
						progressDialog.setCancelable(false);
						progressDialog.show();

					} 
					catch (Exception e)
					{
					}

					// Chains wallet verification using the customer details just parsed and the
					// typed password; its reply returns to the GetVerifyWalletAccount branch.
					new LoginTask("GetVerifyWalletAccount").execute("GetVerifyWalletAccount",requestBuilder.buildVerifyWalletAccount(custEmail, String.valueOf(custId), custMobile, custName, passwordInput.getText().toString(), custMobile, userRole));

			}
				else
				{
					AlertDialog.Builder alert=new AlertDialog.Builder(LoginActivity.this);
					// A failed login shows the server's StatusMessage text unchanged.
					alert.setMessage(loginMessage).setTitle(
							getString(R.string.alert)).setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener()
									{
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					alert.create().show();
				}	
			}
			else if(taskName.equals("ForgetPassword"))
			{
				
				try {
					if (progressDialog != null && progressDialog.isShowing()) 
					{
						progressDialog.dismiss();
					}
				} 
				catch (Exception e)
				{
				}
				// Both outcomes show the server's message; only the title resource differs
				// (R.string.Alert on success, R.string.alert otherwise).
				parseFeedbackStatus(result, "SendFeedBack");
				
				if("1".equalsIgnoreCase(feedbackStatus))
				{
					AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
					alert.setMessage(feedbackMessage).setTitle(
							R.string.Alert).setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alertDialog = alert.create();
					alertDialog.show();
					
				}
				else
				{
					AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
					alert.setMessage(feedbackMessage).setTitle(
							getString(R.string.alert)).setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alertDialog = alert.create();
					alertDialog.show();
				}
			}
			
			else if(taskName.equals("GetVerifyWalletAccount"))
				{
				
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} catch (Exception e) {
					}

					// walletId is stored only when Status is "1"; either way the user ends in the
					// navigation drawer.
					parseWalletVerification(result, "VerifyWalletAccount");
					
					if ("1".equalsIgnoreCase(walletStatus))
					 {
						sessionManager.setPassWalletId(walletId);
					
						Intent i;
						i = new Intent(
								getApplicationContext(),
								NavigationDrawerActivity.class);
						// NEW_TASK with CLEAR_TASK removes login and everything below it from the
						// back stack.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(i);
						finish();
						
						try {
							ActivityUtils.applyTransition(LoginActivity.this);
						} catch (Exception e) {
						}

					} else {

						AlertDialog.Builder alertLogin = new AlertDialog.Builder(LoginActivity.this);
						alertLogin.setMessage(walletMessage).setTitle("Wallet Verification").setCancelable(false)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() 
								{
									public void onClick(
											DialogInterface dialog, int id)
									{
										// On failure the user still goes to the navigation drawer
										// once they acknowledge the message, and the session saved
										// earlier is kept.
										dialog.cancel();

											Intent i;
											i = new Intent(
													getApplicationContext(),
													NavigationDrawerActivity.class);
											i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
											startActivity(i);
											finish();
											
											try {
												ActivityUtils.applyTransition(LoginActivity.this);
											} catch (Exception e) {
											}						

									}
								});

						AlertDialog alertDialogLogin = alertLogin.create();
						alertDialogLogin.show();

					}
				} 
				
			// This is a separate if rather than else-if, but the task names are distinct, so only
			// one branch runs per reply.
			if(taskName.equals("ApplicationVersionCheck"))
			{
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
			}

			parseAppVersion(result, "ApplicationVersion");
			parseLoginStatus(result, "StatusMessage");
			// The same latestVersionCode is passed as both of the first two arguments.
			appVersionStore.setPrefVersion(latestVersionCode, latestVersionCode, downloadType);
			appVersionStore.setDisplayInfo(displayStatus, whatsNew, isUploading,uploadingMessage, isSurcharge);
			
			// activityFlags is rewritten only when the list has more than one character, and the
			// same guard protects the 18 index reads below; missing entries arrive as null.
			if (activityList != null && activityList.length() > 1) 
			{
				appVersionStore.setActivityPrefs(activityFlags[0],activityFlags[1], activityFlags[2], activityFlags[3],activityFlags[4], activityFlags[5],activityFlags[6],activityFlags[7],activityFlags[8],activityFlags[9],activityFlags[10],activityFlags[11],activityFlags[12],activityFlags[13],activityFlags[14],activityFlags[15],activityFlags[16],activityFlags[17]);
			}
			}
			}

		}

	}
}
