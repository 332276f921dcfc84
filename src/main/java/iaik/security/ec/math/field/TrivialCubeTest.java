package iaik.security.ec.math.field;

/**
 * A {@link CubeTest} that considers every element to be a cube.
 */
final class TrivialCubeTest implements CubeTest {
	/**
	 * Singleton instance.
	 */
	private static TrivialCubeTest INSTANCE;

	/**
	 * Private constructor to make this class a singleton.
	 */
	private TrivialCubeTest() {
	}

	/**
	 * Get the singleton instance of this class.
	 * @return the singleton instance
	 */
	static TrivialCubeTest getInstance() {
		// Created on the first call and returned on every later one.
		if (INSTANCE == null) {
			INSTANCE = new TrivialCubeTest();
		}
		return INSTANCE;
	}

	/**
	 * Implementation of cube test that always evaluates true.
	 */
	@Override
	public final boolean isCube(PrimeFieldElement e) {
		// The argument is never read, so zero and null also give true.
		return true;
	}
}
