package com.drabetro.exception;

/**
 * Content that came from the server or the offline store cannot be read.
 */
public class DataParseException extends Exception {

    /**
     * This is a checked exception, so callers such as the ContentDetail constructor must handle
     * it.
     */
    public DataParseException() {
        super();
    }

    public DataParseException(String message) {
        super(message);
    }
}
