/*
 * Checked exception that stores its cause in its own field and returns it from the overridden
 * getCause.
 */
package com.di.mobilesdk.bp.addpayee.exceptions;

public final class WrappedException extends Exception
{
	private Exception cause;
	
	public WrappedException(Exception cause)
	{
		this.cause = cause;
	}

	@Override
	public final Throwable getCause()
	{
		return cause;
	}
}
