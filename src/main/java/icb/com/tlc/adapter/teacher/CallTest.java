/*
 * Shows a fixed list of contacts and lets the user phone one or record a call outcome in a dialog.
 * onCreate fills two lists of names and numbers whose indexes match, and hands them to
 * CallListViewAdapter. Each row's call and edit icons store the row index in selectedPosition and
 * open showCallDialog; the two icons differ only in whether the dialog shows its call button.
 * Dialing needs the CALL_PHONE permission: when it is missing, the code requests it with code 123,
 * and onRequestPermissionsResult then dials the number at selectedPosition through onCall. The
 * status and sub-status spinners take their labels from the status and subStatus arrays.
 */
package icb.com.tlc.adapter.teacher;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import icb.com.tlc.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CallTest extends AppCompatActivity{

    ActionBar actionBar;
    TextView txtActionTitle;
    ListView callListView;
    /**
     * callNAMES and callNUMBERS are parallel: index n of one belongs with index n of the other, so
     * entries must be added or removed in both together.
     */
    ArrayList<String> callNAMES;
    ArrayList<String> callNUMBERS;
    /**
     * Index of the row whose icon was tapped last, read back after a permission grant to choose
     * the number to dial.
     */
    int selectedPosition;
    /**
     * Passed to showCallDialog, where 88 hides the dialog's call button and -1 shows it; any other
     * value leaves the visibility the layout gives.
     */
    int hideCallButton = -1;
    /**
     * Shared by every dialog's date picker. It starts at the current date and keeps the last date
     * picked, so the next picker opens on that date.
     */
    private Calendar calendar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calltest);

        actionBar = getSupportActionBar();

        // The default title is hidden and replaced by the custom action bar layout, whose back
        // icon and title view are then looked up with findViewById.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);

        //Back
        ImageView imageViewBack = (ImageView) findViewById(R.id.imgBack);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                   // The back icon behaves like the system back key.
                   onBackPressed();
                }catch (Exception e){
                    System.out.println("Exception : "+e);
                }
            }
        });

        txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
        txtActionTitle.setText("Call List");

        callListView = (ListView) findViewById(R.id.teacher_call_test_LISTVIEW);

        callNAMES = new ArrayList<String>();
        callNAMES.add("Riya Menon");
        callNAMES.add("Karan Desai");
        callNAMES.add("Neha Joshi");
        callNAMES.add("Vikram Rao");

        callNUMBERS = new ArrayList<String>();
        callNUMBERS.add("5550100001");
        callNUMBERS.add("5550100002");
        callNUMBERS.add("5550100003");
        callNUMBERS.add("5550100004");

        // Set before any dialog can open, because the date listener and the follow-up field's
        // touch handler both read it.
        calendar = Calendar.getInstance();

        // The adapter keeps references to these same lists. getCount follows callNAMES, so
        // callNUMBERS must be at least as long.
        CallListViewAdapter listViewAdapter = new CallListViewAdapter(CallTest.this,callNAMES,callNUMBERS);

        callListView.setAdapter(listViewAdapter);
    }

    /**
     * Row adapter for the contact list: one row per name, each with a call icon and an edit icon
     * that open the dialog for that row.
     */
    public class CallListViewAdapter extends BaseAdapter {
        private ListView listView;
        ArrayList<String> callName = new ArrayList<>();
        ArrayList<String> callNum = new ArrayList<>();
        Activity activity;
        LayoutInflater inflater;
        public CallListViewAdapter(Activity activity, ArrayList<String> callName, ArrayList<String> callNum) {
            this.callName = callName;
            this.callNum = callNum;
            this.activity = activity;
            inflater = LayoutInflater.from(this.activity);
        }

        @Override
        public int getCount() {
            return callName.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the name at the index. getItemId below returns 0 for every row, so ids do
            // not tell rows apart.
            return callName.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Caches a row's subviews in the row's tag, so a recycled row skips findViewById.
         */
        public class ViewHolder{
            public TextView callerName;
            public ImageView call;
            public ImageView edit;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A null view means there is no recycled row to reuse, so a new one is inflated and
            // its holder stored as the tag. A recycled row reuses its tagged holder and only has
            // its text and listeners rebound.
            if(view==null){
                viewHolder = new ViewHolder();
                // listView is not assigned in this class, so the root passed is null. With a null
                // root, inflate returns the new row itself and attachToRoot has no effect.
                view = inflater.inflate(R.layout.activity_calltest_listactivity_items,listView,true);
                viewHolder.callerName = (TextView)view.findViewById(R.id.calltest_item_contactName_TEXTVIEW);
                viewHolder.call = (ImageView) view.findViewById(R.id.calltest_item_call_BUTTON);
                viewHolder.edit = (ImageView) view.findViewById(R.id.calltest_item_edit_IMAGEVIEW);
                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) view.getTag();
            }
            try{
                viewHolder.callerName.setText(callName.get(i));

                // Listeners are replaced on every bind, so a recycled row always acts on the
                // current position i, not the position it was first built for.
                viewHolder.call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("Whose Number?", callNum.get(i));
                        selectedPosition= i;
                        // -1 makes showCallDialog show the call button. For example, tapping edit
                        // on row 2 sets selectedPosition to 2 and opens the dialog for the third
                        // name without a call button.
                        hideCallButton = -1;
                        showCallDialog(callName.get(i),callNum.get(i),hideCallButton,selectedPosition);
                    }
                });

                viewHolder.edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("Whose Number?", callNum.get(i));
                        selectedPosition = i;
                        hideCallButton = 88;
                        showCallDialog(callName.get(i),callNum.get(i),hideCallButton, selectedPosition);
                    }
                });
            }catch (Exception e){
                System.out.println("Image Exception : "+e);
            }
            return view;
        }
    }

    /**
     * Dials the number at position straight away with ACTION_CALL if CALL_PHONE is granted.
     * Otherwise it requests the permission with code 123, which onRequestPermissionsResult matches
     * before calling back into this method. position must be a valid index into callNUMBERS.
     */
    public void onCall(int position) {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE);
        if(permissionCheck!=PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE}, 123);
        }else{
            startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:"+callNUMBERS.get(position))));
        }
    }

    /**
     * Index 0 is a prompt entry, and the Clear button returns the spinner to it with
     * setSelection(0).
     */
    String[] status = { "Select Status", "Yet to Contact" ,"Intereseted Will Walkin","Not Interested now/ To Followup Later",
            "Not Interested / Need Mismatch", "Yet to Contact / No Response",
            "Lost to Competitor", " Wrong Phonenumber" , "To call back/ follow up",
            "Lead Ignore",
             "Walked in/ Need to follow up",
            "Walked in, Will not enroll", "Walkin - Lost to Competitor" };
    /**
     * Sub-status labels. Index 0 is the prompt that Clear restores.
     */
    String[] subStatus = { "Select Sub-Status", "Not Interested / Need Mismatch", "Yet to Contact / No Response",
            "Lost to Competitor", " Wrong Phonenumber",
            "Walked in, Will not enroll", "Walkin - Lost to Competitor" };

    /**
     * Both adapters are created again on each showCallDialog call.
     */
    SpinnerAdapter spinnerAdapter_ForStatus;
    SpinnerAdapter1 spinnerAdapter_ForSubStatus;

    /**
     * Builds and shows a new dialog on each call. It holds the caller's name, an optional call
     * button that dials callerNumber, a comment field, status and sub-status spinners, and a
     * follow-up date field filled by a date picker.
     */
    private void showCallDialog(String callerName, final String callerNumber, int hide, final int positionOfClick) {

        spinnerAdapter_ForStatus = new SpinnerAdapter(this, status);
        spinnerAdapter_ForSubStatus = new SpinnerAdapter1(this, subStatus);

        final AlertDialog dialogBuilder = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.activity_calltest_dialog_withcallbutn, null);
        dialogBuilder.setView(dialogView);

        final TextView headerName = (TextView) dialogView.findViewById(R.id.calltest_dialogWithCall_headerCallerName_TEXTVIEW);

        final RelativeLayout callButton = (RelativeLayout) dialogView.findViewById(R.id.calltest_dialogWithCall_callButton_RELATIVELAYOUT);
        final EditText comment = (EditText) dialogView.findViewById(R.id.calltest_dialogWithCall_comment_EDITTEXT);
        final Spinner status = (Spinner) dialogView.findViewById(R.id.calltest_dialogWithCall_status_SPINNER);
        final Spinner subStatus = (Spinner) dialogView.findViewById(R.id.calltest_dialogWithCall_subStatus_SPINNER);
        final EditText followUp = (EditText) dialogView.findViewById(R.id.calltest_dialogWithCall_folowUp_EDITTEXT);

        final Button clear = (Button) dialogView.findViewById(R.id.calltest_dialogWithCall_clear_BUTTON);
        Button save = (Button) dialogView.findViewById(R.id.calltest_dialogWithCall_save_BUTTON);

//Hide Button
        if(hide == 88){
            callButton.setVisibility(View.GONE);
        }else if(hide == -1){
            callButton.setVisibility(View.VISIBLE);
        }

        headerName.setText(callerName);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the permission is missing, it is requested with code 123. After a grant, the
                // call goes through onCall(selectedPosition), which dials from callNUMBERS rather
                // than callerNumber. The two match because the row listener sets selectedPosition
                // just before opening this dialog.
                int permissionCheck = ContextCompat.checkSelfPermission(CallTest.this,
                        Manifest.permission.CALL_PHONE);
                if(permissionCheck!=PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(CallTest.this,
                            new String[]{Manifest.permission.CALL_PHONE}, 123);
                }else{
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:"+callerNumber));

                    if (ActivityCompat.checkSelfPermission(CallTest.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(callIntent);
                    }
                }
            }
        });

        // Writes the picked date into the shared calendar, then shows it as dd-MM-yyyy.
        // monthOfYear is zero-based, as Calendar.MONTH expects, so it is stored unchanged: day 5
        // of month index 2 is shown as 05-03 followed by the year.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String formatdate = "dd-MM-yyyy";

                // Locale.US keeps the formatted digits the same whatever the device locale.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatdate, Locale.US);

                followUp.setText(simpleDateFormat.format(calendar.getTime()));
                followUp.setTextColor(getResources().getColor(R.color.black));
            }
        };

        // TYPE_NULL stops the soft keyboard from appearing, so the field is filled only by the
        // picker.
        followUp.setInputType(InputType.TYPE_NULL);
        followUp.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The picker opens only on ACTION_UP, so one tap opens one picker rather than one
                // per touch event. Returning false lets the EditText still handle the touch
                // itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    new DatePickerDialog(CallTest.this, date, calendar
                            .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)).show();
                }
                return false;
            }
        });

        status.setAdapter(spinnerAdapter_ForStatus);
        subStatus.setAdapter(spinnerAdapter_ForSubStatus);

        // The dialog is shown here, and a tap outside it dismisses it.
        dialogBuilder.show();
        dialogBuilder.setCanceledOnTouchOutside(true);

        // Clear empties the text fields and returns both spinners to their prompt entries. The
        // shared calendar keeps the last picked date.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comment.setText("");
                status.setSelection(0);
                subStatus.setSelection(0);
                followUp.setText("");
            }
        });

    }

    /**
     * Spinner adapter for status labels. getCount and getView both read the activity's status
     * array, so every index the spinner asks for exists in it.
     */
    public class SpinnerAdapter extends BaseAdapter {
        Context context;
        private String[] list;

        private LayoutInflater mInflater;
        public SpinnerAdapter(Context context, String[] list){
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return  status.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, boxed as an Integer, rather than the label.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View row=view;
            ListContent holder;

            // Same holder pattern as the contact list, using ListContent as the tag.
            if(row==null)
            {
                mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row=mInflater.inflate(R.layout.row_textview_teacher_childcare_popup_spinner, null);
                holder=new ListContent();
                holder.text=(TextView)row.findViewById(R.id.textView1);

                row.setTag(holder);
            }
            else
            {
                holder=(ListContent)row.getTag();
            }

            // status here is the activity's String[] field. The Spinner locals with that name
            // exist only inside showCallDialog.
            holder.text.setText(status[i]);

            return row;
        }
    }
    /**
     * Same as SpinnerAdapter, but getCount and getView read the subStatus array.
     */
    public class SpinnerAdapter1 extends BaseAdapter {
        Context context;
        private String[] list;
        private LayoutInflater mInflater;

        public SpinnerAdapter1(Context context, String[] list){
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return  subStatus.length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View row=view;
            ListContent holder;

            if(row==null)
            {
                mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row=mInflater.inflate(R.layout.row_textview_teacher_childcare_popup_spinner, null);
                holder=new ListContent();
                holder.text=(TextView)row.findViewById(R.id.textView1);

                row.setTag(holder);
            }
            else
            {
                holder=(ListContent)row.getTag();
            }

            // subStatus here is the activity's String[] field, not the Spinner local of
            // showCallDialog.
            holder.text.setText(subStatus[i]);

            return row;
        }
    }

    /**
     * Only request code 123 is handled, and both call paths use it. An empty grantResults array,
     * which Android passes when a request is interrupted, counts as a denial. After a grant, the
     * number at selectedPosition is dialed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case 123:
                if(grantResults.length>0&& grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    onCall(selectedPosition);
                }else{
                    Log.d("TAG","Call Permission Not Granted");
                }
                break;
        }
    }

    /**
     * Holder for a spinner row's single TextView. It is static because it needs no reference to
     * the activity.
     */
    static class ListContent
    {
        TextView text;

    }
}
