/*
 * Shows the trip's dropping points as a selectable list, records the user's pick and moves on once
 * both boarding and dropping are chosen. onCreateView keeps the type "2" entries of the static
 * SeatArrangementActivity.pickupPoints list. The click handler updates the static
 * droppingPointIndex and tab badge on DroppingBoardingSelectionActivity and saves the point to a
 * store chosen by the return-trip flag. setUserVisibleHint covers a trip with no dropping points:
 * once a boarding point is set, showing this tab skips ahead. Both paths read the
 * boardingPointIndex written by the boarding tab and pick the next screen from the same flag.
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

import app.adapter.DroppingBoardingAdapter2;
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

public class DroppingFragment extends Fragment {
    RecyclerView recyclerView;
    DroppingBoardingAdapter2 adapter;
    /**
     * Only type "2" entries, in shared-list order; click positions index into this list.
     */
    List<PickupPoint> droppingPoints;
    JourneyDetails tripStore;
    PaymentStore paymentStore;
    AppPreferences sessionPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dropping, container, false);
        recyclerView = view.findViewById(R.id.recycler_view_dropping);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        tripStore = new JourneyDetails(getActivity());
        paymentStore = new PaymentStore(getActivity());
        sessionPrefs = new AppPreferences(getActivity());
        droppingPoints = new ArrayList<PickupPoint>();
        for (int x = 0; x < SeatArrangementActivity.pickupPoints.size(); x++) {

            if (SeatArrangementActivity.pickupPoints.get(x).getPointType().equals("2")) {
                droppingPoints.add(SeatArrangementActivity.pickupPoints.get(x));

            }
        }
        adapter = new DroppingBoardingAdapter2(getActivity(), droppingPoints, new DroppingBoardingAdapter2.ItemClickListener() {
            @Override
            public void onItemClick(PickupPoint item, int pos) {
                item.getRawDetails().split("\\|");
                // Any parsed id above 0 later counts as a chosen dropping point.
                DroppingBoardingSelectionActivity.droppingPointIndex = Integer.parseInt(item.getPointId());
                // Selects only the tapped row and clears the rest before the adapter redraws.
                for (int x = 0; x < droppingPoints.size(); x++) {
                    if (x == pos) {
                        droppingPoints.get(pos).setSelected(1);
                    } else {
                        droppingPoints.get(x).setSelected(0);
                    }
                }

                DroppingBoardingSelectionActivity.droppingTabBadge.setText(item.getPointName());
                adapter.notifyDataSetChanged();
                // Flag 2 saves into PaymentStore, while flag 1 and any other value save into
                // JourneyDetails.
                if (sessionPrefs.getReturnTrip() == 2) {
                    paymentStore.saveDroppingPoint(item.getPointName(), Integer.parseInt(item.getPointId()), item.getPointName(), item.getPointTime());
                } else if (sessionPrefs.getReturnTrip() == 1) {
                    tripStore.saveDroppingPoint(item.getPointName(), Integer.parseInt(item.getPointId()), item.getPointName(), item.getPointTime());
                } else {
                    tripStore.saveDroppingPoint(item.getPointName(), Integer.parseInt(item.getPointId()), item.getPointName(), item.getPointTime());
                }
                // Nothing happens when only the dropping point is set, so the user stays on this
                // tab until a boarding point is chosen.
                if (DroppingBoardingSelectionActivity.droppingPointIndex > 0 && DroppingBoardingSelectionActivity.boardingPointIndex > 0) {
                    // Flag 1 opens the route list and sets the flag to 2, so the next completed
                    // pair goes to payment; flag 2 or any other value goes straight to payment.
                    if (sessionPrefs.getReturnTrip() == 1) {
                        Intent intent = new Intent(getActivity(), AvailableRoutesActivity.class);
                        startActivity(intent);
                        ActivityUtils.applyTransition(getActivity());
                        sessionPrefs.setReturnTrip(2);
                    } else if (sessionPrefs.getReturnTrip() == 2) {
                        Intent intent = new Intent(getActivity(), PaymentSelectionActivityV2.class);
                        startActivity(intent);
                        ActivityUtils.applyTransition(getActivity());
                    } else {
                        Intent intent = new Intent(getActivity(), PaymentSelectionActivityV2.class);
                        startActivity(intent);
                        ActivityUtils.applyTransition(getActivity());
                    }
                }
            }
        });
        if (droppingPoints != null && droppingPoints.size() > 0) {
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setAdapter(null);
        }
        return view;
    }

    /**
     * The hosting pager calls this when the tab is shown or hidden; only the shown case acts.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skip straight ahead when this tab is shown without any dropping points
        if (isVisibleToUser) {
            // With a boarding point set and no dropping points to choose, this uses the same
            // navigation a completing click would use, because the user has nothing to tap here.
            if (DroppingBoardingSelectionActivity.boardingPointIndex > 0 && droppingPoints.size() <= 0) {
                if (sessionPrefs.getReturnTrip() == 1) {
                    startActivity(new Intent(getActivity(), AvailableRoutesActivity.class));
                    ActivityUtils.applyTransition(getActivity());
                    sessionPrefs.setReturnTrip(2);
                } else if (sessionPrefs.getReturnTrip() == 2) {
                    startActivity(new Intent(getActivity(), PaymentSelectionActivityV2.class));
                    ActivityUtils.applyTransition(getActivity());
                } else {
                    startActivity(new Intent(getActivity(), PaymentSelectionActivityV2.class));
                    ActivityUtils.applyTransition(getActivity());
                }
            }
        }
    }
}
