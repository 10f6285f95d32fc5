/*
 * Gives a two-page pager its pages: the content list first and the favorites list second.
 */
package com.lorvavo.soylunanewopenmusica

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class TabsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Indexes other than 0 or 1 get null.
     */
    override fun getItem(index: Int): Fragment? {
        when (index) {
            0 -> return ListContentFragment()
            1 -> return ListFavoriteFragment()
        }

        return null
    }

    override fun getCount(): Int {
        return 2
    }

}
