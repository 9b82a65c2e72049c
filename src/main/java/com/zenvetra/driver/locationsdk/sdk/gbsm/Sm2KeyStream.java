/*
 * Turns a shared SM2 point into the XOR keystream and the C3 value. init seeds a reusable SM3
 * state with x2||y2 and starts the C3 digest with x2, and each nextBlock derives 32 fresh key
 * bytes from that state. finish adds y2 and writes C3. All fields are public and mutable, so one
 * caller must drive a single instance from init to finish.
 */
package com.zenvetra.driver.locationsdk.sdk.gbsm;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.math.ec.ECPoint;

/**
 * SM2 加解密的密钥流：由 keyPoint (x2, y2) 经 SM3 KDF 生成密钥块，digest 计算 C3 = SM3(x2 || M || y2)
 * 用法：设置 keyPoint → init() → 逐字节异或 keyBlock[keyIndex++]（用完时 nextBlock()）→ finish(c3)
 */
public class Sm2KeyStream {
    public ECPoint keyPoint;
    public SM3Digest digest;
    public byte[] keyBlock = new byte[32];
    public int keyIndex;

    private SM3Digest kdfBase;
    private int counter;

    public void init() {
        ECPoint p = keyPoint.normalize();
        byte[] x = p.getAffineXCoord().getEncoded();
        byte[] y = p.getAffineYCoord().getEncoded();
        kdfBase = new SM3Digest();
        kdfBase.update(x, 0, x.length);
        kdfBase.update(y, 0, y.length);
        digest = new SM3Digest();
        digest.update(x, 0, x.length);
        // The counter starts at 1, so the first block is SM3(x2||y2||00 00 00 01).
        counter = 1;
        nextBlock();
    }

    public void nextBlock() {
        // Copying kdfBase reuses the hashed x2||y2 prefix, so each block only hashes the four
        // counter bytes.
        SM3Digest kdf = new SM3Digest(kdfBase);
        // The counter goes in big-endian, for example 2 becomes 00 00 00 02.
        kdf.update((byte) (counter >> 24 & 0xff));
        kdf.update((byte) (counter >> 16 & 0xff));
        kdf.update((byte) (counter >> 8 & 0xff));
        kdf.update((byte) (counter & 0xff));
        kdf.doFinal(keyBlock, 0);
        keyIndex = 0;
        counter++;
    }

    public void finish(byte[] c3) {
        // y2 is read again from keyPoint, so keyPoint must not be reassigned between init and
        // finish.
        byte[] y = keyPoint.normalize().getAffineYCoord().getEncoded();
        digest.update(y, 0, y.length);
        digest.doFinal(c3, 0);
    }
}
