/*
 * Hosts boarding and dropping point tabs in a ViewPager and keeps the selection state in public
 * static fields. onCreate resets both point indexes, titles the toolbar with the route, builds the
 * pager, then gives each tab an inflated custom_tab view whose label and badge views are exposed
 * statically. A tab listener shows and animates the indicator under the selected tab. Leaving by
 * back press or by the toolbar arrow sets both indexes to 0 and clears the selected flag on every
 * entry of SeatArrangementActivity.pickupPoints.
 */
package com.galnofen.shivshaktitravels.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.db.AppPreferences;
import app.fragment.BoardingFragment;
import app.fragment.DroppingFragment;

import app.util.ActivityUtils;
import app.util.CrashHandler;

import com.google.android.material.tabs.TabLayout;
import com.galnofen.shivshaktitravels.R;

import java.util.ArrayList;
import java.util.List;

public class DroppingBoardingSelectionActivity extends AppCompatActivity {
	/**
	 * Static so selectPage can switch pages without an instance. It refers to the pager of the
	 * most recently created instance.
	 */
	private static ViewPager viewPager;
	private TabLayout tabLayout;
	private String tag = "Boarding Dropping Activity";
	private AppPreferences sessionManager;
	/**
	 * Public static so code outside this class can reach them. This class only ever sets them to
	 * 0.
	 */
	public static int boardingPointIndex;
	public static int droppingPointIndex;
	/**
	 * Assigned in onCreate from the inflated custom_tab views: R.id.tab holds the label and
	 * R.id.tab1 the badge.
	 */
	public static TextView boardingTabText, droppingTabText;
	public static TextView boardingTabBadge, droppingTabBadge;
	View droppingIndicator, boardingIndicator;
	Bundle arguments;

	/**
	 * addFragment appends to both lists together, so index i gives a page and its title as a pair,
	 * in the order they were added.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {
		private final List<Fragment> fragmentList = new ArrayList<Fragment>();
		private final List<String> titleList = new ArrayList<String>();

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return this.fragmentList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragmentList.get(position);
		}

		public void addFragment(Fragment fragment, String title) {
			this.fragmentList.add(fragment);
			this.titleList.add(title);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return this.titleList.get(position);
		}
	}

	private void setupViewPager(ViewPager viewPager) {
		Fragment droppingFragment = new DroppingFragment();
		// Only the dropping page receives the activity's arguments field; the boarding page gets
		// an empty Bundle.
		droppingFragment.setArguments(arguments);
		Fragment boardingFragment = new BoardingFragment();
		boardingFragment.setArguments(new Bundle());
		DroppingBoardingSelectionActivity.TabPagerAdapter adapter = new DroppingBoardingSelectionActivity.TabPagerAdapter(
				getSupportFragmentManager());
		// This order fixes the positions: Boarding is 0 and Dropping is 1. getTabAt(0),
		// getTabAt(1) and the listener's position checks rely on it.
		adapter.addFragment(boardingFragment, "Boarding");
		adapter.addFragment(droppingFragment, "Dropping");
		viewPager.setAdapter(adapter);
	}

	/**
	 * With the order set in setupViewPager, selectPage(1) shows the Dropping page.
	 */
	public static void selectPage(int pageIndex) {
		viewPager.setCurrentItem(pageIndex);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity, and the resets below still run afterwards.
		super.onBackPressed();
		boardingPointIndex = 0;
		droppingPointIndex = 0;
		// Clears the flag on every pickup point, so the next visit starts with none marked.
		for (int i = 0; i < SeatArrangementActivity.pickupPoints.size(); i++) {
			SeatArrangementActivity.pickupPoints.get(i).setSelected(
					0);
		}
		ActivityUtils.applyBackTransition(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dropping_boarding_selection);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, tag));
		sessionManager = new AppPreferences(
				this);
		// each leg's points are picked anew: the return leg starts with none chosen
		boardingPointIndex = 0;
		droppingPointIndex = 0;
		final ImageView imgBack = (ImageView) findViewById(R.id.img_action_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				DroppingBoardingSelectionActivity.this.finish();
				boardingPointIndex = 0;
				droppingPointIndex = 0;
				for (int i = 0; i < SeatArrangementActivity.pickupPoints.size(); i++) {
					SeatArrangementActivity.pickupPoints.get(i).setSelected(
							0);
				}
				try {
					ActivityUtils.applyBackTransition(DroppingBoardingSelectionActivity.this);
				} catch (Exception ex) {
				}

			}
		});

		TextView txtTitle = (TextView) findViewById(R.id.txt_toolbar_title);

		// trip type 2 shows the route in reverse order
		if (sessionManager.getReturnTrip() == 2) {
			txtTitle.setText(sessionManager.getToCityName() + "  To  "
					+ sessionManager.getFromCityName());
		} else {
			txtTitle.setText(sessionManager.getFromCityName() + "  To  "
					+ sessionManager.getToCityName());
		}

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		setupViewPager(viewPager);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		// Creates the tabs from the page titles, so getTabAt(0) and getTabAt(1) only exist after
		// this call and setupViewPager.
		tabLayout.setupWithViewPager(viewPager);
		droppingIndicator = findViewById(R.id.view_dropping);
		boardingIndicator = findViewById(R.id.view_boarding);
		View view = LayoutInflater.from(this).inflate(R.layout.custom_tab,
				null, false);
		boardingTabText = (TextView) view.findViewById(R.id.tab);
		boardingTabText.setText("Boarding");
		boardingTabBadge = (TextView) view.findViewById(R.id.tab1);
		tabLayout.getTabAt(0).setCustomView(view);

		View view2 = LayoutInflater.from(this).inflate(R.layout.custom_tab,
				null, false);
		droppingTabText = (TextView) view2.findViewById(R.id.tab);
		droppingTabText.setText("Dropping");
		droppingTabBadge = (TextView) view2.findViewById(R.id.tab1);
		tabLayout.getTabAt(1).setCustomView(view2);
		// The TabLayout's first child is the strip that holds the tab views. If it is a
		// LinearLayout, a 2x1 divider with padding 10 is drawn between the tabs.
		View root = tabLayout.getChildAt(0);
		if (root instanceof LinearLayout) {
			((LinearLayout) root).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			GradientDrawable drawable = new GradientDrawable();
			drawable.setColor(getResources().getColor(R.color.disable_bg));
			drawable.setSize(2, 1);
			((LinearLayout) root).setDividerPadding(10);
			((LinearLayout) root).setDividerDrawable(drawable);
		}
		// Each indicator gets its own Animation instance, so the two never share animation state.
		final Animation droppingAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.slide_down_enter);
		final Animation boardingAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.slide_down_enter);

		// Shows the boarding indicator up front because tab 0 is already selected before the
		// listener is added.
		boardingIndicator.setVisibility(View.VISIBLE);
		droppingIndicator.setVisibility(View.INVISIBLE);
		boardingIndicator.startAnimation(boardingAnimation);
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if (tab.getPosition() == 0) {
					boardingIndicator.setVisibility(View.VISIBLE);
					droppingIndicator.setVisibility(View.INVISIBLE);
					boardingIndicator.startAnimation(boardingAnimation);

				}
				if (tab.getPosition() == 1) {
					droppingIndicator.setVisibility(View.VISIBLE);
					boardingIndicator.setVisibility(View.INVISIBLE);
					droppingIndicator.startAnimation(droppingAnimation);

				}

			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}

		});
	}
}
