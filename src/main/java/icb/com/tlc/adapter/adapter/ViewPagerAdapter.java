/*
 * Each page is a new ImageView. instantiateItem adds it to the container and returns it as the
 * page key, so isViewFromObject is an identity check, and destroyItem removes that same view.
 */
package icb.com.tlc.adapter.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import icb.com.tlc.R;

/**
 * The pages of an album: one image a page, loaded from its URL by Picasso.
 */
public class ViewPagerAdapter extends PagerAdapter {

    Context mContext;
    ArrayList<String> listImg;

    public ViewPagerAdapter(Context context, ArrayList<String> listImg) {
        this.mContext = context;
        this.listImg = listImg;
    }

    @Override
    public int getCount() {
        return listImg.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Spaces are encoded before loading, so "a b.jpg" becomes "a%20b.jpg". A failed load shows
        // ic_empty instead.
        Picasso.with(mContext).load(listImg.get(position).replaceAll(" ", "%20")).error(R.drawable.ic_empty).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
