/*
 * Stores favourite entries in a local SQLite table and turns them back into ChapterItem objects.
 * insertFavourite adds a row, and deleteFavourite removes rows by UniqueId.
 * getFavouritesByPosition returns every row saved under one position value.
 */
package com.aldenix.essentail.atlas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class FavouriteDatabase extends SQLiteOpenHelper {
    public FavouriteDatabase(Context context) {
        super(context, "favourite.db",null,1);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        String str = "create table favourite (id INTEGER PRIMARY KEY AUTOINCREMENT, ChapterName TEXT NOT NULL,Title TEXT NOT NULL,position INTEGER NOT NULL,listposition INTEGER NOT NULL,UniqueId INTEGER NOT NULL,thumbnail TEXT NOT NULL)";
        db.execSQL(str);
    }

    /**
     * Any version change drops the table, so all saved favourites are lost on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String str = "drop table if exists favourite";
        db.execSQL(str);
        onCreate(db);
    }

    /**
     * UniqueId has no UNIQUE constraint, so inserting the same entry twice stores two rows, and
     * one deleteFavourite call then removes both.
     */
    public void insertFavourite(String categoryDir,String title,int position,int listPosition,int uniqueId,String thumbnail){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("ChapterName",categoryDir);
        cv.put("Title",title);
        cv.put("position",position);
        cv.put("listposition",listPosition);
        cv.put("UniqueId",uniqueId);
        cv.put("thumbnail",thumbnail);

        db.insert("favourite",null,cv);
    }

    public void deleteFavourite(int uniqueId){
        SQLiteDatabase db = this.getWritableDatabase();
        // If no row matches, this deletes nothing and raises no error.
        String str = "DELETE FROM favourite WHERE UniqueId='"+uniqueId+"'";
        db.execSQL(str);
    }

    public ArrayList<ChapterItem> getFavouritesByPosition(int pos){
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<ChapterItem> chapterItems= null;
        try{
            chapterItems = new ArrayList<ChapterItem>();
            Cursor cursor = db.rawQuery("select ChapterName,Title,position,listposition,UniqueId,thumbnail from favourite where position='"+pos+"'",null);
            // A fresh cursor sits before its first row, so isLast() is false here and the loop
            // reads every matching row.
            if(!cursor.isLast())
            {
                while (cursor.moveToNext()){
                    ChapterItem chapterItem= new ChapterItem();
                    // Column indexes follow the select list: 0 ChapterName goes into categoryDir,
                    // then 1 Title, 2 position, 3 listposition, 4 UniqueId and 5 thumbnail.
                    chapterItem.setCategoryDir(cursor.getString(0));
                    chapterItem.setTitle(cursor.getString(1));
                    chapterItem.setPosition(cursor.getInt(2));
                    chapterItem.setListPosition(cursor.getInt(3));
                    chapterItem.setUniqueId(cursor.getInt(4));
                    chapterItem.setThumbnail(cursor.getString(5));
                    chapterItems.add(chapterItem);
                }
            }
            cursor.close();
            db.close();
        }catch (Exception e){
         Log.e("error",e+"");
         db.close();
        }
        return chapterItems;
    }


}
