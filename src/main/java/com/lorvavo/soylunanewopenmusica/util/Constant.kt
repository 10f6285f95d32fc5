package com.lorvavo.soylunanewopenmusica.util

object Constant {

    /**
     * This file contain about declaration constant for all activity.
     * */


    /**
     *
     * Setting HTML_TYPE
     *
     * @HTML_ONLINE to load data from the hosting.
     * @HTML_OFFLINE to load data from local assets.
     *
     * */

    val HTML_ONLINE = 1
    val HTML_OFFLINE = 2



    val PATH_ASSET = "file:///android_asset/"
    val HTML_URL_HOSTING = System.getProperty("html.url.hosting") ?: "https://content-host.example/app/"

    /**
     * FILE_JSON_NAME is string for naming .json your file.
     * default is yourwebview.json
     *
     * */

    var FILE_JSON_NAME = "yourwebview.json"


    /**
     * Built once when this object loads, so a later change to FILE_JSON_NAME does not change this
     * URL.
     */
    val HTML_URL_ONLINE = HTML_URL_HOSTING + FILE_JSON_NAME

    /**
     * Read by AudioInterface on every play() call to choose assets or hosting, so changing it at
     * runtime affects the next track.
     */
    var HTML_TYPE = HTML_ONLINE


    /**
     * Keys for passing data between activities
     * */

    var KEY_LIST_ALLCONTENT = "list_allcontent"
    var KEY_TITLE_CATEGORY = "title_category"
    var KEY_CONTENT_PATH = "content_path"
    var KEY_CONTENT_TITLE = "content_title"
    var KEY_CONTENT_TYPE = "content_type"
    var KEY_CONTENT_CATEGORY = "content_category"


    /**
     * Passed to FilterAction.doFilter: NOQUERY for an empty search, ANYQUERY when at least one
     * item matched.
     */
    var MODE_FILTER_NOQUERY = 1
    var MODE_FILTER_ANYQUERY = 2

    var CONTENTTYPE_ARTICLE = "article"
    var CONTENTTYPE_MP3 = "mp3"

    /**
     * Setting ads type
     * This is ads type you want.
     *
     * if @ADS_BANNER show banner ads
     * if @ADS_NATIVE show native ads
     *
     * */

    val ADS_BANNER = 1
    val ADS_NATIVE = 2

    /**
     *
     * Setup ADS_TYPE : default is ADS_BANNER
     *
     * */

    var ADS_TYPE = ADS_BANNER


    /**
     *
     * Setting for ads native
     *
     * ONLY NEED IF @ADS_TYPE = @ADS_NATIVE
     *
     * MAX_ITEM_SHOW_LISTNATIVE is maximum of items and ads show.
     * ITEMS_PER_AD is value of each between present repeat.
     *
     * */

    var MAX_ITEM_SHOW_LISTNATIVE = 5
    /**
     * Only used when ADS_TYPE is ADS_NATIVE.
     */
    val ITEMS_PER_AD = 8

    val NATIVE_EXPRESS_AD_HEIGHT = 80


    /**
     *
     * Setup variable json
     *
     * Each Name help parsing to goparsing with each tag.
     *
     * */

    var JSONARRAY_NAME = "alllistcontent"
    var JSONARRAY_CONTENTTYPE = "content_type"
    var JSONARRAY_CONTENTNAME = "content_title"
    var JSONARRAY_CONTENTPATH = "content_url"
    var JSONARRAY_CONTENTPATHMP3 = "content_pathmp3"
    var JSONARRAY_CONTENTCATEGORY = "content_category"

}
