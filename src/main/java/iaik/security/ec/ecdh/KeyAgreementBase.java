package iaik.security.ec.ecdh;

import iaik.security.ec.common.Constants;
import iaik.security.ec.common.ECKey;
import iaik.security.ec.common.ECKeyFactory;
import iaik.security.ec.common.ECParameterSpec;
import iaik.security.ec.common.ECPrivateKey;
import iaik.security.ec.common.ECPublicKey;
import iaik.security.ec.common.EllipticCurve;
import iaik.security.ec.common.KDFParameterSpec;
import iaik.security.ec.common.KeyDerivationFunction;
import iaik.security.ec.common.SecurityStrength;
import iaik.security.ec.common.Util;
import iaik.security.ec.common.X963KeyDerivationFunction;
import iaik.security.ec.errorhandling.InvalidCurveParameterSpecException;
import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.KeyAgreementSpi;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Base class for the different ECDH key agreement implementations.
 */
abstract class KeyAgreementBase extends KeyAgreementSpi {

  /**
   * Convert the affine X coordinate of an elliptic curve point to a big
   * integer, but special-case the infinite point.
   * 
   * @param point
   *          The point to extract the X coordinate from.
   * @return The X coordinate.
   */
  private static BigInteger toAffineX(final ECPoint point) {
    // The point at infinity has no affine coordinates, so it maps to zero. The reference
    // comparison works because POINT_INFINITY is a single shared constant.
    return ECPoint.POINT_INFINITY == point ? Constants.BIG_0 : point
        .getAffineX();
  }

  /**
   * The domain parameters used in the key agreement
   */
  ECDHParameterSpec params;

  /**
   * The KDF parameters
   */
  private KDFParameterSpec kdfParams;

  /**
   * The KDF to use for deriving a shared secret.
   */
  private KeyDerivationFunction kdf;

  /**
   * The Elliptic Curve to use.
   */
  private EllipticCurve curve;

  /**
   * Number of bits of security needed by the operation.
   */
  private transient SecurityStrength strength;

  /**
   * The shared secret
   */
  private transient byte[] sharedSecret;

  /**
   * Derived secret
   */
  private transient byte[] derivedKey;

  /**
   * The key agreement initialization state.
   */
  private boolean isInitialized = false;

  /**
   * The integer for multiplying the elliptic curve point.
   */
  private BigInteger privateScalar;

  /**
   * Our own private key.
   */
  transient ECPrivateKey privateKey;

  /**
   * Random number generator used to generate intermediate results while
   * performing the scalar multiplication in a way that is resistant to
   * side-channel attacks.
   */
  private transient SecureRandom random;

  /**
   * Create a new key agreement object.
   */
  KeyAgreementBase() {
    super();
  }

  /**
   * Get the or create the KDF.
   *
   * @return the KDF
   */
  private KeyDerivationFunction getOrCreateKdf() {
    // The KDF is created once and kept; reset never clears it, so a later init with KDF parameters
    // reinitializes this same object.
    if (this.kdf == null) {
      // default KDF
      this.kdf = new X963KeyDerivationFunction();
    }
    return this.kdf;
  }

  /**
   * Derive the secret.
   *
   * @return the derived key
   */
  private byte[] deriveKey() {
    // The derived key is cached, so repeated calls do not rerun the KDF. A copy is returned
    // because reset zero-fills the cached array.
    if (this.derivedKey == null) {
      this.derivedKey = getOrCreateKdf().engineGenerateKey(this.sharedSecret);
    }
    // clone
    return this.derivedKey.clone();
  }

  /**
   * Initialize the random number generator.
   */
  private void prepareRandom() {
    // Only needed with side-channel protection; the required strength follows from the bit size of
    // the order.
    if (ECCelerate.isSideChannelProtectionEnabled()) {
      final SecurityStrength requiredStrength = SecurityStrength
          .getSecurityStrength(params.getOrder());
      // We keep a PRNG around in case we need it, and recreate it on
      // parameter or security strength changes.
      if (this.random == null || !requiredStrength.equals(this.strength)) {
        this.strength = requiredStrength;
        this.random = SecurityStrength.getSecureRandom(requiredStrength);
      }
    }
  }

  /**
   * Reset the internal state.
   */
  private void reset() {
    // Secret bytes are zero-filled before the references are dropped. Until the next init, every
    // phase or secret call then throws IllegalStateException.
    isInitialized = false;
    if (sharedSecret != null) {
      Arrays.fill(sharedSecret, (byte) 0);
    }
    if (derivedKey != null) {
      Arrays.fill(derivedKey, (byte) 0);
    }
    params = null;
    kdfParams = null;
    privateKey = null;
    sharedSecret = null;
    derivedKey = null;
  }

  /**
   * Calculate the scalar that must be used for multiplication with the peer's
   * point to derive the shared secret.
   *
   * @return The Scalar we will use.
   */
  abstract BigInteger computeScalar();

  /**
   * Checks that the resulting scalar is valid, i.e. greater than zero, and less
   * than the order by default. However, implementations may override this
   * method if necessary, e.g. for ECDH with cofactor multiplication.
   *
   * @param scalar
   *          The Scalar to verify.
   * @return True if valid, False otherwise.
   */
  boolean isValidScalar(final BigInteger scalar) {
    // Default range is 0 < scalar < order; zero or a negative value is rejected.
    return scalar.signum() > 0 && scalar.compareTo(params.getOrder()) < 0;
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.crypto.KeyAgreementSpi#engineDoPhase(java.security.Key,
   * boolean)
   */
  @Override
  protected Key engineDoPhase(final Key key, final boolean lastPhase)
      throws InvalidKeyException {
    // Both init variants set this flag only after the private scalar has passed isValidScalar.
    if (!isInitialized) {
      throw new IllegalStateException("Not initialized!");
    }
    final ECKey ecKey = ECKeyFactory.translateKey(key);
    if (!(ecKey instanceof ECPublicKey)) {
      throw new InvalidKeyException("Not an EC public key!");
    }
    final ECPublicKey otherKey = (ECPublicKey) ecKey;
    final ECParameterSpec givenParams = otherKey.getParams();
    // The peer key must use the same domain parameters as our private key.
    if (!givenParams.equals(params)) {
      throw new InvalidKeyException("Different domain parameters!");
    }
    final ECPoint w = otherKey.getW();
    ECPoint secretPoint;
    // The protected multiplication needs the PRNG, so it is prepared right before use.
    if (ECCelerate.isSideChannelProtectionEnabled()) {
      prepareRandom();
      secretPoint = curve.secureMultiplyPoint(w, privateScalar, random);
    } else {
      secretPoint = curve.multiplyPoint(w, privateScalar);
    }
    ECPublicKey pubKey = null;
    if (lastPhase) {
      // convert point to octet string and set shared secret
      final int octetStringLength = (curve.getField().getFieldSize() + 7) >>> 3;
      sharedSecret = Util.intToOctetString(toAffineX(secretPoint),
          octetStringLength);
    } else {
      // An intermediate phase returns the product point as a public key for the next party and
      // leaves sharedSecret unset.
      pubKey = new ECPublicKey(givenParams, secretPoint);
    }
    return pubKey;
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.crypto.KeyAgreementSpi#engineGenerateSecret(byte[], int)
   */
  @Override
  protected int engineGenerateSecret(final byte[] sharedSecret, final int offset)
      throws ShortBufferException {
    if (!isInitialized) {
      throw new IllegalStateException("Not initialized!");
    }
    if (this.sharedSecret == null) {
      throw new IllegalStateException(
          "Secret generation has not completed yet!");
    }
    // Example: a 32-byte secret with a 40-byte buffer and offset 10 leaves 30 bytes, so this
    // throws.
    if (sharedSecret.length - offset < this.sharedSecret.length) {
      throw new ShortBufferException(
          "Output buffer is too small to hold the secret!");
    }
    final int secretLength = this.sharedSecret.length;
    System.arraycopy(this.sharedSecret, 0, sharedSecret, offset, secretLength);
    // The secret can be read only once; the state is wiped right after the copy.
    reset();
    return secretLength;
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * javax.crypto.KeyAgreementSpi#engineGenerateSecret(java.lang.String)
   */
  @Override
  protected SecretKey engineGenerateSecret(final String algorithm)
      throws InvalidKeyException {
    if (!isInitialized) {
      throw new IllegalStateException("Not initialized!");
    }
    if (sharedSecret == null) {
      throw new IllegalStateException(
          "Secret generation has not completed yet!");
    }
    SecretKey secretKey;
    try {
      // An algorithm unknown to SecretKeyFactory is caught below and yields the plain shared
      // secret. That happens before the KDF check, so that path works without KDF parameters.
      final SecretKeyFactory secretKeyFactory = SecretKeyFactory
          .getInstance(algorithm);
      // With a known algorithm but no KDF parameters this throws, and the state is not reset.
      if (kdfParams == null) {
        throw new IllegalStateException(
            "No KDF parameters have been specified!");
      }
      final SecretKeySpec keySpec = new SecretKeySpec(deriveKey(), algorithm);
      // The derived bytes are already held by keySpec, so wiping the state here loses nothing.
      reset();
      secretKey = secretKeyFactory.generateSecret(keySpec);
    } catch (final NoSuchAlgorithmException e) {
      // algorithm is not a valid SecretKeyFactory algorithm
      // so return a simple secret key
      secretKey = new SecretKeySpec(engineGenerateSecret(), algorithm);
    } catch (final InvalidKeySpecException e) {
      throw new InvalidKeyException("Invalid key: " + e, e);
    }
    return secretKey;
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.crypto.KeyAgreementSpi#engineGenerateSecret()
   */
  @Override
  protected byte[] engineGenerateSecret() {
    if (!isInitialized) {
      throw new IllegalStateException("Not initialized!");
    }
    if (sharedSecret == null) {
      throw new IllegalStateException(
          "Secret generation has not completed yet!");
    }
    // The copy must come first because reset zero-fills sharedSecret.
    final byte[] secret = sharedSecret.clone();
    reset();
    return secret;
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.crypto.KeyAgreementSpi#engineInit(java.security.Key,
   * java.security.SecureRandom)
   */
  @Override
  protected void engineInit(final Key key, final SecureRandom random)
      throws InvalidKeyException {
    // An explicit null key throws NullPointerException rather than an InvalidKeyException.
    if (key == null) {
      throw new NullPointerException();
    }
    final ECKey ecKey = ECKeyFactory.translateKey(key);
    if (!(ecKey instanceof ECPrivateKey)) {
      throw new InvalidKeyException("Not an EC private key!");
    }
    this.privateKey = (ECPrivateKey) ecKey;
    // The parameters come from the key itself, and any earlier KDF parameters are dropped.
    this.params = new ECDHParameterSpec(this.privateKey.getParams());
    this.curve = this.params.getCurve();
    this.curve.setGenerator(this.params.getGenerator());
    this.kdfParams = null;
    this.sharedSecret = null;
    this.derivedKey = null;
    prepareRandom();
    this.privateScalar = computeScalar();
    // A key outside the allowed range is rejected before isInitialized is set.
    if (!isValidScalar(privateScalar)) {
      throw new InvalidKeyException("Not a valid EC private key!");
    }
    this.isInitialized = true;
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.crypto.KeyAgreementSpi#engineInit(java.security.Key,
   * java.security.spec.AlgorithmParameterSpec, java.security.SecureRandom)
   */
  @Override
  protected void engineInit(final Key key,
      final AlgorithmParameterSpec algParams, final SecureRandom random)
      throws InvalidAlgorithmParameterException, InvalidKeyException {
    if (key == null || algParams == null) {
      throw new NullPointerException();
    }
    final ECKey ecKey = ECKeyFactory.translateKey(key);
    if (!(ecKey instanceof ECPrivateKey)) {
      throw new InvalidKeyException("Not an EC private key!");
    }
    // The given parameters must equal those of the key.
    if (!ecKey.getParams().equals(algParams)) {
      throw new InvalidAlgorithmParameterException(
          "The parameters are not equal to the key parameters!");
    }
    ECDHParameterSpec params;
    KDFParameterSpec kdfSpec;
    if (algParams instanceof ECDHParameterSpec) {
      // extended ECDH parameter spec
      final ECDHParameterSpec ecdhSpec = (ECDHParameterSpec) algParams;
      params = ecdhSpec;
      kdfSpec = ecdhSpec.getKDFParams();
      if (kdfSpec != null) {
        // The KDF is set up here at init with the spec's parameters, not when the secret is
        // derived.
        getOrCreateKdf().engineInit(ecdhSpec.getKDFParams());
      }
    } else if (algParams instanceof ECParameterSpec) {
      // simple EC domain parameter spec
      params = new ECDHParameterSpec((ECParameterSpec) algParams);
      kdfSpec = null;
    } else if (algParams instanceof java.security.spec.ECParameterSpec) {
      // standard EC domain parameter spec
      try {
        params = new ECDHParameterSpec(
            ECParameterSpec.getParameterSpec((java.security.spec.ECParameterSpec) algParams));
        kdfSpec = null;
      } catch (final InvalidCurveParameterSpecException e) {
        // Unusable standard curve parameters are reported as a key error.
        throw new InvalidKeyException("Invalid curve parameters!", e);
      }
    } else {
      throw new InvalidAlgorithmParameterException(
          "Invalid EC/ECDH parameters!");
    }
    this.privateKey = (ECPrivateKey) ecKey;
    this.kdfParams = kdfSpec;
    this.params = params;
    this.curve = this.params.getCurve();
    this.curve.setGenerator(this.params.getGenerator());
    this.kdfParams = kdfSpec;
    this.sharedSecret = null;
    this.derivedKey = null;
    prepareRandom();
    this.privateScalar = computeScalar();
    if (!isValidScalar(privateScalar)) {
      throw new InvalidKeyException("Not a valid EC private key!");
    }
    this.isInitialized = true;
  }

}
