package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;

/**
 * Interface to decouple the different instantiations of twist formulas.
 * 
 */
interface TwistFormula {

	/**
	 * Places the line values u, v and y into an element of the curve's extension field.
	 */
	PrimeCharacteristicFieldElement apply(PrimeCharacteristicFieldElement u, PrimeCharacteristicFieldElement v,
			PrimeCharacteristicFieldElement y);
}
