/*
 * Shows a searchable list of gallery entries for one module, built from a JSON object kept in the
 * user session. gallery() reads the session map, parses the "ICampusObj" JSON with Gson into a
 * RootObject, and uses the session's sPos and mPos as indexes into the first session's
 * studentArray and moduleArray; the first GalleriesArray entry there supplies every row's name and
 * image URL. These become GalleriesList rows held by ListViewAdapter, which loads images with
 * Picasso and narrows the rows through filter() as the search text changes. Tapping a row saves
 * its position as "gPos" in the session and opens GalleryAlbumActivity when a network is
 * connected.
 */
package icb.com.tlc.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import icb.com.tlc.R;
import icb.com.tlc.adapter.model.RootObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class NewsLaterActivity extends AppCompatActivity {

    public String name, cd, xml, xmlGallery;
    ImageView imgCancel;
    EditText txtSearch;
    ListView listView;
    ListViewAdapter adapter;
    /**
     * Rows built once by gallery(). The adapter is handed this same list object and clears and
     * refills it on every search, so after a search it holds only the matching rows.
     */
    ArrayList<GalleriesList> arraylist = new ArrayList<GalleriesList>();
    /**
     * Parallel arrays filled by gallery(): itemName[i] and itemImg[i] both come from galleryArray
     * entry i.
     */
    private String[] itemName;
    private String[] itemImg;
    ActionBar actionBar;
    /**
     * Position of the last tapped row; it is also saved to the session as a string under "gPos".
     */
    int gPos;
    /**
     * Starts true; a row tap does nothing while this is false.
     */
    boolean downloadoff = true;
    UserSessionManager session;
    LinearLayout mainLayout;
    ProgressBar mainSpinner;
    Gson gson;
    TextView txtActionTitle, txtSchPhotoAlbm;
    /**
     * Indexes into studentArray and moduleArray, parsed from the session strings sPosValue and
     * mPosValue.
     */
    int sPos, mPos;
    String gPosValue;
    String sPosValue, mPosValue;
    RootObject objICampusBuddy;
    String json = null;


    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schphotoalbm);
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        // setDisplayOptions(int) replaces all display flags, so only the custom view stays
        // enabled.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar);
        session = new UserSessionManager(getApplicationContext());
        mainLayout = (LinearLayout) findViewById(R.id.LinearSchPhotoAlbm);
        mainSpinner = (ProgressBar) findViewById(R.id.mainSpinner);
        gson = new Gson();

        ImageView tblBack = (ImageView) findViewById(R.id.imgBack);
        tblBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onBackPressed();
                } catch (Exception e) {
                    System.out.println("Exception 2: " + e);
                }
            }
        });

        RelativeLayout imageViewLayout = (RelativeLayout) findViewById(R.id.imgBack1);
        imageViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    onBackPressed();
                } catch (Exception e) {
                    System.out.println("Exception 3: " + e);
                }
            }
        });

        gallery();
    }


    /**
     * Called from onCreate on the UI thread, so each runOnUiThread block runs at once, in order.
     * Any exception is caught at the end and printed, and the steps after the failing one are
     * skipped. Examples are a missing session key, a non-numeric sPos or mPos, or an index out of
     * range. When that happens, later setup such as the click and search listeners is never
     * attached.
     */
    public void gallery() {
        try {

            // get user data from session
            HashMap<String, String> user = session.getUserDetails();
            Log.d("notice1", "1");
            name = user.get("username");
            Log.d("notice1", "2");
            cd = user.get("code");
            Log.d("notice1", "3");
            sPosValue = user.get("sPos");
            Log.d("notice1", "4");
            // Integer.parseInt throws NumberFormatException when the value is null or not a
            // number, which sends control straight to the catch below.
            sPos = Integer.parseInt(sPosValue);
            Log.d("notice1", "5");
            mPosValue = user.get("mPos");
            Log.d("notice1", "6");
            mPos = Integer.parseInt(mPosValue);
            Log.d("notice1", "7");
            json = user.get("ICampusObj");
            Log.d("notice1", "8");
            // Gson.fromJson returns null for a null string, so the field reads that follow would
            // throw and end in the catch.
            objICampusBuddy = gson.fromJson(json, RootObject.class);
            Log.d("notice1", "9");
            txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
            Log.d("notice1", "10");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The action bar title becomes the name of the module chosen by sPos and mPos.
                    txtActionTitle.setText(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name);
                    Log.d("notice1", "11");
                }
            });

            imgCancel = (ImageView) findViewById(R.id.imgCancel);
            txtSearch = (EditText) findViewById(R.id.txtSearch);
            txtSearch.setFocusable(false);


            // Only the first GalleriesArray entry is read; the length of its galleryArray sizes
            // both arrays.
            int gallerySize = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray.get(0).galleryArray.size();
            Log.d("notice1", "12");
            Log.d("gallerySize", "" + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray.get(0).galleryArray.size());
            itemName = new String[gallerySize];
            Log.d("notice1", "13");
            itemImg = new String[gallerySize];

            for (int i = 0; i < gallerySize; i++) {

                itemName[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray.get(0).galleryArray.get(i).name;
                Log.d("notice1", "14");
                // The URL is plain concatenation of the session host, the gallery url, the item's
                // ParentURL and its icon, with no separators added, so each part must carry its
                // own slashes. For example, "h/" + "g/" + "p/" + "a.jpg" gives "h/g/p/a.jpg".
                itemImg[i] = objICampusBuddy.SessionArray.get(0).host + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray.get(0).url + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray.get(0).galleryArray.get(i).ParentURL + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray.get(0).galleryArray.get(i).icon;
                Log.d("notice1", "15");

                Log.d(" pic url ", itemImg[i]);
            }

            // Builds one GalleriesList per name/URL pair and appends them in gallery order.
            for (int i = 0; i < itemName.length; i++) {
                GalleriesList c = new GalleriesList(itemName[i], itemImg[i]);
                Log.d("notice1", "16");
                arraylist.add(c);
                Log.d("notice1", "17");

            }

            listView = (ListView) findViewById(R.id.listSchPhotoAlbm);
            Log.d("notice1", "18");
            // The adapter receives arraylist itself as its displayed list and keeps its own full
            // copy as the source for filtering.
            adapter = new ListViewAdapter(NewsLaterActivity.this, arraylist);
            Log.d("notice1", "19");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("notice1", "20");
                    listView.setAdapter(adapter);
                    Log.d("notice1", "21");
                }
            });


            // A tap acts only when downloadoff and UserSessionManager.backAllowed are both true.
            // The position is written through session.editor and committed before goToSelected
            // runs.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (downloadoff && UserSessionManager.backAllowed) {
                        gPos = position;
                        gPosValue = Integer.toString(gPos);
                        session.editor.putString("gPos", gPosValue);
                        session.editor.commit();
                        Log.d("gpos on list click", Integer.toString(gPos));

                        goToSelected();
                    }

                }

            });


            // Every text change reruns filter with the whole current text; when the text is empty,
            // all rows come back.
            txtSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                          int arg3) {
                    String text = cs.toString();
                    adapter.filter(text);
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {

                }
            });

            // setText("") already fires onTextChanged, so filter runs with the empty text and the
            // explicit call repeats it; both restore the full list.
            imgCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    txtSearch.setText("");
                    adapter.filter(txtSearch.getText().toString());
                }
            });


        } catch (Exception e) {
            System.out.println("Exception1 : " + e);
        }
    }

    /**
     * Adapter class extends BaseAdapter
     */
    public class ListViewAdapter extends BaseAdapter {

        Context mContext;
        LayoutInflater inflater;
        /**
         * Circularlist is the list the ListView shows. arraylist is a private copy of all rows
         * taken in the constructor, which filter uses as its unfiltered source.
         */
        private List<GalleriesList> Circularlist = null;
        private ArrayList<GalleriesList> arraylist;
        /**
         * Bounds passed to BitmapTransform; their product also sets the square resize size worked
         * out in getView.
         */
        private static final int MAX_WIDTH = 1024;
        private static final int MAX_HEIGHT = 768;

        /**
         * The copy is taken once, so rows added to the shown list later are not part of the filter
         * source.
         */
        public ListViewAdapter(Context context, List<GalleriesList> Circularlist) {
            mContext = context;
            this.Circularlist = Circularlist;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<GalleriesList>();
            this.arraylist.addAll(Circularlist);
        }

        public class ViewHolder {
            public TextView txtTitle;
            public ImageView imgICon;
            public Target target; // Picasso holds a target only weakly: the row keeps it until it loads
        }

        @Override
        public int getCount() {
            // The count follows the shown, possibly filtered list, not the full copy.
            return Circularlist.size();
        }

        @Override
        public Object getItem(int position) {
            return Circularlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                // With a null root the attach flag has no effect, and the row is returned
                // unattached, as an adapter must.
                convertView = inflater.inflate(
                        R.layout.newsletter_design_items, null, true);

                viewHolder.imgICon = (ImageView) convertView.findViewById(R.id.imgGICon);
                viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txtGTitle);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            try {

                // A row gets the launcher icon when the itemImg entry at its position is null;
                // otherwise the image URL is taken from the displayed list.
                if (itemImg[position] == null) {
                    viewHolder.imgICon.setImageResource(R.drawable.ic_launcher);
                } else {

                    if (Circularlist.get(position).getitemImg() != null) {
                        // Square side = ceil(sqrt(1024 * 768)) = ceil(886.8…) = 887 pixels.
                        int size = (int) Math.ceil(Math.sqrt((MAX_WIDTH * MAX_HEIGHT)));
                        String s = Circularlist.get(position).getitemImg();
                        // Only spaces are percent-encoded, so "a b.jpg" becomes "a%20b.jpg"; other
                        // characters pass through unchanged.
                        String spaceUrl = s.replaceAll(" ", "%20");
                        Log.d("spaceUrl", spaceUrl);
                        // The Target is assigned to viewHolder.target as it is passed in, so each
                        // row holds the callback for its latest load. When a row is rebound, the
                        // newer target replaces the older one.
                        Picasso.with(getApplicationContext())
                                .load(spaceUrl).transform(new BitmapTransform(MAX_WIDTH, MAX_HEIGHT))
                                .resize(size, size)
                                .centerInside()
                                .into(viewHolder.target = new Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap,
                                                               Picasso.LoadedFrom from) {
                                        // The bitmap goes into the view's background, not its
                                        // image source. A failed load leaves the view as it was.
                                        viewHolder.imgICon.setBackground(new BitmapDrawable(
                                                mContext.getResources(), bitmap));
                                    }

                                    @Override
                                    public void onBitmapFailed(Drawable errorDrawable) {

                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                                    }
                                });
                    }
                }
            } catch (Exception e) {
                // Image errors are only printed; the title below is still set.
                System.out.println("Image Exception : " + e);
            }

            viewHolder.txtTitle.setText(Circularlist.get(position).getitemName());
            // Rows are shaded alternately: odd positions get #efefef and even positions white, so
            // position 3 is grey and position 4 is white.
            if (position % 2 == 1) {
                convertView.setBackgroundColor(Color.parseColor("#efefef"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            return convertView;
        }

        // Filter items by name
        public void filter(String charText) {
            // Lowercases the query with the default locale and rebuilds the shown list from the
            // full copy. An empty query restores every row; otherwise it keeps the rows whose
            // lowercased name contains the query, so "sp" keeps "Sports Day". notifyDataSetChanged
            // then redraws the list.
            charText = charText.toLowerCase(Locale.getDefault());
            Circularlist.clear();
            if (charText.length() == 0) {
                Circularlist.addAll(arraylist);
            } else {
                for (GalleriesList c : arraylist) {
                    if (c.getitemName().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        Circularlist.add(c);
                    }
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Holds one row's name and image URL; both are set only in the constructor.
     */
    public class GalleriesList {
        private String itemName;
        private String itemImg;

        public GalleriesList(String itemName, String itemImg) {
            this.itemName = itemName;
            this.itemImg = itemImg;
        }

        public String getitemName() {
            return itemName;
        }

        public String getitemImg() {
            return itemImg;
        }

    }

    @Override
    public void onBackPressed() {
        if (UserSessionManager.backAllowed) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens GalleryAlbumActivity, with no extras, when a network is connected. Offline, it shows
     * an alert whose OK button only closes it.
     */
    void goToSelected() {
        mainSpinner.setVisibility(View.VISIBLE);
        if (isNetworkAvailable()) {
            Log.d("Click 2", "Intent to Album");
            Intent nextScreen = new Intent(getApplicationContext(), GalleryAlbumActivity.class);
            startActivity(nextScreen);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(NewsLaterActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("No Internet Connection").setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.").setPositiveButton("OK", null).show();
                }
            });
        }
        mainSpinner.setVisibility(View.GONE);
    }

    public boolean isNetworkAvailable() {
        // Treats the device as online only when an active network exists and reports itself
        // connected; a null active network means offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
