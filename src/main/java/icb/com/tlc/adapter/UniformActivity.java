/*
 * Shows a grid of uniform cards and opens the UniformDetail screen when one is tapped. onCreate
 * builds two parallel string lists (titles and prices) and an array of four drawable ids, then
 * hands all three to the inner UniformGridViewAdapter and attaches it to the GridView. The adapter
 * binds entry i of each list and image i to the i-th cell. A tap on a grid item or on a cell's
 * image starts UniformDetail without any extras.
 */
package icb.com.tlc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icb.com.tlc.R;

import java.util.ArrayList;

public class UniformActivity extends AppCompatActivity {

    TextView txtActionTitle;
    ArrayList<String> unifromTitles;
    ArrayList<String> uniformPrices;
    GridView gridView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uniform);

        // Titles, prices and images are positional: index i of each list and of the image array
        // describe one cell, so all three must keep the same order and length.
        unifromTitles = new ArrayList<>();
        unifromTitles.add("Football Uniform (boys)");
        unifromTitles.add("Football Uniform (boys)");
        unifromTitles.add("Football Uniform (boys)");
        unifromTitles.add("Football Uniform (boys)");

        // The currency prefix comes from a string resource, so each price reads as that resource
        // followed by 750/-.
        String ruppeSymbol = getResources().getString(R.string.Rs);

        uniformPrices = new ArrayList<>();
        uniformPrices.add(ruppeSymbol + "750/-");
        uniformPrices.add(ruppeSymbol + "750/-");
        uniformPrices.add(ruppeSymbol + "750/-");
        uniformPrices.add(ruppeSymbol + "750/-");

        gridView = (GridView) findViewById(R.id.activity_uniform_uniformGridData_GRIDVIEW);
        // The drawable array has exactly four ids to match the four list entries, and getView
        // indexes it by position.
        gridViewAdapter = new UniformGridViewAdapter(this, unifromTitles, uniformPrices,new int[]{R.drawable.uniform_purple, R.drawable.uniform_red,
                R.drawable.uniform_green,
                R.drawable.uniform_yellow});
        gridView.setAdapter(gridViewAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LinearLayout ll = (LinearLayout)view;
                CardView cv = (CardView)ll.getChildAt(0);
                RelativeLayout rl = (RelativeLayout) cv.getChildAt(0);
                ImageView imageView = (ImageView)rl.getChildAt(0);
                // The detail screen gets a bare intent, so it cannot tell which cell was tapped
                // and shows the same content for every position.
                Intent intent = new Intent(UniformActivity.this, UniformDetail.class);
                startActivity(intent);
            }
        });
    }

    UniformGridViewAdapter gridViewAdapter;

    /**
     * Adapter that reads the three parallel collections by position. The item count comes from the
     * price list alone, so the title list and image array must be at least as long.
     */
    public class UniformGridViewAdapter extends BaseAdapter {

        private GridView gridView;

        ArrayList<String> uniform_title = new ArrayList<>();
        ArrayList<String> uniform_price = new ArrayList<>();

        int[] uniformImages;
        Activity activity;

        public UniformGridViewAdapter(Activity activity, ArrayList<String> uniform_title,ArrayList<String> uniform_price,int[] uniformImages) {
            this.activity = activity;
            this.uniform_price = uniform_price;
            this.uniform_title = uniform_title;
            this.uniformImages = uniformImages;
        }

        @Override
        public int getCount() {
            return uniform_price.size();
        }

        @Override
        public Object getItem(int position) {
            return uniform_price.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public class ViewHolder{
            public TextView uniformtitles;
            public TextView uniformprices;
            public ImageView uniforms;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            LayoutInflater adapterinflator = activity.getLayoutInflater();

            ViewHolder holder;
            // A recycled cell already carries its ViewHolder as the tag, so the three child
            // lookups run only when a new cell is inflated.
            if (view == null){
                holder = new ViewHolder();

                view = adapterinflator.inflate(R.layout.activity_uniforn_gridview_elements,gridView,false);
                holder.uniformtitles = (TextView)view.findViewById(R.id.activity_uniform_gridelements_title_TEXTVIEW);
                holder.uniformprices = (TextView)view.findViewById(R.id.activity_uniform_gridelements_price_TEXTVIEW);
                holder.uniforms = (ImageView)view.findViewById(R.id.activity_uniform_gridelements_uiformImg_IMAGEVIEW);
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }

            try {
                // An empty price list or a null price leaves the cell's views as they are, so a
                // recycled cell keeps whatever it was last bound with.
                if (uniform_price.size() == 0 || uniform_price.get(position) == null){

                }else {
                    holder.uniformtitles.setText(uniform_title.get(position));
                    holder.uniformprices.setText(uniform_price.get(position));
                    holder.uniformprices.setTextColor(getResources().getColor(R.color.att_red));
                    // If the position is past the end of uniformImages, this throws
                    // ArrayIndexOutOfBoundsException. The catch below prints it, and the cell
                    // keeps its new title and price but its old image.
                    holder.uniforms.setImageResource(uniformImages[position]);

                    // Binding replaces the previous listener, so a recycled cell holds only one
                    // click handler.
                    holder.uniforms.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, UniformDetail.class);
                            startActivity(intent);
                        }
                    });
                }

            }catch (Exception e){
                System.out.println("UniformActivity Exception : "+e);
            }

            return view;
        }
    }


}
