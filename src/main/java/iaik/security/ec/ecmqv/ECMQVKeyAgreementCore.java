package iaik.security.ec.ecmqv;

import iaik.security.ec.common.Constants;
import iaik.security.ec.common.ECKey;
import iaik.security.ec.common.ECKeyFactory;
import iaik.security.ec.common.ECKeyPairGenerator;
import iaik.security.ec.common.ECParameterSpec;
import iaik.security.ec.common.ECPrivateKey;
import iaik.security.ec.common.ECPublicKey;
import iaik.security.ec.common.EllipticCurve;
import iaik.security.ec.common.KDFParameterSpec;
import iaik.security.ec.common.KeyDerivationFunction;
import iaik.security.ec.common.SecurityStrength;
import iaik.security.ec.common.Util;
import iaik.security.ec.common.X963KeyDerivationFunction;
import iaik.security.ec.ecdh.ECDHParameterSpec;
import iaik.security.ec.errorhandling.InvalidCurveParameterSpecException;
import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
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
 * Implementation of the EC-MQV key agreement scheme.
 * <p>
 * The agreement is initialized with the user's own EC private key and optionally with EC or ECDH parameters (the latter may carry
 * parameters for a key derivation function). On initialization an ephemeral key pair is generated. Depending on the configuration
 * of ECCelerate, side-channel protected point multiplications are used.
 * </p>
 */
class ECMQVKeyAgreementCore extends KeyAgreementSpi {

  /*
   * Initialized per init(...) call
   */
  /** The parameters of this implementation. */
  private ECDHParameterSpec params;

  /** The optional parameters for the key derivation function. */
  private KDFParameterSpec kdfParams;

  /** The key derivation function. */
  private KeyDerivationFunction kdf;

  /** Cached private key. */
  private transient ECPrivateKey privateKey;

  /** Cached ephemeral key pair. */
  private transient KeyPair ephemeralKeyPair;

  /** Shared secret of the key exchange. */
  private transient byte[] sharedSecret;

  /** Derived key (optionally) computed using the KDF. */
  private transient byte[] derivedKey;

  /** Private key scalar used for key calculation. */
  private BigInteger privateScalar;


  /*
   * KeyAgreementSpi cache updated per doPhase(..) call
   */
  /** Peer's public point received in the first phase. */
  private transient ECPoint peerPoint;

  /** Peer's affine term factor. */
  private transient BigInteger peerAffineTerm;

  /** Implicit signature. */
  private transient BigInteger implicitScalar;

  /*
   * Randomization
   */
  /** The security strength used in key exchange computations. */
  private transient SecurityStrength randomStrength;

  /** Source of randomness for key generation and side-channel protected computations. */
  private transient SecureRandom random;


  /** Has the key agreement been initialized? */
  private boolean initialized = false;

  /** Key pair generator for ephemeral key pairs. */
  private final ECKeyPairGenerator keyPairGenerator;

  /**
   * Created once and re-initialized on every engineInit with the current parameters and source of
   * randomness.
   */
  public ECMQVKeyAgreementCore() {
    keyPairGenerator = new ECKeyPairGenerator();
  }

  /*
   * Helper methods
   */
  /**
   * Return a point's affine <b>x</b> coordinate or zero if it is the point at infinity.
   * 
   * @param point
   *          the point
   * 
   * @return the affine x coordinate of the point
   */
  private static BigInteger affineX(final ECPoint point) {
    // POINT_INFINITY has no affine coordinates and its getAffineX() returns null, so it maps to
    // zero. Without this, the and() calls below would throw.
    return (ECPoint.POINT_INFINITY == point) ? Constants.BIG_0 : point.getAffineX();
  }

  /**
   * Select the source of randomness to use. If a secure random is provided by the caller and the SP 800-57 recommendations are
   * enforced, it is checked whether it is strong enough. If side-channel protection is enabled, it is also checked whether the
   * security strength matches the one selected before. If null is provided or the security strength changed under side-channel
   * protection, a new SecureRandom of the required security strength is used.
   * 
   * @param random
   *          the source (possibly null) of random bits
   * 
   * @return SecureRandom to use
   */
  private SecureRandom selectRandom(SecureRandom random) {
    /*
     * Needed security strength of the source of randomness, i.e. the random number generator
     */
    final SecurityStrength securityStrength = SecurityStrength.getSecurityStrength(params.getOrder());

    /*
     * If no random number generator was provided or the one specified is not suitable anymore, get a new secure random of the
     * needed security strength.
     */
    if (random == null || (ECCelerate.isSideChannelProtectionEnabled() && !securityStrength.equals(randomStrength))) {
      // Remember the strength so a later call under side-channel protection can tell whether the
      // order, and with it the required strength, has changed.
      randomStrength = securityStrength;
      // This replaces a caller-supplied generator whenever side-channel protection is on and the
      // strength differs from the last one chosen.
      random = SecurityStrength.getSecureRandom(securityStrength);
    } else
    /*
     * Else check the security strength of the provided one
     */
    if (ECCelerate.areSP80057RecommendationsEnforced()) {
      // Validates the caller's generator against the strength the group order requires. Without
      // enforcement, a non-null caller generator is used as given.
      Util.checkSecureRandom(random, securityStrength);
      randomStrength = securityStrength;
    }

    return random;
  }

  /**
   * Derive a key from the shared secret. The derived key is cached and a copy is returned.
   */
  private byte[] deriveKey() {
    // Derived only once per shared secret; reset() wipes and drops the cache.
    if (derivedKey == null) {
      derivedKey = getKdf().engineGenerateKey(sharedSecret);
    }

    // Return a copy so the caller can neither alter nor outlive the cached bytes that reset()
    // wipes.
    return derivedKey.clone();
  }

  /**
   * Reset temporary state information kept by this class.
   */
  private void reset() {
    // The KDF instance, the source of randomness and its strength survive a reset, so a later
    // engineInit can reuse them.
    initialized = false;

    /*
     * Wipe and drop cached key material
     */
    if (sharedSecret != null) {
      // Overwrite the secret bytes before dropping the references, so the key material does not
      // linger in memory until collection.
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

    ephemeralKeyPair = null;

    peerPoint = null;
    peerAffineTerm = null;

    implicitScalar = null;
  }

  /**
   * Return the key derivation function. If none has been created so far, an X9.63 key derivation function is created.
   * 
   * @return the key derivation function
   */
  private KeyDerivationFunction getKdf() {
    if (kdf == null) {
      // Created lazily and kept across inits. engineInit re-initializes it only when KDF
      // parameters are supplied.
      kdf = new X963KeyDerivationFunction();
    }

    return kdf;
  }


  /**
   * Generate a new ephemeral key pair using the key pair generator initialized with the current parameters.
   * 
   * @return a new ephemeral key pair for key agreement
   */
  KeyPair generateEphemeralKeyPair() {
    // Relies on engineInit having initialized keyPairGenerator with this.params and this.random.
    return keyPairGenerator.generateKeyPair();
  }

  /*
   * KeyAgreementSpi interface
   */
  /**
   * Execute the next phase of the key exchange. Called with no key and <code>lastPhase=false</code>, this method returns the local
   * ephemeral public key. Called with the peer's ephemeral public key and <code>lastPhase=false</code>, it computes the intermediary
   * values. Called with the peer's public key and <code>lastPhase=true</code>, it computes the shared secret.
   * 
   * @param key
   *          the peer's public key or null if none is provided
   * @param lastPhase
   *          flag indicating whether this is the last phase
   * 
   * @return the local ephemeral public key if no key was given, otherwise null
   * 
   * @throws InvalidKeyException
   *           if a key is specified and it is not an EC public key
   * @throws NullPointerException
   *           if no key is specified and <code>lastPhase</code> is set to true
   * @throws IllegalStateException
   *           if the key agreement was not initialized using <code>engineInit(..)</code>
   */
  @Override
  protected Key engineDoPhase(final Key key, final boolean lastPhase) throws InvalidKeyException {
    /*
     * Guard against using this key agreement incorrectly
     */
    if (!initialized) {
      throw new IllegalStateException("Not initialized!");
    }

    PublicKey leads = null;

    /*
     * 1. Have no key yet - export ephemeral public key to send to peer
     */
    if (key == null) {
      if (lastPhase) {
        // Without a peer key the last phase has no point to combine, so it cannot run.
        throw new NullPointerException("key is null!");
      }

      // The same ephemeral public key is returned on every call until the next engineInit.
      leads = ephemeralKeyPair.getPublic();
    } else
    /*
     * 2. Key has been provided - process it
     */
    {
      // Converts EC keys of other providers into the internal key type before the type check.
      final ECKey translated = ECKeyFactory.translateKey(key);

      if (!(translated instanceof ECPublicKey)) {
        throw new InvalidKeyException("Not an EC public key!");
      }

      final ECPublicKey peerKey = ((ECPublicKey) translated);

      if (!privateKey.getParams().equals(peerKey.getParams())) {
        throw new InvalidKeyException("The peer key parameters are not equal to the agreement parameters!");
      }

      /*
       * 2a. Not the last phase - cache peer key for intermediary key agreement values
       */
      if (!lastPhase) {
        // This branch must run before the last phase. Otherwise implicitScalar is still null when
        // the last phase multiplies it, and that call throws NullPointerException.
        final ECPublicKey ephemeralPublic = ((ECPublicKey) ephemeralKeyPair.getPublic());
        final ECPrivateKey ephemeralPrivate = ((ECPrivateKey) ephemeralKeyPair.getPrivate());

        /*
         * Mask for the lowest (half of the order's bit size) bits of an affine x coordinate.
         */
        final int halfbits = (privateKey.getParams().getOrder().bitLength() + 1) >>> 1;
        // Example: a 256-bit order gives halfbits = (256 + 1) >>> 1 = 128, mask = 2^128 - 1, so
        // each term below is (x mod 2^128) + 2^128. A 255-bit order also gives 128.
        final BigInteger t_mask = Constants.BIG_1.shiftLeft(halfbits).subtract(Constants.BIG_1);

        /*
         * Compute own implicit signature s = (ephemeral private + xbar * static private) mod n
         */
        final BigInteger selfEphemeralT = affineX(ephemeralPublic.getW()).and(t_mask).setBit(halfbits);
        // s = (ephemeral private + xbar * static private) mod n, with xbar the truncated x
        // coordinate of our own ephemeral point plus the set top bit.
        implicitScalar =
            ephemeralPrivate.getS().add(selfEphemeralT.multiply(privateScalar)).mod(params.getOrder());

        /*
         * Extract peer parameters for completing key agreement
         */
        peerPoint = peerKey.getW();
        // The peer's term comes from the key passed in this phase. The last phase multiplies the
        // point of its key by this term and adds the point cached here.
        peerAffineTerm = affineX(peerPoint).and(t_mask).setBit(halfbits);
      }
      /*
       * 2b. Last phase - compute shared secret
       */
      else
      /*
       * Compute shared point = (h s)(peerPoint + [peerAffineTerm](key point))
       */
      {
        // The curve arithmetic of the last phase uses the peer key's own parameters.
        final ECParameterSpec curveParams = peerKey.getParams();
        final EllipticCurve curve = curveParams.getCurve();

        /*
         * Multiply the implicit signature with the cofactor: s' = s h
         */
        final BigInteger newImplicit = implicitScalar.multiply(BigInteger.valueOf(curveParams.getCofactor()));

        /*
         * Use side-channel protection if enabled
         */
        ECPoint shared =
            ECCelerate.isSideChannelProtectionEnabled() ? curve.secureMultiplyPoint(
                curve.addPoint(curve.secureMultiplyPoint(peerKey.getW(), peerAffineTerm, random), peerPoint), newImplicit,
                random) : curve.multiplyPoint(curve.addPoint(curve.multiplyPoint(peerKey.getW(), peerAffineTerm), peerPoint),
                newImplicit);

        /*
         * Secret is the x coordinate of the final affine point with field size in bytes
         */
        final int octetLength = (curve.getField().getFieldSize() + 7) >>> 3;
        // The x coordinate is encoded with the field's byte length. Example: a 256-bit field gives
        // (256 + 7) >>> 3 = 32 bytes, and a 521-bit field gives 66 bytes.
        sharedSecret = Util.intToOctetString(affineX(shared), octetLength);
      }
    }

    // Non-null only for the export call without a key. Both processing phases return null.
    return leads;
  }

  /**
   * This method writes the shared secret to the user-specified byte array, starting at the given offset. Afterwards the internal
   * state is reset.
   * 
   * @param sharedSecret
   *          the array to store the shared secret in
   * @param offset
   *          the offset indicating at which position in the array to start writing the shared secret
   * 
   * @throws ShortBufferException
   *           if the array is too short to hold the shared secret
   * @throws IllegalStateException
   *           if either the agreement was not initialized or not performed up until the last phase
   * 
   * @return the length of the shared secret
   */
  @Override
  protected int engineGenerateSecret(final byte[] sharedSecret, final int offset) throws ShortBufferException {

    /*
     * Guard against using this key agreement incorrectly
     */
    if (!initialized) {
      throw new IllegalStateException("Not initialized!");
    }

    if (this.sharedSecret == null) {
      throw new IllegalStateException("Secret generation has not completed yet!");
    }

    final int length = this.sharedSecret.length;
    // The array must have room for the whole secret from offset to its end.
    if (sharedSecret.length - offset < length) {
      throw new ShortBufferException("Output buffer is too small to hold the secret!");
    }

    System.arraycopy(this.sharedSecret, 0, sharedSecret, offset, length);
    // Reset wipes this.sharedSecret, so the copy above must come first.
    reset();

    return length;
  }

  /**
   * Create a shared secret and return it as a SecretKey object of the specified type.
   * 
   * @param algorithm
   *          the algorithm of the shared secret
   * 
   * @throws IllegalStateException
   *           if either the agreement was not initialized or not performed up until the last phase, or if a key factory for the
   *           algorithm exists but no KDF parameters have been specified
   * 
   * @return the shared secret
   */
  @Override
  protected SecretKey engineGenerateSecret(final String algorithm) throws InvalidKeyException {
    /*
     * Guard against using this key agreement incorrectly
     */
    if (!initialized) {
      throw new IllegalStateException("Not initialized!");
    }

    if (sharedSecret == null) {
      throw new IllegalStateException("Secret generation has not completed yet!");
    }

    SecretKey key;
    try {
      // Looked up first. Without a factory, the NoSuchAlgorithmException path returns the raw
      // secret, and KDF parameters are then never used.
      final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);

      if (kdfParams == null) {
        // Thrown before any reset, so the computed secret is still held after this exception.
        throw new IllegalStateException("No KDF parameters have been specified!");
      }

      /*
       * Run key derivation function with shared secret and make result available
       */
      final SecretKeySpec rawKey = new SecretKeySpec(deriveKey(), algorithm);
      // SecretKeySpec copies its key bytes, so wiping the cache here does not affect rawKey.
      // Resetting before generateSecret also leaves the state reset if that call throws.
      reset();
      key = keyFactory.generateSecret(rawKey);
    } catch (final NoSuchAlgorithmException exc) {
      /*
       * No key factory for the algorithm, store raw secret as a SecretKeySpec
       */
      key = new SecretKeySpec(engineGenerateSecret(), algorithm);
    } catch (InvalidKeySpecException exc) {
      // At this point the state has already been reset and the derived key wiped.
      throw new InvalidKeyException("Invalid key: " + exc, exc);
    }

    return key;
  }

  /**
   * Write the shared secret to a newly allocated byte array. After returning the shared secret, the object resets the internal
   * state of the object.
   * 
   * @throws IllegalStateException
   *           if either the agreement was not initialized or not performed up until the last phase
   * 
   * @return a newly allocated byte array holding the shared secret.
   */
  @Override
  protected byte[] engineGenerateSecret() {
    /*
     * Guard against using this key agreement incorrectly
     */
    if (!initialized) {
      throw new IllegalStateException("Not initialized!");
    }

    if (sharedSecret == null) {
      throw new IllegalStateException("Secret generation has not completed yet!");
    }

    // Clone before reset(), which zeroes the cached buffer.
    final byte[] result = sharedSecret.clone();
    reset();

    return result;
  }

  /**
   * Initialize this agreement with an EC private key, using the parameters of the key. Any
   * {@link InvalidAlgorithmParameterException} occurring during initialization is thrown as an {@link InvalidKeyException}.
   * 
   * @param key
   *          the EC private key
   * @param random
   *          the source of (secure) random bits, may be null
   * 
   * @throws InvalidKeyException
   *           if the key is not an EC private key
   */
  @Override
  protected void engineInit(final Key key, final SecureRandom random) throws InvalidKeyException {
    try {
      // With null parameters the key's own domain parameters are adopted.
      engineInit(key, null, random);
    } catch (final InvalidAlgorithmParameterException exc) {
      // The single-argument init declares only InvalidKeyException, so parameter errors are
      // wrapped.
      throw new InvalidKeyException(exc);
    }
  }

  /**
   * Initialize this agreement with an EC private key and optional parameters. The key is kept for use in the key agreement.
   * 
   * @param key
   *          the EC private key
   * @param params
   *          EC or ECDH parameters (optional); ECDH parameters may carry parameters for the key derivation function
   * @param random
   *          the source of (secure) random bits, may be null
   * 
   * @throws InvalidKeyException
   *           if the key is not an EC private key or the curve parameters are invalid
   * @throws InvalidAlgorithmParameterException
   *           if the parameters are not EC or ECDH parameters or not equal to the ones of the key
   */
  @Override
  protected void engineInit(final Key key, final AlgorithmParameterSpec params, final SecureRandom random)
      throws InvalidAlgorithmParameterException, InvalidKeyException {

    KDFParameterSpec kdfParams;

    /*
     * Key has to be EC private key
     */
    if (key == null) {
      // A missing key is reported as NullPointerException, not InvalidKeyException.
      throw new NullPointerException();
    }

    final ECKey ecKey = ECKeyFactory.translateKey(key);

    if (!(ecKey instanceof ECPrivateKey)) {
      throw new InvalidKeyException("Not an EC private key!");
    }

    // The private key is adopted before the parameters are checked.
    privateKey = ((ECPrivateKey) ecKey);

    /*
     * Adopt and verify or extract key and KDF parameters
     */
    ECDHParameterSpec adapted = null;
    if (params != null) {
      // Whatever type the parameters have, they must compare equal to the key's parameters.
      if (!ecKey.getParams().equals(params)) {
        throw new InvalidAlgorithmParameterException("The parameters are not equal to the key parameters!");
      }

      /*
       * Extract parameters and KDF if specified
       */
      if (params instanceof ECDHParameterSpec) {
        final ECDHParameterSpec ourParams = ((ECDHParameterSpec) params);
        kdfParams = ourParams.getKDFParams();
        adapted = ourParams;
        // The KDF is set up only when parameters for it are given. Otherwise kdfParams stays null
        // and a derived SecretKey cannot be requested.
        if (kdfParams != null) {
          /*
           * Initialize key derivation function
           */
          getKdf().engineInit(ourParams.getKDFParams());
        }
      } else if (params instanceof ECParameterSpec) {
        // Plain EC parameters are wrapped as ECDH parameters without a KDF.
        adapted = new ECDHParameterSpec((ECParameterSpec) params);
        kdfParams = null;
      } else if (params instanceof java.security.spec.ECParameterSpec) {
        try {
          // JCA parameter specs are converted to the internal type first. Unknown curves surface
          // as InvalidKeyException.
          adapted = new ECDHParameterSpec(ECParameterSpec.getParameterSpec((java.security.spec.ECParameterSpec) params));
        } catch (final InvalidCurveParameterSpecException exc) {
          throw new InvalidKeyException("Invalid curve parameters!", exc);
        }

        kdfParams = null;

      } else {
        throw new InvalidAlgorithmParameterException("Invalid EC/ECDH parameters!");
      }
    } else {
      // Without explicit parameters the domain of the private key is used, with no KDF.
      adapted = new ECDHParameterSpec(privateKey.getParams());

      kdfParams = null;
    }

    /*
     * Adopt the parameters
     */
    this.kdfParams = kdfParams;
    this.params = adapted;

    /*
     * Initialize generator for ephemeral key pairs
     */
    this.params.getCurve().setGenerator(this.params.getGenerator());
    // Must follow the assignment of this.params, because selectRandom reads the group order from
    // it.
    this.random = selectRandom(random);
    // The generator must be initialized before the ephemeral pair is drawn from it.
    keyPairGenerator.initialize(this.params, this.random);
    ephemeralKeyPair = generateEphemeralKeyPair();

    /*
     * Reset KDF parameters if none are specified to disable key derivation
     */
    this.kdfParams = kdfParams;
    // Results of an earlier exchange are dropped, so a secret can only be generated after this
    // exchange's last phase.
    sharedSecret = null;
    derivedKey = null;

    // Set only after every step above has succeeded.
    initialized = true;

    /*
     * Use the private key of the long-term key for the computation
     */
    privateScalar = privateKey.getS();
  }
}
