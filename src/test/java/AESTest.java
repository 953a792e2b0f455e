/*
 * JUnit tests that pin AES encryption to fixed hex outputs for a string key and a BigInteger key,
 * and check that decryption returns the original text. The expected lengths show that ciphertext
 * is rounded up to whole blocks of 16 values and that empty text gives an empty array. Some tests
 * reuse one AES instance for several calls.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigInteger;
import org.junit.jupiter.api.Test;

class AESTest
{
    private static final String TEXT_KEY = "Thats my Kung Fu";
    private static final BigInteger NUMBER_KEY = new BigInteger("2b7e151628aed2a6abf7158809cf4f3c", 16);

    /**
     * Each value is written as at least two lowercase hex digits, so the result matches the
     * expected strings only while every value stays within 0 to 255.
     */
    private static String hex(short[] values)
    {
        StringBuilder result = new StringBuilder();
        for(int i = 0; i < values.length; i++)
        {
            result.append(String.format("%02x", values[i]));
        }
        return result.toString();
    }

    @Test
    void encryptsWithTextKey()
    {
        short[] ciphertext = new AES().encrypt(TEXT_KEY, "Two One Nine Two");
        assertEquals(16, ciphertext.length);
        assertEquals("29c3505f571420f6402299b31a02d73a", hex(ciphertext));
    }

    @Test
    void decryptsWithTextKey()
    {
        short[] ciphertext = {0x29, 0xc3, 0x50, 0x5f, 0x57, 0x14, 0x20, 0xf6, 0x40, 0x22, 0x99, 0xb3, 0x1a, 0x02, 0xd7, 0x3a};
        assertEquals("Two One Nine Two", new AES().decrypt(TEXT_KEY, ciphertext));
    }

    @Test
    void encryptsWithNumberKey()
    {
        short[] ciphertext = new AES().encrypt(NUMBER_KEY, "hello world");
        assertEquals(16, ciphertext.length);
        assertEquals("5a2a29f8df480f3947350bc5435f9207", hex(ciphertext));
        // These keys check how the BigInteger key is turned into bytes: toByteArray would give 17
        // bytes for the first, adding a sign byte, and 15 for the second, dropping its leading
        // zero.
        BigInteger topBitSet = new BigInteger("ffeeddccbbaa99887766554433221100", 16);
        assertEquals("bfca90be6d2e60f81892f3e752c6dbb8", hex(new AES().encrypt(topBitSet, "hello world")));
        BigInteger leadingZeroByte = new BigInteger("000102030405060708090a0b0c0d0e0f", 16);
        assertEquals("128134b45a7c03ad6dc65a4797a077f2", hex(new AES().encrypt(leadingZeroByte, "hello world")));
    }

    @Test
    void decryptsSeveralBlocksWithNumberKey()
    {
        AES aes = new AES();
        String text = "A text of several blocks, 45 characters long.";
        short[] ciphertext = aes.encrypt(NUMBER_KEY, text);
        // 45 characters round up to three blocks of 16, giving 48 values.
        assertEquals(48, ciphertext.length);
        assertEquals(text, aes.decrypt(NUMBER_KEY, ciphertext));
        short[] topBitSetCiphertext = {0xbf, 0xca, 0x90, 0xbe, 0x6d, 0x2e, 0x60, 0xf8, 0x18, 0x92, 0xf3, 0xe7, 0x52, 0xc6, 0xdb, 0xb8};
        assertEquals("hello world", aes.decrypt(new BigInteger("ffeeddccbbaa99887766554433221100", 16), topBitSetCiphertext));
    }

    @Test
    void padsToWholeBlocksOfSixteen()
    {
        AES aes = new AES();
        assertEquals(16, aes.encrypt(TEXT_KEY, "sixteen bytes...").length);
        // 17 bytes spill into a second block, while exactly 16 fill one block and add no extra
        // block.
        assertEquals(32, aes.encrypt(TEXT_KEY, "seventeen bytes..").length);
        short[] empty = aes.encrypt(TEXT_KEY, "");
        assertEquals(0, empty.length);
        assertEquals("", aes.decrypt(TEXT_KEY, empty));
    }

    @Test
    void keepsTextWhoseBytesOutnumberItsCharacters()
    {
        AES aes = new AES();
        // The text is 16 characters long, but the expected 32 values show it is encoded to more
        // than 16 bytes, so padding is counted in bytes, not characters.
        String text = "h\u00e9llo world 1234";
        short[] ciphertext = aes.encrypt(TEXT_KEY, text);
        assertEquals(32, ciphertext.length);
        assertEquals(text, aes.decrypt(TEXT_KEY, ciphertext));
    }
}
