package iaik.security.ec.common;

import iaik.pkcs.pkcs8.PrivateKeyInfo;
import iaik.security.ec.errorhandling.InvalidCurveParameterSpecException;
import iaik.x509.PublicKeyInfo;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * Instances of this class are responsible to translate different key
 * representations to our internal EC key objects {@link ECPrivateKey} and {@link ECPublicKey}.
 *
 */
public final class ECKeyFactory extends KeyFactorySpi {

    /**
     * Singleton instance of the key factory.
     */
    private static final ECKeyFactory INSTANCE = new ECKeyFactory();

    /**
     * Converts any {@link PrivateKey} to our {@link ECPrivateKey}.
     *
     * @param key  The key to convert.
     * @return The converted key.
     * @throws InvalidKeyException If the key cannot be converted.
     */
    private static PrivateKey convertPrivateKey(PrivateKey key)
		    throws InvalidKeyException {
	// Keys already of this package's type are returned unchanged; no copy is made.
	if (key instanceof ECPrivateKey) {
	    // ok
	} else if (key instanceof java.security.interfaces.ECPrivateKey) {
	    // A key that is also a PrivateKeyInfo is rebuilt from its encoding rather than from the
	    // values the interface exposes.
	    if (key instanceof PrivateKeyInfo) {
		key = new ECPrivateKey(key.getEncoded());
	    } else {
		try {
		    key = new ECPrivateKey(
				    (java.security.interfaces.ECPrivateKey) key);
		} catch (InvalidCurveParameterSpecException e) {
		    // Curve parameter rejection is rethrown as InvalidKeyException so callers see one
		    // exception type.
		    throw new InvalidKeyException("Invalid curve!", e);
		}
	    }
	} else {
	    // other key representations are parsed from their encoding
	    byte[] encoded = key.getEncoded();
	    // Keys that are not EC keys at all can only be parsed from their encoding.
	    key = new ECPrivateKey(encoded);
	}

	return key;
    }

    /**
     * Converts any {@link PublicKey} to our {@link ECPublicKey}.
     *
     * @param key  The key to convert.
     * @return The converted key.
     * @throws InvalidKeyException If the key cannot be converted.
     */
    private static PublicKey convertPublicKey(PublicKey key)
		    throws InvalidKeyException {
	if (key instanceof ECPublicKey) {
	    // ok
	} else if (key instanceof java.security.interfaces.ECPublicKey) {
	    if (key instanceof PublicKeyInfo) {
		// As for private keys, a PublicKeyInfo is rebuilt from its encoding.
		key = new ECPublicKey(key.getEncoded());
	    } else {
		try {
		    key = new ECPublicKey(
				    (java.security.interfaces.ECPublicKey) key);
		} catch (InvalidCurveParameterSpecException e) {
		    throw new InvalidKeyException("Invalid curve!", e);
		}
	    }
	} else {
	    // other key representations are parsed from their encoding
	    byte[] encoded = key.getEncoded();
	    key = new ECPublicKey(encoded);
	}

	return key;
    }

    /**
     * Translate the given key to our supported key types. Real implementation
     * of this method is in {@link #engineTranslateKey(Key)}.
     *
     * @param key  The key to translate.
     * @return The translated key.
     * @throws InvalidKeyException If the key cannot be translated.
     */
    public static ECKey translateKey(Key key) throws InvalidKeyException {
	// Null is rejected here with NullPointerException, while engineTranslateKey reports null as
	// InvalidKeyException.
	if (key == null) {
	    throw new NullPointerException("key is null!");
	}
	return (ECKey) INSTANCE.engineTranslateKey(key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final PrivateKey engineGeneratePrivate(KeySpec keySpec)
		    throws InvalidKeySpecException {
	if (keySpec == null) {
	    throw new NullPointerException();
	}

	try {
	    // This package's spec type is tested before the standard one, so it reaches its own
	    // constructor.
	    if (keySpec instanceof ECPrivateKeySpec) {
		return new ECPrivateKey((ECPrivateKeySpec) keySpec);
	    } else if (keySpec instanceof java.security.spec.ECPrivateKeySpec) {
		return new ECPrivateKey(
				(java.security.spec.ECPrivateKeySpec) keySpec);
	    } else if (keySpec instanceof PKCS8EncodedKeySpec) {
		PKCS8EncodedKeySpec pkcs8KeySpec = (PKCS8EncodedKeySpec) keySpec;
		return new ECPrivateKey(pkcs8KeySpec.getEncoded());
	    }
	} catch (Exception e) {
	    throw new InvalidKeySpecException("Invalid KeySpec!", e);
	}
	// Reached only when the spec matched none of the supported types.
	throw new InvalidKeySpecException("KeySpec not supported!");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final PublicKey engineGeneratePublic(KeySpec keySpec)
		    throws InvalidKeySpecException {
	if (keySpec == null) {
	    throw new NullPointerException();
	}

	try {
	    if (keySpec instanceof ECPublicKeySpec) {
		return new ECPublicKey((ECPublicKeySpec) keySpec);
	    } else if (keySpec instanceof java.security.spec.ECPublicKeySpec) {
		return new ECPublicKey(
				(java.security.spec.ECPublicKeySpec) keySpec);
	    } else if (keySpec instanceof X509EncodedKeySpec) {
		X509EncodedKeySpec x509KeySpec = (X509EncodedKeySpec) keySpec;
		return new ECPublicKey(x509KeySpec.getEncoded());
	    }
	} catch (Exception e) {
	    throw new InvalidKeySpecException("Invalid KeySpec!\n" + e, e);
	}
	throw new InvalidKeySpecException("KeySpec not supported!");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final KeySpec engineGetKeySpec(Key key, Class keySpec)
		    throws InvalidKeySpecException {
	if (key == null || keySpec == null) {
	    throw new NullPointerException();
	}

	try {
	    // Translating first lets any convertible key type be exported, not just this package's
	    // keys.
	    key = engineTranslateKey(key);
	} catch (InvalidKeyException e) {
	    throw new InvalidKeySpecException(e);
	}
	KeySpec result;
	if (key instanceof ECPublicKey) {
	    // isAssignableFrom accepts the standard spec class or any subclass as the requested type.
	    if (java.security.spec.ECPublicKeySpec.class.isAssignableFrom(keySpec)) {
		ECPublicKey pubKey = (ECPublicKey) key;
		result = new ECPublicKeySpec(pubKey.getW(), pubKey.getParams());
	    } else if (X509EncodedKeySpec.class.isAssignableFrom(keySpec)) {
		result = new X509EncodedKeySpec(key.getEncoded());
	    } else {
		throw new InvalidKeySpecException("Cannot convert to this key spec!");
	    }
	} else if (key instanceof ECPrivateKey) {
	    ECPrivateKey privKey = (ECPrivateKey) key;
	    if (java.security.spec.ECPrivateKeySpec.class.isAssignableFrom(keySpec)) {
		result = new ECPrivateKeySpec(privKey.getS(), privKey.getParams());
	    } else if (PKCS8EncodedKeySpec.class.isAssignableFrom(keySpec)) {
		result = new PKCS8EncodedKeySpec(key.getEncoded());
	    } else {
		throw new InvalidKeySpecException("Cannot convert to this key spec!");
	    }
	} else {
	    throw new InvalidKeySpecException("Can only convert EC keys");
	}

	return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Key engineTranslateKey(Key key) throws InvalidKeyException {
	if (key == null) {
	    throw new InvalidKeyException("The key is null!");
	}

	Key result = null;
	// If direct conversion fails, the key's encoding is parsed once more into a provider key and
	// converted again; a second failure propagates.
	if (key instanceof PublicKey) {
	    try {
		result = convertPublicKey((PublicKey) key);
	    } catch (InvalidKeyException e) {
		result = convertPublicKey(PublicKeyInfo.getPublicKey(
				    key.getEncoded(), "@name.lib"));
	    }
	}
	// Not an else-branch: a key that is both public and private ends up as the converted private
	// key.
	if (key instanceof PrivateKey) {
	    try {
		result = convertPrivateKey((PrivateKey) key);
	    } catch (InvalidKeyException e) {
		result = convertPrivateKey(PrivateKeyInfo.getPrivateKey(
				    key.getEncoded(), "IAIK ECCelerate"));
	    }
	}
	// Null only when the key is neither a PublicKey nor a PrivateKey.
	if (result == null) {
	    throw new InvalidKeyException("Key not supported!");
	}

	return result;
    }

}
