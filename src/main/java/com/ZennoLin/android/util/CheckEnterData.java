/*
 * A single static check for entered text. trim also strips tabs and newlines, so a field holding
 * only those characters fails too.
 */
package com.ZennoLin.android.util;

public class CheckEnterData
{
	/** False when the entered text is missing or holds nothing but spaces. */
	public static boolean checkFields(String text)
	{
		return text != null && text.trim().length() > 0;
	}
}
