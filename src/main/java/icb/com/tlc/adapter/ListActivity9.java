/*
 * Shows a searchable list of items for one module and downloads and opens an item's attachment
 * when a row is tapped. onCreate starts the Listshow task. Its background step calls listshow when
 * a network is up, which parses the "xmlCirculars" intent extra as XML. Otherwise it calls
 * listshowOffline, which reads the same fields from the JSON session object kept by
 * UserSessionManager. Both paths build Circular rows, sort them newest first and hand them to
 * ListAdapter9. A tap builds an attachment URL and runs downloadAndOpen on a worker thread, which
 * saves the file under an ICampusBuddy folder on external storage and opens it with an ACTION_VIEW
 * intent. While work runs, the static UserSessionManager.backAllowed flag is false, so back
 * presses are ignored; loadData posts a request, writes the parsed reply back into the stored
 * session JSON and opens the next screen.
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
import icb.com.tlc.adapter.adapter.ListAdapter9;
import icb.com.tlc.adapter.model.Circular;
import icb.com.tlc.adapter.model.Item;
import icb.com.tlc.adapter.model.RootObject;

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
 * State here is shared between the UI thread, AsyncTask background threads and the download
 * thread, so most view changes are posted back through runOnUiThread.
 */
public class ListActivity9 extends AppCompatActivity {

	/**
	 * sPos and mPos select the student and module inside the session object; iPos is first read
	 * from the session, then overwritten on each tap with the source index of the tapped item.
	 */
	int iPos, i2Pos, mPos, sPos;
	/**
	 * Only listshowOffline writes this field; listshow declares a local variable of the same name
	 * that hides it.
	 */
	int itemSize;
	/**
	 * xmlItem holds the raw reply of a detail request in loadData; xmlCirculars starts as the list
	 * XML from the intent extra and is replaced by the reply in loadData's list branch.
	 */
	public String xmlItem;
	public String xmlCirculars;
	/**
	 * nodeList holds every "list" element and nodeItem the "item" elements under the first one;
	 * listshow fills both, and the tap handler and loadData read attributes from nodeItem by
	 * source index.
	 */
	NodeList nodeList, nodeItem;
	Gson gson;
	/**
	 * The parallel arrays below are filled in source order, so index i in each describes the same
	 * item; they are not reordered when arraylist is sorted.
	 */
	private String[] itemName;
	private String[] date;
	private String[] itemImg;
	private String[] urlArray;
	/**
	 * idArray keeps the source order of IDs so that a row in the sorted arraylist can be mapped
	 * back to its position in nodeItem by searching for its ID.
	 */
	private String[] idArray;
	private String[] att_name;
	private String[] att_cirno;
	private String[] att_msg;
	private String[] att_smalldesc;
	String iPosValue;
	String i2PosValue;
	/**
	 * filename is the last path segment of actionurl and names the cached file on disk; actionurl
	 * is the full attachment URL built on tap.
	 */
	public String filename,  actionurl;
	public String urlAtch;
	public String cd, name;
	String mPosValue, sPosValue;
	ArrayList<Circular> arraylist = new ArrayList<Circular>();
	ListAdapter9 adapter;
	ListView listView;
	EditText txtSearch;
	ImageView imgCancel;
	LinearLayout mainLayout;
	/**
	 * Running byte count used only by downloadPdf; it is reset to 0 after a completed transfer so
	 * the next download's percentage starts from zero.
	 */
	public int downloadedSize = 0;
	/**
	 * Last computed download percentage; each download method resets it to 0 before and after its
	 * transfer loop.
	 */
	public float per = 0f;
	/**
	 * urlAtch after Uri.encode; this is the address the download methods actually fetch.
	 */
	public String FileUrlEncoded;
	ProgressBar mainSpinner;
	RelativeLayout relativeProgress;
	TextView txtDownloadProgress;
	/**
	 * Set false by the Loading task while it runs; the item click handler ignores taps until it is
	 * true again.
	 */
	boolean downloadoff = true;

	/**
	 * Deserialised form of the "ICampusObj" JSON string from the session; title, icon paths, host
	 * and tokens are all read from its first SessionArray entry.
	 */
	RootObject objICampusBuddy;
	UserSessionManager session;
	String json = null;
	TextView txtActionTitle;
	File openfile;
	/**
	 * Selects the branch of loadData ("detail", "list" or " ").
	 */
	String view;

	/**
	 * Sets up a custom action bar, binds the overlay and progress views, wires the two back
	 * controls, then builds the list off the UI thread.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list8_dwnldpdf);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
		actionBar.setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// The custom action bar layout supplies imgBack, imgBack1 and txtActionTitle, which are
		// looked up below and in listshow.
		getSupportActionBar().setCustomView(R.layout.actionbar);
		
		session = new UserSessionManager(getApplicationContext());
		mainLayout = (LinearLayout)findViewById(R.id.LinearCirculars);
		mainSpinner = (ProgressBar)findViewById(R.id.mainSpinner);
		relativeProgress = (RelativeLayout)findViewById(R.id.relativeProgressBar);
		relativeProgress.setClickable(true);
		gson= new Gson();
		txtDownloadProgress = (TextView)findViewById(R.id.downloadProgress);

		ImageView imageViewBack = (ImageView) findViewById(R.id.imgBack);
		// Both back controls go through onBackPressed, so they are ignored while backAllowed is
		// false.
		imageViewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					onBackPressed();
				}
				catch (Exception e) {
					System.out.println("Exception q: "+e.toString());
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
					System.out.println("Exception w: "+e.toString());
				}

			}
		});

		// The list is built in the background; Listshow.onPostExecute reveals mainLayout once
		// listshow or listshowOffline returns.
		new Listshow().execute();
	}
	@Override
	public void onBackPressed() {
		if(UserSessionManager.backAllowed){
			super.onBackPressed();
			// Resetting singleList to true makes the screen returned to treat its data as the
			// top-level module list rather than a nested one in listshowOffline and loadData.
			UserSessionManager.singleList = true;
		}
	}
	/**
	 * Starts a fresh instance of this activity with no extras.
	 */
	public void onClick(View v) {
		
		Intent nextScreen = new Intent(getApplicationContext(), ListActivity9.class);
		startActivity(nextScreen);
	}
	
	/**
	 * Runs on the Listshow background thread: it reads session values, parses the list XML into
	 * rows, sorts them, sets the adapter on the UI thread and attaches the tap, search and cancel
	 * listeners. Any exception ends the method through the outer catch, which leaves the list
	 * empty.
	 */
	public void listshow(){
		try {
			HashMap<String, String> user = session.getUserDetails();
			name = user.get("username");
			cd = user.get("code");
			sPosValue = user.get("sPos");
			// Integer.parseInt throws on a null or non-numeric value, so a missing sPos or mPos
			// aborts the whole listing; iPos is optional and keeps its earlier value when absent.
			sPos = Integer.parseInt(sPosValue);
			mPosValue = user.get("mPos");
			mPos = Integer.parseInt(mPosValue);
			iPosValue = user.get("iPos");
			if(iPosValue!=null)
			iPos = Integer.parseInt(iPosValue);
			json = user.get("ICampusObj");
			objICampusBuddy = gson.fromJson(json, RootObject.class);
			txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
			// Views may only be touched on the UI thread, and this method runs in doInBackground,
			// so the title update is posted.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Title comes from the first session entry, student sPos, module mPos.
					txtActionTitle.setText(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name);
				}
			});
			txtSearch = (EditText) findViewById(R.id.txtSearch);
			imgCancel = (ImageView)findViewById(R.id.imgCancel);
			Bundle bundle = getIntent().getExtras();
			// The list XML arrives as an intent extra; a null string makes the parse below fail
			// and the catch ends the method.
			xmlCirculars =  bundle.getString("xmlCirculars");
			Log.d(" inner list ", xmlCirculars);
		
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource is1 = new InputSource();
			is1.setCharacterStream(new StringReader(xmlCirculars));
			Document doc1 = builder.parse(is1);

			nodeList = doc1.getElementsByTagName("list");
			// Only the first "list" element is read, and getElementsByTagName returns matching
			// descendants at any depth; for a list holding two item elements, itemSize becomes 2.
			nodeItem = ((Element) nodeList.item(0)).getElementsByTagName("item");
			int itemSize = nodeItem.getLength();

			// get itemName, date & item icon from xmlCircular
			itemName = new String[itemSize];
			date = new String[itemSize];
			itemImg = new String[itemSize];
			urlArray = new String[itemSize];
			idArray = new String[itemSize];
			att_name = new String[itemSize];
			att_cirno = new String[itemSize];
			att_msg = new String[itemSize];
			att_smalldesc = new String[itemSize];

			NamedNodeMap nodeMap = null;
			// Every item must carry name, date, icon, action, ID, cirno, actionurl and type
			// attributes; getNamedItem returns null for a missing one and the resulting exception
			// stops the listing.
			for (int i = 0; i < itemSize; i++) {
				Log.d("i", String.valueOf(i));
				nodeMap = nodeItem.item(i).getAttributes();
				Log.d("i1","1 NAme");
				itemName[i] = nodeMap.getNamedItem("name").getNodeValue();
				Log.d("i1","1 date");
				date[i] = nodeMap.getNamedItem("date").getNodeValue();
				Log.d("i1","1 icon");
				// The icon address is the session host, then circularhfpath, then the item's icon
				// attribute, joined with no separator added.
				itemImg[i] = objICampusBuddy.SessionArray.get(0).host+objICampusBuddy.SessionArray.get(0).circularhfpath+nodeMap.getNamedItem("icon").getNodeValue();
				Log.d("i1","1 action");
				urlArray[i] = nodeMap.getNamedItem("action").getNodeValue();
				Log.d("i1","1 id");
				idArray[i] = nodeMap.getNamedItem("ID").getNodeValue();
				Log.d("i1","1 name");
				att_name[i] = nodeMap.getNamedItem("name").getNodeValue();
				Log.d("i1","1 cirno");
				att_cirno[i] = nodeMap.getNamedItem("cirno").getNodeValue();
				Log.d("i1","1 msg");
				// att_msg is filled from the actionurl attribute and att_smalldesc from the type
				// attribute, and they reach Circular in those positions.
				att_msg[i] = nodeMap.getNamedItem("actionurl").getNodeValue();
				Log.d("i1","1 smalldesc");
				att_smalldesc[i] = nodeMap.getNamedItem("type").getNodeValue();
			}
			Circular c = null;
			Log.d("i1","1 circular");
			// get itemName, date & item icon from xmlCircular and store theme to arraylist 
			for (int i = 0; i < itemName.length; i++){
				Log.d("i1","" + i);
				c = new Circular(itemName[i], date[i], itemImg[i],
						urlArray[i], idArray[i], att_cirno[i], att_msg[i], att_smalldesc[i]);
				Log.d("i1","1 array");
				arraylist.add(c);
				Log.d("i1","1 done");
			}
			Log.d("i1","1 smalldesc");
			listView = (ListView) findViewById(R.id.listCirculars);
			Log.d("q","q1");
			// Sorting happens only when the first item has a non-empty date; otherwise rows keep
			// the XML order.
			if(!date[0].equals(""))
			//Lets sort arraylist on according to the date
			Collections.sort(arraylist,new Comparator<Circular>() {
			//Descending order
			public int compare(Circular object1, Circular object2) {

			   // Dates must look like a three-letter English month, a two-digit day and a
			   // four-digit year, separated by spaces, for the parse to succeed.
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

		  // Comparing object2's date to object1's reverses natural order, so an item with a later
		  // date sorts before one with an earlier date.
		  return date.compareTo(date2);

			}
			});

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Log.d("q","q2");
			InputSource is = new InputSource();
			Log.d("q","q3");
			// The adapter receives the sorted list plus the session object and the three indexes
			// as they stand now; later changes to iPos here do not reach it.
			adapter = new ListAdapter9(this,arraylist,objICampusBuddy, sPos,mPos,iPos);
			Log.d("q","q4");
			// setAdapter must run on the UI thread because this code runs in doInBackground.
			runOnUiThread(new Runnable() {
				public void run() {
					listView.setAdapter(adapter);
					Log.d("q","q5");
				}
				
			});

			Log.d("q","q6");

			//Click on list item, download and open its attachment
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View arg1,
										int position, long id) {
					// Taps are ignored while the Loading task runs (downloadoff false) or while a
					// download is in progress (backAllowed false).
					if(downloadoff && UserSessionManager.backAllowed){
						// position indexes the sorted arraylist, so the tapped row's ID is looked
						// up in the source-ordered idArray to find its nodeItem index; with source
						// IDs A, B, C and C sorted first, tapping row 0 sets iPos to 2.
						iPos = Arrays.asList(idArray).indexOf(arraylist.get(position).getIdString());

						// The attachment address is host plus circularhfpath plus the item's
						// actionurl attribute.
						actionurl = objICampusBuddy.SessionArray.get(0).host+objICampusBuddy.SessionArray.get(0).circularhfpath+nodeItem.item(iPos).getAttributes().getNamedItem("actionurl").getNodeValue();

						// lastIndexOf returns -1 when there is no slash, so the whole URL then
						// becomes the file name.
						filename = actionurl.substring(actionurl.lastIndexOf('/')+1, actionurl.length());
						// The session code, user name and tokens plus the item's type and ID are
						// appended as query parameters.
						urlAtch = actionurl
								+"?code="+cd+"&user="+name+"&psw="+name+"&tokan1="+objICampusBuddy.SessionArray.get(0).token
								+"&tokan2="+objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token
								+ "&view="+nodeItem.item(iPos).getAttributes().getNamedItem("type").getNodeValue()
								+ "&tokan3="+nodeItem.item(iPos).getAttributes().getNamedItem("ID").getNodeValue();
						// Uri.encode leaves the listed characters and letters and digits as they
						// are and percent-encodes the rest, so the URL structure survives while,
						// for example, a space in a value becomes %20.
						FileUrlEncoded = Uri.encode(urlAtch, ":/._?=&-");
						downloadAndOpen();
					}
				}
				

			});
			
			// Each text change marks the adapter as filtering and passes the whole current text to
			// adapter.filter.
			txtSearch.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
					// When user changed the Text

					adapter.isFilter = "1";
					String text = cs.toString();
					adapter.filter(text);
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
											  int arg3) {        

				}

				@Override
				public void afterTextChanged(Editable arg0) {        

				}

			});

			// setText("") also fires onTextChanged, so filter("") runs once from the watcher and
			// once here.
			imgCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					adapter.isFilter = "1";
					txtSearch.setText("");
					adapter.filter("");
				}
			});

		} catch (Exception e) {
			// Any failure, including malformed XML or missing session values, is printed here and
			// the screen shows no rows.
			System.out.println("Exception r: "+e.toString());
		}
	}

	/**
	 * Shows the overlay, blocks back navigation, downloads the attachment on a new thread using
	 * the method chosen by the URL's extension, then asks the system to open the saved file. The
	 * overlay is hidden and backAllowed restored either after the viewer starts or in an error
	 * path.
	 */
	void downloadAndOpen() {
		try {
			new Thread(new Runnable() {
				public void run() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							relativeProgress.setVisibility(View.VISIBLE);
							mainSpinner.setVisibility(View.VISIBLE);
						}
					});
					UserSessionManager.backAllowed = false;
					Uri path = null;

					Log.d("actionURL",actionurl);
					// This replacement affects only the extension checks and logging; the download
					// itself uses FileUrlEncoded.
					actionurl = actionurl.replaceAll(" ", "%20");
					// contains rather than endsWith is used, so ".pdf" anywhere in the URL selects
					// the PDF path; checks run in order PDF, image, office, and ".docx" already
					// matches ".doc".
					if (actionurl.contains(".pdf")) {
						openfile = downloadPdf(FileUrlEncoded);
						path = Uri.fromFile(openfile);
					}
                    else if (actionurl.contains(".png") || actionurl.contains(".jpg")
                            || actionurl.contains(".jpeg") || actionurl.contains(".gif")
                            || actionurl.contains(".bmp")) {
                        openfile = downloadImage(FileUrlEncoded);
						path = Uri.fromFile(openfile);
                    }
                    else if (actionurl.contains(".doc") || actionurl.contains(".docx")
                            || actionurl.contains(".xls") || actionurl.contains(".xlsx")
                            || actionurl.contains(".pptx") || actionurl.contains(".pptx")) {
                        openfile = downloadOffice(FileUrlEncoded);
						path = Uri.fromFile(openfile);
                    }
                    else {
                        // Every type that is neither PDF nor image, known or not, is fetched
                        // through downloadOffice.
                        openfile = downloadOffice(FileUrlEncoded);
						path = Uri.fromFile(openfile);
                    }

					try {
						// A failed transfer deletes the partial file in the download method, so
						// exists() is false, no viewer starts and the overlay has already been
						// hidden by hideLayer.
						if (openfile.exists()) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							String temp = actionurl.replaceAll(" ", "%20");
							Log.d("new_actionURL",temp);

							// MIME type follows the same extension order as the download choice;
							// temp equals actionurl because spaces were already replaced.
							if (temp.contains(".pdf")) {
								intent.setDataAndType(path, "application/pdf");
							} else if (actionurl.contains(".png") || actionurl.contains(".jpg")
									|| actionurl.contains(".jpeg") || actionurl.contains(".gif")
									|| actionurl.contains(".bmp")) {
								intent.setDataAndType(path, "image/*");
							} else if (actionurl.contains(".doc") || actionurl.contains(".docx")
									|| actionurl.contains(".xls") || actionurl.contains(".xlsx")
									|| actionurl.contains(".pptx") || actionurl.contains(".pptx")) {
								intent.setDataAndType(path, "application/*");
							}
							else {
								intent.setDataAndType(path, "*/*");
							}

							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// Throws ActivityNotFoundException when no installed app accepts the
							// data and MIME type, which the catch below turns into a toast.
							startActivity(intent);
							UserSessionManager.backAllowed = true;
							// Posted to the UI thread afterwards, the overlay is cleared only on
							// success; the catch uses hideLayer for the same reset.
							listView.setSelection(-1);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									relativeProgress.setVisibility(View.GONE);
									mainSpinner.setVisibility(View.GONE);
									txtDownloadProgress.setText("");
								}
							});
						}
					} catch (ActivityNotFoundException e) {
						System.out.println("ActivityNotFoundException : No Application Found to open "+actionurl+" File. \n"+e.toString());
						showToast("No Application Found to open this File.");
						UserSessionManager.backAllowed = true;
						hideLayer();
					}
				}
			}).start();
		} catch (Exception e) {
			System.out.println("Exception : Download And Open File : "+e.toString());
		}
	}

	/**
	 * Only downloadPdf uses this field; downloadImage and downloadOffice declare a local file
	 * variable instead.
	 */
	File file = null;
	public File Directory;
	/**
	 * Content length reported by the server for the current PDF; getContentLength returns -1 when
	 * the length is unknown, which makes the percentage negative.
	 */
	public int totalsize;
	@SuppressWarnings("resource")
	File downloadPdf(String Fileurl) {
		Log.d("OpenOnPDF", actionurl);
		file = null;
			try {
				// create a File object for the parent directory
				Directory = new File(Environment.getExternalStorageDirectory(),
						"ICampusBuddy");
				// have the object build the directory structure, if needed.
				if (!Directory.exists()) {
					Directory.mkdirs();
				}
				// create a File object for the output file
				file = new File(Directory.getPath(), filename);
				// The cache is keyed only on file name, so two attachments whose URLs end in the
				// same segment share one local file.
				if (!file.exists()) {
					URL url = new URL(Fileurl);

					HttpURLConnection urlConnection = (HttpURLConnection) url
							.openConnection();
					urlConnection.setRequestMethod("GET");
					urlConnection.setDoOutput(true);
					urlConnection.connect();
					InputStream inputStream = urlConnection.getInputStream();
					FileOutputStream fileOutput = new FileOutputStream(file);
					totalsize = urlConnection.getContentLength();
					// A 1 MiB buffer; read may return fewer bytes, and only bufferLength bytes are
					// written each pass.
					byte[] buffer = new byte[1024 * 1024];
					per = 0;
					
					int bufferLength = 0;

					// read returns -1 at end of stream, which ends the loop.
					while ((bufferLength = inputStream.read(buffer)) > 0) {
						fileOutput.write(buffer, 0, bufferLength);
						downloadedSize+=bufferLength;
						// For 524288 bytes received out of 2097152, per is 25.0 and the text shows
						// "25% complete".
						per = (downloadedSize / (float) totalsize) * 100;
						setProgressText("Downloading " + filename + "\n" + (int) per
								+ "% complete");
					}
					downloadedSize = 0;
					per = 0;
					// close the output stream when complete //
					fileOutput.close();
				}
			} catch (final MalformedURLException e) {
				System.out.println("MalformedURLException : "+e.toString());
				showToast("Please reconnect and try again.");
				UserSessionManager.backAllowed = true;
				hideLayer();
			} catch (final IOException e) {
				System.out.println("IOException r: "+e.toString());
				// The partial file is deleted so the next tap downloads again instead of opening a
				// truncated cached copy.
				file.delete();
				showToast("File Not Found. Please reconnect and try again.");
				UserSessionManager.backAllowed = true;
				hideLayer();
			} catch (final Exception e) {
				System.out.println("Exception t: "+e.toString());
				showToast("Please reconnect and try again.");
				UserSessionManager.backAllowed = true;
				hideLayer();
			}
			return file;
		
	}

	/**
	 * Same flow as downloadPdf but through a plain URLConnection and a local byte counter; a
	 * cached file with the same name is returned without a request.
	 */
	File downloadImage(String Fileurl) {
		File file = null;
		Log.d("FileUrl in dwnld",actionurl);

		try {
			// create a File object for the parent directory
			URL u;
					Directory = new File(Environment.getExternalStorageDirectory(), "ICampusBuddy");
					// have the object build the directory structure, if needed.
					if (!Directory.exists()) {
						Directory.mkdirs();
					}
					// create a File object for the output file
					file = new File(Directory.getPath(), filename);
					if (!file.exists()) {
						u = new URL(Fileurl);
						URLConnection conn = u.openConnection();
						InputStream is = conn.getInputStream();
						conn.getContentLength();

						FileOutputStream fileOutput = new FileOutputStream(file);
						new DataInputStream(u.openStream());

						byte[] buffer = new byte[1024 * 1024];
						// Local total and counter keep this method's percentage independent of the
						// downloadedSize field used by downloadPdf.
						int totalSize = conn.getContentLength();
						int downloadSize = 0;
						per = 0f;
						int bufferLength = 0;
						while ((bufferLength = is.read(buffer)) > 0) {
							fileOutput.write(buffer, 0, bufferLength);
							downloadSize += bufferLength;
							per = (downloadSize / (float) totalSize) * 100;
							setProgressText("Downloading " + filename + "\n" + (int) per
									+ "% complete");
						}
						fileOutput.close();
						per = 0;
					}

		} catch (final MalformedURLException e) {
			System.out.println("MalformedURLException : "+e.toString());
			showToast("Please reconnect and try again.");
			UserSessionManager.backAllowed = true;
			hideLayer();
		} catch (final IOException e) {
			System.out.println("IOException : "+e.toString());
			// Removes the incomplete file so the cache check above does not later accept it.
			file.delete();
			showToast("File Not Found. Please reconnect and try again.");
			UserSessionManager.backAllowed = true;
			hideLayer();
		} catch (final Exception e) {
			System.out.println("Exception y: "+e.toString());
			showToast("Please reconnect and try again.");
			UserSessionManager.backAllowed = true;
			hideLayer();
		}
		return file;
	}

	/**
	 * Same steps as downloadImage; downloadAndOpen uses it for office types and for any other
	 * extension.
	 */
	File downloadOffice(String Fileurl) {
		File file = null;
		try {
			// create a File object for the parent directory
			URL u;
			Directory = new File(Environment.getExternalStorageDirectory(), "ICampusBuddy");
			// have the object build the directory structure, if needed.
			if (!Directory.exists()) {
				Directory.mkdirs();
			}
			// create a File object for the output file
			file = new File(Directory.getPath(), filename);
			if (!file.exists()) {
				u = new URL(Fileurl);
				URLConnection conn = u.openConnection();
				InputStream is = conn.getInputStream();
				conn.getContentLength();

				FileOutputStream fileOutput = new FileOutputStream(file);
				new DataInputStream(u.openStream());

				byte[] buffer = new byte[1024 * 1024];
				// For 300 bytes read out of 1200, per is 25.0; an unknown length (-1) yields a
				// negative value.
				int totalSize = conn.getContentLength();
				int downloadSize = 0;
				per = 0f;
				int bufferLength = 0;
				while ((bufferLength = is.read(buffer)) > 0) {
					fileOutput.write(buffer, 0, bufferLength);
					downloadSize += bufferLength;
					per = (downloadSize / (float) totalSize) * 100;
					setProgressText("Downloading " + filename + "\n" + (int) per
							+ "% complete");
				}
				fileOutput.close();
				per = 0;
			}

		} catch (final MalformedURLException e) {
			System.out.println("MalformedURLException : "+e.toString());
			showToast("Please reconnect and try again.");
			UserSessionManager.backAllowed = true;
			hideLayer();
		} catch (final IOException e) {
			System.out.println("IOException : "+e.toString());
			// Deletes the partial file so a retry fetches it again.
			file.delete();
			showToast("File Not Found. Please reconnect and try again.");
			UserSessionManager.backAllowed = true;
			hideLayer();
		} catch (final Exception e) {
			System.out.println("Exception u: "+e.toString());
			showToast("Please reconnect and try again.");
			UserSessionManager.backAllowed = true;
			hideLayer();
		}
		return file;
	}

	// Toasts have to be created on the UI thread; downloads run on a worker thread
	void showToast(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(ListActivity9.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Called from the download loops on the worker thread, so each progress string is posted to
	 * the UI thread.
	 */
	void setProgressText(final String txt) {
		runOnUiThread(new Runnable() {
			public void run() {
				txtDownloadProgress.setText(txt);
			}
		});
	}

	/**
	 * Called from download error paths on the worker thread; it hides the overlay and clears the
	 * progress text.
	 */
	public void hideLayer(){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				relativeProgress.setVisibility(View.GONE);
				mainSpinner.setVisibility(View.GONE);
				txtDownloadProgress.setText("");
			}
		});
	}

	// Build the list from the stored object when offline
	public void listshowOffline(){
		// Runs on the Listshow background thread when there is no connection; it reads rows from
		// the stored session object instead of XML, then shares the sort, adapter and search setup
		// of listshow. Exceptions end it through the outer catch.
		try {

			HashMap<String, String> user = session.getUserDetails();
			name = user.get("username");
			cd = user.get("code");
			sPosValue = user.get("sPos");
			sPos = Integer.parseInt(sPosValue);
			mPosValue = user.get("mPos");
			mPos = Integer.parseInt(mPosValue);
			iPosValue = user.get("iPos");
			if(iPosValue!=null)
				iPos = Integer.parseInt(iPosValue);
			json = user.get("ICampusObj");
			objICampusBuddy = gson.fromJson(json, RootObject.class);
			txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
			runOnUiThread(new Runnable() {
								
				@Override
				public void run() {
					txtActionTitle.setText(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name);
				}
			});
			txtSearch = (EditText) findViewById(R.id.txtSearch);
			imgCancel = (ImageView)findViewById(R.id.imgCancel);

			Bundle bundle = getIntent().getExtras();
			xmlCirculars =  bundle.getString("xmlCirculars");


			// count the items
			if(UserSessionManager.singleList)
				itemSize = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size();
			else
				itemSize = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.size();

			// get itemName, date & item icon from the stored object
			itemName = new String[itemSize];
			date = new String[itemSize];
			itemImg = new String[itemSize];
			urlArray = new String[itemSize];
			idArray = new String[itemSize];
			att_cirno = new String[itemSize];
			att_msg = new String[itemSize];
			att_smalldesc = new String[itemSize];
			if(UserSessionManager.singleList) {


				for (int i = 0; i < itemSize; i++) {
					itemName[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).name;
					date[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).date;
					// Top-level icons use circularhfpath while nested icons below use iconpath.
					itemImg[i] = objICampusBuddy.SessionArray.get(0).host + objICampusBuddy.SessionArray.get(0).circularhfpath + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).icon;
					urlArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).action;
					idArray[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).ID;
					att_cirno[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).cirno;
					att_msg[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).msg;
					att_smalldesc[i] = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i).smalldesc;
				}
			}
			else{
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
			Circular c = null;
			// store the items to arraylist
			for (int i = 0; i < itemName.length; i++){
				c = new Circular(itemName[i], date[i], itemImg[i],
						urlArray[i], idArray[i], att_cirno[i], att_msg[i], att_smalldesc[i]);
				arraylist.add(c);
			}
			// The same newest-first sort as listshow, skipped when the first date is empty.
			if(!date[0].equals(""))
			Collections.sort(arraylist,new Comparator<Circular>() {
				//Descending order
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

			listView = (ListView) findViewById(R.id.listCirculars);
			// Adapter and search wiring mirror listshow, but no item click listener is attached in
			// this offline path.
			adapter = new ListAdapter9(this,arraylist, objICampusBuddy, sPos,mPos,iPos);
			runOnUiThread(new Runnable() {
				public void run() {
					listView.setAdapter(adapter);
				}
			});

			txtSearch.clearFocus();

			// Unlike the online watcher, this one leaves adapter.isFilter unchanged.
			txtSearch.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
					// When user changed the Text

					String text = cs.toString();
					adapter.filter(text);
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
											  int arg3) {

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
			System.out.println("Exception i: "+e.toString());
		}

	}

	/**
	 * The home button goes through onBackPressed, so it is ignored while work is running; the
	 * method reports it as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean status = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				status = true;
				break;

			default:
				status = super.onOptionsItemSelected(item);
				break;
		}
		return status;
	}

	/**
	 * Runs in Loading.doInBackground, so its blocking HTTP calls stay off the UI thread. view must
	 * be non-null, or equals throws and the task's catch swallows it. Online, each branch posts
	 * the item's request, stores the parsed reply in the saved session JSON and opens the next
	 * screen. Offline, it opens that screen only if data was stored earlier, otherwise it shows a
	 * dialog.
	 */
	void loadData(){
		if(view.equals("detail")){
			if(isNetworkAvailable()){
				if(UserSessionManager.singleList){
					try{
						// Get position of selected item From arrayList & get url foradd to request related to this Item
						Circular c = arraylist.get(iPos);
						// The request URL is the session actionurl plus "?" plus the row's own URL
						// string.
						String itemURL = objICampusBuddy.SessionArray.get(0).actionurl+"?"+c.getUrlString();

						HttpClient httpclient = new DefaultHttpClient();
						// Reserved URL characters in the list stay literal; other characters, such
						// as spaces, are percent-encoded.
						String urlEncoded = Uri.encode(itemURL, ":/.?=_&");
						HttpPost httppost = new HttpPost(urlEncoded);
						// Add your data
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
						nameValuePairs.add(new BasicNameValuePair("code", cd));
						nameValuePairs.add(new BasicNameValuePair("user", name));
						nameValuePairs.add(new BasicNameValuePair("psw", name));
						nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
						nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
						nameValuePairs.add(new BasicNameValuePair("view", nodeItem.item(iPos).getAttributes().getNamedItem("view").getNodeValue()));
						nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));

						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						Log.d("GridLayout Data1", urlEncoded);
						HttpResponse response1 = httpclient.execute(httppost);
						xmlItem = EntityUtils.toString(response1.getEntity());	

						// The session JSON is re-read from preferences just before editing, so the
						// write below stores the latest saved copy with only this item's details
						// changed.
						String json= session.pref.getString("ICampusObj", "");
						objICampusBuddy= gson.fromJson(json, RootObject.class);
						Item item = new Item();
						item.AddDetail(xmlItem);
						// Parsed details are stored on top-level item iPos so the offline branch
						// can later find them non-null.
						objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).DetailArray = item.DetailArray;

						json= gson.toJson(objICampusBuddy);
						session.editor.putString("ICampusObj", json);
						// commit writes synchronously, which is acceptable here because this runs
						// off the UI thread.
						session.editor.commit();

						// The raw reply is passed on as the "xmlItem" extra for DetailActivity2.
						Intent nextScreen =new Intent(getApplicationContext(), DetailActivity2.class);
						Bundle b = new Bundle();
						b.putString("xmlItem", xmlItem);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					} catch (Exception e) {
						System.out.println("Exception o: "+e.toString());
					}
				}
				else{
					try{
						// Get position of selected item From arrayList & get url foradd to request related to this Item
						Circular c = arraylist.get(i2Pos);
						String itemURL = objICampusBuddy.SessionArray.get(0).actionurl+"?"+c.getUrlString();

						HttpClient httpclient = new DefaultHttpClient();
						String urlEncoded = Uri.encode(itemURL, ":/.?=_&");
						HttpPost httppost = new HttpPost(urlEncoded);
						// Add your data
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
						nameValuePairs.add(new BasicNameValuePair("code", cd));
						nameValuePairs.add(new BasicNameValuePair("user", name));
						nameValuePairs.add(new BasicNameValuePair("psw", name));
						nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
						nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
						nameValuePairs.add(new BasicNameValuePair("view", nodeItem.item(i2Pos).getAttributes().getNamedItem("view").getNodeValue()));
						nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));

						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						Log.d("GridLayout Data2", urlEncoded);
						HttpResponse response1 = httpclient.execute(httppost);
						xmlItem = EntityUtils.toString(response1.getEntity());

						String json= session.pref.getString("ICampusObj", "");
						objICampusBuddy= gson.fromJson(json, RootObject.class);
						Item item = new Item();
						item.AddDetail(xmlItem);
						// For a nested list the details are stored under item i2Pos of item iPos's
						// sub-list.
						objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).DetailArray = item.DetailArray;

						json= gson.toJson(objICampusBuddy);
						session.editor.putString("ICampusObj", json);
						session.editor.commit();

						Intent nextScreen =new Intent(getApplicationContext(), DetailActivity2.class);
						Bundle b = new Bundle();
						b.putString("xmlItem", xmlItem);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					} catch (Exception e) {
						System.out.println("Exception p: "+e.toString());
					}
				}
			}
			else{
				if(UserSessionManager.singleList){
					// A null DetailArray means no details were ever saved for this item, so there
					// is nothing to show offline.
					if(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).DetailArray==null){
						// AlertDialog must be created on the UI thread, since loadData runs in the
						// background.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								new AlertDialog.Builder(ListActivity9.this)
										.setIcon(android.R.drawable.ic_dialog_alert)
										.setTitle("No Internet Connection")
										.setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
										.setPositiveButton("OK", null)
										.show();
							}
						});
					}
					else{
						Intent nextScreen =new Intent(getApplicationContext(), DetailActivity2.class);
						Bundle b = new Bundle();
						b.putString("xmlItem", xmlItem);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					}
				}
				else{
					if(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(i2Pos).DetailArray==null){
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								new AlertDialog.Builder(ListActivity9.this)
										.setIcon(android.R.drawable.ic_dialog_alert)
										.setTitle("No Internet Connection")
										.setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
										.setPositiveButton("OK", null)
										.show();
							}
						});
					}
					else{
						Intent nextScreen =new Intent(getApplicationContext(), DetailActivity2.class);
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
						// Get position of selected item From arrayList & get url foradd to request related to this Item
						Circular c = arraylist.get(iPos);
						String circularUrl = objICampusBuddy.SessionArray.get(0).actionurl+"?"+c.getUrlString();

						HttpClient httpclient = new DefaultHttpClient();
						String urlEncoded = Uri.encode(circularUrl, ":/.?=_&");
						HttpPost httppost = new HttpPost(urlEncoded);

						// Add your data
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
						nameValuePairs.add(new BasicNameValuePair("code", cd));
						nameValuePairs.add(new BasicNameValuePair("user", name));
						nameValuePairs.add(new BasicNameValuePair("psw", name));
						nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
						nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
						nameValuePairs.add(new BasicNameValuePair("view", nodeItem.item(iPos).getAttributes().getNamedItem("view").getNodeValue()));
						nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));

						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						Log.d("GridLayout Data3", urlEncoded);
						HttpResponse response1 = httpclient.execute(httppost);
						// The reply becomes both the new list XML and the extra for the next
						// ListActivity9.
						xmlCirculars = EntityUtils.toString(response1.getEntity());	
						Log.d(" 2nd list : ", xmlCirculars);

						String json= session.pref.getString("ICampusObj", "");
						objICampusBuddy= gson.fromJson(json, RootObject.class);
						Item item = new Item();
						item.AddList(xmlCirculars);
						// The parsed sub-list is saved as item iPos's ItemArray, which the new
						// screen's listshowOffline reads when singleList is false.
						objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray = item.ItemArray;

						json= gson.toJson(objICampusBuddy);
						session.editor.putString("ICampusObj", json);
						session.editor.commit();

						// Cleared before starting the new screen so that its offline path reads
						// the nested array; onBackPressed sets it back to true.
						UserSessionManager.singleList = false;
						Intent nextScreen =new Intent(getApplicationContext(), ListActivity9.class);
						Bundle b = new Bundle();
						b.putString("xmlCirculars", xmlCirculars);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					} catch (Exception e) {
						System.out.println("Exception a: "+e.toString());
					}
				}
				else{
					try{
						// Get position of selected item From arrayList & get url foradd to request related to this Item
						Circular c = arraylist.get(i2Pos);
						String circularUrl = objICampusBuddy.SessionArray.get(0).actionurl+"?"+c.getUrlString();

						HttpClient httpclient = new DefaultHttpClient();
						String urlEncoded = Uri.encode(circularUrl, ":/.?=_&");
						HttpPost httppost = new HttpPost(urlEncoded);

						// Add your data
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
						nameValuePairs.add(new BasicNameValuePair("code", cd));
						nameValuePairs.add(new BasicNameValuePair("user", name));
						nameValuePairs.add(new BasicNameValuePair("psw", name));
						nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
						nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
						nameValuePairs.add(new BasicNameValuePair("view", nodeItem.item(i2Pos).getAttributes().getNamedItem("view").getNodeValue()));
						nameValuePairs.add(new BasicNameValuePair("tokan3", c.getIdString()));

						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						Log.d("GridLayout Data4", urlEncoded);
						HttpResponse response1 = httpclient.execute(httppost);
						xmlCirculars = EntityUtils.toString(response1.getEntity());	

						String json= session.pref.getString("ICampusObj", "");
						objICampusBuddy= gson.fromJson(json, RootObject.class);
						Item item = new Item();
						item.AddList(xmlCirculars);
						objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(i2Pos).ItemArray = item.ItemArray;

						json= gson.toJson(objICampusBuddy);
						session.editor.putString("ICampusObj", json);
						session.editor.commit();

						UserSessionManager.singleList = false;
						Intent nextScreen =new Intent(getApplicationContext(), ListActivity9.class);
						Bundle b = new Bundle();
						b.putString("xmlCirculars", xmlCirculars);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					} catch (Exception e) {
						System.out.println("Exception s: "+e.toString());
					}
				}
			}
			else{
				// Offline, a sub-list can only be opened if one was saved earlier under item iPos.
				if(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray == null){
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							new AlertDialog.Builder(ListActivity9.this)
									.setIcon(android.R.drawable.ic_dialog_alert)
									.setTitle("No Internet Connection")
									.setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
									.setPositiveButton("OK", null)
									.show();
						}
					});
				}
				else{
					//Go to List
					UserSessionManager.singleList = false;
					Intent nextScreen =new Intent(getApplicationContext(), ListActivity9.class);
					Bundle b = new Bundle();
					b.putString("xmlCirculars", xmlCirculars);
					nextScreen.putExtras(b);
					startActivity(nextScreen);
				}
			}
		}
		else if(view.equals(" ")){

		}
	}

	//Load the selected item's detail or sub list in the background
	class Loading extends AsyncTask<Void, Void, Void> {

		/**
		 * Blocks back navigation and row taps and shows the overlay before loadData starts.
		 */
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
				// Exceptions from loadData are printed so that onPostExecute still runs and
				// restores the screen.
				loadData();
			} catch (Exception e) {
				System.out.println("Exception i: "+e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			super.onPostExecute(param);
			// Runs on the UI thread after loadData, re-enabling back navigation and taps and
			// hiding the overlay.
			UserSessionManager.backAllowed = true;
			mainSpinner.setVisibility(View.GONE);
			relativeProgress.setVisibility(View.GONE);
			downloadoff=true;
		}
	}

	// Create list, online or offline depending on internet connectivity

	class Listshow extends AsyncTask<Void, Void, Void> {
		/**
		 * Hides the list and shows the spinner until the rows are built, and blocks back
		 * navigation meanwhile.
		 */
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

				// Connectivity is checked once at start; a connection lost during listshow is not
				// retried offline.
				if(isNetworkAvailable()){
					listshow();
				}
				else{
					listshowOffline();
				}
			} catch (Exception e) {
				System.out.println("Exception e: "+e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			// Always runs after doInBackground, even after a caught failure, so the screen never
			// stays locked.
			super.onPostExecute(param);
			UserSessionManager.backAllowed = true;
			mainLayout.setVisibility(View.VISIBLE);
			relativeProgress.setVisibility(View.GONE);
			mainSpinner.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true when there is an active network that reports itself connected;
	 * getActiveNetworkInfo returns null when there is no default network. This does not prove the
	 * server is reachable.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
				= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
