// Stand-in for the SDK core, which is not part of this project: one SQLite database, holding the
// MESSAGES table, with every value bound as a parameter.
package com.moengage.core.internal.storage.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.moengage.core.internal.model.database.QueryParams
import com.moengage.core.internal.model.database.WhereClause

class DbAdapter(context: Context, name: String) {

    private val helper = object : SQLiteOpenHelper(context, name, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE MESSAGES (_id INTEGER PRIMARY KEY AUTOINCREMENT, gtime INTEGER, " +
                    "msg TEXT, msgclicked INTEGER DEFAULT 0, msgttl INTEGER, msg_tag TEXT, campaign_id TEXT)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    fun query(tableName: String, queryParams: QueryParams): Cursor? =
        helper.readableDatabase.query(
            tableName, queryParams.projection, queryParams.whereClause?.selection,
            queryParams.whereClause?.selectionArgs, null, null, queryParams.sortOrder
        )

    fun insert(tableName: String, contentValues: ContentValues): Long =
        helper.writableDatabase.insert(tableName, null, contentValues)

    fun update(tableName: String, contentValues: ContentValues, whereClause: WhereClause?): Int =
        helper.writableDatabase.update(tableName, contentValues, whereClause?.selection, whereClause?.selectionArgs)

    fun delete(tableName: String, whereClause: WhereClause?): Int =
        helper.writableDatabase.delete(tableName, whereClause?.selection, whereClause?.selectionArgs)
}
