/*
 * Adds a Base64 layer around an optional wrapped Cryptor. encrypt runs the wrapped cipher first
 * and then Base64-encodes the result; decrypt Base64-decodes first and then runs the wrapped
 * cipher. The two steps are therefore applied in mirrored order. Without a wrapped cipher, only
 * the Base64 step is done.
 */
package unnamed;

import android.util.Base64;

/**
 * Wrapper allowing to apply Base64 encoding/decoding on Crypto impl
 */
public class Base64Cipher extends Cryptor {
    private Cryptor wrapped;

    public Base64Cipher() {

    }

    public Base64Cipher(Cryptor c) {
        wrapped = c;
    }

    @Override
    public synchronized byte[] decrypt(byte[] buffer) {
        byte b[] = Base64.decode(buffer, Base64.DEFAULT);
        if (wrapped != null) {
            b = wrapped.decrypt(b);
        }

        return b;
    }

    @Override
    public synchronized byte[] encrypt(byte[] buffer) {
        byte b[] = buffer;
        if (wrapped != null) {
            b = wrapped.encrypt(buffer);
        }

        // A null result from the wrapped encryptor is passed on as null instead of being encoded.
        if (b == null) {
            return null;
        }

        return Base64.encode(b, Base64.DEFAULT);
    }
}
