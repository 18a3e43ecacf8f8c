/*
 * Shows saved favourite entries in the same chapter_content cell that ChapterVideoAdapter uses,
 * but with the status icon hidden. Each row's title comes from its ChapterItem, while the
 * thumbnail folder is the single categoryDir passed to the constructor for all rows.
 */
package com.aldenix.essentail.atlas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FavouriteAdapter extends BaseAdapter{
    String title, thumbnail, categoryDir;
    Context context;
    ArrayList chapters;
    ChapterItem currentChapter;
    int position, listPosition;
    String encodedTitle;
    public FavouriteAdapter(Context context,
                               ArrayList chapters,String categoryDir){
        this.context = context;
        this.chapters = chapters;
        this.categoryDir = categoryDir;

    }

    public int getCount(){
        return chapters.size();
    }
    public long getItemId(int position){
        return position;
    }
    public Object getItem(int position){
        return chapters.get(position);
    }
    public int getViewTypeCount(){
        return 1;
    }
    public int getItemViewType(int position){
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent){
        FavouriteHolder holder = null;
        if(convertView==null){
            convertView = ((LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.chapter_content, null);
            holder = new FavouriteHolder();
            holder.titleView
                    = convertView.findViewById(R.id.tvGridViewTitle);
            holder.thumbnailView = convertView.findViewById(R.id.ivGridImage);
            holder.downloadIcon = convertView.findViewById(R.id.ivDownload);
            convertView.setTag(holder);
        }
        else{
            holder = (FavouriteHolder)convertView.getTag();
        }
        currentChapter = (ChapterItem) chapters.get(position);
        // position and listPosition are copied from each item into shared fields and overwritten
        // on every row drawn.
        this.position = currentChapter.getPosition();
        this.listPosition = currentChapter.getListPosition();
        title = currentChapter.getTitle();

        holder.titleView.setText(title);
        thumbnail = currentChapter.getThumbnail();
        // Set on every call, so a recycled cell also keeps the icon hidden.
        holder.downloadIcon.setVisibility(View.INVISIBLE);
        // Each space becomes %20, so "Heart Valves" gives "Heart%20Valves"; title must not be null
        // here or replaceAll throws.
        encodedTitle = title.replaceAll(" ","%20");
        // Uses the same asset path scheme as the video adapters:
        // EssentialAtlasResources/categoryDir/video/thumbnail.
        Glide.with(context)
                .load("file:///android_asset/EssentialAtlasResources/" + categoryDir +"/video/"+thumbnail)
                .into(holder.thumbnailView);
        return convertView;
    }
    class FavouriteHolder{
        private TextView titleView;
        ImageView thumbnailView;
        ImageView downloadIcon;
    }

}
