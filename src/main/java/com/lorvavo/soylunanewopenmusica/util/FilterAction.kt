/*
 * Lets a screen receive its current content list and then filter it by an integer mode.
 */
package com.lorvavo.soylunanewopenmusica.util

import com.lorvavo.soylunanewopenmusica.entity.ContentEntity

interface FilterAction {
     fun setCurrentListContent(currentListContent: ArrayList<ContentEntity>)
     fun doFilter(modeFilter: Int)
}
