/*
 * Supplies a grid of modules. Each cell shows the module's name, a notification-count badge and an
 * icon that Picasso loads from the session's host, the icon path and the module's icon name joined
 * together. Cells are recycled through a ViewHolder kept in the cell's tag. A cell's padding
 * depends on whether its position is even or odd, and its badge is hidden when the count is "0" or
 * "-1".
 */
package icb.com.tlc.adapter.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import icb.com.tlc.R;
import icb.com.tlc.adapter.model.Session;

import java.util.ArrayList;

public class ModuleGridAdapter extends BaseAdapter {
    /**
     * Cell views are looked up once at inflation and kept in the cell's tag for reuse.
     */
    public class ViewHolder {
        public TextView txtModuleName;
        public ImageView imgModuleImage;
        public RelativeLayout relativeLayout;
        public LinearLayout linearModNtf;
        public TextView txtModuleNtf;
    }

    Context context;
    GridView gridView;
    ArrayList<icb.com.tlc.adapter.model.Module> moduleList;
    Session currSession;

    public ModuleGridAdapter(Context context, ArrayList<icb.com.tlc.adapter.model.Module> moduleList, Session currSession ) {
        this.context = context;
        this.moduleList = moduleList;
        this.currSession=currSession;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            view = new ViewHolder();
            convertView = inflator.inflate(R.layout.gridview, gridView, true);
            view.relativeLayout=(RelativeLayout) convertView.findViewById(R.id.relativeGrid);
            view.txtModuleName = (TextView) convertView.findViewById(R.id.textMod);
            view.imgModuleImage = (ImageView) convertView.findViewById(R.id.imageMod);
            view.txtModuleNtf=(TextView) convertView.findViewById(R.id.textModNtf);
            view.linearModNtf=(LinearLayout) convertView.findViewById(R.id.linearModNtf);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }
        try {
            // Padding depends only on the parity of position. Position 4 gets a 2-pixel gap on its
            // right and bottom, and position 5 gets only the bottom gap.
            for (int i = 0; i <= moduleList.size()+1; i++) {
                if (position % 2 == 0) {
                   view.relativeLayout.setPadding(0, 0, 2, 2);
                } else {
                    view.relativeLayout.setPadding(0, 0, 0, 2);
                }
            }
            // This reads the view's text before this cell's name is set below, so on a recycled
            // cell it sees the name of the module the cell last showed.
            if(view.txtModuleName.getText().toString().contains("Conceptual Understanding")){
                view.txtModuleName.setTextSize(12);
            }
            view.txtModuleName.setText(moduleList.get(position).name);
            // ntfcount is a string compared by content. A null count throws and is caught below,
            // leaving the badge visibility as the recycled cell had it.
            if(moduleList.get(position).ntfcount.equals("0")||moduleList.get(position).ntfcount.equals("-1"))
            {
                view.linearModNtf.setVisibility(View.GONE);
            }
            else
            {
            view.linearModNtf.setVisibility(View.VISIBLE);
            }
            view.txtModuleNtf.setText(moduleList.get(position).ntfcount);
        } catch (Exception ex) {
            System.out.println("Image Exception : " + ex);
        }

        // The parts are joined with no separator added, so host "A/", iconpath "icons/" and icon
        // "m.png" give "A/icons/m.png". Because this is outside the try, a bad position throws out
        // of getView.
        String iconUrl=currSession.host+currSession.iconpath +moduleList.get(position).icon;
        Log.d("URL Trace",iconUrl);
        // Picasso tracks requests per ImageView, so a recycled cell's earlier icon request is
        // replaced by this one.
        Picasso.with(context).load(iconUrl).into(view.imgModuleImage);
        return convertView;
    }

    @Override
    public int getCount() {
        Log.d("Modulist Length",moduleList.size()+"");
        return moduleList.size();
    }

    @Override
    public Object getItem(int position) {
        return moduleList.get(position);
    }

    /**
     * Every module gets id 0, whatever its position.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
