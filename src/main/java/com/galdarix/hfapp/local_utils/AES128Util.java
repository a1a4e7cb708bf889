/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, and exchanges the
 * ciphertext as lowercase hex. The seed string's raw bytes serve directly as the key, so the seed
 * must encode to 16, 24 or 32 bytes; any other length makes cipher.init throw. Both directions
 * must use the same seed and the same default charset for a round trip to reproduce the original
 * text.
 */
package com.galdarix.hfapp.local_utils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>Description:加密解密的工具类</p>
 *
 */
public class AES128Util {

    /**
     * 加密算法AES
     */
    public static final String KEY_ALGORITHM = "AES";

    /**
     * Cipher负责完成加密或解密工作
     */
    public static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";

    /**
     * 生成密钥
     * @param seed  传入的密钥种子
     */
    private static byte[] generateKey(String seed) {
        // getBytes() uses the platform default charset, so the key length is the seed's encoded
        // byte count, not its character count.
        return seed.getBytes();
    }

    /**
     * 转换密钥
     * @param key  二进制密钥
     * @return  Key 密钥
     */
    private static Key convertToKey(byte[] key) {
        return new SecretKeySpec(key, KEY_ALGORITHM);
    }

    /**
     * 加密
     * @param data 待加密的内容(String)
     * @param seed 传入的密钥种子
     * @return 加密后的16进制字符串
     * @throws Exception
     */
    public static String encrypt(String data, String seed) throws Exception {

        // The plaintext is also encoded with the default charset, and decrypt decodes with that
        // same charset.
        byte[] originalData = data.getBytes();
        //生成key
        byte[] key = AES128Util.generateKey(seed);
        //转换key
        Key k = AES128Util.convertToKey(key);
        // 实例化Cipher对象，它用于完成实际的加密操作
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        //初始化Cipher对象，设置为加密模式
        cipher.init(Cipher.ENCRYPT_MODE, k);
        // 加密操作,返回加密后的byte数组
        byte[] encryptedData = cipher.doFinal(originalData);
        // Each ciphertext byte becomes two hex characters, so a 16-byte block gives a 32-character
        // string.
        return bytesToHexString(encryptedData);

    }
    /**
     * 解密
     * @param string  待解密的16进制字符串
     * @param seed  传入的密钥种子
     * @return  解密后的字符串
     * @throws Exception
     */
    public static String decrypt(String string, String seed)throws Exception {
        // 把16进制密文转换成字节数组
        byte[] encryptedData = hexStringToByte(string);
        // 生成秘密密钥
        SecretKey skey = new SecretKeySpec(AES128Util.generateKey(seed), KEY_ALGORITHM);
        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        // 用秘密密钥初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, skey);
        // 执行解密操作
        byte[] data = cipher.doFinal(encryptedData);
        // Decoding uses the default charset, mirroring data.getBytes() in encrypt.
        return new String(data);
    }


    private static byte[] hexStringToByte(String hex) {
        // An odd-length input drops its last character, since only whole character pairs are read.
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            // High nibble from the first character, low nibble from the second: "3f" gives 3 << 4
            // | 15 = 0x3F = 63.
            result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
    }

    private static byte toByte(char c) {
        // Only lowercase hex digits are matched, which fits the lowercase output of
        // bytesToHexString.
        return (byte) "0123456789abcdef".indexOf(c);
    }
    /**
     * Byte[]转16进制字符串
     */
    private static final String bytesToHexString(byte[] b) {
        StringBuffer sb = new StringBuffer(b.length);
        String tmp = "";

        for (int i = 0; i < b.length; i++) { // 将每个字节与0xFF进行与运算，再借助Integer转化为16进制
            // Masking with 0xFF turns a negative byte into 0..255: byte -1 gives "ff", while byte
            // 10 gives "a", which the padding below turns into "0a".
            tmp = Integer.toHexString(0xFF & b[i]);
            if (tmp.length() < 2) {
                sb.append(0); //每个字节占2个16进制位，不足时补0
            }
            sb.append(tmp.toLowerCase());// 小写
        }
        return sb.toString();

    }

}
