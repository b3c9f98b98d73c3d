/*
 * Exposes a native HTTP simulator to Java: loading the class loads the httpsim-parser library, and
 * both public methods forward straight to native methods.
 */
package com.di.httpsim;

import java.util.Map;

public class Parser {

    static {
        System.loadLibrary("httpsim-parser");
    }

    /**
     * Created lazily by getInstance on its first call, then returned on every later call.
     */
    private static Parser sInstance = null;

    public static Parser getInstance() {
        if (sInstance == null)
            sInstance = new Parser();
        return sInstance;
    }

    public boolean parse(String configuration) {
        return _parse(configuration);
    }

    public Response getResponse(String method, Map<String, String> headers, String url) {
        return _getResponse(method, headers, url);
    }

    private native Response _getResponse(String method, Map<String, String> headers, String url);

    private native boolean _parse(String configuration);
}
