/*
 * Holds the AES settings that AesCipher reads: the transformation string, the derived key and the
 * IV. Only the inner builder fills them in. It starts from defaults (CBC, PKCS5Padding, a 128-bit
 * key, 65536 iterations, and fixed Base64 salt and IV constants), checks the mode, padding and IV
 * length in build(), then derives the key from the password with PBKDF2 and writes the results
 * into the enclosing object. The getters return null until build() succeeds.
 */
package unnamed;

import android.util.Base64;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesConfig {
    private static final byte[] defaultIv = Base64.decode("62HZfHR+xBnygXesV7+UTg==", Base64.DEFAULT);
    private static final byte[] defaultSalt = Base64.decode("mUwZQVL0UijPOwVuaK+ff4VgD/8=", Base64.DEFAULT);

    private IvParameterSpec ivSpec;
    private SecretKey secretKey;
    private boolean usesIv;
    private String transformation;
    /**
     * Each AesConfig owns one builder; as an inner class it writes straight into this object's
     * fields.
     */
    private AesBuilder builder = new AesBuilder();

    public AesBuilder getBuilder() {
        return builder;
    }

    public IvParameterSpec getIvSpec() {
        return ivSpec;
    }

    public SecretKey getSecretKey() {
        return secretKey;
    }

    public boolean usesIv() {
        return usesIv;
    }

    public String getTransformation() {
        return transformation;
    }

    public class AesBuilder {
        private int iterations = 65536;
        private int keyLength = 128;
        private byte[] iv = defaultIv;
        private byte[] salt = defaultSalt;
        private String password;
        private String mode = "CBC";
        private String padding = "PKCS5Padding";

        /**
         * The constructor is private, so a builder is only reachable through getBuilder().
         */
        private AesBuilder() {
        }

        public void setPassword(String pwd) {
            password = pwd;
        }

        public AesConfig build() throws Exception {
            // check configuration
            usesIv = !mode.equals("ECB");
            if (!usesIv) {
                iv = null;
            } else {
                if (iv == null) {
                    throw new Exception("IV not set yet");
                }

                // Both values are in bits: a 16-byte IV gives 128 and would pass with the default
                // keyLength of 128, while a 24-byte IV gives 192 and would be refused.
                if (keyLength != iv.length * 8) {
                    throw new Exception("The length of IV(" + iv.length * 8 + ") and KEY(" + keyLength + ") are not match");
                }
            }

            if (mode.equals("CTR")) {
                throw new Exception("not support " + mode + " now");
            }

            // Without padding, these modes accept only input whose length is an exact multiple of
            // the block size, so NoPadding is refused for them.
            if ((mode.equals("CBC") || mode.equals("PCBC") || mode.equals("ECB")) && padding.equals("NoPadding")) {
                throw new Exception(mode + " not compatible with " + padding);
            }

            // 生成 AES/MODE/PADDING 例如："AES/CBC/PKCS5Padding"
            transformation = "AES" + "/" + mode + "/" + padding;

            if (password == null) {
                // With no password set, the value from RandomBytes.generate(20) is used, so a key
                // built this way cannot be rebuilt by another builder.
                password = RandomBytes.generate(20);
            }

            // 生成Key和IV
            ivSpec = buildIvSpec();
            // The IV spec is built before the key. A failure in key derivation surfaces as a
            // RuntimeException from deriveKey, not as the checked exceptions above.
            secretKey = deriveKey();
            return AesConfig.this;
        }

        private IvParameterSpec buildIvSpec() {
            return new IvParameterSpec(iv);
        }

        private SecretKey deriveKey() {
            // PBKDF2 with HMAC-SHA1 stretches the password with the salt over the given number of
            // rounds into keyLength bits. The same password, salt, iteration count and length
            // always produce the same key.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, keyLength);
            try {
                String factoryAlgorithm = "PBKDF2WithHmacSHA1";
                SecretKeyFactory factory = SecretKeyFactory.getInstance(factoryAlgorithm);
                byte[] keyData = factory.generateSecret(spec).getEncoded();
                // The raw derived bytes are wrapped as an AES key spec so that Cipher.init accepts
                // them as an AES key.
                return new SecretKeySpec(keyData, "AES");
            } catch (Exception e) {
                throw new RuntimeException("deriveKey", e);
            }
        }
    }
}
