/*
 * An IOException subclass that only passes its message string up to IOException.
 */
package com.drabetro.cloud.base64;

import java.io.IOException;

public class CEFormatException extends IOException
{
	public CEFormatException(final String s)
	{
		super(s);
	}
}
