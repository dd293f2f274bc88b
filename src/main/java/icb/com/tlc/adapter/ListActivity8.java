/*
 * Shows one module's list of circulars for the logged-in student and opens the chosen entry. When
 * a network is available the rows come from an XML string passed in the starting Intent; without
 * one they come from the JSON object cached in the session. onCreate starts Listshow, whose worker
 * picks listshow or listshowOffline; either one fills parallel String arrays, wraps them in
 * Circular rows, sorts them newest first and hands them to ListAdapter8. Tapping a row runs
 * Loading, and its loadData either posts for a detail and opens DetailActivity2, or posts for a
 * sub-list and reopens this activity one level deeper. The static UserSessionManager.singleList
 * flag says whether this screen is the first level (indexed by iPos) or the nested one (indexed by
 * i2Pos), and each fetched result is written back into the cached JSON.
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
import icb.com.tlc.adapter.adapter.ListAdapter8;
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

public class ListActivity8 extends AppCompatActivity {
    /**
     * Rows handed to the adapter, in sorted order. A tapped row position indexes this list, not
     * the parallel arrays below, so idArray is used to map a row back to its source order.
     */
    ArrayList<Circular> arraylist = new ArrayList<Circular>();
    /**
     * Deserialized session object from the "ICampusObj" preference. loadData replaces it with a
     * fresh copy read back from the preference before each update.
     */
    RootObject objICampusBuddy;
    LinearLayout mainLayout;
    RelativeLayout relativeProgress;
    ProgressBar mainSpinner;
    TextView txtActionTitle;
    ListView listView;
    EditText txtSearch;
    ImageView imgCancel;
    ListAdapter8 adapter;
    NodeList nodeList;
    NodeList nodeItem;
    /**
     * sPos and mPos pick the student and module inside the first session. iPos is the first-level
     * item and i2Pos the nested one. aPos is the tapped row in arraylist. The field itemSize is
     * used only by listshowOffline, because listshow declares its own local.
     */
    int sPos, mPos, iPos, i2Pos, itemSize, aPos;
    /**
     * Text forms of the positions, as they are read from and written to the session preferences.
     */
    String sPosValue, mPosValue, iPosValue, i2PosValue;
    /**
     * name and cd come from the session. xmlCirculars holds the incoming list XML, and after a
     * "list" fetch it holds the response that becomes the next screen's input. xmlItem holds the
     * last detail response.
     */
    public String name, cd, xmlItem, xmlCirculars;
    /**
     * Value of the tapped item's "view" attribute. loadData branches on "detail", "list" or " ".
     */
    String view;
    String json = null;
    /**
     * The arrays below run in parallel: index i in each describes the same item, in XML or cached
     * order. They are rebuilt from scratch by each listing pass.
     */
    private String[] itemName;
    private String[] date, att_name, att_cirno, att_msg, att_smalldesc;
    private String[] itemImg;
    private String[] urlArray;
    private String[] idArray;
    /**
     * False while Loading runs, so row taps made during a fetch are ignored.
     */
    boolean downloadoff = true;
    UserSessionManager session;
    Gson gson;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        // The Intent that starts this activity must carry an "xmlCirculars" extra, which listshow
        // and listshowOffline read.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list6_msgscreen);


        // Action Bar
        ActionBar actionBar = getSupportActionBar();
        // The default title is hidden and replaced by a custom action bar layout, whose title view
        // is filled later by the listing pass.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);


        // The session supplies user details, the cached JSON and the editor used to persist
        // positions.
        session = new UserSessionManager(getApplicationContext());
        mainLayout = (LinearLayout) findViewById(R.id.LinearCirculars);
        mainSpinner = (ProgressBar) findViewById(R.id.mainSpinner);
        relativeProgress = (RelativeLayout) findViewById(R.id.relativeProgressBar);
        // Making the progress overlay clickable lets it take the touches meant for the views
        // beneath it while it is visible.
        relativeProgress.setClickable(true);
        gson = new Gson();


        // back button click in tool bar---------------------
        ImageView imageViewBack = (ImageView) findViewById(R.id.imgBack);
        // Both the back icon and its surrounding layout route to onBackPressed, which does nothing
        // while a task has backAllowed set to false.
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    onBackPressed();
                } catch (Exception e) {
                    System.out.println("Exception : " + e);
                }
            }
        });


        final RelativeLayout imageViewLayout = (RelativeLayout)findViewById(R.id.imgBack1);
        imageViewLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) {
                try {
                    onBackPressed();
                } catch (Exception e) {
                    System.out.println("Exception : " + e);
                }
            }
        });

        // Loading runs off the UI thread through an AsyncTask. That is why listshow and
        // listshowOffline post their view updates with runOnUiThread.
        new Listshow().execute();


    }

    /**
     * Starts a fresh ListActivity8 from the application context without any extras.
     */
    public void onClick(View v) {
        Intent nextScreen = new Intent(getApplicationContext(), ListActivity8.class);
        startActivity(nextScreen);
    }

    /**
     * Online listing, run on the Listshow worker thread. It parses xmlCirculars and builds the
     * rows, the adapter and the click, search and cancel handlers. Any exception, such as a
     * missing session value or XML attribute, lands in the single catch at the end, and the steps
     * after the failure are skipped.
     */
    public void listshow() {
        try {
            HashMap<String, String> user = session.getUserDetails();
            // name
            name = user.get("username");
            cd = user.get("code");
            //get position
            sPosValue = user.get("sPos");
            // Integer.parseInt throws on a null or non-numeric value, so sPos and mPos must be
            // present in the session or the method stops here.
            sPos = Integer.parseInt(sPosValue);
            mPosValue = user.get("mPos");
            mPos = Integer.parseInt(mPosValue);
            iPosValue = user.get("iPos");
            // When no iPos is stored, the field keeps its current value, which is 0 in a new
            // instance.
            if (iPosValue != null)
                iPos = Integer.parseInt(iPosValue);
            //get Object
            json = user.get("ICampusObj");
            objICampusBuddy = gson.fromJson(json, RootObject.class);
            txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
            // The title TextView belongs to the UI thread, so the text is posted there instead of
            // being set from the worker.
            this.runOnUiThread(new Runnable() {
                public void run() {
                    txtActionTitle.setText(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name);
                }
            });

            //Search
            txtSearch = (EditText) findViewById(R.id.txtSearch);
            imgCancel = (ImageView) findViewById(R.id.imgCancel);


            // getting intent data
            xmlCirculars = getIntent().getExtras().getString("xmlCirculars");

            Log.d(" inner list ", xmlCirculars);


            // List Processing
            DocumentBuilder db0 = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource is0 = new InputSource();
            is0.setCharacterStream(new StringReader(xmlCirculars));
            Document doc0 = db0.parse(is0);
            nodeList = doc0.getElementsByTagName("list");
            nodeItem = ((Element) nodeList.item(0)).getElementsByTagName("item");
            // This local shadows the itemSize field, which keeps whatever listshowOffline last
            // set.
            int itemSize = nodeItem.getLength();
            itemName = new String[itemSize];
            date = new String[itemSize];
            itemImg = new String[itemSize];
            urlArray = new String[itemSize];
            idArray = new String[itemSize];
            att_name = new String[itemSize];
            att_cirno = new String[itemSize];
            att_msg = new String[itemSize];
            att_smalldesc = new String[itemSize];

            // Each attribute is read by name. DOM getNamedItem returns null for an absent
            // attribute, so any item missing one of these attributes throws and ends the listing.
            for (int i = 0; i < itemSize; i++) {
                Log.d("i", String.valueOf(i));
                NamedNodeMap nodeMap = nodeItem.item(i).getAttributes();
                Log.d("i1", "1 NAme");
                itemName[i] = nodeMap.getNamedItem("name").getNodeValue();
                Log.d("i1", "1 date");
                date[i] = nodeMap.getNamedItem("date").getNodeValue();
                Log.d("i1", "1 icon");
                // The icon address is the session host, then circularhfpath, then the item's icon
                // value, joined with no separator added. With host H, path P and icon I, the
                // result is H+P+I.
                itemImg[i] = objICampusBuddy.SessionArray.get(0).host + objICampusBuddy.SessionArray.get(0).circularhfpath + nodeMap.getNamedItem("icon").getNodeValue();;
                Log.d("i1", "1 action");
                urlArray[i] = nodeMap.getNamedItem("action").getNodeValue();
                Log.d("i1", "1 id");
                // IDs stay in XML order. This is what lets a sorted row be mapped back to its
                // position in nodeItem when it is clicked.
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
            for (int i = 0; i < itemName.length; i++) {
                Log.d("i1", String.valueOf(i));
                // Each Circular takes name, date, image, action, ID, cirno, msg and smalldesc in
                // that order; att_name is not passed.
                Circular c = new Circular(itemName[i], date[i], itemImg[i], urlArray[i], idArray[i], att_cirno[i], att_msg[i], att_smalldesc[i]);
                Log.d("i1", "1 array");
                arraylist.add(c);
                Log.d("i1", "1 done");
            }

            Log.d("i1", "1 smalldesc");
            listView = (ListView) findViewById(R.id.listCirculars);
            //date compare to sort it in order
            if (!date[0].equals("")) {
                // The comparator parses both dates on every comparison and compares the second
                // argument's date to the first's. If row A parses to an earlier day than row B,
                // compare(A, B) is positive, so A sorts after B and the newest rows come first.
                Collections.sort(arraylist, new Comparator<Circular>() {
                    @Override
                    public int compare(final Circular object1, final Circular object2) {
                        // The pattern expects an English abbreviated month name, then a two-digit
                        // day, then a four-digit year, separated by spaces.
                        SimpleDateFormat format = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
                        Date date = null;
                        try {
                            date = format.parse(object2.getdate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Date date2 = null;
                        try {
                            date2 = format.parse(object1.getdate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        return date.compareTo(date2);
                    }


                });
            }

            //Set adapter to listview
            adapter = new ListAdapter8(this, arraylist, objICampusBuddy, sPos, mPos, iPos);
            this.runOnUiThread(new Runnable() {
                public void run() {
                    // setAdapter touches the ListView, so it is posted to the UI thread like the
                    // title.
                    listView.setAdapter(adapter);
                }
            });


            // listView ItemClick
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()

                                            {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View v, int position, long
                                                        rowId) {
                                                    // A tap acts only when no Loading task is running
                                                    // (downloadoff) and back navigation is currently
                                                    // allowed.
                                                    if (downloadoff) {
                                                        if (UserSessionManager.backAllowed == true) {
                                                            if (UserSessionManager.singleList) {
                                                                aPos = position;
                                                                // Maps the sorted row back to its XML index through
                                                                // its ID. For example, if row 0 carries the same ID
                                                                // as idArray[2], iPos becomes 2. indexOf returns -1
                                                                // when no ID matches.
                                                                iPos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
                                                                iPosValue = "" + iPos;
                                                                //store it in preferences
                                                                session.editor.putString("iPos", iPosValue);
                                                                // commit changes
                                                                session.editor.commit();
                                                                // The tapped item's "view" attribute is read from
                                                                // nodeItem at the source index, not at the sorted
                                                                // position.
                                                                view = nodeItem.item(iPos).getAttributes().getNamedItem("view").getNodeValue();
                                                                Log.d("icon path 1st list", arraylist.get(position).toString());
                                                                Log.d("1st list?", view);
                                                            } else {
                                                                // On a nested screen the same mapping fills i2Pos,
                                                                // which is stored under "i2Pos", and iPos keeps the
                                                                // first-level choice.
                                                                aPos = position;
                                                                i2Pos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
                                                                i2PosValue = "" + i2Pos;
                                                                //store it in preferences
                                                                session.editor.putString("i2Pos", i2PosValue);
                                                                // commit changes
                                                                session.editor.commit();
                                                                view = nodeItem.item(i2Pos).getAttributes().getNamedItem("view").getNodeValue();
                                                                Log.d("icon path 2nd list", arraylist.toString());
                                                                Log.d("2nd list?", view);
                                                            }


                                                            // Loading blocks further taps and back presses, then
                                                            // calls loadData on a worker thread.
                                                            new Loading().execute();

                                                        }
                                                    }

                                                }
                                            }

            );

            //SearchText change search
            txtSearch.addTextChangedListener(new TextWatcher() {
                // when change set adapter;
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    // When user changed the Text
                    adapter.isFilter = "1";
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
            // setText("") also fires onTextChanged, so the adapter is filtered with the empty
            // string twice on cancel.
            imgCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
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
     * Offline listing, run on the Listshow worker thread. It follows the same steps as listshow,
     * but reads the item fields from the cached session object instead of XML. As in listshow, any
     * failure ends in the single catch, and the later steps are skipped.
     */
    public void listshowOffline() {
        try {
            HashMap<String, String> user = session.getUserDetails();
            // name
            name = user.get("username");
            cd = user.get("code");
            //get position
            sPosValue = user.get("sPos");
            // As in the online path, sPos and mPos must be stored as numbers in the session or the
            // method stops here.
            sPos = Integer.parseInt(sPosValue);
            mPosValue = user.get("mPos");
            mPos = Integer.parseInt(mPosValue);
            iPosValue = user.get("iPos");
            if (iPosValue != null)
                iPos = Integer.parseInt(iPosValue);
            //get Object
            json = user.get("ICampusObj");
            objICampusBuddy = gson.fromJson(json, RootObject.class);
            txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
            this.runOnUiThread(new Runnable() {
                public void run() {
                    txtActionTitle.setText(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name);
                }
            });

            //Search
            txtSearch = (EditText) findViewById(R.id.txtSearch);
            imgCancel = (ImageView) findViewById(R.id.imgCancel);


            // getting intent data
            xmlCirculars = getIntent().getExtras().getString("xmlCirculars");

            //adapter listshow
            if (UserSessionManager.singleList) {
                // On the first level the rows are the module's own items. On a nested screen they
                // are the child items of the item at iPos, which loadData stored there after a
                // "list" fetch.
                itemSize = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size();
            } else {
                itemSize = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.size();
            }

            //Defining arrays
            itemName = new String[itemSize];
            date = new String[itemSize];
            itemImg = new String[itemSize];
            urlArray = new String[itemSize];
            idArray = new String[itemSize];
            att_cirno = new String[itemSize];
            att_msg = new String[itemSize];
            att_smalldesc = new String[itemSize];

            if (UserSessionManager.singleList) {
                for (int i = 0; i < itemSize; i++) {
                    itemName[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).name;
                    date[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).date;
                    // First-level icons use circularhfpath as their path segment.
                    itemImg[i] = objICampusBuddy.SessionArray.get(0).host + objICampusBuddy.SessionArray.get(0).circularhfpath + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).icon;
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
                    // Nested icons are built from iconpath instead of circularhfpath.
                    itemImg[i] = objICampusBuddy.SessionArray.get(0).host + objICampusBuddy.SessionArray.get(0).iconpath + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).icon;
                    idArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).ID;
                    att_cirno[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).cirno;
                    att_msg[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).msg;
                    att_smalldesc[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).smalldesc;
                }
            }

            // att_name is not allocated on this path and is not needed, because Circular is built
            // from itemName.
            for (int i = 0; i < itemName.length; i++) {
                Circular c = new Circular(itemName[i], date[i], itemImg[i], urlArray[i], idArray[i], att_cirno[i], att_msg[i], att_smalldesc[i]);
                //Bind all strings in an array
                arraylist.add(c);
            }
            //date compare to sort it in order
            if (!date[0].equals("")) {
                Collections.sort(arraylist, new Comparator<Circular>() {
                    @Override
                    public int compare(final Circular object1, final Circular object2) {
                        SimpleDateFormat format = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
                        Date date = null;
                        try {
                            date = format.parse(object2.getdate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Date date2 = null;
                        try {
                            date2 = format.parse(object1.getdate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // The second argument's date is compared to the first's, which produces
                        // descending order.
                        return date.compareTo(date2);
                    }


                });
            }
            //Set adapter to listview
            adapter = new ListAdapter8(this, arraylist, objICampusBuddy, sPos, mPos, iPos);
            listView = (ListView) findViewById(R.id.listCirculars);
            this.runOnUiThread(new Runnable() {
                public void run() {
                    listView.setAdapter(adapter);
                }
            });
            // Clears focus from the search box in the offline path.
            txtSearch.clearFocus();
            //SearchText change search
            txtSearch.addTextChangedListener(new TextWatcher() {
                // when change set adapter;
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    // When user changed the Text
                    String text = cs.toString();
                    // Every edit filters the adapter with the full current text. Unlike the online
                    // path, isFilter is left untouched.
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
            // As online, setText("") triggers onTextChanged, so filtering with the empty string
            // happens twice on cancel.
            imgCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    txtSearch.setText("");
                    adapter.filter("");

                }
            });

        } catch (Exception e) {
            System.out.println("Exception : " + e);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a task has backAllowed set to false. After leaving, singleList is
        // set to true, so the screen returned to is handled as first level again.
        if (UserSessionManager.backAllowed == true) {
            super.onBackPressed();
            UserSessionManager.singleList = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar Home button goes through the same guarded back logic.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        // Any other menu item is handled by the default implementation.
        return super.onOptionsItemSelected(item);

    }

    /**
     * Runs on the Loading worker thread and branches on view, network state and singleList. Online
     * it posts to actionurl and merges the response into the cached JSON before starting the next
     * screen. Offline it reuses cached data or shows an alert. A null view throws here, and the
     * Loading catch absorbs it.
     */
    void loadData() {
        if (view.equals("detail")) {
            if (isNetworkAvailable()) {
                if (UserSessionManager.singleList) {
                    try {

                        // Call WEbservice
                        Circular c = arraylist.get(aPos);
                        // The URL is actionurl, then "?", then the row's action string. Uri.encode
                        // leaves ':', '/', '.', '?', '=', '_' and '&' as they are and
                        // percent-encodes everything else, so a space becomes %20.
                        String itemURL = objICampusBuddy.SessionArray.get(0).actionurl + "?" + c.getUrlString();
                        HttpClient httpclient = new DefaultHttpClient();
                        String encodedurl = Uri.encode(itemURL, ":/.?=_&");
                        HttpPost httppost = new HttpPost(encodedurl);

                        // The form carries seven fields: code, user, psw, tokan1 from the session,
                        // tokan2 from the chosen student, view, and tokan3 holding the row's ID.
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
                        nameValuePairs.add(new BasicNameValuePair("code", cd));
                        nameValuePairs.add(new BasicNameValuePair("user", name));
                        nameValuePairs.add(new BasicNameValuePair("psw", name));
                        nameValuePairs.add(new BasicNameValuePair("tokan1",
                                objICampusBuddy.SessionArray.get(0).token));
                        nameValuePairs.add(new BasicNameValuePair("tokan2",
                                objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));

                        // The view value is read again from nodeItem at iPos. nodeItem is set only
                        // by the online listing pass.
                        nameValuePairs.add(new BasicNameValuePair("view", nodeItem.item(iPos).getAttributes().getNamedItem("view").getNodeValue()));
                        nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));

                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                        HttpResponse httpResponse = httpclient.execute(httppost);
                        // The raw response body is kept in xmlItem. It is parsed for the cache and
                        // also passed unchanged to DetailActivity2.
                        xmlItem = EntityUtils.toString(httpResponse.getEntity());

                        // Getting and set the offline data to the XML
                        String json = session.pref.getString("ICampusObj", "");

                        objICampusBuddy = gson.fromJson(json, RootObject.class);

                        Item item = new Item();
                        // AddDetail receives the response XML, and its result is taken from
                        // item.DetailArray.
                        item.AddDetail(xmlItem); // XMLfILE

                        // Storing the data into Pref
                        objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).DetailArray = item.DetailArray;

                        // Converting the data back to Pref as JSON String
                        json = gson.toJson(objICampusBuddy); // Converting into a JSONString again
                        // Storing the data to PREF
                        session.editor.putString("ICampusObj", json);
                        // commit writes synchronously, so the cache is updated before the next
                        // screen starts.
                        session.editor.commit();

                        Intent nextScreen;
                        // DetailActivity2 receives the response XML under the "xmlItem" extra.
                        nextScreen = new Intent(getApplicationContext(), DetailActivity2.class);
                        //send data
                        Bundle b = new Bundle();
                        b.putString("xmlItem", xmlItem);
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);

                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }
                } else {
                    try {

                        // Nested-level version of the same request: the view value and the storage
                        // node use i2Pos under iPos.
                        Circular c = arraylist.get(aPos);
                        String itemURL = objICampusBuddy.SessionArray.get(0).actionurl + "?" + c.getUrlString();
                        HttpClient httpclient = new DefaultHttpClient();
                        String encodedurl = Uri.encode(itemURL, ":/.?=_&");
                        HttpPost httppost = new HttpPost(encodedurl);

                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
                        nameValuePairs.add(new BasicNameValuePair("code", cd));
                        nameValuePairs.add(new BasicNameValuePair("user", name));
                        nameValuePairs.add(new BasicNameValuePair("psw", name));
                        nameValuePairs.add(new BasicNameValuePair("tokan1",
                                objICampusBuddy.SessionArray.get(0).token));
                        nameValuePairs.add(new BasicNameValuePair("tokan2",
                                objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));

                        nameValuePairs.add(new BasicNameValuePair("view", nodeItem.item(i2Pos).getAttributes().getNamedItem("view").getNodeValue()));
                        nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));

                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                        HttpResponse httpResponse = httpclient.execute(httppost);
                        xmlItem = EntityUtils.toString(httpResponse.getEntity());

                        // Getting and set the offline data to the XML
                        String json = session.pref.getString("ICampusObj", "");

                        objICampusBuddy = gson.fromJson(json, RootObject.class);

                        Item item = new Item();
                        item.AddDetail(xmlItem); // XMLfILE

                        // Storing the data into Pref
                        objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).DetailArray = item.DetailArray;

                        // Converting the data back to Pref as JSON String
                        json = gson.toJson(objICampusBuddy); // Converting into a JSONString again
                        // Storing the data to PREF
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();

                        Intent nextScreen;
                        nextScreen = new Intent(getApplicationContext(), DetailActivity2.class);
                        //send data
                        Bundle b = new Bundle();
                        b.putString("xmlItem", xmlItem);
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);

                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }
                }
            } else {
                // Offline, a detail can open only if a DetailArray was cached for the chosen node.
                // Otherwise an alert is shown, built on the UI thread because this method runs on
                // a worker.
                if (UserSessionManager.singleList) {
                    if (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).DetailArray == null) {
                        this.runOnUiThread(new Runnable() {
                            public void run() {
                                new AlertDialog.Builder(ListActivity8.this)
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle("No Internet Connection")
                                        .setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                                        .setPositiveButton("OK", null)
                                        .show();
                            }
                        });
                    } else {
                        Intent nextScreen;
                        nextScreen = new Intent(getApplicationContext(), DetailActivity2.class);
                        //send data
                        Bundle b = new Bundle();
                        // The extra carries whatever xmlItem this activity instance holds at this
                        // point.
                        b.putString("xmlItem", xmlItem);
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);
                    }
                } else {
                    // Nested offline check against the child at i2Pos of the item at iPos.
                    if (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).DetailArray == null) {
                        this.runOnUiThread(new Runnable() {
                            public void run() {
                                new AlertDialog.Builder(ListActivity8.this)
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle("No Internet Connection")
                                        .setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                                        .setPositiveButton("OK", null)
                                        .show();
                            }
                        });
                    } else {
                        Intent nextScreen;
                        nextScreen = new Intent(getApplicationContext(), DetailActivity2.class);
                        //send data
                        Bundle b = new Bundle();
                        b.putString("xmlItem", xmlItem);
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);
                    }
                }
            }
        } else if (view.equals("list")) {
            // The "list" branch fetches a sub-list and reopens this activity to show it.
            if (isNetworkAvailable()) {
                if (UserSessionManager.singleList) {
                    try {

                        Circular c = arraylist.get(aPos);
                        String circularUrl = objICampusBuddy.SessionArray.get(0).actionurl + "?" + c.getUrlString();
                        HttpClient httpclient = new DefaultHttpClient();
                        String encodedurl = Uri.encode(circularUrl, ":/.?=_&");
                        HttpPost httppost = new HttpPost(encodedurl);

                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
                        nameValuePairs.add(new BasicNameValuePair("code", cd));
                        nameValuePairs.add(new BasicNameValuePair("user", name));
                        nameValuePairs.add(new BasicNameValuePair("psw", name));
                        nameValuePairs.add(new BasicNameValuePair("tokan1",
                                objICampusBuddy.SessionArray.get(0).token));
                        nameValuePairs.add(new BasicNameValuePair("tokan2",
                                objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));

                        nameValuePairs.add(new BasicNameValuePair("view", nodeItem.item(iPos).getAttributes().getNamedItem("view").getNodeValue()));
                        nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));

                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                        HttpResponse httpResponse = httpclient.execute(httppost);
                        // The response replaces xmlCirculars and becomes the "xmlCirculars" extra
                        // of the next screen.
                        xmlCirculars = EntityUtils.toString(httpResponse.getEntity());


                        Log.d(" 2nd list : ", xmlCirculars);

                        // Getting the offline data to the XML
                        String json = session.pref.getString("ICampusObj", "");

                        objICampusBuddy = gson.fromJson(json, RootObject.class);

                        Item item = new Item();
                        // AddList receives the response XML, and its result is taken from
                        // item.ItemArray.
                        item.AddList(xmlCirculars); // XMLfILE

                        // Storing the data to PREF
                        objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray = item.ItemArray;

                        // Converting the data back to Pref as JSON String
                        json = gson.toJson(objICampusBuddy); // Converting into a JSONString again

                        // Storing the data to PREF
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();

                        // Staring the new activity
                        UserSessionManager.singleList = false;
                        Intent nextScreen;
                        nextScreen = new Intent(getApplicationContext(), ListActivity8.class);
                        //send data
                        Bundle b = new Bundle();
                        b.putString("xmlCirculars", xmlCirculars);
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);

                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }
                } else {
                    try {

                        // Nested-level version of the list request: it uses i2Pos for the view
                        // value and the storage node.
                        Circular c = arraylist.get(aPos);
                        String circularUrl = objICampusBuddy.SessionArray.get(0).actionurl + "?" + c.getUrlString();
                        HttpClient httpclient = new DefaultHttpClient();
                        String encodedurl = Uri.encode(circularUrl, ":/.?=_&");
                        HttpPost httppost = new HttpPost(encodedurl);

                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
                        nameValuePairs.add(new BasicNameValuePair("code", cd));
                        nameValuePairs.add(new BasicNameValuePair("user", name));
                        nameValuePairs.add(new BasicNameValuePair("psw", name));
                        nameValuePairs.add(new BasicNameValuePair("tokan1",
                                objICampusBuddy.SessionArray.get(0).token));
                        nameValuePairs.add(new BasicNameValuePair("tokan2",
                                objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));

                        nameValuePairs.add(new BasicNameValuePair("view", nodeItem.item(i2Pos).getAttributes().getNamedItem("view").getNodeValue()));
                        nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));

                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                        HttpResponse httpResponse = httpclient.execute(httppost);
                        xmlCirculars = EntityUtils.toString(httpResponse.getEntity());

                        // Getting the offline data to the XML
                        String json = session.pref.getString("ICampusObj", "");

                        objICampusBuddy = gson.fromJson(json, RootObject.class);

                        Item item = new Item();
                        item.AddList(xmlCirculars); // XMLfILE

                        // Storing the data to PREF
                        objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).ItemArray = item.ItemArray;
                        // Converting the data back to Pref as JSON String
                        json = gson.toJson(objICampusBuddy); // Converting into a JSONString again
                        // Storing the data to PREF
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();

                        // Staring the new activity
                        UserSessionManager.singleList = false;
                        Intent nextScreen;
                        nextScreen = new Intent(getApplicationContext(), ListActivity8.class);
                        //send data
                        Bundle b = new Bundle();
                        b.putString("xmlCirculars", xmlCirculars);
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);

                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }
                }
            } else {
                // Offline, the node checked depends on the level: item iPos on the first level, or
                // its child i2Pos on a nested screen. If that node's ItemArray is null, an alert
                // is shown; otherwise the screen reopens with the current xmlCirculars.
                if ((UserSessionManager.singleList ? objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos) : objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos)).ItemArray == null) {
                    this.runOnUiThread(new Runnable() {
                        public void run() {
                            new AlertDialog.Builder(ListActivity8.this)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("No Internet Connection")
                                    .setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                                    .setPositiveButton("OK", null)
                                    .show();
                        }
                    });
                } else {
                    // Staring the new activity
                    UserSessionManager.singleList = false;
                    Intent nextScreen;
                    nextScreen = new Intent(getApplicationContext(), ListActivity8.class);
                    //send data
                    Bundle b = new Bundle();
                    b.putString("xmlCirculars", xmlCirculars);
                    nextScreen.putExtras(b);
                    startActivity(nextScreen);
                }
            }
        } else if (view.equals(" ")) {
        }
    }


    /**
     * ***
     * ASYN TASK
     * ***
     */
    class Loading extends AsyncTask<Void, Void, Void> {
        /**
         * Runs on the UI thread before the fetch. It disables back, shows the overlay and spinner,
         * and marks a download as running.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UserSessionManager.backAllowed = false;
            //set visible
            mainSpinner.setVisibility(View.VISIBLE);
            relativeProgress.setVisibility(View.VISIBLE);
            downloadoff = false;
        }

        protected Void doInBackground(Void... param) {
            try {
                // Exceptions escaping loadData are caught here, so onPostExecute still runs and
                // the screen unlocks.
                loadData();
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // Re-enables back and row taps and hides the overlay once loadData returns.
            UserSessionManager.backAllowed = true;
            mainSpinner.setVisibility(View.GONE);
            relativeProgress.setVisibility(View.GONE);
            downloadoff = true;

        }
    }

    /**
     * True only when an active network exists and reports itself as connected. A null active
     * network counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Runs the first listing pass: the main layout is hidden behind the spinner while the list is
     * built.
     */
    class Listshow extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UserSessionManager.backAllowed = false;
            //set visible
            mainLayout.setVisibility(View.GONE);
            relativeProgress.setVisibility(View.VISIBLE);
            mainSpinner.setVisibility(View.VISIBLE);
        }

        protected Void doInBackground(Void... param) {
            try {
                // The online or offline pass is chosen once, from the network state when loading
                // starts.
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
            // Shows the list area and hides the overlay, even when the listing pass ended in its
            // catch.
            UserSessionManager.backAllowed = true;
            mainLayout.setVisibility(View.VISIBLE);
            relativeProgress.setVisibility(View.GONE);
            mainSpinner.setVisibility(View.GONE);
        }
    }


}
