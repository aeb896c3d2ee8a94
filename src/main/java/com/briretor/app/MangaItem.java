/*
 * Immutable holder filled by the twelve-argument constructor in column order; it has no setters.
 */
package com.briretor.app;

/**
 * One row of a source's manga table as the genre and type screens show it. The twelfth value is
 * the source's extra column (ijenis for Indonesia), or "" where the table has none.
 */
public class MangaItem {
    /**
     * All values are stored text; nothing is parsed, so dates and counts stay strings.
     */
    private String title, hiddenKomik, image, author, read, status, published, genre, summary, hiddenChapter, release, extra;

    /**
     * The argument order is title, key, image, author, read, status, published, genre, summary,
     * hidden chapter, release, extra; swapping two strings still compiles.
     */
    public MangaItem(String title, String hiddenKomik, String image, String author, String read, String status, String published, String genre, String summary, String hiddenChapter, String release, String extra) {
        this.title = title;
        this.hiddenKomik = hiddenKomik;
        this.image = image;
        this.author = author;
        this.read = read;
        this.status = status;
        this.published = published;
        this.genre = genre;
        this.summary = summary;
        this.hiddenChapter = hiddenChapter;
        this.release = release;
        this.extra = extra;
    }

    public String getTitle() { return title; }
    public String getHiddenKomik() { return hiddenKomik; }
    public String getImage() { return image; }
    public String getAuthor() { return author; }
    public String getRead() { return read; }
    public String getStatus() { return status; }
    public String getPublished() { return published; }
    public String getGenre() { return genre; }
    public String getSummary() { return summary; }
    public String getHiddenChapter() { return hiddenChapter; }
    public String getRelease() { return release; }
    /**
     * Empty string rather than null for tables without the extra column, when the item is built
     * through MangaItem2.
     */
    public String getExtra() { return extra; }
}
