package com.lorvavo.soylunanewopenmusica.util

/**
 * Like FilterAction, for lists that may hold ad views beside ContentEntity items.
 */
interface FilterActionVer2 {
     fun setCurrentListContent(currentListContent: MutableList<Any>)
     fun doFilter(modeFilter: Int)
}
