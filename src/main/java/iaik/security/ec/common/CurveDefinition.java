/*
 * Holds one elliptic curve's parameters as immutable package-visible fields, with numeric values
 * kept as strings; the only logic is splitting the alias list.
 */
package iaik.security.ec.common;

import iaik.security.ec.math.field.FieldTypes;

import java.util.regex.Pattern;

final class CurveDefinition {

	/**
	 * The backslash makes the pipe a literal '|' rather than regex alternation.
	 */
	private static final Pattern SEPARATOR_PATTERN = Pattern.compile("\\|");

	final String names[];
	final String oid;
	final int bitLength;

	final String fieldModulus;
	final String curveA;
	final String curveB;
	final String generatorX;
	final String generatorY;
	final String order;
	final int cofactor;

	final String seed;
	final FieldTypes fieldType;

	final String binaryExtraA, primeExtraA, primeExtraB, binaryExtraB;
	final boolean registerByBitLength;

	/**
	 * Callers must pass the four extras as binary A, binary B, prime A, prime B, which differs
	 * from the field declaration order.
	 */
	CurveDefinition(String names, String oid, int bitLength,
			String fieldModulus, String curveA, String curveB,
			String generatorX, String generatorY, String order, int cofactor,
			String seed, FieldTypes type, boolean registerByBitLength,
			String binaryExtraA, String binaryExtraB, String primeExtraA,
			String primeExtraB) {

		// "a|b" yields ["a","b"]; trailing empty pieces are dropped, as Pattern.split does with no
		// limit.
		this.names = SEPARATOR_PATTERN.split(names);
		this.oid = oid;
		this.bitLength = bitLength;
		this.fieldModulus = fieldModulus;
		this.curveA = curveA;
		this.curveB = curveB;
		this.generatorX = generatorX;
		this.generatorY = generatorY;
		this.order = order;
		this.cofactor = cofactor;
		this.seed = seed;
		this.fieldType = type;
		this.binaryExtraA = binaryExtraA;
		this.primeExtraA = primeExtraA;
		this.primeExtraB = primeExtraB;
		this.binaryExtraB = binaryExtraB;
		this.registerByBitLength = registerByBitLength;
	}
}
