/*
 * Lists the photo albums of the current student's module, each with an icon, a title and a
 * checkbox, under a search box. On the first view creation, gallery() reads the session details,
 * parses the stored JSON with Gson and walks to one gallery array, building a name and an image
 * URL for each album. ListViewAdapter gets a copy of that list and keeps a full snapshot of its
 * own, so typing filters the visible rows and clearing the search restores them. The checkbox
 * state lives on the shared GalleriesList objects, so a selection survives filtering.
 */
package icb.com.tlc.adapter.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import icb.com.tlc.R;
import icb.com.tlc.adapter.UserSessionManager;
import icb.com.tlc.adapter.model.RootObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SelectAlbum extends Fragment {

    ListView listView;
    ListViewAdapter adapter;
    EditText txtSearch;
    ImageView imgCancel;
    /**
     * This list is a field, so it outlives view recreation while the fragment instance lives. The
     * adapter filters a copy of it.
     */
    ArrayList<GalleriesList> arraylist = new ArrayList<GalleriesList>();
    /**
     * Parallel arrays: index i in both describes the same album, and gallery() sizes both to the
     * gallery count.
     */
    private String[] itemName;
    private String[] itemImg;
    String json = null, sPosValue, mPosValue;
    /**
     * sPos and mPos are parsed from session strings and select the student and the module within
     * the first session.
     */
    int sPos, mPos, gPos;
    Gson gson;
    RootObject objICampusBuddy;
    public String xml, name, cd;
    String gPosValue;
    boolean downloadoff = true;
    UserSessionManager session;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.test,container,false);

        // Keeps the soft keyboard hidden when the screen opens, even though it contains a search
        // field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        listView = (ListView) rootView.findViewById(R.id.listSchPhotoAlbm);

        imgCancel = (ImageView)rootView.findViewById(R.id.imgCancel);
        txtSearch = (EditText)rootView.findViewById(R.id.txtSearch);
        // session and gson are assigned only in this branch. If gallery() leaves the list empty,
        // the load is retried on the next view creation.
        if (arraylist.size() == 0) {
            session = new UserSessionManager(getContext());

            gson = new Gson();

            gallery();
        }

        Log.d("Albums", String.valueOf(arraylist));
        // The adapter filters a copy of this list as its visible list and makes its own full copy
        // for filtering, so this list keeps every album for the next view creation.
        adapter = new ListViewAdapter(getContext(),new ArrayList<GalleriesList>(arraylist));
        listView.setAdapter(adapter);

        // Every text change re-filters the rows, so the list follows each keystroke.
        txtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                String text = cs.toString();
                adapter.filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // Clearing the text already fires onTextChanged with an empty string, which shows all
        // albums again; the explicit filter("") repeats that result.
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                txtSearch.setText("");
                adapter.filter("");
            }
        });

        return rootView;
    }


    /**
     * Reads the username, code, sPos, mPos and JSON string from the session map and parses the
     * JSON into a RootObject. Any failure, such as a missing or non-numeric position (parseInt
     * throws NumberFormatException) or an index past the end of an array, is caught and printed.
     * The list is then left as it was, which is empty on a first load.
     */
    public void gallery() {
        try {

            HashMap<String, String> user = session.getUserDetails();
            name = user.get("username");
            cd = user.get("code");
            sPosValue = user.get("sPos");
            sPos = Integer.parseInt(sPosValue);
            mPosValue = user.get("mPos");
            mPos = Integer.parseInt(mPosValue);
            json = user.get("ICampusObj");

            objICampusBuddy = gson.fromJson(json, RootObject.class);

            // Only the first session and the first GalleriesArray entry are read; for example,
            // sPos "1" and mPos "0" select module 0 of student 1.
            int gallerySize = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray.get(0).galleryArray.size();

            itemName = new String[gallerySize];
            itemImg = new String[gallerySize];

            for (int i = 0; i < gallerySize; i++) {
                itemName[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray.get(0).galleryArray.get(i).name;
                // The four parts are joined with no separator added, so each part must carry its
                // own slashes; for example, "h/" + "g/" + "p/" + "i.png" gives "h/g/p/i.png".
                itemImg[i] = objICampusBuddy.SessionArray.get(0).host + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray.get(0).url
                        + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray.get(0).galleryArray.get(i).ParentURL
                        + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray.get(0).galleryArray.get(i).icon;
                Log.d(" pic url ", itemImg[i]);

            }

            // The list is replaced only after both arrays are built, so an exception thrown
            // earlier keeps the previous list.
            arraylist = new ArrayList<GalleriesList>();

            for (int j = 0; j < itemName.length; j++) {
                GalleriesList c = new GalleriesList(itemName[j], itemImg[j]);
                arraylist.add(c);
            }

        } catch (Exception e) {
            System.out.println("Exception : " + e);
        }

    }

    /**
     * Shows the filtered galleryList, using the row position stored in the checkbox tag to link
     * each checkbox to its album.
     */
    public class ListViewAdapter extends ArrayAdapter<GalleriesList> {
        // Declare Variables
        Context mContext;
        /**
         * galleryList is the caller's list and is what the rows display. filter() clears and
         * refills it.
         */
        private List<GalleriesList> galleryList = new ArrayList<GalleriesList>();
        /**
         * Full snapshot taken in the constructor; filter() always rebuilds the visible list from
         * it.
         */
        private ArrayList<GalleriesList> arraylist;

        public ListViewAdapter(Context context, List<GalleriesList> galleryList) {
            super(context, R.layout.test_listitems, galleryList);
            this.mContext = context;
            this.galleryList = galleryList;
            // A separate copy is needed because filter() clears galleryList; without this copy,
            // the albums filtered out would be lost.
            arraylist = new ArrayList<GalleriesList>();
            this.arraylist.addAll(galleryList);
        }

        @Override
        public int getCount() {
            return galleryList.size();
        }

        @Override
        public GalleriesList getItem(int position) {
            return galleryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder view;

            // A new row is inflated and wired only when no recycled view is given; otherwise the
            // holder comes from the view tag.
            if (convertView == null)
            {
                view = new ViewHolder();
                LayoutInflater mInflater = getActivity().getLayoutInflater();
                convertView = mInflater.inflate(R.layout.test_listitems, parent, false);

                view.imgICon = (ImageView) convertView.findViewById(R.id.imgGICon);
                // Locate the views in the row layout
                view.txtTitle = (TextView) convertView.findViewById(R.id.txtGTitle);
                view.checkbox = (CheckBox) convertView.findViewById(R.id.checkAlbum);

                // The listener writes to the object at the tagged position in the visible list.
                // That same object also sits in the snapshot, so the selection is still there
                // after the filter changes.
                view.checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override

                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        Log.d("getPosition Frag1", String.valueOf(buttonView.getTag()));
                        int getPosition = (Integer) buttonView.getTag();
                        galleryList.get(getPosition).setSelected(buttonView.isChecked());
                    }
                });

                convertView.setTag(view);
                convertView.setTag(R.id.checkAlbum,view.checkbox);

            } else {
                view = (ViewHolder) convertView.getTag();
            }

            // Capture position
            view.checkbox.setTag(position);

            try {
                if (itemImg[position] != null) {
                    if (galleryList.get(position).getitemImg() != null) {
                        Picasso.with(getContext()).load(galleryList.get(position).getitemImg()).into(view.imgICon);
                    }
                } else {
                    view.imgICon.setImageResource(R.drawable.ic_launcher);
                }
            } catch (Exception e) {
                System.out.println("Image Exception : " + e);
            }
            // setChecked can fire the listener using the tag set above; that only stores the value
            // this album already holds.
            view.checkbox.setChecked(galleryList.get(position).isSelected());


            view.txtTitle.setText(galleryList.get(position).getitemName());

            // Odd positions get grey and even positions white; positions count within the filtered
            // list, so the stripes follow the visible rows.
            if (position % 2 == 1) {
                // Alternate background color for ListView rows
                convertView.setBackgroundColor(Color.parseColor("#efefef"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            return convertView;

        }


        // Filters the list by album name
        public void filter(String charText) {
            // Matching is a case-insensitive substring test in the default locale; for example,
            // "sp" keeps "Sports Day" and "Annual Sports". An empty text brings back every album
            // from the snapshot.
            charText = charText.toLowerCase(Locale.getDefault());
            galleryList.clear();
            if (charText.length() == 0) {
                galleryList.addAll(arraylist);
            } else {
                for (GalleriesList c : arraylist) {
                    if (c.getitemName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        galleryList.add(c);
                    }
                }
            }
            // Tells the ListView to redraw from the rebuilt list and its new count.
            notifyDataSetChanged();
        }


        /**
         * Caches a row's title, checkbox and icon views so a recycled row skips the findViewById
         * calls.
         */
        public class ViewHolder {
            public TextView txtTitle;
            public CheckBox checkbox;
            public ImageView imgICon;
        }
    }

    /**
     * Holds one album's name, its image URL and a selection flag that starts false. The same
     * instance is held in both of the adapter's lists.
     */
    public class GalleriesList {
        private String itemName, itemImg;
        private boolean selected;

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

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
