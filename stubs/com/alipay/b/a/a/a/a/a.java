/*
 * Stand-in for the decoder of the hidden strings, which is not part of this project. It decodes
 * nothing: it hands back the text's own bytes.
 */
package com.alipay.b.a.a.a.a;

public final class a {
    public static byte[] a(String text) {
        return text.getBytes();
    }
}
