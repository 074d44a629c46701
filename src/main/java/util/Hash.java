package util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Geração de hashes.
 * 
 */
public class Hash {

    /**
     * Hash SHA256 de uma palavra.
     * @param word - A palavra, lida em UTF-8.
     * @return Retorna o hash SHA256 da palavra em 64 caracteres hexadecimais minúsculos.
     */
    public static String SHA256(String word) {
        try {
            // Fixed UTF-8 keeps digests platform-independent; a null word throws
            // NullPointerException.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(word.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros: byte 0x0a gives "0a", so 32 bytes always give 64
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
