/*
 * Lists transaction rows built from ContactDetail objects whose fields carry transaction data.
 * getCityName holds a timestamp string, getContactNumber marks a credit, getAddress and
 * getStateName hold the credit and debit amounts, and getCityAreaName holds the reason. Each bind
 * derives the signed, coloured amount and a short date from these fields.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ContactDetail;

import com.galnofen.shivshaktitravels.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.TransactionHolder> {

    Context context;
    private List<ContactDetail> transactions;

    public TransactionHistoryAdapter(Context context,List<ContactDetail> transactions) {
        this.context=context;
        this.transactions = transactions;
    }

    @Override
    public TransactionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_transaction_history, parent, false);
        return new TransactionHolder(view);
    }

    @Override
    public void onBindViewHolder(TransactionHolder holder, final int position) {
        ContactDetail transaction = transactions.get(position);
        // The time column shows the full timestamp string exactly as stored, and the date column
        // below is parsed from the same string.
        holder.timeText.setText(transaction.getCityName());

        // Only the exact string "1" counts as a credit, shown green with getAddress. Null or any
        // other value is a debit, shown red with getStateName.
        if (transaction.getContactNumber()!=null && transaction.getContactNumber().equals("1")) {
            holder.amountText.setText("+ Rs. " + transaction.getAddress());
            holder.amountText.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            holder.amountText.setText("- Rs. " + transaction.getStateName());
            holder.amountText.setTextColor(Color.RED);
        }

        // The timestamp must match day-month-year, then 12-hour time and an AM/PM marker, and it
        // is shortened to day number plus short month name.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy h:mm a",
                Locale.getDefault());

        SimpleDateFormat displayFormat =
                new SimpleDateFormat("d MMM", Locale.getDefault());
        Date date;
        try {
            date = sdf.parse(transaction.getCityName());
            holder.dateText.setText(displayFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            // The date is cleared on failure so that a recycled holder does not keep the date from
            // its previous row.
            holder.dateText.setText("");
        }
        holder.reasonText.setText(transaction.getCityAreaName());
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    public static class TransactionHolder extends RecyclerView.ViewHolder {
        private TextView dateText;
        private TextView timeText;
        private TextView amountText;
        private TextView reasonText;

        TransactionHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.text_date);
            timeText =  view.findViewById(R.id.text_time);
            amountText = view.findViewById(R.id.text_amount);
            reasonText =  view.findViewById(R.id.text_reason);

        }
    }
}
