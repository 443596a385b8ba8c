/*
 * Stores the typed words in one SQLite table of auto-increment ids and names. SQLiteOpenHelper
 * calls onCreate when the database is first created and onUpgrade when DATABASE_VERSION rises. The
 * insert, update and id-delete methods each open the writable database and close it before
 * returning, while getAllWord reads through the readable database and closes only its cursor. Rows
 * travel as WordModel, whose id lets updates and deletes target a single row.
 */
package com.cydevel.bookformat

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import java.util.ArrayList

class SQLiteHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    /**
     * Names used to build the schema and the queries. The created table has only the ID and NAME
     * columns.
     */
    companion object
    {   private val DATABASE_NAME = "words.db"
        private val DATABASE_VERSION = 1
        private val TBL_WORD = "tbl_word"
        private val ID = "id"
        private  val EMAIL="email"
        private val NAME = "name"
    }
    /**
     * Runs only when the database file does not yet exist, creating tbl_word with an
     * auto-increment integer id and a text name.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        val create_table = ("CREATE TABLE " + TBL_WORD + "("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + NAME + " TEXT" + ")")
        db?.execSQL(create_table)
    }

    /**
     * Drops the table with all its rows and rebuilds it, so an upgrade loses every saved word.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db!!.execSQL("DROP TABLE IF EXISTS " + TBL_WORD)
        onCreate(db)
    }

    fun insertWord(word : WordModel) : Long
    {
       val db = this.writableDatabase
        val contentValues = ContentValues()
        contentValues.put(NAME,word.name)

        // Returns the new row id, or -1 if the insert failed, which is the value addWord tests.
        val success = db.insert(TBL_WORD,null,contentValues)

        db.close()
        return success
    }

    fun getAllWord() : ArrayList<WordModel>
    {   val wordList = ArrayList<WordModel>()
        val selectQuery = "SELECT * FROM $TBL_WORD"
        val db = this.readableDatabase
        val cursor: Cursor?


        try{
            cursor = db.rawQuery(selectQuery,null)
        }catch (e : Exception)
        {
            e.printStackTrace()
            db.execSQL(selectQuery)
            return ArrayList()
        }

        // Each row's id is carried into WordModel, so updateWords can find it. An empty table
        // yields an empty list.
        if (cursor.moveToFirst())
        {
            do {
                val name = cursor.getString(cursor.getColumnIndex(NAME))

                val word = WordModel(name=name, id=cursor.getInt(cursor.getColumnIndex(ID)))
                wordList.add(word)
            }while (cursor.moveToNext())
        }
        cursor.close()
        return wordList


    }

    fun updateWords(word :WordModel):Int
    {
       val db = this.writableDatabase
        val contentValues = ContentValues()
        contentValues.put(NAME,word.name)

        // Rows are matched by id, and the return value is the number of rows affected.
        val success = db.update(TBL_WORD,contentValues,"$ID=?",arrayOf(word.id.toString()))
        db.close()
        return success

    }

    /**
     * Deletes the row whose id matches and returns how many rows were removed, which is 0 when no
     * row has that id.
     */
    fun deleteWordsbyid(id :Int) :Int
    {
        val db = this.writableDatabase
        val contentValues = ContentValues()

        val success = db.delete(TBL_WORD,"id="+id,null)
        db.close()
        return success

    }
    /**
     * Removes every row but keeps the table. With AUTOINCREMENT, later ids keep rising from the
     * old maximum instead of restarting at 1.
     */
    fun deleteAllDataFromTable() {
        val db = this.writableDatabase
        db.execSQL("delete from $TBL_WORD")
    }
}
