/*
 * Holds one list entry and copies it to and from a Parcel field by field, in a fixed order.
 */
package com.lorvavo.soylunanewopenmusica.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * One content entry of the list: a page, and for mp3 entries its audio path. Parcelable so it can
 * travel in intents.
 */
class ContentEntity() : Parcelable {

    var id: Int = 0
    var name: String = ""
    var path: String = ""
    var category: String = ""
    var type: String = ""
    var pathMp3: String = ""
    var resIcon: Int = 0

    /**
     * Fields must be read in exactly the order writeToParcel writes them. A null string from the
     * parcel becomes "", so every field stays non-null.
     */
    private constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString() ?: ""
        path = parcel.readString() ?: ""
        category = parcel.readString() ?: ""
        type = parcel.readString() ?: ""
        pathMp3 = parcel.readString() ?: ""
        resIcon = parcel.readInt()
    }

    /**
     * A new field has to be added both here and in the parcel constructor, at the same position in
     * each.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(path)
        dest.writeString(category)
        dest.writeString(type)
        dest.writeString(pathMp3)
        dest.writeInt(resIcon)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContentEntity> {
            override fun createFromParcel(parcel: Parcel) = ContentEntity(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ContentEntity>(size)
        }
    }
}
