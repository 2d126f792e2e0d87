/*
 * Encrypts and decrypts whole byte arrays with AES, using settings that AesConfig's builder
 * produces once in the constructor from a fixed password. Each encrypt or decrypt call creates and
 * initialises a fresh Cipher from those settings, so no Cipher state carries over between calls.
 * Any failure is rethrown as a RuntimeException.
 */
package unnamed;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public class AesCipher extends Cryptor {
    private final AesConfig keyConfig;

    public AesCipher() {
        // The builder's key derivation runs here, so building an instance includes the cost of the
        // PBKDF2 rounds.
        keyConfig = createKeyConfig("AES_PASSWORD_PLACEHOLDER");
    }

    private AesConfig createKeyConfig(String password) {
        AesConfig.AesBuilder builder = new AesConfig().getBuilder();
        builder.setPassword(password);
        try {
            return builder.build();
        } catch (Exception e) {
            // If the builder rejects its settings, the stack trace is printed and a new AesConfig
            // is returned whose fields build() has not filled.
            e.printStackTrace();
            return new AesConfig();
        }
    }

    public Cipher createCipher(int encryptMode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(keyConfig.getTransformation());
        // ECB settings carry no IV, so init takes only the key; every other mode also passes the
        // IV spec.
        if (keyConfig.usesIv()) {
            cipher.init(encryptMode, keyConfig.getSecretKey(), keyConfig.getIvSpec());
        } else {
            cipher.init(encryptMode, keyConfig.getSecretKey());
        }
        return cipher;
    }

    private byte[] doCipher(byte[] buffer, int encryptMode) {
        try {
            Cipher cipher = createCipher(encryptMode);
            // doFinal processes the whole buffer in one call, including padding, so callers always
            // get complete ciphertext or plaintext.
            return cipher.doFinal(buffer);
        } catch (Exception e) {
            throw new RuntimeException("AESCipher.doCypher()", e);
        }
    }

    @Override
    public byte[] decrypt(byte[] buffer) {
        return doCipher(buffer, Cipher.DECRYPT_MODE);
    }

    @Override
    public byte[] encrypt(byte[] buffer) {
        return doCipher(buffer, Cipher.ENCRYPT_MODE);
    }
}
