/*
 * Generates elliptic curve key pairs. An initialize overload fixes the shared fields (parameters,
 * curve, random source, key size and the private-value bound), and generateKeyPair reads them to
 * draw a private scalar and multiply the curve generator by it. When a caller supplies a random
 * source and SP 800-57 enforcement is on, that source is checked against the security strength for
 * the key size; otherwise one is picked from that strength.
 */
package iaik.security.ec.common;

import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;

/**
 * KeyPairGenerator for elliptic curve keys.
 *
 */
public final class ECKeyPairGenerator extends KeyPairGenerator {

    /**
     * This instance's source of randomness.
     */
    private SecureRandom random;

    /**
     * The size of the keys to generate.
     */
    private int keySize;

    /**
     * The curve parameters used initially.
     */
    private ECParameterSpec params;

    /**
     * Elliptic curve defined by <code>a</code> and <code>b</code>.
     */
    private EllipticCurve curve;

    /**
     * The maximum value of the private value as [n - 2].
     */
    private BigInteger maxPrivateValue;

    /**
     * Constructs a new {@link ECKeyPairGenerator}.
     */
    public ECKeyPairGenerator() {
	super("EC");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final KeyPair generateKeyPair() {

	// params stays null until an initialize call completes, so an uninitialized generator falls
	// back to the 256-bit standardized parameters with a self-chosen random source.
	if (params == null) {
	    initialize(256, null);
	}

	// the private value is in [1, n-1]
	BigInteger value;
	// Rejection sampling: draw keySize random bits and retry while above n - 2, then add one,
	// giving a value in [1, n-1]. For example, with n = 11, draws 0..9 are kept and become 1..10,
	// while 10 and above are redrawn.
	do {
	    value = new BigInteger(keySize, random);
	} while (value.compareTo(maxPrivateValue) > 0);
	value = value.add(Constants.BIG_1);

	// the public point
	ECPoint point;
	// The protected multiplication also receives the random source, which the plain one does not.
	if (ECCelerate.isSideChannelProtectionEnabled()) {
	    point = curve.secureMultiplyGenerator(value, random);
	} else {
	    point = curve.multiplyGenerator(value);
	}

	// Both keys are built from the same computed point and parameters.
	ECPrivateKey privateKey = new ECPrivateKey(params, value, point);
	ECPublicKey publicKey = new ECPublicKey(params, point, false);

	return new KeyPair(publicKey, privateKey);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void initialize(int keySize) {
	initialize(keySize, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void initialize(int keySize, SecureRandom random) {
	// Sizes below 160 bits are refused before any parameter lookup or random source selection.
	if (keySize < 160) {
	    throw new IllegalArgumentException(
			    "The key size must be at least 160 bits!");
	}

	if (random == null) {
	    // Without a caller-supplied source, one matching the security strength of the requested
	    // key size is used.
	    SecurityStrength securityStrength;
	    securityStrength = SecurityStrength.getSecurityStrength(keySize);
	    random = SecurityStrength.getSecureRandom(securityStrength);
	} else if (ECCelerate.areSP80057RecommendationsEnforced())  {
	    Util.checkSecureRandom(random,
			    SecurityStrength.getSecurityStrength(keySize));
	}

	// Standardized parameters are looked up by bit length; null means no curve of that size is
	// known.
	ECParameterSpec params
	    = ECStandardizedParameterFactory.getParametersByBitLength(keySize);
	if (params == null) {
	    throw new IllegalArgumentException(
			    "No parameters available for key size "
			    + keySize + " bits!");
	}

	this.params = params;
	this.random = random;
	this.keySize = keySize;
	this.curve = params.getCurve();
	// generateKeyPair multiplies through the curve object, so the generator from the parameters is
	// attached to it here.
	this.curve.setGenerator(params.getGenerator());
	// Stored as n - 2 so the draw-then-add-one step in generateKeyPair never reaches n.
	this.maxPrivateValue = params.getOrder().subtract(Constants.BIG_2);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void initialize(AlgorithmParameterSpec params)
		    throws InvalidAlgorithmParameterException {
	initialize(params, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void initialize(AlgorithmParameterSpec params, SecureRandom random)
		    throws InvalidAlgorithmParameterException {
	if (params == null) {
	    throw new NullPointerException("params is null!");
	}

	ECParameterSpec ecParameterSpec;
	EllipticCurve ec;
	// bit length of the group order
	int keySize;
	if (params instanceof java.security.spec.ECParameterSpec) {
	    if (params instanceof ECParameterSpec) {
		ecParameterSpec = (ECParameterSpec) params;
		ec = ecParameterSpec.getCurve();
	    } else {
		try {
		    ecParameterSpec = ECParameterSpec.getParameterSpec(
				    (java.security.spec.ECParameterSpec) params);
		    ec = ecParameterSpec.getCurve();
		} catch (Exception e) {
		    throw new InvalidAlgorithmParameterException(e);
		}
	    }
	} else if (params instanceof ECGenParameterSpec) {
	    ecParameterSpec = ECStandardizedParameterFactory.getParameters(
			    (ECGenParameterSpec) params);
	    if (ecParameterSpec == null) {
		throw new InvalidAlgorithmParameterException(
				"Curve " + ((ECGenParameterSpec) params).getName()
				+ " not supported!");
	    }
	    ec = ecParameterSpec.getCurve();
	} else {
	    throw new InvalidAlgorithmParameterException(
	            "params must be either a subtype of "
	            + "java.security.spec.ECParameterSpec or of type ECGenParameterSpec!");
	}
	// The key size here is the order's bit length, not a requested size; a 256-bit order gives
	// 256.
	keySize = ecParameterSpec.getOrder().bitLength();
	// Only a caller-supplied source is checked below; one chosen here already matches the
	// strength.
	boolean isSpecificSecurityLevelRequested = true;
	if (random == null) {
	    isSpecificSecurityLevelRequested = false;
	    random = SecurityStrength.getSecureRandom(
	            SecurityStrength.getSecurityStrength(keySize));
	}

	// Curves whose order has fewer than 160 bits are refused.
	if (keySize < 160) {
	    throw new IllegalArgumentException(
			    "The key size must be at least 160 bits!");
	}

	if (isSpecificSecurityLevelRequested
	        && ECCelerate.areSP80057RecommendationsEnforced()) {
	    Util.checkSecureRandom(random,
                        SecurityStrength.getSecurityStrength(keySize));
	}
	this.params = ecParameterSpec;
	this.curve = ec;
	this.curve.setGenerator(ecParameterSpec.getGenerator());
	this.random = random;
	this.keySize = keySize;
	this.maxPrivateValue
	    = ecParameterSpec.getOrder().subtract(Constants.BIG_2);
    }

}
