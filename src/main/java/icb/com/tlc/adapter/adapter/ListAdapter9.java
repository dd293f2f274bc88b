/*
 * Binds a list of Circular entries to attachment rows. Each row shows the entry's name and an
 * image that Picasso fetches without its disk cache, scales down and sets as the image view's
 * background. The adapter shares its displayed list with the caller and rebuilds that list in
 * filter from a copy made at construction. Rows are recycled through a ViewHolder in the row's
 * tag, and each row's earlier load is cancelled before a new one starts. getView also walks the
 * RootObject tree from session 0 through the indexes given at construction, and
 * UserSessionManager.singleList picks the path.
 */
package icb.com.tlc.adapter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import icb.com.tlc.R;
import icb.com.tlc.adapter.BitmapTransform;
import icb.com.tlc.adapter.UserSessionManager;
import icb.com.tlc.adapter.model.Circular;
import icb.com.tlc.adapter.model.Detail;
import icb.com.tlc.adapter.model.Item;
import icb.com.tlc.adapter.model.RootObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListAdapter9 extends BaseAdapter {

    private ListView listView;
    Context mContext;
    LayoutInflater inflater;
    /**
     * The list shown and counted by the adapter. It is the caller's own list, so filter clears and
     * refills it in place.
     */
    private List<Circular> Circularlist = null;
    /**
     * Copy of every entry taken in the constructor. filter draws all matches from it, so entries
     * added to the shared list later drop out on the next filter call.
     */
    private ArrayList<Circular> arraylist = new ArrayList<Circular>();
    RootObject objICampusBuddy;
    /**
     * sPos, mPos and iPos index the student, the module and, when singleList is false, the parent
     * item inside objICampusBuddy.
     */
    int sPos;
    int mPos;
    int iPos;
    /**
     * Public, so other code can set it. Nothing in this class reads it.
     */
    public String isFilter = "";

    public ListAdapter9(Context context, List<Circular> Circularlist, RootObject objICampusBuddy, int sPos, int mPos, int iPos) {
        mContext = context;
        this.Circularlist = Circularlist;
        inflater = LayoutInflater.from(mContext);
        this.arraylist.addAll(Circularlist);
        this.objICampusBuddy = objICampusBuddy;
        this.sPos = sPos;
        this.mPos = mPos;
        this.iPos = iPos;

    }

    /**
     * Row views are looked up once at inflation and kept in the row's tag, so a recycled row skips
     * findViewById.
     */
    public class ViewHolder {
        public TextView txtgTitle;
        public ImageView imgICon;
        public Target target; // Picasso holds a target only weakly: the row keeps it until it loads
    }

    @Override
    public int getCount() {
        return Circularlist.size();
    }

    @Override
    public Object getItem(int position) {
        return Circularlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    int i2Pos;

    /**
     * These bounds are passed to BitmapTransform, and getView derives the square resize size from
     * them.
     */
    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 768;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder view;
        if (convertView == null) {
            view = new ViewHolder();


            convertView = inflater.inflate(R.layout.attachmentlistview2, listView, true);

            view.txtgTitle = (TextView) convertView.findViewById(R.id.txtAttachment);
            view.imgICon = (ImageView) convertView.findViewById(R.id.imgAttachment);
            convertView.setTag(view);
        } else {

            view = (ViewHolder) convertView.getTag();
        }
        try {


            view.txtgTitle.setText(Circularlist.get(position).getitemName());


            String url = Circularlist.get(position).getitemImg();

            // MAX_WIDTH × MAX_HEIGHT is 786432 pixels. Its square root is about 886.8 and rounds up
            // to 887, so the target is an 887 × 887 square of roughly equal area.
            int required_size = (int) Math.ceil(Math.sqrt(MAX_WIDTH * MAX_HEIGHT));

            // Only spaces are encoded: "week 1.png" becomes "week%201.png".
            final String temp = url.replaceAll(" ", "%20");
            Log.d("After Removing Space", " ");

            Log.d("spaceUrl", temp);


            final ViewHolder holder = view;
            // A recycled row's earlier load is cancelled, so it can't land on the new row.
            Picasso.with(mContext).cancelRequest(holder.target);
            // centerInside fits the image inside the 887 × 887 square and keeps its aspect ratio,
            // so a 2000 × 1000 source comes out 887 wide and about half that high. NO_CACHE makes
            // Picasso skip its disk cache and load through the network each time. noFade shows the
            // result without a fade-in.
            Picasso.with(mContext).load(temp).transform(new BitmapTransform(MAX_WIDTH, MAX_HEIGHT)).resize(required_size, required_size).centerInside().networkPolicy(NetworkPolicy.NO_CACHE).noFade().into(holder.target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    holder.imgICon.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));

                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                // Until the row's image arrives, no image shows: not the one the row showed before.
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    holder.imgICon.setBackground(placeHolderDrawable);
                }

            });


        } catch (Exception ex) {
            System.out.println("Image Exception : " + ex);
        }
        // These lookups sit outside the try, so a missing entry at sPos, mPos, iPos or position
        // throws out of getView.
        ArrayList<icb.com.tlc.adapter.model.Module> moduleArray = new ArrayList<>();
        ArrayList<Item> ItemArray = new ArrayList<>();
        // With singleList, position indexes the module's items directly; otherwise it indexes the
        // children of item iPos. For sPos 1, mPos 2, iPos 0 and position 3, the path is session 0,
        // student 1, module 2, item 0, child 3.
        if (UserSessionManager.singleList) {
            moduleArray = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray;
            ItemArray = moduleArray.get(mPos).ItemArray;
            ArrayList<Detail> DetailArray = ItemArray.get(position).DetailArray;
        } else {
            moduleArray = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray;
            ItemArray = moduleArray.get(mPos).ItemArray;
            ItemArray = ItemArray.get(iPos).ItemArray;
            ArrayList<Detail> DetailArray = ItemArray.get(position).DetailArray;

        }

        // The same paths are walked again from the root, first to the entry's DetailArray and then
        // to its child ItemArray.
        if (UserSessionManager.singleList) {
            ArrayList<Detail> DetailArray = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(position).DetailArray;


        } else {
            ArrayList<Detail> DetailArray = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(position).DetailArray;
        }
        if (UserSessionManager.singleList) {
            ItemArray = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(position).ItemArray;


        } else {
            ItemArray = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(position).ItemArray;
        }

        return convertView;
    }

    /**
     * Lowercases the text in the default locale and keeps each entry whose name or date contains
     * it. With "mar", "Maths" fails but a date "12 Mar" matches. An empty string restores every
     * entry, and a null text, name or date throws.
     */
    public void filter(String charText) {

        charText = charText.toLowerCase(Locale.getDefault());
        Circularlist.clear();
        if (charText.length() == 0) {
            Circularlist.addAll(arraylist);
        } else {
            for (Circular wp : arraylist) {
                if (wp.getitemName().toLowerCase(Locale.getDefault()).contains(charText) || wp.getdate().toLowerCase(Locale.getDefault()).contains(charText)) {
                    Circularlist.add(wp);

                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

}
