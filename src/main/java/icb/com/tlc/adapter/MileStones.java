/*
 * Shows a filtered list of milestone items and fetches it on demand. Three spinners record a
 * month, week and session in fields, and the list button, once both month and week are chosen,
 * starts GetList, whose background step posts a form built from the stored session object and the
 * launching intent. The XML reply is written back into the stored session JSON, parsed into
 * Circular rows, sorted newest date first, and given to the list adapter on the UI thread.
 * listshow, run by Listshow, builds the same rows from XML passed in the intent, without any
 * network call or saving. The spinner listeners and the background tasks share the activity's
 * fields, and the static UserSessionManager.backAllowed flag is cleared while either task runs.
 */
package icb.com.tlc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import icb.com.tlc.R;
import icb.com.tlc.adapter.adapter.ListAdapter2_Milestones;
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

public class MileStones extends AppCompatActivity {

    UserSessionManager session;
    /**
     * Parallel arrays filled from the XML item attributes; index i in each holds the values of the
     * i-th item element, and all are sized to the item count before the loop fills them.
     */
    private String[] itemName, date, itemImg, urlArray, idArray, clr, msg, msgStatus;
    NodeList nodeList, nodeItem;
    ListView listView;
    public String cd, name, xmlCirculars, xmlItem;
    String view;
    /**
     * Indexes into the stored session object, read as text from the session map: sPos selects the
     * student, mPos the module and iPos the item whose ItemArray is replaced.
     */
    int iPos, sPos, mPos, i2Pos, itemSize;
    String iPosValue, sPosValue, mPosValue, i2PosValue;
    RootObject objICampusBuddy;
    Gson gson;
    TextView txtActionTitle;
    /**
     * Starts empty so listshow can append to it; loadList replaces it with a new list on each run.
     */
    ArrayList<Circular> arraylist = new ArrayList<Circular>();
    ProgressBar mainSpinner;
    Button getChart;
    RelativeLayout relativeProgress;
    LinearLayout mainLayout;
    Spinner selectMonth, selectWeek, selectSession;

    String json = null;
    boolean downloadoff = true;

    String UrlString, selectedWeek, selectedMonth, selectedSession, urlIdString, learning_title;
    /**
     * Index 0 of each spinner array is a placeholder, so a spinner position of 1 maps to M1, W1 or
     * S1, and the position fields can be checked against 0.
     */
    String[] months = {"Month", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "M11", "M12"};
    String[] weeks = {"Week", "W1", "W2", "W3", "W4", "W5"};
    /**
     * "All" at index 0 is a real choice here; its listener turns it into an empty session value
     * rather than blocking the request.
     */
    String[] sessions = {"All", "S1", "S2", "S3", "S4", "S5"};
    int monthPosition, weekPosition, sessionPosition;
    ListAdapter2_Milestones adapter;

    /**
     * Wires up the custom action bar, the three filter spinners, the back targets and the chart
     * and list buttons, and reads the query string, URL id and title from the launching intent.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milestones);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);

        session = new UserSessionManager(getApplicationContext());

        mainLayout = (LinearLayout) findViewById(R.id.LinearCirculars);
        mainSpinner = (ProgressBar) findViewById(R.id.mainSpinner);
        relativeProgress = (RelativeLayout) findViewById(R.id.relativeProgressBar);
        // A clickable overlay consumes touches itself while it is shown.
        relativeProgress.setClickable(true);
        listView = (ListView) findViewById(R.id.listCirculars);

        selectMonth = (Spinner) findViewById(R.id.milestones_selectMonth);
        // Spinner entries come straight from the months array, so a reported position is the index
        // into that array.
        ArrayAdapter centerDropDownAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, months);
        centerDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectMonth.setAdapter(centerDropDownAdapter);

        selectWeek = (Spinner) findViewById(R.id.milestones_selectWeek);
        ArrayAdapter centerDropDownAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, weeks);
        centerDropDownAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectWeek.setAdapter(centerDropDownAdapter2);

        selectSession = (Spinner) findViewById(R.id.milestones_selectSession);
        ArrayAdapter centerDropDownAdapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sessions);
        centerDropDownAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectSession.setAdapter(centerDropDownAdapter3);

        // Saves the position for the list button's check and the shown text, such as "M3", which
        // is later placed in the tokan3 value.
        selectMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                monthPosition = position;
                selectedMonth = selectMonth.getSelectedItem().toString();
                Log.d("SelectedMonth", selectedMonth);
                Log.d("monthPosition", monthPosition + "");

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        selectWeek.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Same pattern as the month spinner: the position feeds the button check and the
                // text, such as "W2", goes into tokan3.
                weekPosition = position;
                selectedWeek = selectWeek.getSelectedItem().toString();
                Log.d("SelectedWeek", selectedWeek);
                Log.d("weekPosition", weekPosition + "");

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        selectSession.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                sessionPosition = position;
                // "All" becomes an empty string, so with URL id X, month M3 and week W2 the tokan3
                // value is "X|M3|W2|", ending with nothing after the last bar.
                if (selectSession.getSelectedItem().toString().equals("All")) {
                    Log.d("Yea", "yea");
                    selectedSession = "";
                    Log.d("yo", "yo");
                } else {
                    selectedSession = selectSession.getSelectedItem().toString();
                }
                Log.d("SelectedMonth", selectedSession);
                Log.d("sessionPosition", sessionPosition + "");

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        gson = new Gson();

        // The back icon and its surrounding layout both call onBackPressed, so a tap on either one
        // closes the screen.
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

        // "circular" is appended after "?" in the request URL, "urlID" becomes the first field of
        // tokan3, and "title_milestone" is shown in the action bar and handed to the chart screen.
        final Intent n = getIntent();
        UrlString = n.getStringExtra("circular");
        urlIdString = n.getStringExtra("urlID");
        learning_title = n.getStringExtra("title_milestone");
        Log.d("onCreateURL", UrlString);

        txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
        txtActionTitle.setText(learning_title);

        getChart = (Button) findViewById(R.id.milestones_getChart);
        getChart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the title is passed to the chart activity; the month, week and session
                // choices are not sent with it.
                Intent i = new Intent(MileStones.this, BarChartActivity.class);
                i.putExtra("bar_chart_title", learning_title);
                startActivity(i);

            }
        });

        Button getList = (Button) findViewById(R.id.milestones_getLiView);
        getList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Month and week must both be past their placeholder entries; session is not
                // checked because position 0 ("All") is valid.
                if (monthPosition == 0 || weekPosition == 0) {
                    Toast.makeText(MileStones.this, "Please select Proper Items", Toast.LENGTH_SHORT).show();
                } else {

                    new GetList().execute();
                }
            }
        });

    }

    /**
     * Runs on GetList's background thread: it posts the filter form, saves the parsed items into
     * the stored session object, builds and sorts the rows, and only touches views inside
     * runOnUiThread. Any exception ends the whole run through the outer catch, leaving the list as
     * it was.
     */
    void loadList() {
        try {
            HashMap<String, String> user = session.getUserDetails();

            name = user.get("username");
            cd = user.get("code");
            sPosValue = user.get("sPos");
            // Integer.parseInt throws on a missing or non-numeric value, and the outer catch then
            // stops the load before any request is sent.
            sPos = Integer.parseInt(sPosValue);
            mPosValue = user.get("mPos");
            mPos = Integer.parseInt(mPosValue);
            iPosValue = user.get("iPos");
            // iPos is optional; when the key is absent, the field keeps its previous value, which
            // is 0 on first use.
            if (iPosValue != null) {
                iPos = Integer.parseInt(iPosValue);
            }
            json = user.get("ICampusObj");
            objICampusBuddy = gson.fromJson(json, RootObject.class);

            // The endpoint is the first session entry's actionurl plus "?" plus the intent's query
            // string, so all filters other than the form fields travel in that query.
            String circularUrl = objICampusBuddy.SessionArray.get(0).actionurl + "?" + UrlString;
            Log.d("CIRCULARUrl", circularUrl);

            HttpClient httpclient = new DefaultHttpClient();
            // Characters in the allowed set stay as they are so the scheme, path, query and
            // parameter separators survive, while others are percent-encoded; a space becomes %20.
            final String urlEncoded = Uri.encode(circularUrl, ":/.?=_&");
            HttpPost httppost = new HttpPost(urlEncoded);
            Log.d("i1", "i1");
            // The initial capacity of 7 matches the seven form fields added below.
            final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
            Log.d("i1", "i2");
            nameValuePairs.add(new BasicNameValuePair("code", cd));
            Log.d("i1", "i3");
            nameValuePairs.add(new BasicNameValuePair("user", name));
            Log.d("i1", "i4");
            nameValuePairs.add(new BasicNameValuePair("psw", name));
            Log.d("i1", "i5");
            nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
            Log.d("i1", "i6");
            // tokan2 comes from the student at sPos, so an sPos outside studentArray throws here
            // and ends the load.
            nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
            Log.d("i1", "i7");
            nameValuePairs.add(new BasicNameValuePair("view", "list"));
            Log.d("i1", "i8");
            // Joins the URL id and the three filter values with "|" in a fixed order: id, month,
            // week, session.
            nameValuePairs.add(new BasicNameValuePair("tokan3", urlIdString + "|" + selectedMonth + "|" + selectedWeek + "|" + selectedSession));
            Log.d("i1", "i9");
            // The pairs are sent as an application/x-www-form-urlencoded body; building the entity
            // can throw an encoding exception, which the outer catch handles.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            Log.d("i1", "i10");
            // Only the parameter count is logged; the values hold credentials and tokens
            Log.d("GridLayout Data3", String.valueOf(nameValuePairs.size()));
            Log.d("i1", "i11");
            HttpResponse response = httpclient.execute(httppost);
            Log.d("i1", "i12");
            HttpEntity entity = response.getEntity();
            Log.d("i1", "i13");
            // Reads the whole response body into one string, which is both saved and parsed below.
            xmlCirculars = EntityUtils.toString(entity);
            Log.d("i1", "i14");
            Log.d(" 2nd list : ", xmlCirculars);

            // The stored JSON is read again straight from the preferences, then the nested
            // ItemArray at student sPos, module mPos, item iPos is replaced with what Item.AddList
            // builds from the same XML and committed. This happens before the rows are parsed, so
            // a later parse failure still leaves the saved object updated.
            String json = session.pref.getString("ICampusObj", "");
            objICampusBuddy = gson.fromJson(json, RootObject.class);
            Item item = new Item();
            item.AddList(xmlCirculars);
            objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray = item.ItemArray;
            json = gson.toJson(objICampusBuddy);
            session.editor.putString("ICampusObj", json);
            session.editor.commit();

            DocumentBuilder db0 = DocumentBuilderFactory.newInstance().newDocumentBuilder();

            InputSource is0 = new InputSource();
            is0.setCharacterStream(new StringReader(xmlCirculars));
            Document doc0 = db0.parse(is0);
            // Only the first list element is used; a reply with no list element gives a null
            // item(0), the call on it throws, and nothing is shown.
            nodeList = doc0.getElementsByTagName("list");
            nodeItem = ((Element) nodeList.item(0)).getElementsByTagName("item");

            // getElementsByTagName matches item elements at any depth under the list, not only its
            // direct children.
            int itemSize = nodeItem.getLength();
            itemName = new String[itemSize];
            date = new String[itemSize];
            itemImg = new String[itemSize];
            urlArray = new String[itemSize];
            idArray = new String[itemSize];
            msgStatus = new String[itemSize];
            clr = new String[itemSize];
            msg = new String[itemSize];

            // name, date, icon, action and ID are read without null checks, so one item missing
            // any of them aborts the whole load; mst, clr and msg are optional and default to an
            // empty string.
            for (int i = 0; i < itemSize; i++) {
                NamedNodeMap nodeMap = nodeItem.item(i).getAttributes();

                Log.d("Lenght clr 2 i value ", String.valueOf(i));

                Log.d("name ", " name ");
                itemName[i] = nodeMap.getNamedItem("name").getNodeValue();
                Log.d("date ", " date ");
                date[i] = nodeMap.getNamedItem("date").getNodeValue();
                Log.d("icon ", " icon ");
                // The icon address is host + iconpath + the icon attribute joined with no
                // separator, so any slash must already be part of one of those parts.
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
            }

            // A new list is made on each run so a repeated search shows only the latest reply's
            // rows.
            arraylist = new ArrayList<Circular>();
            for (int i = 0; i < itemName.length; i++) {
                Circular c = new Circular(itemName[i], date[i], itemImg[i], urlArray[i], idArray[i], msgStatus[i], clr[i], msg[i]);
                arraylist.add(c);
            }


            // Sorting happens only when there is at least one row and the first row's date is
            // non-empty; the other rows' dates are not checked first.
            if (date.length > 0 && !date[0].equals("")) {

                // The comparator parses object2 first and compares it against object1, which
                // reverses natural order: a later date compares as smaller and is placed ahead,
                // giving newest first.
                Collections.sort(arraylist, new Comparator<Circular>() {
                    @Override
                    public int compare(Circular object1, Circular object2) {
                        // A new formatter is made on each comparison because SimpleDateFormat
                        // keeps internal state and is not meant to be shared between threads; the
                        // pattern expects an English short month, a two-digit day and a four-digit
                        // year separated by spaces.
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

            // The adapter is built on the background thread, but it is attached and the view's
            // visibility is changed only on the UI thread.
            adapter = new ListAdapter2_Milestones(this, arraylist, objICampusBuddy, sPos, mPos, iPos, clr);
            runOnUiThread(new Runnable() {
                public void run() {
                    // Only the exact text "<list></list>" hides the list view; an empty list
                    // written any other way leaves it visible with zero rows.
                    if (xmlCirculars.contains("<list></list>")) {
                        listView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                    }

                    listView.setAdapter(adapter);
                }
            });
        } catch (Exception e) {
            // Swallowing the error here means GetList still ends normally and its onPostExecute
            // hides the progress overlay.
            System.out.println("Exception" + e.getMessage());
        }
    }


    /**
     * Same parsing and sorting as loadList, but the XML comes from the intent's "xmlCirculars"
     * extra, nothing is sent or saved, and the action bar title becomes the module name at student
     * sPos, module mPos.
     */
    public void listshow() {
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
            // The title is read from the session object off the UI thread and posted to the UI
            // thread to be set.
            runOnUiThread(new Runnable() {
                public void run() {
                    txtActionTitle.setText(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name);
                }
            });

            // If the intent carries no extras, getExtras() returns null and the outer catch ends
            // the method before parsing.
            xmlCirculars = getIntent().getExtras().getString("xmlCirculars");
            Log.d(" inner list ", xmlCirculars);

            DocumentBuilder db0 = DocumentBuilderFactory.newInstance().newDocumentBuilder();

            InputSource is0 = new InputSource();
            is0.setCharacterStream(new StringReader(xmlCirculars));
            Document doc0 = db0.parse(is0);

            nodeList = doc0.getElementsByTagName("list");
            nodeItem = ((Element) nodeList.item(0)).getElementsByTagName("item");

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
                itemName[i] = nodeMap.getNamedItem("name").getNodeValue();
                Log.d("date ", " date ");
                date[i] = nodeMap.getNamedItem("date").getNodeValue();
                Log.d("icon ", " icon ");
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
            }

            // Rows are appended to the existing list without clearing it, so a second run would
            // add the same rows again.
            for (int i = 0; i < itemName.length; i++) {
                Circular c = new Circular(itemName[i], date[i], itemImg[i], urlArray[i], idArray[i], msgStatus[i], clr[i], msg[i]);
                arraylist.add(c);
            }

            listView = (ListView) findViewById(R.id.listCirculars);

            // There is no length check here: with zero items, date[0] throws, the catch ends the
            // method, and no adapter is set.
            if (!date[0].equals("")) {
                Collections.sort(arraylist, new Comparator<Circular>() {
                    @Override
                    public int compare(Circular object1, Circular object2) {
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

            adapter = new ListAdapter2_Milestones(this, arraylist, objICampusBuddy, sPos, mPos, iPos, clr);
            runOnUiThread(new Runnable() {
                public void run() {
                    listView.setAdapter(adapter);
                }
            });
        } catch (Exception e) {
            System.out.println("Exception : 1111 " + e);
        }
    }

    /**
     * True only when an active network exists and reports itself connected; with no active
     * network, getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Runs listshow off the UI thread, hiding the main layout and showing the progress overlay
     * until it finishes, and clearing backAllowed for that time.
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
        protected Void doInBackground(Void... param) {
            try {
                // Without a connection, listshow is skipped even though it reads only intent data,
                // and the screen returns to its previous state.
                if (isNetworkAvailable()) {
                    listshow();
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            UserSessionManager.backAllowed = true;
            mainLayout.setVisibility(View.VISIBLE);
            relativeProgress.setVisibility(View.GONE);
            mainSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Runs loadList off the UI thread; unlike Listshow, the main layout stays visible so the
     * spinners remain on screen behind the overlay.
     */
    class GetList extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UserSessionManager.backAllowed = false;
            relativeProgress.setVisibility(View.VISIBLE);
            mainSpinner.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... param) {
            try {
                // With no connection, nothing is loaded and no message is shown; onPostExecute
                // just hides the overlay and the list stays unchanged.
                if (isNetworkAvailable()) {
                    loadList();
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // backAllowed is set back and the overlay hidden on the UI thread after doInBackground
            // returns, even when loadList failed inside its own catch.
            UserSessionManager.backAllowed = true;
            relativeProgress.setVisibility(View.GONE);
            mainSpinner.setVisibility(View.GONE);
        }
    }
}
