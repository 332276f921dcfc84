// Stand-in for a class of the outside JCE library (iaik.pkcs.pkcs1), which no registry serves.
package iaik.pkcs.pkcs1;

import iaik.asn1.CodingException;
import iaik.asn1.structures.AlgorithmID;

import java.security.NoSuchAlgorithmException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;

/**
 * RSASSA-PSS parameters: the hash, MGF1 over the hash that its AlgorithmID carries as parameter
 * (else the same hash), and the salt length.
 */
public class RSAPssParameterSpec extends PSSParameterSpec {

  public RSAPssParameterSpec(AlgorithmID hashAlgorithm, AlgorithmID maskGenAlgorithm, int saltLength) {
    super(digestName(hashAlgorithm), "MGF1", new MGF1ParameterSpec(mgfDigestName(hashAlgorithm, maskGenAlgorithm)),
        saltLength, 1);
  }

  private static String mgfDigestName(AlgorithmID hashAlgorithm, AlgorithmID maskGenAlgorithm) {
    try {
      return maskGenAlgorithm.getParameter() == null ? digestName(hashAlgorithm)
          : digestName(new AlgorithmID(maskGenAlgorithm.getParameter()));
    } catch (CodingException e) {
      throw new IllegalArgumentException("Invalid MGF1 parameter", e);
    }
  }

  private static String digestName(AlgorithmID hashAlgorithm) {
    try {
      return hashAlgorithm.getMessageDigestInstance().getAlgorithm();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalArgumentException("Unknown hash algorithm " + hashAlgorithm, e);
    }
  }
}
