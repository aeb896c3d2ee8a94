/*
 * Adds nothing to ChapterItem: every value goes straight to its constructor, so both behave alike.
 */
package com.briretor.app;

/**
 * The same chapter row as ChapterItem, under the name some chapter tabs use.
 */
public class ChapterItem2 extends ChapterItem {

    public ChapterItem2(int number, int chapterId, String chapterHidden, String mangaHidden, String time) {
        super(number, chapterId, chapterHidden, mangaHidden, time);
    }
}
