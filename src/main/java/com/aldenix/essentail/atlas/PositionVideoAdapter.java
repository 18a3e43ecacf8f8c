/*
 * Lists a section's videos in the compact simplelist row layout and marks the row whose index
 * equals selectedPosition in blue. Lock and file checks work as in ChapterVideoAdapter. Row 0
 * always shows play or download, and other rows show a cart unless the app-wide or section premium
 * flag is set. The local file name joins the section index with the row index, and the preferences
 * are re-read on every row.
 */
package com.aldenix.essentail.atlas;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class PositionVideoAdapter extends BaseAdapter {
    String title, thumbnail, categoryDir;
    Context context;
    ArrayList chapters;
    ChapterItem currentChapter;
    /**
     * position is the section index; selectedPosition is compared with the row index, not with any
     * item field.
     */
    int position, chapterId, selectedPosition;
    File localDir;
    boolean premiumApp=false, premiumChapter=false;
    String videoName;

    public PositionVideoAdapter(Context context,
                                ArrayList chapters,String categoryDir, int position, int selectedPosition,File localDir, String videoName){
        this.context = context;
        this.chapters = chapters;
        this.categoryDir = categoryDir;
        this.position = position;
        this.selectedPosition = selectedPosition;
        this.localDir = localDir;
        this.videoName = videoName;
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
        // One view type per row keeps each recycled view tied to its own index.
        return getCount();
    }
    public int getItemViewType(int position){
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent){
        PositionVideoHolder holder = null;
        if(convertView==null){
            convertView = ((LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.simplelist, null);
            holder = new PositionVideoHolder();
            holder.titleView
                    = convertView.findViewById(R.id.tvGridViewTitle);
            holder.thumbnailView = convertView.findViewById(R.id.ivGridImage);
            holder.downloadIcon = convertView.findViewById(R.id.ivDownload);
            convertView.setTag(holder);
        }
        else{
            holder = (PositionVideoHolder)convertView.getTag();
        }
        currentChapter = (ChapterItem) chapters.get(position);
        chapterId = currentChapter.getChapterId();
        title = currentChapter.getTitle();

        holder.titleView.setText(title);
        thumbnail = currentChapter.getThumbnail();
        SharedPreferences prefs = context.getSharedPreferences("appInfo", Context.MODE_PRIVATE);
        premiumChapter = prefs.getBoolean("isPremium"+this.position, false);
        prefs = context.getSharedPreferences("appInfo1",Context.MODE_PRIVATE);
        premiumApp = prefs.getBoolean("mIsPremium", false);
        // Highlight the currently selected item
        if(position == selectedPosition){
            // Because a recycled view comes back only for the same index, the blue background
            // stays on the row drawn at selectedPosition.
            convertView.setBackgroundResource(R.color.blue);
        }
        if( position == 0){
            // For example, section 4, row 0 gives localDir/videos40.mp4, and row 12 in the same
            // section gives videos412.mp4.
            File checkFile = new File(localDir+"/videos"+this.position+position+".mp4");
            if(!checkFile.exists())
                holder.downloadIcon.setImageResource(R.drawable.download);
            else
                holder.downloadIcon.setImageResource(R.drawable.play);
        }
        else if(!premiumApp && !premiumChapter){
            // The cart marks a locked row: any row above 0 with neither premium flag set, and no
            // file check is made for it.
            holder.downloadIcon.setImageResource(R.drawable.cart);
        }else{
            File checkFile = new File(localDir+"/videos"+this.position+position+".mp4");
            if(!checkFile.exists())
                holder.downloadIcon.setImageResource(R.drawable.download);
            else
                holder.downloadIcon.setImageResource(R.drawable.play);

        }
        // Thumbnails load from bundled assets under categoryDir, whether or not the video has been
        // downloaded.
        Glide.with(context)
                .load("file:///android_asset/EssentialAtlasResources/" + categoryDir +"/video/"+thumbnail)
                .into(holder.thumbnailView);
        return convertView;
    }
    class PositionVideoHolder{
        private TextView titleView;
        ImageView thumbnailView;
        ImageView downloadIcon;
    }
}
