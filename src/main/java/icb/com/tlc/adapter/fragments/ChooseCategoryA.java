/*
 * Shows four course checkboxes and keeps each one's checked state in the "GRANT_ALBUMS" shared
 * preferences file under a short key (pre, nur, k1, k2). onCreateView restores every box from that
 * file before it attaches listeners, and onCheckedChanged writes each toggle back at once through
 * saveInSp. The same key must be used on both the read and the write side, or a box will not come
 * back checked. A nested ArrayAdapter, a row ViewHolder and a name-plus-flag model describe an
 * optional list form of the same choices, which getModelForCourse fills with the four course
 * names.
 */
package icb.com.tlc.adapter.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import icb.com.tlc.R;

import java.util.ArrayList;
import java.util.List;

//CourseCategory

public class ChooseCategoryA extends Fragment implements CompoundButton.OnCheckedChangeListener{

    ArrayAdapter<ModelForFragmentB> adapter;
    /**
     * Replaced with a fresh empty list on each view creation; getModelForCourse appends to
     * whatever list is here.
     */
    List<ModelForFragmentB> list = new ArrayList<>();
    ArrayList<String> selectedStrings = new ArrayList<String>();
    /**
     * Each box maps to one preference key: preNursery to "pre", nursery to "nur", k1 to "k1" and
     * k2 to "k2".
     */
    public CheckBox preNursery,nursery,k1,k2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.choose_activitya, container, false);

        TextView courseFrag_heading = (TextView)rootView.findViewById(R.id.fragCourse_Heading);

        courseFrag_heading.setText(Html.fromHtml("<html>Select the <b>COURSES</b> to which you want to share the album</html>"));

        // Starting from an empty list keeps a later getModelForCourse call from appending a second
        // set of four entries after the view is recreated.
        list = new ArrayList<>();

        preNursery = (CheckBox) rootView.findViewById(R.id.checkbox_prenursery);
        // States are restored before any listener is attached, so these setChecked calls fire no
        // callback and write nothing back.
        preNursery.setChecked(getFromSP("pre"));
        nursery = (CheckBox) rootView.findViewById(R.id.checkbox_nursery);
        nursery.setChecked(getFromSP("nur"));
        k1 = (CheckBox) rootView.findViewById(R.id.checkbox_k1);
        k1.setChecked(getFromSP("k1"));
        k2 = (CheckBox) rootView.findViewById(R.id.checkbox_k2);
        k2.setChecked(getFromSP("k2"));
        // One listener, this fragment, serves all four boxes; onCheckedChanged tells them apart by
        // view id.
        for (CheckBox box : new CheckBox[]{preNursery, nursery, k1, k2}) box.setOnCheckedChangeListener(this);

        return rootView;
    }

    private boolean getFromSP(String key) {
        // ChooseCategoryB uses the same "GRANT_ALBUMS" file, so keys must stay distinct across
        // both fragments.
        SharedPreferences preferences = getActivity().getApplicationContext().getSharedPreferences("GRANT_ALBUMS", Context.MODE_PRIVATE);
        // A key that was never written reads as false, so a box the user never touched starts
        // unchecked.
        return preferences.getBoolean(key, false);
    }


    /**
     * commit() writes synchronously before it returns, so the new value is already stored when the
     * next read happens.
     */
    private void saveInSp(String key, boolean value) {
        SharedPreferences preferences = getActivity().getApplicationContext().getSharedPreferences("GRANT_ALBUMS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Returns the field itself, not a copy, so a caller sees and can change the same list.
     */
    ArrayList<String> getSelectedString(){
        return selectedStrings;
    }


    @Override
    public void onCheckedChanged(CompoundButton b, boolean ischecked) {
        // Maps the view id to the key that onCreateView reads. For example, ticking K1 stores
        // k1=true, so K1 comes back checked the next time the view is built. An id that is not
        // listed stores nothing.
        switch (b.getId()) {
            case R.id.checkbox_prenursery:
                saveInSp("pre", ischecked);
                break;
            case R.id.checkbox_nursery:
                saveInSp("nur", ischecked);
                break;
            case R.id.checkbox_k1:
                saveInSp("k1", ischecked);
                break;
            case R.id.checkbox_k2:
                saveInSp("k2", ischecked);
                break;
        }
        selectedStrings  =  getSelectedString();
        Log.d("Final",String.valueOf(selectedStrings));
    }



    /**
     * Binds each model to a row that has a title and a checkbox. The checkbox tag carries the row
     * position, so one listener per inflated row can update whichever model that row currently
     * shows.
     */
    public class OnChooseListViewAdapterA extends ArrayAdapter<ModelForFragmentB> {

        Context c;
        private List<ModelForFragmentB> list;
        boolean checkAll_flag = false;
        boolean checkItem_flag = false;

        public OnChooseListViewAdapterA(Context context, List<ModelForFragmentB> list) {
            super(context, R.layout.choose_activity_listitema, list);
            this.c = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public ModelForFragmentB getItem(int pos) {
            return list.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup parent) {

            final ViewHolder holder;
            // Only a new row is inflated and wired; a recycled row reuses the holder stored in its
            // tag.
            if (view == null) {

                holder = new ViewHolder();
                LayoutInflater mInflater = getActivity().getLayoutInflater();
                view = mInflater.inflate(R.layout.choose_activity_listitema, parent, false);



                holder.text = (TextView) view.findViewById(R.id.txtGTitle_chooseactivityA);
                holder.checkbox = (CheckBox) view.findViewById(R.id.checkAlbum_choose_cativity_listitemA);

                // The listener is attached once per inflated row and reads the position from the
                // tag when it fires, because a recycled row may by then show a different position.
                holder.checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override

                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        Log.d("getPosition Frag2", String.valueOf(buttonView.getTag()));
                        int getPosition = (Integer) buttonView.getTag();
                        list.get(getPosition).setSelected(buttonView.isChecked());

                    }
                });
                view.setTag(holder);
                view.setTag(R.id.txtGTitle_chooseactivityA, holder.text);
                view.setTag(R.id.checkAlbum_choose_cativity_listitemA, holder.checkbox);
            } else {
                holder = (ViewHolder) view.getTag();

            }

            // The tag must be set before setChecked below. That call can fire the listener, which
            // then writes the model for this position with the value the model already holds.
            holder.checkbox.setTag(pos);

            holder.text.setText(list.get(pos).getName());

            holder.checkbox.setChecked(list.get(pos).isSelected());
            return view;
        }

        public class ViewHolder {
            public TextView text;
            public CheckBox checkbox;
        }
    }


    /**
     * Turns a box's state into a readable phrase, for example "is checked".
     */
    private String isCheckedOrNot(CheckBox checkBox) {
        return (checkBox.isChecked() ? "is checked" : "is not checked");
    }


    //CategoryList
    private List<ModelForFragmentB> getModelForCourse() {
        // Appends four unselected course entries to the shared list and returns that same list, so
        // calling it twice without a reset gives eight entries.
        list.add(new ModelForFragmentB("Pre Nursery"));
        list.add(new ModelForFragmentB("Nursery"));
        list.add(new ModelForFragmentB("K1"));
        list.add(new ModelForFragmentB("K2"));

        return list;
    }


    /**
     * Holds a display name and a selection flag; selected starts false until setSelected is
     * called.
     */
    public class ModelForFragmentB {

        private String name;
        private boolean selected;

        public ModelForFragmentB(String name) {
            this.name = name;
        }

        public String getName() {
            return name;

        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

    }
}
