/*
 * Shows the details for one entry. It parses the session's cached JSON into a RootObject, takes
 * the details either from the xmlItem extra or from a position in that cached tree, and inflates
 * one detail_item row for each detail. The action-bar title becomes the first detail's subject.
 * showImages is a hook called for each row: here it hides both images, and DetailActivity2
 * overrides it to load them.
 */
package icb.com.tlc.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import icb.com.tlc.R;
import icb.com.tlc.adapter.model.Attachment;
import icb.com.tlc.adapter.model.Detail;
import icb.com.tlc.adapter.model.Item;
import icb.com.tlc.adapter.model.Module;
import icb.com.tlc.adapter.model.RootObject;

/**
 * One entry's detail. The caller hands the <Detail> reply in the extra xmlItem; where that is
 * null (offline), the detail that the caller cached is shown: the module's own (isDirect), the
 * entry's at iPos (singleList) or the nested entry's at iPos/i2Pos.
 */
public class DetailActivity extends AppCompatActivity {

    UserSessionManager session;
    /**
     * This is kept as a field because DetailActivity2 reads the session's host and circular path
     * from it.
     */
    RootObject objICampusBuddy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar);
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        };
        findViewById(R.id.imgBack).setOnClickListener(back);
        findViewById(R.id.imgBack1).setOnClickListener(back);

        session = new UserSessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        // The parsed tree is needed even when xmlItem is given, because subclasses read session 0
        // from it.
        objICampusBuddy = new Gson().fromJson(user.get("ICampusObj"), RootObject.class);
        ArrayList<Detail> details;
        String xmlItem = getIntent().getStringExtra("xmlItem");
        if (xmlItem != null) {
            Item item = new Item();
            // A fresh Item serves only as a holder: AddDetail fills its DetailArray, which is then
            // shown.
            item.AddDetail(xmlItem);
            details = item.DetailArray;
        } else {
            // Only session 0 is used. sPos and mPos are stored as strings, so "1" and "0" select
            // the second student's first module.
            Module module = objICampusBuddy.SessionArray.get(0).studentArray.get(Integer.parseInt(user.get("sPos")))
                    .moduleArray.get(Integer.parseInt(user.get("mPos")));
            if (getIntent().getBooleanExtra("isDirect", false)) {
                details = module.DetailArray;
            } else {
                Item item = module.ItemArray.get(Integer.parseInt(user.get("iPos")));
                // With singleList false, iPos "2" and i2Pos "0`, the details come from the first
                // nested entry of the third entry.
                details = UserSessionManager.singleList ? item.DetailArray : item.ItemArray.get(Integer.parseInt(user.get("i2Pos"))).DetailArray;
            }
        }

        LinearLayout detailList = (LinearLayout) findViewById(R.id.detailList);
        for (Detail detail : details) {
            // attachToRoot is false, so the row takes its layout params from detailList and is
            // added only once, by addView.
            View view = getLayoutInflater().inflate(R.layout.detail_item, detailList, false);
            ((TextView) view.findViewById(R.id.detailSubject)).setText(detail.subject);
            ((TextView) view.findViewById(R.id.detailNo)).setText(detail.no);
            ((TextView) view.findViewById(R.id.detailDate)).setText(detail.date);
            ((TextView) view.findViewById(R.id.detailSalutation)).setText(detail.salutation);
            ((TextView) view.findViewById(R.id.detailDesc)).setText(detail.Desc == null ? "" : Html.fromHtml(detail.Desc));
            StringBuilder names = new StringBuilder();
            if (detail.AttachmentArray != null) {
                for (Attachment attachment : detail.AttachmentArray) {
                    // A newline goes only before the second and later names, so the attachments A
                    // and B show as "A\nB".
                    names.append(names.length() == 0 ? "" : "\n").append(attachment.name);
                }
            }
            ((TextView) view.findViewById(R.id.detailAttachments)).setText(names);
            showImages(detail, (ImageView) view.findViewById(R.id.detailHeader), (ImageView) view.findViewById(R.id.detailFooter));
            detailList.addView(view);
        }
        ((TextView) findViewById(R.id.txtActionTitle)).setText(details.isEmpty() ? "" : details.get(0).subject);
    }

    /**
     * A plain detail has no header or footer image.
     */
    void showImages(Detail detail, ImageView header, ImageView footer) {
        header.setVisibility(View.GONE);
        footer.setVisibility(View.GONE);
    }
}
