/*
 * Checked exception with no fields, message or constructors of its own.
 */
package com.di.mobilesdk.bp.addpayee.exceptions;

public final class AddPayeeException extends Exception{

}
