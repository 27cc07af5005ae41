package com.galnofen.shivshaktitravels.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.AppPreferences;

import com.galnofen.shivshaktitravels.AppRun;
import com.galnofen.shivshaktitravels.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.AccountOperations;

@Config(qualifiers = "h800dp") // room for the form and a few history rows
public class WalletTest extends AppRun {

    /** From home, signed in (as the sign-in stores it) as the stub's demo customer or not at all. */
    private WalletActivity openWallet(boolean signedIn) {
        NavigationDrawerActivity home = next(start(SplashScreen.class), NavigationDrawerActivity.class);
        if (signedIn) {
            AccountOperations.Customer demo = stub.accounts.find("9876543210");
            AppPreferences prefs = new AppPreferences(home);
            prefs.setLoggedIn(true);
            prefs.setUserId(demo.id);
            prefs.setRegistration(true, demo.name, demo.mobile, demo.email);
        }
        ListView menu = (ListView) home.findViewById(R.id.lv_menu);
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getItemAtPosition(i).equals(home.getString(R.string.menu_wallet))) {
                menu.performItemClick(null, i, i);
            }
        }
        return next(home, WalletActivity.class);
    }

    private static RecyclerView history(WalletActivity wallet) {
        RecyclerView list = (RecyclerView) wallet.findViewById(R.id.recycler_transaction);
        waitFor(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a frame lays the rows out
        return list;
    }

    /** Amount by a quick button, remarks, add money: the gateway page. */
    private PAyCCwalletActivity recharge(WalletActivity wallet) {
        click(wallet, R.id.ll_addMoney);
        assertEquals("Enter Amount", ShadowToast.getTextOfLatestToast());
        click(wallet, R.id.btn_amt2);
        type(wallet, R.id.edit_remarks, "for trips");
        click(wallet, R.id.ll_addMoney);
        return next(wallet, PAyCCwalletActivity.class);
    }

    /** Plays the browser: loads the screen's page and follows the redirects; the last URL reached. */
    private static String browse(PAyCCwalletActivity payment) throws Exception {
        WebView web = (WebView) payment.findViewById(R.id.web_CCAvenue);
        WebViewClient client = shadowOf(web).getWebViewClient();
        for (String url = shadowOf(web).getLastLoadedUrl(); ; ) {
            client.onPageStarted(web, url, null);
            String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
            client.onPageFinished(web, url);
            Matcher next = Pattern.compile("url=([^\"]+)\"").matcher(html);
            if (!next.find()) {
                return url;
            }
            url = next.group(1);
        }
    }

    @Test
    public void aSignedInCustomerSeesTheBalanceAndHistory() {
        WalletActivity wallet = openWallet(true);
        RecyclerView list = history(wallet);
        assertEquals("₹ 550", WalletActivity.walletBalanceText.getText().toString());
        String rows = text(list);
        assertTrue(rows, rows.startsWith("12 Jan | 12-01-2025 6:15 PM | - Rs. 450 | Ticket Mumbai to Pune | "));
        assertTrue(rows, rows.endsWith("5 Jan | 05-01-2025 10:30 AM | + Rs. 1000 | Wallet recharge | "));
    }

    @Test
    public void withoutSignInTheDialogLeadsToSignIn() {
        WalletActivity wallet = openWallet(false);
        Dialog dialog = dialog();
        assertEquals(wallet.getString(R.string.walletlogindialog), ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        dialog.findViewById(R.id.btnPositive).performClick();
        next(wallet, LoginActivity.class);
    }

    @Test
    public void anEmptyWalletShowsNoDataAndZeroAndNoAddMoneyWhenRechargeIsOff() {
        stub.wallet.ledger(stub.accounts.find("9876543210")).clear();
        stub.row("version").put("activity", "1:1,2:1,3:1,4:1,5:1,6:1,7:1,8:1,9:1,10:1,11:1,12:1,13:1,14:1,15:1,16:1,17:1,18:0");
        WalletActivity wallet = openWallet(true);
        waitFor(() -> "No Data Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("₹ 0", WalletActivity.walletBalanceText.getText().toString());
        assertNull(((RecyclerView) wallet.findViewById(R.id.recycler_transaction)).getAdapter());
        assertEquals(View.GONE, wallet.findViewById(R.id.ll_add).getVisibility());
    }

    @Test
    public void anUnpaidRechargeChangesNothingAndBackCancelsToHome() throws Exception {
        PAyCCwalletActivity payment = recharge(openWallet(true));
        assertTrue(browse(payment).contains("/Gateway/Cancel.aspx"));
        payment.onBackPressed();
        AlertDialog cancel = (AlertDialog) dialog();
        cancel.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(payment, NavigationDrawerActivity.class);
        assertEquals(2, stub.wallet.ledger(stub.accounts.find("9876543210")).size());
    }

    @Test
    public void aPaidRechargeShowsTheCreditAndTheNewBalance() throws Exception {
        PAyCCwalletActivity payment = recharge(openWallet(true));
        String page = shadowOf((WebView) payment.findViewById(R.id.web_CCAvenue)).getLastLoadedUrl();
        stub.gateway.markPaid(page.substring(page.indexOf("order=") + 6));
        assertTrue(browse(payment).contains("Application/WalletRecharge/RechargeSuccess.aspx"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        WalletActivity wallet = next(payment, WalletActivity.class);
        assertTrue(text(history(wallet)).contains("+ Rs. 500 | Wallet recharge: for trips | "));
        assertEquals("₹ 1050", WalletActivity.walletBalanceText.getText().toString());
    }
}
