/*
 * Checked IOException subtype that carries a message and no cause.
 */
package com.nf.datacollectlibrary;

import java.io.IOException;

public final class CollectException extends IOException {
    public CollectException(String message) {
        super(message);
    }
}

/*
 * END OF FILE
 */
