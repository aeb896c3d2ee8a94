/*
 * Immutable holder for one chapter row, filled once through the constructor and read back by
 * getters; with no setters, a changed row needs a new object.
 */
package com.briretor.app;

/**
 * One stored chapter row as the chapter tabs list it: its 1-based place in the loaded list, the
 * chapter's ino, the hidden chapter key, the hidden manga key and the chapter time (iwaktu).
 */
public class ChapterItem {
    /**
     * This is the 1-based position in the loaded list, not the chapter's ino.
     */
    private int number;
    private int chapterId;
    /**
     * These are kept as the stored strings; the time is not parsed here.
     */
    private String chapterHidden, mangaHidden, time;

    public ChapterItem(int number, int chapterId, String chapterHidden, String mangaHidden, String time) {
        this.number = number;
        this.chapterId = chapterId;
        this.chapterHidden = chapterHidden;
        this.mangaHidden = mangaHidden;
        this.time = time;
    }

    public int getNumber() {
        return number;
    }

    public int getChapterId() {
        return chapterId;
    }

    public String getChapterHidden() {
        return chapterHidden;
    }

    public String getMangaHidden() {
        return mangaHidden;
    }

    public String getTime() {
        return time;
    }
}
