/*
 * Inflates one listcontent_item row per position and fills its icon, name and category from a
 * ContentEntity. The protected activity and items let a subclass inflate other row kinds and route
 * their positions away from this binding.
 */
package com.lorvavo.soylunanewopenmusica.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorvavo.soylunanewopenmusica.R
import com.lorvavo.soylunanewopenmusica.entity.ContentEntity

/**
 * Shows ContentEntity items as listcontent_item rows. A tap on a row goes to onClickListener, which
 * finds the item by the row's layout position in items.
 */
open class RecyclerViewAdapterVer2(protected val activity: Activity,
                                   protected val items: List<Any>,
                                   private val onClickListener: View.OnClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The three child views are looked up once per row and reused on every later bind of that
     * holder.
     */
    private class ContentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconContent: ImageView = view.findViewById(R.id.ivIconContent)
        val nameContent: TextView = view.findViewById(R.id.tvContenName)
        val categoryContent: TextView = view.findViewById(R.id.tvContenName_category)
    }

    /**
     * Counts every element of items, including any non-content items a subclass shows.
     */
    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = LayoutInflater.from(activity).inflate(R.layout.listcontent_item, parent, false)
        // The listener is attached once, at creation, and not per bind. Holders are recycled
        // across positions, so the listener cannot capture a position and must work it out from
        // the clicked view.
        row.setOnClickListener(onClickListener)
        return ContentViewHolder(row)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any item that is not a ContentEntity throws ClassCastException here, so subclasses must
        // handle such positions before calling this.
        val content = items[position] as ContentEntity
        val row = holder as ContentViewHolder
        // All three views are set on every bind, because a recycled row still shows the previous
        // item's values.
        row.iconContent.setImageResource(content.resIcon)
        row.nameContent.text = content.name
        row.categoryContent.text = content.category
    }
}
