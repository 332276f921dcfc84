package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;

import java.math.BigInteger;

/**
 * Internal class for a D-type parameter set.
 * 
 */
final class DTwistParameters extends BarretoNaehrigParametersBase {

  /**
   * Creates a new instance of a Barreto-Naehrig parameter set with <tt>(u, b)</tt>.
   * 
   * @param esu the seed value
   * @param b the curve coefficient
   */
  DTwistParameters (final BigInteger esu, final BigInteger b) {
    super (esu, b);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final ExtensionFieldElement getExtensionElement() {
    // The D-type twist uses b divided by the sextic field's non-residue, where the M type
    // multiplies instead.
    return getSexticField().getNonResidue().invert().multiplyByBase (getBaseElement());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final TwistTypes getTwistType() {
    return TwistTypes.TYPE_D;
  }
}
