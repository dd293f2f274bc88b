/*
 * Shows a list of items for the module chosen in the stored session. When online, the rows are
 * parsed from an XML string passed in the launching intent; when offline, they come from the
 * cached object tree that the session stores as JSON. onCreate starts Listshow, whose background
 * step calls listshow or listshowOffline, and both bind a ListAdapter and wire search and click
 * handlers. A click stores the chosen index in the session and runs Loading, and loadData then
 * branches on the row's view value: "detail" opens DetailActivity, "list" opens another instance
 * of this activity one level deeper, and "dpdf" downloads an attachment and hands it to a viewer
 * app. The static UserSessionManager flags backAllowed and singleList, plus the instance flag
 * downloadoff, coordinate navigation and depth across instances.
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
import android.widget.AdapterView;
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
import icb.com.tlc.adapter.adapter.ListAdapter;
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

public class ListActivity extends AppCompatActivity{
	LinearLayout mainLayout;
	RelativeLayout relativeProgress;
	ProgressBar mainSpinner;
	/**
	 * xmlItem holds the response body of the last detail fetch made by this instance, and the dpdf
	 * branch parses it for attachments. xmlCirculars holds the list XML, first from the intent and
	 * later from a list fetch. actionurl and filename are set by the dpdf branch and read by the
	 * download thread.
	 */
	public String xmlItem,urlAtch,FileUrlEncoded, name,cd,xmlCirculars,actionurl,filename;
	String view;
	/**
	 * These five arrays run in parallel and share one index, the item's position in source order,
	 * before any sorting or filtering.
	 */
	private String[] itemName;
	private String[] itemImg;
	private String[] date;
	private String[] urlArray;
	private String[] idArray;
	public File Directory;
	File openfile;

	/**
	 * sPos and mPos address the student and the module in the object tree. iPos addresses the item
	 * at the first list level and i2Pos the sub-item at the second. aPos is the clicked row's
	 * position in the displayed, sorted list, and the field itemSize is used only by
	 * listshowOffline.
	 */
	int sPos,mPos,iPos,aPos,i2Pos,itemSize;
	String sPosValue,mPosValue,iPosValue,i2PosValue;

	Gson gson;
	RootObject objICampusBuddy;
	ListAdapter adapter;
	String json = null;
	TextView txtActionTitle,txtDownloadProgress;
	ImageView  imgCancel;
	ListView listView;
	EditText txtSearch;


	/**
	 * Holds the rows as displayed after sorting. aPos indexes this list, not the parallel arrays.
	 */
	ArrayList<Circular> arraylist = new ArrayList<Circular>();
	File file;
	/**
	 * Loading sets this to false while it runs, so clicks made during a load are ignored.
	 */
	boolean downloadoff=true;

	/**
	 * Kept as fields so that the online click handler can read an item's view attribute by its
	 * source index.
	 */
	NodeList nodeList,nodeItem;

	/**
	 * downloadedSize accumulates across reads in downloadPdf and is reset to zero only after the
	 * read loop finishes. per holds the current percentage shared by all three downloaders.
	 */
	public int downloadedSize = 0,totalsize;
	public float per = 0;
	UserSessionManager session;

	/**
	 * Sets up the custom action bar and the back handlers, then starts Listshow. The list is
	 * therefore still empty when onCreate returns, and it is filled in on a background thread.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
		actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);

		session = new UserSessionManager(getApplicationContext());

		mainLayout = (LinearLayout)findViewById(R.id.LinearCirculars);
		mainSpinner = (ProgressBar) findViewById(R.id.mainSpinner);
		relativeProgress = (RelativeLayout) findViewById(R.id.relativeProgressBar);
		// A clickable overlay consumes touches while it is visible, so rows beneath it cannot be
		// tapped during loading.
		relativeProgress.setClickable(true);

		gson = new Gson();	

		ImageView imgBack = (ImageView)findViewById(R.id.imgBack);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// onBackPressed does nothing while backAllowed is false, so this tap is
					// ignored during loads and downloads.
					onBackPressed();
				}catch (Exception e){
					System.out.println("Exception : "+e);
				}
			}
		});

		RelativeLayout imgBack1 = (RelativeLayout)findViewById(R.id.imgBack1);
		imgBack1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try{
					onBackPressed();
				}catch (Exception e){
					System.out.println("Exception : "+e);
				}
			}
		});

		txtDownloadProgress = (TextView)findViewById(R.id.downloadProgress);



		new Listshow().execute();
	}

	/**
	 * Opens a new instance of this activity with no extras.
	 */
	public void onClick(View v){
		Intent nextScreen = new Intent(getApplicationContext(), ListActivity.class);
		startActivity(nextScreen);
	}

	/**
	 * Runs on Listshow's background thread, so every view change goes through runOnUiThread. Any
	 * exception anywhere in the method is caught by the final catch and printed. Whatever was
	 * built before the exception stays in place, and the remaining steps are skipped.
	 */
	public void listshow(){
		try{
			HashMap<String, String> user = session.getUserDetails();

			name = user.get("username");
			cd = user.get("code");
			sPosValue = user.get("sPos");
			// sPos and mPos must be stored and numeric. Integer.parseInt throws on null or on
			// text, and the outer catch then aborts the whole method.
			sPos = Integer.parseInt(sPosValue);
			mPosValue = user.get("mPos");
			mPos = Integer.parseInt(mPosValue);

			iPosValue = user.get("iPos");
			// iPos is optional. At the first list level it may be absent, and the field then keeps
			// its default of 0.
			if(iPosValue!=null){
				iPos = Integer.parseInt(iPosValue);
			}

			json = user.get("ICampusObj");
			objICampusBuddy = gson.fromJson(json, RootObject.class);

            txtActionTitle = (TextView)findViewById(R.id.txtActionTitle);
			runOnUiThread(new Runnable() {
				public void run() {
					// The title is the name of the module at sPos and mPos, read from the first
					// session entry.
					txtActionTitle.setText(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name);
				}
			});

			txtSearch = (EditText)findViewById(R.id.txtSearch);
			imgCancel = (ImageView)findViewById(R.id.imgCancel);

			xmlCirculars = getIntent().getExtras().getString("xmlCirculars");
			Log.d(" inner list ",xmlCirculars);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = factory.newDocumentBuilder();
			InputSource inputSource = new InputSource();
			inputSource.setCharacterStream(new StringReader(xmlCirculars));
			Document doc = db.parse(inputSource);
			// Only the first list element is used, and only its item children become rows. If
			// there is no list element, item(0) is null and the cast call throws.
			nodeList = doc.getElementsByTagName("list");
			nodeItem = ((Element) nodeList.item(0)).getElementsByTagName("item");

			// This local variable shadows the itemSize field, so the field stays unchanged here.
			int itemSize = nodeItem.getLength();

			itemName = new String[itemSize];
			date = new String[itemSize];
			itemImg = new String[itemSize];
			urlArray = new String[itemSize];
			idArray = new String[itemSize];

			for(int i = 0; i < itemSize; i++){
				NamedNodeMap nodeMap = nodeItem.item(i).getAttributes();
				itemName[i] = nodeMap.getNamedItem("name").getNodeValue();
				date[i] = nodeMap.getNamedItem("date").getNodeValue();
				// Each icon address is the session host, then the icon path, then the item's icon
				// attribute joined with no separator. For example, host "H", iconpath "P/" and
				// icon "a.png" give "HP/a.png".
				itemImg[i] = objICampusBuddy.SessionArray.get(0).host + objICampusBuddy.SessionArray.get(0).iconpath + nodeMap.getNamedItem("icon").getNodeValue();
				urlArray[i] = nodeMap.getNamedItem("action").getNodeValue();
				idArray[i] = nodeMap.getNamedItem("ID").getNodeValue();
			}

			for(int i = 0; i < itemName.length; i++){
				// The last three constructor arguments are always empty strings in this list.
				Circular c = new Circular(itemName[i],date[i],itemImg[i],urlArray[i],idArray[i],"","","");
				arraylist.add(c);
			}
			listView = (ListView)findViewById(R.id.listCirculars);

			// Sorting happens only when the first item carries a date, otherwise source order is
			// kept. With zero items, date[0] throws, so the adapter and the handlers are never set
			// up.
			if(!date[0].equals("")) {
				// Sort newest first
				Collections.sort(arraylist, new Comparator<Circular>() {
					public int compare(Circular object1, Circular object2) {
						// Parsing object2 into date1 and object1 into date2 reverses the natural
						// order. If object1 is later, date1 is earlier and compareTo is negative,
						// so object1 sorts first, giving newest first. A date that does not match
						// "MMM dd yyyy" leaves its Date null, and compareTo then throws, which
						// ends listshow through the outer catch.
						SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
						Date date1 = null;
						try {
							date1 = sdf.parse(object2.getdate());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Date date2 = null;
						try {
							date2 = sdf.parse(object1.getdate());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						int a = date1.compareTo(date2);
						return a;
					}
				});
			}

			// Pass results to ListViewAdapter Class
			adapter = new ListAdapter(this, arraylist, objICampusBuddy, sPos, mPos, iPos);
			runOnUiThread(new Runnable() {
				public void run() {
					// setAdapter must run on the UI thread because this method is on a worker
					// thread.
					listView.setAdapter(adapter);
				}
			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
					// Clicks are ignored while Loading runs or while a download has disabled back
					// navigation.
					if(downloadoff && UserSessionManager.backAllowed) {
						if(UserSessionManager.singleList) {
							aPos = position;
							// position refers to the sorted list, so the clicked row's ID is
							// looked up in idArray to recover its source index. With duplicate
							// IDs, indexOf returns the first match. An ID that is not found gives
							// -1, and the item lookup that follows then fails.
							iPos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
							iPosValue = iPos + "";
							// The index is committed to the session, so that a deeper instance and
							// listshowOffline can read it back after this screen is replaced.
							session.editor.putString("iPos", iPosValue);
							session.editor.commit();
							view = nodeItem.item(iPos).getAttributes().getNamedItem("view").getNodeValue();
							Log.d("icon path 1st list", arraylist.get(position).toString());
							Log.d("1st list?", view);
						}
						else {
							aPos = position;
							i2Pos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
							i2PosValue = i2Pos + "";
							session.editor.putString("i2Pos", i2PosValue);
							session.editor.commit();
							view = nodeItem.item(i2Pos).getAttributes().getNamedItem("view").getNodeValue();
							Log.d("icon path 2nd list",arraylist.toString());
							Log.d("2nd list?", view);
						}
						// Loading runs loadData off the UI thread and uses the view value and
						// indices set just above.
						new Loading().execute();
					}
				}
			});

			txtSearch.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
					adapter.isFilter = "1";
					// When user changed the Text
					String text = cs.toString();
					// Each change refilters with the complete current text, not with the typed
					// delta.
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
					adapter.isFilter = "1";
					// setText("") also fires onTextChanged, so the filter runs with an empty
					// string twice.
					txtSearch.setText("");
					adapter.filter("");
				}
			});
		}catch(Exception e){
			System.out.println("Exception : "+e);
		}
	}

	/**
	 * Builds the same rows as listshow, but from the cached object tree instead of the intent XML.
	 * singleList chooses the depth: true lists the module's items, and false lists the children of
	 * item iPos. xmlCirculars is still read from the intent so that loadData can forward it, but
	 * it is not parsed here.
	 */
	public void listshowOffline(){
		try{
			HashMap<String, String> user = session.getUserDetails();

			name = user.get("username");
			cd = user.get("code");
			sPosValue = user.get("sPos");
			sPos = Integer.parseInt(sPosValue);
			mPosValue = user.get("mPos");
			mPos = Integer.parseInt(mPosValue);

			iPosValue = user.get("iPos");
			if(iPosValue!=null){
				iPos = Integer.parseInt(iPosValue);
			}

			json = user.get("ICampusObj");
			objICampusBuddy = gson.fromJson(json, RootObject.class);

			txtActionTitle = (TextView)findViewById(R.id.txtActionTitle);
			runOnUiThread(new Runnable() {
				public void run() {
					txtActionTitle.setText(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name);
				}
			});

			txtSearch = (EditText)findViewById(R.id.txtSearch);
			imgCancel = (ImageView)findViewById(R.id.imgCancel);

			xmlCirculars = getIntent().getExtras().getString("xmlCirculars");

			if(UserSessionManager.singleList){
				itemSize = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size();
			}
			else {
				// At the second level, iPos is the index the parent list committed to the session
				// before opening this instance.
				itemSize = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.size();
			}
			itemName = new String[itemSize];
			date = new String[itemSize];
			itemImg = new String[itemSize];
			urlArray = new String[itemSize];
			idArray = new String[itemSize];

			if(UserSessionManager.singleList){
				for(int i = 0; i < itemSize; i++){
					itemName[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).name;
					date[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).date;
					// The icon address is built the same way as online, by concatenating host,
					// icon path and icon name.
					itemImg[i] = objICampusBuddy.SessionArray.get(0).host + objICampusBuddy.SessionArray.get(0).iconpath + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).icon;
					urlArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).action;
					idArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).ID;
				}
			}else{
				for(int i = 0; i < itemSize; i++){
					itemName[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).name;
					date[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).date;
					urlArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).action;
					itemImg[i] = objICampusBuddy.SessionArray.get(0).host + objICampusBuddy.SessionArray.get(0).iconpath + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).icon;
					idArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i).ID;
				}
			}

			for(int i = 0; i < itemName.length; i++){
				Circular c = new Circular(itemName[i],date[i],itemImg[i],urlArray[i],idArray[i],"","","");
				arraylist.add(c);
			}

			listView = (ListView)findViewById(R.id.listCirculars);

			// The same newest-first ordering and the same empty-list and parse-failure behaviour
			// apply here as in listshow.
			if(!date[0].equals("")) {
				// Sort newest first
				Collections.sort(arraylist, new Comparator<Circular>() {
					public int compare(Circular object1, Circular object2) {
						SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
						Date date1 = null;
						try {
							date1 = sdf.parse(object2.getdate());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Date date2 = null;
						try {
							date2 = sdf.parse(object1.getdate());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						int a = date1.compareTo(date2);
						return a;
					}
				});
			}

			// Pass results to ListViewAdapter Class
			adapter = new ListAdapter(this, arraylist, objICampusBuddy, sPos, mPos, iPos);
			runOnUiThread(new Runnable() {
				public void run() {
					listView.setAdapter(adapter);
				}
			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
					if(downloadoff && UserSessionManager.backAllowed) {
						if(UserSessionManager.singleList) {
							aPos = position;
							iPos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
							iPosValue = iPos + "";
							session.editor.putString("iPos", iPosValue);
							session.editor.commit();
							// view is read from the cached tree at the same depth that the rows
							// came from.
							view = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).view;
						}
						else {
							aPos = position;
							i2Pos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());
							i2PosValue = i2Pos + "";
							session.editor.putString("i2Pos", i2PosValue);
							session.editor.commit();
							// At the second level, the lookup descends through the stored iPos and
							// the clicked i2Pos.
							view = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).view;
						}
						new Loading().execute();
					}
				}
			});

			txtSearch.clearFocus();
			txtSearch.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
					String text = cs.toString();
					// Unlike the online handler, this handler does not set adapter.isFilter before
					// filtering.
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
		}catch(Exception e){
			System.out.println("Exception : "+e);
		}
	}

	/**
	 * While backAllowed is false, back presses are swallowed. On leaving, singleList is reset to
	 * true so that the remaining instance below reads the first list level again.
	 */
	@Override
	public void onBackPressed() {
		if(UserSessionManager.backAllowed) {
			super.onBackPressed();
			UserSessionManager.singleList = true;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			// The action bar home button follows the same guarded back path.
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs on Loading's background thread and dispatches on the view value of the clicked row.
	 * Online "detail" and "list" send a form POST, merge the result into the cached tree and open
	 * the next screen. Offline, they open the next screen only if the tree already holds that
	 * data, and otherwise show a dialog. A view value other than "detail", "list" or "dpdf" does
	 * nothing.
	 */
	void loadData(){
		if(view.equals("detail")){
			if(isNetworkAvailable()){
				if(UserSessionManager.singleList){
					try{
						Circular c = arraylist.get(aPos);
						// The request address is the session action URL, then "?", then the
						// clicked row's own query string.
						String itemURL = objICampusBuddy.SessionArray.get(0).actionurl+"?"+c.getUrlString();
						HttpClient httpclient = new DefaultHttpClient();

						// Uri.encode leaves ":/.?=_&" untouched so the address keeps its
						// structure, and escapes everything else; a space, for example, becomes
						// %20.
						String urlEncoded = Uri.encode(itemURL,":/.?=_&");
						HttpPost httppost = new HttpPost(urlEncoded);

						// The body carries seven form fields: the code, the user name sent as both
						// user and psw, the session token, the student token, the view, and the
						// row ID.
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
						nameValuePairs.add(new BasicNameValuePair("code",cd));
						nameValuePairs.add(new BasicNameValuePair("user",name));
						nameValuePairs.add(new BasicNameValuePair("psw",name));
						nameValuePairs.add(new BasicNameValuePair("tokan1",objICampusBuddy.SessionArray.get(0).token));
						nameValuePairs.add(new BasicNameValuePair("tokan2",objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
						nameValuePairs.add(new BasicNameValuePair("view", view));
						nameValuePairs.add(new BasicNameValuePair("tokan3",c.getIdString()));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

						HttpResponse response = httpclient.execute(httppost);
						HttpEntity entity = response.getEntity();
						xmlItem = EntityUtils.toString(entity);
						// The tree is reloaded from preferences before the result is written into
						// it. The write therefore lands on the latest saved copy rather than on
						// this instance's older in-memory copy.
						String json = session.pref.getString("ICampusObj", "");
						objICampusBuddy = gson.fromJson(json, RootObject.class);

						Item item = new Item();
						// The response is handed to Item.AddDetail, and item.DetailArray is then
						// stored on the clicked item at this depth.
						item.AddDetail(xmlItem);

						objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).DetailArray = item.DetailArray;

						json = gson.toJson(objICampusBuddy);
						session.editor.putString("ICampusObj", json);
						// commit writes the updated tree, so that the next screen and later
						// offline use can find the detail.
						session.editor.commit();

						Intent nextScreen = new Intent(getApplicationContext(), DetailActivity.class);
						Bundle b = new Bundle();
						b.putString("xmlItem", xmlItem);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					}catch(Exception e){
						System.out.println("Exception : "+e);
					}
				}else{
					try{
						Circular c = arraylist.get(aPos);
						String itemURL = objICampusBuddy.SessionArray.get(0).actionurl+"?"+c.getUrlString();
						HttpClient httpclient = new DefaultHttpClient();

						String urlEncoded = Uri.encode(itemURL,":/.?=_&");
						HttpPost httppost = new HttpPost(urlEncoded);

						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
						nameValuePairs.add(new BasicNameValuePair("code",cd));
						nameValuePairs.add(new BasicNameValuePair("user",name));
						nameValuePairs.add(new BasicNameValuePair("psw",name));
						nameValuePairs.add(new BasicNameValuePair("tokan1",objICampusBuddy.SessionArray.get(0).token));
						nameValuePairs.add(new BasicNameValuePair("tokan2",objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
						nameValuePairs.add(new BasicNameValuePair("view", view));
						nameValuePairs.add(new BasicNameValuePair("tokan3",c.getIdString()));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

						HttpResponse response = httpclient.execute(httppost);
						HttpEntity entity = response.getEntity();
						xmlItem = EntityUtils.toString(entity);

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
					}catch(Exception e){
						System.out.println("Exception : "+e);
					}
				}
			}
			else{
				if(UserSessionManager.singleList){
					// A null DetailArray means this item's detail has never been fetched and
					// saved, so there is nothing to show offline.
					if(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).DetailArray==null){
						runOnUiThread(new Runnable() {
							public void run() {
								new AlertDialog.Builder(ListActivity.this)
										.setIcon(android.R.drawable.ic_dialog_alert)
										.setTitle("No Internet Connection")
										.setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
										.setPositiveButton("OK", null)
										.show();
							}
						});
					}else{
						Intent nextScreen = new Intent(getApplicationContext(), DetailActivity.class);
						Bundle b = new Bundle();
						// Forwards the current value of the xmlItem field, whatever this instance
						// last fetched.
						b.putString("xmlItem", xmlItem);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					}
				}else{
					if(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).DetailArray==null){
						runOnUiThread(new Runnable() {
							public void run() {
								new AlertDialog.Builder(ListActivity.this)
										.setIcon(android.R.drawable.ic_dialog_alert)
										.setTitle("No Internet Connection")
										.setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
										.setPositiveButton("OK", null)
										.show();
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
		else if(view.equals("list")){
			if(isNetworkAvailable()){
				if(UserSessionManager.singleList){
					try{
						Circular c = arraylist.get(aPos);
						String circularURL = objICampusBuddy.SessionArray.get(0).actionurl+"?"+c.getUrlString();
						HttpClient httpclient = new DefaultHttpClient();

						String urlEncoded = Uri.encode(circularURL,":/.?=_&");
						HttpPost httppost = new HttpPost(urlEncoded);

						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
						nameValuePairs.add(new BasicNameValuePair("code",cd));
						nameValuePairs.add(new BasicNameValuePair("user",name));
						nameValuePairs.add(new BasicNameValuePair("psw",name));
						nameValuePairs.add(new BasicNameValuePair("tokan1",objICampusBuddy.SessionArray.get(0).token));
						nameValuePairs.add(new BasicNameValuePair("tokan2",objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
						nameValuePairs.add(new BasicNameValuePair("view", view));
						nameValuePairs.add(new BasicNameValuePair("tokan3",c.getIdString()));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

						HttpResponse response = httpclient.execute(httppost);
						HttpEntity entity = response.getEntity();
						// The child list XML replaces xmlCirculars and is forwarded to the new
						// instance as its intent extra.
						xmlCirculars = EntityUtils.toString(entity);
						Log.d(" 2nd list : ",xmlCirculars);

						String json = session.pref.getString("ICampusObj", "");
						objICampusBuddy = gson.fromJson(json, RootObject.class);

						Item item = new Item();
						item.AddList(xmlCirculars);

						// item.ItemArray, filled from the response by Item.AddList, becomes the
						// children of the clicked item. This is what listshowOffline reads at the
						// second level.
						objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray = item.ItemArray;

						json = gson.toJson(objICampusBuddy);
						session.editor.putString("ICampusObj", json);
						session.editor.commit();

						// Set before the new instance starts, so that its click handlers and
						// loadData treat it as the second level.
						UserSessionManager.singleList = false;

						Intent nextScreen = new Intent(getApplicationContext(), ListActivity.class);
						Bundle b = new Bundle();
						b.putString("xmlCirculars", xmlCirculars);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					}catch(Exception e){
						System.out.println("Exception : "+e);
					}
				}else{
					try{
						Circular c = arraylist.get(aPos);
						String circularURL = objICampusBuddy.SessionArray.get(0).actionurl+"?"+c.getUrlString();
						HttpClient httpclient = new DefaultHttpClient();

						String urlEncoded = Uri.encode(circularURL,":/.?=_&");
						HttpPost httppost = new HttpPost(urlEncoded);

						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
						nameValuePairs.add(new BasicNameValuePair("code",cd));
						nameValuePairs.add(new BasicNameValuePair("user",name));
						nameValuePairs.add(new BasicNameValuePair("psw",name));
						nameValuePairs.add(new BasicNameValuePair("tokan1",objICampusBuddy.SessionArray.get(0).token));
						nameValuePairs.add(new BasicNameValuePair("tokan2",objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
						nameValuePairs.add(new BasicNameValuePair("view", view));
						nameValuePairs.add(new BasicNameValuePair("tokan3",c.getIdString()));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

						HttpResponse response = httpclient.execute(httppost);
						HttpEntity entity = response.getEntity();
						xmlCirculars = EntityUtils.toString(entity);
						String json = session.pref.getString("ICampusObj", "");
						objICampusBuddy = gson.fromJson(json, RootObject.class);

						Item item = new Item();
						item.AddList(xmlCirculars);

						// From the second level, the fetched children are stored one level deeper,
						// under item iPos and sub-item i2Pos.
						objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).ItemArray = item.ItemArray;

						json = gson.toJson(objICampusBuddy);
						session.editor.putString("ICampusObj", json);
						session.editor.commit();

						UserSessionManager.singleList = false;

						Intent nextScreen = new Intent(getApplicationContext(), ListActivity.class);
						Bundle b = new Bundle();
						b.putString("xmlCirculars", xmlCirculars);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					}catch(Exception e){
						System.out.println("Exception : "+e);
					}
				}
			}
			else{
				// The ternary picks the cached child list for the current depth, and null means it
				// has never been fetched.
				if((UserSessionManager.singleList ? objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray : objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).ItemArray)==null){
					runOnUiThread(new Runnable() {
						public void run() {
							new AlertDialog.Builder(ListActivity.this)
									.setIcon(android.R.drawable.ic_dialog_alert)
									.setTitle("No Internet Connection")
									.setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
									.setPositiveButton("OK", null)
									.show();
						}
					});
				}else{
					UserSessionManager.singleList = false;
					Intent nextScreen = new Intent(getApplicationContext(), ListActivity.class);
					Bundle b = new Bundle();
					b.putString("xmlCirculars", xmlCirculars);
					nextScreen.putExtras(b);
					startActivity(nextScreen);
				}
			}
		}
		else if(view.equals("dpdf")){
			if(isNetworkAvailable()){
				if(UserSessionManager.backAllowed) {
					try {
						DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
						DocumentBuilder db = factory.newDocumentBuilder();
						InputSource is = new InputSource();
						is.setCharacterStream(new StringReader(xmlItem));
						Document doc = db.parse(is);
						NodeList nodeAttachments = doc.getElementsByTagName("attachments");

						// Marks the clicked row as checked, which keeps it highlighted while the
						// download runs.
						listView.setItemChecked(aPos, true);


						actionurl = nodeAttachments.item(aPos).getAttributes().getNamedItem("actionurl").getNodeValue();

						// The file name is the text after the last slash. For example,
						// "a/b/report.pdf" gives "report.pdf", and a path with no slash gives
						// lastIndexOf -1, so the whole string is used.
						filename = actionurl.substring(actionurl.lastIndexOf('/') + 1, actionurl.length());
						// The attachment address is host, attachment path and file path, followed
						// by a query of the same seven credential and token fields, with view set
						// to the attachment's type attribute.
						urlAtch = objICampusBuddy.SessionArray.get(0).host+objICampusBuddy.SessionArray.get(0).cirattachpath+actionurl+"?code="+cd+"&user="+name+"&psw="+name+"&tokan1="+objICampusBuddy.SessionArray.get(0).token+"&tokan2="+objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token+"&view="+nodeAttachments.item(aPos).getAttributes().getNamedItem("type").getNodeValue()+"&tokan3="+nodeAttachments.item(aPos).getAttributes().getNamedItem("ID").getNodeValue();
						// This encoding also leaves "-" unescaped, unlike the form requests above.
						FileUrlEncoded = Uri.encode(urlAtch, ":/._?=&-");
					} catch (Exception e) {
						Log.e("ListActivity12Exp", e.getMessage());
						// Any parse or lookup failure leaves without starting a download.
						return;
					}

					downloadAndOpen();
				}

			}
		}
	}

	/**
	 * Starts a separate thread, so loadData returns right away and Loading's onPostExecute runs
	 * without waiting for the download. The thread therefore shows its own overlay and sets
	 * backAllowed itself, and it resets both when it finishes or fails.
	 */
	void downloadAndOpen(){
		try {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					//set up progress bar
					runOnUiThread(new Runnable() {
						public void run() {
							relativeProgress.setVisibility(View.VISIBLE);
							mainSpinner.setVisibility(View.VISIBLE);
						}
					});
					UserSessionManager.backAllowed = false;
					Uri path = null;
					// The type is chosen by substring, not by suffix: ".docx" is matched by
					// ".doc", and a name such as "x.pdf.zip" takes the pdf path.
					if (actionurl.contains(".pdf")){
						openfile = downloadPdf(FileUrlEncoded);
						path = Uri.fromFile(openfile);
					}
					else if (actionurl.contains(".png") || actionurl.contains(".jpg") || actionurl.contains(".jpeg") || actionurl.contains(".gif") || actionurl.contains(".bmp")){
						openfile = downloadImage(FileUrlEncoded);
						path = Uri.fromFile(openfile);
					}
					else if (actionurl.contains(".doc") || actionurl.contains(".docx") || actionurl.contains(".xls") || actionurl.contains(".xlsx") || actionurl.contains(".ppt") || actionurl.contains(".pptx")){
						openfile = downloadOffice(FileUrlEncoded);
						path = Uri.fromFile(openfile);
					}
					else{
						openfile = downloadOffice(FileUrlEncoded);
						path = Uri.fromFile(openfile);
					}

					try{
						runOnUiThread(new Runnable() {
							public void run() {
								// Resets the row highlight set by setItemChecked.
								listView.setSelector(new ColorDrawable(getResources().getColor(R.color.ListNormalColor)));
								adapter.notifyDataSetChanged();
							}
						});
						// A failed download deletes its file, so exists() is false and no viewer
						// is started. In that case the downloader's error path has already
						// restored the overlay and backAllowed.
						if (openfile.exists()){
							Intent intent = new Intent(Intent.ACTION_VIEW);
							if (actionurl.contains(".pdf")){
								intent.setDataAndType(path, "application/pdf");
							}
							else if (actionurl.contains(".png") || actionurl.contains(".jpg") || actionurl.contains(".jpeg") || actionurl.contains(".gif") || actionurl.contains(".bmp")){
								intent.setDataAndType(path, "image/*");
							}
							else if (actionurl.contains(".doc") || actionurl.contains(".docx") || actionurl.contains(".xls") || actionurl.contains(".xlsx") || actionurl.contains(".ppt") || actionurl.contains(".pptx")){
								intent.setDataAndType(path, "application/*");
							}
							else{
								intent.setDataAndType(path, "*/*");
							}
							// FLAG_ACTIVITY_CLEAR_TOP is set on the viewer intent before it is
							// started.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);

							UserSessionManager.backAllowed = true;

							runOnUiThread(new Runnable() {
								public void run() {
									listView.setSelection(-1);
									relativeProgress.setVisibility(View.GONE);
									mainSpinner.setVisibility(View.GONE);
									txtDownloadProgress.setText("");
								}
							});
						}
					}catch(ActivityNotFoundException e){
						System.out.println("ActivityNotFoundException : No Application Found to open "+actionurl+" File. \n"+e);
						setText("No Application Found to open this File.");
						UserSessionManager.backAllowed = true;
						hideLayer();
					}
				}
			});
			thread.start();
		}catch(Exception e){
			System.out.println("Exception : Download And Open File : "+e );
		}
	}

	/**
	 * Writes into the shared file field, unlike the other two downloaders, which use a local. An
	 * existing file with the same name is reused without any request, so a given name is fetched
	 * only once per device.
	 */
	File downloadPdf(String Fileurl){
		file = null;
		try {
			Directory = new File(Environment.getExternalStorageDirectory(),"ICampusBuddy");
			if (!Directory.exists())
			{
				Directory.mkdirs();
			}
			file = new File(Directory.getPath(),filename);

			if (!file.exists()){
				URL url = new URL(Fileurl);
				HttpURLConnection c = (HttpURLConnection) url.openConnection();
				c.setRequestMethod("GET");
				c.setDoOutput(true);
				c.connect();

				FileOutputStream fos = new FileOutputStream(file);

				InputStream is = c.getInputStream();
				// getContentLength returns -1 when the server sends no length, and the percentage
				// below is then negative.
				totalsize = c.getContentLength();

				// Reads go through a 1 MiB buffer, and the progress text updates once per read.
				byte[] buffer = new byte[1024 * 1024];
				  int len1 = 0;
				  per = 0;
				  while ((len1 = is.read(buffer)) > 0) {
					  fos.write(buffer, 0, len1);
					  downloadedSize += len1;
					  // Progress is downloaded over total times 100. For example, 524288 of
					  // 2097152 bytes gives 25%.
					  per = ((float)downloadedSize / (float)totalsize) * (float)100;
					  setProgressText("Downloading "+filename+"\n"+(int)per+"% complete");
				  }
				  downloadedSize = 0;
				  per = 0;
				  fos.close();
			}
	    } catch (MalformedURLException e) {
	    	System.out.println("MalformedURLException : "+e);
	    	setText("Please reconnect and try again.");
	    	UserSessionManager.backAllowed = true;
	    	hideLayer();
	    } catch (IOException e) {
	    	System.out.println("IOException : "+e);
	    	// The partial file is deleted so that the exists() check does not reuse a broken copy
	    	// on the next attempt.
	    	if (file != null) file.delete();
	    	setText("File Not Found. Please reconnect and try again.");
	    	UserSessionManager.backAllowed = true;
	    	hideLayer();
	    } catch (Exception e) {
	    	System.out.println("Exception : "+e);
	    	if (file != null) file.delete();
	    	setText("Please reconnect and try again.");
	    	UserSessionManager.backAllowed = true;
	    	hideLayer();
	    }
		return file;
	}

	/**
	 * Follows the same cache-then-fetch pattern as downloadPdf, through a plain URLConnection. The
	 * progress counters are local, so they start at zero on every call.
	 */
	File downloadImage(String Fileurl){
		File file = null;
		try {
			Directory = new File(Environment.getExternalStorageDirectory(), "ICampusBuddy");
			if (!Directory.exists()) {
				Directory.mkdirs();
			}
			file = new File(Directory.getPath(), filename);

			// A file already on disk with this name is returned without any network request.
			if (!file.exists()) {
				URL url = new URL(Fileurl);
				URLConnection ucon = url.openConnection();
				InputStream is = ucon.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);

				FileOutputStream fileOutput = new FileOutputStream(file);

				byte[] buffer = new byte[1024 * 1024];
				int len1 = 0;

				int totalSize = ucon.getContentLength();
				int downloadSize = 0;
				per = 0;

				while ((len1 = is.read(buffer)) > 0) {
					fileOutput.write(buffer, 0, len1);
					downloadSize += len1;
					per = ((float)downloadSize / (float)totalSize) * (float)100;
					setProgressText("Downloading "+filename+"\n"+(int)per+"% complete");
				}
				per = 0;
				fileOutput.close();
			}
		}
		catch (MalformedURLException e) {
			System.out.println("MalformedURLException : "+e);
			setText("Please reconnect and try again.");
			UserSessionManager.backAllowed = true;
			hideLayer();
		} catch (IOException e) {
			System.out.println("IOException : "+e);
			// A partial image is removed for the same reason as in downloadPdf.
			if (file != null) file.delete();
			setText("File Not Found. Please reconnect and try again.");
			UserSessionManager.backAllowed = true;
			hideLayer();
		} catch (Exception e) {
			System.out.println("Exception : "+e);
			if (file != null) file.delete();
			setText("Please reconnect and try again.");
			UserSessionManager.backAllowed = true;
			hideLayer();
		}
		return file;
	}

	/**
	 * Follows the same cache-then-fetch pattern, reading from conn's input stream. Both size and
	 * totalSize hold the content length, and only totalSize feeds the percentage.
	 */
	File downloadOffice(String Fileurl){
		File file = null;
		try {
			Directory = new File(Environment.getExternalStorageDirectory(),"ICampusBuddy");
			if (!Directory.exists()){
				Directory.mkdirs();
			}
			file = new File(Directory.getPath(),filename);

			if (!file.exists()){
				URL u = new URL(Fileurl);
				URLConnection conn = u.openConnection();
				InputStream is = conn.getInputStream();
				int size = conn.getContentLength();

				FileOutputStream fos = new FileOutputStream(file);

				DataInputStream dis = new DataInputStream(u.openStream());

				byte[] buffer = new byte[1024 * 1024];
				int len1 = 0;

				int totalSize = conn.getContentLength();
				int downloadSize = 0;
				per = 0;
				while ((len1 = is.read(buffer)) > 0) {
					fos.write(buffer, 0, len1);
					downloadSize += len1;
					per = ((float)downloadSize / (float)totalSize) * (float)100;
					setProgressText("Downloading "+filename+"\n"+(int)per+"% complete");
				}
				fos.close();
				per = 0;
			}

		}  catch (MalformedURLException e) {
			System.out.println("MalformedURLException : "+e);
			setText("Please reconnect and try again.");
			UserSessionManager.backAllowed = true;
			hideLayer();
		} catch (IOException e) {
			System.out.println("IOException : "+e);
			// The partial file is removed so that a later attempt downloads it again.
			if (file != null) file.delete();
			setText("File Not Found. Please reconnect and try again.");
			UserSessionManager.backAllowed = true;
			hideLayer();
		} catch (Exception e) {
			System.out.println("Exception : "+e);
			if (file != null) file.delete();
			setText("Please reconnect and try again.");
			UserSessionManager.backAllowed = true;
			hideLayer();
		}
		return file;
	}

	/**
	 * Posts to the UI thread, so it can be called from the download threads.
	 */
	public void hideLayer(){
		runOnUiThread(new Runnable() {
			public void run() {
				relativeProgress.setVisibility(View.GONE);
				mainSpinner.setVisibility(View.GONE);
				txtDownloadProgress.setText("");
			}
		});
	}

	/**
	 * Called once per buffer read from the download threads, and each call posts one UI update.
	 */
	void setProgressText(final String txt){
		runOnUiThread(new Runnable() {
			public void run() {
				txtDownloadProgress.setText(txt);
			}
		});
	}

	/**
	 * Shows a long toast and is safe to call from worker threads, because it posts to the UI
	 * thread.
	 */
	void setText(final String txt){
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), txt, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Reports only whether an active network is connected, not whether the server can be reached.
	 * A connected network that cannot reach the server therefore still takes the online paths.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * onPreExecute runs on the UI thread before loadData and blocks back navigation and row
	 * clicks. onPostExecute restores both after loadData returns, even if loadData has only
	 * started a download thread.
	 */
	class Loading extends AsyncTask <Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			UserSessionManager.backAllowed = false;
			mainSpinner.setVisibility(View.VISIBLE);
			relativeProgress.setVisibility(View.VISIBLE);
			downloadoff=false;
		}

		@Override
		protected Void doInBackground(Void... param) {
			try {
				// Exceptions that escape loadData are printed, and onPostExecute still runs.
				loadData();
			}catch(Exception e){
				System.out.println("Exception : "+e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void param)
		{
			super.onPostExecute(param);
			UserSessionManager.backAllowed = true;
			mainSpinner.setVisibility(View.GONE);
			relativeProgress.setVisibility(View.GONE);
			downloadoff=true;
		}
	}

	/**
	 * Hides the list and shows the spinner while the rows are built off the UI thread, then shows
	 * the list again. It runs once, from onCreate.
	 */
	class Listshow extends AsyncTask <Void, Void, Void> {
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
				// Connectivity is checked once per screen. The choice between the intent XML and
				// the cached tree is made here and is not revisited.
				if(isNetworkAvailable()){
					listshow();
				}else{
					listshowOffline();
				}
			}catch(Exception e){
				System.out.println("Exception : "+e);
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
}
