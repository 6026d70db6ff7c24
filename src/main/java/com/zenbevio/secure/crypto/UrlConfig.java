package com.zenbevio.secure.crypto;

/**
 * The gateway's addresses. Setting: the system property "zenbevio.gateway" replaces the
 * address's origin (scheme, host and port) where a request is sent (see {@link #resolve}).
 */
public class UrlConfig {
	public static final String ORIGIN = "https://payment.example";
	public static final String TEST_ORIGIN = "https://test.payment.example";

	/**
	 * These are public and not final. Only addresses starting with ORIGIN or TEST_ORIGIN are
	 * rewritten by resolve.
	 */
	public static String defaultUrl = ORIGIN + "/paysdk/";
	public static String standardUrl = ORIGIN + "/standard/";
	public static String standardProduct2Url = ORIGIN + "/standard/product2/";
	public static String plainUrl = ORIGIN + "/plain/agreement";
	public static String testUrl = TEST_ORIGIN + "/paysdk/";
	public static String testStandardUrl = TEST_ORIGIN + "/standard/";
	public static String testStandardProduct2Url = TEST_ORIGIN + "/standard/product2/";
	public static String testPlainUrl = TEST_ORIGIN + "/plain/agreement";

	/** The address to send to: the setting's origin in place of the written one, when set. */
	public static String resolve(String url) {
		// When the property is unset, every address is used as written.
		String origin = System.getProperty("zenbevio.gateway");
		if (origin == null || url == null) {
			return url;
		}
		if (url.startsWith(ORIGIN)) {
			// The property's value is used as is. A trailing slash on it would double the slash
			// before the path.
			return origin + url.substring(ORIGIN.length());
		}
		// The test origin does not start with ORIGIN, so the order of these checks does not change
		// the result.
		if (url.startsWith(TEST_ORIGIN)) {
			return origin + url.substring(TEST_ORIGIN.length());
		}
		return url;
	}

	/**
	 * The address of an H5 page of the payment site (more, bank list): the system property
	 * "zenbevio.h5" replaces the origin of the site's hosts, when set.
	 */
	public static String resolvePage(String url) {
		String origin = System.getProperty("zenbevio.h5");
		if (origin == null || url == null) {
			return url;
		}
		// The prefixes are plain text and are tried in order. The test host is listed for both
		// http and https.
		for (String written : new String[] { "https://test.payment.example", "http://test.payment.example",
				"https://wap.payment.example" }) {
			if (url.startsWith(written)) {
				return origin + url.substring(written.length());
			}
		}
		return url;
	}
}
