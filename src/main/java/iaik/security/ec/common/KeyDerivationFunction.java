package iaik.security.ec.common;

/**
 * Interface for key derivation functions.
 */
public interface KeyDerivationFunction {
	
	/**
	 * Initializes this key derivation function with the values in the given 
	 * {@link KDFParameterSpec KDFParameterSpec} object
	 * @param parameterSpec the specification of the parameters for this KDF.
	 */
	void engineInit(KDFParameterSpec parameterSpec);

	/**
	 * Generates the derived key of the given length from the given shared
	 * secret.
	 * @param snHSharedSecretEECDH the shared secret.
	 * @param derivedKeyLength the desired length of the derived key.
	 * @return the derived key.
	 */
	byte[] engineGenerateKey(byte[] snHSharedSecretEECDH, int derivedKeyLength);
	
	/**
	 * Generates the derived key from the given shared secret.
	 * @param snHSharedSecretEECDH the shared secret.
	 * @return the derived key.
	 */
	byte[] engineGenerateKey(byte[] snHSharedSecretEECDH);


}
