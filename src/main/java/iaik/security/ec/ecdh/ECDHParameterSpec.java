package iaik.security.ec.ecdh;

import iaik.security.ec.common.ECParameterSpec;
import iaik.security.ec.common.KDFParameterSpec;

/**
 * Domain parameter spec for ECDH key agreement. In addition to the plain EC
 * domain parameter spec, this class also contains a {@link KDFParameterSpec},
 * which specifies the KDF to be used internally.
 */
public final class ECDHParameterSpec extends ECParameterSpec {

  /**
   * The KDF parameter spec.
   */
  private final KDFParameterSpec kdfParams;

  /**
   * Create a new ECDH parameter spec. This creates a non-KDF ECDH parameter
   * spec suitable for simple ECDH.
   *
   * @param spec
   *          the EC parameter spec.
   */
  public ECDHParameterSpec(final ECParameterSpec spec) {
    // A null KDF spec is a valid value here; equals and hashCode treat it as its own case.
    this(spec, null);
  }

  /**
   * Create a new ECDH parameter spec. This creates a ECDH parameter spec with
   * KDF.
   *
   * @param spec
   *          the EC parameter spec.
   * @param kdfParams
   *          the KDF parameter spec to use. If this parameter spec is null, a
   *          call to any KeyAgreement object using this spec must use the
   *          {@link javax.crypto.KeyAgreement#generateSecret()} method
   */
  public ECDHParameterSpec(final ECParameterSpec spec,
      final KDFParameterSpec kdfParams) {
    // The fields are copied out of spec, so a null spec fails here with a NullPointerException.
    super(spec.getCurve(), spec.getGenerator(), spec.getOrder(),
        spec.getCofactor(), spec.getHashAlgorithmID(), spec.getOID());
    this.kdfParams = kdfParams;
  }

  @Override
  public final boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj == null || !(obj instanceof ECDHParameterSpec)) {
      return false;
    }
    final ECDHParameterSpec other = (ECDHParameterSpec) obj;
    boolean equal = super.equals(other);
    if (equal) {
      // Two null KDF specs count as equal; one null and one non-null never do.
      if (this.kdfParams != null) {
        equal = this.kdfParams.equals(other.kdfParams);
      } else if (other.kdfParams != null) {
        equal = false;
      }
    }
    return equal;
  }

  /**
   * Get the KDF parameter spec.
   *
   * @return the KDF parameter spec. May be null, which is a valid value.
   */
  public final KDFParameterSpec getKDFParams() {
    return this.kdfParams;
  }

  @Override
  public final int hashCode() {
    int result = super.hashCode();
    // Both parts come from fields that equals compares, so equal specs always hash equally.
    result = (result << 16)
        + (this.kdfParams != null ? this.kdfParams.hashCode() : 0);
    return result;
  }
}
