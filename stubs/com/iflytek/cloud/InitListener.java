// Stand-in for iFlytek's InitListener: told when a recognizer has started up.
package com.iflytek.cloud;

public interface InitListener {
}
