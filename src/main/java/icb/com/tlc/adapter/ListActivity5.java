/*
 * Shows one level of a nested item list for the student and module chosen earlier, and opens the
 * next screen when a row is tapped. Listshow runs on a background thread and picks a builder by
 * network state. listshow parses the XML passed in the "xmlCirculars" extra. listshowOffline reads
 * the same level from the RootObject cached as JSON under the session key "ICampusObj". A tap runs
 * Loading, whose loadData posts to the server or falls back to the cache, writes the reply into
 * the cached object and starts DetailActivity, another ListActivity5 or ListActivity6. The static
 * UserSessionManager flags singleList (first or nested level) and backAllowed (no task running)
 * are shared across these screens, with the session keys "sPos", "mPos", "iPos" and "i2Pos".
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import icb.com.tlc.R;
import icb.com.tlc.adapter.adapter.ListAdapter5;
import icb.com.tlc.adapter.model.Circular;
import icb.com.tlc.adapter.model.Item;
import icb.com.tlc.adapter.model.RootObject;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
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
 * Every builder and loadData run on AsyncTask worker threads, so each view change they make is
 * posted through runOnUiThread, and the fields below are written there and read later by click
 * handlers on the UI thread.
 */
public class ListActivity5 extends AppCompatActivity {

    /**
     * Copied from the tapped row (name, cirno, msg, smalldesc) in the first-level branch of the
     * click handler, and forwarded by loadData to ListActivity6 as the "monthHeading", "present",
     * "absent" and "holidays" extras.
     */
    String monthHEADS, present, absent, holidays;
    /**
     * Wraps the shared preferences; its editor is committed after each position or cached-object
     * change so that the next screen reads the new values.
     */
    UserSessionManager session;
    public String xmlCirculars ,cd,name ,xmlItem;
    /**
     * view holds the "view" attribute of the tapped XML item and picks the branch in loadData; the
     * *Value strings are the text forms stored in or read from the session.
     */
    String view, iPosValue, i2PosValue, sPosValue, mPosValue;
    /**
     * sPos and mPos index the student and module in the cached object; iPos indexes the tapped
     * item at the first level and i2Pos at the nested level, both in document order; aPos is the
     * tapped row's position in the sorted arraylist.
     */
    int iPos, i2Pos, sPos, mPos, aPos;
    /**
     * Parallel arrays in document order, so index k in each array describes the same item; idArray
     * is searched by ID to map a sorted row back to this order.
     */
    private String[] itemName,date, itemImg,urlArray, idArray;
    private String[] att_cirno,att_msg,att_smalldesc,att_name,att_sundays;
    ListView listView;
    /**
     * Set only by listshowOffline; listshow uses a local variable of the same name.
     */
    int itemSize;
    ProgressBar mainSpinner;
    RelativeLayout relativeProgress;
    LinearLayout mainLayout;
    EditText txtSearch;
    ImageView imgCancel;
    TextView txtActionTitle;
    String sundays;
    ListAdapter5 adapter;
    /**
     * Rows in the order shown, which after sorting differs from the document order of the arrays
     * above; the adapter receives this same list.
     */
    ArrayList<Circular> arraylist = new ArrayList<Circular>();
    Gson gson;
    RootObject objICampusBuddy;
    String json = null;
    /**
     * True while no Loading task runs; the click handler ignores taps while it is false, so one
     * download runs at a time.
     */
    boolean downloadoff = true;
    /**
     * Item elements of the parsed XML, filled only by listshow; loadData reads each tapped item's
     * "view" attribute from here by document-order index.
     */
    NodeList nodeItem;
    NodeList nodeList;
    /**
     * Sets up the custom action bar and the two back targets, then starts Listshow, which fills
     * the list off the main thread.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list5);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        // setDisplayOptions with a single flag replaces all display options, so only the custom
        // view set next stays visible in the bar.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);
        session = new UserSessionManager(getApplicationContext());
        // Get the main layout and spinner
        mainLayout = (LinearLayout) findViewById(R.id.LinearCirculars);
        mainSpinner = (ProgressBar) findViewById(R.id.mainSpinner);
        relativeProgress = (RelativeLayout) findViewById(R.id.relativeProgressBar);
        // Prevent the user from interacting with the UI
        // while the spinner is running
        relativeProgress.setClickable(true);
        // One Gson instance is reused for every read and write of the cached RootObject in this
        // activity.
        gson = new Gson();
        ImageView imageViewBack = (ImageView) findViewById(R.id.imgBack);
        // The back handlers go through onBackPressed, which does nothing while a task has
        // backAllowed set to false.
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

        // A second view runs the same back action as the image above.
        RelativeLayout imageViewLayout = (RelativeLayout) findViewById(R.id.imgBack1);
        imageViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    onBackPressed();
                } catch (Exception e) {
                    System.out.println("Exception : " + e);
                }
            }
        });
        // Must come after the views are found, since Listshow's onPreExecute hides mainLayout and
        // shows the progress views.
        new Listshow().execute();
    }
    /**
     * Starts a new ListActivity5 whose intent carries no "xmlCirculars" extra.
     */
    public void onClick(View v) {
        Intent i = new Intent(getApplicationContext(), ListActivity5.class);
        startActivity(i);
    }
    /**
     * Online builder, run from Listshow.doInBackground. It reads the session positions, parses the
     * XML extra into the parallel arrays, wraps each item in a Circular, sorts and binds the
     * adapter, then wires tap and search listeners. Any exception, such as a missing attribute or
     * session value, is caught at the end and printed, which leaves the later steps undone.
     */
    public void listshow() {
        try {
            // get user data from session
            HashMap<String, String> user = session.getUserDetails();
            name = user.get("username");
            cd = user.get("code");
            sPosValue = user.get("sPos");
            // "sPos" and "mPos" must be present and numeric; Integer.parseInt throws
            // NumberFormatException on null or non-digits, which ends this method in the outer
            // catch.
            sPos = Integer.parseInt(sPosValue);
            mPosValue = user.get("mPos");
            mPos = Integer.parseInt(mPosValue);
            iPosValue = user.get("iPos");
            // "iPos" is optional here: without it iPos keeps its field value, 0 for a new
            // activity.
            if (iPosValue != null) {
                iPos = Integer.parseInt(iPosValue);
            }
            json = user.get("ICampusObj");
            // The cached object is the source of host, iconpath and the module name, and loadData
            // later grafts downloaded data into it.
            objICampusBuddy = gson.fromJson(json, RootObject.class);
            txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The title is the name of the module at mPos for the student at sPos in the
                    // first session entry.
                    txtActionTitle.setText(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name);
                }
            });
            txtSearch = (EditText) findViewById(R.id.txtSearch);
            imgCancel = (ImageView) findViewById(R.id.imgCancel);
            // Get the intent extras
            xmlCirculars = getIntent().getExtras()
                    .getString("xmlCirculars");
            Log.d(" inner list ", xmlCirculars);
            DocumentBuilderFactory factory0 = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder db0 = factory0.newDocumentBuilder();
            InputSource is0 = new InputSource();
            is0.setCharacterStream(new StringReader(xmlCirculars));
            Document doc0 = db0.parse(is0);
            // Only the first "list" element is used; getElementsByTagName returns its "item"
            // descendants at any depth in document order, and that order defines every index
            // stored below.
            nodeList = doc0.getElementsByTagName("list");
            nodeItem = ((Element) nodeList.item(0)).getElementsByTagName("item");
            // Shadows the itemSize field, which stays unchanged on this path.
            int itemSize = nodeItem.getLength();
            itemName = new String[itemSize];

            date = new String[itemSize];
            itemImg = new String[itemSize];
            urlArray = new String[itemSize];
            idArray = new String[itemSize];
            // att arrays
            att_name = new String[itemSize];
            att_cirno = new String[itemSize];
            att_msg = new String[itemSize];
            att_smalldesc = new String[itemSize];
            att_sundays = new String[itemSize];

            for (int i = 0; i < itemSize; i++) {
                Log.d("i", String.valueOf(i));
                //Fetch Attributes
                NamedNodeMap nodeMap = nodeItem.item(i).getAttributes();
                Log.d("i1", "1 NAme");
                itemName[i] = nodeMap.getNamedItem("name").getNodeValue();
                Log.d("i1", "1 date");
                date[i] = nodeMap.getNamedItem("date").getNodeValue();
                Log.d("i1", "1 icon"); // Reading Icons
                // Plain concatenation with no separator added: host "h/", iconpath "i/" and icon
                // "a.png" give "h/i/a.png".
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
                Log.d("i1", "1 sundays");
            }
            Log.d("i1", "1 circular");
            for (int i = 0; i < itemName.length; i++) {
                Log.d("i1", String.valueOf(i));
                // att_name is not passed; the Circular gets name, date, icon URL, action, ID,
                // cirno, msg and smalldesc in that order.
                Circular c = new Circular(itemName[i], date[i], itemImg[i], urlArray[i], idArray[i], att_cirno[i], att_msg[i],att_smalldesc[i]);
                Log.d("i1", "1 array");
                arraylist.add(c);
                Log.d("i1", "1 done");
            }
            Log.d("i1", "1 smalldesc");
            listView = (ListView) findViewById(R.id.listCirculars);
            // Sort Circular List
            if(!date[0].equals("")) {
                // Each compare parses object2 before object1 and returns aDate.compareTo(bDate),
                // giving descending order: if A is dated earlier than B, compare(A, B) is positive
                // and B is placed first, so the newest row is on top.
                Collections.sort(arraylist, new Comparator<Circular>() {
                    @Override
                    public int compare(Circular object1, Circular object2) {
                        // The pattern expects a three-letter English month, a two-digit day and a
                        // four-digit year separated by spaces; Locale.ENGLISH keeps month parsing
                        // independent of the device language.
                        SimpleDateFormat format = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
                        Date aDate = null;
                        try {
                            aDate = format.parse(object2.getdate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Date bDate = null;
                        try {
                            bDate = format.parse(object1.getdate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return aDate.compareTo(bDate);
                    }
                });
            }
            // The adapter also receives the cached object and positions, so it can reach the same
            // level of data this screen shows.
            adapter = new ListAdapter5(this, arraylist, objICampusBuddy, sPos, mPos, iPos);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.setAdapter(adapter);
                }
            });
            // Perform item click listener
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // Both flags are true only when neither Listshow nor Loading is running, which
                    // keeps a second tap from starting another download.
                    if(downloadoff && UserSessionManager.backAllowed) {
                        // singleList true means this screen shows the first level, so the tap sets
                        // iPos; otherwise it sets i2Pos and leaves iPos as read from the session.
                        if (UserSessionManager.singleList) {
                            aPos = position;
                            // indexOf returns the first match, so with duplicate IDs every such
                            // row maps to the first item in document order.
                            iPos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
                            iPosValue = "" + iPos;

                            monthHEADS = itemName[iPos];
                            present = att_cirno[iPos];
                            absent = att_msg[iPos];
                            holidays = att_smalldesc[iPos];
                            Log.d("MonthHerads", monthHEADS);
                            // commit writes synchronously, so a ListActivity5 started by loadData
                            // for the next level reads this "iPos" in its own listshow.
                            session.editor.putString("iPos", iPosValue);
                            session.editor.commit();
                            // The "view" value ("detail", "list" or "caln") selects the branch in
                            // loadData; any other value makes loadData do nothing.
                            view = nodeItem.item(iPos).getAttributes().getNamedItem("view").getNodeValue();
                            Log.d("icon path 1st list", arraylist.get(position).toString());
                            Log.d("1st list?", view);
                        } else {
                            aPos = position;
                            i2Pos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
                            i2PosValue = "" + i2Pos;
                            session.editor.putString("i2Pos", i2PosValue);
                            session.editor.commit();
                            // At the nested level only i2Pos is stored; monthHEADS and the three
                            // other extras keep their previous values.
                            view = nodeItem.item(i2Pos).getAttributes().getNamedItem("view").getNodeValue();
                            Log.d("icon path 2nd list", arraylist.toString());
                            Log.d("2nd list?", view);
                        }
                        // Loading runs loadData on a worker thread and shows the spinner until it
                        // returns.
                        new Loading().execute();
                    }
                }
            });
            // Search EditText Listener and Click Listener
            txtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    // The online watcher sets isFilter to "1" before each filter call; the offline
                    // watcher does not.
                    adapter.isFilter="1";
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
            // setText("") also fires onTextChanged, so filter("") runs once from the watcher and
            // once more here.
            imgCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    adapter.isFilter ="1";
                    txtSearch.setText("");
                    adapter.filter("");
                }
            });
        } catch (Exception e) {
            System.out.println("Exception : " + e);
        }
    }
    /**
     * Offline builder, run by Listshow when no network is active. It fills the same arrays from
     * the cached RootObject: the module's ItemArray at the first level, or the ItemArray of the
     * item at iPos at a nested level, then sorts and binds like listshow. It sets no item click
     * listener and leaves nodeItem unset, so taps on this list start no Loading task.
     */
    public void listshowOffline() {
        try {
            // get user data from session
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
            // Get the intent extras
            xmlCirculars = getIntent().getExtras()
                    .getString("xmlCirculars");

            // singleList decides the depth: first level reads moduleArray[mPos].ItemArray, nested
            // reads that list's entry at iPos and its own ItemArray, which loadData's "list"
            // branch stored there.
            if (UserSessionManager.singleList) {
                itemSize = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size();
            } else {
                itemSize = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
                        .get(iPos).ItemArray.size();
            }
            // att_name is not allocated here, unlike listshow; the Circular constructor below does
            // not use it.
            itemName = new String[itemSize];
            date = new String[itemSize];
            itemImg = new String[itemSize];
            urlArray = new String[itemSize];
            idArray = new String[itemSize];
            // att arrays
            att_cirno = new String[itemSize];
            att_msg = new String[itemSize];
            att_smalldesc = new String[itemSize];
            att_sundays = new String[itemSize];
            if (UserSessionManager.singleList) {
                for (int i = 0; i < itemSize; i++) {

                    itemName[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
                            .get(i).name;
                    date[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
                            .get(i).date;
                    // Same concatenation as the online path: host, then iconpath, then the cached
                    // item's icon.
                    itemImg[i] = objICampusBuddy.SessionArray.get(0).host + objICampusBuddy.SessionArray.get(0).iconpath +
                            objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(
                                    i).icon;
                    urlArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(
                            i).action;
                    idArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(
                            i).ID;

                    att_cirno[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
                            .get(i).cirno;
                    att_msg[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
                            .get(i).msg;
                    att_smalldesc[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
                            .get(i).smalldesc;
                }
            } else {
                for (int i = 0; i < itemSize; i++) {
                    itemName[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
                            .get(iPos).ItemArray.get(i).name;
                    date[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
                            .get(iPos).ItemArray.get(i).date;
                    urlArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
                            .get(iPos).ItemArray.get(i).action;
                    itemImg[i] = objICampusBuddy.SessionArray.get(0).host
                            + objICampusBuddy.SessionArray.get(0).iconpath
                            + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
                            .get(iPos).ItemArray.get(i).icon;
                    idArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
                            .get(iPos).ItemArray.get(i).ID;

                    att_cirno[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
                            .get(iPos).ItemArray.get(i).cirno;
                    att_msg[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
                            .get(iPos).ItemArray.get(i).msg;
                    att_smalldesc[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
                            .get(iPos).ItemArray.get(i).smalldesc;
                }
            }

            // Rows are built from the arrays in cached order before the sort below.
            for (int i = 0; i < itemName.length; i++) {
                // Load Circular Items
                Circular c = new Circular(itemName[i], date[i], itemImg[i], urlArray[i], idArray[i], att_cirno[i], att_msg[i],att_smalldesc[i]);
                arraylist.add(c);
            }
            // Sort Circular List
            if(!date[0].equals("")) {
                Collections.sort(arraylist, new Comparator<Circular>() {
                    @Override
                    public int compare(Circular object1, Circular object2) {
                        SimpleDateFormat format = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
                        Date aDate = null;
                        try {
                            aDate = format.parse(object2.getdate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Date bDate = null;
                        try {
                            bDate = format.parse(object1.getdate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return aDate.compareTo(bDate);
                    }
                });
            }
            listView = (ListView) findViewById(R.id.listCirculars);
            // iPos passed here is the first-level index read from the session, also at nested
            // levels.
            adapter = new ListAdapter5(this, arraylist, objICampusBuddy, sPos, mPos, iPos);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Binds the Adapter to the ListView
                    listView.setAdapter(adapter);
                }
            });
            txtSearch.clearFocus();
            // The watcher filters on each text change without touching isFilter.
            txtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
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
     * Back is ignored while a task runs; after leaving, the shared flag is reset to true so that
     * the screen underneath handles its next tap as a first-level tap.
     */
    @Override
    public void onBackPressed() {
        if (UserSessionManager.backAllowed) {
            super.onBackPressed();
            UserSessionManager.singleList = true;
        }
    }
    /**
     * The home button goes through the same gated back handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Runs on Loading's worker thread after a tap set view, aPos and iPos or i2Pos. For "detail",
     * "list" and "caln" it either posts to the server when a network is active, or falls back to
     * data cached by an earlier download. Online, the reply is parsed with Item, written into a
     * fresh copy of the cached object at the tapped item's path and committed, then the next
     * screen gets the raw reply as an extra. Offline, a null cached field means nothing was
     * downloaded, and an alert is shown instead.
     */
    void loadData() {
        if (view.equals("detail")) {
            if (isNetworkAvailable()) {
                if (UserSessionManager.singleList) {
                    try {
                        // aPos is the sorted row position, so the Circular here is the tapped row
                        // itself, while iPos indexes nodeItem in document order.
                        Circular c = arraylist.get(aPos);
                        // The item's action string becomes the query: actionurl "u" and action
                        // "a=1&b=2" give "u?a=1&b=2".
                        String itemURL = objICampusBuddy.SessionArray.get(0).actionurl + "?"+ c.getUrlString();
                        HttpClient httpclient = new DefaultHttpClient();
                        // Uri.encode leaves the listed characters unescaped so the URL structure
                        // survives, and percent-encodes others, such as a space becoming %20.
                        String url_formatted = Uri.encode(itemURL, ":/.?=_&");
                        HttpPost httppost = new HttpPost(url_formatted);
                        // Capacity 7 matches the seven form fields added below.
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                                7);
                        nameValuePairs.add(new BasicNameValuePair("code", cd));
                        nameValuePairs.add(new BasicNameValuePair("user",
                                name));
                        nameValuePairs.add(new BasicNameValuePair("psw",
                                name));
                        // tokan1 is the session-level token and tokan2 the token of the student at
                        // sPos.
                        nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
                        nameValuePairs.add(new BasicNameValuePair("tokan2",
                                objICampusBuddy.SessionArray.get(0).studentArray
                                        .get(sPos).token));
                        nameValuePairs
                                .add(new BasicNameValuePair("view", nodeItem
                                        .item(iPos).getAttributes()
                                        .getNamedItem("view").getNodeValue()));
                        // tokan3 is the tapped row's ID.
                        nameValuePairs
                                .add(new BasicNameValuePair("tokan3",c.getIdString()));
                        httppost.setEntity(new UrlEncodedFormEntity(
                                nameValuePairs));
                        // Execute HTTP Post Request
                        HttpResponse response = httpclient.execute(httppost);
                        HttpEntity entity = response.getEntity();
                        xmlItem= EntityUtils.toString(entity);

                        //Parsing Updated object here
                        String json = session.pref.getString("ICampusObj", "");
                        objICampusBuddy = gson.fromJson(json, RootObject.class);

                        Item item = new Item();
                        // Item.AddDetail parses the reply, and only its DetailArray is copied into
                        // the cached tree.
                        item.AddDetail(xmlItem);
                        // First-level detail goes on moduleArray[mPos].ItemArray[iPos]; the
                        // offline branch later tests this same field for null.
                        objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).DetailArray = item.DetailArray;
                        //Moving updated Object back to Session
                        json = gson.toJson(objICampusBuddy);
                        // Re-serializing and committing makes the new detail available to offline
                        // taps and to other screens that read "ICampusObj".
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();

                        Intent nextScreen = new Intent(getApplicationContext(), DetailActivity.class);
                        Bundle b = new Bundle();
                        // DetailActivity receives the raw reply under "xmlItem" rather than the
                        // cached object.
                        b.putString("xmlItem", xmlItem);
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);

                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }
                } else {
                    try {
                        Circular c = arraylist.get(aPos);
                        String itemURL = objICampusBuddy.SessionArray.get(0).actionurl + "?" + c.getUrlString();
                        HttpClient httpclient = new DefaultHttpClient();
                        String url_formatted = Uri.encode(itemURL, ":/.?=_&");
                        HttpPost httppost = new HttpPost(url_formatted);
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                                7);
                        nameValuePairs.add(new BasicNameValuePair("code", cd));
                        nameValuePairs.add(new BasicNameValuePair("user",
                                name));
                        nameValuePairs.add(new BasicNameValuePair("psw",
                                name));
                        nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
                        nameValuePairs.add(new BasicNameValuePair("tokan2",
                                objICampusBuddy.SessionArray.get(0).studentArray
                                        .get(sPos).token));
                        // At the nested level the "view" field is read from nodeItem at i2Pos, the
                        // document-order index of the tapped row in this screen's XML.
                        nameValuePairs
                                .add(new BasicNameValuePair("view", nodeItem
                                        .item(i2Pos).getAttributes()
                                        .getNamedItem("view").getNodeValue()));
                        nameValuePairs
                                .add(new BasicNameValuePair("tokan3",c.getIdString()));
                        httppost.setEntity(new UrlEncodedFormEntity(
                                nameValuePairs));
                        // Execute HTTP Post Request
                        HttpResponse response = httpclient.execute(httppost);
                        HttpEntity entity = response.getEntity();
                        xmlItem= EntityUtils.toString(entity);


                        //Parsing Updated object here
                        String json = session.pref.getString("ICampusObj", "");
                        objICampusBuddy = gson.fromJson(json, RootObject.class);

                        Item item = new Item();

                        item.AddDetail(xmlItem);
                        // Nested detail goes one level deeper: ItemArray[iPos].ItemArray[i2Pos].
                        objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).DetailArray = item.DetailArray;
                        //Moving updated Object back to Session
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
                // Offline detail: the cached DetailArray at the tapped path is null until an
                // online download has stored it.
                if (UserSessionManager.singleList) {
                    if (objICampusBuddy.SessionArray.get(0).studentArray.get(
                            sPos).moduleArray.get(mPos).ItemArray.get(iPos).DetailArray ==null
                            ) {
                        // The alert must be built on the UI thread because loadData runs on a
                        // worker thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(ListActivity5.this)
                                        .setIcon(
                                                android.R.drawable.ic_dialog_alert)
                                        .setTitle("No Internet Connection")
                                        .setMessage(
                                                "Sorry, No Internet connectivity detected.\nPlease reconnect and try again."
                                        )
                                        .setPositiveButton("OK", null).show();
                            }
                        });

                    } else {
                        Intent nextScreen = new Intent(getApplicationContext(),
                                DetailActivity.class);
                        Bundle b = new Bundle();
                        // xmlItem is the field last set by an online detail download in this
                        // activity instance.
                        b.putString("xmlItem", xmlItem);
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);
                    }
                } else {
                    if (objICampusBuddy.SessionArray.get(0).studentArray.get(
                            sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray
                            .get(i2Pos).DetailArray == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(ListActivity5.this)
                                        .setIcon(
                                                android.R.drawable.ic_dialog_alert)
                                        .setTitle("No Internet Connection")
                                        .setMessage(
                                                        "Sorry, No Internet connectivity detected.\nPlease reconnect and try again."
                                        )
                                        .setPositiveButton("OK", null).show();
                            }
                        });

                    } else {
                        Intent nextScreen = new Intent(
                                getApplicationContext(),
                                DetailActivity.class);
                        Bundle b = new Bundle();
                        b.putString("xmlItem", xmlItem);
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);
                    }
                }
            }

        } else if (view.equals("list")) {
            if (isNetworkAvailable()) {
                if (UserSessionManager.singleList) {
                    try {
                        Circular c = arraylist.get(aPos);
                        String circularUrl = objICampusBuddy.SessionArray.get(0).actionurl + "?" + c.getUrlString();
                        HttpClient httpclient = new DefaultHttpClient();
                        String url_formatted = Uri.encode(circularUrl, ":/.?=_&");
                        HttpPost httppost = new HttpPost(url_formatted);
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                                7);
                        nameValuePairs.add(new BasicNameValuePair("code", cd));
                        nameValuePairs.add(new BasicNameValuePair("user",
                                name));
                        nameValuePairs.add(new BasicNameValuePair("psw",
                                name));
                        nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
                        nameValuePairs.add(new BasicNameValuePair("tokan2",
                                objICampusBuddy.SessionArray.get(0).studentArray
                                        .get(sPos).token));
                        nameValuePairs
                                .add(new BasicNameValuePair("view", nodeItem
                                        .item(iPos).getAttributes()
                                        .getNamedItem("view").getNodeValue()));
                        nameValuePairs
                                .add(new BasicNameValuePair("tokan3",c.getIdString()));
                        httppost.setEntity(new UrlEncodedFormEntity(
                                nameValuePairs));
                        // Execute HTTP Post Request
                        HttpResponse response = httpclient.execute(httppost);
                        HttpEntity entity = response.getEntity();
                        xmlCirculars = EntityUtils.toString(entity);
                        Log.d(" 2nd list : ", xmlCirculars);

                        //Parsing Updated object here
                        String json = session.pref.getString("ICampusObj", "");
                        objICampusBuddy = gson.fromJson(json, RootObject.class);
                        Item item = new Item();
                        // Item.AddList parses the reply into ItemArray, which replaces the tapped
                        // item's cached children.
                        item.AddList(xmlCirculars);
                        objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray = item.ItemArray;

                        //Moving updated Object back to Session
                        json = gson.toJson(objICampusBuddy);
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();
                        // Set before starting the next instance so that its taps go to the nested
                        // branch and its offline builder reads the nested list.
                        UserSessionManager.singleList = false;
                        Intent nextScreen = new Intent(getApplicationContext(), ListActivity5.class);
                        Bundle b = new Bundle();
                        b.putString("xmlCirculars", xmlCirculars);
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);
                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }
                } else {
                    try {
                        Circular c = arraylist.get(aPos);
                        String circularUrl = objICampusBuddy.SessionArray.get(0).actionurl + "?" + c.getUrlString();
                        HttpClient httpclient = new DefaultHttpClient();
                        String url_formatted = Uri.encode(circularUrl, ":/.?=_&");
                        HttpPost httppost = new HttpPost(url_formatted);
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                                7);
                        nameValuePairs.add(new BasicNameValuePair("code", cd));
                        nameValuePairs.add(new BasicNameValuePair("user",
                                name));
                        nameValuePairs.add(new BasicNameValuePair("psw",
                                name));
                        nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
                        nameValuePairs.add(new BasicNameValuePair("tokan2",
                                objICampusBuddy.SessionArray.get(0).studentArray
                                        .get(sPos).token));
                        nameValuePairs
                                .add(new BasicNameValuePair("view", nodeItem
                                        .item(i2Pos).getAttributes()
                                        .getNamedItem("view").getNodeValue()));
                        nameValuePairs
                                .add(new BasicNameValuePair("tokan3",c.getIdString()));
                        httppost.setEntity(new UrlEncodedFormEntity(
                                nameValuePairs));
                        // Execute HTTP Post Request
                        HttpResponse response = httpclient.execute(httppost);
                        HttpEntity entity = response.getEntity();
                        xmlCirculars = EntityUtils.toString(entity);

                        //Parsing Updated object here
                        String json = session.pref.getString("ICampusObj", "");
                        objICampusBuddy = gson.fromJson(json, RootObject.class);
                        Item item = new Item();
                        item.AddList(xmlCirculars);
                        // At the nested level the new list is stored one level deeper, under
                        // ItemArray[iPos].ItemArray[i2Pos].
                        objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).ItemArray = item.ItemArray;

                        //Moving updated Object back to Session
                        json = gson.toJson(objICampusBuddy);
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();
                        UserSessionManager.singleList = false;
                        Intent nextScreen = new Intent(getApplicationContext(), ListActivity5.class);
                        Bundle b = new Bundle();
                        b.putString("xmlCirculars", xmlCirculars);
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);
                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }
                }
            } else {
              // The conditional picks the tapped item at the current depth, and a null ItemArray
              // on it means its list was never downloaded.
              if ((UserSessionManager.singleList ? objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos) : objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos)).ItemArray == null)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(ListActivity5.this)
                                    .setIcon(
                                            android.R.drawable.ic_dialog_alert)
                                    .setTitle("No Internet Connection")
                                    .setMessage(
                                                    "Sorry, No Internet connectivity detected.\nPlease reconnect and try again."
                                    )
                                    .setPositiveButton("OK", null).show();
                        }
                    });

                } else {
                    // The extra passed on is this screen's own xmlCirculars; the next instance,
                    // having no network, builds from the cache instead.
                    UserSessionManager.singleList = false;
                    Intent nextScreen = new Intent(getApplicationContext(),
                            ListActivity5.class);
                    Bundle b = new Bundle();
                    b.putString("xmlCirculars", xmlCirculars);
                    nextScreen.putExtras(b);
                    startActivity(nextScreen);
                }
            }
        } else if (view.equals("caln")) {
            if (isNetworkAvailable()) {
                if (UserSessionManager.singleList) {
                    try {
                        Circular c = arraylist.get(aPos);
                        String circularUrl = objICampusBuddy.SessionArray.get(0).actionurl + "?" + c.getUrlString();
                        HttpClient httpclient = new DefaultHttpClient();
                        String url_formatted = Uri.encode(circularUrl, ":/.?=_&");
                        HttpPost httppost = new HttpPost(url_formatted);
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                                7);
                        nameValuePairs.add(new BasicNameValuePair("code", cd));
                        nameValuePairs.add(new BasicNameValuePair("user",
                                name));
                        nameValuePairs.add(new BasicNameValuePair("psw",
                                name));
                        nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
                        nameValuePairs.add(new BasicNameValuePair("tokan2",
                                objICampusBuddy.SessionArray.get(0).studentArray
                                        .get(sPos).token));
                        nameValuePairs
                                .add(new BasicNameValuePair("view", nodeItem
                                        .item(iPos).getAttributes()
                                        .getNamedItem("view").getNodeValue()));
                        nameValuePairs
                                .add(new BasicNameValuePair("tokan3",c.getIdString()));
                        httppost.setEntity(new UrlEncodedFormEntity(
                                nameValuePairs));
                        // Execute HTTP Post Request
                        HttpResponse response = httpclient.execute(httppost);
                        HttpEntity entity = response.getEntity();
                        xmlCirculars = EntityUtils.toString(entity);
                        Log.d(" 2nd list : ", xmlCirculars);

                        //Parsing Updated object here
                        String json = session.pref.getString("ICampusObj", "");
                        objICampusBuddy = gson.fromJson(json, RootObject.class);
                        Item item = new Item();
                        item.AddList(xmlCirculars);
                        objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray = item.ItemArray;

                        //Moving updated Object back to Session
                        json = gson.toJson(objICampusBuddy);
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();
                        UserSessionManager.singleList = false;
                        Intent nextScreen = new Intent(getApplicationContext(), ListActivity6.class);
                        Bundle b = new Bundle();
                        b.putString("xmlCirculars", xmlCirculars);
                        nextScreen.putExtras(b);
                        // Four values from the first-level tap travel with the XML under the keys
                        // ListActivity6 reads.
                        nextScreen.putExtra("monthHeading",monthHEADS);
                        nextScreen.putExtra("present", present);
                        nextScreen.putExtra("absent", absent);
                        nextScreen.putExtra("holidays", holidays);
                        startActivity(nextScreen);
                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }
                } else {
                    try {
                        Circular c = arraylist.get(aPos);
                        String circularUrl = objICampusBuddy.SessionArray.get(0).actionurl + "?" + c.getUrlString();
                        HttpClient httpclient = new DefaultHttpClient();
                        String url_formatted = Uri.encode(circularUrl, ":/.?=_&");
                        HttpPost httppost = new HttpPost(url_formatted);
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                                7);
                        nameValuePairs.add(new BasicNameValuePair("code", cd));
                        nameValuePairs.add(new BasicNameValuePair("user",
                                name));
                        nameValuePairs.add(new BasicNameValuePair("psw",
                                name));
                        nameValuePairs.add(new BasicNameValuePair("tokan1",  objICampusBuddy.SessionArray.get(0).token));
                        nameValuePairs.add(new BasicNameValuePair("tokan2",
                                objICampusBuddy.SessionArray.get(0).studentArray
                                        .get(sPos).token));
                        nameValuePairs
                                .add(new BasicNameValuePair("view", nodeItem
                                        .item(i2Pos).getAttributes()
                                        .getNamedItem("view").getNodeValue()));
                        nameValuePairs
                                .add(new BasicNameValuePair("tokan3",c.getIdString()));
                        httppost.setEntity(new UrlEncodedFormEntity(
                                nameValuePairs));
                        // Execute HTTP Post Request
                        HttpResponse response = httpclient.execute(httppost);
                        HttpEntity entity = response.getEntity();
                        xmlCirculars = EntityUtils.toString(entity);
                        //Parsing Updated object here
                        String json = session.pref.getString("ICampusObj", "");
                        objICampusBuddy = gson.fromJson(json, RootObject.class);
                        Item item = new Item();
                        item.AddList(xmlCirculars);
                        // Nested calendar data is cached at the same deeper path as a nested
                        // "list" reply.
                        objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).ItemArray = item.ItemArray;

                        //Moving updated Object back to Session
                        json = gson.toJson(objICampusBuddy);
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();
                        UserSessionManager.singleList = false;
                        Intent nextScreen = new Intent(getApplicationContext(), ListActivity6.class);
                        Bundle b = new Bundle();
                        b.putString("xmlCirculars", xmlCirculars);
                        nextScreen.putExtras(b);
                        // This nested branch adds only "monthHeading", unlike the first-level and
                        // offline branches, which add all four extras.
                        nextScreen.putExtra("monthHeading",monthHEADS);
                        startActivity(nextScreen);
                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }
                }
            } else {
                // Same cache test as the "list" branch: the tapped item's ItemArray at the current
                // depth must have been stored earlier.
                if ((UserSessionManager.singleList ? objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos) : objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos)).ItemArray == null)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(ListActivity5.this)
                                    .setIcon(
                                            android.R.drawable.ic_dialog_alert)
                                    .setTitle("No Internet Connection")
                                    .setMessage(
                                                    "Sorry, No Internet connectivity detected.\nPlease reconnect and try again."
                                    )
                                    .setPositiveButton("OK", null).show();
                        }
                    });

                } else {
                    UserSessionManager.singleList = false;
                    Intent nextScreen = new Intent(getApplicationContext(),
                            ListActivity6.class);
                    Bundle b = new Bundle();
                    b.putString("xmlCirculars", xmlCirculars);
                    nextScreen.putExtras(b);
                    nextScreen.putExtra("monthHeading",monthHEADS);
                    nextScreen.putExtra("present", present);
                    nextScreen.putExtra("absent", absent);
                    nextScreen.putExtra("holidays", holidays);
                    startActivity(nextScreen);
                }
            }
        }
    }

    /**
     * True only when an active network exists and reports itself connected; both Listshow and
     * loadData use this to choose between server and cache.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Wraps loadData: onPreExecute and onPostExecute run on the UI thread and close and reopen the
     * gates that the click handler and onBackPressed check.
     */
    class Loading extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing backAllowed and downloadoff before the worker starts makes back presses and
            // taps no-ops until onPostExecute.
            UserSessionManager.backAllowed = false;
            // Show the progress bar
            mainSpinner.setVisibility(View.VISIBLE);
            relativeProgress.setVisibility(View.VISIBLE);
            downloadoff = false;
        }

        @Override
        protected Void doInBackground(Void... param) {
            try {
                // Exceptions escaping loadData are printed here, so onPostExecute still runs and
                // restores the gates.
                loadData();
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // Runs after loadData returns, also when it has already started the next screen, so
            // this screen is usable again on return.
            UserSessionManager.backAllowed = true;
            // Hide the progress bar again
            mainSpinner.setVisibility(View.GONE);
            relativeProgress.setVisibility(View.GONE);
            downloadoff = true;

        }
    }
    /**
     * Builds the list off the main thread: the layout stays hidden behind the spinner, and back is
     * blocked until the chosen builder returns.
     */
    class Listshow extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UserSessionManager.backAllowed = false;
            // Show the progress bar
            mainLayout.setVisibility(View.GONE);
            relativeProgress.setVisibility(View.VISIBLE);
            mainSpinner.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... param) {
            try {
                // The network state at start picks the builder; the online builder needs the
                // "xmlCirculars" extra, the offline one the cached object.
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

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // Restoring backAllowed here also re-enables taps, since the click handler checks it
            // together with downloadoff.
            UserSessionManager.backAllowed = true;
            // Hide the progress bar again
            mainLayout.setVisibility(View.VISIBLE);
            relativeProgress.setVisibility(View.GONE);
            mainSpinner.setVisibility(View.GONE);
        }
    }


}
