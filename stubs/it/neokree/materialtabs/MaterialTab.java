/*
 * Small working replacement for the MaterialTabs tab-bar library (it.neokree.materialtabs), which
 * this build cannot get: a row of tab labels; a tap selects its tab and tells the tab's listener.
 */
package it.neokree.materialtabs;

import android.view.Gravity;
import android.widget.TextView;

public class MaterialTab {

    final TextView view;
    MaterialTabListener listener;
    int position;

    MaterialTab(MaterialTabHost host) {
        view = new TextView(host.getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(host.textColors);
        view.setOnClickListener(v -> host.onTabClicked(this));
    }

    public MaterialTab setText(CharSequence text) {
        view.setText(text);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    public int getPosition() {
        return position;
    }
}
