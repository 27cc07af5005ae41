/*
 * Tells the user that booking is switched off, showing the message stored in preferences. Retry
 * restarts the app from the splash screen.
 */
package com.galnofen.shivshaktitravels.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.db.AppPreferences;

import com.galnofen.shivshaktitravels.R;

/**
 * Shown while the service has switched booking off: the stored uploading message, and Retry,
 * which starts the app again. The sender's optional "Activity" extra changes nothing here.
 */
public class DisabledActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Reuses the internet error layout for its message text and retry button.
		setContentView(R.layout.activity_internet_error);
		TextView messageView = (TextView) findViewById(R.id.tv_ErrorMsg);
		ImageButton retryButton = (ImageButton) findViewById(R.id.btn_Retry);

		String message = new AppPreferences(this).getUploadingMessage();
		// A null or empty stored message falls back to the booking-unavailable string.
		messageView.setText(message == null || message.equals("") ? getString(R.string.booking_unavailable) : message);

		retryButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(DisabledActivity.this, SplashScreen.class);
				// Clearing the task means the splash screen starts a fresh back stack.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				finish();
			}
		});
	}
}
