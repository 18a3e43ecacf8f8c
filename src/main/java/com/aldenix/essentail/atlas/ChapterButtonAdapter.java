/*
 * Supplies one list row per ChapterItem, showing a fixed button icon chosen by row index and the
 * chapter's categoryTitle. getView inflates list_chapter only when no recycled view is given. It
 * caches the two child views in a ChapterButtonHolder stored as the view's tag, then fills them on
 * every call.
 */
package com.aldenix.essentail.atlas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ChapterButtonAdapter extends BaseAdapter {
    Context context;
    ArrayList<ChapterItem> chapters = new ArrayList<ChapterItem>();
    ChapterItem currentChapter;
    /**
     * Icons are picked by row index, so the list can hold at most these 11 chapters; row 11 or
     * later would index past the end of the array.
     */
    int[] buttonIcons = {R.drawable.button1, R.drawable.button2,R.drawable.button3,R.drawable.button4, R.drawable.button5,R.drawable.button6,
                        R.drawable.button7,R.drawable.button8,R.drawable.button9, R.drawable.button10,R.drawable.button11};

    ChapterButtonAdapter(Context context, ArrayList<ChapterItem> chapters) {
        this.context = context;
        this.chapters = chapters;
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
    /**
     * Each row gets its own view type, so a recycled view is only handed back for the same row
     * index.
     */
    public int getViewTypeCount(){
        return getCount();
    }
    public int getItemViewType(int position){
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent){
        ChapterButtonHolder holder = null;
        if(convertView==null){
            convertView = ((LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.list_chapter, null);
            holder = new ChapterButtonHolder();
            holder.iconView = convertView.findViewById(R.id.tvChapterName);
            holder.titleView = convertView.findViewById(R.id.tvChapterTitle);
            convertView.setTag(holder);

        }else{
            holder = (ChapterButtonHolder)convertView.getTag();
        }

        // Overwritten on every getView call, so it holds whichever row was drawn last, not a
        // selection.
        currentChapter = chapters.get(position);
        holder.iconView.setImageResource(buttonIcons[position]);
        holder.titleView.setText(currentChapter.categoryTitle);

        return convertView;
    }
    class ChapterButtonHolder{
        private ImageView iconView;
        private TextView titleView;
    }

}
