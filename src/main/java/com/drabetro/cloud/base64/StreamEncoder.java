/*
 * Turns bytes into text line by line through subclass hooks. encodeStream fills a buffer of
 * bytesPerLine bytes, passes it to encodeAtom in pieces of bytesPerAtom (the last piece may be
 * shorter), and ends each full line with newLine. A short or empty read ends the loop, and then
 * encodeEnd runs. initStream must run before newLine, because newLine writes through the
 * printStream that it creates. encode runs this over in-memory streams and reads the output back
 * as ISO-8859-1.
 */
package com.drabetro.cloud.base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class StreamEncoder
{
    /**
     * Created by initStream for each encodeStream call, wrapping that call's output stream.
     */
    protected PrintStream printStream;

    protected abstract int bytesPerAtom();

    protected abstract void encodeAtom(final OutputStream outputStream, final byte[] array, final int offset, final int length) throws IOException;

    protected abstract int bytesPerLine();

    public String encode(final byte[] array) {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array);
        try {
            this.encodeStream(byteArrayInputStream, byteArrayOutputStream);
            return byteArrayOutputStream.toString("8859_1");
        }
        catch (Exception e) {
            // Any failure, including an IOException thrown from a subclass hook, is turned into an
            // Error.
            throw new Error("CharacterEncoder.encode internal error");
        }
    }

    public void encodeStream(final InputStream inputStream, final OutputStream outputStream) throws IOException {
        final byte[] array = new byte[this.bytesPerLine()];
        this.initStream(outputStream);
        while (true) {
            final int buffer = this.readBuffer(inputStream, array);
            if (buffer == 0) {
                break;
            }
            this.encodeBufferStart(outputStream, buffer);
            int i = 0;
            while (i < buffer) {
                // Example with bytesPerAtom 3 and buffer 10: atoms start at 0, 3 and 6 with 3
                // bytes each, and the atom at 9 gets 1 byte.
                if (this.bytesPerAtom() + i <= buffer) {
                    this.encodeAtom(outputStream, array, i, this.bytesPerAtom());
                }
                else {
                    this.encodeAtom(outputStream, array, i, buffer - i);
                }
                i += this.bytesPerAtom();
            }
            // A partly filled buffer means the input ran out, so no line break is written. Input
            // that is an exact multiple of the line length ends on the next pass, when the read
            // returns 0.
            if (buffer >= this.bytesPerLine()) {
                this.newLine(outputStream);
            }
            else {
                break;
            }
        }
        this.encodeEnd(outputStream);
    }

    protected void initStream(final OutputStream outputStream) throws IOException {
        this.printStream = new PrintStream(outputStream);
    }

    protected void encodeBufferStart(final OutputStream outputStream, final int n) throws IOException {
    }

    protected void newLine(final OutputStream outputStream) throws IOException {
        this.printStream.println();
    }

    protected void encodeEnd(final OutputStream outputStream) throws IOException {
    }

    /**
     * Reads one byte at a time until the array is full or the stream ends, and returns the count;
     * it is 0 only when nothing was left.
     */
    protected int readBuffer(final InputStream inputStream, final byte[] array) throws IOException {
        for (int i = 0; i < array.length; ++i) {
            final int read = inputStream.read();
            if (read == -1) {
                return i;
            }
            array[i] = (byte)read;
        }
        return array.length;
    }
}
