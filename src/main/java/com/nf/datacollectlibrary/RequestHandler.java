package com.nf.datacollectlibrary;

public interface RequestHandler {
    /**
     * The returned boolean reports whether this handler took the request.
     */
    boolean accept(Request request , Response response);
}

/*
 * END OF FILE
 */
