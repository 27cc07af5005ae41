/*
 * Shows a RecyclerView list of PickupPoint rows, each with name, landmark, time and a radio button
 * that mirrors the item's getSelected value. A tap on the row, or on its radio button, reaches the
 * ItemClickListener with the item and its position at bind time. The adapter never changes
 * selection itself, so callers keep the selected state in the PickupPoint list and rebind rows to
 * show a change.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnofen.shivshaktitravels.R;

import java.util.List;

import app.common.PickupPoint;

public class DroppingBoardingAdapter2 extends RecyclerView.Adapter<DroppingBoardingAdapter2.DroppingBoardingHolder> {

    /**
     * The caller's list is kept by reference, so edits made to it are shown once the rows are
     * rebound.
     */
    private List<PickupPoint> items;
    private ItemClickListener listener;


    public DroppingBoardingAdapter2(Context context, List<PickupPoint> items, ItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public DroppingBoardingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dropping_boarding, parent, false);
        return new DroppingBoardingHolder(view);
    }

    /**
     * The position passed is the one the row had when it was last bound, not a position looked up
     * at click time.
     */
    public interface ItemClickListener {
        void onItemClick(PickupPoint pickupItem, int position);
    }

    @Override
    public void onBindViewHolder(final DroppingBoardingHolder holder, final int position) {
        PickupPoint pickupItem = items.get(position);

        // The row click listener is set again on every bind, so a recycled holder reports its
        // current item rather than the one it showed before.
        holder.bind(items.get(position), listener, position);
        holder.pickupName.setText(pickupItem.getPointName());
        holder.landmark.setText(pickupItem.getLandmark());
        holder.timeText.setText(pickupItem.getPointTime());

        // Only a getSelected of 1 checks the button; 0 and any other value uncheck it. Recycled
        // holders keep the previous row's checked state, so both branches must set it explicitly.
        if (pickupItem.getSelected() == 0) {
            holder.radioButton.setChecked(false);
        } else if (pickupItem.getSelected() == 1) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }

        // Forward radio button clicks to the row so the item listener fires
        holder.radioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button has already toggled itself. The next bind takes what it shows from
                // getSelected alone.
                holder.itemView.performClick();

            }
        });



    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class DroppingBoardingHolder extends RecyclerView.ViewHolder {
        private RadioButton radioButton;
        private TextView pickupName;
        private TextView landmark;
        private TextView timeText;

        DroppingBoardingHolder(View view) {
            super(view);
            radioButton = view.findViewById(R.id.radio_button);
            pickupName = view.findViewById(R.id.txt_pickup_name);
            landmark = view.findViewById(R.id.txt_landmark);
            timeText = view.findViewById(R.id.time_txt);

        }

        /**
         * The item and position are captured in the listener, and a null listener fails only when
         * a row is clicked.
         */
        void bind(final PickupPoint pickup, final ItemClickListener listener, final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(pickup, position);
                }
            });

        }
    }
}
