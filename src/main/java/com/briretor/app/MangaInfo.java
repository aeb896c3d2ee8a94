package com.briretor.app;

/**
 * One row of the Mangacan saved manga table (ijudul, ihiddenkomik, igambar, ipengarang, iread, istatus,
 * ipublished, igenre, isummary, ihiddenchapter, irilis, ijenis), with no validation, so any field may
 * be null. The older positional names (title, author, artist, synopsis, type, rating, year, cover,
 * sourceUrl, lastUpdate) are kept as aliases of the same columns.
 */
public class MangaInfo {

	private String komik;
	private String url;
	private String image;
	private String credits;
	private String review;
	private String status;
	private String published;
	private String genre;
	private String summary;
	private String lastChapter;
	private String rilis;
	private String jenis;

	public String getTitle() {
		return komik;
	}
	public void setTitle(String title) {
		this.komik = title;
	}

	public String getAuthor() {
		return url;
	}
	public void setAuthor(String author) {
		this.url = author;
	}

	public String getArtist() {
		return image;
	}
	public void setArtist(String artist) {
		this.image = artist;
	}

	public String getCover() {
		return lastChapter;
	}
	public void setSynopsis(String synopsis) {
		this.credits = synopsis;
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
		this.lastChapter = cover;
	}
	public void setSourceUrl(String sourceUrl) {
		this.rilis = sourceUrl;
	}
	public void setLastUpdate(String lastUpdate) {
		this.jenis = lastUpdate;
	}

	public String getKomik() { return komik; }
	public void setKomik(String komik) { this.komik = komik; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getImage() { return image; }
	public void setImage(String image) { this.image = image; }
	public String getCredits() { return credits; }
	public void setCredits(String credits) { this.credits = credits; }
	public String getReview() { return review; }
	public void setReview(String review) { this.review = review; }
	public void setPublished(String published) { this.published = published; }
	public void setSummary(String summary) { this.summary = summary; }
	public String getLastChapter() { return lastChapter; }
	public void setLastChapter(String lastChapter) { this.lastChapter = lastChapter; }
	public String getRilis() { return rilis; }
	public void setRilis(String rilis) { this.rilis = rilis; }
	public void setJenis(String jenis) { this.jenis = jenis; }
}
