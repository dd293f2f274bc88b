/*
 * Shows a styled list of camera names and paths parsed from the JSON array text in the "camlist"
 * extra. onCreate sets up the custom action bar. If the text is non-empty, it parses it on the
 * main thread into seven parallel lists. Those lists go to BatchListAdapter, which draws each
 * row's name and path in two text views, bold or normal and coloured per element. The first
 * element's centre value becomes the title.
 */
package icb.com.tlc.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import icb.com.tlc.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListNotAvailable extends AppCompatActivity{

    String JSON_URL;
    /**
     * Filled in parallel by parseJSON, one entry per element. The adapter reads all of them at
     * each row's index.
     */
    ArrayList<String> CameraName;
    ArrayList<String> CameraPath;
    ArrayList<String> Bold;
    ArrayList<String> Bold2;
    ArrayList<String> CenterName;
    ArrayList<String> Colour;
    ArrayList<String> Colour2;
    TextView batchListHeading, currTimings, liveCamMsg;
    BatchListAdapter batchListAdapter;

    TextView txtActionTitle;
    ActionBar actionBar;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videolist_notavailable);

        actionBar = getSupportActionBar();

        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        getSupportActionBar().setCustomView(R.layout.actionbar);
        txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);

        // Holds the JSON array text itself, which the intent must supply.
        JSON_URL = getIntent().getExtras().getString("camlist");
        Log.d("JSON MSG", JSON_URL);
        Log.d("VideoListLength" , String.valueOf(JSON_URL.length()));


        // Parsing runs synchronously here, so the lists are complete before the adapter is built.
        // With an empty extra, no adapter or title is set, but the back control below is still
        // wired.
        if(JSON_URL.length()>0){
            parseJSON(JSON_URL,"Cameraname","Camerapath","Bold","Color", "Center", "Color2", "Bold2");
            final ListView listView = (ListView) findViewById(R.id.noVideoList_batchList_LISTVIEW);

            batchListAdapter = new BatchListAdapter(CameraName, CameraPath, this, Bold, Colour, Colour2, Bold2);
            // onCreate already runs on the UI thread, so runOnUiThread executes this work at once
            // rather than queueing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.setAdapter(batchListAdapter);
                    // The first element names the centre; an empty array leaves the title unset.
                    if (!CenterName.isEmpty()) txtActionTitle.setText(CenterName.get(0));
                }
            });

        }


        ImageView imageViewBack = (ImageView)findViewById(R.id.imgBack);

        assert imageViewBack != null;
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    onBackPressed();

                }catch(Exception e){
                    System.out.println("Exception : " +e);
                }
            }
        });




    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Takes the seven key names as arguments. Each non-null element adds one value to every list,
     * read in this order: name, path, bold, colour, colour2, centre, bold2.
     */
    protected void parseJSON(String json, String KeyCameraName, String KeyCameraPath, String KeyBold,String KeyColour, String KeyCenterName, String KeyColour2, String KeyBold2) {
        try {
            // The lists are recreated before the text is parsed, so text that is not an array
            // (an error reply) leaves them empty.
            CameraName = new ArrayList<String>();
            CameraPath = new ArrayList<String>();
            Bold = new ArrayList<String>();
            CenterName = new ArrayList<String>();
            Colour = new ArrayList<String>();
            Colour2 = new ArrayList<String>();
            Bold2 = new ArrayList<String>();
            JSONArray jsonRoot = new JSONArray(json);
            Log.d("XJSON ARRAY", jsonRoot.toString());
            Log.d("length", String.valueOf(jsonRoot.length()));



            for (int i = 0; i< jsonRoot.length(); i++){

                if (jsonRoot.opt(i)!=null){
                    JSONObject object = (JSONObject) jsonRoot.opt(i);
                    // A missing key throws here or on a later getString, which ends parsing. The
                    // lists filled earlier for that element end up one entry longer than the rest:
                    // without Colour2, for example, CameraName, CameraPath, Bold and Colour each
                    // gain an entry that Colour2, CenterName and Bold2 do not.
                    String messages = object.getString(KeyCameraName );
                    Log.d("messages", messages);
                    CameraName.add(messages);
                    String timings = object.getString(KeyCameraPath );
                    Log.d("timings", timings);
                    CameraPath.add(timings);
                    String bold = object.getString(KeyBold);
                    Log.d("bold", bold);
                    Bold.add(bold);
                    String color = object.getString(KeyColour);
                    Log.d("color", color);
                    Colour.add(color);
                    String color2 = object.getString(KeyColour2);
                    Log.d("color2", color2);
                    Colour2.add(color2);
                    String centerName = object.getString(KeyCenterName);
                    Log.d("centerName", centerName);
                    CenterName.add(centerName);
                    String bold2 = object.getString(KeyBold2);
                    Log.d("bold2", bold2);
                    Bold2.add(bold2);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps the parallel lists to rows. The row count comes from timings1 (the paths), and every
     * other list is read at the same index, so each must be at least that long.
     */
    public class BatchListAdapter extends BaseAdapter {
        ArrayList<String> timings = new ArrayList<String>();
        ArrayList<String> timings1 =new ArrayList<String>();
        ArrayList<String> isBold = new ArrayList<String>();
        ArrayList<String> isColor =  new ArrayList<String>();
        ArrayList<String> isColor2 =  new ArrayList<String>();
        ArrayList<String> isBold2 = new ArrayList<String>();
        Activity a;
        LayoutInflater inflater;
        private ListView listView;



        public BatchListAdapter(ArrayList<String> timings, ArrayList<String> timings1, Activity a, ArrayList<String> isBold, ArrayList<String> isColor, ArrayList<String> isColor2, ArrayList<String> isBold2) {
            this.timings = timings;
            this.timings1 = timings1;
            this.a = a;
            inflater = LayoutInflater.from(a);
            this.isBold = isBold;
            this.isBold2 = isBold2;
            this.isColor = isColor;
            this.isColor2 = isColor2;
        }

        @Override
        public int getCount() {
            return timings1.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the path string for the row.
            return timings1.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;


            // A recycled row gets its ViewHolder back from the tag, so findViewById runs only when
            // a row is first inflated.
            if (view==null){
                viewHolder = new ViewHolder();
                // listView is never assigned, so the root is null. LayoutInflater then ignores
                // attachToRoot and returns the inflated row view itself.
                view = inflater.inflate(R.layout.activity_videolist_notavailable_listview_elements, listView, true);



                viewHolder.timings = (TextView) view.findViewById(R.id.noVideoList_listview_item_time_TEXTVIEW);

                viewHolder.timings1 = (TextView) view.findViewById(R.id.noVideoList_listview_item_time1_TEXTVIEW);

                view.setTag(viewHolder);

            }else {
                viewHolder = (ViewHolder) view.getTag();

            }

            viewHolder.timings.setText(timings.get(i));

            viewHolder.timings1.setText(timings1.get(i));
            if(isBold.get(i).equals("Yes")){
                viewHolder.timings.setTypeface(null, Typeface.BOLD);
            }
            else
            {
                viewHolder.timings.setTypeface(null, Typeface.NORMAL);
            }

            Log.d("vidNotAvail_isColor", String.valueOf( isColor.get(i)) );
            Log.d("vidNotAvail_isColor2",  String.valueOf( isColor2.get(i)) );

            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // for any other text, so each Color and Color2 value must be a colour string.
            viewHolder.timings.setTextColor(Color.parseColor(isColor.get(i)));
            viewHolder.timings1.setTextColor(Color.parseColor(isColor2.get(i)));



            // Both branches set a typeface because recycled views keep the previous row's style.
            // Only the exact value "YES" makes the name bold.
            if(isBold.get(i).equals("YES")){
                viewHolder.timings.setTypeface(null, Typeface.BOLD);
            }
            else
            {
                viewHolder.timings.setTypeface(null, Typeface.NORMAL);
            }

            // Bold2 styles the path line the same way and also matches "YES" exactly.
            if(isBold2.get(i).equals("YES")){
                viewHolder.timings1.setTypeface(null, Typeface.BOLD);
            }
            else
            {
                viewHolder.timings1.setTypeface(null, Typeface.NORMAL);
            }

            return view;
        }

        /**
         * Caches a row's two text views: timings shows the camera name, timings1 the path.
         */
        public class ViewHolder{
            public TextView timings;
            public TextView timings1;


        }
    }

}
