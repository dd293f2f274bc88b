/*
 * Shows three grids of subject cards (compulsory, optional and a third group) and a button that
 * opens a send-request dialog. onCreate fills hard-coded name lists and pairs each with a drawable
 * array. The optional and third grids also get a shared list of request-status codes, and each
 * inner adapter reads its lists in parallel by grid position. In the optional and third grids,
 * tapping a card image toggles that card's checkbox, and one of three colored status layouts is
 * shown per row. The dialog's send button dismisses it and shows a toast.
 */
package icb.com.tlc.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import icb.com.tlc.R;

import java.util.ArrayList;

public class SubjectsActivity extends AppCompatActivity {

    TextView txtActionTitle;
    ExpandableHeightGridView compulsorySubjGrid, optionalSubjGrid, spaGrid;
    ArrayList<String> compulsorySubjList;
    CompulsorySubjectGridAdapter compulsorySubjectGridAdapter;

    ArrayList<String> optionalSubjList;
    OptionalSubjectGridAdapter optionalSubjectGridAdapter;

    ArrayList<String> spaSubjList;
    SpaSubjectGridAdapter spaSubjectGridAdapter;

    /**
     * Each drawable array is matched to its name list by index, so it needs at least as many
     * entries as that list has; here there are 5, 3 and 2 drawables for 5, 3 and 2 names.
     */
    int[] compulsoryBgDrawables = {R.drawable.subj_english,R.drawable.subj_hindi,R.drawable.subj_maths,R.drawable.subj_science,
            R.drawable.subj_economics};
    int optionalBgDrawables[] = {R.drawable.subj_dance, R.drawable.subj_karate,
            R.drawable.subj_music};
    int spaBgDrawables[] = {R.drawable.subj_sports, R.drawable.subj_cycling};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjects);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        // setDisplayOptions replaces the whole option mask with just the custom-view flag, so the
        // layout set on the next line is what the bar shows.
        getSupportActionBar().setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar1);
        // The activity's findViewById searches the window, which holds the custom action bar view,
        // so this lookup must come after setCustomView.
        txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
        txtActionTitle.setText("Subjects");

        compulsorySubjGrid = (ExpandableHeightGridView) findViewById(R.id.subject_compulsorySubj_GRIDVIEW);
        optionalSubjGrid = (ExpandableHeightGridView) findViewById(R.id.subject_optionalSubj_GRIDVIEW);
        spaGrid = (ExpandableHeightGridView) findViewById(R.id.subject_SPA_GRIDVIEW);

        compulsorySubjGrid.setExpanded(true);
        optionalSubjGrid.setExpanded(true);
        spaGrid.setExpanded(true);

        compulsorySubjList = new ArrayList<>();
        compulsorySubjList.add("English");
        compulsorySubjList.add("Hindi");
        compulsorySubjList.add("Maths");
        compulsorySubjList.add("Science");
        compulsorySubjList.add("Economics");

        optionalSubjList = new ArrayList<>();
        optionalSubjList.add("Dance");
        optionalSubjList.add("Karate");
        optionalSubjList.add("Music");

        spaSubjList = new ArrayList<>();
        spaSubjList.add("Sports");
        spaSubjList.add("Cycling");

        // One status list serves both the optional and the third adapter, with entry i driving row
        // i in each. With these three entries, the optional rows get underpro, appr and notappr,
        // and the two rows of the third grid get underpro and appr. It needs at least as many
        // entries as the longer list it serves.
        ArrayList<String> requestIndication = new ArrayList<>();
        requestIndication.add("underpro");
        requestIndication.add("appr");
        requestIndication.add("notappr");
        // The adapters keep references to these lists and arrays rather than copies, so later
        // changes to the lists show up the next time the grids bind their rows.
        optionalSubjectGridAdapter = new OptionalSubjectGridAdapter(SubjectsActivity.this,optionalSubjList,optionalBgDrawables,requestIndication);
        optionalSubjGrid.setAdapter(optionalSubjectGridAdapter);

        compulsorySubjectGridAdapter = new CompulsorySubjectGridAdapter(SubjectsActivity.this,compulsorySubjList,compulsoryBgDrawables);
        compulsorySubjGrid.setAdapter(compulsorySubjectGridAdapter);

        spaSubjectGridAdapter = new SpaSubjectGridAdapter(SubjectsActivity.this,spaSubjList,spaBgDrawables,requestIndication);
        spaGrid.setAdapter(spaSubjectGridAdapter);

        // The send-request control is a plain RelativeLayout made clickable through this listener.
        RelativeLayout sendRequestBtn = (RelativeLayout) findViewById(R.id.activity_subject_sendRequest_button_RELATIVELAYOUT);
        sendRequestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSendRequestDialog();
            }
        });

    }

    // POP UP FOR Subjects's Send Request Button
    private void showSendRequestDialog() {
        // create() builds the dialog without showing it, so the content view can be set and its
        // children wired before show() is called.
        final AlertDialog dialogBuilder = new AlertDialog.Builder(SubjectsActivity.this).create();
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.activity_subject_sendrequest_dialog_layout, null);
        dialogBuilder.setView(dialogView);

        final ImageView cancel_dialog = (ImageView) dialogView.findViewById(R.id.cancel_dialog);

        Button sendRequest = (Button) dialogView.findViewById(R.id.activity_subject_sendReqDialog_sendReq_BUTTON);

        sendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and the toast uses the application context, which
                // is not tied to the dialog's window.
                dialogBuilder.dismiss();
                Toast.makeText(getApplicationContext(), "Request Sent", Toast.LENGTH_LONG).show();
            }
        });


        // The outside-touch flag is set after show(), but it still governs every later touch; the
        // cancel icon's listener is also attached after showing and takes effect on the next tap.
        dialogBuilder.show();
        dialogBuilder.setCanceledOnTouchOutside(false);
        cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });
    }

    //************************************************************************************************
    //---------------COMPULSORY SUBJECTS' ADAPTER---------------------
    //************************************************************************************************

    public class CompulsorySubjectGridAdapter extends BaseAdapter {
        private GridView gridView;
        Activity activity;
        ArrayList<String> subjList = new ArrayList<String>();

        int[] drawables;

        /**
         * Stores the caller's list and array directly; getCount follows the list, so drawables
         * must be at least as long.
         */
        public CompulsorySubjectGridAdapter(Activity activity, ArrayList<String> subjList,int[] drawables) {
            this.activity = activity;
            this.subjList = subjList;
            this.drawables = drawables;
        }

        @Override
        public int getCount() {
            return subjList.size();
        }

        @Override
        public Object getItem(int i) {
            return subjList.get(i);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids do not tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            LayoutInflater inflator = activity.getLayoutInflater();
            // A new cell is inflated and its child views are looked up once, then cached in a
            // ViewHolder on the view's tag. A recycled convertView reuses that holder, so the
            // lookups are skipped.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflator.inflate(R.layout.activity_subject_compuslsory_gridelements, gridView, false);
                holder.titles = (TextView) convertView.findViewById(R.id.subject_compulsory_gridElements_TEXTVIEW);

                holder.longClick = (RelativeLayout) convertView.findViewById(R.id.subject_compulsory_gridElements_RELATIVELAYOUT);
                holder.layout = (ImageView) convertView.findViewById(R.id.subject_cumplusory_gridElements_IMAGEVIEW);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Any exception while binding, such as a drawables array shorter than the list, is
            // printed and the view is returned as it stands. With six names and five drawables,
            // position 5 would get its title set but keep whatever image the recycled view already
            // had.
            try {
                if (!(subjList.size() == 0) && (subjList.get(position) != null)) {

                    holder.titles.setText(subjList.get(position));
                    // Position 2, for example, shows "Maths" with the third drawable of the array.
                    holder.layout.setImageResource(drawables[position]);

                }
            } catch (Exception e) {
                System.out.println("CompuslorySubj Exception : " + e);
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView layout;
            public TextView titles;
            public RelativeLayout longClick;
        }

    }

    //************************************************************************************************
    //---------------OPTIONAL SUBJECTS' ADAPTER---------------------
    //************************************************************************************************

    public class OptionalSubjectGridAdapter extends BaseAdapter {
        private GridView gridView;
        Activity activity;
        ArrayList<String> subjList = new ArrayList<String>();
        ArrayList<String> reqIndication = new ArrayList<String>();

        int[] drawables;

        /**
         * reqIndication is read at every bound position, so it must be at least as long as
         * subjList.
         */
        public OptionalSubjectGridAdapter(Activity activity, ArrayList<String> subjList,int[] drawables,
                                          ArrayList<String> reqIndication) {
            this.activity = activity;
            this.subjList = subjList;
            this.drawables = drawables;
            this.reqIndication = reqIndication;
        }

        @Override
        public int getCount() {
            return subjList.size();
        }

        @Override
        public Object getItem(int i) {
            return subjList.get(i);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            LayoutInflater inflator = activity.getLayoutInflater();
            // The checkbox and the three status layouts are looked up only when a cell is first
            // inflated, then reached through the cached holder afterwards.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflator.inflate(R.layout.activity_subject_optional_gridelements, gridView, false);
                holder.titles = (TextView) convertView.findViewById(R.id.subject_optional_gridElements_TEXTVIEW);

                holder.longClick = (RelativeLayout) convertView.findViewById(R.id.subject_optional_gridElements_RELATIVELAYOUT);
                holder.layout = (ImageView) convertView.findViewById(R.id.subject_optional_gridElements_IMAGEVIEW);

                holder.tick = (CheckBox) convertView.findViewById(R.id.subject_optional_gridelements_CHECKBOX);

                holder.greenIndication = (RelativeLayout) convertView.findViewById(R.id.subject_optional_gridelements_requestIndication_Green_RELATIVELAYOUT);
                holder.blueIndication = (RelativeLayout) convertView.findViewById(R.id.subject_optional_gridelements_requestIndication_Blue_RELATIVELAYOUT);
                holder.redIndication = (RelativeLayout) convertView.findViewById(R.id.subject_optional_gridelements_requestIndication_Red_RELATIVELAYOUT);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                if (!(subjList.size() == 0) && (subjList.get(position) != null)) {

                    holder.titles.setText(subjList.get(position));
                    holder.layout.setImageResource(drawables[position]);

                    // The listener is replaced on every bind and captures this cell's holder, so a
                    // tap on the image flips the checkbox of the cell now showing this position.
                    holder.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.tick.isChecked()) {
                                holder.tick.setChecked(false);
                            } else {
                                holder.tick.setChecked(true);
                            }
                        }
                    });

                    // The three checks are independent; each known code sets all three layouts,
                    // overwriting whatever state a recycled view carried. A code that matches none
                    // of them leaves the layouts as the previous row left them.
                    if(reqIndication.get(position).equals("appr"))
                    {
                        holder.greenIndication.setVisibility(View.VISIBLE);
                        holder.blueIndication.setVisibility(View.GONE);
                        holder.redIndication.setVisibility(View.GONE);
                    }

                    if(reqIndication.get(position).equals("notappr"))
                    {
                        holder.greenIndication.setVisibility(View.GONE);
                        holder.blueIndication.setVisibility(View.GONE);
                        holder.redIndication.setVisibility(View.VISIBLE);
                    }

                    // Position 0 of the shared list is "underpro", so the "Dance" row shows only
                    // the blue layout.
                    if(reqIndication.get(position).equals("underpro"))
                    {
                        holder.greenIndication.setVisibility(View.GONE);
                        holder.blueIndication.setVisibility(View.VISIBLE);
                        holder.redIndication.setVisibility(View.GONE);
                    }

                }
            } catch (Exception e) {
                System.out.println("Comp[uslorySubj Exception : " + e);
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView layout;
            public TextView titles;
            public RelativeLayout longClick;
            public CheckBox tick;
            public RelativeLayout greenIndication,blueIndication,redIndication;
        }

    }

    //************************************************************************************************
    //---------------SPA SUBJECTS' ADAPTER---------------------
    //************************************************************************************************

    public class SpaSubjectGridAdapter extends BaseAdapter {
        private GridView gridView;
        Activity activity;
        ArrayList<String> subjList = new ArrayList<String>();
        ArrayList<String> reqIndication = new ArrayList<String>();

        int[] drawables;

        public SpaSubjectGridAdapter(Activity activity, ArrayList<String> subjList,int[] drawables,
                                          ArrayList<String> reqIndication) {
            this.activity = activity;
            this.subjList = subjList;
            this.drawables = drawables;
            this.reqIndication = reqIndication;
        }

        @Override
        public int getCount() {
            return subjList.size();
        }

        @Override
        public Object getItem(int i) {
            return subjList.get(i);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * position is final so the click listener below can close over the row it was bound for.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            LayoutInflater inflator = activity.getLayoutInflater();
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflator.inflate(R.layout.activity_subject_spa_gridelements, gridView, false);
                holder.titles = (TextView) convertView.findViewById(R.id.subject_spa_gridElements_TEXTVIEW);

                holder.longClick = (RelativeLayout) convertView.findViewById(R.id.subject_spa_gridElements_RELATIVELAYOUT);
                holder.layout = (ImageView) convertView.findViewById(R.id.subject_spa_gridElements_IMAGEVIEW);

                holder.tick = (CheckBox) convertView.findViewById(R.id.subject_spa_gridElements_CHECKBOX);

                holder.greenIndication = (RelativeLayout) convertView.findViewById(R.id.subject_spa_gridelements_requestIndication_Green_RELATIVELAYOUT);
                holder.blueIndication = (RelativeLayout) convertView.findViewById(R.id.subject_spa_gridelements_requestIndication_Blue_RELATIVELAYOUT);
                holder.redIndication = (RelativeLayout) convertView.findViewById(R.id.subject_spa_gridelements_requestIndication_Red_RELATIVELAYOUT);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                if (!(subjList.size() == 0) && (subjList.get(position) != null)) {

                    holder.titles.setText(subjList.get(position));
                    holder.layout.setImageResource(drawables[position]);

                    // A tap on the card image toggles this cell's checkbox, just as in the
                    // optional grid.
                    holder.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.tick.isChecked()) {
                                holder.tick.setChecked(false);
                            } else {
                                holder.tick.setChecked(true);
                            }
                        }
                    });

                    // Position 1 here is "Cycling" with status "appr", so only its green layout is
                    // visible; position 0 gets "underpro" and shows blue.
                    if(reqIndication.get(position).equals("appr"))
                    {
                        holder.greenIndication.setVisibility(View.VISIBLE);
                        holder.blueIndication.setVisibility(View.GONE);
                        holder.redIndication.setVisibility(View.GONE);
                    }

                    if(reqIndication.get(position).equals("notappr"))
                    {
                        holder.greenIndication.setVisibility(View.GONE);
                        holder.blueIndication.setVisibility(View.GONE);
                        holder.redIndication.setVisibility(View.VISIBLE);
                    }

                    if(reqIndication.get(position).equals("underpro"))
                    {
                        holder.greenIndication.setVisibility(View.GONE);
                        holder.blueIndication.setVisibility(View.VISIBLE);
                        holder.redIndication.setVisibility(View.GONE);
                    }

                }
            } catch (Exception e) {
                // A failure while binding is printed and the partly bound view is still returned,
                // so the grid keeps rendering.
                System.out.println("Comp[uslorySubj Exception : " + e);
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView layout;
            public TextView titles;
            public RelativeLayout longClick;
            public CheckBox tick;
            public RelativeLayout greenIndication,blueIndication,redIndication;
        }

    }

}
