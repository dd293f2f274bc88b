/*
 * Shows one level of a cached tree of circular items as a searchable grid, and drills down into an
 * item's detail or nested list. On creation the Listshow task builds Circular objects off the UI
 * thread: from the XML passed in the "xmlCirculars" extra when a network is up, or from the
 * RootObject cached as JSON in the session when it is not. It then sorts them with the newest date
 * first and binds a ListAdapter6. loadData, run through Loading, POSTs for the selected item,
 * stores the reply in the cached object and opens DetailActivity or a new ListActivity6. The
 * static UserSessionManager flags singleList (top level or nested) and backAllowed (blocks Back
 * while a task runs) are shared across these screens.
 */
package icb.com.tlc.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import icb.com.tlc.R;
import icb.com.tlc.adapter.adapter.ListAdapter6;
import icb.com.tlc.adapter.model.Circular;
import icb.com.tlc.adapter.model.Item;
import icb.com.tlc.adapter.model.RootObject;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Each instance shows one list level, picked by the sPos, mPos and iPos indices saved in the
 * session and by UserSessionManager.singleList. Drilling one level deeper starts a new instance on
 * top of this one.
 */
public class ListActivity6 extends AppCompatActivity {

    /**
     * Raw session strings, kept beside the int indices parsed from them. i2PosValue is never read
     * in this class.
     */
    String iPosValue, mPosValue, sPosValue, i2PosValue;
    public String xmlCirculars;
    public String cd;
    public String name;
    /**
     * Parallel arrays of the same length, one slot per item. Slot i of each array together forms
     * the i-th Circular, so all of them must be sized and filled together.
     */
    private String[] itemName;
    private String[] date;
    private String[] itemImg;
    private String[] idArray;
    private String[] urlArray;
    /**
     * nodeList holds the "list" elements of the passed XML and nodeItem holds the "item" elements
     * under the first of them. loadData reads each item's "view" attribute from nodeItem by the
     * same index it uses for arraylist. Only the online builder sets these two fields.
     */
    NodeList nodeList;
    NodeList nodeItem;
    ListView listView;
    GridView att_gridView;
    int itemSize;
    UserSessionManager session;
    RootObject objICampusBuddy;
    EditText txtSearch;
    ImageView imgCancel;
    ListAdapter6 adapter;
    String view;
    /**
     * Indices into the cached tree: sPos picks the student, mPos the module, iPos the item within
     * the module, and i2Pos the item within that item's nested list. Unset ints stay 0.
     */
    int i2Pos, iPos, sPos, mPos;
    TextView txtActionTitle;
    private String[] att_name;
    private String[] att_cirno;
    private String[] att_msg;
    private String[] att_smalldesc;
    LinearLayout mainLayout;
    /**
     * The Circular rows given to the adapter. A builder appends to this list and does not clear
     * it, so it holds one build's items only because each activity instance starts with it empty.
     */
    ArrayList<Circular> arraylist = new ArrayList<>();
    public String xmlItem;

    RelativeLayout relativeProgress;
    ProgressBar mainSpinner;

    //Gson Object
    Gson gson;

    //false while a download is running
    boolean downloadoff = true;

    /**
     * Sets up the custom action bar and the back controls, starts Listshow, then fills the month
     * heading and the present, absent and holiday counts from the intent extras. execute() runs
     * Listshow's onPreExecute at once on this thread, so the overlay is already up while the
     * labels are filled.
     */
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendarview);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);
        // Read by the background builders and by loadData for the user name, the code, the indices
        // and the cached JSON object.
        session = new UserSessionManager(getApplicationContext());
        mainLayout = (LinearLayout) findViewById(R.id.LinearCirculars);

        mainSpinner = (ProgressBar) findViewById(R.id.mainSpinner);
        relativeProgress = (RelativeLayout) findViewById(R.id.relativeProgressBar);

        //steal click
        relativeProgress.setClickable(true);

        // Shared by every method here that turns the cached "ICampusObj" JSON into a RootObject or
        // writes it back.
        gson = new Gson();

        ImageView imageViewBack = (ImageView) findViewById(R.id.imgBack);
        // Both back controls go through the overridden onBackPressed. That means they do nothing
        // while a task has backAllowed cleared.
        imageViewBack.setOnClickListener(new View.OnClickListener() {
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

        /**
         * Starting a background task
         */
        new Listshow().execute();

        // These extras are read on the UI thread while Listshow may already be building the grid.
        // The labels filled here do not depend on that work.
        Intent intent = getIntent();

        // get the Month heading id

        TextView month_heading = (TextView) findViewById(R.id.month_heading);
        // This local shadows the name field, which the builders set from the session, so the
        // heading text does not affect what is posted to the server.
        String name = intent.getStringExtra("monthHeading");
        String present = intent.getStringExtra("present");
        String absent = intent.getStringExtra("absent");
        String holidays = intent.getStringExtra("holidays");
        intent.getStringExtra("sundays");


        month_heading.setText(name);

        TextView present_tv = (TextView) findViewById(R.id.present);
        TextView absent_tv = (TextView) findViewById(R.id.absent);
        TextView holday_tv = (TextView) findViewById(R.id.holiday);

        present_tv.setText(present);
        absent_tv.setText(absent);
        holday_tv.setText(holidays);
    }

    /**
     * Opens a fresh instance of this same screen on top of the current one and passes no extras.
     */
    public void onClick(View v) {
        Intent nextScreen = new Intent(getApplicationContext(), ListActivity6.class);
        startActivity(nextScreen);
    }

    /**
     * Builds the grid from the XML in the "xmlCirculars" extra and runs on Listshow's background
     * thread. Changes to views are posted with runOnUiThread. Any exception (a missing sPos or
     * mPos, malformed XML, a missing attribute, an unparseable date) is printed and ends the build
     * before the adapter is set, so the grid stays empty.
     */
    public void listshow() {
        try {
            // A missing "sPos" or "mPos" makes Integer.parseInt throw NumberFormatException, which
            // aborts the build. "iPos" is optional.
            HashMap<String, String> user = session.getUserDetails();
            name = user.get("username");
            cd = user.get("code");

            sPosValue = user.get("sPos");
            sPos = Integer.parseInt(sPosValue);
            mPosValue = user.get("mPos");
            mPos = Integer.parseInt(mPosValue);

            iPosValue = user.get("iPos");
            // When no "iPos" is stored, iPos keeps its previous value, which is 0 in a new
            // instance.
            if (iPosValue != null) {
                iPos = Integer.parseInt(iPosValue);
            }

            // Assigns the json field declared after Loading. The cached tree supplies the title,
            // the icon host and path, and the object handed to the adapter.
            json = user.get("ICampusObj");
            objICampusBuddy = gson.fromJson(json, RootObject.class);

            txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
            // The title is the name of module mPos of student sPos in the first session. It is set
            // on the UI thread because this method runs in the background.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    txtActionTitle.setText(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name);
                }
            });

            txtSearch = (EditText) findViewById(R.id.txtSearch);
            imgCancel = (ImageView) findViewById(R.id.imgCancel);

            // getExtras() returns null if the intent has no extras, so this line throws and the
            // build stops. Log.d also rejects a null message.
            xmlCirculars = getIntent().getExtras().getString("xmlCirculars");
            Log.d(" inner list ", xmlCirculars);

            //from string to document
            DocumentBuilder db0 = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // Parses the XML string into a DOM so that items can be read by tag and attribute.
            InputSource is0 = new InputSource();
            is0.setCharacterStream(new StringReader(xmlCirculars));
            Document doc0 = db0.parse(is0);

            //Circular view
            nodeList = doc0.getElementsByTagName("list");
            // Only the first "list" element is used. getElementsByTagName matches "item" elements
            // at any depth below it, not only its direct children.
            nodeItem = ((Element) nodeList.item(0)).getElementsByTagName("item");
            int itemSize = nodeItem.getLength();

            // With itemSize 3, for example, each array has slots 0 to 2. The local itemSize
            // shadows the field of the same name, which this path does not set.
            itemName = new String[itemSize];
            date = new String[itemSize];
            itemImg = new String[itemSize];
            urlArray = new String[itemSize];
            idArray = new String[itemSize];
            att_name = new String[itemSize];
            att_cirno = new String[itemSize];
            att_msg = new String[itemSize];
            att_smalldesc = new String[itemSize];


            // Every attribute read below is required. If one is absent, getNamedItem returns null
            // and getNodeValue throws, which stops the whole build and leaves the grid without an
            // adapter.
            for (int i = 0; i < itemSize; i++) {
                Log.d("i", String.valueOf(i));
                NamedNodeMap nodeMap = nodeItem.item(i).getAttributes();
                Log.d("i1", "1 NAme");
                itemName[i] = nodeMap.getNamedItem("name").getNodeValue();
                Log.d("i1", "1 date");
                date[i] = nodeMap.getNamedItem("date").getNodeValue();
                Log.d("i1", "1 icon");
                // The icon URL is host, then iconpath, then the icon attribute, joined with
                // nothing in between. Any separators must already be in those values: host "H",
                // iconpath "P/" and icon "a.png" give "HP/a.png".
                itemImg[i] = objICampusBuddy.SessionArray.get(0).host + objICampusBuddy.SessionArray.get(0).iconpath + nodeMap.getNamedItem("icon").getNodeValue();
                Log.d("i1", "1 action");
                urlArray[i] = nodeMap.getNamedItem("action").getNodeValue();
                Log.d("i1", "1 id");
                idArray[i] = nodeMap.getNamedItem("ID").getNodeValue();
                Log.d("i1", "1 name");
                att_name[i] = nodeMap.getNamedItem("name").getNodeValue();
                Log.d("i1", "1 cirno");
                att_cirno[i] = nodeMap.getNamedItem("cirno").getNodeValue();
                Log.d("i1", "1 msg");
                att_msg[i] = nodeMap.getNamedItem("msg").getNodeValue();
                Log.d("i1", "1 smalldesc");
                att_smalldesc[i] = nodeMap.getNamedItem("smalldesc").getNodeValue();
            }
            Log.d("i1", "1 circular");
            // att_name is filled above but is not passed to Circular. The row's name comes from
            // itemName, which reads the same "name" attribute.
            for (int i = 0; i < itemName.length; i++) {
                Log.d("i1", String.valueOf(i));
                Circular c = new Circular(itemName[i], date[i], itemImg[i], urlArray[i], idArray[i], att_cirno[i], att_msg[i], att_smalldesc[i]);
                Log.d("i1", "1 array");
                arraylist.add(c);
                Log.d("i1", "1 done");
            }
            Log.d("i1", "1 smalldesc");
            att_gridView = (GridView) findViewById(R.id.att_calendarView_grid);

            // Only the first item's date is checked. If it is empty, the XML order is kept. If the
            // list is empty, date[0] throws ArrayIndexOutOfBoundsException and the build stops
            // before the adapter is created.
            if (!date[0].equals("")) {
                Collections.sort(arraylist, new Comparator<Circular>() {
                    @Override
                    public int compare(Circular object1, Circular object2) {
                        // Parses dates in the "MMM dd yyyy" pattern with English month names.
                        // Comparing object2 to object1 puts later dates first. A date that fails
                        // to parse is left null, so compareTo throws NullPointerException and the
                        // sort and the build both stop.
                        String myFormatString = "MMM dd yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormatString, Locale.ENGLISH);
                        Date date1 = null;
                        try {
                            date1 = sdf.parse(object2.getdate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Date date2 = null;
                        try {
                            date2 = sdf.parse(object1.getdate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        return date1.compareTo(date2);
                    }

                });
            }

            // The adapter receives the sorted list and the same indices, so row positions follow
            // the sorted order and not the XML order.
            adapter = new ListAdapter6(ListActivity6.this, arraylist, objICampusBuddy, sPos, mPos, iPos);

            // Binding has to happen on the UI thread. The adapter is built here on the background
            // thread and only attached there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    att_gridView.setAdapter(adapter);
                }
            });

            // Each keystroke sets adapter.isFilter to "1" and passes the whole current text to
            // adapter.filter.
            txtSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    // When user changed the Text
                    adapter.isFilter = "1";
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

            // Clearing the box with setText("") already fires onTextChanged with empty text, so
            // the explicit filter("") runs the empty filter a second time.
            imgCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    adapter.isFilter = "1";
                    txtSearch.setText("");
                    adapter.filter("");
                }
            });

        } catch (Exception e) {
            System.out.println("Exception : " + e);
        }
    }

    /**
     * Builds the same grid as listshow, but from the RootObject cached in the session instead of
     * from XML. It is used when no network is active. With singleList set it reads the module's
     * own items. Otherwise it reads the nested items under item iPos. Failures are printed and end
     * the build as in listshow.
     */
    public void listshowOffline() {
        try {
            HashMap<String, String> user = session.getUserDetails();
            name = user.get("username");
            cd = user.get("code");

            sPosValue = user.get("sPos");
            sPos = Integer.parseInt(sPosValue);
            mPosValue = user.get("mPos");
            mPos = Integer.parseInt(mPosValue);

            iPosValue = user.get("iPos");
            if (iPosValue != null) {
                iPos = Integer.parseInt(iPosValue);
            }

            json = user.get("ICampusObj");
            objICampusBuddy = gson.fromJson(json, RootObject.class);

            txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    txtActionTitle.setText(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name);
                }
            });

            txtSearch = (EditText) findViewById(R.id.txtSearch);
            imgCancel = (ImageView) findViewById(R.id.imgCancel);

            // Read only so the field has a value. When the list stays offline, loadData forwards
            // this same XML to the next screen.
            xmlCirculars = getIntent().getExtras().getString("xmlCirculars");


            //Circular view
            if (UserSessionManager.singleList) {
                // With singleList set, the rows are module mPos's own ItemArray. Otherwise they
                // are the ItemArray nested inside that module's item iPos. A null list at either
                // level throws and ends the build.
                itemSize = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size();
            } else {
                itemSize = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.size();
            }

            itemName = new String[itemSize];
            date = new String[itemSize];
            itemImg = new String[itemSize];
            urlArray = new String[itemSize];
            idArray = new String[itemSize];
            att_name = new String[itemSize];
            att_cirno = new String[itemSize];
            att_msg = new String[itemSize];
            att_smalldesc = new String[itemSize];

            // Both loops copy the same fields from the chosen level. In each one, index i
            // addresses the same cached item in every array.
            if (UserSessionManager.singleList) {
                for (int i = 0; i < itemSize; i++) {
                    itemName[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).name;
                    date[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).date;
                    itemImg[i] = objICampusBuddy.SessionArray.get(0).host + objICampusBuddy.SessionArray.get(0).iconpath + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).icon;
                    urlArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).action;
                    idArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).ID;

                    att_cirno[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).cirno;
                    att_msg[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).msg;
                    att_smalldesc[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).smalldesc;
                }
            } else {
                for (int i = 0; i < itemSize; i++) {
                    itemName[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).name;
                    date[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).date;
                    urlArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).action;
                    itemImg[i] = objICampusBuddy.SessionArray.get(0).host + objICampusBuddy.SessionArray.get(0).iconpath + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).icon;
                    idArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).ID;
                    att_cirno[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).cirno;
                    att_msg[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).msg;
                    att_smalldesc[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).smalldesc;
                }
            }

            // As in listshow, att_name is left unfilled and unused here.
            for (int i = 0; i < itemName.length; i++) {
                Circular c = new Circular(itemName[i], date[i], itemImg[i], urlArray[i], idArray[i], att_cirno[i], att_msg[i], att_smalldesc[i]);
                arraylist.add(c);
            }
            att_gridView = (GridView) findViewById(R.id.att_calendarView_grid);

            // The same rules as the online path apply: only the first date is checked, an empty
            // list throws at date[0], and a date that fails to parse stops the sort.
            if (!date[0].equals("")) {
                Collections.sort(arraylist, new Comparator<Circular>() {
                    @Override
                    public int compare(Circular object1, Circular object2) {
                        String myFormatString = "MMM dd yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormatString, Locale.ENGLISH);
                        Date date1 = null;
                        try {
                            date1 = sdf.parse(object2.getdate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Date date2 = null;
                        try {
                            date2 = sdf.parse(object1.getdate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        return date1.compareTo(date2);
                    }

                });
            }

            adapter = new ListAdapter6(ListActivity6.this, arraylist, objICampusBuddy, sPos, mPos, iPos);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    att_gridView.setAdapter(adapter);
                }
            });

            // Keeps the search box from holding focus when the screen first shows the grid.
            txtSearch.clearFocus();


            // Unlike the online path, these listeners never set adapter.isFilter. They only pass
            // the text to adapter.filter.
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

            imgCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    txtSearch.setText("");
                    adapter.filter("");
                }
            });

        } catch (Exception e) {
            System.out.println("Exception : " + e);
        }
    }


    /**
     * Back does nothing while a task has backAllowed cleared. After leaving, singleList is reset
     * to true, so the screen below reads its data from the top level.
     */
    public void onBackPressed() {
        if (UserSessionManager.backAllowed) {
            super.onBackPressed();
            UserSessionManager.singleList = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // The action bar's home button goes through the same guarded onBackPressed.
        switch (itemId) {

            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fetches the detail or sub-list of the selected item when online and caches it,
     * or opens the cached copy when offline.
     */
    void loadData() {

        // The view field chooses the branch: "detail" fetches an item's detail, "list" fetches a
        // nested list, and " " does nothing. The online paths block on HTTP, so this method has to
        // run off the UI thread, as Loading runs it.
        if (view.equals("detail")) {
            if (isNetworkAvailable()) {

                // At the top level the selected row is arraylist[iPos]. In a nested list it is
                // arraylist[i2Pos]. The same index also picks the nodeItem whose "view" attribute
                // is sent.
                if (UserSessionManager.singleList) {
                    try {
                        Circular c = arraylist.get(iPos);
                        // The request URL is the session's actionurl, then "?", then the row's URL
                        // string.
                        String itemURL = objICampusBuddy.SessionArray.get(0).actionurl + "?" + c.getUrlString();
                        HttpClient httpclient = new DefaultHttpClient();
                        // Uri.encode leaves ':', '/', '.', '?', '=', '_' and '&' unescaped and
                        // percent-encodes every other character except letters, digits and the few
                        // Uri marks, so a space becomes %20. This keeps the query's structure
                        // while escaping its values.
                        String encodeditemURL = Uri.encode(itemURL, ":/.?=_&");
                        HttpPost httppost = new HttpPost(encodeditemURL);
                        // Add your data
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
                        // The form body carries seven fields, which is why the list is presized to
                        // 7: code, user, psw, the session token, the student's token, the item's
                        // "view" attribute, and the row's ID string.
                        nameValuePairs.add(new BasicNameValuePair("code", cd));
                        nameValuePairs.add(new BasicNameValuePair("user", name));
                        nameValuePairs.add(new BasicNameValuePair("psw", name));
                        nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
                        nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
                        // This depends on nodeItem, which only the online builder sets, and on its
                        // order matching arraylist.
                        nameValuePairs.add(new BasicNameValuePair("view", nodeItem.item(iPos).getAttributes().getNamedItem("view").getNodeValue()));
                        nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));
                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                        // Execute HTTP Post Request
                        HttpResponse response = httpclient.execute(httppost);
                        // The whole response body is read as a string and kept in the field, so
                        // later calls can forward it.
                        xmlItem = EntityUtils.toString(response.getEntity());

                        // The cached JSON is read fresh from preferences rather than reusing the
                        // object in memory. The detail is then written into that copy and saved
                        // back.
                        String json = session.pref.getString("ICampusObj", "");
                        objICampusBuddy = gson.fromJson(json, RootObject.class);

                        Item item = new Item();
                        item.AddDetail(xmlItem);
                        // The detail parsed by Item.AddDetail is stored on module mPos's item
                        // iPos. This is what lets the offline branch open it later.
                        objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).DetailArray = item.DetailArray;

                        // Serialising the whole tree and committing it replaces the stored
                        // "ICampusObj", so every screen that reads the session sees the new
                        // detail.
                        json = gson.toJson(objICampusBuddy);
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();

                        // DetailActivity gets the raw XML in the "xmlItem" extra.
                        Intent nextScreen = new Intent(getApplicationContext(), DetailActivity.class);
                        Bundle b = new Bundle();
                        b.putString("xmlItem", xmlItem);
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);
                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }
                } else {
                    try {
                        // The nested variant: the same request, with the selected row and its
                        // "view" attribute taken at index i2Pos.
                        Circular c = arraylist.get(i2Pos);
                        String itemURL = objICampusBuddy.SessionArray.get(0).actionurl + "?" + c.getUrlString();
                        HttpClient httpclient = new DefaultHttpClient();
                        String encodeditemURL = Uri.encode(itemURL, ":/.?=_&");
                        HttpPost httppost = new HttpPost(encodeditemURL);
                        // Add your data
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
                        nameValuePairs.add(new BasicNameValuePair("code", cd));
                        nameValuePairs.add(new BasicNameValuePair("user", name));
                        nameValuePairs.add(new BasicNameValuePair("psw", name));
                        nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
                        nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
                        nameValuePairs.add(new BasicNameValuePair("view", nodeItem.item(i2Pos).getAttributes().getNamedItem("view").getNodeValue()));
                        nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));
                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                        // Execute HTTP Post Request
                        HttpResponse response = httpclient.execute(httppost);
                        xmlItem = EntityUtils.toString(response.getEntity());

                        String json = session.pref.getString("ICampusObj", "");
                        objICampusBuddy = gson.fromJson(json, RootObject.class);

                        Item item = new Item();
                        item.AddDetail(xmlItem);
                        // In a nested list the detail belongs to item i2Pos under module mPos's
                        // item iPos.
                        objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).DetailArray = item.DetailArray;

                        json = gson.toJson(objICampusBuddy);
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();

                        Intent nextScreen = new Intent(getApplicationContext(), DetailActivity.class);
                        Bundle b = new Bundle();
                        b.putString("xmlItem", xmlItem);
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);
                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }
                }
            } else {
                // Offline, a detail can be opened only if an earlier online fetch stored it. If
                // not, an alert is shown on the UI thread and nothing opens.
                if (UserSessionManager.singleList) {
                    // A list index beyond the cached level throws IndexOutOfBoundsException.
                    // Nothing here catches it, so it reaches Loading's catch.
                    if (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).DetailArray == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(ListActivity6.this)
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle("No Internet Connection")
                                        .setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                                        .setPositiveButton("OK", null)
                                        .show();
                            }
                        });
                    } else {
                        Intent nextScreen = new Intent(getApplicationContext(), DetailActivity.class);
                        Bundle b = new Bundle();
                        // xmlItem is whatever this instance last fetched, which may still be null.
                        // The cached DetailArray is only checked for existence and is not passed
                        // on.
                        b.putString("xmlItem", xmlItem);
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);
                    }
                } else {
                    // This is the same check one level deeper, at item i2Pos under item iPos.
                    if (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).DetailArray == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(ListActivity6.this)
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle("No Internet Connection")
                                        .setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                                        .setPositiveButton("OK", null)
                                        .show();
                            }
                        });
                    } else {
                        Intent nextScreen = new Intent(getApplicationContext(), DetailActivity.class);
                        Bundle b = new Bundle();
                        b.putString("xmlItem", xmlItem);
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);
                    }
                }
            }
        } else if (view.equals("list")) {
            // The same request as the detail branch, but the reply is a nested list. It is parsed
            // with Item.AddList and opened in a new ListActivity6.
            if (isNetworkAvailable()) {
                if (UserSessionManager.singleList) {
                    try {
                        Circular c = arraylist.get(iPos);
                        String circularUrl = objICampusBuddy.SessionArray.get(0).actionurl + "?" + c.getUrlString();
                        HttpClient httpclient = new DefaultHttpClient();
                        String encodedcircularUrl = Uri.encode(circularUrl, ":/.?=_&");
                        HttpPost httppost = new HttpPost(encodedcircularUrl);
                        // Add your data
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
                        nameValuePairs.add(new BasicNameValuePair("code", cd));
                        nameValuePairs.add(new BasicNameValuePair("user", name));
                        nameValuePairs.add(new BasicNameValuePair("psw", name));
                        nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
                        nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
                        nameValuePairs.add(new BasicNameValuePair("view", nodeItem.item(iPos).getAttributes().getNamedItem("view").getNodeValue()));
                        nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));
                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                        // Execute HTTP Post Request
                        HttpResponse response = httpclient.execute(httppost);
                        // Replacing xmlCirculars means the next screen gets the new list. This
                        // instance's grid keeps the items it already built.
                        xmlCirculars = EntityUtils.toString(response.getEntity());
                        Log.d(" 2nd list : ", xmlCirculars);

                        String json = session.pref.getString("ICampusObj", "");
                        objICampusBuddy = gson.fromJson(json, RootObject.class);

                        Item item = new Item();
                        item.AddList(xmlCirculars);
                        // The parsed sub-list becomes item iPos's ItemArray. A later offline build
                        // with singleList cleared reads these same items.
                        objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray = item.ItemArray;

                        json = gson.toJson(objICampusBuddy);
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();

                        // Cleared before the new screen starts, so that screen's builder reads the
                        // nested level. onBackPressed sets it back to true.
                        UserSessionManager.singleList = false;
                        Intent nextScreen = new Intent(getApplicationContext(), ListActivity6.class);
                        Bundle b = new Bundle();
                        b.putString("xmlCirculars", xmlCirculars);
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);
                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }
                } else {
                    try {
                        // The nested variant uses row i2Pos and writes the sub-list one level
                        // deeper, under item i2Pos of item iPos.
                        Circular c = arraylist.get(i2Pos);
                        String circularUrl = objICampusBuddy.SessionArray.get(0).actionurl + "?" + c.getUrlString();
                        HttpClient httpclient = new DefaultHttpClient();
                        String encodedcircularUrl = Uri.encode(circularUrl, ":/.?=_&");
                        HttpPost httppost = new HttpPost(encodedcircularUrl);
                        // Add your data
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
                        nameValuePairs.add(new BasicNameValuePair("code", cd));
                        nameValuePairs.add(new BasicNameValuePair("user", name));
                        nameValuePairs.add(new BasicNameValuePair("psw", name));
                        nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
                        nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
                        nameValuePairs.add(new BasicNameValuePair("view", nodeItem.item(i2Pos).getAttributes().getNamedItem("view").getNodeValue()));
                        nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));
                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                        // Execute HTTP Post Request
                        HttpResponse response = httpclient.execute(httppost);
                        xmlCirculars = EntityUtils.toString(response.getEntity());

                        String json = session.pref.getString("ICampusObj", "");
                        objICampusBuddy = gson.fromJson(json, RootObject.class);

                        Item item = new Item();
                        item.AddList(xmlCirculars);
                        // This level sits below what listshowOffline reads when singleList is
                        // cleared. That method only looks as deep as item iPos's ItemArray.
                        objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).ItemArray = item.ItemArray;

                        json = gson.toJson(objICampusBuddy);
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();

                        UserSessionManager.singleList = false;
                        Intent nextScreen = new Intent(getApplicationContext(), ListActivity6.class);
                        Bundle b = new Bundle();
                        b.putString("xmlCirculars", xmlCirculars);
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);
                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }
                }
            } else {
                // The ternary picks the selected cached item, either item iPos at the top level or
                // item i2Pos under it. The alert is shown only when that item's ItemArray is null.
                // A non-null ItemArray counts as cached, even if it is empty.
                if ((UserSessionManager.singleList ? objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos) : objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos)).ItemArray == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(ListActivity6.this)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("No Internet Connection")
                                    .setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                                    .setPositiveButton("OK", null)
                                    .show();
                        }
                    });
                } else {
                    // The offline drill-down also clears singleList before starting the new
                    // screen, just as the online paths do.
                    UserSessionManager.singleList = false;
                    Intent nextScreen = new Intent(getApplicationContext(), ListActivity6.class);
                    Bundle b = new Bundle();
                    // This forwards this screen's current xmlCirculars. The new screen's builder
                    // reads it only if a network has come back by then.
                    b.putString("xmlCirculars", xmlCirculars);
                    nextScreen.putExtras(b);
                    startActivity(nextScreen);
                }
            }
        } else if (view.equals(" ")) {

        }

    }

    /**
     * Returns true only when there is an active network and it reports connected. No active
     * network gives null, which counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A connected network does not prove the server is reachable. A failed request still ends
        // in the catch blocks inside loadData.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Runs loadData in the background while the progress overlay is shown.
     */
    class Loading extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the UI thread before loadData. It blocks Back, shows the spinner and its
         * overlay, and marks a download as running.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UserSessionManager.backAllowed = false;
            mainSpinner.setVisibility(View.VISIBLE);
            relativeProgress.setVisibility(View.VISIBLE);
            downloadoff = false;
        }

        /**
         * Exceptions are caught here so a failure in loadData cannot crash the task. onPostExecute
         * still runs and restores the screen.
         */
        @Override
        protected Void doInBackground(Void... param) {
            try {
                loadData();
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
            return null;
        }

        /**
         * Runs on the UI thread after loadData, whether it succeeded or failed. It lets Back work
         * again, hides the overlay and marks the download finished.
         */
        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            UserSessionManager.backAllowed = true;
            mainSpinner.setVisibility(View.GONE);
            relativeProgress.setVisibility(View.GONE);
            downloadoff = true;
        }
    }

    /**
     * Filled by listshow and listshowOffline. The json locals inside loadData shadow it.
     */
    String json = null;

    /**
     * Builds the list in the background, from the passed XML when online
     * or from the cached object when offline, while the progress overlay is shown.
     */
    class Listshow extends AsyncTask<Void, Void, Void> {

        /**
         * The grid's layout is hidden and the overlay shown while the list is built. Back stays
         * blocked until onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UserSessionManager.backAllowed = false;
            mainLayout.setVisibility(View.GONE);
            relativeProgress.setVisibility(View.VISIBLE);
            mainSpinner.setVisibility(View.VISIBLE);
        }

        /**
         * The builder is chosen by connectivity at the moment the task starts, not by the saved
         * state. Both builders catch their own exceptions, so this catch is reached only by errors
         * thrown outside them.
         */
        @Override
        protected Void doInBackground(Void... param) {
            try {
                // When a network is up, the grid comes from the passed XML even if the cache has
                // the same level.
                if (isNetworkAvailable()) {
                    listshow();
                } else {
                    listshowOffline();
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
            return null;
        }

        /**
         * The layout is shown again even when building failed. In that case it appears without an
         * adapter, or with whatever partial state was bound.
         */
        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            UserSessionManager.backAllowed = true;
            mainLayout.setVisibility(View.VISIBLE);
            relativeProgress.setVisibility(View.GONE);
            mainSpinner.setVisibility(View.GONE);
        }
    }
}
