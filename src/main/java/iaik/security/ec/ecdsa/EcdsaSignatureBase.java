package iaik.security.ec.ecdsa;

import iaik.security.ec.common.Constants;
import iaik.security.ec.common.ECKeyFactory;
import iaik.security.ec.common.ECKeyPairGenerator;
import iaik.security.ec.common.ECParameterSpec;
import iaik.security.ec.common.ECPrivateKey;
import iaik.security.ec.common.ECPublicKey;
import iaik.security.ec.common.EllipticCurve;
import iaik.security.ec.common.SecurityStrength;
import iaik.security.ec.common.Util;
import iaik.security.ec.provider.ECCelerate;
import iaik.security.provider.IAIK;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.spec.ECPoint;

/**
 * Base class for randomized ECDSA signature implementations.
 * 
 * <p>
 * This class is not used directly, but provides the means for concrete ECDSA
 * signature classes as to
 * <ul>
 * <li>be initialized,
 * <li>process messages to the signed or verified,
 * <li>sign the given messages, and
 * <li>verify signatures.
 * </ul>
 * Different variants of ECDSA can be implemented based on the hash function
 * used, the format for the (de-)serialization of signatures and the conversion
 * of hash values to integers.
 * 
 */
abstract class EcdsaSignatureBase extends SignatureSpi {

	/**
	 * Little helper for retrieving affine X values.
	 * 
	 * @param pPoint
	 *            to get the X value from
	 * @return The affine X value, or zero if the point is the point at infinity
	 */
	private static BigInteger affineX(ECPoint pPoint) {
		// The point at infinity has no affine coordinates, so it maps to zero; engineSign then
		// sees r = 0 and draws a new key pair.
		return ECPoint.POINT_INFINITY == pPoint ? Constants.BIG_0 : pPoint.getAffineX();
	}

	/**
	 * This is the elliptic curve used by the current private or public key.
	 */
	EllipticCurve curve;

	/**
	 * The current domain parameters.
	 */
	ECParameterSpec params;

	/**
	 * The private key, if this instance is used for signing.
	 */
	private transient ECPrivateKey privateKey;

	/**
	 * The public key, if this instance is used for verification.
	 */
	private ECPublicKey publicKey;

	/**
	 * Tells whether any data has been fed in an update method.
	 */
	boolean hasData = false;

	/**
	 * The key pair generator used for signing processes.
	 */
	private final ECKeyPairGenerator keyPairGenerator = new ECKeyPairGenerator();

	/**
	 * Tells whether this instance has been initialized for signing or
	 * verification and should be used respectively.
	 */
	private SignatureState state = SignatureState.UNINITIALIZED;

	/**
	 * The digest to should be used to hash messages.
	 */
	private final MessageDigest digest;

	/**
	 * The minimum strength required when SP800-57 recommendations are enforced.
	 */
	private final SecurityStrength minStrength;

	/**
	 * This determines how the signatures should be encoded.
	 */
	private final SignatureFormat format;

	/**
	 * For this constructor, only the name of the desired {@link MessageDigest}
	 * are given, so make sure that the hash function can be instantiated from
	 * the requested provider!
	 * 
	 * @param pDigestName
	 *            The name of the hash function.
	 * @param pMinStrength
	 *            The minimum security strength for accepted private and public
	 *            keys.
	 * @param pFormat
	 *            The format used for the (de-)serialization of signatures.
	 */
	EcdsaSignatureBase(String pDigestName, SecurityStrength pMinStrength, SignatureFormat pFormat) {
		try {
			// The digest always comes from the IAIK provider, whichever provider registered this
			// signature; a missing algorithm is reported as an unchecked ProviderException.
			digest = MessageDigest.getInstance(pDigestName, IAIK.getInstance());
		} catch (NoSuchAlgorithmException e) {
			throw new ProviderException(e);
		}
		minStrength = pMinStrength;
		format = pFormat;
	}

	/**
	 * The inner digest has been initialized anyway, so use it directly.
	 * 
	 * @param pDigest
	 *            The already initialized digest.
	 * @param pMinStrength
	 *            The minimum security strength for accepted private and public
	 *            keys.
	 * @param pFormat
	 *            The format used for the (de-)serialization of signatures.
	 */
	EcdsaSignatureBase(MessageDigest pDigest, SecurityStrength pMinStrength, SignatureFormat pFormat) {
		digest = pDigest;
		minStrength = pMinStrength;
		format = pFormat;
	}

	/**
	 * Makes a nice digest with the current hash function and resets the flag.
	 * 
	 * @return The correct digest.
	 */
	private byte[] finishDigest() {
		// MessageDigest.digest() also resets the digest, so clearing the flag keeps resetDigest
		// from resetting an already empty digest.
		byte[] md = digest.digest();
		hasData = false;
		return md;
	}

	/**
	 * Resets the digest if any data has been fed into it.
	 */
	private void resetDigest() {
		// Only a digest that has seen data is reset, which discards a partly fed message when the
		// instance is initialized again.
		if (hasData) {
			if (digest != null)
				digest.reset();
			hasData = false;
		}
	}

	/**
	 * Converts the given hash value to an integer that is used in the
	 * calculations for a signature. The conversion has to be repeatable, i.e.
	 * signing and verification must yield the same integer for a given hash
	 * value.
	 * 
	 * <p>
	 * This method is called immediately after finishing the digest, therefore
	 * the array given as a parameter belongs to this instance and may be freely
	 * modified in here.
	 * 
	 * @param pHash
	 *            The hash value to be converted.
	 * @return The integer value for the hash.
	 */
	abstract BigInteger hashToInteger(byte[] pHash);

	/**
	 * Generates the per-signature key pair. By default, this just generates a
	 * randomized key pair with the key pair generator that was initialized in
	 * {@link #engineInitSign(PrivateKey, SecureRandom)}; subclasses may
	 * override this to generate key pairs in their own way.
	 * 
	 * @return A usable key pair with valid keys.
	 */
	KeyPair generateKeyPair() {
		// Each call must yield a fresh, independent per-signature key; using the same private
		// value for two signatures over different hashes reveals the long-term private key.
		return keyPairGenerator.generateKeyPair();
	}

	/* (non-Javadoc)
	 * @see java.security.SignatureSpi#engineGetParameter(java.lang.String)
	 */
	@Override
	@Deprecated
	protected Object engineGetParameter(String pParam) {
		// Parameters are deprecated!
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see java.security.SignatureSpi#engineInitSign(java.security.PrivateKey)
	 */
	@Override
	protected void engineInitSign(PrivateKey pKey) throws InvalidKeyException {
		// A null random makes the two-argument form create a SecureRandom that matches the
		// strength of the key's curve.
		engineInitSign(pKey, null);
	}

	/* (non-Javadoc)
	 * @see java.security.SignatureSpi#engineInitSign(java.security.PrivateKey, java.security.SecureRandom)
	 */
	@Override
	protected void engineInitSign(PrivateKey pKey, SecureRandom pRandom) throws InvalidKeyException {
		// Failures in the key translation, the strength checks or the generator set-up happen
		// before any field is changed, so the previous mode stays in force.
		if (pKey == null)
			throw new NullPointerException();

		// Check the key and get its parameters:
		final ECPrivateKey ecPrivateKey = (ECPrivateKey) ECKeyFactory.translateKey(pKey);
		final ECParameterSpec keyParams = ecPrivateKey.getParams();

		// Check the curve's strength if SP800-57 is enforced and prepare a
		// fitting secure random.
		SecurityStrength strength = SecurityStrength.getSecurityStrength(keyParams.getOrder());
		// The strength is derived from the curve order; under enforcement a weaker curve fails
		// with an unchecked IllegalArgumentException, not InvalidKeyException.
		boolean sp80057enforced = ECCelerate.areSP80057RecommendationsEnforced();
		if (sp80057enforced && strength.compareTo(minStrength) < 0)
			throw new IllegalArgumentException("The given curve size is too small!");
		if (pRandom == null) {
			// Make a SecureRandom instance adapted to the curve's strength.
			pRandom = SecurityStrength.getSecureRandom(strength);
		} else if (sp80057enforced) {
			// A caller-supplied random is checked against minStrength only while enforcement is
			// on; otherwise it is used as given.
			Util.checkSecureRandom(pRandom, minStrength);
		}
		// Init the key pair generator:
		try {
			keyPairGenerator.initialize(keyParams, pRandom);
		} catch (InvalidAlgorithmParameterException e) {
			// The parameters come from the key, so a parameter error is reported as a key error.
			throw new InvalidKeyException(e);
		}
		// Prime the digest:
		resetDigest();

		// All set:
		privateKey = ecPrivateKey;
		// Clearing the public key keeps a stale verification key out of a signing instance.
		publicKey = null;
		params = keyParams;
		curve = keyParams.getCurve();
		curve.setGenerator(params.getGenerator());
		state = SignatureState.INITIALIZED_FOR_SIGNING;
	}

	/* (non-Javadoc)
	 * @see java.security.SignatureSpi#engineInitVerify(java.security.PublicKey)
	 */
	@Override
	protected void engineInitVerify(PublicKey pKey) throws InvalidKeyException {
		if (pKey == null)
			throw new NullPointerException();

		// Check the key and get its parameters:
		final ECPublicKey ecPublicKey = (ECPublicKey) ECKeyFactory.translateKey(pKey);
		if (!ecPublicKey.isValid())
			throw new InvalidKeyException("Invalid public key!");
		publicKey = ecPublicKey;
		privateKey = null;
		params = ecPublicKey.getParams();
		// Prime the curve:
		curve = params.getCurve();
		curve.setGenerator(params.getGenerator());
		// Fixing W as the second point lets verification compute u1*G + u2*W in one simultaneous
		// multiplication.
		curve.setSecondFixedPoint(publicKey.getW());
		// Prime the digest:
		resetDigest();

		// All set:
		state = SignatureState.INITIALIZED_FOR_VERIFICATION;
	}

	/* (non-Javadoc)
	 * @see java.security.SignatureSpi#engineSetParameter(java.lang.String, java.lang.Object)
	 */
	@Override
	@Deprecated
	protected void engineSetParameter(String pParam, Object pValue) {
		// Parameters are deprecated!
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see java.security.SignatureSpi#engineSign()
	 */
	@Override
	protected byte[] engineSign() throws SignatureException {
		if (state != SignatureState.INITIALIZED_FOR_SIGNING)
			throw new IllegalStateException("Not initialized!");
		if (privateKey == null)
			throw new SignatureException("Private key not set!");
		final BigInteger n = params.getOrder();

		// Digest the data and prepare the hash integer:
		final byte[] hash = finishDigest();
		// The hash is computed once; every retry below reuses the same e.
		final BigInteger e = hashToInteger(hash);

		// Randomized signature: retry until both r and s are nonzero.
		for (;;) {
			KeyPair kp = generateKeyPair();
			// ECDSA needs r and s in [1, n-1], and verification rejects zero (see the range check
			// in engineVerify), so a zero value draws a new per-signature key.
			final BigInteger r = affineX(((ECPublicKey) kp.getPublic()).getW()).mod(n);
			if (r.signum() == 0)
				continue;
			// Inverse of the per-signature private value:
			final BigInteger k = ((ECPrivateKey) kp.getPrivate()).getS().modInverse(n);
			// s = k^-1 * (e + d*r) mod n. With n = 7, d = 2, r = 3, e = 4 and scalar 5: the
			// inverse is 3, (4 + 6) mod 7 = 3, and s = 3*3 mod 7 = 2.
			final BigInteger s = privateKey.getS().multiply(r).add(e).mod(n)
					.multiply(k).mod(n);
			if (s.signum() == 0)
				continue;

			// The signature's parts are output in an encoded form.
			return format.encode(r, s);
		}
	}

	/* (non-Javadoc)
	 * @see java.security.SignatureSpi#engineUpdate(byte)
	 */
	@Override
	protected void engineUpdate(byte pB) {
		// Updates are accepted in either mode; hasData marks that the digest needs a reset on the
		// next initialization.
		if (state == SignatureState.UNINITIALIZED)
			throw new IllegalStateException("Not initialized!");
		digest.update(pB);
		hasData = true;
	}

	/* (non-Javadoc)
	 * @see java.security.SignatureSpi#engineUpdate(java.nio.ByteBuffer)
	 */
	@Override
	protected void engineUpdate(ByteBuffer pInput) {
		if (pInput == null)
			throw new NullPointerException();
		if (state == SignatureState.UNINITIALIZED)
			throw new IllegalStateException("Not initialized!");
		// An empty buffer leaves hasData unchanged.
		if (pInput.hasRemaining()) {
			digest.update(pInput);
			hasData = true;
		}
	}

	/* (non-Javadoc)
	 * @see java.security.SignatureSpi#engineUpdate(byte[], int, int)
	 */
	@Override
	protected void engineUpdate(byte[] pBuf, int pOff, int pLen) {
		if (pBuf == null)
			throw new NullPointerException();
		if (state == SignatureState.UNINITIALIZED)
			throw new IllegalStateException("Not initialized!");
		// A length of zero still sets hasData, which only causes one extra reset later.
		digest.update(pBuf, pOff, pLen);
		hasData = true;
	}

	/* (non-Javadoc)
	 * @see java.security.SignatureSpi#engineVerify(byte[])
	 */
	@Override
	protected boolean engineVerify(byte[] pSigBytes) throws SignatureException {
		// Null is rejected before the state check, so it throws NullPointerException even on an
		// uninitialized instance.
		if (pSigBytes == null)
			throw new NullPointerException();
		if (state != SignatureState.INITIALIZED_FOR_VERIFICATION)
			throw new IllegalStateException("Not initialized!");
		if (publicKey == null)
			throw new SignatureException("Public key not set!");

		// Get and check the signature's relevant parts:
		final BigInteger r, s;
		try {
			final BigInteger[] rs = format.decode(pSigBytes);
			r = rs[0];
			s = rs[1];
		} catch (Exception e) {
			// Any decoding failure, including runtime exceptions from the format, is reported as a
			// SignatureException.
			throw new SignatureException("Invalid signature format!", e);
		}

		final BigInteger n = params.getOrder();
		// Check the ranges
		if (r.signum() <= 0 || r.compareTo(n) >= 0 || s.signum() <= 0 || s.compareTo(n) >= 0) {
			// Out-of-range parts give false instead of an exception; the check also ensures s is
			// invertible modulo the prime order.
			resetDigest();
			return false;
		}

		// Digest the message you should be verifying
		final byte[] hash = finishDigest();
		final BigInteger e = hashToInteger(hash);

		// With n = 7, s = 2, e = 4 and r = 3: sinv = 4, u1 = 16 mod 7 = 2 and u2 = 12 mod 7 = 5.
		final BigInteger sinv = s.modInverse(n);
		final BigInteger u1 = e.multiply(sinv).mod(n);
		final BigInteger u2 = r.multiply(sinv).mod(n);
		// Prime the curve and compare X coordinates:
		return curve.multiplyPointSimultaneouslyWithGeneratorSecondPointAndCompareWithExpectedX(u1, u2, r);
	}
}
