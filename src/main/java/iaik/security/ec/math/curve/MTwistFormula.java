/*
 * Builds a sextic tower element from three line values for the M twist type. It places u, v and y
 * in the first, third and fourth argument positions of newElement and sub-field zero in the other
 * three.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;
import iaik.security.ec.math.field.SexticExtensionFieldElement;
import iaik.security.ec.math.field.SexticOverQuadraticTowerExtensionField;

/**
 * Twist formula for M-type curves.
 * 
 */
final class MTwistFormula implements TwistFormula {
	private final SexticOverQuadraticTowerExtensionField curveField;
	private final ExtensionField subField;

	MTwistFormula(final SexticOverQuadraticTowerExtensionField curveField) {
		this.curveField = curveField;
		this.subField = curveField.getSubField();
	}

	@Override
	public final PrimeCharacteristicFieldElement apply(final PrimeCharacteristicFieldElement u,
			final PrimeCharacteristicFieldElement v, final PrimeCharacteristicFieldElement y) {
		return applyTwist(u, v, y);
	}

	public final SexticExtensionFieldElement applyTwist(final PrimeCharacteristicFieldElement u,
			final PrimeCharacteristicFieldElement v, final PrimeCharacteristicFieldElement y) {
		// u is passed unchanged, whereas DTwistFormula multiplies it by the non-residue first.
		return this.curveField.newElement(u, this.subField.getZero(), v, y, this.subField.getZero(), this.subField.getZero());
	}
}
