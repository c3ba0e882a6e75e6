package com.drabetro.ctmediacloud.base;

/**
 * The server's error answer (state false): the wrapped throwable carries the server's error text,
 * info the whole answer, from which callers read details such as sensitive words.
 */
public class CmsException extends RuntimeException {

    private final Throwable throwable;
    private final String info;

    public CmsException(Throwable throwable, String info) {
        // getMessage() yields the server's error text directly; throwable must not be null.
        super(throwable.getMessage(), throwable);
        this.throwable = throwable;
        this.info = info;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public String getInfo() {
        return info;
    }
}
