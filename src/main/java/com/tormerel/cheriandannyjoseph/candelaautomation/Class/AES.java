/*
 * Encrypts and decrypts text with AES in CBC mode under a fixed key and IV, both taken as the
 * EUC-KR bytes of the two static strings. encrypt pads the text with NUL characters to a whole
 * 16-byte block through rightPadZeros, encrypts it with no cipher padding and returns Base64.
 * decrypt reverses these steps and strips the padding with trimEnd. parseByte2HexStr is a separate
 * helper that turns bytes into hex text.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Class;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
    /**
     * Its EUC-KR bytes become the AES key, so their count must be a valid AES key length (16, 24
     * or 32) or cipher.init throws.
     */
    public static String key_string = "AES_KEY_16_CHARS";
    /**
     * Its EUC-KR bytes become the IV, and CBC needs exactly 16 of them.
     */
    public static String iv = "1047050000104717";

    public static String encrypt(String plainText) throws Exception {


        Charset EUCKR = Charset.forName("euckr");

        SecretKeySpec keySpec = new SecretKeySpec(key_string.getBytes(EUCKR), "AES");
        byte[] ivByte = iv.getBytes(EUCKR);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        IvParameterSpec ivSpec = new IvParameterSpec(ivByte);

        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

        // NoPadding needs a multiple of the 16 byte block size
        int length = plainText.getBytes(EUCKR).length;
        int paddedLength = length % 16;
        // For example, 5 bytes gives 5 % 16 = 5 and then 16 - 5 + 5 = 16. A text of 16 bytes gives
        // 16 - 0 + 16 = 32, so a whole extra block of padding is added.
        paddedLength = 16 - paddedLength + length;


        String paddedTxt = rightPadZeros(plainText, paddedLength, length);
        byte[] encData1 = cipher.doFinal(paddedTxt.getBytes(EUCKR));

        return Base64.encodeToString(encData1, Base64.DEFAULT);
    }

    public static String decrypt(String cipherText) throws Exception {
        Charset EUCKR = Charset.forName("euckr");

        SecretKeySpec keySpec = new SecretKeySpec(key_string.getBytes(EUCKR), "AES");
        byte[] ivByte = iv.getBytes(EUCKR);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        IvParameterSpec ivSpec = new IvParameterSpec(ivByte);

        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        // Base64 is decoded before decryption. With NoPadding, doFinal throws unless the decoded
        // bytes are a whole number of 16-byte blocks.
        byte[] decodeString = cipher.doFinal(Base64.decode(cipherText.getBytes(EUCKR), Base64.DEFAULT));
        // trimEnd removes the NUL padding but also any trailing whitespace the original text had,
        // so that whitespace is lost on a round trip.
        return trimEnd(new String(decodeString, EUCKR));

    }

    /**
     * Each byte is masked to 0..255 and written as two lowercase hex digits, so 0x0A gives "0a"
     * and 0xFF gives "ff".
     */
    public static String parseByte2HexStr(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex);
        }
        return sb.toString();
    }


    /**
     * num is the target length and startpoint is the length of str. format left-justifies str in a
     * field of num chars. The substring keeps only the added spaces, which turn into NULs, so
     * spaces inside str are left alone. For example, "hello" with 16 and 5 gives "hello" plus 11
     * NULs. The padding is counted in chars, so it fills a whole block of bytes when every char
     * encodes to one byte.
     */
    public static String rightPadZeros(String str, int num, int startpoint) {

        String temp = String.format("%1$-" + num + "s", str);

        temp = temp.substring(startpoint, num);
        temp = temp.replace(" ", "\0");
        temp = str + temp;
        // Prints str followed by the padding part to standard output.
        System.out.println(str + temp.substring(startpoint, num));

        return temp;


    }

    /**
     * Null or empty input is returned as it is.
     */
    public static String trimEnd(String input) {
        if (input == null || input.length() == 0)
            return input;

        int end = input.length();

        // Loop back to the first character that isn't whitespace or the NUL padding of encrypt.
        while ((end > 0) && (Character.isWhitespace(input.charAt(end - 1)) || input.charAt(end - 1) == '\0'))
            end--;

        // Only take a substring if trimming is required.
        return (end == input.length()) ? input : input.substring(0, end);
    }

}
