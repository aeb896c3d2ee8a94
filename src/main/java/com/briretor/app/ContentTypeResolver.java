/*
 * Maps every URL to the fixed content type "komik", whatever the argument.
 */
package com.briretor.app;

public class ContentTypeResolver
{
	public ContentTypeResolver()
	{
		
	}
	
	public String getContentType(String url)
	{
		return "komik";
	}
}
