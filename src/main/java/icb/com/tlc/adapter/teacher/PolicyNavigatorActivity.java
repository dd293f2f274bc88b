/*
 * Shows a fixed set of six policy headings in an animated expandable list, each heading on its own
 * background color with a child row beneath it. onCreate styles the action bar with a custom title
 * layout, builds the heading list and a map from each heading to its child list, then passes both,
 * with a color array, to the inner adapter. The adapter finds children by looking up the heading
 * text in the map, so headings act as unique keys. The group click listener remembers the last
 * clicked group and collapses it when a different group is tapped, so opening a new group closes
 * the last one tapped.
 */
package icb.com.tlc.adapter.teacher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icb.com.tlc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PolicyNavigatorActivity extends AppCompatActivity {
    /**
     * Keyed by heading text; the adapter reaches every child list through this map, never by
     * position.
     */
    HashMap<String, List<String>> listDataChild = new HashMap<>();
    ArrayList<String> header;
    TextView txtActionTitle;
    AnimatedExpandableListView expandableListView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_navigator);
        /*ActionBar*/
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The title TextView is part of this custom action bar layout, so the lookup below must
        // come after this call.
        getSupportActionBar().setCustomView(R.layout.actionbar);
        txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
        txtActionTitle.setText("Policy Navigator");
        /*ActionBar*/

        header = new ArrayList<>();
        header.add("Leave");
        header.add("Travel");
        header.add("HRA");
        header.add("Notice");
        header.add("Food");
        header.add("Stay");
        // Adding child data
        List<String> rawchild = new ArrayList<>();
        // All six headings are mapped to this same list instance, so each group shows this one
        // child, and adding to rawchild would change every group at once.
        rawchild.add("06");
        listDataChild.put(header.get(0), rawchild);
        listDataChild.put(header.get(1), rawchild);
        listDataChild.put(header.get(2), rawchild);
        listDataChild.put(header.get(3), rawchild);
        listDataChild.put(header.get(4), rawchild);
        listDataChild.put(header.get(5), rawchild);

        expandableListView = (AnimatedExpandableListView) findViewById(R.id.activity_policy_navi_expList_EXPANDABLELISTVIEW);
        // Colors are indexed by group position, so the array must hold at least one entry per
        // heading; a seventh heading with six colors would throw ArrayIndexOutOfBoundsException in
        // getGroupView.
        ExpandableListViewAdapter expandableListViewAdapter = new ExpandableListViewAdapter(this, listDataChild, header,
                new int[]{
                        R.color.att_red, R.color.att_blue, R.color.att_yellow,
                        R.color.light_red, R.color.att_green, R.color.purple});
        expandableListView.setAdapter(expandableListViewAdapter);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Holds the last clicked group position across clicks; -1 marks that no group has been
            // clicked yet.
            int previousGroup = -1;

            @Override
            public boolean onGroupClick(ExpandableListView listView, View view, int groupPosition, long id) {
                // Example: group 2 is open and group 4 is tapped, so group 2 collapses,
                // previousGroup becomes 4, and group 4 expands; tapping 4 again skips this block
                // and collapses it.
                if (groupPosition != previousGroup) {
                    expandableListView.collapseGroupWithAnimation(previousGroup);
                    previousGroup = groupPosition;
                }
                if (expandableListView.isGroupExpanded(groupPosition)) {
                    expandableListView.collapseGroupWithAnimation(groupPosition);
                } else {
                    expandableListView.expandGroupWithAnimation(groupPosition);
                }
                // Returning true consumes the click so the list's default toggle does not also run
                // on top of the animated one.
                return true;
            }
        });
    }

    /**
     * Supplies group and child rows from the shared heading list and map, with one background
     * color per group.
     */
    class ExpandableListViewAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        Context context;
        private HashMap<String, List<String>> Mainchild;
        private ArrayList<String> Mainheader = new ArrayList<>();
        int[] bg;

        public ExpandableListViewAdapter(Context context, HashMap<String, List<String>> mainchild,
                                         ArrayList<String> mainheader, int[] bg_colors) {
            this.context = context;
            Mainchild = mainchild;
            Mainheader = mainheader;
            bg = bg_colors;
        }

        @Override
        public int getGroupCount() {
            return Mainheader.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return Mainheader.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Resolves position to heading text, then heading to its child list; a heading missing
            // from the map would cause a NullPointerException here.
            return Mainchild.get(Mainheader.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Child ids only count within a group, so they repeat across groups; hasStableIds reports
         * false to match.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            String headerTitle = (String) getGroup(groupPosition);
            // Reuses a recycled header row when one is given and inflates a new one only
            // otherwise.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.activity_policy_navigator_explistview_headerview, null);
            }
            ImageView iconIndicatorPlus = (ImageView) convertView.findViewById(R.id.activity_policy_navi_explist_header_plusIcon_IMAGEVIEW);
            ImageView iconIndicatorMinus = (ImageView) convertView.findViewById(R.id.activity_policy_navi_explist_header_minusIcon_IMAGEVIEW);
            RelativeLayout colorLayout = (RelativeLayout) convertView.findViewById(R.id.activity_policy_navi_explist_header_colorLayout_RELATIVELAYOUT);
            // Set on every bind because a recycled row still carries the color of the group it
            // last showed.
            colorLayout.setBackgroundResource(bg[groupPosition]);

            // Only one of the plus and minus icons is visible at a time, following the group's
            // expanded state.
            if (isExpanded) {
                iconIndicatorPlus.setVisibility(View.GONE);
                iconIndicatorMinus.setVisibility(View.VISIBLE);
            } else {
                iconIndicatorPlus.setVisibility(View.VISIBLE);
                iconIndicatorMinus.setVisibility(View.GONE);
            }

            TextView lblListHeader = (TextView) convertView.findViewById(R.id.activity_policy_navi_explist_header_titleText_TEXTVIEW);
            lblListHeader.setText(headerTitle);
            return convertView;
        }

        @Override
        public View getRealChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final String child = (String) getChild(groupPosition, childPosition);
            // The child row is returned as inflated or recycled, with no per-row data bound to it.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.activity_policy_navigator_explistview_childview, null);
            }
            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            // Each heading maps to the shared one-element list, so every group reports one child.
            return Mainchild.get(Mainheader.get(groupPosition)).size();
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
