package iaik.security.ec.common;

import iaik.security.ec.errorhandling.InvalidCurveParameterSpecException;

import java.math.BigInteger;

/**
 * Restricts the EC parameter of the superclass to <code>ECParameterSpec</code>.
 */
public final class ECPrivateKeySpec extends java.security.spec.ECPrivateKeySpec
{

  /**
   * Constructor.
   * 
   * @param s the private value
   * @param params the <code>ECParameterSpec</code> to be used. Must not be <code>null</code>.
   */
  public ECPrivateKeySpec (BigInteger s, ECParameterSpec params)
  {
    super (s, params);
  }

  /**
   * Create an {@link ECPrivateKeySpec} from the given {@link java.security.spec.ECPrivateKeySpec}.
   * 
   * @param keySpec the key spec to be converted.
   * @throws InvalidCurveParameterSpecException if no valid {@link ECParameterSpec} can be extracted
   *           from the given key spec's EC parameter.
   * @see ECParameterSpec#getParameterSpec(java.security.spec.ECParameterSpec)
   */
  public ECPrivateKeySpec (java.security.spec.ECPrivateKeySpec keySpec)
      throws InvalidCurveParameterSpecException
  {
    // Converts the generic parameters before calling the superclass. A spec that cannot be
    // converted fails here with InvalidCurveParameterSpecException, before any object exists.
    super (keySpec.getS (), ECParameterSpec.getParameterSpec (keySpec.getParams ()));
  }

//  Methods of java.security.spec.ECPrivateKeySpec
  /**
   * @see java.security.spec.ECPrivateKeySpec#getParams()
   */
  public final ECParameterSpec getParams ()
  {
    // The cast cannot fail because both constructors hand the superclass an ECParameterSpec.
    return (ECParameterSpec) super.getParams ();
  }

}
