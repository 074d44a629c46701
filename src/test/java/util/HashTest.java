/*
 * Checks Hash.SHA256 against the well-known SHA-256 digest of "abc", written in lowercase
 * hexadecimal.
 */
package util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HashTest {

    @Test
    public void sha256DaPalavraEmHexadecimal() {
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Hash.SHA256("abc"));
    }
}
