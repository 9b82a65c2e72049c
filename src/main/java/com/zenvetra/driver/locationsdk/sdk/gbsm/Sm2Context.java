/*
 * Loads the sm2p256v1 curve from Bouncy Castle's GM named curves. It exposes that curve together
 * with a key-pair generator built over the same domain parameters, so keys drawn from the
 * generator lie on the exposed curve.
 */
package com.zenvetra.driver.locationsdk.sdk.gbsm;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.math.ec.ECCurve;

import java.security.SecureRandom;

/**
 * SM2 (GB/T 32918) 曲线参数 sm2p256v1，以及在该曲线上生成临时密钥对的生成器
 */
public class Sm2Context {
    public final ECCurve curve;
    public final ECKeyPairGenerator keyPairGenerator;

    public Sm2Context() {
        X9ECParameters params = GMNamedCurves.getByName("sm2p256v1");
        curve = params.getCurve();
        ECDomainParameters domainParameters = new ECDomainParameters(params);
        keyPairGenerator = new ECKeyPairGenerator();
        // The generator is initialised here with its own SecureRandom, so callers can call
        // generateKeyPair directly with no setup step.
        keyPairGenerator.init(new ECKeyGenerationParameters(domainParameters, new SecureRandom()));
    }
}
