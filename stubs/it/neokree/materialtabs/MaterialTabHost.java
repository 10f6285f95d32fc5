/*
 * Small working replacement for the MaterialTabs tab-bar library (it.neokree.materialtabs), which
 * this build cannot get: a row of tab labels; a tap selects its tab and tells the tab's listener.
 */
package it.neokree.materialtabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialTabHost extends LinearLayout {

    /** White on the bar for the selected tab, grey for the others. */
    final ColorStateList textColors = new ColorStateList(
            new int[][] {{android.R.attr.state_selected}, {}}, new int[] {0xFFFFFFFF, 0xFFB0BEC5});
    private final List<MaterialTab> tabs = new ArrayList<>();
    private int selected;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF283593);
    }

    public MaterialTab newTab() {
        return new MaterialTab(this);
    }

    /** Tabs take positions 0, 1, ... in the order they are added; the first starts selected. */
    public void addTab(MaterialTab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tab.view.setSelected(tab.position == selected);
    }

    /** Marks the tab at position selected without calling any listener. */
    public void setSelectedNavigationItem(int position) {
        selected = position;
        for (MaterialTab tab : tabs) {
            tab.view.setSelected(tab.position == position);
        }
    }

    void onTabClicked(MaterialTab tab) {
        MaterialTab left = tabs.get(selected);
        setSelectedNavigationItem(tab.position);
        if (left == tab) {
            tab.listener.onTabReselected(tab);
        } else {
            left.listener.onTabUnselected(left);
            tab.listener.onTabSelected(tab);
        }
    }
}
