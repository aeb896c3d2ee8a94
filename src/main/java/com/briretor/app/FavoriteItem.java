/*
 * Immutable pairing of a favourites-table id with the manga values shown for it, set once in the
 * constructor.
 */
package com.briretor.app;

/**
 * One favourite shown in a favorit* grid: the favourites-table id and the title, image,
 * ihiddenkomik key and genre of the matching manga row.
 */
public class FavoriteItem
{
	/**
	 * This is the favourites row's own id; hiddenKomik is the value that links to the manga row.
	 */
	private int id;
	private String title;
	private String image;
	private String hiddenKomik;
	private String genre;

	public FavoriteItem(int id, String title, String image, String hiddenKomik, String genre)
	{
		this.id = id;
		this.title = title;
		this.image = image;
		this.hiddenKomik = hiddenKomik;
		this.genre = genre;
	}

	public int getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public String getImage()
	{
		return image;
	}

	public String getHiddenKomik()
	{
		return hiddenKomik;
	}

	public String getGenre()
	{
		return genre;
	}
}
