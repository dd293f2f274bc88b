/*
 * Shows a searchable list of one module's photo galleries and opens the album screen for the
 * tapped gallery. onCreate styles the action bar, wires the back controls and calls gallery(),
 * which reads the stored user session, rebuilds its JSON into a RootObject with Gson, and makes
 * one GalleriesList per gallery of the module picked by the stored sPos and mPos. The activity's
 * arraylist is handed to ListViewAdapter as its shown list, so filter() changes it in place while
 * the adapter keeps its own full copy. A tap stores the row's full-list index as gPos in the
 * session, then goToSelected() checks the network before starting GalleryAlbumActivity.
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

public class GalleryActivity extends AppCompatActivity {

    ActionBar actionBar;
    LinearLayout mainLayout;
    ProgressBar mainSpinner;

    ImageView imgCancel;
    EditText txtSearch;

    TextView txtSchPhotoAlbm;
    ListViewAdapter adapter;
    TextView txtActionTitle;

    /**
     * Same list object the adapter shows: filter() clears and refills it, so after a search it
     * holds only the matching rows, not the whole gallery.
     */
    ArrayList<GalleriesList> arraylist = new ArrayList<GalleriesList>();
    ListView listView;

    /**
     * sPos and mPos pick the student and module inside the first session; gPos is the chosen
     * gallery's index in the full, unfiltered list, and the Value strings are their session-stored
     * forms.
     */
    int gPos, sPos, mPos;
    String mPosValue, gPosValue, sPosValue;

    String json = null;
    public String cd, name, xmlGallery, xml;
    private String[] itemName, itemImg;

    RootObject objICampusBuddy;
    Gson gson;
    UserSessionManager session;
    /**
     * Must be true, together with UserSessionManager.backAllowed, for a row tap to open the album.
     */
    boolean downloadoff = true;


    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_schphotoalbm);

        /* attaching actionbar from xml to activity*/
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        // setDisplayOptions replaces every flag with DISPLAY_SHOW_CUSTOM alone, so the bar shows
        // only the custom layout set next.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar);

        session=new UserSessionManager(getApplicationContext());

        mainLayout=(LinearLayout)findViewById(R.id.LinearSchPhotoAlbm);
        mainSpinner = (ProgressBar) findViewById(R.id.mainSpinner);

        gson = new Gson();
        // The back image and its surrounding layout both route to onBackPressed, so they obey the
        // same backAllowed gate.
        ImageView tblBack = (ImageView) findViewById(R.id.imgBack);
        tblBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onBackPressed();
                } catch (Exception e) {
                    System.out.println("Exception : " + e);
                }
            }
        });

        RelativeLayout imageViewLayout = (RelativeLayout) findViewById(R.id.imgBack1);
        imageViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onBackPressed();
                } catch (Exception e) {
                    System.out.println("Exception : " + e);
                }
            }
        });

        // Must run after session and gson are created above, since gallery() reads the session and
        // deserializes with gson.
        gallery();
    }

    public  void gallery(){
        try {
            // A missing or non-numeric sPos or mPos makes parseInt throw, and the catch at the end
            // then skips the rest of the setup, leaving the list empty.
            HashMap<String, String> user = session.getUserDetails();
            name = user.get("username");
            cd = user.get("code");
            sPosValue = user.get("sPos");
            sPos = Integer.parseInt(sPosValue);

            mPosValue=user.get("mPos");
            mPos=Integer.parseInt(mPosValue);

            json = user.get("ICampusObj");
            // The whole data tree is stored as one JSON string; Gson rebuilds the nested session,
            // student, module and gallery objects that the lookups below walk.
            objICampusBuddy= gson.fromJson(json, RootObject.class);

            txtActionTitle=(TextView) findViewById(R.id.txtActionTitle);

            // gallery() is called from onCreate on the UI thread, so runOnUiThread runs this body
            // at once instead of posting it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    txtActionTitle.setText(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name);
                }
            });


            imgCancel=(ImageView)findViewById(R.id.imgCancel);
            txtSearch = (EditText) findViewById(R.id.txtSearch);


            // Only the first entry of GalleriesArray is used; the size of its galleryArray sets
            // the length of both parallel arrays.
            int gallerySize = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray.get(0).galleryArray.size();
            itemName = new String[gallerySize];
            itemImg = new String[gallerySize];

            for (int i = 0; i < gallerySize; i++) {
                itemName[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray.get(0).galleryArray.get(i).name;
                // The URL is a plain concatenation of host, gallery url, item ParentURL and item
                // icon with no separators added; e.g. "h/", "g/", "p/" and "a.jpg" give
                // "h/g/p/a.jpg".
                itemImg[i] = objICampusBuddy.SessionArray.get(0).host + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray.get(0).url + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray.get(0).galleryArray.get(i).ParentURL + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray.get(0).galleryArray.get(i).icon;
                Log.d(" pic url ", itemImg[i]);
            }

            // itemName and itemImg stay as fields after this, because getView still reads itemImg
            // by row position.
            for (int i = 0; i < itemName.length; i++) {
                GalleriesList c = new GalleriesList(itemName[i], itemImg[i]);
                arraylist.add(c);
            }

            listView = (ListView) findViewById(R.id.listSchPhotoAlbm);
            // The adapter takes arraylist itself as its shown list and copies it once for
            // filtering, so the list must be filled before this line.
            adapter = new ListViewAdapter(this, arraylist);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.setAdapter(adapter);
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Taps are ignored unless both flags are true, so nothing opens while back
                    // navigation is disallowed.
                    if(downloadoff && UserSessionManager.backAllowed) {
                        // position indexes the shown list, which is filtered while the search box
                        // has text; gPos is the row's index in the full list, as the album reads it.
                        gPos = adapter.arraylist.indexOf(arraylist.get(position));
                        // GalleriesList keeps Object.equals, so indexOf matches by identity and
                        // same-named galleries still get distinct indexes; e.g. a search leaving
                        // only the third gallery at position 0 yields gPos 2.
                        gPosValue = "" + gPos;
                        // The index is stored as a string under "gPos" and committed before
                        // goToSelected starts the next screen.
                        session.editor.putString("gPos", gPosValue);
                        session.editor.commit();
                        Log.d("gpos on list click", ""+gPos);
                        goToSelected();
                    }
                }
            });

            txtSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int start, int before,
                                          int count) {
                    // When user changed the Text
                    String text = cs.toString();
                    // Each keystroke filters again from the adapter's full copy, so deleting
                    // characters widens the result again.
                    adapter.filter(text);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            imgCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the box restores every gallery, since an empty filter string copies
                    // back the full list.
                    txtSearch.setText("");
                    adapter.filter("");
                }
            });
        } catch (Exception e) {
            // Any failure above, such as an index out of range in the nested lookups, is only
            // printed, and setup stops where it failed.
            System.out.println("Exception : " + e);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored entirely while UserSessionManager.backAllowed is false; the back image,
        // its layout and the home item all come through here.
        if(UserSessionManager.backAllowed) {
            super.onBackPressed();
        }
    }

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

    void goToSelected() {

        // The spinner is shown and hidden within this same call on the UI thread, around the
        // network check and startActivity.
        mainSpinner.setVisibility(View.VISIBLE);

        // The album starts only when a connected network exists; otherwise an alert with a single
        // OK button is shown and the user stays on the list.
        if (isNetworkAvailable()) {
            Log.d("Click 2", "Intent to Album");
            // No extras are put on this intent; the selection is passed only through the gPos
            // session entry written by the click handler.
            Intent nextScreen = new Intent(getApplicationContext(), GalleryAlbumActivity.class);
            startActivity(nextScreen);

        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    new AlertDialog.Builder(GalleryActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("No Internet Connection")
                            .setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                            .setPositiveButton("OK", null).show();
                }
            });

        }
        mainSpinner.setVisibility(View.GONE);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so both checks are needed;
        // a network that exists but is still connecting counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Holds one gallery's display name and full image URL; the click handler matches rows by
     * reference, not by these values.
     */
    public class GalleriesList {

        private String itemName, itemImg;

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

    /**
     * Backs the ListView with the shown list and narrows it by name against a private full copy.
     */
    public class ListViewAdapter extends BaseAdapter {

        Context mContext;
        LayoutInflater inflater;
        /**
         * Same object as the activity's arraylist, so clearing it here also empties that field.
         */
        private List<GalleriesList> galleryList = null;
        private ArrayList<GalleriesList> arraylist;

        /**
         * galleryList is the shown list and is changed in place by filter(). arraylist is a
         * private full copy, so filter() can rebuild from it after clearing.
         */
        public ListViewAdapter(Context context, List<GalleriesList> galleryList) {
            mContext = context;
            this.galleryList = galleryList;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<GalleriesList>();
            this.arraylist.addAll(galleryList);
        }

        public class ViewHolder {
            public ImageView imgICon;
            public TextView txtTitle;
            public Target target; // Picasso holds a target only weakly: the row keeps it until it loads
        }

        @Override
        public int getCount() {
            return galleryList.size();
        }

        @Override
        public Object getItem(int position) {
            return galleryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is only the row's position in the shown list, so it changes whenever the
            // filter changes.
            return position;
        }

        public View getView(final int position, View view, ViewGroup parent) {

            final ViewHolder holder;

            // Rows are recycled: a view is inflated only when none is passed in, and its holder
            // caches the child views in the tag.
            if (view == null) {
                holder = new ViewHolder();

                view = inflater.inflate(R.layout.photoalbmlistview, null, true);
                holder.imgICon=(ImageView) view.findViewById(R.id.imgGICon);
                holder.txtTitle = (android.widget.TextView) view.findViewById(R.id.txtGTitle);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            try {

                // The row's own URL is loaded only when the itemImg entry at this position is also
                // non-null; if that entry is null, the launcher icon is set instead.
                if (itemImg[position] != null) {

                    if (galleryList.get(position).getitemImg() != null) {
                        Picasso.with(getApplicationContext())
                                .load(galleryList.get(position).getitemImg())
                                .into(holder.target = new Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                                        // The bitmap becomes the view's background, not its image;
                                        // the failure and prepare callbacks do nothing, so a
                                        // recycled row keeps its earlier background until a new
                                        // bitmap arrives.
                                        holder.imgICon.setBackground(new BitmapDrawable(bitmap));
                                    }

                                    @Override
                                    public void onBitmapFailed(Drawable e) {

                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable e) {

                                    }
                                });
                    }

                } else {
                    holder.imgICon.setImageResource(R.drawable.ic_launcher);
                }
            } catch (Exception e) {
                System.out.println("Image Exception : " + e);
            }

            holder.txtTitle.setText(galleryList.get(position).getitemName());

            // Rows alternate colours by shown position: e.g. position 3 gives 3 % 2 = 1 and is
            // grey, position 4 is white.
            if (position % 2 == 1) {
                view.setBackgroundColor(Color.parseColor("#efefef"));
            } else {
                view.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            return view;
        }

        // Filters the list by item name
        public void filter(String charText) {
            // The query and each name are both lowercased with the default locale, so matching is
            // a case-insensitive substring test; e.g. "day" matches "Annual Day".
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing first means the shown list is rebuilt from the full copy each time, never
            // narrowed from the previous result.
            galleryList.clear();
            if (charText.length() == 0) {
                galleryList.addAll(arraylist);
            } else {
                for (GalleriesList c : arraylist) {
                    if (c.getitemName().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        galleryList.add(c);
                    }
                }
            }
            // Makes the ListView read getCount and getView again for the new contents.
            notifyDataSetChanged();
        }
    }
}
