package com.nf.datacollectlibrary;

import java.io.Closeable;
import java.io.IOException;

/**
 * close() here declares no IOException, so callers need no catch for it; flush() may still throw.
 */
public interface CollectWriter extends Closeable {

  /**
   * Flush unwritten data.
   *
   * @throws IOException if flush fails.
   */
  void flush () throws IOException;

  /**
   * @return true if open for writing.
   */
  boolean isOpen ();

  /**
   * @return true if writing is available.
   */
  boolean isAvailable ();

  /**
   * Close this writer.
   */
  void close ();

  /**
   * The mode to switch to.
   */
  void setMode (int endFlag);
}
