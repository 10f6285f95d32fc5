/*
 * Picks the row kind from each item's runtime class. NativeExpressAdView items get a bare
 * container row that is filled at bind time. Every other position falls through to the parent
 * adapter's content row and binding.
 */
package com.lorvavo.soylunanewopenmusica.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.ads.NativeExpressAdView
import com.lorvavo.soylunanewopenmusica.R

/**
 * RecyclerViewAdapterVer2 for lists that also hold NativeExpressAdView items; each ad is shown in
 * its own card row (ad_card_view), and only content rows take clicks.
 */
class RecyclerViewAdapterVer1(activity: Activity, items: List<Any>, onClickListener: View.OnClickListener)
    : RecyclerViewAdapterVer2(activity, items, onClickListener) {

    private class AdViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Both onBindViewHolder branches cast the item according to this type, so an item must still
     * have the same class when its row is bound.
     */
    override fun getItemViewType(position: Int): Int =
            if (items[position] is NativeExpressAdView) NATIVE_EXPRESS_AD_VIEW_TYPE else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType != NATIVE_EXPRESS_AD_VIEW_TYPE) {
            return super.onCreateViewHolder(parent, viewType)
        }
        // Ad rows get no click listener, so the parent's onClickListener only ever receives
        // content rows.
        return AdViewHolder(LayoutInflater.from(activity).inflate(R.layout.native_express_ad_container, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is AdViewHolder) {
            return super.onBindViewHolder(holder, position)
        }
        val adView = items[position] as NativeExpressAdView
        val adCardView = holder.itemView as ViewGroup
        // A view can have only one parent, and addView throws if the child still has one. So the
        // card is emptied first, and the ad is then detached from whichever card showed it before,
        // such as after a recycle.
        adCardView.removeAllViews()
        (adView.parent as ViewGroup?)?.removeView(adView)
        adCardView.addView(adView)
    }

    companion object {
        private const val NATIVE_EXPRESS_AD_VIEW_TYPE = 1
    }
}
