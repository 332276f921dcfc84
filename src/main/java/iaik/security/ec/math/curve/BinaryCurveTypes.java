/*
 * Lists the coordinate systems in which BinaryWeierstrassCurveFactory can build a binary curve.
 */
package iaik.security.ec.math.curve;

public enum BinaryCurveTypes implements CurveTypes {
  AFFINE, PROJECTIVE, JACOBIAN, LOPEZ_DAHAB
}
