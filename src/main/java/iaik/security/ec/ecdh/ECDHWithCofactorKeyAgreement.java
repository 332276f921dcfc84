package iaik.security.ec.ecdh;

import java.math.BigInteger;

/**
 * ECDH key agreement with cofactor multiplication. The output of this key
 * agreement is not post-processed: The x-coordinate of the result point of the
 * EC scalar multiplication of the (cofactor-multiplied) private key of one
 * party and the public key of the other party is used as shared secret.
 */
public final class ECDHWithCofactorKeyAgreement extends KeyAgreementBase {

  /**
   * The product of the order and the cofactor, used when checking the key for
   * validity.
   */
  private BigInteger orderTimesCofactor;

  @Override
  final BigInteger computeScalar() {
    // Example: s = 5 and cofactor 4 give the scalar 20, which can exceed the order, hence the
    // wider check below.
    return privateKey.getS().multiply(BigInteger.valueOf(params.getCofactor()));
  }

  @Override
  final boolean isValidScalar(final BigInteger scalar) {
    final BigInteger cofactorBigInteger = BigInteger.valueOf(params.getCofactor());
    // Recomputed on each check from the current params, so the bound always follows the spec set
    // by the last init.
    this.orderTimesCofactor = params.getOrder().multiply(cofactorBigInteger);
    // Allowed range is 0 < scalar < order * cofactor.
    return scalar.signum() > 0 && scalar.compareTo(this.orderTimesCofactor) < 0;
  }

}
