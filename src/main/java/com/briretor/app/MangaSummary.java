package com.briretor.app;

/**
 * One row of a source's saved manga table (ijudul, ihiddenkomik, igambar, ipengarang, iread, istatus,
 * ipublished, igenre, isummary, ihiddenchapter, irilis), with no validation, so nulls are allowed.
 * The older positional names (title, author, artist, synopsis, type, rating, year, cover, sourceUrl)
 * are kept as aliases of the same columns.
 */
public class MangaSummary {

	private String judul;
	private String hiddenKomik;
	private String gambar;
	private String pengarang;
	private String read;
	private String status;
	private String published;
	private String genre;
	private String summary;
	private String hiddenChapter;
	private String rilis;

	public String getTitle() {
		return judul;
	}
	public void setTitle(String title) {
		this.judul = title;
	}

	public String getAuthor() {
		return hiddenKomik;
	}
	public void setAuthor(String author) {
		this.hiddenKomik = author;
	}

	public String getArtist() {
		return gambar;
	}
	public void setArtist(String artist) {
		this.gambar = artist;
	}

	public String getCover() {
		return hiddenChapter;
	}
	public void setSynopsis(String synopsis) {
		this.pengarang = synopsis;
	}

	public String getSourceUrl() {
		return rilis;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.published = type;
	}
	public void setRating(String rating) {
		this.genre = rating;
	}

	public void setYear(String year) {
		this.summary = year;
	}

	public void setCover(String cover) {
		this.hiddenChapter = cover;
	}
	public void setSourceUrl(String sourceUrl) {
		this.rilis = sourceUrl;
	}

	public String getJudul() { return judul; }
	public void setJudul(String judul) { this.judul = judul; }
	public String getHiddenKomik() { return hiddenKomik; }
	public void setHiddenKomik(String hiddenKomik) { this.hiddenKomik = hiddenKomik; }
	public String getGambar() { return gambar; }
	public void setGambar(String gambar) { this.gambar = gambar; }
	public String getPengarang() { return pengarang; }
	public void setPengarang(String pengarang) { this.pengarang = pengarang; }
	public String getRead() { return read; }
	public void setRead(String read) { this.read = read; }
	public String getStatus() { return status; }
	public String getPublished() { return published; }
	public void setPublished(String published) { this.published = published; }
	public String getGenre() { return genre; }
	public String getSummary() { return summary; }
	public void setSummary(String summary) { this.summary = summary; }
	public String getHiddenChapter() { return hiddenChapter; }
	public void setHiddenChapter(String hiddenChapter) { this.hiddenChapter = hiddenChapter; }
	public String getRilis() { return rilis; }
	public void setRilis(String rilis) { this.rilis = rilis; }
}
