package com.ralvetec.client.commom;

/**
 * Parameters the host app gives the library once, before starting its tasks.
 */
public class GlobalParams {
    /**
     * Created once when the class loads. getParam always returns the same Param, so a key set once
     * is seen by every later caller.
     */
    private static final GlobalParams instance = new GlobalParams();
    private final Param param = new Param();

    public static GlobalParams getInstance() {
        return instance;
    }

    public Param getParam() {
        return param;
    }

    public static class Param {
        /**
         * Null until setApiKey is called.
         */
        private String apiKey;

        /** The key sent to the config service as "Authorization: apikey <key>". */
        public String getApiKey() {
            return apiKey;
        }

        public void setApiKey(String apiKey) {
            this.apiKey = apiKey;
        }
    }
}
