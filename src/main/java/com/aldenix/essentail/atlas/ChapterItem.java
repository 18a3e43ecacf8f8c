/*
 * Plain data holder for one chapter or video entry, filled through setters (FavouriteDatabase does
 * this from query rows, for example) and read by the adapters and screens. Fields are
 * package-private, so classes in this package can also read them directly, as ChapterButtonAdapter
 * does with categoryTitle.
 */
package com.aldenix.essentail.atlas;

public class ChapterItem {
    /**
     * chapterId has no setter, so getChapterId returns 0 unless code in this package assigns the
     * field directly.
     */
    int chapterId, listPosition, position, uniqueId;
    String categoryTitle, downloadLink, subjectName, videoDir;
    String imageName, thumbnail, transcript, videoName, title;
    /**
     * categoryTitle, informationUrl and infoDetails have setters but no getters, so they can only
     * be read by direct field access.
     */
    String categoryDir, appName, informationUrl, infoDetails;

    public void setCategoryTitle(String categoryTitle){
        this.categoryTitle = categoryTitle;
    }
    public void setThumbnail(String thumbnail){
        this.thumbnail = thumbnail;
    }
    public void setDownloadLink(String downloadLink){
        this.downloadLink = downloadLink;
    }
    public void setSubjectName(String subjectName){
        this.subjectName = subjectName;
    }
    public void setPosition(int position){
        this.position = position;
    }
    /**
     * SimpleVideoAdapter compares listPosition with its selected index and uses it as the second
     * number in the local video file name.
     */
    public void setListPosition(int listPosition){
        this.listPosition = listPosition;
    }
    public void setVideoDir(String videoDir){
        this.videoDir = videoDir;
    }
    public void setInfoDetails(String infoDetails){
        this.infoDetails = infoDetails;
    }
    public void setInformationUrl(String informationUrl){
        this.informationUrl = informationUrl;
    }
    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
    public void setTitle(String title){this.title = title;}
    public void setCategoryDir(String categoryDir){
        this.categoryDir = categoryDir;
    }
    public void setAppName(String appName){
        this.appName = appName;
    }
    public void setTranscript(String transcript){
        this.transcript = transcript;
    }
    public void setVideoName(String videoName){
        this.videoName = videoName;
    }
    public void setUniqueId(int uniqueId){
        this.uniqueId = uniqueId;
    }

    public String getAppName(){
        return appName;
    }
    public String getCategoryDir(){return categoryDir;}
    public String getDownloadLink() { return  downloadLink; }
    public String getSubjectName() { return  subjectName; }
    public String getVideoDir() { return  videoDir; }
    public int getChapterId() { return chapterId; }
    public String getImageName() { return imageName; }
    public int getListPosition() { return listPosition; }
    public int getPosition() { return position; }
    public String getThumbnail() { return thumbnail; }
    public String getTranscript() { return transcript; }
    public int getUniqueId() { return uniqueId; }
    public String getTitle(){ return title; }
    public String getVideoName(){ return videoName; }


}
