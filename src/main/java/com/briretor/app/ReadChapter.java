/*
 * Immutable holder: the constructor takes the values in table column order, and the getters return
 * them unchanged.
 */
package com.briretor.app;

/**
 * One row of a reading-history table (userNovelda*): id, ijudul, imanga, ichapter, iwaktu, ikeya,
 * ipage, ifullpage, ino and itotalchapter, in that order.
 */
public class ReadChapter
{
	/**
	 * The row id stays a string here, while the page counts and numbers are ints.
	 */
	private String id;
	private String title;
	private String manga;
	private String chapter;
	private String time;
	private String key;
	/**
	 * page and fullPage come from ipage and ifullpage; this class does not check that page stays
	 * within fullPage.
	 */
	private int page;
	private int fullPage;
	/**
	 * These are ino and itotalchapter, in that order in the constructor.
	 */
	private int number;
	private int totalChapter;

	public ReadChapter(String id, String title, String manga, String chapter, String time, String key,
			int page, int fullPage, int number, int totalChapter)
	{
		this.id = id;
		this.title = title;
		this.manga = manga;
		this.chapter = chapter;
		this.time = time;
		this.key = key;
		this.page = page;
		this.fullPage = fullPage;
		this.number = number;
		this.totalChapter = totalChapter;
	}

	public String getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public String getManga()
	{
		return manga;
	}

	public String getChapter()
	{
		return chapter;
	}

	public String getTime()
	{
		return time;
	}

	public String getKey()
	{
		return key;
	}

	public int getPage()
	{
		return page;
	}

	public int getFullPage()
	{
		return fullPage;
	}

	public int getNumber()
	{
		return number;
	}

	public int getTotalChapter()
	{
		return totalChapter;
	}
}
