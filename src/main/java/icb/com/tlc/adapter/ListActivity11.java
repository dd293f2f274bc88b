/*
 * Shows a searchable list of rows for the module chosen earlier in the session and opens the row
 * the user taps. On create, the Listshow task picks a path in the background by network state.
 * With a network, listshow parses the XML passed in the intent extra "xmlCirculars". Without one,
 * listshowOffline reads the same fields from the JSON object tree stored in UserSessionManager's
 * preferences, at the saved student, module and item positions. Both paths fill parallel arrays,
 * turn them into Circular rows and hand these to ListAdapter11 and the search box. A tap runs
 * Loading, whose loadData uses the static flags singleList and backAllowed to pick the path, post
 * a request or read the stored tree, and open the next screen.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import icb.com.tlc.R;
import icb.com.tlc.adapter.adapter.ListAdapter11;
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

public class  ListActivity11 extends AppCompatActivity {
        /**
         * Session "code" value, sent as the "code" form field in every request loadData posts.
         */
        public String cd;
        /**
         * Body of the last detail reply; loadData sets it only in the online "detail" branches and
         * passes it to DetailActivity as "xmlItem".
         */
        public String xmlItem;
        /**
         * XML for the list on screen, read from the intent extra; the online "list" and "cbu"
         * branches of loadData overwrite it with the reply and pass it on.
         */
        public String xmlCirculars;
        Gson gson;
        /**
         * Indexes into the stored tree: studentArray and moduleArray under session 0. They are
         * parsed from session strings "sPos" and "mPos".
         */
        int studentPos;
        int modulePos;
        /**
         * itemPos indexes the module's ItemArray. aPos is the position of the last tapped row in
         * arraylist, as the list view reports it.
         */
        int itemPos, aPos;
        UserSessionManager session;
        TextView txtActionTitle;
        String urlString;
        /**
         * listshow declares a local of the same name, so only listshowOffline assigns this field.
         */
        int itemSize;
        /**
         * Rows given to the adapter. They are only appended here and never cleared, so each fill
         * adds to what the list already holds.
         */
        ArrayList<Circular> arraylist = new ArrayList<Circular>();
        /**
         * View kind of the tapped item, read from the tree. loadData branches on "detail", "list"
         * or "cbu"; any other value does nothing.
         */
        String view;
        ImageView imgCancel;
        EditText txtSearch;
        public String name;
        /**
         * Index inside the nested ItemArray of item itemPos. It is used only when singleList is
         * false and is saved as "i2Pos".
         */
        int innerPos;
        ExpandableHeightListView listView;

        /**
         * Built once per fill with arraylist and clr; the search watchers and the cancel button
         * call its filter method.
         */
        ListAdapter11 adapter;

        String json = null;
        RootObject objICampusBuddy;
        /**
         * Parallel arrays: index i of each holds one field of the same row, and all have length
         * itemSize for the current fill.
         */
        private String[] itemName;
        private String[] itemImg;
        private String[] date;
        private String[] urlArray;
        private String[] idArray;
        private String[] msgStatus;
        private String[] clr;
        private String[] msg;

        /**
         * String forms of the positions as stored in the session preferences. The values are
         * parsed with Integer.parseInt, and "iPos" and "i2Pos" are written back on a tap.
         */
        String modulePosValue;
        String itemPosValue;
        String studentPosValue;
        String innerPosValue;
        /**
         * Progress overlay shown by both tasks; onCreate makes it clickable so it takes touches
         * while visible.
         */
        RelativeLayout relativeProgress;

        ProgressBar mainSpinner;
        LinearLayout mainLayout;
        /**
         * True when no Loading task is running. Row taps are ignored while it is false, so one tap
         * cannot start a second load.
         */
        boolean downloadoff = true;
        /**
         * Kept from listshow after the parse; the singleList branch of the "cbu" case reads
         * nodeItem again by itemPos.
         */
        NodeList nodeList;
        NodeList nodeItem;
        @Override
        @SuppressLint("NewApi")
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_list11_forpayment);
            android.support.v7.app.ActionBar actionBar=getSupportActionBar();
            // Action bar background from a fixed hex colour string; Color.parseColor throws on a
            // badly formed string.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
            actionBar.setDisplayShowTitleEnabled(false);
            // setDisplayOptions replaces all display flags with DISPLAY_SHOW_CUSTOM alone, so only
            // the custom view set next is shown.
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.actionbar);
            session = new UserSessionManager(getApplicationContext());
            mainLayout = (LinearLayout) findViewById(R.id.LinearCirculars);
            mainSpinner = (ProgressBar) findViewById(R.id.mainSpinner);
            relativeProgress = (RelativeLayout) findViewById(R.id.relativeProgressBar);
            // A clickable overlay consumes touches, so views under it cannot be used while a task
            // shows it.
            relativeProgress.setClickable(true);
            gson = new Gson();
            ImageView imageViewBack = (ImageView) findViewById(R.id.imgBack);
            // Both back controls route through onBackPressed, so they are ignored while
            // backAllowed is false.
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
                public void onClick(View view) {
                    try {
                        onBackPressed();
                    } catch (Exception e) {
                        System.out.println("Exception : " + e);
                    }
                }
            });
            // Listshow does the session reads, parsing and network check off the main thread.
            // Results that touch views are posted back with runOnUiThread.
            new Listshow().execute();
        }

        /**
         * Opens ListActivity2 with no extras, unlike the paths in loadData, which pass
         * "xmlCirculars".
         */
        public void onClick(View v) {
            Intent nextScreen = new Intent(getApplicationContext(), ListActivity2.class);
            startActivity(nextScreen);
        }

        /**
         * Builds the rows from the XML intent extra. Every failure, such as a missing extra, a
         * non-numeric position or a missing attribute, lands in the single catch at the end. The
         * list then stays as far as it was built, without an adapter if the failure came before
         * setAdapter.
         */
        public void listshow() {
            try {
                HashMap<String, String> user = session.getUserDetails();
                name = user.get("username");
                cd = user.get("code");
                studentPosValue = user.get("sPos");
                // parseInt throws on null or non-numeric text, so "sPos" and "mPos" must be in the
                // session.
                studentPos = Integer.parseInt(studentPosValue);
                modulePosValue = user.get("mPos");
                modulePos = Integer.parseInt(modulePosValue);
                itemPosValue = user.get("iPos");
                // If "iPos" is absent, itemPos keeps its current value: 0 on a new activity.
                if (itemPosValue != null) {
                    itemPos = Integer.parseInt(itemPosValue);
                }
                json = user.get("ICampusObj");
                // Rebuilds the whole object tree from the JSON string saved in the session under
                // "ICampusObj".
                objICampusBuddy = gson.fromJson(json, RootObject.class);
                txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
                // Only the setText call is posted to the UI thread. The title is the name of
                // module modulePos of student studentPos in session 0.
                runOnUiThread(new Runnable() {
                    public void run() {
                        txtActionTitle
                                .setText(objICampusBuddy.SessionArray.get(0).studentArray
                                        .get(studentPos).moduleArray.get(modulePos).name);
                    }
                });
                txtSearch = (EditText) findViewById(R.id.txtSearch);
                imgCancel = (ImageView) findViewById(R.id.imgCancel);
                Bundle extras = getIntent().getExtras();
                xmlCirculars = extras.getString("xmlCirculars");
                Log.d(" inner list " ,xmlCirculars );
                DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(xmlCirculars));
                Document doc = db.parse(is);
                // Only the first "list" element is read. If there is none, item(0) is null and the
                // cast call throws into the catch.
                nodeList = doc.getElementsByTagName("list");
                nodeItem = ((Element) nodeList.item(0)).getElementsByTagName("item");

                // Local that hides the field of the same name, so this count is not kept after the
                // method ends.
                int itemSize = nodeItem.getLength();

                Log.w("newTrace1_itemSize", String.valueOf(itemSize));

                itemName = new String[itemSize];
                Log.w("newTrace1", "2");

                date = new String[itemSize];
                Log.w("newTrace1", "3");
                itemImg = new String[itemSize];
                Log.w("newTrace1", "4");
                urlArray = new String[itemSize];
                Log.w("newTrace1", "5");
                idArray = new String[itemSize];
                Log.w("newTrace1", "6");
                msgStatus = new String[itemSize];
                Log.w("newTrace1", "7");
                clr = new String[itemSize];
                Log.w("newTrace1", "8");
                msg = new String[itemSize];
                Log.w("newTrace1", "9");


                // One pass per item element, reading its attributes into index i of every array.
                for (int i = 0; i < itemSize; i++) {
                    NamedNodeMap nodeMap = nodeItem.item(i).getAttributes();
                    Log.d("Lenght clr 2 i value ", String.valueOf(i));
                    Log.d("newTraceData", "enterdddd");
                    // name, date, icon, action and ID are required. getNamedItem returns null for
                    // a missing attribute, so getNodeValue throws and the method stops in the
                    // catch.
                    itemName[i] = nodeMap.getNamedItem("name").getNodeValue();

                    Log.d("newTrace_itemName", itemName[i]);
                    date[i] = nodeMap.getNamedItem("date").getNodeValue();
                    Log.d("newTrace_date", date[i]);
                    itemImg[i] = nodeMap.getNamedItem("icon").getNodeValue();
                    Log.d("newTrace_icon", itemImg[i]);
                    urlArray[i] = nodeMap.getNamedItem("action").getNodeValue();
                    Log.d("newTrace_action", urlArray[i]);
                    idArray[i] = nodeMap.getNamedItem("ID").getNodeValue();
                    Log.d("newTrace_ID", idArray[i]);

                    // mst, clr and msg are optional and default to "", so no row gets a null for
                    // them on this path.
                    if (nodeMap.getNamedItem("mst") == null) {
                        Log.d("Lenght", " null");
                        msgStatus[i] = "";
                    } else {
                        Log.d("Lenght mst 2 ", " not null");
                        msgStatus[i] = nodeMap.getNamedItem("mst").getNodeValue();
                        Log.d("newTrace_mst", msgStatus[i]);
                    }

                    if (nodeMap.getNamedItem("clr") == null) {
                        Log.d("Lenght", " null");
                        clr[i] = "";
                    } else {
                        Log.d("Lenght clr 2 ", " not null");
                        clr[i] = nodeMap.getNamedItem("clr").getNodeValue();
                        Log.d("newTrace_clr", clr[i]);
                    }

                    if (nodeMap.getNamedItem("msg") == null) {
                        Log.d("Lenght", " null");
                        msg[i] = "";
                    } else {
                        Log.d("Lenght msg 2 ", " not null");
                        msg[i] = nodeMap.getNamedItem("msg").getNodeValue();
                        Log.d("newTrace_msg", msg[i]);
                    }
                }
                Log.w("newTrace1", "10");


                // One Circular per index, with fields in constructor order: name, date, icon,
                // action, ID, mst, clr, msg.
                for (int i = 0; i < itemName.length; i++) {
                    Circular c = new Circular(itemName[i], date[i],
                            itemImg[i], urlArray[i], idArray[i], msgStatus[i], clr[i], msg[i]);
                    arraylist.add(c);

                }
                Log.w("newTrace1", "11");
                Log.w("newTrace1", "12");
                listView = (ExpandableHeightListView) findViewById(R.id.activityList11_forPayment_expandableList);
                Log.w("newTrace1", "13");
                listView.setExpanded(true);
                Log.w("newTrace1", "14");
                // The adapter also gets the clr array in document order. Rows are not sorted on
                // this path, so row i and clr[i] describe the same item.
                adapter = new ListAdapter11(ListActivity11.this, arraylist, objICampusBuddy,
                        studentPos, modulePos, itemPos, clr);
                Log.w("newTrace1", "15");
                // setAdapter touches the view, so it is posted to the UI thread while the rest of
                // the method runs in the task.
                runOnUiThread(new Runnable() {
                    public void run() {
                        listView.setAdapter(adapter);
                    }
                });


                // Each keystroke marks the adapter as filtering and filters by the whole current
                // text, not just the change.
                txtSearch.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                              int arg3) {
                        adapter.isFilter = "1";
                        String text = arg0.toString();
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

                // setText("") also fires onTextChanged, so filter("") runs once from the watcher
                // and once more here.
                imgCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        adapter.isFilter = "1";
                        txtSearch.setText("");
                        adapter.filter("");
                    }
                });
            } catch (Exception e) {
                System.out.println("Exception : 1111 "+e);
            }
        }

        /**
         * Builds the rows from the stored JSON tree instead of XML, then sorts them by date and
         * installs the tap handler. Any exception ends the method in the catch at the bottom.
         */
        public void listshowOffline() {
            try {


                HashMap<String, String> user = session.getUserDetails();
                name = user.get("username");
                cd = user.get("code");

                studentPosValue = user.get("sPos");
                studentPos = Integer.parseInt(studentPosValue);
                modulePosValue = user.get("mPos");
                modulePos = Integer.parseInt(modulePosValue);
                itemPosValue = user.get("iPos");
                if (itemPosValue != null) {
                    itemPos = Integer.parseInt(itemPosValue);
                }
                json = user.get("ICampusObj");
                objICampusBuddy = gson.fromJson(json, RootObject.class);
                txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
                runOnUiThread(new Runnable() {
                    public void run() {
                        txtActionTitle
                                .setText(objICampusBuddy.SessionArray.get(0).studentArray
                                        .get(studentPos).moduleArray.get(modulePos).name);
                    }
                });
                txtSearch = (EditText) findViewById(R.id.txtSearch);
                imgCancel = (ImageView) findViewById(R.id.imgCancel);
                // The extra is read but not parsed on this path; loadData passes it on in the
                // offline "list" and "cbu" branches.
                Bundle extras = getIntent().getExtras();
                xmlCirculars = extras.getString("xmlCirculars");
                // singleList picks the depth. If true, the rows are the module's ItemArray. If
                // false, they are the ItemArray nested under item itemPos; for example itemPos 2
                // lists moduleArray[m].ItemArray[2].ItemArray.
                if (UserSessionManager.singleList) {
                    itemSize = objICampusBuddy.SessionArray.get(0).studentArray
                            .get(studentPos).moduleArray.get(modulePos).ItemArray.size();
                } else {
                    itemSize = objICampusBuddy.SessionArray.get(0).studentArray
                            .get(studentPos).moduleArray.get(modulePos).ItemArray.get(itemPos).ItemArray.size();
                }


                itemName = new String[itemSize];
                date = new String[itemSize];
                itemImg = new String[itemSize];
                urlArray = new String[itemSize];
                idArray = new String[itemSize];
                msgStatus = new String[itemSize];
                clr = new String[itemSize];
                msg = new String[itemSize];

                // Same two depths as above, copying each field of item i into index i. mst, clr
                // and msg are copied as stored and are not replaced by "" here.
                if (UserSessionManager.singleList) {
                    for (int i = 0; i < itemSize; i++) {
                        itemName[i] = objICampusBuddy.SessionArray.get(0).studentArray
                                .get(studentPos).moduleArray.get(modulePos).ItemArray.get(i).name;
                        date[i] = objICampusBuddy.SessionArray.get(0).studentArray
                                .get(studentPos).moduleArray.get(modulePos).ItemArray.get(i).date;
                        itemImg[i] = objICampusBuddy.SessionArray.get(0).studentArray
                                .get(studentPos).moduleArray.get(modulePos).ItemArray.get(i).icon;
                        urlArray[i] = objICampusBuddy.SessionArray.get(0).studentArray
                                .get(studentPos).moduleArray.get(modulePos).ItemArray.get(i).action;
                        idArray[i] = objICampusBuddy.SessionArray.get(0).studentArray
                                .get(studentPos).moduleArray.get(modulePos).ItemArray.get(i).ID;

                        msgStatus[i] = objICampusBuddy.SessionArray.get(0).studentArray
                                .get(studentPos).moduleArray.get(modulePos).ItemArray.get(i).mst;

                        clr[i] = objICampusBuddy.SessionArray.get(0).studentArray
                                .get(studentPos).moduleArray.get(modulePos).ItemArray.get(i).clr;


                        msg[i] = objICampusBuddy.SessionArray.get(0).studentArray
                                .get(studentPos).moduleArray.get(modulePos).ItemArray.get(i).msg;
                    }
                } else {
                    for (int i = 0; i < itemSize; i++) {
                        itemName[i] = objICampusBuddy.SessionArray.get(0).studentArray
                                .get(studentPos).moduleArray.get(modulePos).ItemArray.get(itemPos).ItemArray.get(i).name;
                        date[i] = objICampusBuddy.SessionArray.get(0).studentArray
                                .get(studentPos).moduleArray.get(modulePos).ItemArray.get(itemPos).ItemArray.get(i).date;
                        urlArray[i] = objICampusBuddy.SessionArray.get(0).studentArray
                                .get(studentPos).moduleArray.get(modulePos).ItemArray.get(itemPos).ItemArray.get(i).action;
                        itemImg[i] = objICampusBuddy.SessionArray.get(0).studentArray
                                .get(studentPos).moduleArray.get(modulePos).ItemArray.get(itemPos).ItemArray.get(i).icon;
                        idArray[i] = objICampusBuddy.SessionArray.get(0).studentArray
                                .get(studentPos).moduleArray.get(modulePos).ItemArray.get(itemPos).ItemArray.get(i).ID;
                        msgStatus[i] = objICampusBuddy.SessionArray.get(0).studentArray
                                .get(studentPos).moduleArray.get(modulePos).ItemArray.get(itemPos).ItemArray.get(i).mst;
                        clr[i] = objICampusBuddy.SessionArray.get(0).studentArray
                                .get(studentPos).moduleArray.get(modulePos).ItemArray.get(itemPos).ItemArray.get(i).clr;
                        msg[i] = objICampusBuddy.SessionArray.get(0).studentArray
                                .get(studentPos).moduleArray.get(modulePos).ItemArray.get(itemPos).ItemArray.get(i).msg;
                    }
                }

                // Builds the rows in tree order before sorting, so the unsorted itemName array
                // still matches tree indexes.
                for (int i = 0; i < itemName.length; i++) {
                    Circular c = new Circular(itemName[i], date[i],
                            itemImg[i], urlArray[i], idArray[i], msgStatus[i], clr[i], msg[i]);
                    arraylist.add(c);
                }
                // date[0] is read first, so the list must hold at least one row; with none, the
                // catch ends the method before the adapter is set. Sorting happens only when the
                // first row has a non-empty date.
                if (!date[0].equals("")) {
                    // newest date first
                    Collections.sort(arraylist, new Comparator<Circular>() {
                        @Override
                        public int compare(Circular object1, Circular object2) {
                            SimpleDateFormat fmt = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
                            Date d1 = null;
                            try {
                                // d1 comes from object2 and d2 from object1, which reverses the
                                // order. If object1 is the later date, d1.compareTo(d2) is
                                // negative and object1 sorts first.
                                d1 = fmt.parse(object2.getdate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Date d2 = null;
                            try {
                                d2 = fmt.parse(object1.getdate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // a row without a date, such as the total row, goes last
                            if (d1 == null || d2 == null) return (d2 == null ? 1 : 0) - (d1 == null ? 1 : 0);
                            return d1.compareTo(d2);
                        }

                    });
                }

                listView = (ExpandableHeightListView) findViewById(R.id.activityList11_forPayment_expandableList);
                listView.setExpanded(true);
                // The adapter gets arraylist in sorted order but clr in tree order, as filled
                // above.
                adapter = new ListAdapter11(ListActivity11.this, arraylist, objICampusBuddy,
                        studentPos, modulePos, itemPos, clr);
                runOnUiThread(new Runnable() {
                    public void run() {
                        listView.setAdapter(adapter);
                    }
                });

                // The tap handler is set only on this path. Its position refers to the sorted
                // arraylist, and the tree index is recovered below by name.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1,
                                            int position, long arg3) {
                        // Taps do nothing while Loading or Listshow is running, since those tasks
                        // clear downloadoff or backAllowed.
                        if (downloadoff && UserSessionManager.backAllowed) {
                            aPos = position;
                            if (UserSessionManager.singleList) {
                                // Looks up the tapped row's name in the unsorted itemName array to
                                // get its index in the tree. With duplicate names the first match
                                // wins; a name not found gives -1.
                                itemPos = Arrays.asList(itemName).indexOf(arraylist.get(position).getitemName());
                                itemPosValue = "" + itemPos;
                                // commit writes "iPos" now, so later screens that read the session
                                // see the chosen item.
                                session.editor.putString("iPos",
                                        itemPosValue);
                                session.editor.commit();
                            } else {
                                // At the nested depth the recovered index becomes innerPos and is
                                // saved as "i2Pos"; itemPos stays the parent item.
                                innerPos = Arrays.asList(itemName).indexOf(arraylist.get(position).getitemName());
                                innerPosValue = "" + innerPos;
                                session.editor.putString("i2Pos",
                                        innerPosValue);
                                session.editor.commit();
                            }
                            // The view kind comes from the tree node at the recovered index, one
                            // or two levels deep as singleList says.
                            if (UserSessionManager.singleList) {
                                view = objICampusBuddy.SessionArray.get(0).studentArray
                                        .get(studentPos).moduleArray.get(modulePos).ItemArray
                                        .get(itemPos).view;
                            } else {
                                view = objICampusBuddy.SessionArray.get(0).studentArray
                                        .get(studentPos).moduleArray.get(modulePos).ItemArray
                                        .get(itemPos).ItemArray.get(innerPos).view;
                            }
                            // loadData may post a request, so it runs in Loading off the main
                            // thread.
                            new Loading().execute();
                        }
                    }

                });

                // Drops focus from the search box once the list is set up.
                txtSearch.clearFocus();
                // Filters on each keystroke like listshow, but does not set adapter.isFilter.
                txtSearch.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                              int arg3) {
                        String text = arg0.toString();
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
         * Back is ignored while a task has backAllowed false. On leaving, singleList is reset to
         * true; it is static, so the screen returned to reads the one-level path.
         */
        @Override
        public void onBackPressed() {
            if (UserSessionManager.backAllowed) {
                super.onBackPressed();
                UserSessionManager.singleList=true;
            }
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // The home button in the action bar behaves the same as the back key.
            int id = item.getItemId();

            switch (id) {
                case android.R.id.home:
                    onBackPressed();
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        /**
         * Runs on Loading's background thread. For the tapped row it either posts a request and
         * caches the reply in the stored tree, or, offline, checks the cache. It then opens the
         * screen for the view kind; a null view throws into Loading's catch.
         */
        void loadData() {
            if (view.equals("detail")) {
                // Online detail. The URL is the session's actionurl, "?", and the row's URL
                // string. The reply is parsed into a DetailArray and saved into the tree before
                // DetailActivity opens.
                if (isNetworkAvailable()) {
                    if (UserSessionManager.singleList) {
                        try {
                            Circular c = arraylist.get(aPos);
                            String itemURL = objICampusBuddy.SessionArray.get(0).actionurl
                                    + "?" + c.getUrlString();
                            HttpClient client = new DefaultHttpClient();
                            // Uri.encode leaves the characters ":/.?=_&" as they are, so the query
                            // structure survives, and percent-encodes the rest; a space becomes
                            // "%20".
                            String urlEncoded = Uri.encode(itemURL, ":/.?=_&");
                            HttpPost post = new HttpPost(urlEncoded);
                            // Capacity 7 matches the seven form fields added below.
                            List<NameValuePair> pairs = new ArrayList<NameValuePair>(7);
                            pairs.add(new BasicNameValuePair("code", cd));
                            pairs.add(new BasicNameValuePair("user", name));
                            pairs.add(new BasicNameValuePair("psw", name));
                            pairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
                            pairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(studentPos).token));

                            pairs.add(new BasicNameValuePair("view", view));
                            pairs.add(new BasicNameValuePair("tokan3", c.getIdString()));

                            // Fields go in the POST body as form data, apart from the query in the
                            // URL.
                            post.setEntity(new UrlEncodedFormEntity(pairs));
                            HttpResponse resp = client.execute(post);
                            xmlItem = EntityUtils.toString(resp.getEntity());

                            // Reloads the tree from preferences rather than using the copy in
                            // memory, sets the detail, then saves the whole tree back.
                            String json = session.pref.getString("ICampusObj", "");
                            objICampusBuddy = gson.fromJson(json, RootObject.class);
                            Item item = new Item();
                            item.AddDetail(xmlItem);

                            // Cached at the item's DetailArray, where the offline branch checks
                            // it.
                            objICampusBuddy.SessionArray.get(0).studentArray
                                    .get(studentPos).moduleArray.get(modulePos).ItemArray
                                    .get(itemPos).DetailArray = item.DetailArray;
                            json=gson.toJson(objICampusBuddy);
                            session.editor.putString("ICampusObj", json);
                            session.editor.commit();
                            // The reply XML goes to the detail screen in the extra "xmlItem".
                            Intent nextScreen = new Intent(getApplicationContext(), DetailActivity.class);
                            Bundle b = new Bundle();
                            b.putString("xmlItem", xmlItem);
                            nextScreen.putExtras(b);
                            startActivity(nextScreen);
                        } catch (Exception e) {
                            System.out.println("Exception : " + e);
                        }
                    } else {
                        // Same as the singleList branch, but the detail is stored one level deeper
                        // at ItemArray[itemPos].ItemArray[innerPos].
                        try {
                            Circular c = arraylist.get(aPos);
                            String itemURL = objICampusBuddy.SessionArray.get(0).actionurl
                                    + "?" + c.getUrlString();
                            HttpClient client = new DefaultHttpClient();
                            String urlEncoded = Uri.encode(itemURL, ":/.?=_&");
                            HttpPost post = new HttpPost(urlEncoded);
                            List<NameValuePair> pairs = new ArrayList<NameValuePair>(7);
                            pairs.add(new BasicNameValuePair("code", cd));
                            pairs.add(new BasicNameValuePair("user", name));
                            pairs.add(new BasicNameValuePair("psw", name));
                            pairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
                            pairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(studentPos).token));

                            pairs.add(new BasicNameValuePair("view", view));
                            pairs.add(new BasicNameValuePair("tokan3", c.getIdString()));

                            post.setEntity(new UrlEncodedFormEntity(pairs));
                            HttpResponse resp = client.execute(post);
                            xmlItem = EntityUtils.toString(resp.getEntity());

                            String json = session.pref.getString("ICampusObj", "");
                            objICampusBuddy = gson.fromJson(json, RootObject.class);
                            Item item = new Item();
                            item.AddDetail(xmlItem);

                            objICampusBuddy.SessionArray.get(0).studentArray
                                    .get(studentPos).moduleArray.get(modulePos).ItemArray
                                    .get(itemPos).ItemArray.get(innerPos).DetailArray = item.DetailArray;
                            json=gson.toJson(objICampusBuddy);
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
                    // Offline detail: no request is made. A null cached DetailArray shows a
                    // dialog; otherwise DetailActivity opens with xmlItem as it is.
                    if (UserSessionManager.singleList) {
                    if (objICampusBuddy.SessionArray.get(0).studentArray
                            .get(studentPos).moduleArray.get(modulePos).ItemArray
                            .get(itemPos).DetailArray==null)
                    {   runOnUiThread(new Runnable() {
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    ListActivity11.this);
                            builder.setIcon(android.R.drawable.ic_dialog_alert);
                            builder.setTitle("No Internet Connection");
                            builder.setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                                    .setPositiveButton("OK", null).show();
                        }
                    });}
                    else {
                        Intent nextScreen = new Intent(getApplicationContext(), DetailActivity.class);
                        Bundle b = new Bundle();
                        b.putString("xmlItem", xmlItem);
                        nextScreen.putExtras(b);
                        startActivity(nextScreen);
                    }
                } else {
                    if (objICampusBuddy.SessionArray.get(0).studentArray
                            .get(studentPos).moduleArray.get(modulePos).ItemArray
                            .get(itemPos).ItemArray.get(innerPos).DetailArray==null)
                    {   runOnUiThread(new Runnable() {
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    ListActivity11.this);
                            builder.setIcon(android.R.drawable.ic_dialog_alert);
                            builder.setTitle("No Internet Connection");
                            builder.setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                                    .setPositiveButton("OK", null).show();
                        }
                    });}
                    else {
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
                            Circular c = arraylist.get(aPos);
                            String circularUrl = objICampusBuddy.SessionArray.get(0).actionurl
                                    + "?" + c.getUrlString();
                            HttpClient client = new DefaultHttpClient();
                            String urlEncoded = Uri.encode(circularUrl, ":/.?=_&");
                            HttpPost post = new HttpPost(urlEncoded);
                            List<NameValuePair> pairs = new ArrayList<NameValuePair>(7);
                            pairs.add(new BasicNameValuePair("code", cd));
                            pairs.add(new BasicNameValuePair("user", name));
                            pairs.add(new BasicNameValuePair("psw", name));
                            pairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
                            pairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(studentPos).token));
                            pairs.add(new BasicNameValuePair("view", view));
                            pairs.add(new BasicNameValuePair("tokan3", c.getIdString()));

                            post.setEntity(new UrlEncodedFormEntity(pairs));
                            HttpResponse resp = client.execute(post);
                            xmlCirculars = EntityUtils.toString(resp.getEntity());
                            Log.d(" 2nd list : ", xmlCirculars);
                            String json = session.pref.getString("ICampusObj", "");
                            objICampusBuddy = gson.fromJson(json, RootObject.class);
                            Item item = new Item();
                            item.AddList(xmlCirculars);

                            // At one level the new list becomes the children of item itemPos,
                            // which the next screen reads at the nested depth.
                            objICampusBuddy.SessionArray.get(0).studentArray
                                    .get(studentPos).moduleArray.get(modulePos).ItemArray
                                    .get(itemPos).ItemArray = item.ItemArray;
                            json = gson.toJson(objICampusBuddy);
                            session.editor.putString("ICampusObj", json);
                            session.editor.commit();

                            // Set before startActivity so the next list screen uses the two-level
                            // path.
                            UserSessionManager.singleList=false;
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
                            Circular c = arraylist.get(aPos);
                            String circularUrl = objICampusBuddy.SessionArray.get(0).actionurl
                                    + "?" + c.getUrlString();
                            HttpClient client = new DefaultHttpClient();
                            String urlEncoded = Uri.encode(circularUrl, ":/.?=_&");
                            HttpPost post = new HttpPost(urlEncoded);
                            List<NameValuePair> pairs = new ArrayList<NameValuePair>(7);
                            pairs.add(new BasicNameValuePair("code", cd));
                            pairs.add(new BasicNameValuePair("user", name));
                            pairs.add(new BasicNameValuePair("psw", name));
                            pairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
                            pairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(studentPos).token));
                            pairs.add(new BasicNameValuePair("view", view));
                            pairs.add(new BasicNameValuePair("tokan3", c.getIdString()));

                            post.setEntity(new UrlEncodedFormEntity(pairs));
                            HttpResponse resp = client.execute(post);
                            xmlCirculars = EntityUtils.toString(resp.getEntity());

                            String json = session.pref.getString("ICampusObj", "");
                            objICampusBuddy = gson.fromJson(json, RootObject.class);
                            Item item = new Item();
                            item.AddList(xmlCirculars);

                            // At the nested depth the reply is stored one level further down,
                            // under innerPos.
                            objICampusBuddy.SessionArray.get(0).studentArray
                                    .get(studentPos).moduleArray.get(modulePos).ItemArray
                                    .get(itemPos).ItemArray.get(innerPos).ItemArray = item.ItemArray;
                            json = gson.toJson(objICampusBuddy);
                            session.editor.putString("ICampusObj", json);
                            session.editor.commit();

                            UserSessionManager.singleList=false;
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
                    // Offline list: the ternary picks the cached child list at the depth
                    // singleList gives. Null means nothing was cached, so a dialog is shown
                    // instead of opening ListActivity2.
                    if ((UserSessionManager.singleList ? objICampusBuddy.SessionArray.get(0).studentArray
                            .get(studentPos).moduleArray.get(modulePos).ItemArray
                            .get(itemPos).ItemArray : objICampusBuddy.SessionArray.get(0).studentArray
                            .get(studentPos).moduleArray.get(modulePos).ItemArray
                            .get(itemPos).ItemArray.get(innerPos).ItemArray)==null)
                    {   runOnUiThread(new Runnable() {
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    ListActivity11.this);
                            builder.setIcon(android.R.drawable.ic_dialog_alert);
                            builder.setTitle("No Internet Connection");
                            builder.setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                                    .setPositiveButton("OK", null).show();
                        }
                    });}
                    else {
                        // A cached list exists, so the next screen opens with the XML this
                        // activity received.
                        UserSessionManager.singleList=false;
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
                            nodeItem.item(itemPos).getAttributes().getNamedItem("view").getNodeValue();
                            // The tapped row's URL string and ID go to MileStones as the extras
                            // "circular" and "urlID", with an empty bundle.
                            Circular c = arraylist.get(aPos);
                            String urlString=c.getUrlString();

                            String urlID=c.getIdString();
                            // Keeps the one-level path for the next screen.
                            UserSessionManager.singleList=true;

                            Log.d("CLICKEDURL","YES");
                            Intent nextScreen = new Intent(getApplicationContext(), MileStones.class);
                            Bundle b = new Bundle();
                            nextScreen.putExtras(b);
                            nextScreen.putExtra("circular", urlString);
                            nextScreen.putExtra("urlID", urlID);
                            Log.d("INRIGHT_ELSE","INRIGHT_ELSE");
                            startActivity(nextScreen);
                        } catch (Exception e) {
                            System.out.println("Exception : " + e);
                        }
                    } else {
                        // Nested "cbu": same request and caching as the nested "list" branch, then
                        // MileStones receives the reply as "xmlCirculars".
                        try {
                            Log.d("INWRONG_ELSE","INWRONG_ELSE");
                            Circular c = arraylist.get(aPos);
                            String circularUrl = objICampusBuddy.SessionArray.get(0).actionurl
                                    + "?" + c.getUrlString();
                            HttpClient client = new DefaultHttpClient();
                            String urlEncoded = Uri.encode(circularUrl, ":/.?=_&");
                            HttpPost post = new HttpPost(urlEncoded);
                            List<NameValuePair> pairs = new ArrayList<NameValuePair>(7);
                            pairs.add(new BasicNameValuePair("code", cd));
                            pairs.add(new BasicNameValuePair("user", name));
                            pairs.add(new BasicNameValuePair("psw", name));
                            pairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
                            pairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(studentPos).token));
                            pairs.add(new BasicNameValuePair("view", view));
                            pairs.add(new BasicNameValuePair("tokan3", c.getIdString()));
                            post.setEntity(new UrlEncodedFormEntity(pairs));
                            HttpResponse resp = client.execute(post);
                            xmlCirculars = EntityUtils.toString(resp.getEntity());
                            String json = session.pref.getString("ICampusObj", "");
                            objICampusBuddy = gson.fromJson(json, RootObject.class);
                            Item item = new Item();
                            item.AddList(xmlCirculars);
                            objICampusBuddy.SessionArray.get(0).studentArray
                                    .get(studentPos).moduleArray.get(modulePos).ItemArray
                                    .get(itemPos).ItemArray.get(innerPos).ItemArray = item.ItemArray;
                            json = gson.toJson(objICampusBuddy);
                            session.editor.putString("ICampusObj", json);
                            session.editor.commit();
                            UserSessionManager.singleList=false;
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
                    // Offline "cbu": same cache check as the offline list case; if a cached list
                    // exists, MileStones opens with the XML this activity received.
                    if ((UserSessionManager.singleList ? objICampusBuddy.SessionArray.get(0).studentArray
                            .get(studentPos).moduleArray.get(modulePos).ItemArray
                            .get(itemPos).ItemArray : objICampusBuddy.SessionArray.get(0).studentArray
                            .get(studentPos).moduleArray.get(modulePos).ItemArray
                            .get(itemPos).ItemArray.get(innerPos).ItemArray)==null)
                    {   runOnUiThread(new Runnable() {
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    ListActivity11.this);
                            builder.setIcon(android.R.drawable.ic_dialog_alert);
                            builder.setTitle("No Internet Connection");
                            builder.setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                                    .setPositiveButton("OK", null).show();
                        }
                    });}
                    else {
                        UserSessionManager.singleList=false;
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
         * Checked when called: true only when an active network exists and reports itself
         * connected.
         */
        public boolean isNetworkAvailable() {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }

        /**
         * Runs loadData for the tapped row. Back navigation, further taps and the spinner are
         * handled around it on the UI thread.
         */
        class Loading extends AsyncTask<Void, Void, Void> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Both flags stay off until onPostExecute, even if loadData throws, because
                // doInBackground catches the exception.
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
                // Restored after loadData returns or fails, so back and taps work again.
                UserSessionManager.backAllowed = true;
                mainSpinner.setVisibility(View.GONE);
                relativeProgress.setVisibility(View.GONE);

                downloadoff = true;

            }
        }

        /**
         * Fills the list when the activity is created, choosing the path by network state at that
         * moment.
         */
        class Listshow extends AsyncTask<Void, Void, Void> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                UserSessionManager.backAllowed=false;
                // Content stays hidden behind the overlay until the rows are built.
                mainLayout.setVisibility(View.GONE);
                relativeProgress.setVisibility(View.VISIBLE);
                mainSpinner.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... param) {
                try {
                    // With a network the rows come from the intent's XML; without one they come
                    // from the stored tree.
                    if(isNetworkAvailable()){
                        listshow();
                    }
                    else{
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
                // Content shows and back works again whether or not the fill succeeded, since
                // errors are caught inside it.
                UserSessionManager.backAllowed=true;
                mainLayout.setVisibility(View.VISIBLE);
                relativeProgress.setVisibility(View.GONE);
                mainSpinner.setVisibility(View.GONE);
            }

        }
    }
