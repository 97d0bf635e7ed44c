// Stand-in for the iFlytek InitListener: told the engine's init result (0 = success).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
