package com.briretor.app;

/**
 * One row of a source's manga table (the 11 columns ijudul … irilis), for the English genre and
 * type screens and the Komikcast "today" grid.
 */
public class MangaItem2 {
    private String judul, hiddenKomik, gambar, pengarang, read, status, published, genre, summary, hiddenChapter, rilis;

    public MangaItem2(String judul, String hiddenKomik, String gambar, String pengarang, String read, String status, String published, String genre, String summary, String hiddenChapter, String rilis) {
        this.judul = judul;
        this.hiddenKomik = hiddenKomik;
        this.gambar = gambar;
        this.pengarang = pengarang;
        this.read = read;
        this.status = status;
        this.published = published;
        this.genre = genre;
        this.summary = summary;
        this.hiddenChapter = hiddenChapter;
        this.rilis = rilis;
    }

    public String getJudul() { return judul; }
    public String getHiddenKomik() { return hiddenKomik; }
    public String getGambar() { return gambar; }
    public String getPengarang() { return pengarang; }
    public String getRead() { return read; }
    public String getStatus() { return status; }
    public String getPublished() { return published; }
    public String getGenre() { return genre; }
    public String getSummary() { return summary; }
    public String getHiddenChapter() { return hiddenChapter; }
    public String getRilis() { return rilis; }
}
