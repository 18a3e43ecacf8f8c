package com.aldenix.essentail.atlas;

public class ChapterItem {
    int chapterId, listPosition, position, uniqueId;
    String categoryDir, chapterNumber, subjectName, videoDir;
    String imageName, videoFileName, transcript, notes, title;
    String chapterName, sectionName, pageNumber, subtitle, sourceName;

    public void setCategoryDir(String index){
        this.categoryDir = index;
    }
    public void setVideoFileName(String videoFileName){
        this.videoFileName = videoFileName;
    }
    public void setChapterNumber(String chapterNumber){
        this.chapterNumber = chapterNumber;
    }
    public void setSubjectName(String subjectName){
        this.subjectName = subjectName;
    }
    public void setPosition(int position){
        this.position = position;
    }
    public void setListPosition(int listPosition){
        this.listPosition = listPosition;
    }
    public void setVideoDir(String videoDir){
        this.videoDir = videoDir;
    }
    public void setSubtitle(String subtitle){
        this.subtitle = subtitle;
    }
    public void setPageNumber(String pageNumber){
        this.pageNumber = pageNumber;
    }
    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
    public void setTitle(String title){this.title = title;}
    public void setChapterName(String chapterName){
        this.chapterName = chapterName;
    }
    public void setSectionName(String sectionName){
        this.sectionName = sectionName;
    }
    public void setTranscript(String transcript){
        this.transcript = transcript;
    }
    public void setNotes(String notes){
        this.notes = notes;
    }
    public void setUniqueId(int uniqueId){
        this.uniqueId = uniqueId;
    }

    public void setSourceName(String sourceName) { this.sourceName = sourceName; }

    public String getSectionName(){
        return sectionName;
    }
    public String getChapterName(){return chapterName;}
    public String getChapterNumber() { return  chapterNumber; }
    public String getSubjectName() { return  subjectName; }
    public String getVideoDir() { return  videoDir; }
    public int getChapterId() { return chapterId; }
    public String getImageName() { return imageName; }
    public int getListPosition() { return listPosition; }
    public int getPosition() { return position; }
    public String getVideoFileName() { return videoFileName; }
    public String getTranscript() { return transcript; }
    public int getUniqueId() { return uniqueId; }
    public String getTitle(){ return title; }
    public String getNotes(){ return notes; }


}
