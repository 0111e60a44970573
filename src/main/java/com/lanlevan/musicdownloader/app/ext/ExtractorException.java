package com.lanlevan.musicdownloader.app.ext;

/**
 * Thrown or handed to a listener when a media page or stream can't be resolved.
 */
public class ExtractorException extends Exception {

    public ExtractorException(String message) {
        super(message);
    }
}
