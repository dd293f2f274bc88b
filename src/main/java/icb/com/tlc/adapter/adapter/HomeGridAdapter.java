/*
 * Feeds a GridView with one card per Student, showing board, grade, division, enrollment number
 * and name, a notification badge when the student has a count, and a photo that Picasso loads from
 * a URL built from the Session. Cells are reused through a ViewHolder kept as the view's tag.
 * Because of that reuse, each getView call must set every field and the badge visibility again, or
 * a cell would keep values from the student it showed before.
 */
package icb.com.tlc.adapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import icb.com.tlc.R;
import icb.com.tlc.adapter.extra.CropToCircleImage;
import icb.com.tlc.adapter.model.Session;
import icb.com.tlc.adapter.model.Student;

import java.util.ArrayList;

public class HomeGridAdapter extends BaseAdapter {

    Context context;
    ArrayList<Student> studentList;
    GridView gridView;
    /**
     * Supplies host and studentphotopath, which begin every photo URL built in getView.
     */
    Session currSession;

    public HomeGridAdapter(Context context, ArrayList<Student> studentList,Session currentSession) {
        this.context = context;
        this.studentList = studentList;
        this.currSession = currentSession;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh view is inflated and searched for its children. A recycled view already
        // carries its ViewHolder as its tag, so the findViewById lookups run once per inflated
        // cell.
        if (convertview == null) {

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            viewHolder = new ViewHolder();
            convertview = layoutInflater.inflate(R.layout.home_gridview, gridView, true);

            viewHolder.txtBoard = (TextView) convertview.findViewById(R.id.txtBoardValue1);
            viewHolder.txtGrade = (TextView) convertview.findViewById(R.id.txtGradeValue1);
            viewHolder.txtDiv = (TextView) convertview.findViewById(R.id.txtDivValue1);
            viewHolder.txtEnr = (TextView) convertview.findViewById(R.id.txtEnrValue1);
            viewHolder.txtName = (TextView) convertview.findViewById(R.id.txtNameValue1);
            viewHolder.txtStudenteNtf = (TextView) convertview.findViewById(R.id.txtHomeModNtf);
            viewHolder.imageStudentPhoto = (ImageView) convertview.findViewById(R.id.imgStudentPhoto);
            viewHolder.linearHomeModNtf = (LinearLayout) convertview.findViewById(R.id.linearHomeModNtf);
            convertview.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertview.getTag();
        }

        viewHolder.txtBoard.setText(studentList.get(position).BoardName);
        viewHolder.txtGrade.setText(studentList.get(position).ClassName);
        viewHolder.txtDiv.setText(studentList.get(position).DivisionName);
        viewHolder.txtEnr.setText(studentList.get(position).EnrollmentNo);
        viewHolder.txtName.setText(studentList.get(position).Name);

        // Both branches are needed: a recycled cell may still show the badge of its previous
        // student, so the badge is hidden whenever ntfcount is null.
        try {
            if (studentList.get(position).ntfcount != null) {
                viewHolder.linearHomeModNtf.setVisibility(View.VISIBLE);
                viewHolder.txtStudenteNtf.setText(studentList.get(position).ntfcount);
            }else{
                viewHolder.linearHomeModNtf.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            System.out.println("Image Exception : " + e);
        }
        // The three parts are joined with no separator, so any slashes between host, path and file
        // name must already be in the stored values.
        String theUrl = currSession.host + currSession.studentphotopath + studentList.get(position).PictureURL;
        // NO_CACHE makes Picasso skip its disk cache and fetch over the network each time; the
        // default image shows until the photo arrives, and the photo then appears without a fade.
        Picasso.with(context).load(theUrl)
                .transform(new CropToCircleImage())
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .placeholder(R.drawable.defaultimg)
                .noFade()
                .into(viewHolder.imageStudentPhoto);

        return convertview;
    }

    /**
     * Holds the child views found once per inflated cell, so rebinding only sets text, visibility
     * and image.
     */
    public class ViewHolder {
        public ImageView imageStudentPhoto;
        public TextView txtBoard, txtGrade, txtDiv, txtEnr, txtName, txtStudenteNtf;
        public LinearLayout linearHomeModNtf;
    }

    @Override
    public int getCount() {
        return studentList.size();
    }

    @Override
    public Object getItem(int position) {
        return studentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
