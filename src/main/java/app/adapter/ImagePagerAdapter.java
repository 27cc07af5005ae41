/*
 * Pages through Banner images in a ViewPager, with one viewpager_item view inflated per page.
 * Glide loads each page's banner.message into its image view, and the page shows a position
 * counter. instantiateItem adds each page to the container and returns it as its own key, which
 * isViewFromObject matches by identity and destroyItem later removes.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.galnofen.shivshaktitravels.R;

import java.util.List;

import app.model.Banner;

public class ImagePagerAdapter extends PagerAdapter {
    Context context;
    /**
     * These fields point only at the views of the page created most recently, because the pager
     * builds neighbouring pages ahead of time.
     */
    ImageView pageImage;
    List<Banner> banners;
    LayoutInflater inflater;
    TextView imageCount;

    public ImagePagerAdapter(Context context, List<Banner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.viewpager_item, container,
                false);
        pageImage = itemView.findViewById(R.id.iv_pageImage);
        final Banner banner = banners.get(position);
       imageCount =itemView.findViewById(R.id.tv_imgcount);
       // The counter is one-based, so position 0 of three banners reads " < 1 / 3 >   Images ".
       imageCount.setText(" < "+(position+1) + " / "+banners.size()+" >   Images ");

        Glide.with(context)
                .load(banner.message)
                .into(pageImage);

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast expects the root of viewpager_item to be a RelativeLayout, and any other root
        // type throws ClassCastException.
        container.removeView((RelativeLayout) object);
    }
}
