/*
 * Builds a sextic tower element from three line values for the D twist type. The first argument
 * position gets u multiplied by the field's non-residue, the fourth gets y and the fifth gets v,
 * with sub-field zero elsewhere.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;
import iaik.security.ec.math.field.SexticExtensionFieldElement;
import iaik.security.ec.math.field.SexticOverQuadraticTowerExtensionField;

/**
 * Twist formula for D-type curves.
 * 
 */
final class DTwistFormula implements TwistFormula {
	private final SexticOverQuadraticTowerExtensionField curveField;
	private final ExtensionField subField;
	private final PrimeCharacteristicFieldElement nonResidue;

	DTwistFormula(final SexticOverQuadraticTowerExtensionField curveField) {
		this.curveField = curveField;
		this.subField = curveField.getSubField();
		// Fetched once in the constructor so every application reuses the same non-residue.
		this.nonResidue = curveField.getNonResidue();
	}

	@Override
	public final PrimeCharacteristicFieldElement apply(final PrimeCharacteristicFieldElement u,
			final PrimeCharacteristicFieldElement v, final PrimeCharacteristicFieldElement y) {
		return applyTwist(u, v, y);
	}

	public final SexticExtensionFieldElement applyTwist(final PrimeCharacteristicFieldElement u,
			final PrimeCharacteristicFieldElement v, final PrimeCharacteristicFieldElement y) {
		// Unlike the M type, u is scaled here, and v comes after y rather than before it.
		return this.curveField.newElement(u.multiply(nonResidue), this.subField.getZero(), this.subField.getZero(), y, v,
				this.subField.getZero());
	}
}
