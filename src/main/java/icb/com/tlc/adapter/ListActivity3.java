/*
 * Shows a searchable, date-sorted list of entries and opens whatever a tapped entry leads to. When
 * a network is available, the entries are parsed from the XML string in the intent extra
 * "xmlCirculars"; otherwise they come from the nested ItemArray lists of the RootObject stored as
 * JSON in the session. onCreate starts Listshow, which fills arraylist, builds a ListAdapter3, and
 * wires up row clicks, search and cancel. A click stores the chosen index in the session and runs
 * Loading, whose loadData either POSTs to the session's action URL and caches the reply before
 * opening DetailActivity or another ListActivity3, or falls back to cached data when offline. The
 * static flags UserSessionManager.singleList (one or two nesting levels) and backAllowed
 * (navigation lock while a task runs) are shared with the other screens.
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
import icb.com.tlc.adapter.adapter.ListAdapter3;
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
 * The click handlers and loadData read fields that listshow or listshowOffline sets (arraylist,
 * idArray, objICampusBuddy, and nodeItem when online), so a list must be built before any row can
 * act.
 */
public class ListActivity3 extends AppCompatActivity {
	// Declare Variables

	UserSessionManager session;
	ListView listView;
	ListAdapter3 adapter;

	EditText txtSearch;
	ImageView imgCancel;
	String view;
	/**
	 * sPos picks the studentArray entry and mPos the moduleArray entry. iPos and i2Pos pick the
	 * first-level and second-level ItemArray entries in stored order, and aPos is the tapped row
	 * in the sorted arraylist. The field itemSize is used only by listshowOffline.
	 */
	int sPos, mPos, iPos, itemSize, i2Pos, aPos;
	String sPosValue, mPosValue, iPosValue, i2PosValue;
	LinearLayout mainLayout;
	public String name, cd;
	ProgressBar mainSpinner;
	RelativeLayout relativeProgress;
	/**
	 * Rows given to the adapter. After sorting, a row's index no longer matches the index of the
	 * same entry in idArray or nodeItem.
	 */
	ArrayList<Circular> arraylist = new ArrayList<Circular>();

	String json = null;
	TextView txtActionTitle;
	/**
	 * The item elements of the first list element in xmlCirculars, in document order. Only
	 * listshow assigns them, and loadData later reads their "view" attribute by iPos or i2Pos.
	 */
	NodeList nodeItem, nodeList;
	Gson gson;
	/**
	 * These five arrays run in parallel and keep the source order. idArray is what maps a tapped
	 * sorted row back to its source index.
	 */
	private String[] itemName;
	private String[] date;
	private String[] itemImg;
	private String[] urlArray;
	private String[] idArray;
	public String xmlCirculars;
	public String xmlItem;
	/**
	 * False while a Loading task runs, so row taps made meanwhile are ignored.
	 */
	boolean downloadoff = true;
	/**
	 * Deserialised from the session's "ICampusObj" JSON. loadData replaces it with a fresh copy
	 * from preferences before changing and saving it.
	 */
	RootObject objICampusBuddy;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list3);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#3d0002")));

		actionBar.setDisplayShowTitleEnabled(false);
		// Replaces the standard title with the custom actionbar layout, whose txtActionTitle is
		// filled later with the module name.
		getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar);

		session = new UserSessionManager(getApplicationContext());

		mainLayout = (LinearLayout) findViewById(R.id.LinearCirculars);
		mainSpinner = (ProgressBar) findViewById(R.id.mainSpinner);
		relativeProgress = (RelativeLayout) findViewById(R.id.relativeProgressBar);
		// A clickable overlay consumes the touches that land on it while it is visible, so they do
		// not reach the views beneath.
		relativeProgress.setClickable(true);
		gson = new Gson();

		// Both back controls go through onBackPressed, so they do nothing while backAllowed is
		// false.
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
			public void onClick(View view) {
				try {

					onBackPressed();
				} catch (Exception e) {
					System.out.println("Exception : " + e);
				}

			}
		});

		// The list is built off the UI thread. The progress overlay covers the screen until
		// Listshow finishes.
		new Listshow().execute();
	}

	/**
	 * Opens another instance of this activity without extras.
	 */
	public void onClick(View v) {

		Intent nextScreen = new Intent(getApplicationContext(),
				ListActivity3.class);
		startActivity(nextScreen);

	}

	/**
	 * Runs on the Listshow worker thread. Any exception, such as a missing session key, a missing
	 * extra or a missing XML attribute, skips the rest of the setup, including the click and
	 * search wiring, and is only printed.
	 */
	public void listshow() {
		try {
			HashMap<String, String> user = session.getUserDetails();
			name = user.get("username");
			cd = user.get("code");

			sPosValue = user.get("sPos");
			// Integer.parseInt fails on a missing "sPos", and the outer catch then ends the setup.
			sPos = Integer.parseInt(sPosValue);

			mPosValue = user.get("mPos");
			mPos = Integer.parseInt(mPosValue);

			iPosValue = user.get("iPos");
			// "iPos" is absent until a row has been tapped once; in that case iPos keeps its
			// previous value, which starts at 0.
			if (iPosValue != null) {
				iPos = Integer.parseInt(iPosValue);
			}

			json = user.get("ICampusObj");
			objICampusBuddy = gson.fromJson(json, RootObject.class);

			txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
			// Views may only be changed on the UI thread, so the title is set through
			// runOnUiThread.
			runOnUiThread(new Runnable() {
				public void run() {
					txtActionTitle
							.setText(objICampusBuddy.SessionArray.get(0).studentArray
									.get(sPos).moduleArray.get(mPos).name);
				}
			});

			txtSearch = (EditText) findViewById(R.id.txtSearch);
			imgCancel = (ImageView) findViewById(R.id.imgCancel);
			// If the intent has no extras, this call throws and the catch below ends the setup.
			xmlCirculars = getIntent().getExtras().getString("xmlCirculars");

			Log.d(" inner list ", xmlCirculars);
			DocumentBuilder db0 = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			InputSource is0 = new InputSource();
			is0.setCharacterStream(new StringReader(xmlCirculars));
			Document doc0 = db0.parse(is0);
			// getElementsByTagName searches all descendants, so every item under the first list
			// element is included, however deeply it is nested.
			nodeList = doc0.getElementsByTagName("list");
			nodeItem = ((Element) nodeList.item(0)).getElementsByTagName("item");
			int itemSize = nodeItem.getLength();
			itemName = new String[itemSize];
			date = new String[itemSize];
			itemImg = new String[itemSize];
			urlArray = new String[itemSize];
			idArray = new String[itemSize];
			for (int i = 0; i < itemSize; i++) {
				// Each item needs name, date, icon, action and ID attributes. A missing one makes
				// getNamedItem return null, and the call that follows throws.
				NamedNodeMap nodeMap = nodeItem.item(i).getAttributes();
				itemName[i] = nodeMap.getNamedItem("name").getNodeValue();
				date[i] = nodeMap.getNamedItem("date").getNodeValue();
				// The icon address is host + iconpath + icon with nothing added between them. For
				// example, "h" + "p/" + "a.png" gives "hp/a.png", so any separators must already
				// be in the stored values.
				itemImg[i] = objICampusBuddy.SessionArray.get(0).host
						+ objICampusBuddy.SessionArray.get(0).iconpath
						+ nodeMap.getNamedItem("icon").getNodeValue();
				urlArray[i] = nodeMap.getNamedItem("action").getNodeValue();
				idArray[i] = nodeMap.getNamedItem("ID").getNodeValue();
			}
			// The three trailing empty strings fill the remaining Circular constructor slots.
			for (int i = 0; i < itemName.length; i++) {

				Circular c = new Circular(itemName[i], date[i], itemImg[i],
						urlArray[i], idArray[i], "", "", "");

				arraylist.add(c);
			}
			listView = (ListView) findViewById(R.id.listCirculars);
			// Sort by date, newest first
			if (!date[0].equals("")) {
				// Sorting runs only when the first row has a date. Every date is then parsed as
				// "MMM dd yyyy" with English month names.
				Collections.sort(arraylist, new Comparator<Circular>() {
					public int compare(Circular object1, Circular object2) {
						Date date = null, date2 = null;
						SimpleDateFormat format = new SimpleDateFormat(
								"MMM dd yyyy", Locale.ENGLISH);
						try {
							date = format.parse(object2.getdate());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						try {
							date2 = format.parse(object1.getdate());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// The comparator parses object2 into date and object1 into date2, which
						// reverses the order. When object1 is older, the result is positive and
						// object1 moves after object2. A parse failure is printed and leaves that
						// value null.
						return date.compareTo(date2);
					}

				});
			}
			// Pass results to ListViewAdapter Class
			adapter = new ListAdapter3(this, arraylist, objICampusBuddy, sPos,
					mPos, iPos);
			// Binds the Adapter to the ListView
			runOnUiThread(new Runnable() {
				public void run() {
					// setAdapter has to run on the UI thread; the adapter itself is built on the
					// worker thread.
					listView.setAdapter(adapter);
				}
			});

			// Capture ListView item click
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				// Taps are handled only when no Loading task runs and back navigation is allowed,
				// which are the same conditions Loading clears and restores.
				@Override
				public void onItemClick(AdapterView<?> parent, View arg1,
										int position, long id) {
					if (downloadoff) {

						if (UserSessionManager.backAllowed) {

							if (UserSessionManager.singleList) {
								aPos = position;
								// Sorting moves rows, so the tapped row's ID is looked up in
								// idArray to recover its source index. For example, with IDs
								// "7","3","9" in document order and "9" sorted first, tapping row
								// 0 gives iPos 2. With duplicate IDs, the first match wins.
								iPos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
								iPosValue = "" + iPos;
								// Saving the index in the session is how the next screen, and
								// listshow on later visits, learn which first-level entry was
								// chosen.
								session.editor
										.putString("iPos",
												iPosValue);
								session.editor.commit();

								// The item's "view" attribute decides what loadData does: "detail"
								// opens DetailActivity, "list" opens a nested ListActivity3, and "
								// " does nothing.
								view = nodeItem.item(iPos).getAttributes()
										.getNamedItem("view").getNodeValue();
								Log.d("icon path 1st list",
										arraylist.get(position).toString());
								Log.d("1st list?", view);
							} else {
								aPos = position;
								// At the second level, the choice is stored as "i2Pos" and iPos
								// keeps the first-level choice, so both indexes are available to
								// reach the nested entry.
								i2Pos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
								i2PosValue = "" + i2Pos;
								session.editor.putString(
										"i2Pos",
										i2PosValue);
								session.editor.commit();

								view = nodeItem.item(i2Pos).getAttributes()
										.getNamedItem("view").getNodeValue();
								Log.d("icon path 2nd list",
										arraylist.toString());
								Log.d("2nd list?", view);
							}
							// The Loading task blocks further taps and back navigation until
							// loadData returns.
							new Loading().execute();
						}
					}
				}
			});

			txtSearch.addTextChangedListener(new TextWatcher() {

				// Each change re-filters the adapter with the full current text of the search box.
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

			imgCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// setText("") also triggers onTextChanged, so the empty filter runs once from
					// the watcher and once here.
					adapter.isFilter = "1";
					txtSearch.setText("");
					adapter.filter("");

				}

			});
		} catch (Exception e) {
			// Printed only; the list may be left empty or only partly wired.
			System.out.println("Exception : " + e);
		}

	}

	/**
	 * Offline counterpart of listshow. It reads entries from the stored RootObject instead of
	 * parsing XML, and the shape depends on singleList: it uses the module's own ItemArray at the
	 * first level, or the ItemArray nested under entry iPos at the second level.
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
					txtActionTitle
							.setText(objICampusBuddy.SessionArray.get(0).studentArray
									.get(sPos).moduleArray.get(mPos).name);
				}
			});

			txtSearch = (EditText) findViewById(R.id.txtSearch);
			imgCancel = (ImageView) findViewById(R.id.imgCancel);

			xmlCirculars = getIntent().getExtras().getString("xmlCirculars");

			// At the first level the rows are the module's items; otherwise they are the children
			// of the item chosen earlier, whose index is iPos from the session.
			if (UserSessionManager.singleList) {
				itemSize = objICampusBuddy.SessionArray.get(0).studentArray
						.get(sPos).moduleArray.get(mPos).ItemArray.size();
			} else {
				itemSize = objICampusBuddy.SessionArray.get(0).studentArray
						.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray
						.size();
			}
			// All five arrays have itemSize entries, so an empty stored list gives zero rows.
			itemName = new String[itemSize];
			date = new String[itemSize];
			itemImg = new String[itemSize];
			urlArray = new String[itemSize];
			idArray = new String[itemSize];
			if (UserSessionManager.singleList) {
				for (int i = 0; i < itemSize; i++) {
					itemName[i] = objICampusBuddy.SessionArray.get(0).studentArray
							.get(sPos).moduleArray.get(mPos).ItemArray.get(i).name;

					date[i] = objICampusBuddy.SessionArray.get(0).studentArray
							.get(sPos).moduleArray.get(mPos).ItemArray.get(i).date;

					// The icon address is composed the same way as in listshow: host, then
					// iconpath, then the stored icon name.
					itemImg[i] = objICampusBuddy.SessionArray.get(0).host
							+ objICampusBuddy.SessionArray.get(0).iconpath
							+ objICampusBuddy.SessionArray.get(0).studentArray
							.get(sPos).moduleArray.get(mPos).ItemArray
							.get(i).icon;
					urlArray[i] = objICampusBuddy.SessionArray.get(0).studentArray
							.get(sPos).moduleArray.get(mPos).ItemArray
							.get(i).action;
					idArray[i] = objICampusBuddy.SessionArray.get(0).studentArray
							.get(sPos).moduleArray.get(mPos).ItemArray
							.get(i).ID;
				}
			} else {
				for (int i = 0; i < itemSize; i++) {
					itemName[i] = objICampusBuddy.SessionArray.get(0).studentArray
							.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray
							.get(i).name;

					date[i] = objICampusBuddy.SessionArray.get(0).studentArray
							.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray
							.get(i).date;
					urlArray[i] = objICampusBuddy.SessionArray.get(0).studentArray
							.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray
							.get(i).action;
					itemImg[i] = objICampusBuddy.SessionArray.get(0).host
							+ objICampusBuddy.SessionArray.get(0).iconpath
							+ objICampusBuddy.SessionArray.get(0).studentArray
							.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray
							.get(i).icon;
					idArray[i] = objICampusBuddy.SessionArray.get(0).studentArray
							.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray
							.get(i).ID;

				}
			}
			for (int i = 0; i < itemName.length; i++) {

				Circular c = new Circular(itemName[i], date[i], itemImg[i],
						urlArray[i], idArray[i], "", "", "");

				arraylist.add(c);
			}
			// The same newest-first sort as in listshow, again skipped when the first row has no
			// date.
			listView = (ListView) findViewById(R.id.listCirculars);
			// Sort by date, newest first
			if (!date[0].equals("")) {
				Collections.sort(arraylist, new Comparator<Circular>() {
					public int compare(Circular object1, Circular object2) {
						Date date = null, date2 = null;
						SimpleDateFormat format = new SimpleDateFormat(
								"MMM dd yyyy", Locale.ENGLISH);
						try {
							date = format.parse(object2.getdate());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						try {
							date2 = format.parse(object1.getdate());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						return date.compareTo(date2);
					}

				});
			}
			// Pass results to ListViewAdapter Class
			adapter = new ListAdapter3(this, arraylist, objICampusBuddy, sPos,
					mPos, iPos);
			// Binds the Adapter to the ListView
			runOnUiThread(new Runnable() {
				public void run() {
					listView.setAdapter(adapter);

				}
			});

			// Capture ListView item click
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View arg1,
										int position, long id) {
					if (downloadoff) {

						if (UserSessionManager.backAllowed) {

							if (UserSessionManager.singleList) {
								aPos = position;
								// The sorted row is mapped back to its stored index through
								// idArray, as in listshow. Here the view kind comes from the
								// stored object instead of nodeItem.
								iPos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
								iPosValue = "" + iPos;
								session.editor
										.putString("iPos",
												iPosValue);
								session.editor.commit();
								view = objICampusBuddy.SessionArray.get(0).studentArray
										.get(sPos).moduleArray.get(mPos).ItemArray
										.get(iPos).view;
							} else {
								aPos = position;
								i2Pos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
								i2PosValue = "" + i2Pos;
								session.editor.putString(
										"i2Pos",
										i2PosValue);
								session.editor.commit();
								// The second-level entry is reached through iPos from the session,
								// then through i2Pos from this tap.
								view = objICampusBuddy.SessionArray.get(0).studentArray
										.get(sPos).moduleArray.get(mPos).ItemArray
										.get(iPos).ItemArray.get(i2Pos).view;
							}

							new Loading().execute();

						}
					}
				}
			});
			// Clearing focus keeps the search box from being active when the screen opens.
			txtSearch.clearFocus();
			txtSearch.addTextChangedListener(new TextWatcher() {

				// Unlike listshow, this watcher filters without setting adapter.isFilter.
				@Override
				public void onTextChanged(CharSequence cs, int arg1, int arg2,
										  int arg3) {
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
	 * Back navigation is ignored while a task runs. When it is allowed, singleList returns to
	 * true, so the screen below treats its rows as first-level entries again.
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
		boolean returnvalue = false;
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				// The home button follows the same rules as back, including the backAllowed check.
				onBackPressed();
				returnvalue = true;
				break;
			default:
				returnvalue = super.onOptionsItemSelected(item);
				break;
		}
		return returnvalue;
	}

	/**
	 * Runs on the Loading worker thread and branches on the tapped row's view kind. With "detail"
	 * or "list" it either downloads and caches the data or reuses the cache when offline; any
	 * other value does nothing. It needs aPos, iPos or i2Pos, view and objICampusBuddy to be set
	 * by the click handler first.
	 */
	void loadData() {
		if (view.equals("detail")) {
			if (isNetworkAvailable()) {
				// The single-list and nested cases differ only in which index reaches the entry
				// and where the reply is cached.
				if (UserSessionManager.singleList) {
					try {

						Circular c = arraylist.get(aPos);
						// The request URL is the session's actionurl, then "?", then the action
						// string of the tapped sorted row (aPos).
						String itemURL = objICampusBuddy.SessionArray.get(0).actionurl
								+ "?" + c.getUrlString();
						HttpClient httpclient = new DefaultHttpClient();

						// Create a new HttpPost and add the URL as a parameter
						String urlEncoded = Uri.encode(itemURL, ":/.?=_&");
						// Uri.encode percent-encodes every character except letters, digits and
						// the listed ":/.?=_&". The URL and query structure survive, while a
						// character such as a space becomes "%20".
						HttpPost httppost = new HttpPost(urlEncoded);

						// Add Name Value Pairs to the post object
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								7);
						// There are seven form fields, matching the list's capacity: code, user,
						// psw, tokan1 (session token), tokan2 (the selected student's token), view
						// and tokan3 (the tapped entry's ID).
						nameValuePairs
								.add(new BasicNameValuePair("code", cd));
						nameValuePairs.add(new BasicNameValuePair("user",
								name));
						nameValuePairs
								.add(new BasicNameValuePair("psw", name));
						nameValuePairs.add(new BasicNameValuePair("tokan1",
								objICampusBuddy.SessionArray.get(0).token));
						nameValuePairs
								.add(new BasicNameValuePair(
										"tokan2",
										objICampusBuddy.SessionArray.get(0).studentArray
												.get(sPos).token));
						// The view value is read from nodeItem at iPos, the source index of the
						// tapped row.
						nameValuePairs.add(new BasicNameValuePair("view",
								nodeItem.item(iPos).getAttributes()
										.getNamedItem("view").getNodeValue()));
						nameValuePairs.add(new BasicNameValuePair("tokan3",
								c.getIdString()));

						// add them as POST data
						httppost.setEntity(new UrlEncodedFormEntity(
								nameValuePairs));
						Log.d("GridLayout Data1", urlEncoded);
						// execute our request and collect a response
						HttpResponse response = httpclient
								.execute(httppost);
						// execute blocks until the reply arrives; it is allowed here because
						// loadData runs on the worker thread.
						HttpEntity httpEntity = response.getEntity();

						// get the response as a String object
						xmlItem = EntityUtils.toString(httpEntity);
						// The JSON last committed to preferences is reloaded and changed, so
						// values saved by other screens are kept when the object is written back.
						String json = session.pref.getString("ICampusObj", "");
						objICampusBuddy = gson
								.fromJson(json, RootObject.class);
						Item item = new Item();
						item.AddDetail(xmlItem);
						// The details parsed from the reply are cached on the chosen entry. Later
						// offline taps check this DetailArray before opening DetailActivity.
						objICampusBuddy.SessionArray.get(0).studentArray
								.get(sPos).moduleArray.get(mPos).ItemArray
								.get(iPos).DetailArray = item.DetailArray;
						json = gson.toJson(objICampusBuddy);

						session.editor.putString("ICampusObj", json);
						session.editor.commit();
						// DetailActivity gets the raw reply under "xmlItem".
						Intent nextScreen = new Intent(
								getApplicationContext(), DetailActivity.class);
						Bundle b = new Bundle();
						b.putString("xmlItem", xmlItem);
						nextScreen.putExtras(b);
						startActivity(nextScreen);

					} catch (Exception e) {
						// A network or parse failure is only printed. No dialog is shown, no
						// navigation happens, and Loading still restores the screen afterwards.
						System.out.println("Exception : " + e);
					}
				} else {

					try {

						Circular c = arraylist.get(aPos);
						String itemURL = objICampusBuddy.SessionArray.get(0).actionurl
								+ "?" + c.getUrlString();
						HttpClient httpclient = new DefaultHttpClient();

						// Create a new HttpPost and add the URL as a parameter
						String urlEncoded = Uri.encode(itemURL, ":/.?=_&");
						HttpPost httppost = new HttpPost(urlEncoded);

						// Add Name Value Pairs to the post object
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								7);
						nameValuePairs
								.add(new BasicNameValuePair("code", cd));
						nameValuePairs.add(new BasicNameValuePair("user",
								name));
						nameValuePairs
								.add(new BasicNameValuePair("psw", name));
						nameValuePairs.add(new BasicNameValuePair("tokan1",
								objICampusBuddy.SessionArray.get(0).token));
						nameValuePairs
								.add(new BasicNameValuePair(
										"tokan2",
										objICampusBuddy.SessionArray.get(0).studentArray
												.get(sPos).token));
						// At the second level, the view comes from nodeItem at i2Pos, because
						// nodeItem here holds this screen's nested items.
						nameValuePairs.add(new BasicNameValuePair("view",
								nodeItem.item(i2Pos).getAttributes()
										.getNamedItem("view").getNodeValue()));
						nameValuePairs.add(new BasicNameValuePair("tokan3",
								c.getIdString()));

						// add them as POST data
						httppost.setEntity(new UrlEncodedFormEntity(
								nameValuePairs));
						Log.d("GridLayout Data2", urlEncoded);
						// execute our request and collect a response
						HttpResponse response = httpclient
								.execute(httppost);
						HttpEntity httpEntity = response.getEntity();

						// get the response as a String object
						xmlItem = EntityUtils.toString(httpEntity);
						String json = session.pref.getString("ICampusObj", "");
						objICampusBuddy = gson
								.fromJson(json, RootObject.class);
						Item item = new Item();
						item.AddDetail(xmlItem);
						// The details are cached on the nested entry
						// ItemArray[iPos].ItemArray[i2Pos].
						objICampusBuddy.SessionArray.get(0).studentArray
								.get(sPos).moduleArray.get(mPos).ItemArray
								.get(iPos).ItemArray.get(i2Pos).DetailArray = item.DetailArray;
						json = gson.toJson(objICampusBuddy);

						session.editor.putString("ICampusObj", json);
						session.editor.commit();
						Intent nextScreen = new Intent(
								getApplicationContext(), DetailActivity.class);
						Bundle b = new Bundle();
						b.putString("xmlItem", xmlItem);
						nextScreen.putExtras(b);
						startActivity(nextScreen);

					} catch (Exception e) {
						System.out.println("Exception : " + e);
					}

				}
			} else {

				// Offline, a null DetailArray means the details were never downloaded, so a dialog
				// is shown instead of navigating.
				if (UserSessionManager.singleList) {
					if (objICampusBuddy.SessionArray.get(0).studentArray
							.get(sPos).moduleArray.get(mPos).ItemArray
							.get(iPos).DetailArray == null) {
						// The dialog is built on the UI thread because loadData runs on the worker
						// thread.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								new AlertDialog.Builder(ListActivity3.this)
										.setIcon(
												android.R.drawable.ic_dialog_alert)
										.setTitle("No Internet Connection")
										.setMessage(
												"Sorry, No Internet connectivity detected.\n"
														+ "Please reconnect and try again.")
										.setPositiveButton("OK", null).show();
							}
						});

					} else {
						// When cached details exist, DetailActivity is opened with this activity's
						// current xmlItem field.
						Intent nextScreen = new Intent(getApplicationContext(),
								DetailActivity.class);
						Bundle b = new Bundle();
						b.putString("xmlItem", xmlItem);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					}
				} else {
					if (objICampusBuddy.SessionArray.get(0).studentArray
							.get(sPos).moduleArray.get(mPos).ItemArray
							.get(iPos).ItemArray.get(i2Pos).DetailArray == null) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								new AlertDialog.Builder(ListActivity3.this)
										.setIcon(
												android.R.drawable.ic_dialog_alert)
										.setTitle("No Internet Connection")
										.setMessage(
												"Sorry, No Internet connectivity detected.\n"
														+ "Please reconnect and try again.")
										.setPositiveButton("OK", null).show();
							}
						});
					} else {
						Intent nextScreen = new Intent(getApplicationContext(),
								DetailActivity.class);
						Bundle b = new Bundle();
						b.putString("xmlItem", xmlItem);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					}

				}
			}

		} else if (view.equals("list")) {

			// For "list" entries, the nested list is fetched and cached as the entry's ItemArray,
			// and a new ListActivity3 shows it.
			if (isNetworkAvailable()) {
				if (UserSessionManager.singleList) {
					try {
						Circular c = arraylist.get(aPos);
						String circularUrl = objICampusBuddy.SessionArray
								.get(0).actionurl
								+ "?" + c.getUrlString();
						HttpClient httpclient = new DefaultHttpClient();

						// Create a new HttpPost and add the URL as a parameter
						String urlEncoded = Uri
								.encode(circularUrl, ":/.?=_&");
						HttpPost httppost = new HttpPost(urlEncoded);

						// Add Name Value Pairs to the post object
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								7);
						nameValuePairs
								.add(new BasicNameValuePair("code", cd));
						nameValuePairs.add(new BasicNameValuePair("user",
								name));
						nameValuePairs
								.add(new BasicNameValuePair("psw", name));
						nameValuePairs.add(new BasicNameValuePair("tokan1",
								objICampusBuddy.SessionArray.get(0).token));
						nameValuePairs
								.add(new BasicNameValuePair(
										"tokan2",
										objICampusBuddy.SessionArray.get(0).studentArray
												.get(sPos).token));
						nameValuePairs.add(new BasicNameValuePair("view",
								nodeItem.item(iPos).getAttributes()
										.getNamedItem("view").getNodeValue()));
						nameValuePairs.add(new BasicNameValuePair("tokan3",
								c.getIdString()));

						// add them as POST data
						httppost.setEntity(new UrlEncodedFormEntity(
								nameValuePairs));
						Log.d("GridLayout Data3", urlEncoded);
						// execute our request and collect a response
						HttpResponse response = httpclient
								.execute(httppost);
						HttpEntity httpEntity = response.getEntity();

						// get the response as a String object
						xmlCirculars = EntityUtils.toString(httpEntity);
						Log.d(" 2nd list : ", xmlCirculars);
						String json = session.pref.getString("ICampusObj", "");
						objICampusBuddy = gson
								.fromJson(json, RootObject.class);
						Item item = new Item();
						// Item.AddList parses the reply, and the resulting ItemArray replaces the
						// chosen entry's children in the stored object.
						item.AddList(xmlCirculars);
						objICampusBuddy.SessionArray.get(0).studentArray
								.get(sPos).moduleArray.get(mPos).ItemArray
								.get(iPos).ItemArray = item.ItemArray;
						json = gson.toJson(objICampusBuddy);

						session.editor.putString("ICampusObj", json);
						session.editor.commit();
						// singleList is set to false before the new screen opens, so its listshow
						// and click handlers use the second-level keys and paths.
						UserSessionManager.singleList = false;

						Intent nextScreen = new Intent(
								getApplicationContext(),
								ListActivity3.class);
						Bundle b = new Bundle();
						// The new screen's listshow parses this reply from the "xmlCirculars"
						// extra.
						b.putString("xmlCirculars", xmlCirculars);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					} catch (Exception e) {
						System.out.println("Exception : " + e);
					}

				} else {
					try {
						Circular c = arraylist.get(aPos);
						String circularUrl = objICampusBuddy.SessionArray
								.get(0).actionurl
								+ "?" + c.getUrlString();
						HttpClient httpclient = new DefaultHttpClient();

						// Create a new HttpPost and add the URL as a parameter
						String urlEncoded = Uri
								.encode(circularUrl, ":/.?=_&");
						HttpPost httppost = new HttpPost(urlEncoded);

						// Add Name Value Pairs to the post object
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								7);
						nameValuePairs
								.add(new BasicNameValuePair("code", cd));
						nameValuePairs.add(new BasicNameValuePair("user",
								name));
						nameValuePairs
								.add(new BasicNameValuePair("psw", name));
						nameValuePairs.add(new BasicNameValuePair("tokan1",
								objICampusBuddy.SessionArray.get(0).token));
						nameValuePairs
								.add(new BasicNameValuePair(
										"tokan2",
										objICampusBuddy.SessionArray.get(0).studentArray
												.get(sPos).token));
						nameValuePairs.add(new BasicNameValuePair("view",
								nodeItem.item(i2Pos).getAttributes()
										.getNamedItem("view").getNodeValue()));
						nameValuePairs.add(new BasicNameValuePair("tokan3",
								c.getIdString()));

						// add them as POST data
						httppost.setEntity(new UrlEncodedFormEntity(
								nameValuePairs));
						Log.d("GridLayout Data4", urlEncoded);
						// execute our request and collect a response
						HttpResponse response = httpclient
								.execute(httppost);
						HttpEntity httpEntity = response.getEntity();

						// get the response as a String object
						xmlCirculars = EntityUtils.toString(httpEntity);
						String json = session.pref.getString("ICampusObj", "");
						objICampusBuddy = gson
								.fromJson(json, RootObject.class);
						Item item = new Item();
						item.AddList(xmlCirculars);
						// At the second level, the fetched list is stored under
						// ItemArray[iPos].ItemArray[i2Pos].
						objICampusBuddy.SessionArray.get(0).studentArray
								.get(sPos).moduleArray.get(mPos).ItemArray
								.get(iPos).ItemArray.get(i2Pos).ItemArray = item.ItemArray;
						json = gson.toJson(objICampusBuddy);

						session.editor.putString("ICampusObj", json);
						session.editor.commit();
						UserSessionManager.singleList = false;

						Intent nextScreen = new Intent(
								getApplicationContext(),
								ListActivity3.class);
						Bundle b = new Bundle();
						b.putString("xmlCirculars", xmlCirculars);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					} catch (Exception e) {
						System.out.println("Exception : " + e);
					}

				}
			} else {
				// Offline, the entry is chosen by singleList. A null ItemArray means its children
				// were never cached, so a dialog is shown instead of navigating.
				if ((UserSessionManager.singleList ? objICampusBuddy.SessionArray.get(0).studentArray
						.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos)
						: objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray
						.get(iPos).ItemArray.get(i2Pos)).ItemArray == null) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							new AlertDialog.Builder(ListActivity3.this)
									.setIcon(
											android.R.drawable.ic_dialog_alert)
									.setTitle("No Internet Connection")
									.setMessage(
											"Sorry, No Internet connectivity detected.\n"
													+ "Please reconnect and try again.")
									.setPositiveButton("OK", null).show();
						}
					});
				} else {
					// The next screen will see no network and build its rows from the stored
					// object through listshowOffline, reading iPos and i2Pos from the session.
					UserSessionManager.singleList = false;
					Intent nextScreen = new Intent(getApplicationContext(),
							ListActivity3.class);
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
	 * Returns true only when there is an active network that reports itself connected.
	 * getActiveNetworkInfo returns null when no default network exists.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Wraps loadData. Before it runs, the UI thread shows the spinner and blocks back navigation
	 * and row taps; afterwards it restores them. loadData may start the next activity before
	 * onPostExecute runs, so the flags are already reset when the user returns.
	 */
	class Loading extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// backAllowed is static and shared, so the lock also applies to whatever screen
			// becomes visible before the task ends.
			UserSessionManager.backAllowed = false;
			mainSpinner.setVisibility(View.VISIBLE);
			relativeProgress.setVisibility(View.VISIBLE);
			downloadoff = false;
		}

		@Override
		protected Void doInBackground(Void... param) {
			try {
				// loadData catches most of its own failures; this catch covers the rest, such as a
				// null view or a bad index.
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

	/**
	 * Builds the list in the background. It chooses listshow or listshowOffline by the
	 * connectivity at the moment the task runs, and hides the main layout until it finishes.
	 */
	class Listshow extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			UserSessionManager.backAllowed = false;
			// The main layout stays hidden while the rows are built, so the overlay and spinner
			// are the only things visible.
			mainLayout.setVisibility(View.GONE);
			relativeProgress.setVisibility(View.VISIBLE);
			mainSpinner.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... param) {
			try {
				// The connectivity check happens once, here. If the network drops later, listshow
				// still tries its XML path.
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
			UserSessionManager.backAllowed = true;
			// The layout is shown again even if building failed, which can leave it with an empty
			// list.
			mainLayout.setVisibility(View.VISIBLE);
			relativeProgress.setVisibility(View.GONE);
			mainSpinner.setVisibility(View.GONE);
		}
	}
}
