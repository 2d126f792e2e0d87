/*
 * Declares byte-array decryption; Cryptor pairs it with Encryptor.
 */
package unnamed;

public interface Decryptor {

    byte[] decrypt(byte[] buffer);
}
