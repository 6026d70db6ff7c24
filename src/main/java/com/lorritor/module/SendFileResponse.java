package com.lorritor.module;

/**
 * Answer of the photo upload: the name the service stored the photo under.
 */
public class SendFileResponse {
    /**
     * Plain holder; it starts null.
     */
    public String filename;
}
