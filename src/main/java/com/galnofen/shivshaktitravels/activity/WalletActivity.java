/*
 * Builds the wallet screen from a layout with two fragment slots. It publishes its balance label
 * in a static field so that a fragment can fill it in without a reference to the activity. Back
 * always restarts home as a fresh task, and both the toolbar arrow and the system key lead there.
 */
package com.galnofen.shivshaktitravels.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.fragment.TransactionHistoryFragment;
import app.fragment.WalletFragment;
import app.util.ActivityUtils;
import app.util.CrashHandler;

import com.galnofen.shivshaktitravels.R;

/**
 * The wallet: its balance, the add-money form and the transaction history, one above the other.
 * The history fragment writes the balance into walletBalanceText when its reply arrives.
 */
public class WalletActivity extends AppCompatActivity {
    /**
     * Static and reassigned in every onCreate, so it points at the label of the newest wallet
     * screen and keeps that view after the screen is gone.
     */
    public static TextView walletBalanceText;

    @Override
    public void onBackPressed() {
        // Reached from the menu or, after a payment, as the only screen of a new task.
        Intent intent = new Intent(WalletActivity.this, NavigationDrawerActivity.class);
        // Whatever was under the wallet is cleared, so home becomes the only screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        ActivityUtils.applyBackTransition(WalletActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        // Crash reports raised from now on name this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(WalletActivity.this, "WalletActivity"));
        // Set before the fragments are committed, so the field is already in place when the
        // history's reply arrives.
        walletBalanceText = (TextView) findViewById(R.id.txt_wallet_balance);
        ((ImageView) findViewById(R.id.img_action_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // On recreation the fragment manager restores both fragments itself, and adding them again
        // would stack duplicates in each slot.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_add_money, new WalletFragment())
                    .add(R.id.fl_history, new TransactionHistoryFragment())
                    .commit();
        }
    }
}
