/*
 * Declares one operation: multiplying a curve point by a BigInteger scalar.
 */
package iaik.security.ec.math.curve;

import java.math.BigInteger;

interface PointMultiplier {
	ECPoint multiplyPoint(ECPoint point, BigInteger k);
}
