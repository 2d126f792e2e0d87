/*
 * Declares byte-array encryption; Cryptor pairs it with Decryptor.
 */
package unnamed;

public interface Encryptor {

    byte[] encrypt(byte[] buffer);
}
