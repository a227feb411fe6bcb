/*
 * Checked exception whose two constructors only pass through to Exception.
 */
package com.ZennoLin.android.exception;

public class ReturnException extends Exception 
{
	public ReturnException()
	{
		super();
	}
    public ReturnException(String s)
    {
        super(s);
    }
}
