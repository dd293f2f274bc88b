/*
 * Shows a searchable list of entries and opens the next screen when one is tapped. On create,
 * Listshow runs in the background: with a network it parses the list XML passed in the intent
 * extra "xmlCirculars"; without one, and only when UserSessionManager.singleList is false, it
 * rebuilds the list from the RootObject saved as JSON under "ICampusObj" in the session. Both
 * paths fill parallel arrays, wrap them in Circular rows sorted newest date first, and bind them
 * through ListAdapter10. A tap records the chosen index and runs Loading, whose loadData posts a
 * form request, opens DetailActivity or another ListActivity10, and writes the response back into
 * the saved RootObject. The static flags backAllowed and singleList, with the field downloadoff,
 * block taps and back presses while a task runs and tell each screen which nesting level it shows.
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
import icb.com.tlc.adapter.adapter.ListAdapter10;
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

public class ListActivity10 extends AppCompatActivity
{
    /**
     * These views are looked up inside listshow or listshowOffline, not in onCreate, so they stay
     * null until the background load reaches them.
     */
    ListView listView;
    ImageView imgCancel;
    EditText txtSearch;

    /**
     * nodeList holds every list element of the parsed XML, and nodeItem holds the item children of
     * the first one. nodeItem is kept so the tap handler can read an item's view attribute by its
     * original index after the rows are sorted.
     */
    NodeList nodeList;
    NodeList nodeItem;

    ListAdapter10 adapter;

    /**
     * Parallel arrays filled in XML or saved-tree order, all with the same length. Entry i of each
     * describes one row before sorting, and idArray is what maps a sorted row back to that
     * original index.
     */
    private String[] date;
    private String[] itemName;
    private String[] urlArray;
    private String[] idArray;
    private String[] itemImg;
    private String[] smalldesc;


    /**
     * List XML received through the intent; loadData overwrites it with a freshly fetched nested
     * list before passing it to the next screen.
     */
    public String xmlCirculars;
    /**
     * Detail XML fetched by loadData and handed to DetailActivity; the offline detail branches
     * pass whatever value it holds at that moment.
     */
    public String xmlItem;

    /**
     * Read from the session keys "username" and "code" and sent as form fields with every request
     * in loadData.
     */
    public String name;
    public String cd;

    /**
     * Session tree decoded from the JSON under "ICampusObj"; it supplies the host, icon path,
     * action URL and tokens. loadData replaces it with a fresh decode of the saved JSON before
     * each write-back.
     */
    RootObject objICampusBuddy;

    /**
     * sPos, mPos, iPos and i2Pos index studentArray, moduleArray, ItemArray and the nested
     * ItemArray of the saved tree; aPos is the tapped position in the sorted arraylist.
     */
    int sPos, mPos, iPos, i2Pos, aPos;
    /**
     * String forms of the indices, as stored in and read from the session.
     */
    String sPosValue, mPosValue, iPosValue, i2PosValue;

    /**
     * Rows given to the adapter. Each load call appends to it, and Collections.sort reorders it in
     * place, so its order differs from the parallel arrays.
     */
    ArrayList<Circular> arraylist = new ArrayList<Circular>();

    Gson gson;
    UserSessionManager session;
    TextView txtActionTitle;
    /**
     * True while no Loading task runs; both tap handlers check it, so a tap during a fetch is
     * ignored instead of starting a second fetch.
     */
    boolean downloadoff = true;
    /**
     * json is the saved tree text; view is the kind of the tapped entry, set by the tap handler
     * and read by loadData to choose between "detail", "list" and " ".
     */
    String json = null, view;

    /**
     * Used only by listshowOffline; listshow declares a local with the same name, so this field is
     * not set on the online path.
     */
    int itemSize;
    LinearLayout mainLayout;
    ProgressBar mainSpinner;
    RelativeLayout relativeProgress;

    /**
     * Sets up the custom action bar, the session, the progress views and the two back controls,
     * then hands the rest of the setup to Listshow, which runs the list building off the UI
     * thread.
     */
    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_list);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);

        session = new UserSessionManager(getApplicationContext());

        mainLayout = (LinearLayout) findViewById(R.id.LinearCirculars);
        mainSpinner = (ProgressBar) findViewById(R.id.mainSpinner);
        relativeProgress = (RelativeLayout) findViewById(R.id.relativeProgressBar);
        // A clickable overlay consumes touches, so while it is visible taps do not reach the list
        // underneath it.
        relativeProgress.setClickable(true);

        gson = new Gson();

        ImageView imageViewBack = (ImageView) findViewById(R.id.imgBack);
        // Both back controls go through onBackPressed, so they too are ignored while backAllowed
        // is false.
        imageViewBack.setOnClickListener(new View.OnClickListener() {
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
            public void onClick(View view) {
                try {
                    onBackPressed();
                } catch (Exception e) {
                    System.out.println("Exception : " + e);
                }
            }
        });

        // Everything that fills and binds the list happens in Listshow.doInBackground after this
        // call returns.
        new Listshow().execute();
    }

    /**
     * Opens a new ListActivity10 through the application context without adding any extras.
     */
    public void onClick(View v)
    {
        Intent nextScreen = new Intent(getApplicationContext(), ListActivity10.class);

        startActivity(nextScreen);
    }

    /**
     * Online path: reads the session, parses xmlCirculars, builds and sorts the rows, binds the
     * adapter and installs the tap, search and clear listeners. Any exception is printed by the
     * catch at the end, and every step after the failing one is skipped, so the list may stay
     * unbound.
     */
    public void listshow()
    {
        try
        {
            HashMap<String, String> user = session.getUserDetails();

            // The numbered warnings under the tag not1 only mark how far this method got before an
            // exception.
            Log.w("not1" , "1");

            name = user.get("username");
            Log.w("not1" , "2");
            cd = user.get("code");

            Log.w("not1" , "3");

            sPosValue = user.get("sPos");
            Log.w("not1" , "4");
            // sPos must be present: Integer.parseInt on a null value throws and ends the whole
            // load. mPos and iPos are optional and keep their previous values, 0 on a fresh
            // instance, when their keys are absent.
            sPos = Integer.parseInt(sPosValue);
            Log.w("not1" , "5");
            mPosValue = user.get("mPos");
            if(mPosValue != null)
            {
                mPos = Integer.parseInt(mPosValue);
            }
            Log.w("not1" , "6");

            iPosValue = user.get("iPos");
            Log.w("not1" , "7");

            if(iPosValue != null)
            {
                iPos = Integer.parseInt(iPosValue);
            }
            Log.w("not1" , "8");
            json = user.get("ICampusObj");
            Log.w("not1" , "9");
            // The decoded tree supplies host and iconpath for the icon URLs below and is also
            // given to the adapter.
            objICampusBuddy = gson.fromJson(json, RootObject.class);
            Log.w("not1" , "10");
            txtActionTitle = (TextView) findViewById (R.id.txtActionTitle);
            Log.w("not1" , "11");
            // listshow runs inside doInBackground, so the title change is posted to the UI thread
            // where views may be touched.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    txtActionTitle.setText("Notifications");
                }
            });

            txtSearch = (EditText)findViewById(R.id.txtSearch);
            imgCancel = (ImageView)findViewById(R.id.imgCancel);

            Log.w("not1" , "12");
            // If the intent carries no extras, getExtras returns null, the next call throws, and
            // the catch ends the load.
            Bundle b = getIntent().getExtras();
            Log.w("not1" , "13");
            xmlCirculars = b.getString("xmlCirculars");
            Log.w("not1" , "14");
            Log.d(" inner list ", xmlCirculars);
            Log.w("not1" , "15");

            DocumentBuilder db0 = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Log.w("not1" , "16");
            InputSource is0 = new InputSource();
            Log.w("not1" , "17");
            is0.setCharacterStream(new StringReader(xmlCirculars));
            Log.w("not1" , "18");
            // The XML is parsed from the string through a StringReader wrapped in an InputSource,
            // with a default DocumentBuilder.
            Document doc0 = db0.parse(is0);
            Log.w("not1" , "19");

            nodeList = doc0.getElementsByTagName("list");
            Log.w("not1" , "20");
            // Only the first list element is read. A document without one makes item(0) return
            // null, and the cast and call then throw, ending the load.
            nodeItem = ((Element) nodeList.item(0)).getElementsByTagName("item");
            Log.w("not1" , "21");

            int itemSize = nodeItem.getLength();
            Log.w("not1" , "22");
            itemName = new String[itemSize];
            Log.w("not1" , "23");
            date = new String[itemSize];
            Log.w("not1" , "24");
            itemImg = new String[itemSize];
            Log.w("not1" , "25");
            urlArray = new String[itemSize];
            Log.w("not1" , "26");
            idArray = new String[itemSize];
            Log.w("not1" , "27");
            smalldesc = new String[itemSize];

            // Each item must carry the attributes name, date, icon, action, ID and msg; if one is
            // missing, getNamedItem returns null and the load stops at that item.
            for (int i = 0; i < itemSize; i++)
            {
                NamedNodeMap nodeMap = nodeItem.item(i).getAttributes();
                Log.w("not1" , "28");
                itemName[i]= nodeMap.getNamedItem("name").getNodeValue();
                Log.w("not1" , "29");
                date[i] =  nodeMap.getNamedItem("date").getNodeValue();
                Log.w("not1" , "30");
                // The icon URL is host plus iconpath plus the icon attribute, joined with no
                // separator: host "H", iconpath "P/" and icon "a.png" give "HP/a.png".
                itemImg[i] = objICampusBuddy.SessionArray.get(0).host +
                        objICampusBuddy.SessionArray.get(0).iconpath +
                        nodeMap.getNamedItem("icon").getNodeValue();
                Log.w("not1" , "31");
                urlArray[i] = nodeMap.getNamedItem("action").getNodeValue();
                Log.w("not1" , "32");
                idArray[i] = nodeMap.getNamedItem("ID").getNodeValue();
                smalldesc[i] = nodeMap.getNamedItem("msg").getNodeValue();
                Log.w("not1" , "33");
            }
            // Each row takes name, date, icon URL, action, ID, two empty strings, then the
            // message, in that argument order.
            for (int i = 0; i < itemName.length; i++ )
            {


                Circular c = new Circular(
                        itemName[i], date[i], itemImg[i],
                        urlArray[i], idArray[i], "", "", smalldesc[i]);
                Log.w("not1" , "34");
                arraylist.add(c);
                Log.w("not1" , "35");
            }

            listView = (ListView) findViewById(R.id.listCirculars);
            Log.w("not1" , "36");
            // Sorting runs only when the first entry has a non-empty date. With zero items,
            // date[0] throws an index exception, the catch ends the load and no adapter is set.
            if(!date[0].equals(""))
            {
                Log.w("not1" , "37");
                // Parses both dates with the pattern "MMM dd yyyy" in the English locale and
                // compares the second row's date to the first's, so later dates sort ahead of
                // earlier ones. Every date must match that pattern; otherwise a null Date reaches
                // compareTo and the exception ends the load through the outer catch.
                Collections.sort(arraylist, new Comparator<Circular>()
                {
                    @Override
                    public int compare(Circular object1, Circular object2) {
                        SimpleDateFormat format = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
                        Date d = null;
                        try{
                            d = format.parse(object2.getdate());
                        } catch (ParseException e)
                        {
                            e.printStackTrace();
                        }
                        Date d2 = null;
                        try{
                            d2 = format.parse(object1.getdate());
                        } catch (ParseException e)
                        {
                            e.printStackTrace();
                        }
                        return d.compareTo(d2);
                    }
                });
            }


            // The adapter gets the sorted rows and the same tree and indices; it is built here but
            // attached on the UI thread below.
            adapter = new ListAdapter10(this, arraylist, objICampusBuddy,
                    sPos, mPos, iPos);
            Log.w("not1" , "38");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.w("not1" , "39");
                    listView.setAdapter(adapter);
                    Log.w("not1" , "40");
                }
            });

            // Acts only when no Loading task is running and back is allowed. Sorting reorders
            // arraylist but not idArray or nodeItem, so the row's ID is looked up in idArray to
            // get the original index: if sorted row 0 has an ID stored at idArray[3], the index
            // becomes 3 and the view attribute is read from nodeItem.item(3). With duplicate IDs,
            // indexOf returns the first match.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long id)
                {
                    if(downloadoff && UserSessionManager.backAllowed)
                    {
                        // When singleList is true this screen is the top level and the index is
                        // saved as iPos; otherwise it is a nested list and the index is saved as
                        // i2Pos, leaving iPos as the parent entry.
                        if( UserSessionManager.singleList )
                        {
                            aPos = position;
                            iPos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
                            iPosValue = "" + iPos;
                            // The saved iPos is what the next ListActivity10 reads back from the
                            // session to find the nested list under this entry.
                            session.editor.putString("iPos", iPosValue);
                            session.editor.commit();
                            view = nodeItem.item(iPos).getAttributes().getNamedItem("view").getNodeValue();
                            Log.d("icon path 1st list", arraylist.get(position).toString());
                            Log.d("1st list?", view);
                        }
                        else
                        {
                            aPos = position;
                            i2Pos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
                            i2PosValue = "" + i2Pos;
                            session.editor.putString("i2Pos", i2PosValue);
                            session.editor.commit();
                            view = nodeItem.item(i2Pos).getAttributes().getNamedItem("view").getNodeValue();
                            Log.d("icon path 2nd list", arraylist.toString());
                            Log.d("2nd list?", view);
                        }
                        // The fetch and the screen change happen in loadData, which Loading runs
                        // off the UI thread.
                        new Loading().execute();
                    }
                }
            });

            // Each text change marks the adapter as filtering and passes the full current text to
            // adapter.filter.
            txtSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    adapter.isFilter = "1";
                    // When user changed the Text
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


            // Clears the field and resets the filter with an empty string, marking the adapter as
            // filtering first.
            imgCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0)
                {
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
     * Offline path: rebuilds the rows from the saved tree instead of the XML. Unlike listshow,
     * mPos must be present here, because it is parsed without a null check, and the title shows
     * the student's Name rather than a fixed text. Any exception is printed and the rest of the
     * setup is skipped.
     */
    public void listshowOffline()
    {
        try
        {
            HashMap<String, String> user = session.getUserDetails();

            name = user.get("username");

            cd = user.get("code");

            sPosValue = user.get("sPos");
            sPos = Integer.parseInt(sPosValue);
            mPosValue = user.get("mPos");
            mPos = Integer.parseInt(mPosValue);

            iPosValue = user.get("iPos");
            if(iPosValue != null)
            {
                iPos = Integer.parseInt(iPosValue);
            }

            json = user.get("ICampusObj");
            objICampusBuddy = gson.fromJson(json, RootObject.class);

            txtActionTitle = (TextView) findViewById (R.id.txtActionTitle);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    txtActionTitle.setText(objICampusBuddy.SessionArray.get(0).
                            studentArray.get(sPos).Name);
                }
            });

            txtSearch = (EditText)findViewById(R.id.txtSearch);
            imgCancel = (ImageView)findViewById(R.id.imgCancel);

            Bundle b = getIntent().getExtras();
            // xmlCirculars is read here but the rows come only from the saved tree.
            xmlCirculars = b.getString("xmlCirculars");

            // Listshow calls this method only when singleList is false, so from there the nested
            // branch, the ItemArray under entry iPos of module mPos, is the one taken.
            if(UserSessionManager.singleList)
            {
                itemSize = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size();
            }
            else
            {
                itemSize = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.size();
            }

            // smalldesc is not allocated on this path; rows get an empty message instead.
            itemName = new String[itemSize];
            date = new String[itemSize];
            itemImg = new String[itemSize];
            urlArray = new String[itemSize];
            idArray = new String[itemSize];


            if(UserSessionManager.singleList)
            {
                // Top-level rows come straight from the module's ItemArray, with the icon URL
                // built from host, iconpath and the icon field in the same way as the online path.
                for (int i = 0; i < itemSize; i++)
                {
                    itemName[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).name;
                    date[i] =  objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).date;
                    itemImg[i] = objICampusBuddy.SessionArray.get(0).host +
                            objICampusBuddy.SessionArray.get(0).iconpath +
                            objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).icon;
                    urlArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).action;
                    idArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).ID;
                }
            }
            else
            {
                // Nested rows come from the ItemArray of entry iPos, read field by field in the
                // order the row constructor needs.
                for (int i = 0; i < itemSize; i++)
                {
                    itemName[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).name;
                    date[i] =  objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).date;
                    urlArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).action;
                    itemImg[i] = objICampusBuddy.SessionArray.get(0).host +
                            objICampusBuddy.SessionArray.get(0).iconpath +
                            objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).icon;
                    idArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).ID;
                }
            }



            for (int i = 0; i < itemName.length; i++ )
            {
                Circular c = new Circular(itemName[i], date[i], itemImg[i], urlArray[i], idArray[i], "", "", "");
                arraylist.add(c);
            }

            listView = (ListView) findViewById(R.id.listCirculars);
            // Same date sort as the online path, with the same pattern and the same requirement
            // that every date parses.
            if(!date[0].equals(""))
            {
                Collections.sort(arraylist, new Comparator<Circular>()
                {
                    @Override
                    public int compare(Circular object1, Circular object2) {
                        SimpleDateFormat format = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
                        Date d = null;
                        try{
                            d = format.parse(object2.getdate());
                        } catch (ParseException e)
                        {
                            e.printStackTrace();
                        }
                        Date d2 = null;
                        try{
                            d2 = format.parse(object1.getdate());
                        } catch (ParseException e)
                        {
                            e.printStackTrace();
                        }
                        return d.compareTo(d2);
                    }
                });
            }

            adapter = new ListAdapter10(this, arraylist, objICampusBuddy,
                    sPos, mPos, iPos);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    listView.setAdapter(adapter);
                }
            });

            // Same position mapping as the online handler, but the view kind is read from the
            // saved tree: at the top level from entry iPos, when nested from child i2Pos under
            // parent iPos.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                    if(downloadoff && UserSessionManager.backAllowed){
                        if( UserSessionManager.singleList)
                        {

                            aPos = position;
                            iPos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
                            iPosValue = "" + iPos;
                            session.editor.putString("iPos", iPosValue);
                            session.editor.commit();

                            view = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).view;
                        }
                        else
                        {
                            aPos = position;
                            i2Pos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
                            i2PosValue = "" + i2Pos;
                            session.editor.putString("i2Pos", i2PosValue);
                            session.editor.commit();

                            view = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).view;
                        }
                        new Loading().execute();
                    }

                }
            });


            txtSearch.clearFocus();
            // Unlike the online listener, this one does not set adapter.isFilter before filtering.
            txtSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

                    // When user changed the Text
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
                public void onClick(View arg0)
                {
                    txtSearch.setText("");
                    adapter.filter("");
                }
            });
        } catch (Exception e) {
            System.out.println("Exception : " + e);
        }
    }

    /**
     * Ignored while a task runs, because backAllowed is then false. After leaving, singleList is
     * reset to true.
     */
    @Override
    public void onBackPressed()
    {
        if(UserSessionManager.backAllowed){
            super.onBackPressed();
            UserSessionManager.singleList = true;
        }
    }

    /**
     * The action bar home button goes through the same back handling; any other item is passed to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on Loading's background thread and branches on view: "detail" opens DetailActivity,
     * "list" opens another ListActivity10, and " " or any other value does nothing. With a network
     * each branch fetches fresh XML and saves it into the tree; without one it opens the next
     * screen only if the tree already holds saved data, otherwise it posts an alert to the UI
     * thread.
     */
    void loadData()
    {
        if (view.equals("detail"))
        {
            if(isNetworkAvailable()){
                if( UserSessionManager.singleList )
                {
                    try
                    {
                        Circular c = arraylist.get(aPos);
                        // The request URL is actionurl, a question mark, then the row's url
                        // string. Uri.encode keeps ":/.?=_&" literal and percent-encodes
                        // everything else, so a space becomes %20 while query separators survive.
                        String itemURL = objICampusBuddy.SessionArray.get(0).actionurl +"?"+ c.getUrlString();
                        HttpClient httpclient;
                        httpclient = new DefaultHttpClient();

                        String urlEncoded= Uri.encode(itemURL, ":/.?=_&");
                        HttpPost httppost = new HttpPost(urlEncoded);

                        // Seven form fields go in the POST body: code, user, psw, the session and
                        // student tokens as tokan1 and tokan2, the view kind, and the row ID as
                        // tokan3.
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
                        nameValuePairs.add(new BasicNameValuePair("code", cd));
                        nameValuePairs.add(new BasicNameValuePair("user", name));
                        nameValuePairs.add(new BasicNameValuePair("psw", name));
                        nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
                        nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
                        nameValuePairs.add(new BasicNameValuePair("view", view));
                        nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));

                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        // The request blocks until the whole response body is read into a string,
                        // which is only acceptable because this runs off the UI thread.
                        xmlItem = EntityUtils.toString(httpclient.execute(httppost).getEntity());

                        // The notifications are not in the saved session, so the next screen
                        // opens before the cache write below, which fails when module mPos has no
                        // saved list long enough.
                        Intent nextScreen = new Intent(getApplicationContext(), DetailActivity.class);
                        Bundle b = new Bundle();
                        b.putString("xmlItem", xmlItem);
                        nextScreen.putExtras(b);


                        startActivity(nextScreen);

                        // The write-back starts from the JSON currently saved in preferences
                        // rather than from this activity's in-memory tree.
                        String json = session.pref.getString("ICampusObj","");
                        objICampusBuddy = gson.fromJson(json,RootObject.class);

                        // Item.AddDetail turns the response into a DetailArray, which is stored on
                        // entry iPos of module mPos for later offline use.
                        Item item = new Item();
                        item.AddDetail(xmlItem);

                        objICampusBuddy.SessionArray.get(0).
                                studentArray.get(sPos).
                                moduleArray.get(mPos).
                                ItemArray.get(iPos).
                                DetailArray = item.DetailArray;

                        // The updated tree is serialised again and committed under the same key,
                        // replacing the saved JSON.
                        json = gson.toJson(objICampusBuddy);
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();
                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }
                }
                else
                {
                    // Nested variant: the same request, but the detail is stored on child i2Pos
                    // under parent entry iPos.
                    try
                    {
                        Circular c = arraylist.get(aPos);
                        String itemURL = objICampusBuddy.SessionArray.get(0).actionurl +"?"+ c.getUrlString();
                        HttpClient httpclient;
                        httpclient = new DefaultHttpClient();

                        String urlEncoded= Uri.encode(itemURL, ":/.?=_&");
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
                        xmlItem = EntityUtils.toString(httpclient.execute(httppost).getEntity());

                        // The notifications are not in the saved session, so the next screen
                        // opens before the cache write below, which fails when module mPos has no
                        // saved list long enough.
                        Intent nextScreen = new Intent(getApplicationContext(), DetailActivity.class);
                        Bundle b = new Bundle();
                        b.putString("xmlItem", xmlItem);
                        nextScreen.putExtras(b);


                        startActivity(nextScreen);

                        String json = session.pref.getString("ICampusObj","");
                        objICampusBuddy = gson.fromJson(json,RootObject.class);

                        Item item = new Item();
                        item.AddDetail(xmlItem);

                        objICampusBuddy.SessionArray.get(0).
                                studentArray.get(sPos).
                                moduleArray.get(mPos).
                                ItemArray.get(iPos).
                                ItemArray.get(i2Pos).
                                DetailArray = item.DetailArray;

                        json = gson.toJson(objICampusBuddy);
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();
                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }
                }
            }else{
                // Offline detail: a saved DetailArray on entry iPos is the condition for opening
                // DetailActivity. The dialog is built on the UI thread because an AlertDialog
                // cannot be shown from the background thread.
                if(UserSessionManager.singleList)
                {
                    if((objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).DetailArray) == null){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(ListActivity10.this)
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle("No Internet Connection")
                                        .setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                                        .setPositiveButton("OK", null).show();
                            }
                        });
                    }else{
                        // The extra carries xmlItem as this activity currently holds it, which is
                        // null unless a detail was fetched here earlier.
                        Intent nextScreen = new Intent(getApplicationContext(), DetailActivity.class);
                        Bundle b = new Bundle();
                        b.putString("xmlItem", xmlItem);
                        nextScreen.putExtras(b);

                        startActivity(nextScreen);
                    }
                }
                else
                {
                    // Nested offline detail: the check is on child i2Pos under entry iPos instead.
                    if((objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).DetailArray) == null){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(ListActivity10.this)
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle("No Internet Connection")
                                        .setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                                        .setPositiveButton("OK", null).show();
                            }
                        });
                    }else{
                        Intent nextScreen = new Intent(getApplicationContext(), DetailActivity.class);
                        Bundle b = new Bundle();
                        b.putString("xmlItem", xmlItem);
                        nextScreen.putExtras(b);

                        startActivity(nextScreen);
                    }
                }
            }
        }
        else if(view.equals("list"))
        {
            // A "list" entry fetches its nested list with the same URL and form fields as the
            // detail request.
            if(isNetworkAvailable()){
                if( UserSessionManager.singleList )
                {
                    try
                    {
                        Circular c = arraylist.get(aPos);
                        String circularUrl = objICampusBuddy.SessionArray.get(0).actionurl +"?"+ c.getUrlString();

                        HttpClient httpclient;
                        httpclient = new DefaultHttpClient();
                        String urlEncoded= Uri.encode(circularUrl, ":/.?=_&");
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
                        // The fetched list XML replaces xmlCirculars and becomes the intent extra
                        // for the new screen.
                        xmlCirculars = EntityUtils.toString(httpclient.execute(httppost).getEntity());

                        // The notifications are not in the saved session, so the next screen
                        // opens before the cache write below, which fails when module mPos has no
                        // saved list long enough.
                        UserSessionManager.singleList = false;

                        Intent nextScreen = new Intent(getApplicationContext(), ListActivity10.class);
                        Bundle b = new Bundle();
                        b.putString("xmlCirculars",xmlCirculars );
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);
                        Log.d(" 2nd list : ", xmlCirculars);
                        String json = session.pref.getString("ICampusObj","");
                        objICampusBuddy = gson.fromJson(json,RootObject.class);

                        Item item = new Item();
                        // Item.AddList parses the nested list, which replaces the ItemArray of
                        // entry iPos in the saved tree.
                        item.AddList(xmlCirculars);

                        objICampusBuddy.SessionArray.get(0).
                                studentArray.get(sPos).
                                moduleArray.get(mPos).
                                ItemArray.get(iPos).
                                ItemArray= item.ItemArray;

                        json = gson.toJson(objICampusBuddy);
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();
                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }
                }else
                {
                    // Deeper nesting: here the list is saved under child i2Pos before the next
                    // screen is opened, and singleList is set to false only after the save.
                    try
                    {
                        Circular c = arraylist.get(aPos);
                        String circularUrl = objICampusBuddy.SessionArray.get(0).actionurl +"?"+ c.getUrlString();

                        HttpClient httpclient;
                        httpclient = new DefaultHttpClient();
                        String urlEncoded= Uri.encode(circularUrl, ":/.?=_&");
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
                        xmlCirculars = EntityUtils.toString(httpclient.execute(httppost).getEntity());
                        String json = session.pref.getString("ICampusObj","");
                        objICampusBuddy = gson.fromJson(json,RootObject.class);

                        Item item = new Item();
                        item.AddList(xmlCirculars);

                        objICampusBuddy.SessionArray.get(0).
                                studentArray.get(sPos).
                                moduleArray.get(mPos).
                                ItemArray.get(iPos).
                                ItemArray.get(i2Pos).
                                ItemArray= item.ItemArray;

                        json = gson.toJson(objICampusBuddy);
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();

                        // Setting singleList to false before startActivity lets the new instance
                        // treat itself as a nested list, both for its offline path and for which
                        // index its taps save.
                        UserSessionManager.singleList = false;

                        Intent nextScreen = new Intent(getApplicationContext(), ListActivity10.class);
                        Bundle b = new Bundle();
                        b.putString("xmlCirculars", xmlCirculars);
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);
                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }
                }
            }else{
                // Offline list: opens the nested screen only if the tree holds a saved ItemArray
                // for the tapped entry, under iPos at the top level or under i2Pos when nested;
                // otherwise it shows the no-connection alert.
                if((UserSessionManager.singleList ? objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray
                        : objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).ItemArray) == null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(ListActivity10.this)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("No Internet Connection")
                                    .setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                                    .setPositiveButton("OK", null).show();
                        }
                    });
                }else{
                    UserSessionManager.singleList = false;

                    // The new screen receives this screen's own xmlCirculars; without a network
                    // its listshowOffline ignores that text and builds the rows from the saved
                    // tree.
                    Intent nextScreen = new Intent(getApplicationContext(), ListActivity10.class);
                    Bundle b = new Bundle();
                    b.putString("xmlCirculars", xmlCirculars);
                    nextScreen.putExtras(b);
                    startActivity(nextScreen);
                }
            }
        }
        else if(view.equals(" "))
        {

        }
    }

    /**
     * True only when there is an active network and it reports itself connected; no active network
     * gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds the list off the UI thread. Back is blocked and the list is hidden behind the spinner
     * before the work starts, and both are restored in onPostExecute whether or not the build
     * succeeded. Without a network, a top-level screen runs neither path and is left empty.
     */
    class Listshow extends AsyncTask<Void,Void,Void>
    {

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
                if(isNetworkAvailable()){
                    listshow();
                }
                else if(!UserSessionManager.singleList){
                    // The bell's own list is not in the saved session; the lists opened from it are saved.
                    listshowOffline();
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param)
        {
            super.onPostExecute(param);
            UserSessionManager.backAllowed = true;
            mainLayout.setVisibility(View.VISIBLE);
            relativeProgress.setVisibility(View.GONE);
            mainSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Runs loadData in the background. While it runs, back presses are blocked and downloadoff
     * stops further taps; onPostExecute clears both flags and hides the spinner even when loadData
     * failed. Unlike Listshow, it leaves the list visible.
     */
    class Loading extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UserSessionManager.backAllowed = false;
            mainSpinner.setVisibility(View.VISIBLE);
            relativeProgress.setVisibility(View.VISIBLE);
            downloadoff = false;
        }

        @Override
        protected Void doInBackground(Void... param) {
            try {
                loadData();
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            UserSessionManager.backAllowed = true;
            mainSpinner.setVisibility(View.GONE);
            relativeProgress.setVisibility(View.GONE);
            downloadoff = true;
        }
    }
}
