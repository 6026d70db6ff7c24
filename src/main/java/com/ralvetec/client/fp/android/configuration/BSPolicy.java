package com.ralvetec.client.fp.android.configuration;

/**
 * Device policy: supplies the fingerprint server URL when the manifest's BS_URL is empty.
 */
public class BSPolicy {
  /**
   * Null until setUrl is called.
   */
  private String url;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
