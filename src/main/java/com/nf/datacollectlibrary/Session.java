/*
 * Extends CollectWriter with request reading, header and body writing, sending, stepping and
 * flushing. Parse errors surface as ParseException2 from read, writeHeader and send, alongside
 * IOException for input and output failures.
 */
package com.nf.datacollectlibrary;

import java.io.IOException;

public interface Session extends CollectWriter {

    /**
     * 请求
     */
    Request read() throws ParseException2, IOException;

    /**
     * 写头
     */
    void writeHeader(Header2 header) throws ParseException2, IOException;

    /**
     * 写体
     */
    void writeBody(Body body) throws IOException;

    /**
     * 发送
     */
    void send(Request request) throws ParseException2;

    /**
     * 前进
     */
    boolean advance(int steps) throws IOException;

    /**
     * 刷新
     */
    void flush2() throws IOException;
}
