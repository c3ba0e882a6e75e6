/*
 * Stand-in for the app's content server: its error answer.
 */
package cmsserver;

/**
 * Becomes {"state":false,"error":message}; the app shows the message.
 */
public class CmsError extends RuntimeException {
    /**
     * What the answer carries under "info" beside the error (the sensitive words found), or null.
     */
    final Object info;

    public CmsError(String message) {
        this(message, null);
    }

    public CmsError(String message, Object info) {
        super(message);
        this.info = info;
    }
}
