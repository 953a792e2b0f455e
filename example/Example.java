/**
 * Encrypts the second command-line argument using the first as the key, prints the resulting
 * values as two-digit hex, then prints the decrypted text.
 */
public class Example
{
    public static void main(String[] args)
    {
        String key = args[0];
        String text = args[1];
        AES aes = new AES();
        short[] ciphertext = aes.encrypt(key, text);
        StringBuilder hex = new StringBuilder();
        for(int i = 0; i < ciphertext.length; i++)
        {
            hex.append(String.format("%02x", ciphertext[i]));
        }
        System.out.println(hex);
        System.out.println(aes.decrypt(key, ciphertext));
    }
}
