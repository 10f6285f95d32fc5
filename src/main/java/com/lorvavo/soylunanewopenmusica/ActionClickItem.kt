/*
 * Callback with one action, run by MainActivity.actionItemClicked on each click.
 */
package com.lorvavo.soylunanewopenmusica

interface ActionClickItem {
    fun runClick()
}
