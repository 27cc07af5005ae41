/*
 * Shows a connectivity error screen and sends the user back to whichever screen the "caller" extra
 * names, either on back press or when a retry finds the network connected. The caller string read
 * in onCreate is the state both handlers switch on. "SplashScreen", "NavigationDrawerActivity" and
 * "Error" restart the matching screen in a fresh task, and any other value just closes this
 * screen. The "Error" caller also swaps the message text and leads to registration.
 */
package com.galnofen.shivshaktitravels.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.util.MessageUtil;
import app.util.NetworkChecker;

import com.galnofen.shivshaktitravels.R;

public class InternetErrorActivity extends Activity
{
	
	ImageButton retryButton;
	TextView errorMessageView;
	NetworkChecker networkChecker;
	Bundle extras;
	/**
	 * Overwritten in onCreate: it takes the extra's value, or "other" when no extras arrive.
	 */
	String caller="";
	
	@Override
	public void onBackPressed()
	{
		if(caller.equals("SplashScreen"))
		{
			Intent i = new Intent(getApplicationContext(), SplashScreen.class);
			// NEW_TASK with CLEAR_TASK empties the back stack, so back from the restarted screen
			// cannot return here.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			finish();
		}
		else if(caller.equals("NavigationDrawerActivity"))
		{
			Intent in= new Intent(InternetErrorActivity.this, NavigationDrawerActivity.class);
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(in);
			finish();
		}
		else if(caller.equals("Error"))
		{
			Intent in= new Intent(InternetErrorActivity.this, RegistrationActivity.class);                	
        	in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
  			startActivity(in);
  			finish();
		}
		else
		{
			// Unknown caller: finishing reveals the launching activity, e.g. LoginActivity, which
			// starts this screen without extras.
			finish();
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_internet_error);
		errorMessageView=(TextView)findViewById(R.id.tv_ErrorMsg);
		
		retryButton=(ImageButton)findViewById(R.id.btn_Retry);
		
		extras=getIntent().getExtras();
		if(extras!=null)
		{
			caller= extras.getString("caller");
		
			if(caller.equals("Error"))
			{
				errorMessageView.setText(R.string.error_occured_try_again);
			}
		}
		else
		{
			// With no extras, both handlers reach their final branch and simply finish.
			caller="other";
		}
		
		retryButton.setOnClickListener(new View.OnClickListener()
		{				
			@Override
			public void onClick(View v) 
			{				
				// Connectivity is checked again on every tap, so a connection that returned after
				// the screen opened is detected.
				networkChecker=new NetworkChecker(getApplicationContext());
				if(networkChecker.isConnected())
				{
					if(caller.equals("SplashScreen"))
					{
					Intent i = new Intent(InternetErrorActivity.this, SplashScreen.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
					finish();
					}
				
					else if(caller.equals("NavigationDrawerActivity"))
					{
						Intent in= new Intent(InternetErrorActivity.this, NavigationDrawerActivity.class);
						in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(in);
						finish();
					}
					else if(caller.equals("Error"))
					{
						Intent in= new Intent(InternetErrorActivity.this, RegistrationActivity.class);                	
                		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          				startActivity(in);
          				finish();
					}
					else
					{
						finish();
					}
				}
				else
				{
						// The screen stays open so the user can tap retry again.
						MessageUtil.showMessage(InternetErrorActivity.this, "You Still Do Not Have Internet Connection !!!");
				}
			}
		});
		
	}
}
