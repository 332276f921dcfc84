/*
 * Base for twist mappers. The constructor picks the D or M twist formula from the parameters'
 * twist type, and subclasses build points, cached lines and precomputed points on top of that
 * formula.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.SexticOverQuadraticTowerExtensionField;

/**
 * Abstract base class for all twist mapping formulas.
 * 
 */
abstract class TwistMapper {

	final TwistFormula formula;

	public TwistMapper(final BarretoNaehrigCurveParameters params) {
		final SexticOverQuadraticTowerExtensionField curveField = (SexticOverQuadraticTowerExtensionField) params.getExtensionField();
		switch (params.getTwistType()) {
			case TYPE_D :
				this.formula = new DTwistFormula(curveField);
				break;
			case TYPE_M :
			// Any twist type other than TYPE_D falls through to the M formula.
			default :
				this.formula = new MTwistFormula(curveField);
				break;
		}
	}

	public static PointPairLike negateY(final PointPairLike basePoint) {
		final ProjectiveCoordinates base = (ProjectiveCoordinates) basePoint;
		// Negates y on the given object itself and returns that same object, so the caller's point
		// is changed. The argument must be ProjectiveCoordinates.
		base.projY = base.projY.negate();
		return base;
	}

	public abstract PointPairLike createPoint(ECPoint p);

	public abstract CachedLine createLine(PointPairLike basePoint);

	public abstract CachedLine createLineWith(PointPairLike basePoint, PointPairLike m);

	public abstract PointPairLike[] precomputeAll(AbstractWeierstrassCurve cgl, ECPoint[] ws);
}
