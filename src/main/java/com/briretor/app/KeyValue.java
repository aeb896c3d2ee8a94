/*
 * Holds a key and value pair; only the value can be read back.
 */
package com.briretor.app;

public class KeyValue
{
	private String key;
	private String value;
	
	public KeyValue(String key, String value)
	{
		this.key = key;
		this.value = value;
	}
	
	public String getValue()
	{
		return value;
	}
}
