/*
 * Holds an agreement's title and the url of its page.
 */
package com.zenbevio.secure.model;

public class AgreementInfo {
	public String title;
	public String url;
}
