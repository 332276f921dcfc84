/*
 * Implements a type 2 pairing whose first group is curve 1 and whose second group is the product
 * curve of curves 1 and 2. Each pair call checks for null and group membership, then takes the
 * curve-2 component of each second-group point with ProductCurve.getSecondPoint. It passes the
 * result to an OptimalAtePairing built from the same curves and parameters. The loop value handed
 * to the superclass comes from sixXPlusTwo of the seed.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;

/**
 * Type 2 pairing on Barreto-Naehrig curves.
 * 
 */
final class BarretoNaehrigPairing extends Pairing {

	private final OptimalAtePairing engine;

	BarretoNaehrigPairing(final EllipticCurve c1, final EllipticCurve c2, final BarretoNaehrigCurveParameters params,
			final PrimeCurveTypes type) {
		super(PairingTypes.TYPE_2, c1, ProductCurve.newProduct(c1, c2), 
			params.getExtensionField(), OptimalAtePairing.sixXPlusTwo(params.getSeed()));
		this.engine = new OptimalAtePairing(c1, c2, params, type);
	}

	@Override
	public final ECPoint applyIsomorphism(final ECPoint p) {
		if (p == null) {
			throw new NullPointerException("p is null!");
		}

		// Only points whose curve equals the product group are accepted and passed to
		// ProductCurve.squarePoint.
		if (!p.getCurve().equals(this.group2)) {
			throw new IllegalArgumentException("p is not a point on curve 2!");
		}

		return ProductCurve.squarePoint(p);
	}

	@Override
	public final ExtensionFieldElement pair(final ECPoint p, final ECPoint q) {
		if (p == null || q == null) {
			throw new NullPointerException("At least one of p, q is null!");
		}

		if (!group2.isScaledTo(q.getCoordinate())) {
			throw new IllegalArgumentException("q not contained in second group.");
		}
		if (!group1.isScaledTo(p.getCoordinate())) {
			throw new IllegalArgumentException("p not contained in first group.");
		}

		return this.engine.pair(p, ProductCurve.getSecondPoint(q));
	}

	@Override
	public final ExtensionFieldElement[] pair(final ECPoint p, final ECPoint[] qs) {
		if (p == null || qs == null) {
			throw new NullPointerException("At least one of p, qs is null!");
		}

		if (!group1.isScaledTo(p.getCoordinate())) {
			throw new IllegalArgumentException("p not contained in first group.");
		}

		// Every element is checked before any is converted, so one bad entry fails the whole call
		// with no partial result.
		for (ECPoint q : qs) {
			if (q == null) {
				throw new NullPointerException("At least one element of qs is null!");
			}
			if (!group2.isScaledTo(q.getCoordinate())) {
				throw new IllegalArgumentException("At least one point of qs not contained in second group.");
			}
		}

		final ECPoint[] ps = new ECPoint[qs.length];
		for (int i = qs.length - 1; i >= 0; --i) {
			ps[i] = ProductCurve.getSecondPoint(qs[i]);
		}

		return this.engine.pair(p, ps);
	}
}
