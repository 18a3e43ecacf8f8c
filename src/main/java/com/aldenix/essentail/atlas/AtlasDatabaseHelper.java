/*
 * Reads rows from a bundled SQLite file and turns them into lists of ChapterItem for categories,
 * videos and apps. Each public load method follows the same cycle: open a readable database, run
 * one query, copy each row's columns into a new ChapterItem in SELECT order, then close the cursor
 * and the database. The helper creates and migrates nothing, so every query depends on the
 * Category, Video and AppTable tables already being in the file. No state is shared between calls
 * except the helper's cached database handle, which each call closes.
 */
package com.aldenix.essentail.atlas;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public  class AtlasDatabaseHelper extends SQLiteOpenHelper {
    Context context;
    public AtlasDatabaseHelper(Context applicationContext) {
        // Opens the file named EssentialAtlas.dll at schema version 1; raising the version only
        // calls the empty onUpgrade, so the file's contents stay unchanged.
        super(applicationContext, "EssentialAtlas.dll", null, 1);
        this.context = applicationContext;
    }

    /**
     * Creates no tables, so on a fresh file the load methods' queries fail and each returns an
     * empty list after logging.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //no need code
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // not usable this method here

    }



    /**
     * Returns the Category rows for one id; in practice this is zero or one item, unless the table
     * holds duplicate ids.
     */
    public ArrayList<ChapterItem> loadCategory(int categoryId) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<ChapterItem> arrayList = null;
        try {

            arrayList = new ArrayList<>();
            String readQuery = "SELECT IAPIdentifier,CategoryTitle,CategoryDir,InformationURL FROM Category Where CategoryId='"+categoryId+"'";
            Cursor cursor = db.rawQuery(readQuery,null);
            ChapterItem chapterItem = null;
            if(!cursor.isLast()) {
                while (cursor.moveToNext()) {
                    chapterItem = new ChapterItem();
                    // IAPIdentifier is stored through setSubjectName, so for category items the
                    // subject name carries the purchase identifier.
                    chapterItem.setSubjectName(cursor.getString(0));
                    chapterItem.setCategoryTitle(cursor.getString(1));
                    chapterItem.setCategoryDir(cursor.getString(2));
                    chapterItem.setInformationUrl(cursor.getString(3));

                    arrayList.add(chapterItem);
                }
            }
            cursor.close();
            // Closing after each call makes the next getReadableDatabase reopen the file, so these
            // methods never hold the database open between calls.
            db.close();


        } catch (Exception e) {
            // On a query or read failure the error is only logged; rows copied before the failure
            // stay in the list, and the list is never null here because it is created first.
            Log.e("error",""+e);
            db.close();
        }
        return arrayList;
    }



    /**
     * Fills only the title of each item; every other ChapterItem field stays at its default.
     */
    public ArrayList<ChapterItem> loadCategoryTitles() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<ChapterItem> arrayList = null;
        try {

            arrayList = new ArrayList<>();
            String readQuery = "SELECT CategoryTitle FROM Category";
            Cursor cursor = db.rawQuery(readQuery,null);
            ChapterItem chapterItem = null;
            if(!cursor.isLast()) {
                while (cursor.moveToNext()) {
                    chapterItem = new ChapterItem();
                    chapterItem.setCategoryTitle(cursor.getString(0));
                    arrayList.add(chapterItem);
                }
            }
            cursor.close();
            db.close();


        } catch (Exception e) {
            Log.e("error",""+e);
            db.close();
        }
        return arrayList;
    }


    /**
     * Narrows the Video rows to one category and one video id, and also returns SQLite's implicit
     * rowid.
     */
    public ArrayList<ChapterItem> loadVideo(int categoryId,int videoId) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<ChapterItem> arrayList = null;
        try {

            arrayList = new ArrayList<>();
            String readQuery = "SELECT rowid,VideoHeader,VideoName,Thumbnail,AudioTranscript FROM Video Where CategoryId='"+categoryId+"' AND VideoId='"+videoId+"'";
            Cursor cursor = db.rawQuery(readQuery,null);
            ChapterItem chapterItem = null;
            if(!cursor.isLast()) {
                while (cursor.moveToNext()) {
                    chapterItem = new ChapterItem();
                    // The rowid becomes the item's unique id, which distinguishes rows even if
                    // VideoId repeats within a category.
                    chapterItem.setUniqueId(cursor.getInt(0));
                    chapterItem.setTitle(cursor.getString(1));
                    chapterItem.setVideoName(cursor.getString(2));
                    chapterItem.setThumbnail(cursor.getString(3));
                    chapterItem.setTranscript(cursor.getString(4));

                    arrayList.add(chapterItem);
                }
            }
            cursor.close();
            db.close();


        } catch (Exception e) {
            Log.e("error",""+e);
            db.close();
        }
        return arrayList;
    }

    /**
     * Lists every AppTable row with no filter, in the order SQLite returns them.
     */
    public ArrayList<ChapterItem> loadApps() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<ChapterItem> arrayList = null;
        try {

            arrayList = new ArrayList<>();
            String selectQuery = "SELECT AppName,InfoDetails,IAP,Key,Dlink FROM AppTable";
            Cursor cursor = db.rawQuery(selectQuery,null);
            ChapterItem chapterItem = null;
            if(!cursor.isLast()) {
                while (cursor.moveToNext()) {
                    chapterItem = new ChapterItem();
                    chapterItem.setAppName(cursor.getString(0));
                    chapterItem.setInfoDetails(cursor.getString(1));
                    // IAP is stored through setVideoDir and Key through setImageName, so for app
                    // items those fields hold these two columns.
                    chapterItem.setVideoDir(cursor.getString(2));
                    chapterItem.setImageName(cursor.getString(3));
                    chapterItem.setDownloadLink(cursor.getString(4));
                    arrayList.add(chapterItem);
                }
            }
            cursor.close();
            db.close();


        } catch (Exception e) {
            Log.e("error",""+e);
            db.close();
        }
        return arrayList;
    }

    /**
     * Same Video query as loadVideo without the VideoId filter and without rowid or transcript, so
     * items from this list have no unique id or transcript set.
     */
    public ArrayList<ChapterItem> loadVideos(int categoryId) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<ChapterItem> arrayList = null;
        try {

            arrayList = new ArrayList<>();
            String readQuery = "SELECT VideoHeader,VideoName,Thumbnail FROM Video Where CategoryId='"+categoryId+"'";
            Cursor cursor = db.rawQuery(readQuery,null);
            ChapterItem chapterItem = null;
            if(!cursor.isLast()) {
                while (cursor.moveToNext()) {
                    chapterItem = new ChapterItem();
                    chapterItem.setTitle(cursor.getString(0));
                    chapterItem.setVideoName(cursor.getString(1));
                    chapterItem.setThumbnail(cursor.getString(2));

                    arrayList.add(chapterItem);
                }
            }
            cursor.close();
            db.close();


        } catch (Exception e) {
            Log.e("error",""+e);
            db.close();
        }
        return arrayList;
    }



}
