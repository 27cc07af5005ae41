/*
 * Tests the wallet screen opened from home's menu. It covers the balance and history for the
 * signed-in demo customer, the sign-in prompt for a guest, and the empty case. It also covers
 * recharges through the gateway page: paid, unpaid, answered without a status, or answered after
 * the screen is gone. Balances and history come from stub.wallet's ledger for account 9876543210,
 * which tests clear or add to before opening the wallet. Balance checks read the static
 * WalletActivity.walletBalanceText rather than a view looked up on the screen.
 */
package com.galnofen.shivshaktitravels.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnofen.shivshaktitravels.AppRun;
import com.galnofen.shivshaktitravels.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import stub.AccountOperations;
import stub.Rows;

@Config(qualifiers = "h800dp") // room for the form and a few history rows
public class WalletTest extends AppRun {

    /** From home, signed in (as the sign-in stores it) as the stub's demo customer or not at all. */
    private WalletActivity openWallet(boolean signedIn) {
        NavigationDrawerActivity home = home();
        if (signedIn) {
            signIn(home);
        }
        return menu(home, R.string.menu_wallet);
    }

    private static RecyclerView history(WalletActivity wallet) {
        RecyclerView list = (RecyclerView) wallet.findViewById(R.id.recycler_transaction);
        // The adapter is set only once the history reply is handled, so this waits for it; idle
        // then lays the rows out for reading.
        waitFor(() -> list.getAdapter() != null);
        idle();
        return list;
    }

    /** Amount by a quick button, remarks, add money: the gateway page. */
    private PAyCCwalletActivity recharge(WalletActivity wallet) {
        // Add money with no amount first only raises the Enter Amount toast. btn_amt2 then gives
        // 500, the credit later seen in the history.
        click(wallet, R.id.ll_addMoney);
        assertEquals("Enter Amount", ShadowToast.getTextOfLatestToast());
        click(wallet, R.id.btn_amt2);
        type(wallet, R.id.edit_remarks, "for trips");
        click(wallet, R.id.ll_addMoney);
        return next(wallet, PAyCCwalletActivity.class);
    }

    @Test
    public void aSignedInCustomerSeesTheBalanceAndHistory() {
        WalletActivity wallet = openWallet(true);
        RecyclerView list = history(wallet);
        assertEquals("₹ 550", WalletActivity.walletBalanceText.getText().toString());
        String rows = text(list);
        // The 450 debit leads the list and the 1000 recharge ends it; 1000 − 450 gives the 550
        // balance.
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
        // Empties the demo ledger and turns flag 18 off before the wallet opens.
        stub.wallet.ledger(stub.accounts.find("9876543210")).clear();
        stub.row("version").put("activity", "1:1,2:1,3:1,4:1,5:1,6:1,7:1,8:1,9:1,10:1,11:1,12:1,13:1,14:1,15:1,16:1,17:1,18:0");
        WalletActivity wallet = openWallet(true);
        waitFor(() -> "No Data Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("₹ 0", WalletActivity.walletBalanceText.getText().toString());
        // With no rows, no adapter is ever set.
        assertNull(((RecyclerView) wallet.findViewById(R.id.recycler_transaction)).getAdapter());
        assertEquals(View.GONE, wallet.findViewById(R.id.ll_add).getVisibility());
    }

    @Test
    public void anUnpaidRechargeChangesNothingAndBackCancelsToHome() throws Exception {
        PAyCCwalletActivity payment = recharge(openWallet(true));
        // Unpaid, the gateway page ends at Cancel; Back then asks to cancel, and accepting goes
        // home.
        assertTrue(browse(payment, R.id.web_CCAvenue)[0].contains("/Gateway/Cancel.aspx"));
        payment.onBackPressed();
        AlertDialog cancel = (AlertDialog) dialog();
        cancel.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(payment, NavigationDrawerActivity.class);
        // The ledger still holds only its two rows, so nothing was credited.
        assertEquals(2, stub.wallet.ledger(stub.accounts.find("9876543210")).size());
    }

    @Test
    public void aPaidRechargeShowsTheCreditAndTheNewBalance() throws Exception {
        PAyCCwalletActivity payment = recharge(openWallet(true));
        markPaid(payment, R.id.web_CCAvenue);
        assertTrue(browse(payment, R.id.web_CCAvenue)[0].contains("Application/WalletRecharge/RechargeSuccess.aspx"));
        // Advances the main looper ten seconds, so work the success page posts with a delay runs
        // and the wallet screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        WalletActivity wallet = next(payment, WalletActivity.class);
        assertTrue(text(history(wallet)).contains("+ Rs. 500 | Wallet recharge: for trips | "));
        // 550 + 500 = 1050.
        assertEquals("₹ 1050", WalletActivity.walletBalanceText.getText().toString());
    }

    @Test
    public void aRechargeReplyWithoutItsStatusShowsTheRechargeDialog() {
        // Insert_WalletRecharge answers with an empty Rows that carries no status, so the app
        // shows its Wallet Recharge dialog.
        stub.operation("Insert_WalletRecharge", args -> new Rows().toString());
        WalletActivity wallet = openWallet(true);
        click(wallet, R.id.btn_amt2);
        click(wallet, R.id.ll_addMoney);
        assertEquals("Wallet Recharge", shadowOf((AlertDialog) dialog()).getTitle().toString());
    }

    @Test
    public void aRechargeReplyThatComesAfterTheWalletIsClosedIsDropped() {
        signIn(home());
        // Built through a controller so the test can destroy the screen while the recharge request
        // is still out.
        ActivityController<WalletActivity> screen = Robolectric.buildActivity(WalletActivity.class).setup();
        click(screen.get(), R.id.btn_amt2);
        click(screen.get(), R.id.ll_addMoney);
        screen.pause().stop().destroy();
        ThreadPoolExecutor replies = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits until AsyncTask's pool has no running or queued task, so the reply has come back;
        // idle then runs whatever it posted to the main thread.
        waitFor(() -> replies.getActiveCount() == 0 && replies.getQueue().isEmpty());
        idle();
        // Nothing is started from the destroyed screen, so the late reply was dropped.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void aDateThatDoesNotParseLeavesItsRowsDateBlank() {
        AccountOperations.Customer demo = stub.accounts.find("9876543210");
        // A date in yyyy-MM-dd HH:mm form, unlike the dd-MM-yyyy h:mm a form of the other rows.
        stub.wallet.add(demo, BigDecimal.TEN, BigDecimal.ZERO, "2025-01-13 09:00", "Cashback");
        // Twenty more rows put the odd row at position 20, off the first screen; scrollBy brings
        // it in so that its holder gets bound.
        for (int i = 0; i < 20; i++) {
            stub.wallet.add(demo, BigDecimal.ONE, BigDecimal.ZERO, "14-01-2025 9:00 AM", "Cashback");
        }
        RecyclerView list = history(openWallet(true));
        list.scrollBy(0, 10000);
        idle();
        View row = list.findViewHolderForAdapterPosition(20).itemView;
        // The row keeps the raw date text but has no short day label like the rows whose dates
        // parse, so a label left over in a reused holder would fail this.
        assertEquals("2025-01-13 09:00 | + Rs. 10 | Cashback | ", text(row));
    }
}
