/*
 * Mutable holder for one saved manga, with two independent sets of string fields: English names
 * from title to sourceUrl, and a second set from judul to rilis. Setters in one set never fill the
 * other, so setTitle leaves getJudul returning null. A reader must pair each getter with the
 * setter the filler used. Each setter keeps the given reference unchanged.
 */
package com.briretor.app;

/**
 * This has the same fields as MangaInfo minus lastUpdate, with no validation, so nulls are
 * allowed. Only title, author, artist, cover and sourceUrl can be read back.
 * The saved-manga screens fill it by the table's column names (ijudul … irilis) below.
 */
public class MangaSummary {

	private String title;
	private String author;
	private String artist;
	private String synopsis;
	private String genre;
	private String status;
	private String type;
	private String rating;
	private String year;
	private String cover;
	private String sourceUrl;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}

	public String getArtist() {
		return artist;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}

	/**
	 * Reads only cover; a picture stored with setGambar is returned by getGambar and not here.
	 */
	public String getCover() {
		return cover;
	}
	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	/**
	 * In this set judul, hiddenKomik, gambar, hiddenChapter and rilis can be read back, while
	 * pengarang, read, published and summary can only be written.
	 */
	private String judul;
	private String hiddenKomik;
	private String gambar;
	private String pengarang;
	private String read;
	private String published;
	private String summary;
	private String hiddenChapter;
	private String rilis;

	/**
	 * Independent of title; returns null unless setJudul itself was called.
	 */
	public String getJudul() {
		return judul;
	}
	public void setJudul(String judul) {
		this.judul = judul;
	}

	/**
	 * Kept separate from sourceUrl; setting one leaves the other unchanged.
	 */
	public String getHiddenKomik() {
		return hiddenKomik;
	}
	public void setHiddenKomik(String hiddenKomik) {
		this.hiddenKomik = hiddenKomik;
	}

	public String getGambar() {
		return gambar;
	}
	public void setGambar(String gambar) {
		this.gambar = gambar;
	}

	public void setPengarang(String pengarang) {
		this.pengarang = pengarang;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Returns null until setHiddenChapter is called, because no default is assigned.
	 */
	public String getHiddenChapter() {
		return hiddenChapter;
	}
	public void setHiddenChapter(String hiddenChapter) {
		this.hiddenChapter = hiddenChapter;
	}

	public String getRilis() {
		return rilis;
	}
	public void setRilis(String rilis) {
		this.rilis = rilis;
	}
}
