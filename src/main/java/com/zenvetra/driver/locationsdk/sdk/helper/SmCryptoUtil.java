/*
 * Encrypts and decrypts data with SM2 and SM4 through BouncyCastle, and provides hex, Base64 and
 * byte-range helpers. Decryption is a chain: decryptWithCompanyKey looks up a company's private
 * key, decryptWithPrivateKey passes it to sm2Decrypt to recover the SM4 key from keyCode, and
 * sm4DecryptHex then decrypts the payload and may inflate it. SM2 ciphertext is hex laid out as
 * C1, then the 32-byte C3 check value, then C2. Both SM2 directions drive Sm2KeyStream the same
 * way, XORing one keystream byte into each data byte. Errors raised inside decryptWithPrivateKey
 * are printed and turned into a null result.
 */
package com.zenvetra.driver.locationsdk.sdk.helper;

import android.text.TextUtils;

import com.zenvetra.driver.locationsdk.sdk.entity.CompanyConfig;
import com.zenvetra.driver.locationsdk.sdk.gbsm.Sm2Context;
import com.zenvetra.driver.locationsdk.sdk.gbsm.Sm2KeyStream;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Security;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;
import org.bouncycastle.util.encoders.Base64;

public class SmCryptoUtil {
    static {
        // Registers the BouncyCastle provider process-wide once, when the class is first loaded.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * 解密
     */
    public static String decryptWithCompanyKey(String companyCode, String keyCode, String encodeStr) {
        // Stays empty, and the method returns null, when the company code is unknown or its config
        // is null or has no private key.
        String privateKey = "";
        //第一步：获取公司配置信息
        if (CompanyConfigRegistry.companyConfigs.containsKey(companyCode)) {
            CompanyConfig config = CompanyConfigRegistry.companyConfigs.get(companyCode);
            if (config != null) {
                privateKey = config.getPrivateKey();
            }
        } else {
            privateKey = "";
        }
        //第二步：解密
        if (!TextUtils.isEmpty(privateKey)) {
            // A failed decryption also yields null here, because decryptWithPrivateKey swallows
            // its errors.
            return decryptWithPrivateKey(privateKey, keyCode, encodeStr);
        }
        return null;
    }


    /**
     * 解密
     *
     * @param privateKey  客户端配置的私钥
     * @param keyCode     加密的密钥
     * @param decodeValue 需要解密的内容
     */
    public static String decryptWithPrivateKey(String privateKey, String keyCode, String decodeValue) {
        String decodeData = null;
        try {
            //hexUuid是sm4的密钥
            String hexUuid = bytesToHex(sm2Decrypt(parseHex(privateKey), parseHex(keyCode)));
            decodeData = sm4DecryptHex(hexUuid, decodeValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return decodeData;
    }

    /**
     * 加密
     */
    public static String encryptHex(String key, String data) {
        // Both arguments must be hex strings of even length, or parseHex throws.
        return sm2Encrypt(parseHex(key), parseHex(data));
    }

    /**
     * Lowercase digits used by sm4EncryptHex; bytesToHex produces uppercase instead.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 加密
     */
    public static String sm2Encrypt(byte[] pubkeyBytes, byte[] srcData) {

        // An empty key or empty data yields null rather than a ciphertext.
        if (pubkeyBytes.length == 0) {
            return null;
        }
        if (srcData.length == 0) {
            return null;
        }
        // Works on a copy so the in-place XOR below does not overwrite the caller's array.
        byte[] in = new byte[srcData.length];
        System.arraycopy(srcData, 0, in, 0, srcData.length);

        byte[] key = pubkeyBytes;

        Sm2KeyStream skStream = new Sm2KeyStream();
        Sm2Context ctx = new Sm2Context();

        ECPoint userKey = ctx.curve.decodePoint(key);

        // A fresh key pair on every call: its private scalar k derives the shared point with the
        // recipient key, and its public point becomes C1.
        AsymmetricCipherKeyPair p = ctx.keyPairGenerator.generateKeyPair();

        ECPrivateKeyParameters pk = (ECPrivateKeyParameters) p.getPrivate();
        ECPublicKeyParameters pub = (ECPublicKeyParameters) p.getPublic();

        BigInteger k = pk.getD();

        ECPoint c1 = pub.getQ();
        skStream.keyPoint = userKey.multiply(k);

        skStream.init();

        // The digest must see the plaintext, so it is fed before the XOR turns the buffer into
        // ciphertext; sm2Decrypt feeds it after its XOR for the same reason.
        skStream.digest.update(in, 0, in.length);

        for (int i = 0; i < in.length; i++) {
            // Moves to the next keystream block once every byte of the current one has been used.
            if (skStream.keyIndex == skStream.keyBlock.length) {
                skStream.nextBlock();
            }
            in[i] ^= skStream.keyBlock[skStream.keyIndex++];
        }

        byte[] c3 = new byte[32];
        skStream.finish(c3);

        // Uppercase hex of C1 as an uncompressed point, then C3, then C2. For example, a 65-byte
        // C1 and 10 data bytes give 130 + 64 + 20 = 214 characters.
        String s = bytesToHex(c1.getEncoded(false)) + bytesToHex(c3) + bytesToHex(in);

        return s;
    }

    /**
     * sm4加密
     */
    public static String sm4EncryptHex(String sm4key4Hex, String str) {
        String encryptedHex = null;
        try {
            byte[] keyBytes = Hex.decode(sm4key4Hex);
            byte[] plaintext = str.getBytes(StandardCharsets.UTF_8);
            // PKCS7 padding fills the plaintext up to whole 16-byte blocks, so a 16-byte plaintext
            // gains a full extra block.
            Cipher cipher = Cipher.getInstance("SM4/ECB/PKCS7Padding", new BouncyCastleProvider());
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "SM4"));
            byte[] encryptedBytes = cipher.doFinal(plaintext);

            //密文转为小写十六进制字符串
            StringBuilder sb = new StringBuilder();
            for (byte b : encryptedBytes) {
                // Masking after the shift keeps negative bytes in range: 0xA5 gives nibbles 10 and
                // 5, written as "a5".
                sb.append(HEX_DIGITS[(b >>> 4) & 0x0f]).append(HEX_DIGITS[b & 0x0f]);
            }
            encryptedHex = sb.toString();
        } catch (Throwable e) {
            // On any failure the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return encryptedHex;
    }

    /**
     * sm4解密
     *
     * @param HexUuid sm4的密钥（十六进制）
     * @param cipher  需要解密的内容，以"+"开头时为Base64，否则为十六进制
     */
    public static String sm4DecryptHex(String HexUuid, String cipher) throws Throwable {
        // The key normally comes from bytesToHex as uppercase, but hexToBytes also accepts
        // lowercase.
        byte[] keyBytes = hexToBytes(HexUuid);

        boolean isBase64 = cipher.startsWith("+");
        byte[] encryptedBytes = isBase64
                ? Base64.decode(cipher.substring(1))
                : hexToBytes(cipher);

        Cipher suncipher = Cipher.getInstance("SM4/ECB/PKCS7Padding", new BouncyCastleProvider());
        suncipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "SM4"));
        // doFinal throws on a wrong key or bad padding, and this method passes that on to its
        // caller.
        byte[] b64decodeBytes = suncipher.doFinal(encryptedBytes);

        if (b64decodeBytes == null) {
            return null;
        }
        // Only Base64 input can be compressed. If the decrypted bytes start with 33 and 3, those
        // two bytes are dropped and the rest is inflated as zlib data.
        if (isBase64 && b64decodeBytes.length > 2 && b64decodeBytes[0] == 33 && b64decodeBytes[1] == 3) {
            Inflater decompresser = new Inflater();
            byte[] compressedBytes = copyRange(b64decodeBytes, 2, b64decodeBytes.length);
            decompresser.setInput(compressedBytes);
            // The capacity is only a starting size; the stream grows as needed.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(b64decodeBytes.length * 8);
            try {
                byte[] buf = new byte[8192];
                while (!decompresser.finished()) {
                    int count = decompresser.inflate(buf);
                    // Without this check, input that ends before the compressed stream is complete
                    // would make the loop spin forever.
                    if (count == 0 && decompresser.needsInput()) {
                        throw new DataFormatException("Truncated compressed data");
                    }
                    bos.write(buf, 0, count);
                }
            } finally {
                bos.close();
                // Releases the Inflater's native memory even when inflating fails.
                decompresser.end();
            }
            b64decodeBytes = bos.toByteArray();
        }

        // Decoded as UTF-8, the same charset sm4EncryptHex uses to encode its input.
        String temp = new String(b64decodeBytes, StandardCharsets.UTF_8);
        return temp;
    }

    public static byte[] sm2Decrypt(byte[] key, byte[] cipherValue) {
        if (key.length == 0) {
            return null;
        }
        if (cipherValue.length == 0) {
            return null;
        }

        byte[] bytes = cipherValue;
        String strCipher = bytesToHex(bytes);
        // If the second hex digit of the first byte is 4, C1 is 65 bytes (130 hex characters).
        // Otherwise C1 is taken as 33 bytes and every offset moves back by 64 characters. C3
        // always takes the next 64 characters, and C2 is the rest.
        int index = strCipher.charAt(1) == '4' ? 0 : 64;
        String strPartC1 = strCipher.substring(0, 130 - index);
        String strPartC3 = strCipher.substring(130 - index, 194 - index);
        String strPartC2 = strCipher.substring(194 - index);

        byte[] c1 = parseHex(strPartC1);
        byte[] c3 = parseHex(strPartC3);
        byte[] in = parseHex(strPartC2);

        Sm2Context ctx = new Sm2Context();
        // The private key bytes are read as an unsigned big-endian scalar.
        BigInteger k = new BigInteger(1, key);
        ECPoint c1P = ctx.curve.decodePoint(c1);
        Sm2KeyStream skStream = new Sm2KeyStream();

        // C1 times the private scalar equals the recipient key times the sender's k, so both sides
        // derive the same keystream.
        skStream.keyPoint = c1P.multiply(k);
        skStream.init();
        for (int i = 0; i < in.length; i++) {
            if (skStream.keyIndex == skStream.keyBlock.length) {
                skStream.nextBlock();
            }
            in[i] ^= skStream.keyBlock[skStream.keyIndex++];
        }

        skStream.digest.update(in, 0, in.length);

        byte[] expectedC3 = new byte[32];
        skStream.finish(expectedC3);
        // A mismatch means a wrong key or altered data. It is thrown instead of returning
        // unreadable bytes.
        if (!MessageDigest.isEqual(c3, expectedC3)) {
            throw new IllegalArgumentException("SM2 C3 digest mismatch");
        }

        return in;
    }

    /**
     * 将16进制字符串转为字节数组
     */
    public static byte[] hexToBytes(String hex) {
        char[] HEXES = hex.toUpperCase().toCharArray();
        int length = 0;
        for (int i = 0; i < HEXES.length; i++) {
            char hexChar = HEXES[i];
            if ((hexChar < '0' || hexChar > '9')
                    && (hexChar < 'A' || hexChar > 'F')) {
                continue;
            }
            length++;
        }

        // Two digits make one byte, rounding up for an odd count. For "ABC": 3 digits give 2
        // bytes. n starts at 1, so 'A' fills bytes[0] = 0x0A, then 'B' and 'C' shift into bytes[1]
        // = 0xBC.
        byte[] bytes = new byte[(length + 1) >> 1];
        // 位数为奇数时，首个字符写入第一个字节的低4位
        int n = length & 1;
        for (int i = 0; i < HEXES.length; i++) {
            int hexChar = HEXES[i];
            if (hexChar >= '0' && hexChar <= '9') {
                // Shifting the earlier nibble up before OR-ing in the new one builds each byte
                // from its two digits in order.
                bytes[(n >> 1)] <<= 4;
                bytes[(n >> 1)] |= (byte) (hexChar - '0');
            } else if (hexChar >= 'A' && hexChar <= 'F') {
                bytes[(n >> 1)] <<= 4;
                bytes[(n >> 1)] |= (byte) (hexChar - 'A' + 10);
            }
            n++;
        }
        return bytes;
    }

    public static String bytesToHex(byte[] b) {
        // byte数组转大写十六进制字符串
        if (b == null)
            throw new IllegalArgumentException(
                    "Argument b ( byte array ) is null! ");

        String tmp = "";
        String s = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF stops negative bytes from printing as eight digits. Single digits
            // are zero-padded, so 0x0F becomes "0F".
            tmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
            if (tmp.length() == 1)
                s = s + "0" + tmp;
            else
                s = s + tmp;
        }
        return s.toUpperCase();
    }


    public static byte[] parseHex(String s) {
        // Odd lengths are rejected. A non-hex pair makes parseInt throw NumberFormatException.
        // Letters may be upper or lower case.
        if (s.length() % 2 != 0) throw new IllegalArgumentException();

        char[] chars = s.toCharArray();
        byte[] ret = new byte[s.length() / 2];

        for (int i = 0, j = 0, len = s.length(); i < len; i += 2, j++) {
            // Values above 127 wrap when narrowed: "FF" parses as 255 and is stored as -1.
            ret[j] = Integer.valueOf(Integer.parseInt("" + chars[i] + chars[i + 1], 16) & 0xff).byteValue();
        }

        return ret;
    }

    public static byte[] copyRange(byte[] src, int from, int to) {
        if (src == null) {
            return null;
        } else {
            // Out-of-range bounds are clamped instead of thrown: for a 5-byte array, copyRange(b,
            // -1, 9) copies all 5 bytes, and an empty or inverted range gives an empty array.
            if (from < 0) {
                from = 0;
            }
            if (to > src.length) {
                to = src.length;
            }
            int range = to - from;
            if (range <= 0) {
                return new byte[0];
            } else {
                byte[] b = new byte[range];
                System.arraycopy(src, from, b, 0, range);
                return b;
            }
        }
    }
}
