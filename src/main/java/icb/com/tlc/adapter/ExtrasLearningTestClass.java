/*
 * Shows a Learning screen with a custom action bar titled Learning, a back control, and a list of
 * the five weekdays, each paired with the same learning icon. onCreate builds two parallel arrays,
 * icons and labels, and hands them to the inner ListAdapter2. ListAdapter2 recycles row views
 * through a ViewHolder tag, so each row's image and text lookups happen once per inflated view.
 */
package icb.com.tlc.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icb.com.tlc.R;

public class ExtrasLearningTestClass extends AppCompatActivity {
    ListView learningList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.extras_learning_layout);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);
        // The custom view must be set before txtActionTitle and imgBack are looked up, since both
        // come from that inflated layout.
        getSupportActionBar().setCustomView(R.layout.actionbar);
        TextView actionBarTitle = (TextView) findViewById(R.id.txtActionTitle);
        actionBarTitle.setText("Learning");
        ImageView actionBarImageView = (ImageView) findViewById(R.id.imgBack);
        actionBarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    onBackPressed();
                } catch (Exception ex) {
                    System.out.println("Exception : " + ex);
                }


            }
        });
        RelativeLayout actionBarImageViewLayout = (RelativeLayout) findViewById(R.id.imgBack1);
        actionBarImageViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    onBackPressed();

                } catch (Exception ex) {
                    System.out.println("Exception : " + ex);
                }


            }
        });
        // icon and textview are parallel arrays: entry i of each describes row i, so both must
        // have the same length.
        int[] icon= {R.drawable.learning,R.drawable.learning,R.drawable.learning,R.drawable.learning,R.drawable.learning};
        // Java array initializers allow the trailing comma, and it adds no element, so the array
        // has five entries.
        String[] textview= {"MONDAY","TUESDAY","WEDNESDAY","THURSDAY","FRIDAY",};


        learningList = (ListView)findViewById(R.id.new_learning_listview);

        ListAdapter2 adapter2=new ListAdapter2(ExtrasLearningTestClass.this, icon, textview);
        learningList.setAdapter(adapter2);

    }

    /**
     * Adapter over the two parallel arrays; as an inner class, each instance holds a reference to
     * the enclosing activity.
     */
    public class ListAdapter2 extends ArrayAdapter<String> {
        Activity activity;
        int[] icons;
        String[]titles;



        public ListAdapter2(Activity context, int[] icon, String[] textview) {
            // The item layout and text view id given to super are only used by ArrayAdapter's own
            // getView, which is overridden below.
            super(context,R.layout.extras_learning_layout_items,R.id.textview, textview);
            activity=context;
            icons=icon;
            titles=textview;
        }

        @Override
        public int getCount() {
            // The count comes from titles, so icons needs at least that many entries or getView
            // throws ArrayIndexOutOfBoundsException.
            return titles.length;
        }

        @Override
        public String getItem(int position) {
            return titles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent)
        {

            ViewHolder holder;

            // A new row is inflated and its views cached in a ViewHolder only when the list offers
            // no recycled view. Otherwise the cached holder is read back from the tag, which
            // avoids repeated findViewById calls.
            if(convertView==null)
            {
                holder=new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Passing parent with attachToRoot false applies the parent's layout parameters
                // without adding the row yet; ListView attaches the row itself.
                convertView=inflater.inflate(R.layout.extras_learning_layout_items, parent,false);
                holder.img=(ImageView) convertView.findViewById(R.id.imageview);
                holder.text=(TextView)convertView.findViewById(R.id.textview);
                convertView.setTag(holder);




            }
            else
            {
                holder=(ViewHolder)convertView.getTag();
            }

            // A null title leaves the row untouched, so a recycled view would keep the previous
            // row's image and text.
            if(titles[position]!=null)
            {

                holder.img.setImageResource(icons[position]);
                holder.text.setText(titles[position]);

            }
            return convertView;
        }
        /**
         * Caches the two child views of one row and is stored as that row's tag.
         */
        public class ViewHolder
        {
            ImageView img;
            TextView text;
        }
    }
}
