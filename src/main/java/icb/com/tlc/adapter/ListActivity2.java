/*
 * Shows one level of a list of rows for the student and module chosen in the stored session, then
 * opens whatever a tapped row leads to. Online, the rows come from XML passed in the intent;
 * offline, they come from the session object cached as JSON in shared preferences. Both paths fill
 * parallel arrays in read order, wrap them as Circular rows, sort them newest first and hand them
 * to ListAdapter2. A tap maps the row back to its read-order index by ID and saves that index in
 * the session. A background task then posts to the server or reads the cache, writes any result
 * back into the cached JSON and opens a detail screen, a nested copy of this screen, or a
 * milestone screen. The static flags UserSessionManager.singleList (top level or nested) and
 * backAllowed link these steps across screens, and downloadoff links them within this one.
 */
package icb.com.tlc.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import icb.com.tlc.adapter.adapter.ListAdapter2;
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
import javax.xml.parsers.ParserConfigurationException;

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
 * One instance serves either the top level or a nested level, depending on
 * UserSessionManager.singleList when it loads. Its fields carry the selection indices and the
 * parsed rows from the loading task to the click handler, and on to loadData.
 */
public class ListActivity2 extends AppCompatActivity {

    /**
     * Created only after every row has been added and sorted; the search box and cancel button
     * call its filter, so those listeners act on it only once it exists.
     */
    ListAdapter2 adapter;
    /**
     * The rows shown, in sorted order, so a row's position here can differ from its index in
     * idArray and the other arrays; clicks therefore map rows back by ID. Rows are only appended,
     * once per load.
     */
    ArrayList<Circular> arraylist = new ArrayList<>();

    /**
     * xmlCirculars starts as the intent's XML and is replaced by the response of an online "list"
     * or "cbu" fetch. xmlItem holds a detail response. cd and name are read from the session and
     * sent as form fields.
     */
    public String xmlCirculars, xmlItem, cd, name;
    /**
     * The tapped row's "view" attribute; loadData acts only on "detail", "list" or "cbu", and any
     * other value does nothing.
     */
    String view;

    Gson gson;
    /**
     * Holds the JSON string read from the "ICampusObj" preference, which is deserialized into
     * objICampusBuddy.
     */
    String json = null;
    /**
     * The deserialized session tree; the shown code only ever reads SessionArray.get(0) and
     * descends through studentArray[sPos], moduleArray[mPos] and the item lists.
     */
    RootObject objICampusBuddy;
    /**
     * sPos picks the student and mPos the module in studentArray and moduleArray. iPos is the
     * tapped top-level row's entry and i2Pos the tapped nested row's, in the order the items were
     * read; aPos is the tapped row in arraylist.
     */
    int sPos, iPos, i2Pos, mPos, itemSize, aPos;
    /**
     * String forms of the indices as read from and written back to the session; iPosValue is null
     * when the session has no "iPos" yet.
     */
    String sPosValue, iPosValue, i2PosValue, mPosValue;
    /**
     * False while a Loading task is running, so further taps are ignored until it finishes and
     * only one fetch runs at a time.
     */
    boolean downloadoff = true;
    /**
     * Hidden while the initial load runs and shown again in Listshow.onPostExecute.
     */
    LinearLayout mainLayout;
    ProgressBar mainSpinner;
    /**
     * Overlay that holds the spinner; it is made clickable so that, while it is shown, touches are
     * consumed by it instead of reaching the list underneath.
     */
    RelativeLayout relativeProgress;

    String urlString;

    /**
     * Filled only on the online path, from the intent XML. nodeItem lists the <item> elements in
     * document order, which is the order of idArray, so an index found in idArray also picks the
     * right element here.
     */
    NodeList nodeList, nodeItem;

    ImageView imgCancel;
    TextView txtActionTitle;
    EditText txtSearch;
    /**
     * Gives access to the stored user details and to the shared preferences and editor through
     * which the cached object and indices are saved.
     */
    UserSessionManager session;
    ListView listView;
    /**
     * Parallel arrays, one slot per item in read order. The same index refers to the same item in
     * every array, so they must all be filled and sized together.
     */
    private String[] itemName,date, itemImg, urlArray, idArray, msgStatus, clr, msg;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_list2);

        ActionBar actionBar = getSupportActionBar();
        // Paints the action bar with a fixed dark red before the custom layout replaces its
        // contents.
        actionBar.setBackgroundDrawable(new ColorDrawable(
                Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        // setDisplayOptions replaces all the display flags at once, so only the custom view
        // remains; the title and home affordance are not shown.
        getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);

        getSupportActionBar().setCustomView(R.layout.actionbar);
        session = new UserSessionManager(getApplicationContext());

        mainLayout = (LinearLayout) findViewById(R.id.LinearCirculars);
        mainSpinner = (ProgressBar) findViewById(R.id.mainSpinner);
        relativeProgress = (RelativeLayout) findViewById(R.id.relativeProgressBar);

        // Without this the overlay would let touches fall through to the list while loading.
        relativeProgress.setClickable(true);

        gson = new Gson();

        ImageView imageViewBack = (ImageView) findViewById(R.id.imgBack);
        // The back arrow and the layout around it both route to onBackPressed, which does nothing
        // while a task has backAllowed set to false.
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
        // A larger tap target that behaves exactly like the arrow above.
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

        // Started last, because the task's onPreExecute uses mainLayout, relativeProgress and
        // mainSpinner, which are looked up above.
        new Listshow().execute();
    }

    /**
     * Starts a new instance of this screen with no extras.
     */
    public void onClick(View v) {
        Intent nextScreen = new Intent(getApplicationContext(), ListActivity2.class);
        startActivity(nextScreen);
    }

    /**
     * Online loader, run on the Listshow background thread. It needs "sPos" and "mPos" in the
     * session and a "xmlCirculars" extra in the intent; if either is missing, or if any step
     * throws, the outer catch prints the exception and the list stays empty. Its steps are to
     * parse the XML, fill the arrays, sort, set the adapter and wire the click and search
     * listeners.
     */
    public void listshow() {
        try {
            HashMap<String, String> user = session.getUserDetails();
            name = user.get("username");
            cd = user.get("code");
            sPosValue = user.get("sPos");
            // parseInt throws on a missing or non-numeric value, which ends the whole load through
            // the outer catch.
            sPos = Integer.parseInt(sPosValue);
            mPosValue = user.get("mPos");
            mPos = Integer.parseInt(mPosValue);
            iPosValue = user.get("iPos");
            // The session has no "iPos" until a row has been tapped; in that case iPos keeps its
            // previous value, which is 0 in a new instance.
            if (iPosValue != null)
                iPos = Integer.parseInt(iPosValue);
            json = user.get("ICampusObj");
            objICampusBuddy = gson.fromJson(json, RootObject.class);

            txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);

            // This method runs off the UI thread, so any view change has to be posted like this.
            runOnUiThread(new Runnable() {
                public void run() {
                    // The title is the selected module's name, found by descending through session
                    // 0, student sPos and module mPos.
                    txtActionTitle.setText(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name);
                }
            });

            txtSearch = (EditText) findViewById(R.id.txtSearch);
            imgCancel = (ImageView) findViewById(R.id.imgCancel);

            xmlCirculars = getIntent().getExtras().getString("xmlCirculars");
            Log.d(" inner list ", xmlCirculars);
            // Disabling external general and parameter entities means entity references declared
            // outside the passed string are not resolved during parsing.
            DocumentBuilderFactory dbf0 = DocumentBuilderFactory
                    .newInstance();
            try {
                dbf0.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf0.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // feature not supported by this parser
            }
            DocumentBuilder db0 = dbf0.newDocumentBuilder();
            InputSource is0 = new InputSource();
            is0.setCharacterStream(new StringReader(xmlCirculars));
            Document doc0 = db0.parse(is0);
            // Only the first <list> element is used. If there is none, item(0) returns null, the
            // cast call throws, and the outer catch ends the load.
            nodeList = doc0.getElementsByTagName("list");
            nodeItem = ((Element) nodeList.item(0)).getElementsByTagName("item");
            // This local shadows the itemSize field. It counts the <item> elements of the first
            // <list>, so whitespace between them is not counted.
            int itemSize = nodeItem.getLength();
            itemName = new String[itemSize];
            date = new String[itemSize];
            itemImg = new String[itemSize];
            urlArray = new String[itemSize];
            idArray = new String[itemSize];
            msgStatus = new String[itemSize];
            clr = new String[itemSize];
            msg = new String[itemSize];
            NamedNodeMap nodeMap;
            // Items are read in document order. The attributes name, date, icon, action and ID
            // must exist: getNamedItem returns null for a missing one, and the call on it throws
            // and ends the whole load. mst, clr and msg are optional and default to "".
            for (int i = 0; i < itemSize; i++) {
                nodeMap = nodeItem.item(i).getAttributes();
                Log.d("Lenght clr 2 i value ", String.valueOf(i));
                Log.d("name ", " name ");
                itemName[i] = nodeMap.getNamedItem("name").getNodeValue();
                Log.d("date ", " date ");
                date[i] = nodeMap.getNamedItem("date").getNodeValue();
                Log.d("icon ", " icon ");
                // Icon URL is the session's host, then its iconpath, then the item's icon
                // attribute; for example "h/", "i/" and "a.png" give "h/i/a.png".
                itemImg[i] = objICampusBuddy.SessionArray.get(0).host + objICampusBuddy.SessionArray.get(0).iconpath + nodeMap.getNamedItem("icon").getNodeValue();
                Log.d("action ", " action ");
                urlArray[i] = nodeMap.getNamedItem("action").getNodeValue();
                Log.d("ID ", " ID ");
                idArray[i] = nodeMap.getNamedItem("ID").getNodeValue();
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


            // One row per read index, so the rows start in document order before sorting.
            for (int i = 0; i < itemName.length; i++) {
                Circular c = new Circular(itemName[i], date[i], itemImg[i], urlArray[i], idArray[i], msgStatus[i], clr[i], msg[i]);
                arraylist.add(c);
            }
            listView = (ListView) findViewById(R.id.listCirculars);

            // Only the first row's date decides whether to sort. Every date must then parse as
            // "MMM dd yyyy": a three-letter English month name, a two-digit day and
            // a four-digit year. If any date fails to parse, the comparator gets a null Date and
            // the exception escapes the sort. The outer catch takes it, so the adapter is never
            // set.
            if (!date[0].equals("")) {

            // newest first
            Collections.sort(arraylist, new Comparator<Circular>(){
                // Parses object2's date before object1's, so a later date sorts earlier. For
                // example, with a January row as object1 and a March row as object2, March
                // compared to January is positive, so the January row goes after the March one.
                public int compare(Circular object1, Circular object2){
                    // A new formatter per comparison; SimpleDateFormat holds parse state, and
                    // creating it here keeps each call independent.
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
                    Date d = null;
                    try {
                        d = sdf.parse(object2.getdate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Date date2 = null;
                    try {
                        date2 = sdf.parse(object1.getdate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return d.compareTo(date2);
                }
            });

            }
            // The adapter receives the sorted rows together with the indices and the clr array,
            // and clr is still in read order, not sorted order.
            adapter = new ListAdapter2(this, arraylist, objICampusBuddy, sPos, mPos, iPos, clr);

            // setAdapter has to run on the UI thread because this method does not.
            runOnUiThread(new Runnable() {

                public void run() {
                    listView.setAdapter(adapter);
                }
            });

            // Taps do nothing while a Loading task runs or while backAllowed is false.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1,
                                        int position, long id) {
                    if(downloadoff && UserSessionManager.backAllowed) {
                        // singleList true means this screen is the top level, so the tapped index
                        // is stored as iPos; otherwise it is stored as i2Pos, and iPos keeps the
                        // parent's value from the session.
                        if (UserSessionManager.singleList) {
                            aPos = position;
                            // Maps the sorted row back to its read order through its ID. For
                            // example, if row 0 after sorting has the ID stored at idArray[2],
                            // iPos becomes 2. With duplicate IDs the first match wins, and an ID
                            // that is not found gives -1.
                            iPos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
                            iPosValue = "" + iPos;
                            // Committed at once so that a nested screen started by loadData reads
                            // this index from the session in its own listshow.
                            session.editor.putString("iPos", iPosValue);
                            session.editor.commit();
                            // iPos is the tapped row's entry in nodeItem, which is in document
                            // order; aPos is the row itself in arraylist, which loadData reads.
                            view = nodeItem.item(iPos).getAttributes().getNamedItem("view").getNodeValue();
                            Log.d("icon path 1st list", arraylist.get(position).toString());
                            Log.d("1st list?", view);
                        } else {
                            aPos = position;
                            i2Pos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
                            i2PosValue = "" + i2Pos;
                            session.editor.putString("i2Pos", i2PosValue);
                            session.editor.commit();
                            view = nodeItem.item(i2Pos).getAttributes().getNamedItem("view").getNodeValue();
                            Log.d("icon path 2nd list", arraylist.toString());
                            Log.d("2nd list?", view);
                        }

                        // loadData does network work, so it runs on the task's background thread.
                        new Loading().execute();

                    }

                }
            });



            // Each keystroke refilters the adapter with the whole current text, setting isFilter
            // to "1" first.
            txtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                          int arg3) {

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

            // setText("") also fires onTextChanged above, so the empty filter is applied twice:
            // once there and once here.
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
     * Offline loader, also run on the Listshow background thread. It builds the same rows from the
     * cached object instead of XML, taking the selected module's ItemArray at the top level, or
     * the ItemArray of its entry at iPos when nested. Failures end in the catch and leave the list
     * empty.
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
            if (iPosValue != null)
                iPos = Integer.parseInt(iPosValue);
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

            // Not parsed here; it is kept so that a nested list opened offline is handed the same
            // string.
            xmlCirculars = getIntent().getExtras().getString("xmlCirculars");

            if (UserSessionManager.singleList) {
                // Unlike the online path, this sets the itemSize field; the two branches must
                // choose the same list as the filling loops below.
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
                    // mst, clr and msg are copied as stored. Where the cached field is null they
                    // stay null, unlike the online path, which uses "".
                    msgStatus[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).mst;
                    clr[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).clr;
                    msg[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).msg;
                }

            } else {
                for (int i = 0; i < itemSize; i++) {
                    // Nested rows come from the children of the parent entry at iPos; the index i
                    // walks those children.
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

            // The same date check and newest-first order as the online path, applied to the cached
            // dates. With no rows, date[0] throws and the adapter is never set.
            if (!date[0].equals("")) {
                // newest first
                Collections.sort(arraylist, new Comparator<Circular>(){
                    public int compare(Circular object1, Circular object2){
                        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
                        Date d = null;
                        try {
                            d = sdf.parse(object2.getdate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Date date2 = null;
                        try {
                            date2 = sdf.parse(object1.getdate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return d.compareTo(date2);
                    }
                });

            }

            adapter = new ListAdapter2(this, arraylist, objICampusBuddy, sPos, mPos, iPos, clr);

            runOnUiThread(new Runnable() {
                public void run() {
                    listView.setAdapter(adapter);
                }
            });

            // The same tap handling as online, except that view is read from the cached entry at
            // the mapped index instead of from XML.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1,
                                        int position, long id) {
                    if(downloadoff && UserSessionManager.backAllowed) {
                        if (UserSessionManager.singleList) {
                            aPos = position;
                            iPos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
                            iPosValue = "" + iPos;
                            session.editor.putString("iPos", iPosValue);
                            session.editor.commit();
                            // At the top level the mapped iPos picks the module's entry directly.
                            view = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).view;
                        } else {
                            aPos = position;
                            i2Pos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
                            i2PosValue = "" + i2Pos;
                            session.editor.putString("i2Pos", i2PosValue);
                            session.editor.commit();
                            // When nested, the entry is the child at i2Pos under the parent at
                            // iPos.
                            view = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).view;
                        }
                        new Loading().execute();
                    }
                }
            });

            txtSearch.clearFocus();

            // Filters on each keystroke like the online version, but without setting isFilter.
            txtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

                    String text = cs.toString();
                    adapter.filter(text);
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            });

            // Clearing the text also fires onTextChanged, so the empty filter runs twice here too.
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
     * Initial load task. onPreExecute and onPostExecute run on the UI thread and block back
     * navigation and hide the list for the duration. doInBackground picks the online or offline
     * loader by checking connectivity once, at the start.
     */
    class Listshow extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UserSessionManager.backAllowed = false;
            mainLayout.setVisibility(View.GONE);
            relativeProgress.setVisibility(View.VISIBLE);
            mainSpinner.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Connectivity decides the data source only at load time; a tap later checks it
                // again on its own.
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
         * Runs even if loading failed, so back navigation and the list layout always come back,
         * possibly with no rows.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            UserSessionManager.backAllowed = true;
            mainLayout.setVisibility(View.VISIBLE);
            relativeProgress.setVisibility(View.GONE);
            mainSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Back is ignored while any task has backAllowed set to false. After leaving, singleList is
     * set to true, which the loaders and loadData read as the top-level case.
     */
    @Override
    public void onBackPressed() {
        if (UserSessionManager.backAllowed) {
            super.onBackPressed();
            UserSessionManager.singleList = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        boolean result;

        switch (id) {
            case android.R.id.home:
                // The action bar's home item takes the same guarded path as the back arrow.
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Runs loadData for one tap. Unlike Listshow, it leaves the list visible under the overlay and
     * clears downloadoff so that more taps are ignored until onPostExecute sets it again.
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
        protected Void doInBackground(Void... params) {
            try {
                loadData();
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }

            return null;
        }

        /**
         * Runs even if loadData threw, so taps and back navigation are re-enabled either way.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            UserSessionManager.backAllowed=true;
            mainSpinner.setVisibility(View.GONE);
            relativeProgress.setVisibility(View.GONE);
            downloadoff = true;
        }
    }

    /**
     * Runs on the Loading background thread. It branches first on view, then on connectivity, then
     * on singleList. Online branches post to the server, save the parsed result into the cached
     * object at the tapped entry, and start the next screen. Offline branches start the next
     * screen only when the cache already holds data at that entry, and otherwise show an alert.
     */
    void loadData() {
        if (view.equals("detail")) {
            if (isNetworkAvailable()) {
                if (UserSessionManager.singleList) {
                    try {

                        Circular c;
                        // aPos indexes the sorted list, so this is the row that was actually
                        // tapped, and the row's own action and ID are what get sent.
                        c = arraylist.get(aPos);
                        // The request URL is actionurl, then "?", then the item's action string.
                        // Uri.encode leaves letters, digits, "_-!.~'()*" and the allowed ":/.?=_&"
                        // as they are and escapes everything else. For example, an action of
                        // "a=1&b=2" goes out as "a=1&b=2".
                        String itemURL = objICampusBuddy.SessionArray.get(0).actionurl + "?" + c.getUrlString();
                        HttpClient httpclient = new DefaultHttpClient();
                        String sURL = Uri.encode(itemURL, ":/.?=_&");
                        HttpPost httppost = new HttpPost(sURL);

                        // Seven form fields go out: the session's code and username, the session
                        // token, the selected student's token, the view name and the row's ID.
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
                        nameValuePairs.add(new BasicNameValuePair("code", cd));
                        nameValuePairs.add(new BasicNameValuePair("user", name));
                        nameValuePairs.add(new BasicNameValuePair("psw", name));
                        nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
                        nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
                        nameValuePairs.add(new BasicNameValuePair("view", view));
                        nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));
                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        // A blocking call, which is why loadData runs off the UI thread. Any
                        // network or parse failure lands in the catch below, and no screen is
                        // opened.
                        HttpResponse response = httpclient.execute(httppost);
                        xmlItem = EntityUtils.toString(response.getEntity());
                        // Reloads the stored object rather than reusing the one read at load time,
                        // so the detail is written into the most recently saved copy.
                        String json = session.pref.getString("ICampusObj", "");
                        objICampusBuddy = gson.fromJson(json, RootObject.class);
                        Item item = new Item();
                        item.AddDetail(xmlItem);
                        // The parsed detail is stored under the entry at iPos, the read-order
                        // index found from the tap, not under aPos.
                        objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).DetailArray = item.DetailArray;
                        // The object is serialized and committed before the next screen starts, so
                        // that screen reads the updated cache.
                        json = gson.toJson(objICampusBuddy);
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();
                        // DetailActivity receives the raw response XML under "xmlItem".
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

                        Circular c;
                        c = arraylist.get(aPos);
                        String itemURL = objICampusBuddy.SessionArray.get(0).actionurl + "?" + c.getUrlString();
                        HttpClient httpclient = new DefaultHttpClient();
                        String sURL = Uri.encode(itemURL, ":/.?=_&");
                        HttpPost httppost = new HttpPost(sURL);
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
                        nameValuePairs.add(new BasicNameValuePair("code", cd));
                        nameValuePairs.add(new BasicNameValuePair("user", name));
                        nameValuePairs.add(new BasicNameValuePair("psw", name));
                        nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
                        nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
                        nameValuePairs.add(new BasicNameValuePair("view", view));
                        nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));
                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        HttpResponse response = httpclient.execute(httppost);
                        xmlItem = EntityUtils.toString(response.getEntity());
                        String json = session.pref.getString("ICampusObj", "");
                        objICampusBuddy = gson.fromJson(json, RootObject.class);
                        Item item = new Item();
                        item.AddDetail(xmlItem);
                        // The nested case stores the detail under the child at i2Pos of the parent
                        // at iPos.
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
                if (UserSessionManager.singleList) {

                    // Offline, a null DetailArray means no detail was ever fetched for this entry,
                    // so the user gets an alert instead of a screen.
                    if (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).DetailArray == null) {
                        // loadData runs off the UI thread, so the dialog is built and shown
                        // through runOnUiThread.
                        runOnUiThread(new Runnable() {

                            public void run() {
                                new AlertDialog.Builder(ListActivity2.this).setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle("No Internet Connection")
                                        .setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                                        .setPositiveButton("OK", null).show();
                            }
                        });
                    } else {
                        // Passes the xmlItem field as it stands; in this instance it is only set
                        // by an online detail fetch.
                        Intent nextScreen = new Intent(getApplicationContext(), DetailActivity.class);
                        Bundle b = new Bundle();
                        b.putString("xmlItem", xmlItem);
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);
                    }
                } else {

                    if (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).DetailArray == null) {
                        runOnUiThread(new Runnable() {

                            public void run() {
                                new AlertDialog.Builder(ListActivity2.this).setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle("No Internet Connection")
                                        .setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                                        .setPositiveButton("OK", null).show();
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
            if (isNetworkAvailable()) {
                if (UserSessionManager.singleList) {
                    try {

                        Circular c;
                        c = arraylist.get(aPos);
                        String itemURL = objICampusBuddy.SessionArray.get(0).actionurl + "?" + c.getUrlString();
                        HttpClient httpclient = new DefaultHttpClient();
                        String sURL = Uri.encode(itemURL, ":/.?=_&");
                        HttpPost httppost = new HttpPost(sURL);
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
                        nameValuePairs.add(new BasicNameValuePair("code", cd));
                        nameValuePairs.add(new BasicNameValuePair("user", name));
                        nameValuePairs.add(new BasicNameValuePair("psw", name));
                        nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
                        nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
                        nameValuePairs.add(new BasicNameValuePair("view", view));
                        nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));
                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        HttpResponse response = httpclient.execute(httppost);
                        // The response replaces xmlCirculars, and it becomes the intent XML of the
                        // nested screen started below.
                        xmlCirculars = EntityUtils.toString(response.getEntity());
                        Log.d(" 2nd list : ", xmlCirculars);
                        String json = session.pref.getString("ICampusObj", "");
                        objICampusBuddy = gson.fromJson(json, RootObject.class);
                        Item item = new Item();
                        item.AddList(xmlCirculars);
                        // The parsed child list is saved under the parent entry at iPos, which is
                        // where the offline loader looks for nested rows.
                        objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray = item.ItemArray;
                        json = gson.toJson(objICampusBuddy);
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();
                        // Must be cleared before starting the new instance, because its loader and
                        // its tap handler read this static flag to take the nested branches.
                        UserSessionManager.singleList = false;
                        Intent nextScreen = new Intent(getApplicationContext(), ListActivity2.class);
                        Bundle b = new Bundle();
                        b.putString("xmlCirculars", xmlCirculars);
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);

                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }
                } else {
                    try {
                        Circular c;
                        c = arraylist.get(aPos);
                        String itemURL = objICampusBuddy.SessionArray.get(0).actionurl + "?" + c.getUrlString();
                        HttpClient httpclient = new DefaultHttpClient();
                        String sURL = Uri.encode(itemURL, ":/.?=_&");
                        HttpPost httppost = new HttpPost(sURL);
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
                        nameValuePairs.add(new BasicNameValuePair("code", cd));
                        nameValuePairs.add(new BasicNameValuePair("user", name));
                        nameValuePairs.add(new BasicNameValuePair("psw", name));
                        nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
                        nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
                        nameValuePairs.add(new BasicNameValuePair("view", view));
                        nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));
                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        HttpResponse response = httpclient.execute(httppost);
                        xmlCirculars = EntityUtils.toString(response.getEntity());
                        String json = session.pref.getString("ICampusObj", "");
                        objICampusBuddy = gson.fromJson(json, RootObject.class);
                        Item item = new Item();
                        item.AddList(xmlCirculars);
                        // At a nested level the children go under the entry at i2Pos, one level
                        // deeper than the top-level case.
                        objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).ItemArray = item.ItemArray;
                        json = gson.toJson(objICampusBuddy);
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();
                        UserSessionManager.singleList = false;
                        Intent nextScreen = new Intent(getApplicationContext(), ListActivity2.class);
                        Bundle b = new Bundle();
                        b.putString("xmlCirculars", xmlCirculars);
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);
                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }
                }

            } else {
                // Offline, the top level checks the children of the entry at iPos, and a nested
                // list those of its entry at i2Pos under iPos. The nested
                // screen receives the xmlCirculars field, which holds the XML this screen was
                // built from unless an online fetch replaced it.
                if ((UserSessionManager.singleList ? objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray : objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).ItemArray) == null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            new AlertDialog.Builder(ListActivity2.this).setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("No Internet Connection")
                                    .setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                                    .setPositiveButton("OK", null).show();
                        }
                    });
                } else {
                    UserSessionManager.singleList = false;
                    Intent nextScreen = new Intent(getApplicationContext(), ListActivity2.class);
                    Bundle b = new Bundle();
                    b.putString("xmlCirculars", xmlCirculars);
                    nextScreen.putExtras(b);
                    startActivity(nextScreen);
                }
            }
        } else if (view.equals("cbu")) {

            if (isNetworkAvailable()) {
                if (UserSessionManager.singleList) {
                    try {

                        // When a top-level row opens MileStones it sends no request; only nested
                        // "cbu" rows fetch first.
                        Log.d("1st list?", view);
                        Circular c;
                        c = arraylist.get(aPos);
                        String urlString = c.getUrlString();
                        String urlIdString = c.getIdString();
                        // At the top level, a "cbu" row opens MileStones directly, passing the
                        // row's action, ID and msg (its title) without any request.
                        UserSessionManager.singleList = true;
                        Log.d("CLICKEDURL", "YES");
                        Intent nextScreen = new Intent(getApplicationContext(), MileStones.class);
                        Bundle b = new Bundle();
                        nextScreen.putExtras(b);
                        nextScreen.putExtra("circular", urlString);
                        nextScreen.putExtra("urlID", urlIdString);
                        // msg is in read order and iPos is the read-order index of the tapped row,
                        // so this picks the tapped row's msg even after sorting.
                        nextScreen.putExtra("title_milestone", msg[iPos]);
                        Log.d("INRIGHT_ELSE", "INRIGHT_ELSE");
                        startActivity(nextScreen);
                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }

                } else {
                    // Nested "cbu": the same request as a nested "list". The result is stored
                    // under the child at i2Pos, and MileStones receives the XML instead of a new
                    // list screen.
                    try {
                        Log.d("INWRONG_ELSE", "INWRONG_ELSE");
                        Circular c;
                        c = arraylist.get(aPos);
                        String itemURL = objICampusBuddy.SessionArray.get(0).actionurl + "?" + c.getUrlString();
                        HttpClient httpclient = new DefaultHttpClient();
                        String sURL = Uri.encode(itemURL, ":/.?=_&");
                        HttpPost httppost = new HttpPost(sURL);
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
                        nameValuePairs.add(new BasicNameValuePair("code", cd));
                        nameValuePairs.add(new BasicNameValuePair("user", name));
                        nameValuePairs.add(new BasicNameValuePair("psw", name));
                        nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
                        nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
                        nameValuePairs.add(new BasicNameValuePair("view", view));
                        nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));
                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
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
                // Offline "cbu" uses the same cache check as offline "list" and opens MileStones
                // with the current xmlCirculars when the cache holds children.
                if ((UserSessionManager.singleList ? objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray : objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).ItemArray) == null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            new AlertDialog.Builder(ListActivity2.this).setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("No Internet Connection")
                                    .setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                                    .setPositiveButton("OK", null).show();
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
     * Returns true only when there is an active network and it reports itself connected; it is
     * queried fresh on every call.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
