/*
 * Shows a swipeable, zoomable full-screen gallery with one page per entry in photoUrl.
 * instantiateItem inflates a page, starts an asynchronous Picasso load of the URL, adds the page
 * to the pager and returns it as the page key. isViewFromObject and destroyItem later receive that
 * same key. The nested AsyncDownloadFile task saves one remote image as a timestamped JPEG in a
 * per-title folder, shows progress in a dialog while a worker thread copies the bytes, then
 * reports the saved path on the UI thread.
 */
package icb.com.tlc.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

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

class GalleryFullImageViewPager extends PagerAdapter {

    LayoutInflater mLayoutInflater;
    Context mContext;
    /**
     * Page source: its size is the page count and entries are read by position, so it must be
     * non-null, and changes to it need notifyDataSetChanged before the pager sees them.
     */
    ArrayList<String> photoUrl;
    String foldername;
    ArrayList<String> PhotoCaption;

    public GalleryFullImageViewPager(Context context, ArrayList<String> photoUrl) {
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        this.photoUrl = photoUrl;
    }


    @Override
    public int getCount() {
        // Throws NullPointerException if the constructor was given a null list.
        return photoUrl.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the item view returned by instantiateItem, so an identity check is enough;
        // the cast requires the page layout's root to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because PagerAdapter expects the view to be added explicitly,
        // which happens after the image load is queued.
        View itemView = mLayoutInflater.inflate(R.layout.galleryfullimg_layout_adapter, container, false);
        final TouchImageView imageview = (TouchImageView) itemView.findViewById(R.id.gallery_viewPageradapter_fullImage);
        // Only spaces are percent-encoded, so "a b.jpg" becomes "a%20b.jpg" before the request;
        // every other character passes through unchanged.
        final String temp = photoUrl.get(position).replaceAll(" ", "%20");

        if (temp != null) {

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bounds-only decode fills opts with the width and height of the file at the
            // unencoded path without allocating pixel memory.
            opts.inJustDecodeBounds = true;//here you return only the size of yours bitmap
            BitmapFactory.decodeFile(photoUrl.get(position), opts);
            opts.inJustDecodeBounds = false;

            // Picasso loads off the UI thread into the zoomable view and shows ic_empty if the
            // request fails.
            Picasso.with(mContext).
                    load(temp).
                    error(R.drawable.ic_empty).
                    into(imageview);
        }

        // The returned view is the key that the pager later hands to isViewFromObject and
        // destroyItem.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added for this position.
        container.removeView((RelativeLayout) object);
    }


    /**
     * onPreExecute, onProgressUpdate and onPostExecute run on the UI thread, while doInBackground
     * runs on a worker, and the Context must be able to show a ProgressDialog, such as an
     * Activity.
     */
    public class AsyncDownloadFile extends AsyncTask<String, String, String> {

        private Context mContext;
        ProgressDialog mProgress;
        /**
         * _url is the image to fetch; _title names the subfolder under Wedding_App.
         */
        String _url, _title;
        int position;

        public AsyncDownloadFile(Context context, String url, String title) {
            this.mContext = context;
            this._url = url;
            this._title = title;


        }

        @Override
        public void onPreExecute() {
            mProgress = new ProgressDialog(mContext);
            mProgress.setMessage("Downloading n" + "Please wait...");
            mProgress.show();

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Receives each string that doInBackground passes to publishProgress.
            mProgress.setMessage(progress[0]);
        }

        @Override
        protected String doInBackground(String... aurl) {
            // Stays empty unless the copy finishes, so onPostExecute shows and logs an empty path
            // on failure.
            String sResult = "";


            String sFolder = null;
            String currentDateTimeString = null;
            try {

                // Picks the folder root, either the app's internal files directory or the external
                // storage root, each followed by Wedding_App/<title>.
                if (Environment.getExternalStorageState() == null) {
                    //create new file directory object
                    File photoDirectory = new File(mContext.getFilesDir() + "/Wedding_App/" + this._title + "/");
                    sFolder = photoDirectory.getAbsolutePath();

                    if (!photoDirectory.exists()) {
                        // mkdir creates only the last path level; the mkdirs call below creates
                        // any missing parents as well.
                        photoDirectory.mkdir();
                    }

                    // if phone DOES have sd card
                } else if (Environment.getExternalStorageState() != null) {
                    File photoDirectory = new File(Environment.getExternalStorageDirectory() + "/Wedding_App/" + this._title + "/");
                    sFolder = photoDirectory.getAbsolutePath();

                    if (!photoDirectory.exists()) {
                        photoDirectory.mkdir();
                    }

                }

                // The pattern is day, month, year, then hour, minute, second, so two downloads
                // into one folder within the same second get the same name and the later one
                // overwrites the earlier.
                SimpleDateFormat parser = new SimpleDateFormat("ddMMyyyy_HHmmss");
                currentDateTimeString = parser.format(new Date());


                String mFileName = sFolder + "/" + currentDateTimeString + "_Image.jpg";

                File img = new File(mFileName);
                File imagePath = new File(sFolder);
                // mkdirs also creates missing parents and does nothing if the folder already
                // exists.
                imagePath.mkdirs();


                try {
                    URL url = new URL(_url);

                    // This connection only supplies the Content-Length, which is divided by 1000
                    // (250000 bytes gives 250); a missing length is -1, which integer division
                    // turns into 0.
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // this will be useful so that you can show a tipical 0-100% progress bar
                    int file_size = conection.getContentLength() / 1000;

                    // The bytes come from a second request, read through an 8192-byte buffer.
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    // Output stream to write file
                    int total = 0;
                    OutputStream output = new BufferedOutputStream(new FileOutputStream(img));

                    // read fills at most 1024 bytes per call and returns -1 only at the end of the
                    // stream.
                    byte data[] = new byte[1024];

                    int b;
                    while ((b = input.read(data)) != -1) {
                        total += (b / 1000);


                        // writing data to file
                        output.write(data, 0, b);

                        // Each chunk posts a message of the form "<total> of <file_size> KB
                        // downloaded." that onProgressUpdate puts in the dialog.
                        publishProgress(Integer.toString(total) + " of " + Integer.toString(file_size) + " KB downloaded.");
                    }


                    // flushing output
                    output.close();

                    // closing streams
                    input.close();
                    // Reached only when copying and both close calls succeed, so any thrown error
                    // leaves sResult empty.
                    sResult=mFileName;

                } catch (MalformedURLException e) {
                    // Both failure kinds are only logged, and the method then returns the empty
                    // string.
                    Log.e("saveImage", e.getMessage());

                } catch (IOException e) {
                    Log.e("saveImage", e.getMessage());
                }

            } catch (Exception e) {
                // Catches exceptions thrown while the folder and file name are being set up.
                e.printStackTrace();
            }


            return sResult;


        }


        @Override
        protected void onPostExecute(String results) {
            // Runs on the UI thread with doInBackground's return value, so a failed download shows
            // "File path: " followed by nothing.
            Toast.makeText(mContext, "File path: " + results, Toast.LENGTH_SHORT).show();
            Log.d("Result", results);

            // Dismisses the dialog that onPreExecute created.
            mProgress.dismiss();

        }
    }

}
