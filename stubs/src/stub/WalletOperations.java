/*
 * Keeps an in-memory ledger per customer id, seeded from the walletTransaction rows, where each
 * entry's balance is the previous balance plus credit minus debit. ITSWalletDetails lists a
 * customer's entries newest first, looking the customer up by mobile number and then by e-mail.
 * Insert_WalletRecharge checks the user and amount, then returns a gateway order URL, passing the
 * gateway a callback that appends the credit.
 */
package stub;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The operator's wallet: a ledger of credits and debits per customer, each with the balance after
 * it. The data file's walletTransaction rows are there from the start; a recharge paid through the
 * payment gateway adds a credit.
 */
public class WalletOperations {

    /** One ledger entry; balance is the wallet's balance after it. */
    public static class Transaction {
        public BigDecimal credit, debit, balance;
        public String date, details;
    }

    private final Map<Integer, List<Transaction>> ledgers = new HashMap<>();
    private final BookingService service;

    WalletOperations(BookingService service) {
        this.service = service;
        service.wallet = this;
        for (Map<String, String> row : service.rows("walletTransaction")) {
            add(service.accounts.find(row.get("mobile")), new BigDecimal(row.get("credit")), new BigDecimal(row.get("debit")),
                    row.get("date"), row.get("details"));
        }
        service.operation("ITSWalletDetails", this::details);
        service.operation("Insert_WalletRecharge", this::recharge);
    }

    /** The customer's ledger, oldest entry first. */
    public List<Transaction> ledger(AccountOperations.Customer customer) {
        return ledgers.computeIfAbsent(customer.id, id -> new ArrayList<>());
    }

    /** Adds an entry dated now, or at date when one is given. */
    public Transaction add(AccountOperations.Customer customer, BigDecimal credit, BigDecimal debit, String date, String details) {
        List<Transaction> ledger = ledger(customer);
        Transaction t = new Transaction();
        t.credit = credit;
        t.debit = debit;
        t.balance = (ledger.isEmpty() ? BigDecimal.ZERO : ledger.get(ledger.size() - 1).balance).add(credit).subtract(debit);
        t.date = date != null ? date : new SimpleDateFormat("dd-MM-yyyy h:mm a", Locale.US).format(new Date());
        t.details = details;
        ledger.add(t);
        return t;
    }

    /** The wallet of the customer with this mobile number (or e-mail), newest entry first. */
    private String details(Map<String, String> args) {
        AccountOperations.Customer customer = service.accounts.find(args.get("MobileNo"));
        if (customer == null) {
            customer = service.accounts.find(args.get("EmailID"));
        }
        Rows rows = new Rows();
        List<Transaction> ledger = customer == null ? new ArrayList<>() : ledger(customer);
        for (int i = ledger.size() - 1; i >= 0; i--) {
            Transaction t = ledger.get(i);
            rows.row("ITSWalletTranscationDetail", "Credit", t.credit.toPlainString(), "Debit", t.debit.toPlainString(),
                    "DebitCreditStatus", t.credit.signum() > 0 ? 1 : 0, "TransDate", t.date, "Details", t.details,
                    "JM_PayableAmount", t.balance.toPlainString());
        }
        return rows.toString();
    }

    /** Opens a gateway order for the amount; once paid, its success page credits the wallet. */
    private String recharge(Map<String, String> args) {
        AccountOperations.Customer customer = service.accounts.byId(args.get("UserID"));
        BigDecimal amount;
        try {
            amount = new BigDecimal(args.get("Amount"));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        String message = customer == null ? "Please sign in to recharge your wallet."
                : amount.signum() <= 0 ? "Please enter a valid amount." : null;
        if (message != null) {
            return new Rows().row("Insert_WalletRecharge", "PGURL", "", "Status", 0, "StatusMessage", message).toString();
        }
        String remarks = args.get("Remarks");
        String details = remarks.isEmpty() ? "Wallet recharge" : "Wallet recharge: " + remarks;
        BigDecimal paid = amount;
        String url = service.gateway.order("wallet recharge", amount, "/Application/WalletRecharge/RechargeSuccess.aspx",
                () -> add(customer, paid, BigDecimal.ZERO, null, details));
        return new Rows().row("Insert_WalletRecharge", "PGURL", url, "Status", 1, "StatusMessage", "Proceed to payment.").toString();
    }
}
