package icb.com.tlc.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import icb.com.tlc.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Pages through the PhotoArray URLs full screen, starting at "position".
 */
public class GalleryFullImageActivity extends FragmentActivity {

	ViewPager pager;
  Button save;
  ArrayList<String> photoArray = new ArrayList<>();
  ArrayList<String> photoCaption = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.galleryfullimage_layout);

    // Requires extras; getInt yields 0 when "position" is absent.
    Bundle b = getIntent().getExtras();
    int positionofImg = b.getInt("position");
    photoArray = b.getStringArrayList("PhotoArray");
    pager = (ViewPager) findViewById(R.id.gallery_fullImage_viewPager);
    GalleryFullImageViewPager adapter = new GalleryFullImageViewPager(this, photoArray);
    pager.setAdapter(adapter);
    pager.setCurrentItem(positionofImg);


	}

  /**
   * Saves _url under Wedding_App/_title in external storage. Returns the file path, or "" if the
   * download failed.
   */
  public class AsyncDownloadFile extends AsyncTask<String, String, String> {
    private Context mContext;
    ProgressDialog mProgress;
    String _url, _title;
    int position;

    public AsyncDownloadFile(Context context, String url,String title) {
      mContext = context;
      _url = url;
      _title = title;
    }

    @Override
    public void onPreExecute() {
      mProgress  = new ProgressDialog(mContext);
      mProgress.setMessage("Downloading n" + "Please wait...");
      mProgress.show();
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void onProgressUpdate(String... values) {
      mProgress.setMessage(values[0]);
    }

    @Override
    protected String doInBackground(String... values) {

      int count;
      String sResult = "";
      String sFolder = null;
        try {

          if(Environment.getExternalStorageState() == null){
            //create new file directory object
            File photoDirectory = new File(getFilesDir()+"/Wedding_App/"+_title+"/");
            sFolder = photoDirectory.getAbsolutePath();
            if(!photoDirectory.exists()) {
              // if no directory exists, create new directory
              photoDirectory.mkdir();
            }
          }else if(Environment.getExternalStorageState() != null) {
            // search for directory on SD card

              File photoDirectory = new File(
                  Environment.getExternalStorageDirectory() + "/Wedding_App/" + _title + "/");
              sFolder = photoDirectory.getAbsolutePath();
              if (!photoDirectory.exists()) {
                // if no directory exists, create new directory
                photoDirectory.mkdir();
              }

          }

          // Getting current time
          SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmmss");

          // The name has one-second resolution, so two saves under the same title within one
          // second write the same file.
          String sFICPath = sFolder + "/" + sdf.format(new Date()) + "_Image.jpg";

          //create new file with above directory name and file name
          File img = new File(sFICPath);

          //create directories with sFolder
          new File(sFolder).mkdirs();

          // Dividing by 1000 gives whole KB. A 250000-byte file gives 250, and an unknown length
          // (-1) gives 0.
          try {

            //create a new URL object pointed to url indicating the location of the resource
            URL imageUrl = new URL(_url);

            //create URLConnection instance to call the url
            URLConnection urlConnection = imageUrl.openConnection();

            //connect to the file source
            urlConnection.connect();

            //get length of the file for later when updating the progress progress bar
            int file_size = urlConnection.getContentLength() / 1000;

            //input stream to read file - with 8k buffer
            InputStream inputStream = new BufferedInputStream(imageUrl.openStream(), 8192);

            //byte array to hold data
            byte data[] = new byte[1024];

            //how much of the file has been read, in bytes
            int total = 0;

            //out stream to write file
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(img));

            // Data comes from openStream, a second request. The connection above only supplies the
            // length.
            while((count = inputStream.read(data)) != -1){

              total += count;
              outputStream.write(data,0,count);
              // Also whole KB. After 1500 bytes of a 250000-byte file this reads "1 of 250 KB
              // downloaded."
              publishProgress(Integer.toString(total / 1000)+" of "+Integer.toString(file_size)+" KB downloaded.");


            }

            //close output
            outputStream.close();

            //close input
            inputStream.close();

            // Set only after the whole copy succeeds; any failure above leaves "".
            sResult = sFICPath;

          }catch (MalformedURLException error) {
            Log.e("saveImage", error.getMessage());
          } catch (IOException error) {
            Log.e("saveImage", error.getMessage());
          }

        } catch (Exception ex) {
          ex.printStackTrace();
        }
      return sResult;
    }

    @Override
    protected void onPostExecute(String results) {
        // On failure the toast shows an empty path.
        Toast.makeText(GalleryFullImageActivity.this, "File path: " + results, Toast.LENGTH_SHORT).show();


        Log.d("Result", results);
        mProgress.dismiss();
    }
  }

}
