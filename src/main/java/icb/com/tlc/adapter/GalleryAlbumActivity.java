/*
 * Shows one photo gallery from a JSON object kept in the user session, as a thumbnail grid and a
 * paged viewer. album() parses the student, module and gallery indices from the session and walks
 * the RootObject tree to that gallery. It joins each item's thumbnail path into a full URL and
 * hands the same list to the grid adapter, the ViewPager adapter and the bundle sent to
 * GalleryFullImageActivity. The left and right buttons and CircularViewPagerHandler both wrap
 * paging from one end to the other. Back first hides the image overlay, and does nothing while
 * UserSessionManager.backAllowed is false.
 */
package icb.com.tlc.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import icb.com.tlc.R;
import icb.com.tlc.adapter.adapter.ViewPagerAdapter;
import icb.com.tlc.adapter.model.RootObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class GalleryAlbumActivity extends AppCompatActivity {

	ImageView buttonLeft,buttonRight,buttonClose;
	private ArrayList<String> listImg;
	private GridviewAlbmAdapter mAdapter;

	RelativeLayout mainLayout;
	ProgressBar mainSpinner;
	/**
	 * sPos, mPos and gPos index the student, module and gallery chosen in the session; imgSize is
	 * the item count of that gallery and is only set inside album().
	 */
	int imgSize, mPos, sPos, gPos;
	String gPosValue, mPosValue, sPosValue;
	public String xml;
	public String xmlGallery;
	ViewPager viewPager;
	private float lastX;
  RelativeLayout relativeImageView;
  ViewPagerAdapter vAdapter;
  Bitmap bmp1;
  private ArrayList<Bitmap> Img;
  private ArrayList<Integer> TempImg;
  Gson gson;
  UserSessionManager session;
  String json = null;
  /**
   * Filled once in album() with the thumbnail URL list under "PhotoArray" and reused as the extras
   * of every grid tap.
   */
  Bundle sendphotoUrlData =new Bundle();
  RootObject objICampusBuddy;
  TextView txtActionTitle;
  boolean showMenu = false;
  boolean downloadoff = true;

	@SuppressWarnings({ "unchecked" })
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);

    ActionBar bar = getSupportActionBar();
    bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
    bar.setDisplayShowTitleEnabled(false);
    bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    bar.setCustomView(R.layout.actionbar);

		session = new UserSessionManager(getApplicationContext());
    mainLayout = (RelativeLayout) findViewById(R.id.relativeGridAlbm);
		mainSpinner = (ProgressBar) findViewById(R.id.mainSpinner);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		gson = new Gson();
    relativeImageView = (RelativeLayout) findViewById(R.id.relativeImageView);
    buttonLeft = (ImageView) findViewById(R.id.buttonLeft);
    buttonRight = (ImageView) findViewById(R.id.buttonRight);
    buttonClose = (ImageView)findViewById(R.id.buttonCancel);
    Log.d("Album Size", "" + imgSize);
    TempImg = new ArrayList<Integer>(imgSize);

    buttonLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{

        // Wraps backwards: with 5 pages and page 0 shown, newPosition is -1, so the pager jumps to
        // page 4 without animation; otherwise it scrolls one page back with animation.
        int current = viewPager.getCurrentItem();
        int newPosition = current - 1;
        int last = viewPager.getAdapter().getCount();
        if (newPosition < 0) {
          viewPager.setCurrentItem(last - 1, false);
        } else
          viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);

			}
		});

    buttonRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
        int current = viewPager.getCurrentItem();
        int newPosition = current + 1;
        int last = viewPager.getAdapter().getCount();
        // Wraps forwards: with 5 pages and page 4 shown, newPosition 5 exceeds last - 1 = 4, so
        // the pager jumps to page 0 without animation.
        if (newPosition > last - 1) {
          viewPager.setCurrentItem(0, false);
        } else
          viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

			}
		});


    buttonClose.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v)
      {
        // onBackPressed tests this layout's visibility, so closing it here means the next back
        // press leaves the activity.
        relativeImageView.setVisibility(View.GONE);
        buttonClose.setVisibility(View.GONE);
      }
    });

    ImageView imageViewBack = (ImageView) findViewById(R.id.imgBack);
    imageViewBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          onBackPressed();
        } catch (Exception ex) {
          System.out.println("Exception : " + ex);
        }
      }
    });

    RelativeLayout imageViewLayout = (RelativeLayout) findViewById(R.id.imgBack1);
    imageViewLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          onBackPressed();
        } catch (Exception ex) {
          System.out.println("Exception : " + ex);
        }
      }
    });

		// Runs after every view is bound, because album() sets adapters on viewPager and the grid
		// found above.
		album();

	}

	public void album() {

		try {
			Log.d("Entered Album", "Image");
			// A missing or non-numeric sPos, mPos or gPos makes Integer.parseInt throw
			// NumberFormatException; the outer catch only prints it, so the grid and pager get no
			// adapters.
			HashMap<String, String> user = session.getUserDetails();

			sPosValue = user.get("sPos");
			sPos = Integer.parseInt(sPosValue);
			mPosValue = user.get("mPos");
			mPos = Integer.parseInt(mPosValue);
			gPosValue = user.get("gPos");
			gPos = Integer.parseInt(gPosValue);

      json = user.get("ICampusObj");
      objICampusBuddy = gson.fromJson(json, RootObject.class);

			txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
			runOnUiThread(new Runnable() {
				public void run() {
					// Path taken through the model: first session, student sPos, module mPos,
					// first galleries entry, gallery gPos.
					txtActionTitle.setText(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray.get(0).galleryArray.get(gPos).name);
				}
			});

			GridView gridAlbm = (GridView) findViewById(R.id.gridAlbm);

			Log.d("Entered Album 2 ", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray.get(0).galleryArray.get(gPos).gItemArray.size()+""); // File(s)
			imgSize = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray.get(0).galleryArray.get(gPos).gItemArray.size(); // File(s)


      listImg = new ArrayList<String>(imgSize);

      Img = new ArrayList<Bitmap>(imgSize);
      try{


        // Full URL of the gallery's first item is host + galleries url + gallery ParentURL + item
        // url; only spaces are encoded, so "a b.jpg" becomes "a%20b.jpg" and other characters pass
        // through unchanged.
        String galleryImageUrl = objICampusBuddy.SessionArray.get(0).host + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray.get(0).url + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray.get(0).galleryArray.get(gPos).ParentURL + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray.get(0).galleryArray.get(gPos).gItemArray.get(0).url;
        String temp = galleryImageUrl;
        temp = temp.replaceAll(" ", "%20");
        Log.d("galleryImageUrl", galleryImageUrl);
        Log.d("galleryImageURlAfter", temp);
          URL newmoduleImage = new URL(temp);
          // One bitmap is decoded and the same reference is added imgSize times; any failure here
          // is caught locally, so the thumbnail list below is still built.
          bmp1 = BitmapFactory.decodeStream(newmoduleImage.openConnection().getInputStream());
          for (int i = 0; i < imgSize; i++) {
            Img.add(bmp1);
          }
          Log.d("Click 3", Img.toString());
        }catch(Exception e){
          System.out.println("Exception : " + e);
        }


			// Each thumb URL is built with the same prefix as above; an item that throws is
			// skipped, so listImg can end up shorter than imgSize and later indices shift down.
			for (int i = 0; i < imgSize; i++) {
				try{
          listImg.add(objICampusBuddy.SessionArray.get(0).host + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray.get(0).url + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray.get(0).galleryArray.get(gPos).ParentURL + objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray.get(0).galleryArray.get(gPos).gItemArray.get(i).thumb);
				}catch(Exception ex) {
					System.out.println("Image Exception : " + ex);
				}

			}

      sendphotoUrlData.putStringArrayList("PhotoArray", listImg);
			// The grid, the pager and the bundle all hold this same listImg instance, so grid
			// position i, pager page i and PhotoArray index i name the same photo.
			mAdapter = new GridviewAlbmAdapter(this, listImg);
			gridAlbm.setAdapter(mAdapter);

      vAdapter = new ViewPagerAdapter(this,listImg);
      viewPager.setAdapter(vAdapter);

      viewPager.setOnPageChangeListener(new CircularViewPagerHandler(viewPager));


			gridAlbm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position is the grid index and is sent with the full list, so the full-image
                    // pager opens on the tapped photo.
                    Intent intent = new Intent(getApplicationContext(),GalleryFullImageActivity.class);
                    intent.putExtras(sendphotoUrlData);
                    intent.putExtra("position", position);
                    startActivity(intent);


				}
			});

		} catch (Exception e) {
            System.out.println("Exception : " + e);
		}
	}

  /**
   * Grid adapter over thumbnail URL strings; each cell's image is loaded by Picasso from the URL
   * at its position.
   */
  public class GridviewAlbmAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<String> listImg;
    private GridView gridView;

    public GridviewAlbmAdapter(Activity a, ArrayList<String> d) {
      this.activity = a;
      listImg = d;
    }

    @Override
    public int getCount() {
      return listImg.size();
    }

    @Override
    public Object getItem(int position) {
      return listImg.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Every item reports id 0, so the id passed to onItemClick carries no information; only
      // position is used.
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      LayoutInflater inflator = activity.getLayoutInflater();
      ViewHolder view;
      // Recycled cells reuse their ViewHolder from the tag, so inflation and findViewById run only
      // for new cells.
      if (convertView == null) {
        view = new ViewHolder();
        convertView = inflator.inflate(R.layout.albumgridview, gridView, false);
        view.imgModuleImage = (ImageView) convertView.findViewById(R.id.imageMod);

        convertView.setTag(view);
      } else {
        view = (ViewHolder) convertView.getTag();
      }

      try {

        if(listImg.size() != 0){
          if(listImg.get(position) != null) {
            String temp = listImg.get(position);
            // Spaces are encoded the same way as the full-image URL; Picasso then loads
            // asynchronously into the holder's ImageView.
            temp = temp.replaceAll(" ", "%20");
            Log.d("spaceUrl", temp);
            Picasso.with(getApplicationContext())
                    .load(temp)
            .into(view.imgModuleImage);
          }
        }else {
          view.imgModuleImage.setImageResource(R.drawable.ic_launcher);
        }
      }catch(Exception ex) {
        System.out.println("Image Exception : " + ex);
      }

      return convertView;
    }


    public class ViewHolder {
      public ImageView imgModuleImage;
    }

  }

  @Override
  public void onBackPressed() {
    // While backAllowed is false every back press, including the toolbar back views and the home
    // item, is ignored; otherwise a visible overlay is hidden first and only the next press
    // finishes the activity.
    if(UserSessionManager.backAllowed == true) {
      if(relativeImageView.getVisibility() == View.VISIBLE){
        relativeImageView.setVisibility(View.GONE);
      }else {
        super.onBackPressed();
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch (id){
      case android.R.id.home:
        onBackPressed();
        return true;
      default:
        return super
            .onOptionsItemSelected(item);
    }

  }

  /**
   * Returns true only when an active network exists and reports connected; getActiveNetworkInfo
   * returns null when there is none.
   */
  public boolean isNetworkAvailable(){
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
    // if no network is available networkInfo will be null
    // otherwise check if we are connected
    if (networkInfo != null && networkInfo.isConnected()) {
      return true;
    }
    return false;
  }
  /**
   * Makes the pager circular by watching scroll states: the selected page is recorded, and when
   * scrolling comes to rest the first page jumps to the last and the last to the first.
   */
  public class CircularViewPagerHandler implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private int mCurrentPosition;
    private int mScrollState;

    public CircularViewPagerHandler(final ViewPager viewPager) {
      mViewPager = viewPager;
    }

    @Override
    public void onPageSelected(int position) {
      mCurrentPosition = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageScrollStateChanged(int state) {
      handleScrollState(state);
      // handleScrollState runs before mScrollState is updated, so it sees the previous state: a
      // fling going settling then idle skips the jump, while a drag that ends straight in idle
      // triggers it.
      mScrollState = state;
    }

    private void handleScrollState(final int state) {
      if (state == ViewPager.SCROLL_STATE_IDLE) {
        setNextItemIfNeeded();
      }
    }

    private void setNextItemIfNeeded() {
      if (!isScrollStateSettling()) {
        handleSetNextItem();
      }
    }

    private boolean isScrollStateSettling() {
      return mScrollState == ViewPager.SCROLL_STATE_SETTLING;
    }

    // wraps around: jumps from the first page to the last and from the last to the first
    private void handleSetNextItem() {
      // Example: with 5 pages lastPosition is 4; resting on page 0 jumps to 4 and resting on 4
      // jumps to 0, with no animation. With one page both tests point at page 0, so the pager
      // stays there.
      final int lastPosition = mViewPager.getAdapter().getCount() - 1;
      if (mCurrentPosition == 0) {
        mViewPager.setCurrentItem(lastPosition, false);
      } else if (mCurrentPosition == lastPosition) {
        mViewPager.setCurrentItem(0, false);
      }
    }

  }

}
