/*
 * Mutable holder of one manga's details as plain strings, split into two sets of fields: an
 * English-named set from title to lastUpdate, and a second set from komik to jenis. The two sets
 * are independent, so setting title does not fill komik, and setting image does not change what
 * getCover returns. A reader must use the getter that matches the setter the filler called. Each
 * setter stores the reference it is given, and each getter returns that same reference.
 */
package com.briretor.app;

/**
 * This is a plain holder with no validation, so any field may be null. Only title, author, artist,
 * cover and sourceUrl have getters. The rest, including lastUpdate, can be set but not read back.
 * The Mangacan screens fill it by the names below, one per column of userMangaIndonesia.
 */
public class MangaInfo {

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
	private String lastUpdate;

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
	 * Reads only the cover field, so a value stored through setImage is not returned here.
	 */
	public String getCover() {
		return cover;
	}
	/**
	 * synopsis has no getter, so this value is stored but never read back through this class.
	 */
	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}

	/**
	 * Separate from url further down; setUrl does not change what this returns.
	 */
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
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	/**
	 * Second, independent set of fields. komik, url, image, lastChapter and rilis have getters,
	 * while credits, review, published, summary and jenis can only be written.
	 */
	private String komik;
	private String url;
	private String image;
	private String credits;
	private String review;
	private String published;
	private String summary;
	private String lastChapter;
	private String rilis;
	private String jenis;

	public String getKomik() {
		return komik;
	}
	public void setKomik(String komik) {
		this.komik = komik;
	}

	/**
	 * Returns only the url field; it is unaffected by setSourceUrl.
	 */
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}

	public void setCredits(String credits) {
		this.credits = credits;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Returns null until setLastChapter has been called, because nothing assigns a default.
	 */
	public String getLastChapter() {
		return lastChapter;
	}
	public void setLastChapter(String lastChapter) {
		this.lastChapter = lastChapter;
	}

	public String getRilis() {
		return rilis;
	}
	public void setRilis(String rilis) {
		this.rilis = rilis;
	}

	public void setJenis(String jenis) {
		this.jenis = jenis;
	}
}
