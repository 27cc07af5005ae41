/*
 * Binds a list of pickup points to rows showing name, landmark, time and a radio button, which is
 * checked only when the point's selected value is 1. A row tap reports the point and its bound
 * position to the listener given at construction. A tap on the radio button is forwarded to the
 * row, so both paths reach the same callback.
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

public class DroppingBoardingAdapter extends RecyclerView.Adapter<DroppingBoardingAdapter.ViewHolder> {

    private List<PickupPoint> points;
    private OnItemClickListener listener;

    public DroppingBoardingAdapter(Context context, List<PickupPoint> points, OnItemClickListener listener) {
        this.points = points;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Holders are reused, so the radio state is set on every bind to stop a recycled row
        // keeping another point's check. Any selected value other than 1 unchecks it.
        PickupPoint pickupPoint = points.get(position);
        holder.bind(points.get(position), listener,position);
        holder.pickupNameText.setText(pickupPoint.getPointName());
        holder.landmarkText.setText(pickupPoint.getLandmark());
        holder.timeText.setText(pickupPoint.getPointTime());
        if (pickupPoint.getSelected() == 0) {
            holder.radioButton.setChecked(false);
        } else if (pickupPoint.getSelected() == 1) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }
        // The radio button takes its own clicks, so without this forwarding the row listener would
        // never hear of a tap landing on it.
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.itemView.performClick();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dropping_boarding,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return points.size();
    }

    public interface OnItemClickListener{
        void onItemClick(PickupPoint pickupPoint,int position);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView pickupNameText,landmarkText,timeText;
        private RadioButton radioButton;
        ViewHolder(View itemView)
        {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radio_button);
            pickupNameText = itemView.findViewById(R.id.txt_pickup_name);
            landmarkText = itemView.findViewById(R.id.txt_landmark);
            timeText = itemView.findViewById(R.id.time_txt);
        }
        /**
         * The position is captured at bind time, so if items move without a rebind, the listener
         * receives the old index.
         */
        void bind(final PickupPoint point,final OnItemClickListener listener,final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(point,position);
                }
            });
        }
    }

}
