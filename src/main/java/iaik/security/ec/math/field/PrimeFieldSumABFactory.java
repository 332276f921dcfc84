/*
 * Returns a cached prime field for the prime that SumABPrimeField.computePrime derives from a and
 * b, keyed by the pair (a, b). A composite result is rejected. A prime longer than four bits gets
 * a dedicated SumABPrimeField, and smaller ones go through PrimeFieldByPrimeFactory.
 */
package iaik.security.ec.math.field;

import iaik.security.ec.math.common.Pair;

import java.math.BigInteger;
import java.util.concurrent.ConcurrentHashMap;

public final class PrimeFieldSumABFactory {

    private static final ConcurrentHashMap fieldCache = new ConcurrentHashMap();

    private PrimeFieldSumABFactory() {
    }

    public static AbstractPrimeField getField(BigInteger a, BigInteger b) {

        if ((a == null) || (b == null)) {
            throw new NullPointerException("a and b must not be null!");
        }

        Pair key = Pair.newInstance(a, b);
        AbstractPrimeField field = (AbstractPrimeField) fieldCache.get(key);

        if (field == null) {

            BigInteger prime = SumABPrimeField.computePrime(a, b);

            if (!prime.isProbablePrime(100)) {
                throw new IllegalArgumentException("Given a and b do not give a prime!");
            }

            AbstractPrimeField newField;
            // For example, the prime 13 has bit length 4 and goes to the prime factory, while 17
            // has bit length 5 and gets a SumABPrimeField.
            if (prime.bitLength() > 4) {
                newField = new SumABPrimeField(a, b);
            } else {
                newField = PrimeFieldByPrimeFactory.getField(prime);
            }

            // Concurrent first calls for the same pair end up sharing one cached instance.
            field = (AbstractPrimeField) fieldCache.putIfAbsent(key, newField);
            if (field == null) {
                field = newField;
            }
        }

        return field;
    }
}
