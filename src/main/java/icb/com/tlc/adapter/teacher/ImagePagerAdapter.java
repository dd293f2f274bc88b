/*
 * Supplies a ViewPager with one centred TextView per string in the array, sized 18 sp. A label is
 * created when the pager asks for a page and removed when the pager drops it. The label view
 * itself serves as the page's key object.
 */
package icb.com.tlc.adapter.teacher;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The pages of the teacher's month pager: one label a page, e.g. "JAN".
 */
public class ImagePagerAdapter extends PagerAdapter {

    Activity activity;
    String[] items;

    public ImagePagerAdapter(Activity act, String[] items) {
        this.activity = act;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works only because instantiateItem returns the label view itself as
        // the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView label = new TextView(activity);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(18);
        // The pager passes a position below getCount, so it stays inside items.
        label.setText(items[position]);
        container.addView(label);
        return label;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
