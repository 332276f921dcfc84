package iaik.security.ec.common;

import iaik.security.ec.errorhandling.InvalidCurveParameterSpecException;

import java.security.spec.ECPoint;

/**
 * This class specifies an elliptic curve public key with its associated parameters. For example, an
 * EC public key is (due to its mathematical background) of the form Q = dP, where d is the private
 * key and P is the base point. This class can be used to store information on the public parameter
 * Q. The private key d information is stored in the <code>ECPrivateKeySpec</code> class.
 */
public final class ECPublicKeySpec extends java.security.spec.ECPublicKeySpec
{

  /**
   * Create an <code>ECPublicKeySpec</code> from a public point (w) and a specified set of EC
   * domain parameters.
   * 
   * @param w the public point
   * @param params the associated EC domain parameters. This must be an instance of
   *          {@link ECParameterSpec}
   */
  public ECPublicKeySpec (ECPoint w, ECParameterSpec params)
  {
    // The superclass rejects a null w or null params with NullPointerException, and the point at
    // infinity with IllegalArgumentException.
    super (w, params);
  }

  /**
   * Create an {@link ECPublicKeySpec} from the given {@link java.security.spec.ECPublicKeySpec}.
   * 
   * @param keySpec the key spec to be converted.
   * @throws InvalidCurveParameterSpecException if no valid {@link ECParameterSpec} can be extracted
   *           from the given key spec's EC parameter.
   * @see ECParameterSpec#getParameterSpec(java.security.spec.ECParameterSpec)
   */
  public ECPublicKeySpec (java.security.spec.ECPublicKeySpec keySpec)
      throws InvalidCurveParameterSpecException
  {
    // The generic parameters are converted before the superclass call. If no ECParameterSpec can
    // be extracted, construction fails with InvalidCurveParameterSpecException.
    super (keySpec.getW (), ECParameterSpec.getParameterSpec (keySpec.getParams ()));
  }

//  Methods of java.security.spec.ECPublicKeySpec
  /**
   * @see java.security.spec.ECPublicKeySpec#getParams()
   */
  @Override
  public final ECParameterSpec getParams ()
  {
    // The cast cannot fail: both constructors store an ECParameterSpec, so callers always receive
    // this library's parameter type.
    return (ECParameterSpec) super.getParams ();
  }
}
