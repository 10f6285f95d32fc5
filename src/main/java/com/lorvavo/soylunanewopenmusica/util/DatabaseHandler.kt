/*
 * Stores favorite ContentEntity records in one SQLite table, and reads, looks up and deletes them
 * by name. Each row maps field by field to a ContentEntity, and the readers rely on the column
 * order set when the table is created. The per-call methods open the writable database themselves.
 * DatabaseManager separately keeps one shared connection, which init opens and closeDatabase
 * releases.
 */
package com.lorvavo.soylunanewopenmusica.util

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lorvavo.soylunanewopenmusica.entity.ContentEntity

class DatabaseHandler(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        // SQLite assigns id and increases it on each insert. No column is unique, so the same name
        // can be stored more than once.
        val CREATE_TABLE = ("CREATE TABLE " + TABLE_NAME + "(" + KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_CONTENT_NAME
                + " TEXT," + KEY_CONTENT_PATH + " TEXT, " + KEY_CONTENT_CATEGORY + " TEXT," + KEY_CONTENT_TYPE + " TEXT, " + KEY_CONTENT_MP3PATH + " TEXT)")
        db.execSQL(CREATE_TABLE)
    }

    /**
     * Any version change drops the table with all saved favorites and recreates it empty.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate(db)
    }

    /**
     * Each call adds a new row, so saving the same item twice leaves two rows, which getFavRow
     * returns and RemoveFav deletes together.
     */
    fun AddtoFavorite(contentSave: ContentEntity) {
        val db = this.writableDatabase
        val values = ContentValues()
        values.put(KEY_CONTENT_NAME, contentSave.name)
        values.put(KEY_CONTENT_PATH, contentSave.path)
        values.put(KEY_CONTENT_CATEGORY, contentSave.category)
        values.put(KEY_CONTENT_TYPE, contentSave.type)
        values.put(KEY_CONTENT_MP3PATH, contentSave.pathMp3)

        // Inserting Row
        db.insert(TABLE_NAME, null, values)
        db.close()
    }

    val allData: ArrayList<ContentEntity>
        get() {
            // A new list is built on every read, and an empty table gives an empty list.
            val favorites = ArrayList<ContentEntity>()
            val selectQuery = "SELECT * FROM $TABLE_NAME"
            val db = this.writableDatabase
            val cursor = db.rawQuery(selectQuery, null)
            if (cursor.moveToFirst()) {
                do {
                    val contentSave = ContentEntity()
                    // Indexes 0 to 5 follow the column order from onCreate, which SELECT *
                    // returns. The id comes back as text and is parsed to an Int.
                    contentSave.id = Integer.parseInt(cursor.getString(0))
                    contentSave.name = cursor.getString(1)
                    contentSave.path = cursor.getString(2)
                    contentSave.category = cursor.getString(3)
                    contentSave.type = cursor.getString(4)
                    contentSave.pathMp3 = cursor.getString(5)

                    favorites.add(contentSave)
                } while (cursor.moveToNext())
            }
            cursor.close()
            return favorites
        }

    fun getFavRow(name: String): List<ContentEntity> {
        val favorites = ArrayList<ContentEntity>()

        // The literal column name equals KEY_CONTENT_NAME. The name is bound as a parameter, so
        // matching is exact and quotes in it need no escaping.
        val selectQuery = "SELECT * FROM $TABLE_NAME WHERE contentname=?"
        val db = this.writableDatabase
        val cursor = db.rawQuery(selectQuery, arrayOf(name))
        if (cursor.moveToFirst()) {
            do {
                val contentSave = ContentEntity()
                contentSave.id = Integer.parseInt(cursor.getString(0))
                contentSave.name = cursor.getString(1)
                contentSave.path = cursor.getString(2)
                contentSave.category = cursor.getString(3)
                contentSave.type = cursor.getString(4)
                contentSave.pathMp3 = cursor.getString(5)

                favorites.add(contentSave)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return favorites
    }

    /**
     * Deletes every row whose name equals the argument; an unknown name deletes nothing.
     */
    fun RemoveFav(name: String) {
        val db = this.writableDatabase
        db.delete(TABLE_NAME, "$KEY_CONTENT_NAME = ?",
                arrayOf(name))
        db.close()
    }

    /**
     * The single enum constant gives one shared instance for the whole process.
     */
    enum class DatabaseManager private constructor() {
        INSTANCE;

        private var db: SQLiteDatabase? = null
        internal lateinit var dbHelper: DatabaseHandler

        var isDatabaseClosed = true
            private set

        /**
         * Each call replaces dbHelper, but a connection is opened only while the flag says closed,
         * so repeated init calls keep the first open database.
         */
        fun init(context: Context) {
            dbHelper = DatabaseHandler(context)
            if (isDatabaseClosed) {
                isDatabaseClosed = false
                db = dbHelper.writableDatabase

            }
        }

        /**
         * Does nothing until init has opened a database. After that it closes the connection and
         * the helper and sets the flag, so the next init reopens.
         */
        fun closeDatabase() {
            if (!isDatabaseClosed && db != null) {
                isDatabaseClosed = true

                db!!.close()
                dbHelper.close()
            }
        }
    }

    companion object {
        // Favorites table name
        private val TABLE_NAME = "Favorite"

        // Favorites table column names
        private val KEY_ID = "id"
        private val KEY_CONTENT_NAME = "contentname"
        private val KEY_CONTENT_PATH = "contentpath"
        private val KEY_CONTENT_CATEGORY = "contentcategory"
        private val KEY_CONTENT_TYPE = "contenttype"
        private val KEY_CONTENT_MP3PATH = "contentmp3path"
        /**
         * Raising this number runs onUpgrade, which discards the stored favorites.
         */
        private val DATABASE_VERSION = 1
        private val DATABASE_NAME = "AddtoFav"
    }
}
