/*
 * Returns a cached quadratic extension field for each pair of prime field and non-residue. The
 * BigInteger overloads first resolve the prime through PrimeFieldByPrimeFactory, which hands back
 * one shared field object per prime. As a result, repeated calls with the same prime and
 * non-residue build the same key and hit the cache.
 */
package iaik.security.ec.math.field;

import iaik.security.ec.math.common.Pair;

import java.math.BigInteger;
import java.util.concurrent.ConcurrentHashMap;

public final class QuadraticExtensionFieldByPrimeFactory {

    private static final ConcurrentHashMap fieldCache = new ConcurrentHashMap();

    private QuadraticExtensionFieldByPrimeFactory() {
    }

    /**
     * This method does not check the non-residue itself; it is passed straight to the
     * QuadraticExtensionField constructor.
     */
    public static QuadraticExtensionField getField(AbstractPrimeField primeField, BigInteger nonResidue) {

        Pair key = Pair.newInstance(primeField, nonResidue);
        QuadraticExtensionField field = (QuadraticExtensionField) fieldCache.get(key);

        if (field == null) {
            QuadraticExtensionField newField = new QuadraticExtensionField(primeField, nonResidue);
            field = (QuadraticExtensionField) fieldCache.putIfAbsent(key, newField);
            if (field == null) {
                field = newField;
            }
        }

        return field;
    }

    public static QuadraticExtensionField getField(BigInteger prime) {
        // Picks the non-residue with QuadraticExtensionField.findNonResidue over the cached prime
        // field, then reuses the two-argument path.
        return getField(prime, QuadraticExtensionField.findNonResidue(PrimeFieldByPrimeFactory.getField(prime)));
    }

    public static QuadraticExtensionField getField(BigInteger prime, int nonResidue) {
        // BigInteger.valueOf carries the int over with its sign, so for example -1 becomes
        // BigInteger -1.
        return getField(prime, BigInteger.valueOf(nonResidue));
    }

    public static QuadraticExtensionField getField(BigInteger prime, BigInteger nonResidue) {
        return getField(PrimeFieldByPrimeFactory.getField(prime), nonResidue);
    }
}
