package com.ZennoLin.android.util;

public class CheckEnterData
{
	/**
	 * Returns false when the entered text is null, empty or made only of white space (including
	 * Unicode spaces such as the no-break or ideographic space), true otherwise.
	 */
	public static boolean checkFields(String text)
	{
		if (text == null)
			return false;
		for (int i = 0; i < text.length(); )
		{
			int c = text.codePointAt(i);
			if (!Character.isWhitespace(c) && !Character.isSpaceChar(c))
				return true;
			i += Character.charCount(c);
		}
		return false;
	}
}
