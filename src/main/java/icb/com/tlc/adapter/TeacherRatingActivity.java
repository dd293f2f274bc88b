/*
 * Shows a grid of teacher cards, each with a name, a photo and a star rating. onCreate builds a
 * hard-coded name list, a float rating array and a drawable array, then hands all three to the
 * inner adapter. The adapter indexes the three in parallel by grid position.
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
import android.widget.RatingBar;
import android.widget.TextView;

import icb.com.tlc.R;

import java.util.ArrayList;

public class TeacherRatingActivity extends Activity {
    GridView gridView;
    ArrayList<String> teacherNames;
    UniformGridViewAdapter gridViewAdapter;

    TextView txtActionTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_rating);

        teacherNames = new ArrayList<>();
        teacherNames.add("Meera Kulkarni");
        teacherNames.add("Priya Nair");
        teacherNames.add("Kavita Joshi");
        teacherNames.add("Rahul Verma");

        // Ratings pair with names by index; position 3, for example, gets 5.0, which the row's
        // RatingBar displays.
        float[] ratingValues = new float[]{2.0f, 4.0f, 3.0f, 5.0f};

        gridView = (GridView) findViewById(R.id.activity_teacherRaqting_grid_GRIDVIEW);
        // Four photos for four names; this array and the ratings must each be at least as long as
        // the name list, because getCount follows the list.
        gridViewAdapter = new UniformGridViewAdapter(TeacherRatingActivity.this,teacherNames,ratingValues,
                new int[]{R.drawable.teacher1,R.drawable.teacher2,R.drawable.teacher3,R.drawable.teacher4});
            gridView.setAdapter(gridViewAdapter);

    }

    //************************************************************************************************
    //---------------UNIFORMGRIDE VIEW ADAPTER------------
    //************************************************************************************************

    public class UniformGridViewAdapter extends BaseAdapter
    {
        private GridView gridView;

        Activity activity;
        ArrayList<String> uniform_title = new ArrayList<String>();
        float[] ratings;
        int[] uniformImages;

        /**
         * Keeps the caller's list and arrays as they are, so the adapter reads the activity's data
         * directly.
         */
        public UniformGridViewAdapter(Activity activity,ArrayList<String> uniform_title,float[] ratingValues,int[] uniformImages)
        {
            this.activity = activity;
            this.ratings = ratingValues;
            this.uniform_title = uniform_title;
            this.uniformImages = uniformImages;
        }

        @Override
        public int getCount() {
            return uniform_title.size();

        }

        @Override
        public Object getItem(int position) {
            return uniform_title.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every cell reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            LayoutInflater inflator = activity.getLayoutInflater();
            // A new cell is inflated once and its name, photo and rating views are cached in a
            // ViewHolder tag; a recycled convertView reuses that holder.
            if(convertView == null)
            {
                holder = new ViewHolder();
                convertView = inflator.inflate(R.layout.activity_teacher_rating_gridelements,gridView,false);
                holder.teacherName = (TextView) convertView.findViewById(R.id.activity_teacherRating_teachName_TEXTVIEW);
                holder.uniforms = (ImageView) convertView.findViewById(R.id.activity_teacherRating_teachImg_IMAGEVIEW);
                holder.ratingBar = (RatingBar) convertView.findViewById(R.id.activity_teacherRating_gridElem_RATINGBAR);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            try {

                // An array shorter than the name list throws here; the catch prints it and returns
                // the cell with whatever fields were already set, such as the name without the
                // rating.
                if (!(uniform_title.size() == 0) && (uniform_title.get(position) != null))
                {

                    holder.teacherName.setText(uniform_title.get(position));

                    holder.uniforms.setImageResource(uniformImages[position]);

                    holder.ratingBar.setRating(ratings[position]);

                }
            } catch (Exception e) {
                System.out.println("UniformActivity Exception : " + e);
            }

            return convertView;
        }

        public class ViewHolder {
            public TextView teacherName;
            public ImageView uniforms;
            public RatingBar ratingBar;
        }
    }

}
