// Stand-in for Anko SQLite (org.jetbrains.anko.db): the open helper, queries and row parsing the app calls.
// The {name} placeholders of a clause are bound as SQL arguments.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

abstract class ManagedSQLiteOpenHelper(ctx: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int) :
        SQLiteOpenHelper(ctx, name, factory, version) {

    fun <T> use(f: SQLiteDatabase.() -> T): T = writableDatabase.use { it.f() }
}

interface RowParser<out T> {
    fun parseRow(columns: Array<Any?>): T
}

/** Builds T through its constructor that takes one value for each column. */
inline fun <reified T : Any> classParser(): RowParser<T> = object : RowParser<T> {
    // Values go in as the cursor gives them, Long or Double, whereas Anko converts them to the
    // constructor's parameter types, so parameters must match those types here.
    override fun parseRow(columns: Array<Any?>): T =
            T::class.java.constructors.first { it.parameterTypes.size == columns.size }.newInstance(*columns) as T
}

class SelectQueryBuilder(val db: SQLiteDatabase, val table: String) {
    var selection: String? = null
    var args: Array<String>? = null

    fun whereArgs(select: String, vararg args: Pair<String, Any>) = apply {
        bind(select, args).let { selection = it.first; this.args = it.second }
    }
}

private fun bind(clause: String, args: Array<out Pair<String, Any>>): Pair<String, Array<String>> {
    val values = args.toMap()
    val bound = Regex("\\{(\\w+)\\}").findAll(clause).map { values.getValue(it.groupValues[1]).toString() }
    return clause.replace(Regex("\\{\\w+\\}"), "?") to bound.toList().toTypedArray()
}

fun SQLiteDatabase.select(table: String) = SelectQueryBuilder(this, table)

fun <T> SelectQueryBuilder.parseList(parser: RowParser<T>): List<T> =
        db.query(table, null, selection, args, null, null, null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) parser.parseRow(row(cursor)) else null }.toList()
        }

private fun row(cursor: Cursor): Array<Any?> = Array(cursor.columnCount) {
    when (cursor.getType(it)) {
        Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(it)
        Cursor.FIELD_TYPE_FLOAT -> cursor.getDouble(it)
        Cursor.FIELD_TYPE_BLOB -> cursor.getBlob(it)
        else -> cursor.getString(it)
    }
}

fun SQLiteDatabase.insert(table: String, vararg values: Pair<String, Any?>): Long =
        insert(table, null, ContentValues().apply {
            // Non-null values go in as strings, whereas Anko keeps numbers and byte arrays typed.
            values.forEach { (key, value) -> if (value == null) putNull(key) else put(key, value.toString()) }
        })

fun SQLiteDatabase.delete(table: String, whereClause: String, vararg args: Pair<String, Any>): Int =
        bind(whereClause, args).let { delete(table, it.first, it.second) }
