package com.zenbevio.secure.model;

public class RequestBeans {

	/** A request paid with a token: the token pages cast the pay request to it. */
	public static class TokenPayRequest extends PayRequest {
	}
}
