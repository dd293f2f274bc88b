package icb.com.tlc.adapter.teacher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups can open and close with their rows fading in and out. Its
 * adapter must extend AnimatedExpandableListAdapter.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    static final int DURATION = 300;
    AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = (AnimatedExpandableListAdapter) adapter;
    }

    /** Opens the group; the rows that the opening lays out fade in. */
    public boolean expandGroupWithAnimation(int groupPos) {
        adapter.fadeInGroup = groupPos;
        return expandGroup(groupPos);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Later layouts show the opened group's rows at once.
        if (adapter != null) {
            adapter.fadeInGroup = -1;
        }
    }

    /** Fades the group's shown rows out, then closes it. A group that is not open stays as it is. */
    public boolean collapseGroupWithAnimation(final int groupPos) {
        if (groupPos < 0 || !isGroupExpanded(groupPos)) {
            return false;
        }
        adapter.fadeOutGroup = groupPos;
        int first = getFlatListPosition(getPackedPositionForChild(groupPos, 0)) - getFirstVisiblePosition();
        for (int i = Math.max(first, 0); i < first + adapter.getRealChildrenCount(groupPos) && i < getChildCount(); i++) {
            getChildAt(i).animate().alpha(0).setDuration(DURATION);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.fadeOutGroup = -1;
                collapseGroup(groupPos);
            }
        }, DURATION);
        return true;
    }

    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        int fadeInGroup = -1, fadeOutGroup = -1;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View child = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (groupPosition == fadeOutGroup) {
                // Laid out again while closing, e.g. because another group opens.
                child.animate().alpha(0).setDuration(DURATION);
                return child;
            }
            // A recycled row may still be fading out from a group that closed.
            child.animate().cancel();
            child.setAlpha(groupPosition == fadeInGroup ? 0 : 1);
            if (groupPosition == fadeInGroup) {
                child.animate().alpha(1).setDuration(DURATION);
            }
            return child;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
