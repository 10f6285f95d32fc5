/*
 * An ArrayAdapter that shows ContentEntity rows (icon, name, category) and filters them in place
 * with a case-insensitive substring match on the name. The allContents list passed in is both the
 * adapter's backing data and the list that filter() clears and refills. masterAllContent keeps a
 * copy taken at construction, and searchPool holds the entries a query can match. After each
 * refill, filter reports the mode and the current list to filterAction, then calls
 * notifyDataSetChanged so getView redraws from the new contents.
 */
package com.lorvavo.soylunanewopenmusica.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.lorvavo.soylunanewopenmusica.R
import com.lorvavo.soylunanewopenmusica.entity.ContentEntity
import com.lorvavo.soylunanewopenmusica.util.Constant
import com.lorvavo.soylunanewopenmusica.util.FilterAction

import java.util.Locale

/**
 * Setting AdapterView With our POJO
 *
 * You can getting from ContentEntity
 * */
class ListContentAdapter (private val activity: Activity,
                          private val row: Int,
                          private val allContents: ArrayList<ContentEntity>?,
                          columnWidth: Int,
                          private val isCategoryMoreThanOne : Boolean,
                          private val backupAllContent : ArrayList<ContentEntity>,
                          private val filterAction: FilterAction): ArrayAdapter<ContentEntity>(activity,row,allContents){

    /**
     * The copy is taken before any filter runs, so it keeps the starting rows. allContents must be
     * non-null here, or construction throws.
     */
    private val masterAllContent: ArrayList<ContentEntity> = ArrayList(allContents!!)
    private val searchPool: ArrayList<ContentEntity> = ArrayList()

    init {

        // With more than one category, queries search backupAllContent. Otherwise they search a
        // copy of the starting allContents.
        if (isCategoryMoreThanOne){
            searchPool.addAll(backupAllContent)
        } else {
            searchPool.addAll(allContents!!)
        }

    }

    /**
     * Holds whichever row was bound most recently. It is shared across every getView call.
     */
    private var objContent:ContentEntity?=null

    /**
     * Holder for the row views
     * */
    inner class ViewHolder {

        var iconContent:ImageView?= null
        var nameContent:android.widget.TextView?=null
        var categoryContent:android.widget.TextView?=null
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup):View {

        var convertView = view
        val holder: ViewHolder

        // A row is inflated only when no recycled view is offered. The holder is stored in the
        // view's tag so a recycled view can reuse it.
        if (convertView == null){
            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(row, null)

            holder = ViewHolder()
            convertView!!.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        // A position past the current size gets the view back unbound. For example, with size 3,
        // position 3 gives 3 + 1 > 3.
        if (allContents == null || (position + 1 > allContents.size)){
            return convertView!!
        }

        objContent = allContents[position]

        // The views are looked up again on every call, even for recycled rows.
        holder.iconContent = convertView!!.findViewById(R.id.ivIconContent)
        holder.nameContent = convertView.findViewById(R.id.tvContenName)
        holder.categoryContent = convertView.findViewById(R.id.tvContenName_category)

        holder.nameContent !!.text = objContent!!.name.toString()
        holder.categoryContent !!.text = objContent!!.category.toString()
        holder.iconContent !!.setImageResource(objContent!!.resIcon)



        return convertView
    }

    fun filter (charText: String) {
        val charText = charText.toLowerCase(Locale.getDefault())

        // The list is emptied first, so its contents come only from the branch below.
        allContents!!.clear()
        if (charText.length == 0){

            // An empty query restores masterAllContent when there are several categories, and
            // backupAllContent otherwise.
            if (isCategoryMoreThanOne){
                allContents.addAll(masterAllContent)
            } else {
                allContents.addAll(backupAllContent)
            }

            filterAction.doFilter(Constant.MODE_FILTER_NOQUERY)
            filterAction.setCurrentListContent(allContents)

        } else {

            // Each entry whose lower-cased name contains the query is added. For example, "luna"
            // matches "Soy Luna". The callbacks fire once per match and do not fire at all when
            // nothing matches.
            for (each in searchPool){
                if (each.name.toLowerCase(Locale.getDefault()).contains(charText)){
                    allContents.add(each)

                    filterAction.doFilter(Constant.MODE_FILTER_ANYQUERY)
                    filterAction.setCurrentListContent(allContents)

                }

            }

        }

        notifyDataSetChanged()

    }


}
