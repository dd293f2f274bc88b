/*
 * Builds a searchable grid of list entries for one module and opens the entry the user taps. When
 * a connection is available the entries are parsed from the XML string passed in the launching
 * intent; offline they come from the "ICampusObj" JSON cached in the session, walked by the saved
 * sPos, mPos and iPos indices. Both paths fill the same parallel arrays, turn them into Circular
 * objects, sort them newest first and attach a ListAdapter4 with the cardTap listener. A tap runs
 * Loading, whose loadData posts to the session's action URL, writes the reply into the cached JSON
 * and opens DetailActivity or a deeper ListActivity4. The static UserSessionManager.singleList and
 * backAllowed flags are shared between screens and decide which nesting level is read and when
 * back is accepted.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import icb.com.tlc.R;
import icb.com.tlc.adapter.adapter.ListAdapter4;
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
 * One screen per list level: a top-level list when singleList is true, a nested list under item
 * iPos when it is false.
 */
public class ListActivity4 extends AppCompatActivity {
	/**
	 * Parallel arrays indexed by item load order; index i of each belongs to the same entry until
	 * they become Circulars.
	 */
	private String[] itemName;
	private String[] date;
	private String[] itemImg;
	private String[] att_smalldesc;
	private String[] urlArray;
	private String[] idArray;
	private String[] att_name;
	private String[] att_msg;
	private String[] att_cirno;


	ImageView imgCancel;
	UserSessionManager session;
	/**
	 * Code and username from the session, sent as form fields with every request in loadData.
	 */
	public String cd;
	public String name;
	NodeList nodeList;
	EditText txtSearch;
	/**
	 * Entries in display order after the date sort; cardTap and loadData look entries up in it by
	 * position.
	 */
	ArrayList<Circular> arraylist = new ArrayList<Circular>();
	String json = null;

	public String xmlCirculars;
	GridView att_gridView;
	ListView listView;
	ListAdapter4 adapter;
	/**
	 * Cleared by Loading while it runs, so taps during a download are ignored.
	 */
	boolean downloadoff = true;

	/**
	 * Deserialized from the session's "ICampusObj" string; loadData re-reads it from preferences
	 * before each write.
	 */
	RootObject objICampusBuddy;
	int itemSize;
	Gson gson;
	/**
	 * sPos and mPos pick the student and module inside SessionArray[0]; both are read from the
	 * session on load.
	 */
	int sPos;
	String sPosValue;
	int mPos;
	String mPosValue;
	/**
	 * Index of the top-level item; it stays 0 when the session has no "iPos" key yet.
	 */
	int iPos;
	String iPosValue;
	/**
	 * Index inside the nested list, set only by cardTap while singleList is false.
	 */
	int i2Pos;
	/**
	 * Position of the tapped card, used by loadData to fetch the matching Circular.
	 */
	int aPos;
	String i2PosValue;
	/**
	 * The item elements of the first list element, filled only by the online load; loadData reads
	 * their view attribute.
	 */
	NodeList nodeItem;
	public String xmlItem;
	/**
	 * The tapped entry's view value; loadData branches on "detail", "list" or " ".
	 */
	String view;
	LinearLayout mainLayout;
	ProgressBar mainSpinner;
	RelativeLayout relativeProgress;
	TextView txtActionTitle;

	/**
	 * A tapped card starts Loading, as a tapped row does on the other list screens: iPos at the top
	 * level, i2Pos in a nested list, with the entry's view from the saved session.
	 */
	AdapterView.OnItemClickListener cardTap = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
			if (downloadoff && UserSessionManager.backAllowed) {
				if (UserSessionManager.singleList) {
					aPos = position;
					// arraylist is sorted but idArray keeps load order, so the ID lookup maps a
					// card back to its load index. For example, an entry that was third in the XML
					// and sorts to the top gives position 0 and index 2.
					iPos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
					session.editor.putString("iPos", "" + iPos);
					// The view is read from the cached object, not from the XML, so it also works
					// for an offline-loaded list.
					view = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).view;
				} else {
					aPos = position;
					i2Pos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
					session.editor.putString("i2Pos", "" + i2Pos);
					view = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).view;
				}
				// The index is committed before the task starts, so the screen opened by loadData
				// can read it from the session.
				session.editor.commit();
				new Loading().execute();
			}
		}
	};


	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Sets up the custom action bar, session, views and back handlers, then starts the first
		// load.
		setContentView(R.layout.activity_att);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
		actionBar.setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar);
		session = new UserSessionManager(getApplicationContext());

		mainLayout = (LinearLayout) findViewById(R.id.LinearCirculars);
		mainSpinner = (ProgressBar) findViewById(R.id.mainSpinner);
		relativeProgress = (RelativeLayout) findViewById(R.id.relativeProgressBar);
		// A clickable overlay takes the touches while it is visible, so the grid beneath does not
		// receive them during loading.
		relativeProgress.setClickable(true);
		gson = new Gson();
		ImageView imageViewBack = (ImageView) findViewById(R.id.imgBack);
		imageViewBack.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {
				try {
					// onBackPressed checks backAllowed, so the back icon does nothing while a task
					// is running.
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

		// Loading runs off the main thread; views stay hidden until onPostExecute.
		new Listshow().execute();
	}

	public void onClick(View v) {
		Intent nextScreen = new Intent(getApplicationContext(), ListActivity4.class);
		startActivity(nextScreen);
	}
	/**
	 * Chooses the online or offline load in the background and shows the spinner meanwhile.
	 */
	class Listshow extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Back is blocked until onPostExecute, so the screen cannot close during the load.
			UserSessionManager.backAllowed = false;
			mainLayout.setVisibility(View.GONE);
			relativeProgress.setVisibility(View.VISIBLE);
			mainSpinner.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... param) {
			try {
				// The check runs once per load; loadData checks again on each tap.
				if(isNetworkAvailable()){
					listshow();
				}
				else{
					listshowOffline();
				}
			} catch (Exception e) {
				// Any failure is only printed, and onPostExecute still runs, showing the layout
				// with whatever was attached.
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
	 * Online load: reads the indices and cached object from the session, then builds the entries
	 * from the intent's XML.
	 */
	public void listshow() {
		try {
			HashMap<String, String> user = session.getUserDetails();
			name = user.get("username");
			cd = user.get("code");
			sPosValue = user.get("sPos");
			// parseInt throws on a missing or non-numeric value, ending the load in the outer
			// catch with no adapter attached.
			sPos = Integer.parseInt(sPosValue);

			mPosValue = user.get("mPos");
			mPos = Integer.parseInt(mPosValue);

			iPosValue = user.get("iPos");
			// "iPos" is only in the session after a tap on an earlier screen; otherwise the field
			// keeps its default 0.
			if (iPosValue != null)
				iPos = Integer.parseInt(iPosValue);

			json = user.get("ICampusObj");
			// The cached object is needed for the title, the icon URLs and later for cardTap.
			objICampusBuddy = gson.fromJson(json, RootObject.class);
			txtActionTitle = (TextView)findViewById(R.id.txtActionTitle);
			// This runs inside doInBackground, so the view change is posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					txtActionTitle.setText(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name);
				}
			});

			txtSearch = (EditText) findViewById(R.id.txtSearch);
			imgCancel = (ImageView) findViewById(R.id.imgCancel);


			// The XML comes from the "xmlCirculars" extra; a missing extra makes the call chain
			// throw and end the load.
			xmlCirculars = getIntent().getExtras().getString("xmlCirculars");
			Log.d(" inner list ",xmlCirculars);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			// The string is wrapped in a reader so the DOM parser can read it from memory.
			is.setCharacterStream(new StringReader(xmlCirculars));
			Document doc = db.parse(is);
			nodeList = doc.getElementsByTagName("list");
			// Only the first list element is used; any further list elements are ignored.
			nodeItem = ((Element) nodeList.item(0)).getElementsByTagName("item");
			// The array length is the number of <item> elements in the first <list> element,
			// and the attributes are read from the i-th of them. Every item must
			// carry name, date, icon, action, ID, cirno, msg and smalldesc. A missing one makes
			// getNamedItem return null, and the exception ends the whole load in the outer catch.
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

			for(int i=0;i<itemSize;i++){
				Log.d("i",String.valueOf(i));
				NamedNodeMap attrs = nodeItem.item(i).getAttributes();
				Log.d("i1", "1 NAme");
				itemName[i]= attrs.getNamedItem("name").getNodeValue();
				Log.d("i1", "1 date");
				date[i]= attrs.getNamedItem("date").getNodeValue();
				Log.d("i1", "1 icon");
				// The icon URL is built by concatenation: host "h/", iconpath "i/" and icon
				// "a.png" give "h/i/a.png".
				itemImg[i]=objICampusBuddy.SessionArray.get(0).host+objICampusBuddy.SessionArray.get(0).iconpath+attrs.getNamedItem("icon").getNodeValue();
				Log.d("i1", "1 action");
				urlArray[i]= attrs.getNamedItem("action").getNodeValue();
				Log.d("i1", "1 id");
				idArray[i]= attrs.getNamedItem("ID").getNodeValue();
				Log.d("i1", "1 name");
				att_name[i]= attrs.getNamedItem("name").getNodeValue();
				Log.d("i1", "1 cirno");
				att_cirno[i]= attrs.getNamedItem("cirno").getNodeValue();
				Log.d("i1", "1 msg");
				att_msg[i]= attrs.getNamedItem("msg").getNodeValue();
				Log.d("i1", "1 smalldesc");
				att_smalldesc[i]= attrs.getNamedItem("smalldesc").getNodeValue();
			}
			Log.d("i1", "1 circular");
			for (int i = 0; i < itemName.length; i++) {
				Log.d("i1", String.valueOf(i));
				// Arguments follow the Circular constructor order: name, date, icon URL, action,
				// ID, cirno, msg, smalldesc.
				Circular c = new Circular (itemName[i], date[i], itemImg[i], urlArray[i], idArray[i], att_cirno[i], att_msg[i], att_smalldesc[i]);
				Log.d("i1", "1 array");
				arraylist.add(c);
				Log.d("i1", "1 done");
			}
			Log.d("i1", "1 smalldesc");
			att_gridView = (GridView) findViewById(R.id.att_gridview);
			// Sorting only happens when the first date is non-empty. With zero items, date[0]
			// throws, and the outer catch skips attaching the adapter. Dates must match "MMM dd
			// yyyy": English month abbreviation, two-digit day, four-digit year.
			if(!date[0].equals("")) {
				Collections.sort(arraylist, new Comparator<Circular>() {
					// object2 is parsed into a and compared to the first argument, which reverses the
					// natural order, so later dates come first.
					public int compare(Circular object1, Circular object2) {
						// A new formatter is made on each compare call, so none is shared between
						// calls.
						SimpleDateFormat parser = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
						Date a = null;
						try {
							a = parser.parse(object2.getdate());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Date b = null;
						try {
							b = parser.parse(object1.getdate());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						return a.compareTo(b);

					}
				});
			}
			// The adapter gets the sorted list plus the current indices, which it can use to reach
			// the cached object.
			adapter = new ListAdapter4(ListActivity4.this, arraylist, objICampusBuddy, sPos, mPos, iPos);
			// Setting the adapter and listener touches views, so both are posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					att_gridView.setAdapter(adapter);
					att_gridView.setOnItemClickListener(cardTap);
				}
			});


			// Every keystroke passes the whole current text to the adapter's filter.
			txtSearch.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
					// When user changed the Text
					adapter.isFilter="1";
					String text = cs.toString();
					adapter.filter(text);
				}

				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				}

				public void afterTextChanged(Editable arg0) {
				}
			});

			// Cancel empties the box and filters with an empty string, which clears the current
			// search.
			imgCancel.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					adapter.isFilter="1";
					txtSearch.setText("");
					adapter.filter("");

				}
			});


		}catch (Exception e) {
			System.out.println("Exception : " + e);
		}
	}
	/**
	 * Offline load: builds the same entries from the cached object instead of XML, using the same
	 * session indices.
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

			txtActionTitle = (TextView)findViewById(R.id.txtActionTitle);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					txtActionTitle.setText(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name);
				}
			});

			txtSearch = (EditText) findViewById(R.id.txtSearch);
			imgCancel = (ImageView) findViewById(R.id.imgCancel);


			xmlCirculars = getIntent().getExtras().getString("xmlCirculars");

			// singleList picks the module's top-level ItemArray; otherwise the nested ItemArray of
			// item iPos is used.
			if (UserSessionManager.singleList) {

				itemSize = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size();

			} else {
				itemSize = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.size();

			}

			// Array length equals the chosen ItemArray's size; with zero items date[0] throws
			// below and no adapter is attached.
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
					// Icon URL built the same way as in the online path: host, then iconpath, then
					// the item's icon.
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

			// Converts the arrays into Circulars in cache order before sorting.
			for (int i = 0; i < itemName.length; i++) {

				Circular c = new Circular(itemName[i], date[i], itemImg[i], urlArray[i], idArray[i], att_cirno[i], att_msg[i], att_smalldesc[i]);
				arraylist.add(c);
			}
			att_gridView = (GridView) findViewById(R.id.att_gridview);
			// Same newest-first sort as the online path, skipped when the first date is empty.
			if(!date[0].equals("")) {
				Collections.sort(arraylist, new Comparator<Circular>() {
					public int compare(Circular object1, Circular object2) {
						SimpleDateFormat parser = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
						Date a = null;
						try {
							a = parser.parse(object2.getdate());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Date b = null;
						try {
							b = parser.parse(object1.getdate());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						return a.compareTo(b);

					}
				});
			}
			// Same adapter set-up as online, so cardTap and the filter behave alike on both paths.
			adapter = new ListAdapter4(ListActivity4.this,
					arraylist, objICampusBuddy, sPos, mPos, iPos);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					att_gridView.setAdapter(adapter);
					att_gridView.setOnItemClickListener(cardTap);
				}
			});

			// Drops focus from the search box once the list is ready.
			txtSearch.clearFocus();
			txtSearch.addTextChangedListener(new TextWatcher() {

				// Here only the filter text is passed; isFilter is not set on this path.
				public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
					// When user changed the Text
					String text = cs.toString();
					adapter.filter(text);
				}

				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				}

				public void afterTextChanged(Editable arg0) {
				}
			});

			imgCancel.setOnClickListener(new View.OnClickListener() {

				// Empties the search box and clears the filter, as on the online path.
				public void onClick(View arg0) {

					txtSearch.setText("");
					adapter.filter("");
				}
			});


		}catch (Exception e) {
			System.out.println("Exception : " + e);
		}
	}
	/**
	 * Ignored while backAllowed is false, which covers both background tasks and the Home button.
	 */
	public void onBackPressed() {
		if (UserSessionManager.backAllowed) {
			super.onBackPressed();
			// Leaving a list screen resets singleList to true, so the next screen that reads it
			// starts from the top-level list.
			UserSessionManager.singleList = true;
		}
	}
	/**
	 * Home is routed through onBackPressed so it obeys the same backAllowed gate; other items go
	 * to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;
		int id = item.getItemId();

		switch (id) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				res = super.onOptionsItemSelected(item);
		}
		return res;

	}

	/**
	 * Runs on Loading's background thread. "detail" fetches detail XML and opens DetailActivity;
	 * "list" fetches a child list and opens another ListActivity4; " " and any other value do
	 * nothing.
	 */
	void loadData() {
		if (view.equals("detail")) {
			if (isNetworkAvailable()){
				if (UserSessionManager.singleList) {
					try {
						Circular c = arraylist.get(aPos);
						// The request URL is the session's actionurl, then "?", then the entry's
						// action string.
						String itemURL = objICampusBuddy.SessionArray.get(0).actionurl + "?" + c.getUrlString();
						HttpClient httpclient = new DefaultHttpClient();
						// Uri.encode leaves ':', '/', '.', '?', '=', '_' and '&' intact so the scheme,
						// path, query separator and the pairs' separators survive. Any other
						// character is percent-encoded.
						itemURL = Uri.encode(itemURL, ":/.?=_&");

						HttpPost httppost = new HttpPost(itemURL);
						// The form body carries code, user, psw, three tokan fields, the view and
						// the entry ID; seven pairs in all, matching the initial capacity.
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
						nameValuePairs.add(new BasicNameValuePair("code", cd));
						nameValuePairs.add(new BasicNameValuePair("user", name));
						nameValuePairs.add(new BasicNameValuePair("psw", name));
						nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
						nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
						// The view field comes from the view attribute of the XML item at iPos in
						// nodeItem.
						nameValuePairs.add(new BasicNameValuePair("view", nodeItem.item(iPos).getAttributes().getNamedItem("view").getNodeValue()));
						nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));

						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						Log.d("GridLayout Data1", itemURL);
						// This call blocks until the reply arrives, so it must stay off the main
						// thread.
						HttpResponse response = httpclient.execute(httppost);
						xmlItem = EntityUtils.toString(response.getEntity());

						// Re-reading the stored object makes the write below start from what is
						// saved now rather than from this screen's copy.
						String json = session.pref.getString("ICampusObj", "");
						objICampusBuddy = gson.fromJson(json, RootObject.class);
						Item item = new Item();
						// AddDetail turns the reply XML into the DetailArray stored under the
						// tapped item.
						item.AddDetail(xmlItem);

						objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).DetailArray = item.DetailArray;

						// Storing Modules in Pref
						json = gson.toJson(objICampusBuddy);
						// The cache is committed before DetailActivity starts, so that screen sees
						// the new detail.
						session.editor.putString("ICampusObj", json);
						session.editor.commit();
						Intent nextScreen = new Intent(getApplicationContext(), DetailActivity.class);
						Bundle b = new Bundle();
						// The raw reply is also passed as the "xmlItem" extra.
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
						itemURL = Uri.encode(itemURL, ":/.?=_&");

						HttpPost httppost = new HttpPost(itemURL);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
						nameValuePairs.add(new BasicNameValuePair("code", cd));
						nameValuePairs.add(new BasicNameValuePair("user", name));
						nameValuePairs.add(new BasicNameValuePair("psw", name));
						nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
						nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
						// In a nested list the view attribute is taken from the XML item at i2Pos
						// instead.
						nameValuePairs.add(new BasicNameValuePair("view", nodeItem.item(i2Pos).getAttributes().getNamedItem("view").getNodeValue()));
						nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));

						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						Log.d("GridLayout Data2", itemURL);
						HttpResponse response = httpclient.execute(httppost);
						xmlItem = EntityUtils.toString(response.getEntity());

						String json = session.pref.getString("ICampusObj", "");
						objICampusBuddy = gson.fromJson(json, RootObject.class);
						Item item = new Item();
						item.AddDetail(xmlItem);

						// The detail is stored one level deeper, under item i2Pos of item iPos.
						objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).DetailArray = item.DetailArray;

						// Storing Modules in Pref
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
				}
			else{
				// Offline, a detail opens only if a DetailArray was cached by an earlier online
				// visit; otherwise an alert is shown.
				if (UserSessionManager.singleList) {
					if (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).DetailArray == null) {
						// Dialogs need the UI thread, and loadData runs in the background.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new AlertDialog.Builder(ListActivity4.this)
										.setIcon(android.R.drawable.ic_dialog_alert)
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
				} else {
					// Same offline check for the nested item at i2Pos.
					if (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).DetailArray == null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new AlertDialog.Builder(ListActivity4.this)
										.setIcon(android.R.drawable.ic_dialog_alert)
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
		}

		else if (view.equals("list")) {
			if (isNetworkAvailable()){
				if (UserSessionManager.singleList) {
					try {
						Circular c = arraylist.get(aPos);
						String itemURL = objICampusBuddy.SessionArray.get(0).actionurl + "?" + c.getUrlString();

						HttpClient httpclient = new DefaultHttpClient();
						itemURL = Uri.encode(itemURL, ":/.?=_&");

						HttpPost httppost = new HttpPost(itemURL);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
						nameValuePairs.add(new BasicNameValuePair("code", cd));
						nameValuePairs.add(new BasicNameValuePair("user",name));
						nameValuePairs.add(new BasicNameValuePair("psw",name));
						nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
						nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
						nameValuePairs.add(new BasicNameValuePair("view", nodeItem.item(iPos).getAttributes().getNamedItem("view").getNodeValue()));
						nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));

						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						Log.d("GridLayout Data3", itemURL);
						HttpResponse response = httpclient.execute(httppost);
						// The reply replaces xmlCirculars and becomes the XML of the next list
						// screen.
						xmlCirculars = EntityUtils.toString(response.getEntity());
						Log.d(" 2nd list : ", xmlCirculars);

						String json = session.pref.getString("ICampusObj", "");
						objICampusBuddy = gson.fromJson(json, RootObject.class);

						Item item = new Item();
						// AddList parses the reply into an ItemArray that is cached under the
						// tapped item.
						item.AddList(xmlCirculars);

						objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray = item.ItemArray;

						json = gson.toJson(objICampusBuddy);
						session.editor.putString("ICampusObj", json);
						session.editor.commit();

						// singleList turns false before the new screen starts, so it reads the
						// nested list and its taps use i2Pos.
						UserSessionManager.singleList = false;
						Intent nextScreen = new Intent(getApplicationContext(), ListActivity4.class);

						Bundle b = new Bundle();
						b.putString("xmlCirculars", xmlCirculars);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					} catch (Exception e) {
						System.out.println("Exception : " + e);
					}
				}

				else {
					try {
						Circular c = arraylist.get(aPos);
						String itemURL = objICampusBuddy.SessionArray.get(0).actionurl + "?" + c.getUrlString();

						HttpClient httpclient = new DefaultHttpClient();
						itemURL = Uri.encode(itemURL, ":/.?=_&");

						HttpPost httppost = new HttpPost(itemURL);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
						nameValuePairs.add(new BasicNameValuePair("code", cd));
						nameValuePairs.add(new BasicNameValuePair("user",name));
						nameValuePairs.add(new BasicNameValuePair("psw",name));
						nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
						nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
						nameValuePairs.add(new BasicNameValuePair("view", nodeItem.item(i2Pos).getAttributes().getNamedItem("view").getNodeValue()));
						nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));

						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						Log.d("GridLayout Data4", itemURL);
						HttpResponse response = httpclient.execute(httppost);
						xmlCirculars = EntityUtils.toString(response.getEntity());

						String json = session.pref.getString("ICampusObj", "");
						objICampusBuddy = gson.fromJson(json, RootObject.class);

						Item item = new Item();
						item.AddList(xmlCirculars);

						// At this level the new list is cached under item i2Pos of item iPos.
						objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).ItemArray = item.ItemArray;

						json = gson.toJson(objICampusBuddy);
						session.editor.putString("ICampusObj", json);
						session.editor.commit();

						// The next screen also runs in nested mode, reading through iPos and
						// i2Pos.
						UserSessionManager.singleList = false;
						Intent nextScreen = new Intent(getApplicationContext(), ListActivity4.class);

						Bundle b = new Bundle();
						b.putString("xmlCirculars", xmlCirculars);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					} catch (Exception e) {
						System.out.println("Exception : " + e);
					}
				}
			}else{

					// offline: open the cached list if there is one
					if ((UserSessionManager.singleList ? objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos) : objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos)).ItemArray == null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new AlertDialog.Builder(ListActivity4.this)
										.setIcon(android.R.drawable.ic_dialog_alert)
										.setTitle("No Internet Connection")
										.setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
										.setPositiveButton("OK", null).show();
							}
						});
					} else {
						// The cached list exists, so the next screen opens in nested mode and
						// loadData's offline load reads it from the cache.
						UserSessionManager.singleList = false;
						Intent nextScreen = new Intent(getApplicationContext(), ListActivity4.class);

						Bundle b = new Bundle();
						b.putString("xmlCirculars", xmlCirculars);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					}

		}

		}


		else if (view.equals(" ")) {

		}
	}
	/**
	 * Returns true only when there is an active network that reports itself connected; null means
	 * no network.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	/**
	 * Runs loadData for a tapped card, blocking back and taps until it ends.
	 */
	class Loading extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			UserSessionManager.backAllowed = false;
			mainSpinner.setVisibility(View.VISIBLE);
			relativeProgress.setVisibility(View.VISIBLE);
			// Set on the UI thread before the background work, so a second tap in between is
			// ignored.
			downloadoff=false;
		}

		@Override
		protected Void doInBackground(Void... param) {
			try {
				loadData();

			} catch (Exception e) {
				// Failures are only printed, and onPostExecute still runs to re-enable back and
				// taps.
				System.out.println("Exception : " + e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			super.onPostExecute(param);
			// Re-enables back, hides the spinner and accepts taps again, whether or not a new
			// screen was started.
			UserSessionManager.backAllowed = true;
			mainSpinner.setVisibility(View.GONE);
			relativeProgress.setVisibility(View.GONE);
			downloadoff=true;

		}
	}

}
