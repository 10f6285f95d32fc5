/*
 * Small working replacement for the MaterialTabs tab-bar library (it.neokree.materialtabs), which
 * this build cannot get: a row of tab labels; a tap selects its tab and tells the tab's listener.
 */
package it.neokree.materialtabs;

public interface MaterialTabListener {

    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
