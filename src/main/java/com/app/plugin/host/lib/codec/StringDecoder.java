// Stand-in: the code hides some of its strings, and this project decodes none of them.
// decode returns its first argument unchanged, so the hidden names and messages stay empty.
package com.app.plugin.host.lib.codec;

public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String encoded, String key) {
        return encoded;
    }
}
