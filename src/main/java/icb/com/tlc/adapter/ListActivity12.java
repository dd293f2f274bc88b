/*
 * Shows a searchable, date-sorted list of items for the module chosen earlier, and acts on a
 * tapped item. At start, Listshow builds the rows on a background thread, either from the XML
 * passed in the launching intent when a network is up, or from the RootObject cached as JSON in
 * the session when offline. A tap maps the row back to its source index, stores it in the session,
 * and runs Loading. Loading calls loadData, which picks a path from the item's "view" attribute:
 * POST and open DetailActivity2, POST and open ListActivity8, or download an attachment and hand
 * it to an external viewer. The static UserSessionManager flags singleList (which tree level this
 * screen shows) and backAllowed, plus the downloadoff field, are shared state that gate taps and
 * back navigation while background work runs.
 */
package icb.com.tlc.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import icb.com.tlc.R;
import icb.com.tlc.adapter.adapter.ListAdapter12;
import icb.com.tlc.adapter.model.Circular;
import icb.com.tlc.adapter.model.Item;
import icb.com.tlc.adapter.model.RootObject;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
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
 * Per-item data is held in parallel arrays in source order, while arraylist holds the same items
 * re-sorted for display. Because of that, a row position cannot be used directly as a source
 * index; the click handler translates it through idArray.
 */
@SuppressLint("NewApi")
public class ListActivity12 extends AppCompatActivity {

	ImageView imgCancel;
	ListView listView;
	EditText txtSearch;
	/**
	 * Download progress counters: per = downloadedSize / totalsize * 100. For example, 3 MB read
	 * of a 12 MB file gives 25, shown as "25% complete".
	 */
	public int totalsize;
	public int downloadedSize = 0;
	public float per = 0;
	public File Directory;
	File openfile, file;
	ListAdapter12 adapter;
	TextView txtActionTitle;
	RootObject objICampusBuddy;
	/**
	 * Rows in display order, after the optional newest-first sort. This is the same list object
	 * handed to the adapter, which also filters it.
	 */
	ArrayList<Circular> arraylist = new ArrayList<Circular>();
	UserSessionManager session;
	/**
	 * name and cd come from the session details. actionurl, filename and FileUrlEncoded are set by
	 * the "dpdf" branch of loadData and then read by downloadAndOpen and the download methods on
	 * another thread.
	 */
	public String name, cd, actionurl, filename, FileUrlEncoded, urlAtch;
	String view;
	/**
	 * xmlCirculars starts as the intent extra and is replaced by the server reply in the "list"
	 * branch. xmlItem is set only by an online "detail" request.
	 */
	public String  xmlCirculars, xmlItem;
	/**
	 * Each array is sized to the item count. Index i in every array describes the same item, in
	 * the order the items appear in the XML or in the cached ItemArray.
	 */
	private String[] itemName, date, itemImg, urlArray, idArray, att_name, 
	att_cirno, att_msg, att_smalldesc;
	/**
	 * sPos and mPos index the student and module in the cached tree. iPos is the first-level item
	 * index and i2Pos the second-level one. aPos is the tapped row's position in arraylist, not a
	 * source index.
	 */
	int sPos, mPos, iPos, aPos, i2Pos;
	String sPosValue, mPosValue, iPosValue, i2PosValue;
	LinearLayout mainLayout;
	RelativeLayout relativeProgress;
	ProgressBar mainSpinner;
	TextView txtDownloadProgress;
	Gson gson;
	String json = null;
	/**
	 * Kept from the online parse so that the click handler and loadData can read each item's
	 * "view" attribute by source index later.
	 */
	NodeList nodeList, nodeItem;
	/**
	 * Item count used by the offline build. The online build declares a local variable with the
	 * same name.
	 */
	int itemSize;
	/**
	 * False while a Loading task runs; taps on the list are ignored until onPostExecute sets it
	 * back to true.
	 */
	boolean downloadoff = true;
	
	/**
	 * Sets up the layout, the custom action bar and the session, then starts Listshow. Views must
	 * be looked up before Listshow runs, because its onPreExecute touches mainLayout,
	 * relativeProgress and mainSpinner.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list12_formarksheet);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
		actionBar.setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar);

		session = new UserSessionManager(getApplicationContext());

		mainLayout = (LinearLayout) findViewById(R.id.LinearCirculars);

		mainSpinner = (ProgressBar) findViewById(R.id.mainSpinner);

		relativeProgress = (RelativeLayout) findViewById(R.id.relativeProgressBar);
		// Making the overlay clickable lets it absorb touches while it is visible, so the list
		// underneath cannot be tapped during loading.
		relativeProgress.setClickable(true);

		gson = new Gson();
		
		ImageView imageViewBack = (ImageView) findViewById(R.id.imgBack);
		// The back icon and its surrounding layout both go through onBackPressed, so both obey the
		// backAllowed gate.
		imageViewBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					onBackPressed();
				} catch (Exception e) {
					System.out.println("Exception : " + e);
				}
			}
		});

		RelativeLayout imageViewLayout = (RelativeLayout) findViewById(R.id.imgBack1);
		imageViewLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				try {
					onBackPressed();
				} catch (Exception e) {
					System.out.println("Exception : " + e);
				}
			}
		});
		
		txtDownloadProgress = (TextView) findViewById(R.id.downloadProgress);

		// The list is built off the UI thread. Parsing and session reads happen in doInBackground,
		// and each view update inside is posted back with runOnUiThread.
		new Listshow().execute();

	}
	
	/**
	 * Starts ListActivity8 with no extras, unlike the navigation in loadData, which passes the
	 * list XML.
	 */
	public void onClick(View v) {
		Intent nextScreen = new Intent(getApplicationContext(),
				ListActivity8.class);
		startActivity(nextScreen);
	}
	
	//Body Of Listshow
	public void listshow() {
		
		// Online build, run from Listshow.doInBackground. sPos and mPos must parse as integers, or
		// the catch below ends the build with an empty list. iPos is optional; when it is absent,
		// the field keeps its current value (0 on a fresh activity).
		try {
			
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
			// The whole cached tree is deserialized from the session JSON. The title below is
			// SessionArray[0].studentArray[sPos].moduleArray[mPos].name, so sPos and mPos must be
			// valid indexes into that tree.
			objICampusBuddy = gson.fromJson(json, RootObject.class);

			txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
			// This runs on a background thread, so text changes are posted to the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					txtActionTitle.setText(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name);
				}
			});

			txtSearch = (EditText) findViewById(R.id.txtSearch);
			imgCancel = (ImageView) findViewById(R.id.imgCancel);

			xmlCirculars = getIntent().getExtras().getString("xmlCirculars");
			Log.d(" inner list ", xmlCirculars);

				// Parses the intent XML from a string. Rows come from the <item> children of the
				// first <list> element; with no <list> element, item(0) is null and the build
				// stops in the catch below.
				DocumentBuilderFactory dbf0 = DocumentBuilderFactory.newInstance();
				DocumentBuilder db0 = dbf0.newDocumentBuilder();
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

				att_name = new String[itemSize];
				att_cirno = new String[itemSize];
				att_msg = new String[itemSize];
				att_smalldesc = new String[itemSize];

				for (int i = 0; i < itemSize; i++) {
					Log.d("i", String.valueOf(i));
					// Each attribute read below must be present. For a missing attribute
					// getNamedItem returns null, and the following getNodeValue throws, ending the
					// whole build at that item.
					NamedNodeMap nodeMap = nodeItem.item(i).getAttributes();
					Log.d("i1", "1 NAme");
					itemName[i] = nodeMap.getNamedItem("name").getNodeValue();

					Log.d("i1", "1 date");
					date[i] = nodeMap.getNamedItem("date").getNodeValue();

					Log.d("i1", "1 icon");
					// Icon URL is plain concatenation: host + circularhfpath + the icon attribute.
					// For example, "h/" + "c/" + "a.png" gives "h/c/a.png".
					itemImg[i] = objICampusBuddy.SessionArray.get(0).host
							+ objICampusBuddy.SessionArray.get(0).circularhfpath
							+ nodeMap.getNamedItem("icon").getNodeValue();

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
					att_smalldesc[i] = nodeMap.getNamedItem("smalldesc")
							.getNodeValue();

				}

				Log.d("i1", "1 circular");
				// One Circular per source index, so arraylist order matches idArray order until
				// the sort below.
				for (int i = 0; i < itemName.length; i++) {
					Log.d("i1", String.valueOf(i));
					Circular c = new Circular(itemName[i], date[i], itemImg[i],
							urlArray[i], idArray[i], att_cirno[i], att_msg[i],
							att_smalldesc[i]);

					Log.d("i1", "1 array");
					arraylist.add(c);
					Log.d("i1", "1 done");
				}
 
				Log.d("i1", "1 smalldesc");

				listView = (ListView) findViewById(R.id.listCirculars);
				
				// Sorts only when the first item has a date. Dates must be in the English "MMM dd
				// yyyy" form, for example "Mar 05 2015".
				if(!date[0].equals(""))
				{
					// Newest first
					Collections.sort(arraylist, new Comparator<Circular>() {
						@Override
						public int compare(Circular object1, Circular object2) {
							SimpleDateFormat format = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
							Date date1 = null;
							try {
								// Parsing object2 into date1 and object1 into date2 reverses the
								// natural order. "Mar 05 2015" therefore compares before "Jan 10
								// 2015", giving the newest item first.
								date1 = format.parse(object2.getdate());
							} catch (ParseException e) {
								e.printStackTrace();
							}
							Date date2 = null;
							try {
								date2 = format.parse(object1.getdate());
							} catch (ParseException e) {
								e.printStackTrace();
							}
							return date1.compareTo(date2);
						}
					});
				}

				// The adapter receives the same list and indexes; search filtering below is done
				// by the adapter's filter method.
				adapter = new ListAdapter12(ListActivity12.this, arraylist, objICampusBuddy, sPos, mPos, iPos);

				// setAdapter must run on the UI thread; the adapter itself is built here on the
				// background thread.
				runOnUiThread(new Runnable() {
					public void run() {
						listView.setAdapter(adapter);
					}
				});

				listView.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View arg1,
							int position, long id) {
						
						// Taps are ignored while Loading runs (downloadoff false) or while another
						// task has blocked back navigation.
						if(downloadoff && UserSessionManager.backAllowed)
						{
							// On a first-level screen, the tapped row's ID is looked up in idArray
							// to recover its source index. For example, after sorting, row 0 may
							// be idArray index 3, giving iPos 3. The index is committed to the
							// session so later screens can read it.
							if(UserSessionManager.singleList)
							{
								aPos = position;
								iPos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
								
								iPosValue = ""+iPos;
								session.editor.putString("iPos", iPosValue);
								session.editor.commit();
								
								// The tapped item's "view" attribute decides which branch loadData
								// takes.
								view = nodeItem.item(iPos).getAttributes().getNamedItem("view").getNodeValue();
		
								Log.d("icon path 1st list", arraylist.get(position).toString());
								Log.d("1st list?", view);
							}
							else
							{
								// Second-level screen: the same mapping goes into i2Pos, and iPos
								// keeps the parent item's index.
								aPos = position;
								i2Pos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
								i2PosValue = ""+i2Pos;
								session.editor.putString("i2Pos", i2PosValue);
								session.editor.commit();
								
								view = nodeItem.item(i2Pos).getAttributes().getNamedItem("view").getNodeValue();
		
								Log.d("icon path 2nd list", arraylist.toString());
								Log.d("2nd list?", view);
							}
		
							// loadData does network and storage work, so it runs in
							// Loading.doInBackground.
							new Loading().execute();
						}

					}
				});

					// Each keystroke sets the adapter's isFilter to "1" and then passes the full
					// current text to adapter.filter.
					txtSearch.addTextChangedListener(new TextWatcher() {

						public void onTextChanged(CharSequence cs, int arg1,
								int arg2, int arg3) {
							adapter.isFilter = "1";
							String text = cs.toString();
							adapter.filter(text);
						}

						public void beforeTextChanged(CharSequence arg0, int arg1,
								int arg2, int arg3) {
						}

						public void afterTextChanged(Editable arg0) {
						}
					});

					// Clearing the box and filtering on "" brings back every row.
					imgCancel.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							adapter.isFilter = "1";
							txtSearch.setText("");
							adapter.filter("");
						}
					});

		} catch (Exception e) {
			// Any failure above is only printed. Listshow.onPostExecute still shows the layout
			// with whatever rows were built.
			System.out.println("Exception : " + e);
		}
		
	}

	//Body Of ListshowOffline
	public void listshowOffline() {
		
		// Offline build: same row model as listshow, but read from the cached RootObject instead
		// of XML. singleList picks the module's ItemArray (first level) or
		// ItemArray[iPos].ItemArray (second level), so iPos must already be in the session for the
		// second level.
		try {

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

			txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
			runOnUiThread(new Runnable() {
				public void run() {
					txtActionTitle.setText(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name);
				}
			});
			
			listView = (ListView) findViewById(R.id.listCirculars);
			txtSearch = (EditText) findViewById(R.id.txtSearch);
			imgCancel = (ImageView) findViewById(R.id.imgCancel);

			// Read here for the "list" branch of loadData, which passes it on when no network is
			// available.
			xmlCirculars = getIntent().getExtras().getString("xmlCirculars");

				if(UserSessionManager.singleList)
				{
					itemSize = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size();
				}
				else
				{
					itemSize = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
							.get(iPos).ItemArray.size();
				}

				itemName = new String[itemSize];
				date = new String[itemSize];
				itemImg = new String[itemSize];
				urlArray = new String[itemSize];
				idArray = new String[itemSize];

				att_cirno = new String[itemSize];
				att_msg = new String[itemSize];
				att_smalldesc = new String[itemSize];

				// First-level icons use circularhfpath, while second-level icons below use
				// iconpath; both are prefixed with host.
				if(UserSessionManager.singleList)
				{
					for (int i = 0; i < itemSize; i++) {
	
						itemName[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
								.get(i).name;
	
						date[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
								.get(i).date;
	
						itemImg[i] = objICampusBuddy.SessionArray.get(0).host
								+ objICampusBuddy.SessionArray.get(0).circularhfpath
								+ objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
										.get(i).icon;
						
						urlArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
								.get(i).action;
	
						idArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
								.get(i).ID;
						
						att_cirno[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
								.get(i).cirno;
	
						att_msg[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
								.get(i).msg;
	
						att_smalldesc[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
								.get(i).smalldesc;
					}
				}
				else
				{
					for (int i = 0; i < itemSize; i++) {

						itemName[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray
								.get(i).name;
	
						date[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray
								.get(i).date;
	
						urlArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray
								.get(i).action;
	
						itemImg[i] = objICampusBuddy.SessionArray.get(0).host 
								+ objICampusBuddy.SessionArray.get(0).iconpath
								+ objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray
										.get(i).icon;
	
						idArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray
								.get(i).ID;
						
						att_cirno[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray
							.get(i).cirno;
	
						att_msg[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray
							.get(i).msg;
	
						att_smalldesc[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray
							.get(i).smalldesc;
					}
				}

				// As in the online build, arraylist starts in source order, matching idArray.
				for (int i = 0; i < itemName.length; i++) {

					Circular c = new Circular(itemName[i], date[i], itemImg[i], urlArray[i], idArray[i], att_cirno[i], att_msg[i], att_smalldesc[i]);
					arraylist.add(c);
					
				}

				// Same newest-first sort on "MMM dd yyyy" dates as the online build.
				if(!date[0].equals(""))
				{
					// Newest first
					Collections.sort(arraylist, new Comparator<Circular>() {
						@Override
						public int compare(Circular object1, Circular object2) {
							SimpleDateFormat format = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
							Date date1 = null;
							try {
								date1 = format.parse(object2.getdate());
							} catch (ParseException e) {
								e.printStackTrace();
							}
							Date date2 = null;
							try {
								date2 = format.parse(object1.getdate());
							} catch (ParseException e) {
								e.printStackTrace();
							}
							return date1.compareTo(date2);
						}
					});
				}

				adapter = new ListAdapter12(ListActivity12.this, arraylist, objICampusBuddy, sPos, mPos, iPos);

				runOnUiThread(new Runnable() {
					public void run() {
						listView.setAdapter(adapter);
					}
				});

				// Clears focus so the soft keyboard is not brought up on this screen.
				txtSearch.clearFocus();
				// Unlike the online build, this watcher calls filter without setting the adapter's
				// isFilter flag.
				txtSearch.addTextChangedListener(new TextWatcher() {

					public void onTextChanged(CharSequence cs, int arg1,
							int arg2, int arg3) {
						String text = cs.toString();
						adapter.filter(text);
					}

					public void beforeTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {
					}

					public void afterTextChanged(Editable arg0) {
					}
				}); 

				imgCancel.setOnClickListener(new OnClickListener() {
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
		// Back is ignored while a task has set backAllowed to false. After leaving, singleList is
		// reset to true, so the next list screen opened is treated as first level.
		if(UserSessionManager.backAllowed)
		{
			super.onBackPressed();
			UserSessionManager.singleList = true;
		}
	}

	/**
	 * The action-bar home item goes through onBackPressed, so it obeys the same backAllowed gate.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean tr = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			tr = true;
			break;

		default:
			tr = super.onOptionsItemSelected(item);
			break;
		}
		return tr;
	}

	//Body Of Loading
    class Loading extends AsyncTask<Void, Void, Void> {
		
		/**
		 * Runs on the UI thread before loadData: blocks back and further taps, and shows the
		 * progress overlay.
		 */
		protected void onPreExecute() {
			
			super.onPreExecute();
			UserSessionManager.backAllowed = false;
			mainSpinner.setVisibility(View.VISIBLE);
			relativeProgress.setVisibility(View.VISIBLE);
			downloadoff = false;

		}

		/**
		 * loadData runs here off the UI thread; its own dialogs and toasts are posted back through
		 * runOnUiThread.
		 */
		protected Void doInBackground(Void... param) {
			
			try {

				loadData();

			} catch (Exception e) {
				System.out.println("Exception : " + e);
			}
			
			return null;
		}

		/**
		 * Restores back, taps and the hidden overlay. In the "dpdf" branch, downloadAndOpen shows
		 * the overlay again from its own thread after this runs.
		 */
		protected void onPostExecute(Void param) {
			
			super.onPostExecute(param);
			
			UserSessionManager.backAllowed = true;
			mainSpinner.setVisibility(View.GONE);
			relativeProgress.setVisibility(View.GONE);
			downloadoff = true;
		}
	}
	
	//Body Of LoadData
	void loadData() {
		
		// Dispatches on the tapped item's "view" value: "detail", "list" or "dpdf". Any other
		// value does nothing. view must have been set by the click handler first.
		if(view.equals("detail"))
		{
			if (isNetworkAvailable()) {
				
				if(UserSessionManager.singleList)
				{
					try {
						// The request URL is actionurl + "?" + the row's URL string. Uri.encode
						// leaves : / . ? = _ & as they are, so the query keeps its structure, and
						// other characters are percent-encoded; for example, a space becomes %20.
						Circular c = arraylist.get(aPos);
						
						String itemURL= objICampusBuddy.SessionArray.get(0).actionurl+"?"+c.getUrlString();
						
						HttpClient httpclient = new DefaultHttpClient();
	
						String urlEncoded = Uri.encode(itemURL, ":/.?=_&");
						HttpPost httppost = new HttpPost(urlEncoded);
	
						// The form body carries code, user, psw, tokan1, tokan2, view and tokan3,
						// sent url-encoded in the POST.
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
	
						nameValuePairs.add(new BasicNameValuePair("code", cd));
						nameValuePairs.add(new BasicNameValuePair("user", name));
						nameValuePairs.add(new BasicNameValuePair("psw", name));
						nameValuePairs.add(new BasicNameValuePair("tokan1",
								objICampusBuddy.SessionArray.get(0).token));
						nameValuePairs.add(new BasicNameValuePair("tokan2",
								objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
	
						// Reads view from nodeItem at the source index. nodeItem is set only by
						// the online build.
						nameValuePairs.add(new BasicNameValuePair("view", nodeItem
								.item(iPos).getAttributes().getNamedItem("view")
								.getNodeValue()));
						
						nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));
	
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	
						// Execute HTTP Post Request
						HttpResponse response = httpclient.execute(httppost);
						HttpEntity entity = response.getEntity();
						xmlItem = EntityUtils.toString(entity);
	
						// The tree is reloaded from preferences before it is changed, so the
						// update goes into the latest saved copy rather than the one read at
						// startup.
						String json = session.pref.getString("ICampusObj", "");
						objICampusBuddy = gson.fromJson(json, RootObject.class);
	
						Item item = new Item();
	
						// Item.AddDetail parses the reply. Its DetailArray is stored under
						// ItemArray[iPos], where the offline branch below later checks for it.
						item.AddDetail(xmlItem);
	
						objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).DetailArray = item.DetailArray;
	
						// The tree is serialized and committed before DetailActivity2 starts, so
						// the cached data is in place when the next screen runs.
						json = gson.toJson(objICampusBuddy);
	
						session.editor.putString("ICampusObj", json);
						session.editor.commit();
	
						Intent nextScreen = new Intent(getApplicationContext(), DetailActivity2.class);
						Bundle b = new Bundle();
						b.putString("xmlItem", xmlItem);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					} catch (Exception e) {
						System.out.println("Exception : " + e);
					}
				}
				else
				{
					try {
						Circular c = arraylist.get(aPos);

						String itemURL= objICampusBuddy.SessionArray.get(0).actionurl+"?"+c.getUrlString();
						
						HttpClient httpclient = new DefaultHttpClient();
	
						String urlEncoded = Uri.encode(itemURL, ":/.?=_&");
						HttpPost httppost = new HttpPost(urlEncoded);
	
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
	
						nameValuePairs.add(new BasicNameValuePair("code", cd));
						nameValuePairs.add(new BasicNameValuePair("user", name));
						nameValuePairs.add(new BasicNameValuePair("psw", name));
						nameValuePairs.add(new BasicNameValuePair("tokan1",
								objICampusBuddy.SessionArray.get(0).token));
						nameValuePairs.add(new BasicNameValuePair("tokan2",
								objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
	
						nameValuePairs.add(new BasicNameValuePair("view", nodeItem
								.item(i2Pos).getAttributes().getNamedItem("view")
								.getNodeValue()));
						nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));
	
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	
						// Execute HTTP Post Request
						HttpResponse response = httpclient.execute(httppost);
						HttpEntity entity = response.getEntity();
						xmlItem = EntityUtils.toString(entity);
	
						String json = session.pref.getString("ICampusObj", "");
						objICampusBuddy = gson.fromJson(json, RootObject.class);
	
						Item item = new Item();
	
						item.AddDetail(xmlItem);
	
						// Second-level details are stored one level deeper, at
						// ItemArray[iPos].ItemArray[i2Pos].
						objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos)
							.ItemArray.get(iPos).ItemArray.get(i2Pos).DetailArray = item.DetailArray;
	
						json = gson.toJson(objICampusBuddy);
	
						session.editor.putString("ICampusObj", json);
						session.editor.commit();
	
						Intent nextScreen = new Intent(getApplicationContext(), DetailActivity2.class);
						Bundle b = new Bundle();
						b.putString("xmlItem", xmlItem);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					} catch (Exception e) {
						System.out.println("Exception : " + e);
					}
				}
			}
		
			else
			{
				// Offline: a null cached DetailArray means the item was never fetched, so an alert
				// is shown on the UI thread. Otherwise DetailActivity2 is opened with the xmlItem
				// field.
				if(UserSessionManager.singleList)
				{
					if(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).DetailArray == null)
					{
						runOnUiThread(new Runnable() {
							public void run() {
								new AlertDialog.Builder(ListActivity12.this)
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle("No Internet Connection")
								.setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
								.setPositiveButton("OK", null).show();
							}
						});
					}
					else
					{
						Intent nextScreen = new Intent(getApplicationContext(), DetailActivity2.class);
						Bundle b = new Bundle();
						b.putString("xmlItem", xmlItem);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					}
				}
				else if(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
						.get(iPos).ItemArray.get(i2Pos).DetailArray == null)
				{
					runOnUiThread(new Runnable() {
						public void run() {
							new AlertDialog.Builder(ListActivity12.this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle("No Internet Connection")
							.setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
							.setPositiveButton("OK", null).show();
						}
					});
				}
				
				else
				{
					Intent nextScreen = new Intent(getApplicationContext(), DetailActivity2.class);
					Bundle b = new Bundle();
					b.putString("xmlItem", xmlItem);
					nextScreen.putExtras(b);
					startActivity(nextScreen);
				}
			}
		}
		else if (view.equals("list")) {
			
			if (isNetworkAvailable()) {
				
				if(UserSessionManager.singleList)
				{
					try {
						Circular c = arraylist.get(aPos);
						
						String circularUrl= objICampusBuddy.SessionArray.get(0).actionurl+"?"+c.getUrlString();
						
						HttpClient httpclient = new DefaultHttpClient();
	
						String urlEncoded = Uri.encode(circularUrl, ":/.?=_&");
						HttpPost httppost = new HttpPost(urlEncoded);
	
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
	
						nameValuePairs.add(new BasicNameValuePair("code", cd));
						nameValuePairs.add(new BasicNameValuePair("user", name));
						nameValuePairs.add(new BasicNameValuePair("psw", name));
						nameValuePairs.add(new BasicNameValuePair("tokan1",
								objICampusBuddy.SessionArray.get(0).token));
						nameValuePairs.add(new BasicNameValuePair("tokan2",
								objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
	
						nameValuePairs.add(new BasicNameValuePair("view", nodeItem
								.item(iPos).getAttributes().getNamedItem("view")
								.getNodeValue()));
						nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));
	
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	
						// Execute HTTP Post Request
						HttpResponse response = httpclient.execute(httppost);
						HttpEntity entity = response.getEntity();
						// The reply replaces xmlCirculars and is then passed to ListActivity8.
						xmlCirculars = EntityUtils.toString(entity);

						Log.d(" 2nd list : ", xmlCirculars);

						String json = session.pref.getString("ICampusObj", "");
						objICampusBuddy = gson.fromJson(json, RootObject.class);

						Item item = new Item();
	
						// Item.AddList parses the reply. The resulting children are stored under
						// ItemArray[iPos] and saved before navigating.
						item.AddList(xmlCirculars);
	
						objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos)
							.ItemArray.get(iPos).ItemArray = item.ItemArray;
	
						json = gson.toJson(objICampusBuddy);
	
						session.editor.putString("ICampusObj", json);
						session.editor.commit();
	
						// The static flag switches to second level, so the next list screen maps
						// its taps into i2Pos.
						UserSessionManager.singleList = false;
						
						Intent nextScreen = new Intent(getApplicationContext(), ListActivity8.class);
						Bundle b = new Bundle();
						b.putString("xmlCirculars", xmlCirculars);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
	
					} catch (Exception e) {
						System.out.println("Exception : " + e);
					}
				}
				else
				{
					try {
						Circular c = arraylist.get(aPos);

						String circularUrl= objICampusBuddy.SessionArray.get(0).actionurl+"?"+c.getUrlString();

						HttpClient httpclient = new DefaultHttpClient();
	
						String urlEncoded = Uri.encode(circularUrl, ":/.?=_&");
						HttpPost httppost = new HttpPost(urlEncoded);
	
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
	
						nameValuePairs.add(new BasicNameValuePair("code", cd));
						nameValuePairs.add(new BasicNameValuePair("user", name));
						nameValuePairs.add(new BasicNameValuePair("psw", name));
						nameValuePairs.add(new BasicNameValuePair("tokan1",
								objICampusBuddy.SessionArray.get(0).token));
						nameValuePairs.add(new BasicNameValuePair("tokan2",
								objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
	
						nameValuePairs.add(new BasicNameValuePair("view", nodeItem
								.item(i2Pos).getAttributes().getNamedItem("view")
								.getNodeValue()));
						nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));
	
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	
						// Execute HTTP Post Request
						HttpResponse response = httpclient.execute(httppost);
						HttpEntity entity = response.getEntity();
						xmlCirculars = EntityUtils.toString(entity);
	
						String json = session.pref.getString("ICampusObj", "");
						objICampusBuddy = gson.fromJson(json, RootObject.class);

						Item item = new Item();
	
						item.AddList(xmlCirculars);
	
						// Second-level children are stored at
						// ItemArray[iPos].ItemArray[i2Pos].ItemArray.
						objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos)
							.ItemArray.get(iPos).ItemArray.get(i2Pos).ItemArray = item.ItemArray;
	
						json = gson.toJson(objICampusBuddy);
	
						session.editor.putString("ICampusObj", json);
						session.editor.commit();
		
						UserSessionManager.singleList = false;
							
						Intent nextScreen = new Intent(getApplicationContext(), ListActivity8.class);
						Bundle b = new Bundle();
						b.putString("xmlCirculars", xmlCirculars);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
	
					} catch (Exception e) {
						System.out.println("Exception : " + e);
					}
				}
			}
		
			else
			{
				// The ternary picks which cached child list to test, based on the level this
				// screen shows; null means the list was never downloaded.
				if((UserSessionManager.singleList ? objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
						.get(iPos).ItemArray : objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
						.get(iPos).ItemArray.get(i2Pos).ItemArray) == null)
				{
					runOnUiThread(new Runnable() {
						public void run() {
							new AlertDialog.Builder(ListActivity12.this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle("No Internet Connection")
							.setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
							.setPositiveButton("OK", null).show();
						}
					});
				}
				else
				{
					UserSessionManager.singleList = false;
					
					Intent nextScreen = new Intent(getApplicationContext(), ListActivity8.class);
					Bundle b = new Bundle();
					b.putString("xmlCirculars", xmlCirculars);
					nextScreen.putExtras(b);
					startActivity(nextScreen);
				}
			}
		}
		
		else if(view.equals("dpdf")) {
			
			// Proceeds only when a network is up and backAllowed is true; otherwise the tap does
			// nothing.
			if (isNetworkAvailable() && UserSessionManager.backAllowed)
			{
				try {
				
	            	DocumentBuilderFactory dbf =
	            	DocumentBuilderFactory.newInstance();
	            	DocumentBuilder db = dbf.newDocumentBuilder();
	            	InputSource is = new InputSource();
	            	// Parses xmlItem for <attachments> elements. aPos, the tapped row, is used as
	            	// the attachment index.
	            	is.setCharacterStream(new StringReader(xmlItem));
	            	
	            	Document doc = db.parse(is);
	            	
	            	NodeList nodeAttachments = doc.getElementsByTagName("attachments");
				
				listView.setItemChecked(aPos, true);
				
				actionurl = nodeAttachments.item(aPos).getAttributes().getNamedItem("actionurl").getNodeValue();

				// filename is the text after the last '/'. For example, "files/a.pdf" gives
				// "a.pdf", and a value with no '/' is used whole.
				filename = actionurl.substring(actionurl.lastIndexOf('/') + 1,
						actionurl.length());

				// Unlike the POST branches, the attachment request puts every parameter in the
				// query string, and its view value comes from the attachment's "type" attribute.
				urlAtch = objICampusBuddy.SessionArray.get(0).host
						+objICampusBuddy.SessionArray.get(0).cirattachpath
						+ actionurl + "?" + "code=" + cd + "&user=" + name
						+ "&psw=" + name + "&tokan1=" + objICampusBuddy.SessionArray.get(0).token 
						+ "&tokan2=" + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token
						+ "&view=" + nodeAttachments.item(aPos).getAttributes().getNamedItem("type").getNodeValue()
						+ "&tokan3=" + nodeAttachments.item(aPos).getAttributes().getNamedItem("ID").getNodeValue();

				// Same encoding as the POSTs, with '-' also kept literal.
				FileUrlEncoded = Uri.encode(urlAtch, ":/._?=&-");
				
				} catch (Exception e) {
					// A parse or attribute failure logs and returns before any download starts.
					Log.e("ListActivity12Exp",e.getMessage());
					return;
				}

				downloadAndOpen();
			}
		}
	}

	//Body Of DownloadAndOpen 
	void downloadAndOpen() {

		try {

			// Runs on a plain thread rather than an AsyncTask. backAllowed stays false until the
			// file opens or a failure handler resets it.
			new Thread(new Runnable() {
							
				public void run() {

					runOnUiThread(new Runnable() {
						public void run() {
							relativeProgress.setVisibility(View.VISIBLE);
							mainSpinner.setVisibility(View.VISIBLE);
						}
					});

					UserSessionManager.backAllowed = false;
					
					Uri path = null;

					// The file type is found by substring, not by the ending of actionurl, and
					// ".pdf" is checked first. For example, "r.docx" contains ".doc" and takes the
					// office branch; unmatched types also use downloadOffice.
					if (actionurl.contains(".pdf") ) {

						openfile = downloadPdf(FileUrlEncoded);

						path = Uri.fromFile(openfile);

					} 
					
					else if (actionurl.contains(".png")
							|| actionurl.contains(".jpg")
							|| actionurl.contains(".jpeg")
							|| actionurl.contains(".gif")
							|| actionurl.contains(".bmp")) {
						openfile = downloadImage(FileUrlEncoded);

						path = Uri.fromFile(openfile);
					} 
					
					else if (actionurl.contains(".doc")
							|| actionurl.contains(".docx")
							|| actionurl.contains(".xls")
							|| actionurl.contains(".xlsx")
							|| actionurl.contains(".pptx")
							|| actionurl.contains(".pptx")) {
						openfile = downloadOffice(FileUrlEncoded);

						path = Uri.fromFile(openfile);
					}
					
					else {
						openfile = downloadOffice(FileUrlEncoded);

						path = Uri.fromFile(openfile);
					}

					// Only ActivityNotFoundException from startActivity is caught here.
					try {
						runOnUiThread(new Runnable() {
							public void run() {
								// Restores the normal list selector and refreshes the rows on the
								// UI thread.
								listView.setSelector(new ColorDrawable(getResources().getColor(R.color.ListNormalColor)));
								adapter.notifyDataSetChanged();
							}
						});
						
						// If the download failed, the file is usually gone, nothing is opened, and
						// the download method's handler has already hidden the overlay and reset
						// backAllowed.
						if (openfile.exists()) {
							Intent intent = new Intent(Intent.ACTION_VIEW);

							if (actionurl.contains(".pdf")) {
								intent.setDataAndType(path, "application/pdf");
							} else if (actionurl.contains(".png")
									|| actionurl.contains(".jpg")
									|| actionurl.contains(".jpeg")
									|| actionurl.contains(".gif")
									|| actionurl.contains(".bmp")) {
								intent.setDataAndType(path, "image/*");
							} else if (actionurl.contains(".doc")
									|| actionurl.contains(".docx")
									|| actionurl.contains(".xls")
									|| actionurl.contains(".xlsx")
									|| actionurl.contains(".pptx")
									|| actionurl.contains(".pptx")) {
								intent.setDataAndType(path, "application/*");
							} else {
								intent.setDataAndType(path, "*/*");
							}

							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);

							UserSessionManager.backAllowed = true;
							listView.setSelection(-1);
							
							runOnUiThread(new Runnable() {
								public void run() {
									relativeProgress.setVisibility(View.GONE);
									mainSpinner.setVisibility(View.GONE);
									txtDownloadProgress.setText("");
								}
							});
						}
					} catch (ActivityNotFoundException e) {
						// Reached when no installed app handles the chosen type; the user is told
						// with a toast and the overlay is hidden.
						System.out.println("ActivityNotFoundException : No Application Found to open " + actionurl + " File. \n" + e);
						
						setText("No Application Found to open this File.");
						UserSessionManager.backAllowed = true;
						hideLayer();
					}
				}
			}).start();
		} catch (Exception e) {
			System.out.println("Exception : Download And Open File : " + e);
		}
	}
	
	/**
	 * True only when an active network exists and reports itself connected. getActiveNetworkInfo
	 * returns null when there is no network.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	//Body Of DownloadPdf
	File downloadPdf(String Fileurl) {

		// Files are kept in a fixed folder on external storage under filename. If a file already
		// exists under that name, it is returned without a request.
		file = null;
		try {

			Directory = new File(Environment.getExternalStorageDirectory(), "ICampusBuddy");
			if (!Directory.exists()) {
				Directory.mkdirs();
			}

			file = new File(Directory.getPath(), filename);

			if (!file.exists()) {
				URL url = new URL(Fileurl);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoOutput(true);

				// connect
				urlConnection.connect();

				FileOutputStream fileOutput = new FileOutputStream(file);
				InputStream inputStream = urlConnection.getInputStream();
				totalsize = urlConnection.getContentLength();
				// Reads in chunks of up to 1 MiB and posts the progress text after each chunk.
				byte[] buffer = new byte[1024 * 1024 * 1];
				int bufferLength = 0;

				per = 0;

				while ((bufferLength = inputStream.read(buffer)) > 0) {
					fileOutput.write(buffer, 0, bufferLength);
					// downloadedSize is a field, so it is reset after the loop to start the next
					// download from zero.
					downloadedSize += bufferLength;
					per = ((float) downloadedSize / totalsize) * 100;
					setProgressText("Downloading " + filename +"\n"+ (int)per + "% complete");
				}

				downloadedSize = 0;
				per = 0;
				fileOutput.close();
			}
		}
		catch (MalformedURLException e) {
			System.out.println("MalformedURLException : " + e);
			setText("Please reconnect and try again.");
			UserSessionManager.backAllowed = true;
			hideLayer();
		} catch (IOException e) {
			System.out.println("IOException : " + e);
			// The partial file is deleted so the exists check does not reuse a truncated file on
			// the next attempt.
			file.delete();
			setText("File Not Found. Please reconnect and try again.");
			UserSessionManager.backAllowed = true;
			hideLayer();
		} catch (Exception e) {
			System.out.println("Exception : " + e);
			setText("Please reconnect and try again.");
			UserSessionManager.backAllowed = true;
			hideLayer();
		}
		// On failure paths, the returned File may not exist on disk, or may be null if the failure
		// came before it was assigned.
		return file;
	}

	//Body Of DownloadImage
	File downloadImage(String Fileurl) {

		// Same flow as downloadPdf, but with a plain URLConnection and local progress counters.
		File file = null;
		try {

			Directory = new File(Environment.getExternalStorageDirectory(), "ICampusBuddy");
			if (!Directory.exists()) {
				Directory.mkdirs();
			}

			file = new File(Directory.getPath(), filename);

			if (!file.exists()) {

				URL url = new URL(Fileurl);

				URLConnection ucon = url.openConnection();
				InputStream is = ucon.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);

				FileOutputStream fileOutput = new FileOutputStream(file);

				byte[] buffer = new byte[1024 * 1024 * 1];
				int bufferLength = 0;

				int totalSize = ucon.getContentLength();
				int downloadSize = 0;
				per = 0;

				// Progress uses the local downloadSize and totalSize; for example, 512 KB of 2048
				// KB gives 25%.
				while ((bufferLength = is.read(buffer)) > 0) {

					fileOutput.write(buffer, 0, bufferLength);

					downloadSize += bufferLength;

					per = ((float) downloadSize / totalSize) * 100;

					setProgressText("Downloading " + filename +"\n"+ (int)per + "% complete");

				}
				
				per = 0;

				fileOutput.close();

			}
		} catch (MalformedURLException e) {
			System.out.println("MalformedURLException : " + e);
			setText("Please reconnect and try again.");
			UserSessionManager.backAllowed = true;
			hideLayer();
		} catch (IOException e) {
			System.out.println("IOException : " + e);
			// The partial file is deleted, as in downloadPdf, so a later tap downloads it again.
			file.delete();
			setText("File Not Found. Please reconnect and try again.");
			UserSessionManager.backAllowed = true;
			hideLayer();
		} catch (Exception e) {
			System.out.println("Exception : " + e);
			setText("Please reconnect and try again.");
			UserSessionManager.backAllowed = true;
			hideLayer();
		}

		return file;
	}

	//Body Of DownloadOffice
	File downloadOffice(String Fileurl) {

		// Office and fallback download: same caching, progress and failure handling as
		// downloadImage.
		File file = null;
		try {

			Directory = new File(Environment.getExternalStorageDirectory(), "ICampusBuddy");
			if (!Directory.exists()) {
				Directory.mkdirs();
			}

			file = new File(Directory.getPath(), filename);

			if (!file.exists()) {

				URL u = new URL(Fileurl);
				URLConnection conn = u.openConnection();

				InputStream is = conn.getInputStream();

				int totalsize1 = conn.getContentLength();

				FileOutputStream fileOutput = new FileOutputStream(file);

				DataInputStream dis = new DataInputStream(u.openStream());

				byte[] buffer = new byte[1024 * 1024 * 1];

				int bufferLength = 0;

				int totalSize = conn.getContentLength();
				int downloadSize = 0;
				per = 0;

				// Bytes are read from the stream opened by getInputStream on conn.
				while ((bufferLength = is.read(buffer)) > 0) {
					fileOutput.write(buffer, 0, bufferLength);
					downloadSize += bufferLength;
					per = ((float) downloadSize / totalSize) * 100;
					setProgressText("Downloading " + filename +"\n"+ (int)per + "% complete");
				}

				fileOutput.close();
				
				per = 0;
			}
		} catch (MalformedURLException e) {
			System.out.println("MalformedURLException : " + e);
			setText("Please reconnect and try again.");
			UserSessionManager.backAllowed = true;
			hideLayer();
		} catch (IOException e) {
			System.out.println("IOException : " + e);
			file.delete();
			setText("File Not Found. Please reconnect and try again.");
			UserSessionManager.backAllowed = true;
			hideLayer();
		} catch (Exception e) {
			System.out.println("Exception : " + e);
			setText("Please reconnect and try again.");
			UserSessionManager.backAllowed = true;
			hideLayer();
		}
		return file;
	}
	
	/**
	 * Callable from any thread: hides the overlay and clears the progress text on the UI thread.
	 */
	public void hideLayer() {
		
		runOnUiThread(new Runnable() {
			public void run() {
				relativeProgress.setVisibility(View.GONE);
				mainSpinner.setVisibility(View.GONE);
				txtDownloadProgress.setText("");
			}
		});
		
	}
	
	/**
	 * Posts progress text from the download thread to the UI thread.
	 */
	void setProgressText(final String txt)
	{
		runOnUiThread(new Runnable() {
			public void run() {
				txtDownloadProgress.setText(txt);
			}
		});
	}
	
	/**
	 * Posts a long toast from any thread.
	 */
	void setText(final String txt)
	{
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), txt, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	//Body Of Listshow
	 class Listshow extends AsyncTask<Void, Void, Void> {
			
			/**
			 * Hides the list and shows the overlay, and blocks back until onPostExecute restores
			 * them.
			 */
			protected void onPreExecute() {
				
				super.onPreExecute();
				UserSessionManager.backAllowed = false;
				mainLayout.setVisibility(View.GONE);
				
				relativeProgress.setVisibility(View.VISIBLE);
				mainSpinner.setVisibility(View.VISIBLE);

			}

			protected Void doInBackground(Void... param) {
				
				try {
					 
					// The network state at start decides the source: intent XML when online,
					// cached tree when offline.
					if(isNetworkAvailable())
					{
						listshow();
					}
					else
					{
						listshowOffline();
					}
					
				} catch (Exception e) {
					System.out.println("Exception : " + e);
				}
				
				return null;
			}

			protected void onPostExecute(Void param) {
				
				super.onPostExecute(param);
				// Always runs after doInBackground, even if the build failed, so back is
				// re-enabled and the list becomes visible.
				UserSessionManager.backAllowed = true;
				mainLayout.setVisibility(View.VISIBLE);
				
				relativeProgress.setVisibility(View.GONE);
				mainSpinner.setVisibility(View.GONE);
			}
		}
}
