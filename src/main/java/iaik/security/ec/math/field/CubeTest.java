package iaik.security.ec.math.field;

/**
 * Common interface for testing elements of prime fields for being a cube.
 */
interface CubeTest {

	/**
	 * Test the given element for being a cube.
	 * @param e
	 *            the element to test
	 * @return {@code true} if the element is a cube; {@code false} otherwise
	 */
	boolean isCube(PrimeFieldElement e);
}
