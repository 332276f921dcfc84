package iaik.security.ec.ecies;

import iaik.asn1.ObjectID;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

/**
 * This is essentially a wrapper around {@link ECIESCipher} as a {@link CipherSpi}.
 */
public final class ECIES extends CipherSpi {

	/**
	 * The algorithm's OID.
	 */
	public static final ObjectID OID = ECIESCipher.oid;

	/**
	 * Constant for encryption mode.
	 */
	public static final int ENCRYPT_MODE = Cipher.ENCRYPT_MODE;

	/**
	 * Constant for decryption mode.
	 */
	public static final int DECRYPT_MODE = Cipher.DECRYPT_MODE;

	/**
	 * The wrapped ECIES instance.
	 */
	private final ECIESCipher ecies;

	/**
	 * Sole constructor for a new, uninitialized instance.
	 */
	public ECIES() {
		// Each SPI instance owns its own ECIESCipher; every engine method below hands its
		// arguments and exceptions through unchanged.
		ecies = new ECIESCipher();
	}

	/* (non-Javadoc)
	 * @see javax.crypto.CipherSpi#engineDoFinal(byte[], int, int, byte[], int)
	 */
	@Override
	protected final int engineDoFinal(byte[] pInput, int pInputOffset, int pInputLen, byte[] pOutput, int pOutputOffset)
			throws BadPaddingException, IllegalBlockSizeException, ShortBufferException {
		// Output placement, buffer checks and ShortBufferException all come from the wrapped
		// cipher.
		return ecies.engineDoFinal(pInput, pInputOffset, pInputLen, pOutput, pOutputOffset);
	}

	/* (non-Javadoc)
	 * @see javax.crypto.CipherSpi#engineDoFinal(byte[], int, int)
	 */
	@Override
	protected final byte[] engineDoFinal(byte[] pInput, int pInputOffset, int pInputLen) throws BadPaddingException,
			IllegalBlockSizeException {
		return ecies.engineDoFinal(pInput, pInputOffset, pInputLen);
	}

	/* (non-Javadoc)
	 * @see javax.crypto.CipherSpi#engineGetBlockSize()
	 */
	@Override
	protected final int engineGetBlockSize() {
		// Block size, IV, key size and output size are whatever the wrapped cipher reports, so
		// this class adds no rules of its own.
		return ecies.engineGetBlockSize();
	}

	/* (non-Javadoc)
	 * @see javax.crypto.CipherSpi#engineGetIV()
	 */
	@Override
	protected final byte[] engineGetIV() {
		return ecies.engineGetIV();
	}

	/* (non-Javadoc)
	 * @see javax.crypto.CipherSpi#engineGetKeySize(java.security.Key)
	 */
	@Override
	protected final int engineGetKeySize(Key pKey) throws InvalidKeyException {
		return ecies.engineGetKeySize(pKey);
	}

	/* (non-Javadoc)
	 * @see javax.crypto.CipherSpi#engineGetOutputSize(int)
	 */
	@Override
	protected final int engineGetOutputSize(int pInputLen) {
		return ecies.engineGetOutputSize(pInputLen);
	}

	/* (non-Javadoc)
	 * @see javax.crypto.CipherSpi#engineGetParameters()
	 */
	@Override
	protected final AlgorithmParameters engineGetParameters() {
		// The parameters returned are those of the wrapped cipher and reflect its current
		// initialization.
		return ecies.engineGetParameters();
	}

	/* (non-Javadoc)
	 * @see javax.crypto.CipherSpi#engineInit(int, java.security.Key, java.security.AlgorithmParameters, java.security.SecureRandom)
	 */
	@Override
	protected final void engineInit(int pMode, Key pKey, AlgorithmParameters pParameters, SecureRandom pRandom)
			throws InvalidAlgorithmParameterException, InvalidKeyException {
		// All three init forms reach the wrapped cipher directly, so mode, key and parameter
		// checks happen only there.
		ecies.engineInit(pMode, pKey, pParameters, pRandom);
	}

	/* (non-Javadoc)
	 * @see javax.crypto.CipherSpi#engineInit(int, java.security.Key, java.security.SecureRandom)
	 */
	@Override
	protected final void engineInit(int pMode, Key pKey, SecureRandom pRandom) throws InvalidKeyException {
		ecies.engineInit(pMode, pKey, pRandom);
	}

	/* (non-Javadoc)
	 * @see javax.crypto.CipherSpi#engineInit(int, java.security.Key, java.security.spec.AlgorithmParameterSpec, java.security.SecureRandom)
	 */
	@Override
	protected final void engineInit(int pOpMode, Key pKey, AlgorithmParameterSpec pSpec, SecureRandom pRandom)
			throws InvalidAlgorithmParameterException, InvalidKeyException {
		ecies.engineInit(pOpMode, pKey, pSpec, pRandom);
	}

	/* (non-Javadoc)
	 * @see javax.crypto.CipherSpi#engineSetMode(java.lang.String)
	 */
	@Override
	protected final void engineSetMode(String pMode) {
		// Mode and padding requests are handed to the wrapped cipher, which decides whether to
		// accept them.
		ecies.engineSetMode(pMode);
	}

	/* (non-Javadoc)
	 * @see javax.crypto.CipherSpi#engineSetPadding(java.lang.String)
	 */
	@Override
	protected final void engineSetPadding(String pPadding) {
		ecies.engineSetPadding(pPadding);
	}

	/* (non-Javadoc)
	 * @see javax.crypto.CipherSpi#engineUpdate(byte[], int, int, byte[], int)
	 */
	@Override
	protected final int engineUpdate(byte[] pInput, int pInputOffset, int pInputLen, byte[] pOutput, int pOutputOffset)
			throws ShortBufferException {
		return ecies.engineUpdate(pInput, pInputOffset, pInputLen, pOutput, pOutputOffset);
	}

	/* (non-Javadoc)
	 * @see javax.crypto.CipherSpi#engineUpdate(byte[], int, int)
	 */
	@Override
	protected final byte[] engineUpdate(byte[] pInput, int pInputOffset, int pInputLen) {
		// Whether update returns data or buffers it until doFinal is decided by the wrapped
		// cipher.
		return ecies.engineUpdate(pInput, pInputOffset, pInputLen);
	}

}
