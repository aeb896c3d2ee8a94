/*
 * Holds one ranked manga entry as fixed values: the constructor sets every field once, and the
 * getters only read them back.
 */
package com.briretor.app;

public class MangaItem3 {
    private int id;
    private int rank;
    /**
     * The date stays a raw string; nothing here parses or checks it.
     */
    private String title,thumbnail,date,url;

    public MangaItem3(int id, int rank, String title, String thumbnail, String date, String url){
        this.id=id;
        this.rank=rank;
        this.title=title;
        this.thumbnail=thumbnail;
        this.date=date;
        this.url=url;
    }

    public int getId() {
        return id;
    }

    public int getRank() {
        return rank;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }


    public String getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }


}
