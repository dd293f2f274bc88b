package icb.com.tlc.adapter;

import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import icb.com.tlc.adapter.model.Detail;
import icb.com.tlc.adapter.model.Session;

/**
 * A circular's detail: as DetailActivity, with the circular's header and footer images, served
 * under the session's host + circularhfpath. A detail without one leaves that image out.
 */
public class DetailActivity2 extends DetailActivity {

    @Override
    void showImages(Detail detail, ImageView header, ImageView footer) {
        showImage(detail.header, header);
        showImage(detail.footer, footer);
    }

    private void showImage(String name, ImageView view) {
        Session s = objICampusBuddy.SessionArray.get(0);
        if (name == null || name.isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            Picasso.with(this).load(s.host + s.circularhfpath + name).into(view);
        }
    }
}
