/*
 * Shows the trip's boarding points as a selectable list and records the one the user taps.
 * onCreateView copies the type "1" entries of the static SeatArrangementActivity.pickupPoints list
 * into its own list, so that list must already be filled when this view is built. The adapter's
 * click handler writes the chosen id and name into static members of
 * DroppingBoardingSelectionActivity, saves the point to a store chosen by the return-trip flag,
 * and then navigates. The dropping tab reads the same static indexes, so the two tabs decide
 * together when both points are set.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DroppingBoardingAdapter;
import app.util.ActivityUtils;
import app.common.PickupPoint;
import app.db.AppPreferences;
import app.db.JourneyDetails;
import app.db.PaymentStore;

import com.galnofen.shivshaktitravels.R;
import com.galnofen.shivshaktitravels.activity.AvailableRoutesActivity;
import com.galnofen.shivshaktitravels.activity.DroppingBoardingSelectionActivity;
import com.galnofen.shivshaktitravels.activity.PaymentSelectionActivityV2;
import com.galnofen.shivshaktitravels.activity.SeatArrangementActivity;

import java.util.ArrayList;
import java.util.List;

public class BoardingFragment extends Fragment {
    RecyclerView recyclerView;
    DroppingBoardingAdapter adapter;
    /**
     * Holds only the type "1" entries, in their order in the shared list; the adapter's click
     * position indexes into this list.
     */
    List<PickupPoint> boardingPoints;
    JourneyDetails tripStore;
    PaymentStore paymentStore;
    AppPreferences sessionPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boarding, container, false);
        recyclerView = view.findViewById(R.id.recycler_view_boarding);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        boardingPoints = new ArrayList<PickupPoint>();
        tripStore = new JourneyDetails(getActivity());
        paymentStore = new PaymentStore(getActivity());
        sessionPrefs = new AppPreferences(getActivity());
        for (int x = 0; x < SeatArrangementActivity.pickupPoints.size(); x++) {

            // The dropping tab filters the same shared list for type "2" instead.
            if (SeatArrangementActivity.pickupPoints.get(x).getPointType().equals("1")) {
                boardingPoints.add(SeatArrangementActivity.pickupPoints.get(x));

            }
        }
        adapter = new DroppingBoardingAdapter(getActivity(), boardingPoints, new DroppingBoardingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PickupPoint item, int pos) {
                item.getRawDetails().split("\\|");
                // The id is parsed as an int, and later checks treat any value above 0 as chosen,
                // so an id of 0 counts as no selection.
                DroppingBoardingSelectionActivity.boardingPointIndex = Integer.parseInt(item.getPointId());
                // Marks only the tapped row and clears every other, so after notifyDataSetChanged
                // exactly one row shows as chosen.
                for (int x = 0; x < boardingPoints.size(); x++) {
                    if (x == pos) {
                        boardingPoints.get(pos).setSelected(1);
                    } else {
                        boardingPoints.get(x).setSelected(0);
                    }
                }

                DroppingBoardingSelectionActivity.boardingTabBadge.setText(item.getPointName());
                adapter.notifyDataSetChanged();
                // Flag 2 saves into PaymentStore, while flag 1 and any other value save into
                // JourneyDetails.
                if (sessionPrefs.getReturnTrip() == 2) {
                    paymentStore.saveBoardingPoint(item.getPointName(), Integer.parseInt(item.getPointId()), item.getLandmark(), item.getPointTime());
                } else if (sessionPrefs.getReturnTrip() == 1) {
                    tripStore.saveBoardingPoint(item.getPointName(), Integer.parseInt(item.getPointId()), item.getLandmark(), item.getPointTime());
                } else {
                    tripStore.saveBoardingPoint(item.getPointName(), Integer.parseInt(item.getPointId()), item.getLandmark(), item.getPointTime());
                }
                // On flag 1 with both points set, opens the route list and then sets the flag to
                // 2, so later picks save to PaymentStore and lead to payment.
                if (DroppingBoardingSelectionActivity.droppingPointIndex > 0 && DroppingBoardingSelectionActivity.boardingPointIndex > 0 && sessionPrefs.getReturnTrip() == 1) {
                    Intent intent = new Intent(getActivity(), AvailableRoutesActivity.class);
                    startActivity(intent);
                    ActivityUtils.applyTransition(getActivity());
                    sessionPrefs.setReturnTrip(2);
                } else {
                    // Otherwise both points chosen go to payment, a boarding point alone to page 1.
                    if (DroppingBoardingSelectionActivity.droppingPointIndex > 0 && DroppingBoardingSelectionActivity.boardingPointIndex > 0) {
                        Intent intent = new Intent(getActivity(), PaymentSelectionActivityV2.class);
                        startActivity(intent);
                        ActivityUtils.applyTransition(getActivity());
                    } else if (DroppingBoardingSelectionActivity.boardingPointIndex > 0) {
                        DroppingBoardingSelectionActivity.selectPage(1);
                    }
                }
            }
        });
        // An empty list leaves the RecyclerView with no adapter, so nothing is drawn.
        if (boardingPoints != null && boardingPoints.size() > 0) {
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setAdapter(null);
        }
        return view;
    }
}
