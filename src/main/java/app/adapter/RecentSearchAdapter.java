/*
 * Fills a list row for each RecentSearch with its from city, to city and formatted travel date.
 * Each row view keeps a ViewHolder in its tag, so reused views skip the findViewById lookups.
 * Tapping a row starts NavigationDrawerActivity with that search under the "data" extra and then
 * tries to apply a transition.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnofen.shivshaktitravels.R;
import com.galnofen.shivshaktitravels.activity.NavigationDrawerActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.model.RecentSearch;
import app.util.ActivityUtils;

public class RecentSearchAdapter extends BaseAdapter {
    List<RecentSearch> searches;
    Context context;

    public RecentSearchAdapter(List<RecentSearch> searches,Context context) {
            this.searches=searches;
        this.context=context;
    }

    @Override
    public int getCount() {
        return searches.size();
    }

    @Override
    public Object getItem(int position) {
        return searches.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position,View v,ViewGroup parent) {
        ViewHolder holder=null;
        // A null v means there is no view to reuse, so a new row is inflated and its holder is
        // attached with setTag for later calls.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.list_recentsearch, parent, false);
            holder = new ViewHolder();
            holder.fromCity=v.findViewById(R.id.tv_fromcity);
            holder.toCity=v.findViewById(R.id.tv_tocity);
            holder.date=v.findViewById(R.id.tv_date);
            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
        }
        final RecentSearch search= searches.get(position);
        // The texts are cleared first, so a null or empty value leaves a reused view blank rather
        // than showing its earlier search.
        holder.fromCity.setText("");
        holder.toCity.setText("");
        holder.date.setText("");
        if (search.fromCity!=null && search.fromCity.length()>0)
        holder.fromCity.setText(search.fromCity);

        if (search.toCity!=null && search.toCity.length()>0)
            holder.toCity.setText(search.toCity);
        if (search.travelDate!=null && search.travelDate.length()>0){
            // travelDate is read as dd-MM-yyyy and shown as EEE MMM dd ,yyyy, both in the default
            // locale. A string that fails to parse only prints a stack trace and leaves the date
            // blank.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",
                    Locale.getDefault());
            // Both formats are built on each call and use the device locale, so month and day
            // names follow the user's language.
            Date date= null;
            try {
                date = sdf.parse(search.travelDate);

                SimpleDateFormat displayFormat = new SimpleDateFormat("EEE MMM dd ,yyyy", Locale.getDefault());
                holder.date.setText(displayFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The click listener is replaced on every getView, so a reused row opens the search it
        // currently shows.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, NavigationDrawerActivity.class);
                // NEW_TASK lets startActivity work when context is not an Activity, and CLEAR_TOP
                // removes the activities above an existing NavigationDrawerActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("data",search);
                context.startActivity(intent);
                try {
                    // This runs after the activity has already started, so a context that is not
                    // an Activity only makes the cast fail, and the empty catch ignores that
                    // failure.
                    ActivityUtils.applyTransition((Activity) context);
                } catch (Exception ex) {

                }
            }
        });

        return v;
    }

    private static class ViewHolder {
        private TextView fromCity;
           private TextView toCity;
        private TextView date;
    }
}
