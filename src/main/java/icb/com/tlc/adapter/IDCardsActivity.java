/*
 * Shows four ID-card tiles in a grid, each with a holder name, a card title and a drawable.
 * onCreate builds two string lists and an image-id array in the same order and passes them to
 * UniformGridViewAdapter, which maps position i to element i of each. The list received as
 * uniform_price, which holds the card titles, sets the number of tiles.
 */
package icb.com.tlc.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import icb.com.tlc.R;

import java.util.ArrayList;

public class IDCardsActivity extends Activity {

    ArrayList<String> cardHolderNames;
    ArrayList<String> cardTitles;
    TextView txtActionTitle;
    GridView gridView;
    UniformGridViewAdapter gridViewAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_idcards);

        cardHolderNames = new ArrayList<String>();
        cardHolderNames.add("Arun Mehta");
        cardHolderNames.add("Sunita Mehta");
        cardHolderNames.add("Kavita Joshi");
        cardHolderNames.add("Meena Mehta");

        final String rs = getResources().getString(R.string.Rs);
        cardTitles = new ArrayList<String>();
        cardTitles.add("Father ID Card");
        cardTitles.add("Mother ID Card");
        cardTitles.add("Guardian ID Card");
        cardTitles.add("Student ID Card");

        gridView = (GridView) findViewById(R.id.activity_idcards_IDdata_GRIDVIEW);
        // Argument order matters: the holder names become uniform_title and the card titles become
        // uniform_price. The four drawables must follow the same order as the lists.
        gridViewAdapter = new UniformGridViewAdapter(IDCardsActivity.this, cardHolderNames, cardTitles, new int[] {R.drawable.idcard_father1, R.drawable.idcard_mother1, R.drawable.idcard_guardian1, R.drawable.idcard_student1});
        gridView.setAdapter(gridViewAdapter);

    }

    public class UniformGridViewAdapter extends BaseAdapter {

        Activity activity;
        ArrayList<String> uniform_title = new ArrayList<String>();
        ArrayList<String> uniform_price = new ArrayList<String>();

        int[] uniformImages;

        private GridView gridView;

        public UniformGridViewAdapter(Activity activity, ArrayList<String> uniform_title, ArrayList<String> uniform_price, int[] uniformImg) {


            this.activity  = activity;
            this.uniform_price  = uniform_price;
            this.uniform_title  = uniform_title;
            this.uniformImages = uniformImg;

        }

        /**
         * The count follows uniform_price, so uniform_title and uniformImages need at least as
         * many entries.
         */
        public int getCount() {
            return uniform_price.size();
        }

        public Object getItem(int i) {
            return uniform_price.get(i);
        }

        public long getItemId(int i) {
            return 0;
        }

        public View getView(int i, View view, ViewGroup viewgroup) {
            LayoutInflater inflator;
            inflator = activity.getLayoutInflater();
            ViewHolder viewHolder = null;

            if (view == null) {
                viewHolder = new ViewHolder();
                // With attachToRoot false, the inflated cell is returned unattached and the grid
                // adds it itself.
                view = inflator.inflate(R.layout.activity_idcards_gridview_elements, gridView, false);

                viewHolder.uniformtitles = (TextView)view.findViewById(R.id.activity_idcards_gridelements_idcardname_TEXTVIEW);
                viewHolder.uniformprices = (TextView)view.findViewById(R.id.activity_idcards_gridelements_idcardDesig_TEXTVIEW);
                viewHolder.uniforms = (ImageView) view.findViewById(R.id.activity_idcards_gridelements_fatherImg_IMAGEVIEW);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            try {

                // An empty list or a null entry leaves a recycled cell's old contents in place. An
                // index past uniform_title or uniformImages throws; the exception is caught and
                // printed.
                if(uniform_price.size() != 0 && uniform_price.get(i) != null){
                    viewHolder.uniformtitles.setText(uniform_title.get(i));
                    viewHolder.uniformprices.setText(uniform_price.get(i));
                    viewHolder.uniforms.setImageResource(uniformImages[i]);
                }
            } catch (Exception e) {
                System.out.println("IDCARDS Exception : " + e);
            }

            return view;
        }


        /**
         * Cache of one tile's views, kept as the tile's tag so a recycled tile skips findViewById.
         */
        public class ViewHolder {
            public TextView uniformtitles;
            public TextView uniformprices;
            public ImageView uniforms;
        }

    }

}
