package iaik.security.ec.ecdh;

import java.math.BigInteger;

/**
 * ECDH key agreement. The output of this key agreement is not post-processed:
 * The x-coordinate of the result point of the EC scalar multiplication of the
 * private key of one party and the public key of the other party is used as
 * shared secret.
 */
public final class ECDHKeyAgreement extends KeyAgreementBase {

  /**
   * The private value is used as is, so the default range check 0 < s < order applies.
   */
  @Override
  final BigInteger computeScalar() {
    return privateKey.getS();
  }

}
