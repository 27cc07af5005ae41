/*
 * Shows a retry screen after a crash. When crash details arrive as intent extras and the device is
 * online, it sends them to a remote exception service in the background. onCreate reads the report
 * extras and adds the device's first non-loopback IPv4 address, the registered user name or
 * "Guest", and the Android ID, then starts InsertExceptionTask. The retry button and back press
 * both relaunch SplashScreen in a fresh task.
 */
package com.galnofen.shivshaktitravels.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.db.AppPreferences;
import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;

import app.util.NetworkChecker;

import com.galnofen.shivshaktitravels.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ExceptionHandlerActivity extends Activity{
	WebServiceClient serviceClient = new WebServiceClient();
	String dateTimeReport, androidId,deviceInfoReport,stackTraceReport,activityName,userName,versionName;
	private AppPreferences sessionManager;
	private ImageButton retryButton;
	Bundle extras;
	TextView messageView;
	private String ipAddress;
	NetworkChecker connectivityChecker;
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	public static String getLocalIpAddress() {
	    try {
	        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
	        while (interfaces.hasMoreElements()) {
	            NetworkInterface inter = interfaces.nextElement();
	            Enumeration<InetAddress> addrs = inter.getInetAddresses();
	            while (addrs.hasMoreElements()) {
	                InetAddress addr = addrs.nextElement();
	                if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
	                    return addr.getHostAddress();
	                }
	            }
	        }
	    } catch (SocketException ex) {}
	    return "";
	}
	@Override
	public void onBackPressed() {
		 Intent intent = new Intent(this, SplashScreen.class);
		    // NEW_TASK with CLEAR_TASK clears the existing task, so the app restarts from the
		    // splash screen with no old screens behind it.
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		    startActivity(intent);
		    finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_internet_error);
		messageView=(TextView)findViewById(R.id.tv_ErrorMsg);
		retryButton=(ImageButton)findViewById(R.id.btn_Retry);
		sessionManager = new AppPreferences(this);
		connectivityChecker = new NetworkChecker(this);
		extras = getIntent().getExtras();
		// Without extras, only the retry button is wired up and no report is sent.
		if(extras!=null){
			messageView.setText("Please try again");
			dateTimeReport = extras.getString("DNT_REPORT");
			stackTraceReport = extras.getString("STACKTRACE_REPORT");
			deviceInfoReport = extras.getString("DEVICEINFO_REPORT");
			activityName = extras.getString("ACTIVITY_NAME");
			versionName = extras.getString("VERSIONNAME_REPORT");
			ipAddress = getLocalIpAddress();
			if (sessionManager.isLoggedIn()) {
				userName = sessionManager.getRegName();
			} else {
				userName = "Guest";
			}
		    // Before GINGERBREAD the Android ID is left as an empty string.
		    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) {
		    	androidId = "";
			} else {
				androidId = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			}
		    // The report is sent only when a connection exists; otherwise this code discards it.
		    if (connectivityChecker.isConnected()) {
				try {
					// These fields go inside an XML request, so '&' becomes "&amp;". versionName,
					// dateTimeReport and ipAddress are passed as they are. If any escaped extra is
					// null, replaceAll throws and the catch means no report is sent.
					new InsertExceptionTask("insertException").execute("insertException",
					requestBuilder.buildExceptionInsert("shivshaktitravels", 
					 versionName, dateTimeReport, ipAddress, 
						androidId.replaceAll("&","&amp;"),activityName.replaceAll("&","&amp;"), userName.replaceAll("&","&amp;"), 
						 stackTraceReport.replaceAll("&","&amp;"), deviceInfoReport.replaceAll("&","&amp;")));
				} catch (Exception ex) {
				}
			}
		}
		retryButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 Intent intent = new Intent(ExceptionHandlerActivity.this, SplashScreen.class);
				    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				    startActivity(intent);
				    finish();
			}
		});
	}
	public class InsertExceptionTask extends AsyncTask<String, Void, String> {
		String requestType;
		public InsertExceptionTask(String requestType) {
			this.requestType = requestType;
		}

		@Override
		protected String doInBackground(String... data) {
			// Uses callExceptionService rather than callService, with the method name in data[0]
			// and the SOAP body in data[1].
			return serviceClient.callExceptionService(data[0], data[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty string is treated as no reply and skips parsing.
			if (!result.equals("")) {
				if (requestType.equals("insertException")) {
					try {
						parseResponse(result, "return");
					} catch (Exception ex) {
					}
				} 
			}
		}

	}
	/**
	 * For each element named tagName, reads the text of its first "response" descendant. When i
	 * equals the length, item returns null and the instanceof check skips it.
	 */
	public void parseResponse(String result, String tagName) {
		NodeList nodeList = serviceClient.parseXml(result).getElementsByTagName(tagName);
		for (int i = 0; i <= nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node instanceof Element) {
				Element element = (Element) node;
				try {
					element.getElementsByTagName(
							"response").item(0).getTextContent();

				} catch (Exception ex) {
				}
			}
		}

	}
}
