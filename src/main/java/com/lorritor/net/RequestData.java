package com.lorritor.net;

/**
 * A service request: body, address, and the key, IV and salt its answer's payload is decrypted with.
 */
public class RequestData {
    public String body;
    public String url;
    /**
     * Also the key Signer uses for the request's signature.
     */
    public String decryptKey;
    public String decryptIv;
    public String decryptSalt;
}
