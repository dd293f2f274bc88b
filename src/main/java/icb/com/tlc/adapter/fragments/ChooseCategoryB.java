/*
 * Shows eight centre checkboxes and keeps each one's checked state in the "GRANT_ALBUMS" shared
 * preferences file, which is shared with the course keys of ChooseCategoryA. onCreateView restores
 * every box from its key before it registers this fragment as the single listener, and
 * onCheckedChanged saves each toggle at once. A nested ArrayAdapter with a row ViewHolder and a
 * name-plus-flag model describe a list form of the centres, which getModelForCenter fills with
 * eight names. Key strings are the only link between saving and restoring, so a key changed on one
 * side alone loses that box's saved state.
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

public class ChooseCategoryB extends Fragment implements CompoundButton.OnCheckedChangeListener {

    ArrayAdapter<ModelForFragmentC> adapter;

    /**
     * Reset to an empty list each time the view is created; getModelForCenter appends the centre
     * entries to it.
     */
    List<ModelForFragmentC> list = new ArrayList<>();
    /**
     * Keys per box: vasaiE "vasE", vasaiW "vasW", thne "thn", goregoan "gor", malad "mal", chembur
     * "chm", virar "vir", kandivali "knd".
     */
    public CheckBox vasaiE, vasaiW, thne, goregoan, malad, chembur, virar, kandivali;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.choose_activityb, container, false);

        // The fresh list keeps getModelForCenter from doubling the entries after the view is
        // rebuilt.
        list = new ArrayList<>();

        TextView courseFrag_heading = (TextView) rootView.findViewById(R.id.fragCenter_Heading);
        courseFrag_heading.setText(Html.fromHtml("<html>Now, Select the <b>CENTRES</b> to which you want to share the album</html>"));

        vasaiE = (CheckBox) rootView.findViewById(R.id.checkbox_vasaiE);
        // Saved states are restored while no listener is attached yet, so these calls trigger no
        // write back to preferences.
        vasaiE.setChecked(getFromSP("vasE"));
        vasaiW = (CheckBox) rootView.findViewById(R.id.checkbox_vasaiW);
        vasaiW.setChecked(getFromSP("vasW"));
        thne = (CheckBox) rootView.findViewById(R.id.checkbox_thane);
        thne.setChecked(getFromSP("thn"));
        goregoan = (CheckBox) rootView.findViewById(R.id.checkbox_goregaon);
        goregoan.setChecked(getFromSP("gor"));
        malad = (CheckBox) rootView.findViewById(R.id.checkbox_malad);
        malad.setChecked(getFromSP("mal"));
        chembur = (CheckBox) rootView.findViewById(R.id.checkbox_chembur);
        chembur.setChecked(getFromSP("chm"));
        virar = (CheckBox) rootView.findViewById(R.id.checkbox_virar);
        virar.setChecked(getFromSP("vir"));
        kandivali = (CheckBox) rootView.findViewById(R.id.checkbox_kandivali);
        kandivali.setChecked(getFromSP("knd"));
        // Each of the eight boxes shares this fragment as its listener; the view id in
        // onCheckedChanged selects the key.
        for (CheckBox box : new CheckBox[]{vasaiE, vasaiW, thne, goregoan, malad, chembur, virar, kandivali}) box.setOnCheckedChangeListener(this);


        return rootView;
    }

    /**
     * A key that is missing reads as false. These keys share one file with the course keys, so the
     * two sets must not overlap.
     */
    private boolean getFromSP(String key) {
        SharedPreferences preferences = getActivity().getApplicationContext().getSharedPreferences("GRANT_ALBUMS", Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }


    /**
     * commit() stores the value synchronously, so a read made straight after it already sees the
     * new state.
     */
    private void saveInSp(String key, boolean value) {
        SharedPreferences preferences = getActivity().getApplicationContext().getSharedPreferences("GRANT_ALBUMS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    @Override
    public void onCheckedChanged(CompoundButton b, boolean ischecked) {
        // Matching is by view id, so the order of the cases does not matter, but each key must
        // equal the one read in onCreateView. For example, unticking Thane stores thn=false, and
        // Thane then comes back unchecked. An id that is not listed is ignored.
        switch (b.getId()) {
            case R.id.checkbox_vasaiE:
                saveInSp("vasE", ischecked);
                break;
            case R.id.checkbox_thane:
                saveInSp("thn", ischecked);
                break;
            case R.id.checkbox_goregaon:
                saveInSp("gor", ischecked);
                break;
            case R.id.checkbox_malad:
                saveInSp("mal", ischecked);
                break;
            case R.id.checkbox_chembur:
                saveInSp("chm", ischecked);
                break;
            case R.id.checkbox_vasaiW:
                saveInSp("vasW", ischecked);
                break;
            case R.id.checkbox_virar:
                saveInSp("vir", ischecked);
                break;
            case R.id.checkbox_kandivali:
                saveInSp("knd", ischecked);
                break;
        }
    }


    /**
     * Binds each centre model to a row with a title and a checkbox, and uses the checkbox tag to
     * carry the row position.
     */
    public class OnChooseListViewAdapterB extends ArrayAdapter<ModelForFragmentC> {

        /**
         * Holds the position of the most recently toggled row; every row's listener overwrites
         * this one field.
         */
        int getPosition;
        Context c;
        private List<ModelForFragmentC> list;
        boolean checkAll_flag = false;
        boolean checkItem_flag = false;

        public OnChooseListViewAdapterB(Context context, List<ModelForFragmentC> list) {
            super(context, R.layout.choose_activity_listitemb, list);
            this.c = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public ModelForFragmentC getItem(int pos) {
            return list.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup parent) {

            final ViewHolder holder;
            // Inflation and listener setup happen only for a new row; a recycled row takes its
            // holder from the view tag.
            if (view == null) {

                holder = new ViewHolder();
                LayoutInflater mInflater = getActivity().getLayoutInflater();
                view = mInflater.inflate(R.layout.choose_activity_listitemb, parent, false);
                holder.text = (TextView) view.findViewById(R.id.txtGTitle_chooseactivityB);
                holder.checkbox = (CheckBox) view.findViewById(R.id.checkAlbum_choose_cativity_listitemB);

                // The position is read from the tag at callback time rather than captured, so a
                // recycled row updates the model it currently shows.
                holder.checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override

                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        Log.d("getPosition Frag3", String.valueOf(buttonView.getTag()));
                        getPosition = (Integer) buttonView.getTag();
                        list.get(getPosition).setSelected(buttonView.isChecked());
                    }
                });
                view.setTag(holder);
                view.setTag(R.id.txtGTitle_chooseactivityB, holder.text);
                view.setTag(R.id.checkAlbum_choose_cativity_listitemB, holder.checkbox);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The tag is set before setChecked, because setChecked may fire the listener, which
            // reads the tag to pick the model to update.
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
     * Gives "is checked" or "is not checked" for the given box.
     */
    private String isCheckedOrNot(CheckBox checkBox) {
        return (checkBox.isChecked() ? "is checked" : "is not checked");
    }


    /**
     * Appends eight unselected centres in this order, which differs from the checkbox order (Vasai
     * West is sixth here), and returns the same list instance.
     */
    private List<ModelForFragmentC> getModelForCenter() {
        list.add(new ModelForFragmentC("Vasai East"));
        list.add(new ModelForFragmentC("Thane"));
        list.add(new ModelForFragmentC("Goregaon"));
        list.add(new ModelForFragmentC("Malad"));
        list.add(new ModelForFragmentC("Chembur"));
        list.add(new ModelForFragmentC("Vasai West"));
        list.add(new ModelForFragmentC("Virar"));
        list.add(new ModelForFragmentC("Kandivali"));

        return list;
    }


    /**
     * Holds a centre name and a selection flag that defaults to false.
     */
    public class ModelForFragmentC {

        private String name;
        private boolean selected;

        public ModelForFragmentC(String name) {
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
