/*
 * Joins Encryptor and Decryptor into one base type for both ciphers.
 */
package unnamed;

public abstract class Cryptor implements Decryptor, Encryptor {
}
