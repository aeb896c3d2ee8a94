/*
 * Maps the eleven table columns onto MangaItem and always passes "" as the extra value.
 */
package com.briretor.app;

/**
 * One row of a source's manga table (the 11 columns ijudul … irilis), for the English genre and
 * type screens and the Komikcast "today" grid: a MangaItem with no extra column, read under the
 * column names.
 */
public class MangaItem2 extends MangaItem {
    /**
     * The parameter order follows the table columns ijudul through irilis.
     */
    public MangaItem2(String judul, String hiddenKomik, String gambar, String pengarang, String read, String status, String published, String genre, String summary, String hiddenChapter, String rilis) {
        super(judul, hiddenKomik, gambar, pengarang, read, status, published, genre, summary, hiddenChapter, rilis, "");
    }

    /**
     * Aliases under the column names; each returns the same value as the matching MangaItem
     * getter.
     */
    public String getJudul() { return getTitle(); }
    public String getGambar() { return getImage(); }
    public String getPengarang() { return getAuthor(); }
    public String getRilis() { return getRelease(); }
}
