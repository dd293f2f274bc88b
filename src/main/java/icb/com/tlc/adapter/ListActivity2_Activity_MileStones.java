/*
 * Shows a searchable, date-sorted list of entries for one module of the signed-in user. The
 * entries come from an XML string passed in the launching intent when online, or from a
 * Gson-serialized object tree cached in the session when offline. onCreate wires the back controls
 * and starts Listshow, whose background step picks listshow or listshowOffline by connectivity.
 * Both loaders fill parallel string arrays, wrap them as Circular rows, sort them, attach the
 * adapter and install tap and search listeners. A tap stores the entry's index in the session and
 * runs Loading, whose loadData branches on the entry's view value: it may post a form request,
 * merge the reply into the cached tree, then open a detail screen, a new instance of this list, or
 * a MileStones screen. The static flags backAllowed and singleList on UserSessionManager are
 * shared with other screens; they gate back navigation and choose whether indices address the
 * first or second level of the cached tree.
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
import icb.com.tlc.adapter.adapter.ListAdapter2_Activity_MileStones;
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

/**
 * One instance shows one list level. A tap on a "list" entry starts a fresh instance of this same
 * class with the reply XML, so nested levels stack as separate activities. singleList tells each
 * instance which depth its taps belong to.
 */
public class ListActivity2_Activity_MileStones extends AppCompatActivity {

    /**
     * itemName through idArray are parallel arrays in source order, meaning XML order or cached
     * ItemArray order, so index i of each belongs to one entry. They keep that order after
     * arraylist is sorted, which is why taps map back through idArray.
     */
    private String[] itemName;
    private String[] date;
    private String[] itemImg;
    private String[] msg;
    private String[] urlArray;
    private String[] msgStatus;
    /**
     * clr is also handed to the adapter as it stands, so the adapter receives it in source order
     * while its rows are in sorted order.
     */
    private String[] clr;
    private String[] idArray;
    /**
     * Holds the XML of the current level, read from the intent extra. loadData overwrites it with
     * a server reply and forwards it in the extras of the next screen.
     */
    public String xmlCirculars;
    String json = null;
    /**
     * Wraps the preferences this screen reads: getUserDetails for the login and index values, pref
     * for the raw cached JSON, and editor for writing indices and the merged tree back.
     */
    UserSessionManager session;
    /**
     * Index into studentArray, parsed from the session key "sPos"; it also picks the student token
     * sent with each request.
     */
    int sPos;
    String sPosValue;
    public String name;
    public String cd;
    /**
     * Index of the tapped entry in the module's first-level ItemArray. It is restored from the
     * session when present and overwritten by a first-level tap, so a second-level screen relies
     * on the value its parent stored.
     */
    int iPos;
    String iPosValue;
    /**
     * Holds the view attribute of the tapped entry. loadData handles "detail", "list" and "cbu";
     * for any other value it does nothing, and Loading then just hides the overlay again.
     */
    String view;
    /**
     * Index of the tapped entry in the second-level ItemArray. It is set only by a tap on a
     * second-level screen and is not read back from the session here, so it stays 0 until such a
     * tap.
     */
    int i2Pos;
    /**
     * Position of the tapped row in the sorted arraylist. loadData takes the Circular to request
     * from here, while iPos and i2Pos are the same entry's index in source order.
     */
    int aPos;
    String i2PosValue;
    /**
     * Index into moduleArray, parsed from the session key "mPos"; it picks the module whose name
     * becomes the action bar title.
     */
    int mPos;
    String mPosValue;
    /**
     * Deserialized copy of the cached tree. loadData reloads it from preferences just before
     * merging a reply, so the write-back starts from the latest stored JSON rather than this
     * screen's copy.
     */
    RootObject objICampusBuddy;
    /**
     * Used only by listshowOffline; listshow declares a local of the same name that shadows it.
     */
    int itemSize;
    public String xmlItem;
    ListView listView;
    /**
     * The item elements of the first list element. They are kept after parsing so the online tap
     * handler can read the view attribute of the tapped entry.
     */
    NodeList nodeItem;
    ListAdapter2_Activity_MileStones adapter;
    NodeList nodeList;
    /**
     * Rows shown by the adapter. The code only appends to this list, so it is filled once per
     * instance, by whichever loader Listshow runs.
     */
    ArrayList<Circular> arraylist = new ArrayList<Circular>();
    Gson gson;
    EditText txtSearch;
    ImageView imgCancel;
    TextView txtActionTitle;
    ProgressBar mainSpinner;
    LinearLayout mainLayout;
    RelativeLayout relativeProgress;
    /**
     * False while a Loading task runs. Taps are ignored until onPostExecute sets it back, which
     * keeps a quick double tap from starting a second request.
     */
    boolean downloadoff = true;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list2);

        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));

        // The default title is hidden in favour of the custom actionbar layout. Its txtActionTitle
        // is filled later, by whichever loader runs.
        ab.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);

        session = new UserSessionManager(getApplicationContext());

        mainLayout = (LinearLayout) findViewById(R.id.LinearCirculars);
        mainSpinner = (ProgressBar) findViewById(R.id.mainSpinner);
        relativeProgress = (RelativeLayout) findViewById(R.id.relativeProgressBar);
        // A clickable view consumes the touches it receives, so while the overlay is visible taps
        // do not reach the list behind it.
        relativeProgress.setClickable(true);

        // Create Gson model object
        gson = new Gson();

        // Both the back image and its enclosing layout call onBackPressed, which only leaves the
        // screen while backAllowed is true.
        ImageView imageViewBack = (ImageView) findViewById(R.id.imgBack);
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

        RelativeLayout imageViewLayout = (RelativeLayout) this.findViewById(R.id.imgBack1);
        imageViewLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    onBackPressed();
                } catch (Exception e) {
                    System.out.println("Exception : " + e);
                }
            }
        });

        // Listshow's onPreExecute hides the content and shows the overlay before the loader runs
        // on a background thread; onPostExecute reverses this.
        new Listshow().execute();

    }

    /**
     * Starts a new instance of this activity with an intent that carries no extras.
     */
    public void onClick(View v) {
        Intent nextScreen = new Intent(getApplicationContext(), ListActivity2_Activity_MileStones.class);
        startActivity(nextScreen);
    }


    /**
     * Online loader, run from Listshow.doInBackground. Any exception from parsing, indexing or
     * sorting reaches the single catch at the end and is printed, so the steps after the failing
     * one are skipped while onPostExecute still shows the layout.
     */
    public void listshow() {
        try {

            HashMap<String, String> user = session.getUserDetails();

            name = user.get("username");
            cd = user.get("code");

            sPosValue = user.get("sPos");
            // Integer.parseInt throws NumberFormatException on a missing or non-numeric value,
            // which skips the rest of the method through the catch.
            sPos = Integer.parseInt(sPosValue);

            mPosValue = user.get("mPos");
            mPos = Integer.parseInt(mPosValue);

            iPosValue = user.get("iPos");

            // iPos is optional; when the key is absent the field keeps its current value, 0 in a
            // new instance.
            if (iPosValue != null) {
                iPos = Integer.parseInt(iPosValue);
            }
            json = user.get("ICampusObj");
            objICampusBuddy = gson.fromJson(json, RootObject.class);

            txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);

            // Views may only be touched on the main thread, and this method runs on the
            // AsyncTask's worker thread. The title is the name of module mPos of student sPos in
            // the first session.
            runOnUiThread(new Runnable() {
                public void run() {
                    txtActionTitle.setText(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name);
                }
            });


            txtSearch = (EditText) findViewById(R.id.txtSearch);

            imgCancel = (ImageView) findViewById(R.id.imgCancel);

            // The launching intent must carry an extras bundle holding xmlCirculars; this is how a
            // parent list hands its server reply to this screen.
            xmlCirculars = this.getIntent().getExtras().getString("xmlCirculars");
            Log.d(" inner list ", xmlCirculars);

            DocumentBuilderFactory dbf0 = DocumentBuilderFactory.newInstance();
            // With this off, entity references are left as EntityReference nodes instead of being
            // replaced by their replacement text.
            dbf0.setExpandEntityReferences(false);
            DocumentBuilder db0 = dbf0.newDocumentBuilder();
            InputSource is0 = new InputSource();
            // Parsing from a character stream over the String means the parser does no
            // byte-encoding detection.
            is0.setCharacterStream(new StringReader(xmlCirculars));

            Document doc0 = db0.parse(is0);

            nodeList = doc0.getElementsByTagName("list");
            // If the document has no list element, item(0) returns null and the call on it throws,
            // which ends the method through the catch.
            nodeItem = ((Element) nodeList.item(0)).getElementsByTagName("item");

            // The count is the number of <item> elements in the first <list> element. Entry i is
            // read from the i-th of them in document order.
            int itemSize = nodeItem.getLength();
            itemName = new String[itemSize];
            date = new String[itemSize];
            itemImg = new String[itemSize];
            urlArray = new String[itemSize];
            idArray = new String[itemSize];
            msgStatus = new String[itemSize];
            clr = new String[itemSize];
            msg = new String[itemSize];

            for (int i = 0; i < itemSize; i++) {

                NamedNodeMap nodeMap = nodeItem.item(i).getAttributes();
                Log.d("Lenght clr 2 i value ", String.valueOf(i));
                Log.d("name ", " name ");
                // name, date, icon, action and ID are required. If one is missing, getNamedItem
                // returns null and getNodeValue throws, so the catch abandons the whole list.
                itemName[i] = nodeMap.getNamedItem("name").getNodeValue();
                Log.d("date ", " date ");
                date[i] = nodeMap.getNamedItem("date").getNodeValue();
                Log.d("icon ", " icon ");
                // The icon URL is host, iconpath and the icon attribute joined with no separator
                // added: host "H", iconpath "P/" and icon "a.png" give "HP/a.png".
                itemImg[i] = objICampusBuddy.SessionArray.get(0).host + objICampusBuddy.SessionArray.get(0).iconpath + nodeMap.getNamedItem("icon").getNodeValue();
                Log.d("action ", " action ");
                urlArray[i] = nodeMap.getNamedItem("action").getNodeValue();
                Log.d("ID ", " ID ");
                idArray[i] = nodeMap.getNamedItem("ID").getNodeValue();

                // mst, clr and msg are optional and become "" when the attribute is missing, so
                // the adapter and Circular never see null for them from this loader.
                if (nodeMap.getNamedItem("mst") == null) {
                    Log.d("Lenght", " null");
                    msgStatus[i] = "";
                } else {
                    Log.d("Lenght mst 2 ", " not null");
                    Log.d("Lenght mst 2 ", nodeMap.getNamedItem("mst").getNodeValue());
                    msgStatus[i] = nodeMap.getNamedItem("mst").getNodeValue();
                    Log.d("Lenght mst 2 ", " not null 2");
                }

                if (nodeMap.getNamedItem("clr") == null) {
                    Log.d("Lenght", " null");
                    clr[i] = "";
                } else {
                    Log.d("Lenght clr 2 ", " not null");
                    Log.d("Lenght clr 2 ", nodeMap.getNamedItem("clr").getNodeValue());
                    clr[i] = nodeMap.getNamedItem("clr").getNodeValue();
                    Log.d("Lenght clr 2 ", " not null 2");
                }

                if (nodeMap.getNamedItem("msg") == null) {
                    Log.d("Lenght", " null");
                    msg[i] = "";
                } else {
                    Log.d("Lenght msg 2 ", " not null");
                    Log.d("Lenght msg 2 ", nodeMap.getNamedItem("msg").getNodeValue());
                    msg[i] = nodeMap.getNamedItem("msg").getNodeValue();
                    Log.d("Lenght msg 2 ", " not null 2");
                }

                Log.d("msggg", String.valueOf(msg.length));

            }

            // Rows are built in source order; the sort below reorders arraylist only, not the
            // arrays.
            for (int i = 0; i < itemName.length; i++) {
                Circular c = new Circular(itemName[i], date[i], itemImg[i], urlArray[i], idArray[i], msgStatus[i], clr[i], msg[i]);
                arraylist.add(c);
            }


            listView = (ListView) findViewById(R.id.listCirculars);

            // Sorting is skipped when the first entry's date is "". With zero items, date[0]
            // throws, and the catch ends the method before the adapter is set.
            if (!date[0].equals("")){
               Collections.sort(arraylist, new Comparator<Circular>() {
                    public int compare(Circular object1, Circular object2) {
                        // Dates use an abbreviated English month name, a two-digit day and a
                        // four-digit year. compare returns object2's date compared with object1's,
                        // so an entry from a later year is ordered before one from an earlier
                        // year.
                        SimpleDateFormat format = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
                        Date fDate = null;
                        try {
                            // A date that does not parse leaves its Date null. compareTo then
                            // throws a NullPointerException out of Collections.sort, which the
                            // outer catch takes.
                            fDate = format.parse(object2.getdate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Date sDate = null;
                        try {
                            sDate = format.parse(object1.getdate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return fDate.compareTo(sDate); // descending
                    }
                });
            }

            // The adapter gets the sorted rows together with the session indices and the
            // source-order clr array.
            adapter = new ListAdapter2_Activity_MileStones(this, arraylist, objICampusBuddy, sPos, mPos, iPos, clr);

            // setAdapter must run on the main thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    listView.setAdapter(adapter);
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                    // Taps are ignored while Loading is running, and also whenever another screen
                    // has cleared the shared backAllowed flag.
                    if (downloadoff && UserSessionManager.backAllowed==true) {

                        // singleList true means this screen shows the first level, so the tap
                        // fills iPos; otherwise it fills i2Pos and iPos keeps the parent's value.
                        if (UserSessionManager.singleList) {
                            aPos = position;
                            // Maps the sorted row back to its source index by ID. With idArray
                            // {"7","3","9"}, a sorted row 0 with ID "9" gives iPos 2. With
                            // duplicate IDs, indexOf returns the first match; an unknown ID gives
                            // -1.
                            iPos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
                            iPosValue = iPos + "";

                            // The index is stored so that a screen opened by loadData can restore
                            // it with getUserDetails; commit writes synchronously, before Loading
                            // starts.
                            session.editor.putString("iPos", iPosValue);
                            session.editor.commit();

                            // The view value decides which branch loadData takes. It is read by
                            // tapped entry from the parsed <item> nodes.
                            view = nodeItem.item(iPos).getAttributes().getNamedItem("view").getNodeValue();
                            Log.d("icon path 1st list", arraylist.get(position).toString());
                            Log.d("1st list?", view);
                        } else {
                            aPos = position;
                            // Second-level counterpart: the source index goes to i2Pos and the
                            // session key "i2Pos", leaving iPos as restored from the parent.
                            i2Pos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
                            i2PosValue = i2Pos + "";

                            session.editor.putString("i2Pos", i2PosValue);
                            session.editor.commit();

                            // The view attribute is read from the parsed item node at i2Pos, the
                            // tapped entry's source index.
                            view = nodeItem.item(i2Pos).getAttributes().getNamedItem("view").getNodeValue();
                            Log.d("icon path 2nd list", arraylist.toString());
                            Log.d("2nd list?", view);
                        }

                        // Loading disables taps and back navigation, runs loadData off the main
                        // thread, then re-enables them.
                        new Loading().execute();
                    }

                }
            });

            // Each text change sets the adapter's isFilter to "1" and filters with the whole
            // current text, not just the change.
            txtSearch
                    .addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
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

            // setText("") fires onTextChanged, which already filters with ""; the explicit
            // filter("") call repeats that.
            imgCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    adapter.isFilter = "1";
                    txtSearch.setText("");
                    adapter.filter("");
                }
            });
       } catch (Exception e) {
            System.out.println("Exception : 1111 " + e);
        }
    }


    /**
     * Offline loader, used when Listshow finds no network. It builds the same rows from the cached
     * tree instead of the intent XML, and any exception ends it through the catch at the end.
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
                public void run() {
                    txtActionTitle.setText(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name);
                }
            });


            txtSearch = (EditText) findViewById(R.id.txtSearch);

            imgCancel = (ImageView) findViewById(R.id.imgCancel);

            // The extra is read but not parsed here; the offline "list" and "cbu" branches of
            // loadData forward it as is.
            xmlCirculars = this.getIntent().getExtras().getString("xmlCirculars");

            // On the first level the entries are the module's ItemArray; on the second level they
            // are the nested ItemArray of entry iPos, the index the parent screen stored.
            if (UserSessionManager.singleList) {
                itemSize = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size();
            } else {
                itemSize = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.size();
            }

            itemName = new String[itemSize];
            date = new String[itemSize];
            itemImg = new String[itemSize];
            urlArray = new String[itemSize];
            idArray = new String[itemSize];
            msgStatus = new String[itemSize];
            clr = new String[itemSize];
            msg = new String[itemSize];

            if (UserSessionManager.singleList) {
                for (int i = 0; i < itemSize; i++) {
                    itemName[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).name;
                    date[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).date;
                    itemImg[i] = objICampusBuddy.SessionArray.get(0).host + objICampusBuddy.SessionArray.get(0).iconpath + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).icon;
                    urlArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).action;
                    idArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).ID;
                    // mst, clr and msg are copied as stored in the cache, with no "" default,
                    // unlike listshow.
                    msgStatus[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).mst;
                    clr[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).clr;
                    msg[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).msg;
                }
            } else {
                for (int i = 0; i < itemSize; i++) {
                    itemName[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).name;
                    date[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).date;
                    urlArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).action;
                    itemImg[i] = objICampusBuddy.SessionArray.get(0).host + objICampusBuddy.SessionArray.get(0).iconpath + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).icon;
                    idArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).ID;
                    msgStatus[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).mst;
                    clr[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).clr;
                    msg[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).msg;
                }
            }

            for (int i = 0; i < itemName.length; i++) {
                Circular c = new Circular(itemName[i], date[i], itemImg[i], urlArray[i], idArray[i], msgStatus[i], clr[i], msg[i]);
                arraylist.add(c);
            }


            listView = (ListView) findViewById(R.id.listCirculars);

            // The same newest-first sort as in listshow; a null or unparsable date throws and is
            // taken by the catch.
            if (!date[0].equals("")){
                Collections.sort(arraylist, new Comparator<Circular>() {
                    public int compare(Circular object1, Circular object2) {
                        SimpleDateFormat format = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
                        Date fDate = null;
                        try {
                            fDate = format.parse(object2.getdate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Date sDate = null;
                        try {
                            sDate = format.parse(object1.getdate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return fDate.compareTo(sDate); // descending
                    }
                });
            }

            adapter = new ListAdapter2_Activity_MileStones(this, arraylist, objICampusBuddy, sPos, mPos, iPos, clr);

            runOnUiThread(new Runnable() {
                public void run() {
                    listView.setAdapter(adapter);
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                    if (downloadoff  && UserSessionManager.backAllowed==true) {

                        // Same index mapping as in listshow, but the view value comes from the
                        // cached tree at the mapped index instead of from parsed XML nodes.
                        if (UserSessionManager.singleList) {
                            aPos = position;
                            iPos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
                            iPosValue = iPos + "";

                            session.editor.putString("iPos", iPosValue);
                            session.editor.commit();

                            view = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).view;
                        } else {

                            aPos = position;
                            i2Pos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
                            i2PosValue = i2Pos + "";

                            session.editor.putString("i2Pos", i2PosValue);
                            session.editor.commit();

                            // For a second-level tap, the view value comes from the nested entry
                            // at i2Pos under the parent's entry iPos.
                            view = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).view;
                        }

                        new Loading().execute();
                    }

                }
            });


            // Clears focus on the search field so that it does not hold focus when the list is
            // shown.
            txtSearch.clearFocus();
            txtSearch
                    .addTextChangedListener(new TextWatcher() {
                        // Unlike the online listener, this one filters without setting the
                        // adapter's isFilter.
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

            // Clearing the text already refilters through onTextChanged; the explicit filter("")
            // repeats it.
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

    @Override
    public void onBackPressed() {
        if (UserSessionManager.backAllowed==true) {
            super.onBackPressed();
            UserSessionManager.singleList = true;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        switch(id){
            case android.R.id.home:
                onBackPressed();
                result= true;
                break;
            default:
                result= super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    /**
     * Wraps loadData. onPreExecute clears backAllowed and downloadoff and shows the overlay;
     * onPostExecute restores both flags and hides it. Any exception escaping loadData is printed,
     * so the flags are restored either way.
     */
    class Loading extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UserSessionManager.backAllowed=false;
            mainSpinner.setVisibility(View.VISIBLE);
            relativeProgress.setVisibility(View.VISIBLE);
            downloadoff = false;
        }

        @Override
        protected Void doInBackground(Void... param) {

            try {
                // Runs on a worker thread, so each branch in loadData that opens a dialog posts it
                // to the main thread with runOnUiThread.
                loadData();
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            UserSessionManager.backAllowed=true;
            mainSpinner.setVisibility(View.GONE);
            relativeProgress.setVisibility(View.GONE);
            downloadoff = true;

        }
    }

    /**
     * Branches on view ("detail", "list", "cbu"), then on connectivity, then on singleList. Online
     * branches post the entry's request, merge the reply into the cached tree at iPos, or at iPos
     * then i2Pos, store the tree and open the next screen. Offline branches open the next screen
     * only when the cached data for that entry is not null, and otherwise show a no-connection
     * dialog.
     */
    void loadData() {

        if (view.equals("detail")) {
            // Connectivity is checked again here because it can change between loading the list
            // and tapping an entry.
            if (isNetworkAvailable()) {
                if (UserSessionManager.singleList) {
                    try {
                        Circular c = arraylist.get(aPos);
                        // The request URL is the session's actionurl, "?" and the entry's action
                        // string: actionurl "A" with action "x=1&y=2" gives "A?x=1&y=2".
                        String itemURL = (objICampusBuddy.SessionArray.get(0).actionurl) + "?" + c.getUrlString();
                        HttpClient httpclient = new DefaultHttpClient();

                        // Characters in ":/.?=_&" stay as they are, so the scheme, host, path, "?"
                        // and the "&"-separated key=value pairs survive. Every other reserved
                        // character is percent-encoded.
                        String urlEncoded = Uri.encode(itemURL, ":/.?=_&");
                        HttpPost httppost = new HttpPost(urlEncoded);

                        // Seven form fields: the session code, the user name sent under both user
                        // and psw, the session token, the student token for sPos, the view value
                        // and the entry ID.
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
                        nameValuePairs.add(new BasicNameValuePair("code", cd));
                        nameValuePairs.add(new BasicNameValuePair("user", name));
                        nameValuePairs.add(new BasicNameValuePair("psw", name));
                        nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
                        nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
                        nameValuePairs.add(new BasicNameValuePair("view", view));
                        nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));
                        // UrlEncodedFormEntity sends the fields as an
                        // application/x-www-form-urlencoded body, in addition to the query string
                        // in the URL.
                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        Log.d("GridLayout Data1", String.valueOf(nameValuePairs.size()));

                        // A blocking call, acceptable only because loadData runs inside
                        // Loading.doInBackground.
                        HttpResponse response = httpclient.execute(httppost);

                        xmlItem = EntityUtils.toString(response.getEntity());


                        // The tree is reloaded from preferences before the merge, so any change
                        // stored since this screen loaded is kept in the write-back.
                        String json = session.pref.getString("ICampusObj", "");
                        objICampusBuddy = gson.fromJson(json, RootObject.class);

                        Item item = new Item();
                        // The reply is given to a new Item through AddDetail, and that Item's
                        // DetailArray then replaces the cached DetailArray of entry iPos.
                        item.AddDetail(xmlItem);
                        objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).DetailArray = item.DetailArray;

                        // Serializing the whole tree back under "ICampusObj" lets the offline
                        // branches find this entry's details later.
                        json = gson.toJson(objICampusBuddy);
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();

                        // The detail screen receives the raw reply XML as the xmlItem extra.
                        Intent nextScreen = new Intent(getApplicationContext(), DetailActivity.class);
                        Bundle b = new Bundle();
                        b.putString("xmlItem", xmlItem);
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);

                    } catch (Exception e) {
                        System.out.println("Exception : " + e);

                    }
                } else {
                    // Second-level detail: the same request, but the reply is stored on nested
                    // entry i2Pos under the parent entry iPos.
                    try {

                        Circular c = arraylist.get(aPos);
                        String itemURL = (objICampusBuddy.SessionArray.get(0).actionurl) + "?" + c.getUrlString();
                        HttpClient httpclient = new DefaultHttpClient();

                        String urlEncoded = Uri.encode(itemURL, ":/.?=_&");
                        HttpPost httppost = new HttpPost(urlEncoded);

                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
                        nameValuePairs.add(new BasicNameValuePair("code", cd));
                        nameValuePairs.add(new BasicNameValuePair("user", name));
                        nameValuePairs.add(new BasicNameValuePair("psw", name));
                        nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
                        nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
                        nameValuePairs.add(new BasicNameValuePair("view", view));
                        nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));
                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        Log.d("GridLayout Data2", String.valueOf(nameValuePairs.size()));

                        HttpResponse response = httpclient.execute(httppost);

                        xmlItem = EntityUtils.toString(response.getEntity());


                        String json = session.pref.getString("ICampusObj", "");
                        objICampusBuddy = gson.fromJson(json, RootObject.class);

                        Item item = new Item();
                        item.AddDetail(xmlItem);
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
                // Offline detail: if the cached DetailArray for the entry is null, a dialog is
                // posted to the main thread; otherwise DetailActivity opens with the xmlItem field
                // as its extra.
                if (UserSessionManager.singleList) {
                    if (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).DetailArray == null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                new AlertDialog.Builder(ListActivity2_Activity_MileStones.this)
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

                } else {
                    // Second-level offline detail checks the nested entry at iPos, then i2Pos.
                    if (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).DetailArray == null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                new AlertDialog.Builder(ListActivity2_Activity_MileStones.this)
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
            // "list" entries open another level. The reply replaces a cached ItemArray and becomes
            // the xmlCirculars extra of a new instance of this activity.
            if (isNetworkAvailable()) {
                if (UserSessionManager.singleList) {
                    try {

                        Circular c = arraylist.get(aPos);
                        String circularUrl = (objICampusBuddy.SessionArray.get(0).actionurl) + "?" + c.getUrlString();
                        HttpClient httpclient = new DefaultHttpClient();

                        String urlEncoded = Uri.encode(circularUrl, ":/.?=_&");
                        HttpPost httppost = new HttpPost(urlEncoded);

                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
                        nameValuePairs.add(new BasicNameValuePair("code", cd));
                        nameValuePairs.add(new BasicNameValuePair("user", name));
                        nameValuePairs.add(new BasicNameValuePair("psw", name));
                        nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
                        nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
                        nameValuePairs.add(new BasicNameValuePair("view", view));
                        nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));
                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        Log.d("GridLayout Data3", String.valueOf(nameValuePairs.size()));

                        HttpResponse response = httpclient.execute(httppost);

                        xmlCirculars = EntityUtils.toString(response.getEntity());
                        Log.d(" 2nd list : ", xmlCirculars);

                        String json = session.pref.getString("ICampusObj", "");
                        objICampusBuddy = gson.fromJson(json, RootObject.class);

                        Item item = new Item();
                        item.AddList(xmlCirculars);
                        // The reply's items become the nested ItemArray of first-level entry iPos,
                        // which the new instance reads when it has to load offline.
                        objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray = item.ItemArray;

                        json = gson.toJson(objICampusBuddy);
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();

                        // Cleared before the new instance starts, so its loader and taps treat
                        // indices as second-level ones; onBackPressed sets it back to true.
                        UserSessionManager.singleList = false;

                        Intent nextScreen = new Intent(getApplicationContext(), ListActivity2_Activity_MileStones.class);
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
                        String circularUrl = (objICampusBuddy.SessionArray.get(0).actionurl) + "?" + c.getUrlString();
                        HttpClient httpclient = new DefaultHttpClient();

                        String urlEncoded = Uri.encode(circularUrl, ":/.?=_&");
                        HttpPost httppost = new HttpPost(urlEncoded);


                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
                        nameValuePairs.add(new BasicNameValuePair("code", cd));
                        nameValuePairs.add(new BasicNameValuePair("user", name));
                        nameValuePairs.add(new BasicNameValuePair("psw", name));
                        nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
                        nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
                        nameValuePairs.add(new BasicNameValuePair("view", view));
                        nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));
                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        Log.d("GridLayout Data4", String.valueOf(nameValuePairs.size()));

                        HttpResponse response = httpclient.execute(httppost);

                        xmlCirculars = EntityUtils.toString(response.getEntity());

                        String json = session.pref.getString("ICampusObj", "");
                        objICampusBuddy = gson.fromJson(json, RootObject.class);

                        Item item = new Item();
                        item.AddList(xmlCirculars);
                        // From a second-level screen, the reply's items are stored one level
                        // deeper, on entry i2Pos under entry iPos.
                        objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).ItemArray = item.ItemArray;

                        json = gson.toJson(objICampusBuddy);
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();

                        UserSessionManager.singleList = false;

                        Intent nextScreen = new Intent(getApplicationContext(), ListActivity2_Activity_MileStones.class);
                        Bundle b = new Bundle();
                        b.putString("xmlCirculars", xmlCirculars);
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);

                    } catch (Exception e) {
                        System.out.println("Exception : " + e);

                    }
                }
            } else {

                // The ternary picks the nested list to test by level. A null list means nothing
                // was cached, so the dialog is shown instead of opening a screen.
                if ((UserSessionManager.singleList ? objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray : objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).ItemArray) == null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            new AlertDialog.Builder(ListActivity2_Activity_MileStones.this)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("No Internet Connection")
                                    .setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                                    .setPositiveButton("OK", null)
                                    .show();
                        }
                    });
                } else {

                    // The new instance receives this screen's xmlCirculars; with no network, its
                    // Listshow loads from the cache anyway.
                    UserSessionManager.singleList = false;

                    Intent nextScreen = new Intent(getApplicationContext(), ListActivity2_Activity_MileStones.class);
                    Bundle b = new Bundle();
                    b.putString("xmlCirculars", xmlCirculars);
                    nextScreen.putExtras(b);
                    startActivity(nextScreen);
                }
            }

        } else if (view.equals("cbu")) {
            if (isNetworkAvailable()) {
                // On the first level, "cbu" sends no request and opens MileStones directly with
                // the entry's action string and ID.
                if (UserSessionManager.singleList) {
                    try {
                        Log.d("1st list?", view);
                        Circular c = arraylist.get(aPos);
                        String circularURL = c.getUrlString();
                        String circularIDURL = c.getIdString();

                        UserSessionManager.singleList = true;
                        Log.d("CLICKEDURL", "YES");
                        Intent nextScreen = new Intent(getApplicationContext(), MileStones.class);
                        Bundle b = new Bundle();
                        nextScreen.putExtras(b);
                        nextScreen.putExtra("circular", circularURL);
                        nextScreen.putExtra("urlID", circularIDURL);
                        // itemName and msg are in source order, so iPos, the mapped index, picks
                        // the tapped entry's values, not the sorted position aPos.
                        Log.d("sendinggg",itemName[iPos]);
                        // The title extra carries msg, not name, of the tapped entry.
                        nextScreen.putExtra("title_milestone", msg[iPos]);
                        Log.d("INRIGHT_ELSE", "INRIGHT_ELSE");
                        startActivity(nextScreen);
                    } catch (Exception e) {
                        System.out.println("Exception : " + e);

                    }
                } else {
                    // On a second level, "cbu" posts the same request as "list", stores the
                    // reply's items on entry i2Pos, and opens MileStones with the reply XML.
                    try {

                        Log.d("INWRONG_ELSE", "INWRONG_ELSE");

                        Circular c = arraylist.get(aPos);
                        String circularUrl = (objICampusBuddy.SessionArray.get(0).actionurl) + "?" + c.getUrlString();
                        HttpClient httpclient = new DefaultHttpClient();

                        String urlEncoded = Uri.encode(circularUrl, ":/.?=_&");
                        HttpPost httppost = new HttpPost(urlEncoded);


                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
                        nameValuePairs.add(new BasicNameValuePair("code", cd));
                        nameValuePairs.add(new BasicNameValuePair("user", name));
                        nameValuePairs.add(new BasicNameValuePair("psw", name));
                        nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
                        nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
                        nameValuePairs.add(new BasicNameValuePair("view", view));
                        nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));
                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        Log.d("GridLayout Data4", String.valueOf(nameValuePairs.size()));

                        HttpResponse response = httpclient.execute(httppost);

                        xmlCirculars = EntityUtils.toString(response.getEntity());

                        String json = session.pref.getString("ICampusObj", "");
                        objICampusBuddy = gson.fromJson(json, RootObject.class);

                        Item item = new Item();
                        item.AddList(xmlCirculars);
                        objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).ItemArray = item.ItemArray;

                        json = gson.toJson(objICampusBuddy);
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();

                        UserSessionManager.singleList = false;

                        Intent nextScreen = new Intent(getApplicationContext(), MileStones.class);
                        Bundle b = new Bundle();
                        b.putString("xmlCirculars", xmlCirculars);
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);

                    } catch (Exception e) {
                        System.out.println("Exception : " + e);

                    }
                }
            } else {

                // The same cached-list test as in the offline "list" branch, here deciding whether
                // MileStones opens with this screen's xmlCirculars.
                if ((UserSessionManager.singleList ? objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray : objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).ItemArray) == null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            new AlertDialog.Builder(ListActivity2_Activity_MileStones.this)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("No Internet Connection")
                                    .setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                                    .setPositiveButton("OK", null)
                                    .show();
                        }
                    });
                } else {

                    UserSessionManager.singleList = false;

                    Intent nextScreen = new Intent(getApplicationContext(), MileStones.class);
                    Bundle b = new Bundle();
                    b.putString("xmlCirculars", xmlCirculars);
                    nextScreen.putExtras(b);
                    startActivity(nextScreen);
                }
            }
        }

    }

    /**
     * Reports true only when there is an active network that is connected; getActiveNetworkInfo
     * returns null when there is no default network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * First-load task started by onCreate: it hides the content behind the overlay, runs one of
     * the two loaders, then shows the content and re-enables back navigation.
     */
    class Listshow extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            UserSessionManager.backAllowed=false;
            mainLayout.setVisibility(View.GONE);
            relativeProgress.setVisibility(View.VISIBLE);
            mainSpinner.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... param) {

            try {
                // Connectivity picks the source: the intent XML when online, the cached tree when
                // offline. Each loader catches its own exceptions, so this catch is for anything
                // thrown outside them.
                if (isNetworkAvailable()) {
                    listshow();
                }else{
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
            // Runs after either loader has finished or failed, so the layout becomes visible even
            // when no adapter was set.
            UserSessionManager.backAllowed=true;
            mainLayout.setVisibility(View.VISIBLE);
            relativeProgress.setVisibility(View.GONE);
            mainSpinner.setVisibility(View.GONE);

        }
    }
}
