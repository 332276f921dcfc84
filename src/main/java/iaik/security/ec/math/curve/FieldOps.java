/*
 * Lets curve code switch between full-element arithmetic (PlainFieldOps) and base-operand
 * arithmetic (ScaledFieldOps) without branching; AbstractWeierstrassCurve's constructors pick one.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;

/**
 * Interface to decouple field operations.
 * 
 */
interface FieldOps {

	PrimeCharacteristicFieldElement multiply(PrimeCharacteristicFieldElement u, PrimeCharacteristicFieldElement v);

	PrimeCharacteristicFieldElement multiplyOutOfPlace(PrimeCharacteristicFieldElement u,
			PrimeCharacteristicFieldElement v);

	PrimeCharacteristicFieldElement add(PrimeCharacteristicFieldElement u, PrimeCharacteristicFieldElement v);
}
