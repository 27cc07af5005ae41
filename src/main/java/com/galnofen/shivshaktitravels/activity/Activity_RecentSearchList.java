/*
 * Lists the stored recent searches, or shows a message and closes at once when there are none.
 * onCreate calls removeOldestRecentSearch before getRecentSearches, so the list shows the store
 * after that removal. The helper is closed before the adapter is built, so the adapter only gets
 * the list that was already loaded.
 */
package com.galnofen.shivshaktitravels.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.RecentSearchAdapter;
import app.db.TravelDatabaseHelper;
import app.model.RecentSearch;

import app.util.ActivityUtils;
import app.util.CrashHandler;
import app.util.MessageUtil;

import com.galnofen.shivshaktitravels.R;

import java.util.List;

public class Activity_RecentSearchList extends AppCompatActivity {

	String tag = "Activity_RecentSearchList";
	ListView listView;
	RecentSearchAdapter adapter;
	List<RecentSearch> searchList;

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
		setContentView(R.layout.activity_recentsearch);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, tag));
		ImageView imgBack = (ImageView) findViewById(R.id.img_action_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View arg0) {
				Activity_RecentSearchList.this.finish();
				try {
					ActivityUtils.applyBackTransition(Activity_RecentSearchList.this);
				} catch (Exception ex) {
				}
			}
		});
		TextView txtTitle = (TextView) findViewById(R.id.txt_toolbar_title);
		txtTitle.setText(getString(R.string.RecentSearch));
		listView = (ListView) findViewById(R.id.listView1);
		TravelDatabaseHelper helper = new TravelDatabaseHelper(this);
		// Trimming before the read keeps the removed row out of the list shown.
		helper.removeOldestRecentSearch();
		searchList = helper.getRecentSearches();
		helper.close();
		if (searchList != null && searchList.size() > 0) {

			adapter = new RecentSearchAdapter(searchList,
					Activity_RecentSearchList.this);
			listView.setAdapter(adapter);
		} else {
			MessageUtil.showMessage(
					Activity_RecentSearchList.this,
					getString(R.string.EmptySearch));
			// Unlike the back button and arrow, this finish skips applyBackTransition.
			this.finish();
		}
	}

}
