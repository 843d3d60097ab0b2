/*
 * Unchecked exception holding an error code and message in its own fields; the no-argument form
 * leaves the code at 0 and the message null.
 */
package com.zenrodex.net;

public class HoyoError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private int mErrorCode;
	private String mErrorMessage;
	
	public HoyoError(){}

	public HoyoError(int _errorCode,String _errorMessage){
		mErrorCode = _errorCode;
		mErrorMessage = _errorMessage;
	}

	public int getMErrorCode(){
		return mErrorCode;
	}

	public String getMErrorMessage(){
		return mErrorMessage;
	}

}
