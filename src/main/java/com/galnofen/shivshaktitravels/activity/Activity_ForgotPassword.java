/*
 * Collects an email address and mobile number, checks them on the UI thread, then sends a
 * ForgetPassword SOAP request on a background task and shows the server's answer in a dialog. The
 * submit handler sets the shared status field to "0", shows a progress dialog the user cannot
 * cancel, and starts ForgetPasswordTask. Its onPostExecute dismisses that dialog, calls
 * parseStatus to overwrite status and statusMessage from the response XML, and then branches on
 * status. An empty response string opens InternetErrorActivity instead. Back press and the toolbar
 * arrow both finish the screen and apply the back transition, ignoring anything it throws.
 */
package com.galnofen.shivshaktitravels.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.db.AppPreferences;
import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;

import app.util.ActivityUtils;
import app.util.CrashHandler;
import app.util.MessageUtil;
import app.util.NetworkChecker;

import com.galnofen.shivshaktitravels.R;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Activity_ForgotPassword extends AppCompatActivity {

	private Button submitButton;
	private ProgressDialog progressDialog;
	/**
	 * Passed to CrashHandler so crash reports name this screen.
	 */
	private String tag = "Activity_ForgotPassword";
	WebServiceClient serviceClient = new WebServiceClient();
	private EditText emailField, mobileField;
	AppPreferences sessionManager = new AppPreferences(this);
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	private NetworkChecker connectivityChecker;
	/**
	 * Written by the submit handler ("0") and by parseStatus, then read in onPostExecute, where
	 * "1", in any letter case, picks the success dialog.
	 */
	String status;
	private String statusMessage;
	int userId;

	@Override
	public void onBackPressed() {
		this.finish();
		try {
			ActivityUtils.applyBackTransition(this);
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgotpassword);
		// Replaces the default uncaught-exception handler for every thread in the process, not
		// only for this screen.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, tag));

		emailField = (EditText) findViewById(R.id.et_EmailAddress);
		mobileField = (EditText) findViewById(R.id.et_MobileNo);
		submitButton = (Button) findViewById(R.id.btn_submit);
		ImageView imgBack = (ImageView) findViewById(R.id.img_action_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Activity_ForgotPassword.this.finish();
				try {
					ActivityUtils.applyBackTransition(Activity_ForgotPassword.this);
				} catch (Exception ex) {
				}
			}
		});

		TextView txtTitle = (TextView) findViewById(R.id.txt_toolbar_title);
		txtTitle.setText(getString(R.string.Forgot_Password));
		userId = sessionManager.getUserId();
		connectivityChecker = new NetworkChecker(this);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The checks run in order: connectivity, non-empty email, email pattern, then
				// mobile length. Only the first check that fails shows a message, and nothing is
				// sent.
				if (!connectivityChecker.isConnected()) {
					MessageUtil.showMessage(
							Activity_ForgotPassword.this,
							getString(R.string.networkConnection));

				} else if (emailField.getText().toString().length() > 0
						&& emailField.getText().toString() != null) {
					if (!emailField.getText().toString()
							.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
						MessageUtil.showMessage(
								Activity_ForgotPassword.this,
								getString(R.string.EnterValidEmailAddress));

					} else {
						// This code checks only a minimum length of 10 characters, so
						// "12345678901" also passes.
						if (mobileField.getText().toString().length() < 10) {
							MessageUtil.showMessage(
									Activity_ForgotPassword.this,
									getString(R.string.validPhone));

						} else {
							// Reset before each request, so a response with no Status element
							// leads to the failure dialog instead of an earlier "1".
							status = "0";
							try {
								progressDialog = new ProgressDialog(
										Activity_ForgotPassword.this);
								progressDialog.setIndeterminate(true);
								progressDialog
										.setMessage(getString(R.string.VerifyEmail));
								progressDialog.setCancelable(false);
								progressDialog.show();

								// The first argument is the service method name and the second is
								// the SOAP body; doInBackground receives them as data[0] and
								// data[1].
								new ForgetPasswordTask("ForgetPassword")
										.execute("ForgetPassword",
												requestBuilder.buildForgetPassword(
														userId,
														emailField.getText()
																.toString(),
														mobileField.getText()
																.toString()));
							} catch (Exception ex) {
							}
						}
					}
				} else {
					MessageUtil.showMessage(
							Activity_ForgotPassword.this,
							getString(R.string.validEmail));

				}
			}
		});
	}

	public class ForgetPasswordTask extends AsyncTask<String, Void, String> {

		/**
		 * onPostExecute acts on a non-empty result only when this equals "ForgetPassword".
		 */
		String requestType;

		public ForgetPasswordTask(String requestType) {
			this.requestType = requestType;
		}

		@Override
		protected String doInBackground(String... data) {
			// Runs off the UI thread. The returned string goes to onPostExecute on the UI thread,
			// where an empty string is treated as a connection failure.
			return serviceClient.callService(data[0], data[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("")) {
				try {
					progressDialog.dismiss();
				} catch (Exception ex) {
				}
				Intent errorIntent = new Intent(Activity_ForgotPassword.this,
						InternetErrorActivity.class);
				startActivity(errorIntent);
			} else {
				if (requestType.equals("ForgetPassword")) {
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} catch (Exception ex) {
					}
					// Fills status and statusMessage from elements named SendFeedBack before the
					// branch below reads them.
					parseStatus(result, "SendFeedBack");
					if ("1".equalsIgnoreCase(status)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								Activity_ForgotPassword.this);
						builder.setMessage(statusMessage)
								.setTitle(getString(R.string.alert))
								.setCancelable(false)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
												Activity_ForgotPassword.this
														.finish();
												try {
													ActivityUtils
															.applyBackTransition(Activity_ForgotPassword.this);
												} catch (Exception ex) {
												}
											}
										});
						final AlertDialog alert = builder.create();
						alert.show();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								Activity_ForgotPassword.this);
						builder.setMessage(statusMessage)
								.setTitle(getString(R.string.alert))
								.setCancelable(false)
								.setPositiveButton(getString(R.string.ok),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
						final AlertDialog alert = builder.create();
						alert.show();
					}
				}
			}
		}

	}

	/**
	 * Copies StatusMessage and Status from each element named tagName. When several match, the
	 * last one wins. A missing child element leaves the earlier value unchanged.
	 */
	public void parseStatus(String result, String tagName) {
		NodeList nodeList = serviceClient.parseXml(result).getElementsByTagName(tagName);

		if (nodeList.getLength() > 0) {
			// item(i) returns null when i equals the length, so the null check makes the last pass
			// do nothing.
			for (int i = 0; i <= nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				if (node != null) {
					Element element = (Element) node;
					try {
						// getElementsByTagName searches descendants at any depth, and item(0)
						// takes the first match in document order.
						statusMessage = element.getElementsByTagName(
								"StatusMessage").item(0).getTextContent();
					} catch (Exception ex) {
					}

					try {
						status = element.getElementsByTagName(
								"Status").item(0).getTextContent();
					} catch (Exception ex) {
					}
				}
			}
		}
	}
}
