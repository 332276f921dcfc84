package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;

import java.math.BigInteger;

/**
 * Internal class for a M-type parameter set.
 * 
 */
final class MTwistParameters extends BarretoNaehrigParametersBase {

  /**
   * Creates a new instance of a Barreto-Naehrig parameter set with <tt>(u, b)</tt>.
   * 
   * @param esu the seed value
   * @param b the curve coefficient
   */
  MTwistParameters (final BigInteger esu, final BigInteger b) {
    super (esu, b);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final ExtensionFieldElement getExtensionElement() {
    // The M-type twist uses b multiplied by the sextic field's non-residue, where the D type
    // divides instead.
    return getSexticField().getNonResidue().multiplyByBase (getBaseElement());
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final TwistTypes getTwistType() {
    return TwistTypes.TYPE_M;
  }
}
