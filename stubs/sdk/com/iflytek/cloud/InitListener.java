// Stand-in for iFlytek's InitListener: told the outcome of creating a recogniser.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
