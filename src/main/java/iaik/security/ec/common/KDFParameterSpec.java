package iaik.security.ec.common;

import iaik.asn1.ASN1Object;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Parameter specification for key derivation functions that can be encoded
 * as an ASN.1 object.
 */
public interface KDFParameterSpec extends AlgorithmParameterSpec {
	/**
	 * Returns these parameters as an ASN.1 object for encoding.
	 */
	ASN1Object toASN1Object();
}
