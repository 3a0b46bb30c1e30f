// Stand-in for the brivovan native recognition engine, which is not rebuilt: it cannot start.
package com.brivovan.engine;

public class RecogEngine {
    public static final int ERROR_NO_ENGINE = -1;

    public int initEngine() {
        return ERROR_NO_ENGINE;
    }

    public int endEngine() {
        return 0;
    }
}
