package icb.com.tlc.adapter;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import icb.com.tlc.adapter.model.Detail;
import icb.com.tlc.adapter.model.Session;

/**
 * A circular's detail: as DetailActivity, with the circular's header and footer images, served
 * under the session's host + circularhfpath.
 */
public class DetailActivity2 extends DetailActivity {

    @Override
    void showImages(Detail detail, ImageView header, ImageView footer) {
        Session s = objICampusBuddy.SessionArray.get(0);
        Picasso.with(this).load(s.host + s.circularhfpath + detail.header).into(header);
        Picasso.with(this).load(s.host + s.circularhfpath + detail.footer).into(footer);
    }
}
