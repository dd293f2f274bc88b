/*
 * Shows a searchable, date-sorted list of items for one module of a cached session tree, and
 * fetches or opens an item's detail or sub-list. On create, Listshow covers the layout with a
 * spinner. On a worker thread it builds Circular rows, either from the "xmlCirculars" extra when a
 * network is up or from the cached tree, then binds them to a ListAdapter7. loadData, which the
 * Loading task runs, posts to the session's action URL, stores the parsed result in the
 * preferences JSON and starts the next screen. The static UserSessionManager flags singleList and
 * backAllowed are shared with other screens.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import icb.com.tlc.R;
import icb.com.tlc.adapter.adapter.ListAdapter7;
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
 * The list can be one of two levels in the cached tree. When singleList is true, iPos indexes the
 * module's top-level items. Otherwise the rows are the children of item iPos, and i2Pos indexes
 * among them.
 */
public class ListActivity7 extends AppCompatActivity  {
    /**
     * These arrays run in parallel: index i of each holds one attribute of the i-th item. listshow
     * and listshowOffline reallocate them to the item count before filling them.
     */
    private String[] itemName;
    private String[] date;
    private String[] itemImg;
    ListAdapter7 adapter;
    EditText txtSearch;
    /**
     * These are the session-stored string forms of the indices. sPos selects the student, mPos the
     * module and iPos the item within the module's ItemArray.
     */
    String iPosValue, i2PosValue, sPosValue, mPosValue;
    int iPos, i2Pos, mPos, sPos;
    public String cd;
    public String name;
    /**
     * Rows accumulate here and the adapter is built on this same list. It is only appended to, so
     * a second load would add its rows after the first.
     */
    ArrayList<Circular> arraylist = new ArrayList<>();
    public String xmlCirculars;
    public String xmlItem;
    private String[] urlArray;
    private String[] idArray;
    /**
     * These hold per-item attributes copied from the XML "item" nodes or from cached item objects.
     * They are passed into each Circular.
     */
    private String[] att_name, att_cirno, att_msg, att_smalldesc;
    /////////Total List view items///////
    ListView listView;
    int itemSize;
    LinearLayout mainLayout;
    RelativeLayout relativeProgress;
    ProgressBar mainSpinner;
    String json = null;
    String view;
    Gson gson;
    /**
     * The parsed "item" nodes are kept after listing because loadData reads each chosen item's
     * "view" attribute from them by position.
     */
    NodeList nodeItem;
    NodeList nodeList;
    /**
     * This is the session tree deserialized from the "ICampusObj" string. Index 0 of SessionArray
     * supplies host, iconpath, actionurl and the session token.
     */
    RootObject objICampusBuddy;
    TextView txtActionTitle;
    ImageView imgCancel;
    UserSessionManager session;
    /**
     * Loading sets this to false in onPreExecute and back to true in onPostExecute. It therefore
     * reads false while that task is running.
     */
    boolean downloadoff=true;
    @SuppressLint({"NewApi", "InlinedApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list6_msgscreen);

       /*----To hide the action bar title-------*/
        ActionBar actionBar = getSupportActionBar();
        // The action bar is tinted with a fixed color. The title is then replaced by the custom
        // "actionbar" layout, which holds txtActionTitle and the back controls.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));

        actionBar.setDisplayShowTitleEnabled(false);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);

        session = new UserSessionManager(getApplicationContext());

        mainLayout=(LinearLayout)findViewById(R.id.LinearCirculars);
        mainSpinner=(ProgressBar)findViewById(R.id.mainSpinner);
        relativeProgress=(RelativeLayout)findViewById(R.id.relativeProgressBar) ;
        // A clickable view consumes touch events. This keeps taps from reaching the list
        // underneath while the progress overlay is visible.
        relativeProgress.setClickable(true);
        gson = new Gson();

        /*---back navigation---*/
        ImageView imageViewBack = (ImageView) findViewById(R.id.imgBack);
        // Both back controls route through onBackPressed. They therefore obey the backAllowed gate
        // rather than finishing the activity directly.
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    try {
                        onBackPressed();
                    } catch (Exception e) {
                        System.out.println("Exception : "+e);
                    }
                }
            }
        });

        RelativeLayout imageViewLayout = (RelativeLayout) findViewById(R.id.imgBack1);
        imageViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {
                    try {
                        onBackPressed();
                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }
                }
            }
        });
        // The list is built off the main thread. Listshow picks the online or offline builder
        // based on current connectivity.
        new Listshow().execute();
    }

    /**
     * A click here starts a fresh ListActivity7. The new screen rebuilds from whatever singleList
     * and the session indices hold at that moment.
     */
    public void onClick(View v) {
        Intent nextScreen = new Intent(getApplicationContext(), ListActivity7.class);
        startActivity(nextScreen);
    }

    /**
     * Online builder, run from Listshow.doInBackground on a worker thread. It reads the session
     * indices and tree, parses the "xmlCirculars" intent extra and builds sorted rows. Any
     * exception is caught and printed at the end, which stops the build partway through.
     */
    public void listshow() {
    try{
        HashMap<String, String> user = session.getUserDetails();
    name=user.get("username");
    cd=user.get("code");
    sPosValue=user.get("sPos");
    // sPos and mPos must be present and numeric. Otherwise parseInt throws, and the outer catch
    // ends the whole build.
    sPos=Integer.parseInt(sPosValue);
    mPosValue=user.get("mPos");
    mPos=Integer.parseInt(mPosValue);
    iPosValue=user.get("iPos");
    // iPos is optional. When it is absent, the field keeps its current value, which is 0 in a new
    // instance.
    if(iPosValue!=null){
        iPos=Integer.parseInt(iPosValue);
    }
    json = user.get("ICampusObj");
    objICampusBuddy = gson.fromJson(json,RootObject.class);
    txtActionTitle=(TextView) findViewById(R.id.txtActionTitle);
        // View updates are posted to the UI thread because this method runs on the AsyncTask
        // worker thread. The title comes from the name of the module at sPos/mPos.
        runOnUiThread(new Runnable() {
            public void run() {
                txtActionTitle.setText(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name);
            }
        });

    txtSearch = (EditText)findViewById(R.id.txtSearch);
    imgCancel = (ImageView)findViewById(R.id.imgCancel);

    Bundle bundle1 = getIntent().getExtras();
    xmlCirculars= bundle1.getString("xmlCirculars");

    Log.d(" inner list ", xmlCirculars);
    // The XML string is parsed into a DOM through a StringReader. Malformed XML throws a parse
    // exception, and the outer catch handles it.
    DocumentBuilderFactory factory1 = DocumentBuilderFactory.newInstance();
    DocumentBuilder db1 = factory1.newDocumentBuilder();
    InputSource inputSource1 = new InputSource();
    inputSource1.setCharacterStream(new StringReader(xmlCirculars));
    org.w3c.dom.Document doc1 = db1.parse(inputSource1);

    // Only the first "list" element is used. Its "item" children become the rows, so a document
    // with no "list" element fails on the Element cast of null.
    nodeList = doc1.getElementsByTagName("list");
    nodeItem = ((Element) nodeList.item(0)).getElementsByTagName("item");
    int itemSize=nodeItem.getLength();

    itemName = new String[itemSize];
    date = new String[itemSize];
    itemImg = new String[itemSize];
    urlArray = new String[itemSize];
    idArray = new String[itemSize];

    att_name = new String[itemSize];
    att_cirno = new String[itemSize];
    att_msg = new String[itemSize];
    att_smalldesc = new String[itemSize];

    // Each item must carry the name, date, icon, action, ID, cirno, msg and smalldesc attributes.
    // A missing one makes getNamedItem return null, and getNodeValue then throws.
    for (int i = 0; i < itemSize; i++) {
        Log.d("i", String.valueOf(i));
        NamedNodeMap namedNodeMap = nodeItem.item(i).getAttributes();

        Log.d("i1", "1 NAme");
        itemName[i] = namedNodeMap.getNamedItem("name").getNodeValue();

        Log.d("i1", "1 date");
        date[i] = namedNodeMap.getNamedItem("date").getNodeValue();

        Log.d("i1", "1 icon");
        // The full icon URL is built by joining host, iconpath and the item's icon attribute, with
        // no separator added. For example, host "h/", iconpath "i/" and icon "x.png" give
        // "h/i/x.png".
        itemImg[i] = objICampusBuddy.SessionArray.get(0).host + objICampusBuddy.SessionArray.get(0).iconpath + namedNodeMap.getNamedItem("icon").getNodeValue();

        Log.d("i1", "1 action");
        urlArray[i] = namedNodeMap.getNamedItem("action").getNodeValue();

        Log.d("i1", "1 id");
        idArray[i] = namedNodeMap.getNamedItem("ID").getNodeValue();

        Log.d("i1", "1 name");
        att_name[i] = namedNodeMap.getNamedItem("name").getNodeValue();

        Log.d("i1", "1 cirno");
        att_cirno[i] = namedNodeMap.getNamedItem("cirno").getNodeValue();

        Log.d("i1", "1 msg");
        att_msg[i] = namedNodeMap.getNamedItem("msg").getNodeValue();

        Log.d("i1", "1 smalldesc");
        att_smalldesc[i] = namedNodeMap.getNamedItem("smalldesc").getNodeValue();
    }

        Log.d("i1", "1 circular");

    // One Circular is built per parsed item, in XML order, before any sorting.
    for (int i = 0; i < itemName.length; i++) {

        Log.d("i1", String.valueOf(i));
        Circular cir = new Circular(itemName[i], date[i], itemImg[i],
                urlArray[i], idArray[i], att_cirno[i], att_msg[i], att_smalldesc[i]);

        Log.d("i1", "1 array");
        // Binds all strings into an array
        arraylist.add(cir);

        Log.d("i1", "1 done");
    }

        Log.d("i1", "1 smalldesc");

    listView = (ListView)findViewById(R.id.listCirculars);
    /*---date revers order----*/
        if (!date[0].equals("")) {
            // Sorting runs only when the first item's date is non-empty. With zero items, date[0]
            // throws, and the outer catch ends the build before the adapter is set.
            Collections.sort(arraylist, new Comparator<Circular>() {
                public int compare(Circular object1, Circular object2) {
                    // Dates are parsed as an English month abbreviation, a two-digit day and a
                    // four-digit year. The English Locale keeps month names readable on devices
                    // set to other languages.
                    SimpleDateFormat f=new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
                    Date d1 = null;
                    try {
                        d1 = f.parse(object2.getdate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Date d2 = null;
                    try {
                        d2 = f.parse(object1.getdate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The comparison is reversed: object2's date is compared with object1's. If
                    // object1 is the later day, d1 precedes d2, the result is negative and object1
                    // sorts first, so the newest items come first.
                    return d1.compareTo(d2);
                }
            });
        }
    // The adapter is constructed with the activity, the sorted rows and the session indices.
    adapter =new ListAdapter7(this, arraylist,objICampusBuddy,sPos,mPos,iPos);
        runOnUiThread(new Runnable() {
            public void run() {
                // Binds the Adapter to the ListView
                listView.setAdapter(adapter);

            }
        });

    // Each keystroke marks the adapter as filtering and passes the whole current text to
    // adapter.filter.
    txtSearch.addTextChangedListener(new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            adapter.isFilter = "1";
            String text = cs.toString();

            // search method in the Adapter class passing the
            // search the string as parameter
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

    // The cancel icon empties the search box and calls filter with an empty string.
    imgCancel.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            adapter.isFilter = "1";
            // clear the string in EditText
            txtSearch.setText("");
            adapter.filter("");

        }
    });
}catch(Exception e)
{
    // Exceptions from any step above end up here and are printed to standard output. Only the UI
    // work already posted by runOnUiThread has taken effect.
    System.out.println("Exception : "+e);
}
}

    /**
     * Offline builder. It reads the same session values as listshow but takes the rows from the
     * cached tree instead of parsing XML. The "xmlCirculars" extra is still read and kept for
     * later navigation.
     */
    public void listshowOffline() {
        try{
            HashMap<String, String> user = session.getUserDetails();
            name=user.get("username");
            cd=user.get("code");
            sPosValue=user.get("sPos");
            sPos=Integer.parseInt(sPosValue);
            mPosValue=user.get("mPos");
            mPos=Integer.parseInt(mPosValue);
            iPosValue=user.get("iPos");
            if(iPosValue!=null){
                iPos=Integer.parseInt(iPosValue);
            }
            json = user.get("ICampusObj");
            objICampusBuddy = gson.fromJson(json,RootObject.class);

            txtActionTitle=(TextView) findViewById(R.id.txtActionTitle);
            runOnUiThread(new Runnable() {
                public void run() {
                    txtActionTitle.setText(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name);
                }
            });
            txtSearch = (EditText)findViewById(R.id.txtSearch);
            imgCancel = (ImageView)findViewById(R.id.imgCancel);
            Bundle bundle1 = getIntent().getExtras();
            xmlCirculars= bundle1.getString("xmlCirculars");
            // The singleList flag decides which cached level is listed. When true, the module's
            // ItemArray is listed. When false, the ItemArray nested under item iPos is listed; for
            // example, iPos 2 lists the children of the third top-level item.
            if(UserSessionManager.singleList){
                itemSize = (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size());
            }else{
                itemSize = (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.size());
            }
            // The arrays are sized to the chosen level's item count, so every index 0 to
            // itemSize-1 below is within range.
            itemName = new String[itemSize];
            date = new String[itemSize];
            itemImg = new String[itemSize];
            urlArray = new String[itemSize];
            idArray = new String[itemSize];
            att_cirno = new String[itemSize];
            att_msg = new String[itemSize];
            att_smalldesc = new String[itemSize];

            if(UserSessionManager.singleList){
                for (int i = 0; i < itemSize; i++) {
                    itemName[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).name;
                    date[i] =objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).date;
                    itemImg[i] =  objICampusBuddy.SessionArray.get(0).host+objICampusBuddy.SessionArray.get(0).iconpath+objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).icon;
                    urlArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).action;
                    idArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).ID;
                    att_cirno[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).cirno;
                    att_msg[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).msg;
                    att_smalldesc[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).smalldesc;
                }
            }else {
                // Nested level: each field is read from the child at index i of item iPos, and the
                // icon URL is built the same way as in the online path.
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

            // Rows are then built and sorted newest first, exactly as in listshow.
            for (int i = 0; i < itemName.length; i++) {
                Circular cir = new Circular(itemName[i], date[i], itemImg[i],
                        urlArray[i], idArray[i],att_cirno[i],att_msg[i],att_smalldesc[i]);
                // Binds all strings into an array
                arraylist.add(cir);
            }
        /*---date revers order----*/
            if (!date[0].equals("")) {
                Collections.sort(arraylist, new Comparator<Circular>() {
                    public int compare(Circular object1, Circular object2) {
                        SimpleDateFormat f=new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
                        Date d1 = null;
                        try {
                            d1 = f.parse(object2.getdate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Date d2 = null;
                        try {
                            d2 = f.parse(object1.getdate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return d1.compareTo(d2);
                    }
                });
            }

            listView = (ListView)findViewById(R.id.listCirculars);
            // ListActivity7.this is used because this code can run inside inner classes where
            // "this" would not be the activity.
            adapter =new ListAdapter7(ListActivity7.this, arraylist,objICampusBuddy,sPos,mPos,iPos);
            runOnUiThread(new Runnable() {
                public void run() {
                    listView.setAdapter(adapter);
                }
            });

            // Unlike the online path, this listener does not set isFilter; it only passes the text
            // to filter.
            txtSearch.clearFocus();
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

            imgCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    txtSearch.setText("");
                    adapter.filter("");
                }
            });
        }
        catch(Exception e)
        {
            System.out.println("Exception : "+e);
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is ignored while a task has set backAllowed to false. After an allowed
        // back, singleList is reset to true, so the next list shown starts at the module's top
        // level.
        if(UserSessionManager.backAllowed)
        {
            super.onBackPressed();
            UserSessionManager.singleList=true;
        }
    }

    /**
     * The home/up button behaves like the back controls and obeys the same backAllowed gate. Other
     * menu items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                ret=true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Opens the chosen item according to the "view" field, which is "detail" or "list". With a
     * network it posts a request and caches the parsed result into the preferences JSON. Without
     * one it opens the next screen only if the result is already cached, and otherwise shows an
     * alert.
     */
    void loadData() {
        if (view.equals("detail")) {
            // The online branches below differ only in which index picks the row and where the
            // result is stored. When singleList is true they use iPos; otherwise they use i2Pos,
            // under item iPos.
            if (isNetworkAvailable()) {
                if (UserSessionManager.singleList) {
                    try {
                        // The row is taken from arraylist, which is in date-sorted order, at index
                        // iPos.
                        Circular cir = arraylist.get(iPos);
                        // The request URL is the session's actionurl plus "?" plus the row's URL
                        // string.
                        String itemURL = objICampusBuddy.SessionArray.get(0).actionurl + "?" + cir.getUrlString();
                        HttpClient httpClient = new DefaultHttpClient();

                        // Uri.encode escapes every character except letters, digits, a few
                        // unreserved marks and the listed ":/.?=_&". The URL's structure survives
                        // while other characters are escaped; for example, a space becomes "%20".
                        String encodedURL = Uri.encode(itemURL,":/.?=_&");
                        HttpPost httpPost = new HttpPost(encodedURL);

                        // Seven form fields are sent: code, user, psw, the session token, the
                        // student token at sPos, the item's "view" attribute and the row's ID.
                        List<NameValuePair> pairs = new ArrayList<>(7);
                        pairs.add(new BasicNameValuePair("code", cd));/* code */
                        pairs.add(new BasicNameValuePair("user", name));/* user */
                        pairs.add(new BasicNameValuePair("psw", name));/* password */
                        pairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));/* sessioid */
                        pairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));/* studentid */
                        pairs.add(new BasicNameValuePair("view", (nodeItem.item(iPos).getAttributes().getNamedItem("view").getNodeValue())));/* moudlitype */
                        pairs.add(new BasicNameValuePair("tokan3", cir.getIdString()));/* item id */
                        // UrlEncodedFormEntity encodes the pairs as an
                        // application/x-www-form-urlencoded body for the POST.
                        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs);

                        httpPost.setEntity(entity);
                        // This is a blocking network call. It is only safe here because loadData
                        // runs from Loading.doInBackground. The response body is read whole into
                        // xmlItem.
                        HttpResponse response = httpClient.execute(httpPost);
                        xmlItem = EntityUtils.toString(response.getEntity());

                        // The tree is reloaded from preferences before it is edited. The new
                        // detail is then applied to the stored copy, which is written back in
                        // full.
                        String json = session.pref.getString("ICampusObj", "");
                        objICampusBuddy = gson.fromJson(json, RootObject.class);

                        Item item = new Item();
                        // Item.AddDetail parses the response XML into item.DetailArray, which is
                        // then grafted into the tree at sPos/mPos/iPos.
                        item.AddDetail(xmlItem);

                        objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).DetailArray = item.DetailArray;

                        // The whole tree is serialized back to JSON and committed synchronously. A
                        // later offline visit can then find a non-null DetailArray.
                        json = gson.toJson(objICampusBuddy);
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();

                        // The raw response XML travels to DetailActivity as the "xmlItem" extra.
                        Intent nextScreen1 = new Intent(getApplicationContext(), DetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("xmlItem", xmlItem);
                        nextScreen1.putExtras(bundle);
                        startActivity(nextScreen1);

                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }
                } else {
                    // This is the nested-level case: the row index is i2Pos, and the result is
                    // stored one level deeper, under item iPos's child at i2Pos.
                    try {
                        Circular cir2 = arraylist.get(i2Pos);
                        String itemURL = objICampusBuddy.SessionArray.get(0).actionurl + "?" + cir2.getUrlString();
                        HttpClient httpClient = new DefaultHttpClient();

                        String encodedURL = Uri.encode(itemURL,":/.?=_&");
                        HttpPost httpPost = new HttpPost(encodedURL);

                        List<NameValuePair> pairs = new ArrayList<>(7);
                        pairs.add(new BasicNameValuePair("code", cd));/* code */
                        pairs.add(new BasicNameValuePair("user", name));/* user */
                        pairs.add(new BasicNameValuePair("psw", name));/* password */
                        pairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));/* sessioid */
                        pairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));/* studentid */
                        pairs.add(new BasicNameValuePair("view", (nodeItem.item(i2Pos).getAttributes().getNamedItem("view").getNodeValue())));/* moudlitype */
                        pairs.add(new BasicNameValuePair("tokan3", cir2.getIdString()));/* item id */

                        UrlEncodedFormEntity entity2 = new UrlEncodedFormEntity(pairs);

                        httpPost.setEntity(entity2);

                        /* Execute HTTP Getway Response */
                        HttpResponse response2 = httpClient.execute(httpPost);
                        xmlItem = EntityUtils.toString(response2.getEntity());

                        String json = session.pref.getString("ICampusObj", "");
                        objICampusBuddy = gson.fromJson(json, RootObject.class);

                        Item item = new Item();
                        item.AddDetail(xmlItem);

                        objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).DetailArray = item.DetailArray;

                        json = gson.toJson(objICampusBuddy);
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();


                        Intent nextScreen2 = new Intent(getApplicationContext(), DetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("xmlItem", xmlItem);
                        nextScreen2.putExtras(bundle);
                        startActivity(nextScreen2);

                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }
                    
                }
            } else {//single-single
                // Offline: the cached DetailArray decides the outcome. Null means the detail was
                // never fetched, so an alert is shown on the UI thread; otherwise DetailActivity
                // is started with the current xmlItem.
                if (UserSessionManager.singleList) {
                    if(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).DetailArray==null){
                        runOnUiThread(new Runnable() {
                            public void run() {
                                new AlertDialog.Builder(ListActivity7.this).setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle("No Internet Connection")
                                        .setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                                        .setPositiveButton("OK", null).show();
                            }
                        });
                    }else{
                        Intent nextScreen1 = new Intent(getApplicationContext(), DetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("xmlItem", xmlItem);
                        nextScreen1.putExtras(bundle);
                        startActivity(nextScreen1);
                    }
                } else { //multi-single
                    // Same check one level down, at child i2Pos of item iPos.
                    if(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).DetailArray==null){
                        runOnUiThread(new Runnable() {
                            public void run() {
                                new AlertDialog.Builder(ListActivity7.this).setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle("No Internet Connection")
                                        .setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                                        .setPositiveButton("OK", null).show();
                            }
                        });
                    }else{
                        Intent nextScreen2 = new Intent(getApplicationContext(), DetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("xmlItem", xmlItem);
                        nextScreen2.putExtras(bundle);
                        startActivity(nextScreen2);
                    }
                }//multi-single
            }
        } else if (view.equals("list")) {
            if (isNetworkAvailable()) {
                if (UserSessionManager.singleList) {
                    try {

                        Circular cir = arraylist.get(iPos);
                        String circularUrl = objICampusBuddy.SessionArray.get(0).actionurl + "?" + cir.getUrlString();
                        HttpClient httpClient = new DefaultHttpClient();

                        String encodedURL = Uri.encode(circularUrl,":/.?=_&");
                        HttpPost httpPost = new HttpPost(encodedURL);

                        List<NameValuePair> pairs = new ArrayList<>(7);
                        pairs.add(new BasicNameValuePair("code", cd));/* code */
                        pairs.add(new BasicNameValuePair("user", name));/* user */
                        pairs.add(new BasicNameValuePair("psw", name));/* password */
                        pairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));/* sessioid */
                        pairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));/* studentid */
                        pairs.add(new BasicNameValuePair("view", (nodeItem.item(iPos).getAttributes().getNamedItem("view").getNodeValue())));/* moudlitype */
                        pairs.add(new BasicNameValuePair("tokan3", cir.getIdString()));/* item id */

                        UrlEncodedFormEntity entity2 = new UrlEncodedFormEntity(pairs);

                        httpPost.setEntity(entity2);

                    /* Execute HTTP Getway Response */
                        HttpResponse response2 = httpClient.execute(httpPost);
                        // The fetched XML replaces xmlCirculars and is handed to the next
                        // ListActivity7 as its "xmlCirculars" extra.
                        xmlCirculars = EntityUtils.toString(response2.getEntity());
                        Log.d(" 2nd list : ", xmlCirculars);

                        String json = session.pref.getString("ICampusObj", "");
                        objICampusBuddy = gson.fromJson(json, RootObject.class);

                        Item item = new Item();
                        item.AddList(xmlCirculars);

                        // The parsed sub-list is stored as the children of item iPos. This is the
                        // level that listshowOffline reads when singleList is false.
                        objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray = item.ItemArray;

                        json = gson.toJson(objICampusBuddy);
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();

                        // singleList is cleared before the new screen starts, so that screen
                        // builds from the nested level under iPos. onBackPressed sets it back to
                        // true.
                        UserSessionManager.singleList=false;
                        Intent nextScreen2 = new Intent(getApplicationContext(), ListActivity7.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("xmlCirculars", xmlCirculars);
                        nextScreen2.putExtras(bundle);
                        startActivity(nextScreen2);

                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }
                } else {
                    try {
                        Circular cir2 = arraylist.get(i2Pos);
                        String circularUrl = objICampusBuddy.SessionArray.get(0).actionurl + "?" + cir2.getUrlString();
                        HttpClient httpClient = new DefaultHttpClient();

                        String encodedURL = Uri.encode(circularUrl,":/.?=_&");
                        HttpPost httpPost = new HttpPost(encodedURL);

                        List<NameValuePair> pairs = new ArrayList<>(7);
                        pairs.add(new BasicNameValuePair("code", cd));/* code */
                        pairs.add(new BasicNameValuePair("user", name));/* user */
                        pairs.add(new BasicNameValuePair("psw", name));/* password */
                        pairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));/* sessioid */
                        pairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));/* studentid */
                        pairs.add(new BasicNameValuePair("view", (nodeItem.item(i2Pos).getAttributes().getNamedItem("view").getNodeValue())));/* moudlitype */
                        pairs.add(new BasicNameValuePair("tokan3", cir2.getIdString()));/* item id */

                        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs);

                        httpPost.setEntity(entity);

                    /* Execute HTTP Getway Response */
                        HttpResponse response2 = httpClient.execute(httpPost);
                        xmlCirculars = EntityUtils.toString(response2.getEntity());

                        String json = session.pref.getString("ICampusObj", "");
                        objICampusBuddy = gson.fromJson(json, RootObject.class);

                        Item item = new Item();
                        item.AddList(xmlCirculars);

                        // In the nested case the sub-list is stored under child i2Pos of item
                        // iPos.
                        objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).ItemArray = item.ItemArray;

                        json = gson.toJson(objICampusBuddy);
                        session.editor.putString("ICampusObj", json);
                        session.editor.commit();

                        UserSessionManager.singleList=false;
                        Intent nextScreen3 = new Intent(getApplicationContext(), ListActivity7.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("xmlCirculars", xmlCirculars);
                        nextScreen3.putExtras(bundle);
                        startActivity(nextScreen3);
                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }
                }
            } else {
                //single-single
                if (UserSessionManager.singleList) {
                    // Offline list navigation works only when the sub-list was cached earlier.
                    // Otherwise the user sees the no-connection alert.
                    if(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray==null){
                        runOnUiThread(new Runnable() {
                            public void run() {
                                new AlertDialog.Builder(ListActivity7.this).setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle("No Internet Connection")
                                        .setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                                        .setPositiveButton("OK", null).show();
                            }
                        });
                    }else{
                        // The new screen is started with the existing xmlCirculars value. Because
                        // no network is available there, it builds from the cached tree through
                        // listshowOffline.
                        UserSessionManager.singleList=false;
                        Intent nextScreen4 = new Intent(getApplicationContext(), ListActivity7.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("xmlCirculars", xmlCirculars);
                        nextScreen4.putExtras(bundle);
                        startActivity(nextScreen4);
                    }
                } else { //multi-single
                    if(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).ItemArray==null){
                        runOnUiThread(new Runnable() {
                            public void run() {
                                new AlertDialog.Builder(ListActivity7.this).setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle("No Internet Connection")
                                        .setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                                        .setPositiveButton("OK", null).show();
                            }
                        });
                    }else{
                        UserSessionManager.singleList=false;
                        Intent nextScreen5 = new Intent(getApplicationContext(), ListActivity7.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("xmlCirculars", xmlCirculars);
                        nextScreen5.putExtras(bundle);
                        startActivity(nextScreen5);
                    }
                }//multi-single
            }

        } else if (view.equals(" ")) {
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. Null active
     * network info, as when no network is up, gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Wraps loadData with the progress overlay. Back navigation is blocked and downloadoff is
     * false from onPreExecute until onPostExecute.
     */
    class Loading extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            UserSessionManager.backAllowed=false;
            mainSpinner.setVisibility(View.VISIBLE);
            relativeProgress.setVisibility(View.VISIBLE);
            downloadoff=false;
        }
        @Override
        protected Void doInBackground(Void... params) {
            try{
                // Exceptions that escape loadData are printed. onPostExecute still runs, so the
                // overlay is always removed afterwards.
                loadData();
            }catch(Exception e){
                System.out.println("Exception : "+e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            UserSessionManager.backAllowed=true;
            mainSpinner.setVisibility(View.GONE);
            relativeProgress.setVisibility(View.GONE);
            downloadoff=true;
        }

    }

    /**
     * Shown from onCreate. It hides the main layout and blocks back navigation while a list
     * builder runs, then reveals the layout in onPostExecute.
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
        protected Void doInBackground(Void... params) {
            try {
                // The network is checked once, here. That one result picks between parsing the
                // intent's XML and reading the cached tree for the whole build.
                if (isNetworkAvailable()) {
                    listshow();
                }else{
                    listshowOffline();
                }
            } catch(Exception e){
                System.out.println("Exception : "+e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // onPostExecute re-enables back and restores the layout on the UI thread after the
            // builder returns, including when the builder stopped on a caught exception.
            UserSessionManager.backAllowed=true;
            mainLayout.setVisibility(View.VISIBLE);
            relativeProgress.setVisibility(View.GONE);
            mainSpinner.setVisibility(View.GONE);
        }
    }
}
