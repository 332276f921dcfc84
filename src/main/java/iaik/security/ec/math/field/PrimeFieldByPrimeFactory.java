/*
 * Returns one shared prime field per prime modulus, cached in a process-wide map. A prime from a
 * small fixed list is routed to PrimeFieldByBitLengthFactory by its bit length. Any other value is
 * tested for primality and then wrapped in a SpecialModulusPrimeField when its form allows, or
 * else in a GenericPrimeField. getField(SEQUENCE) only extracts the prime from encoded parameters
 * and feeds it into the same path.
 */
package iaik.security.ec.math.field;

import iaik.asn1.SEQUENCE;

import java.math.BigInteger;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public final class PrimeFieldByPrimeFactory {

    private static final ConcurrentHashMap fieldCache = new ConcurrentHashMap();

    /**
     * Filled only in the static initializer and only read afterwards. Membership uses BigInteger
     * equality, so a value must match exactly to be routed by bit length.
     */
    private static final HashSet knownPrimes = new HashSet();

    static {
        knownPrimes.add(new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFF", 16));
        knownPrimes.add(new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF000000000000000000000001", 16));
        knownPrimes.add(new BigInteger("FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFF", 16));
        knownPrimes.add(new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFF0000000000000000FFFFFFFF", 16));
        knownPrimes.add(new BigInteger("01FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF", 16));
    }

    private PrimeFieldByPrimeFactory() {
    }

    public static AbstractPrimeField getField(SEQUENCE rawFieldParameters) {
        // Takes the component at index 1 and casts its value to BigInteger, so any other value
        // type raises ClassCastException.
        return getField((BigInteger) rawFieldParameters.getComponentAt(1).getValue());
    }

    public static AbstractPrimeField getField(BigInteger prime) {

        if (prime == null) {
            throw new NullPointerException("prime must not be null!");
        }

        AbstractPrimeField field = (AbstractPrimeField) fieldCache.get(prime);

        if (field == null) {

            AbstractPrimeField newField = null;
            if (knownPrimes.contains(prime)) {
                // The bit-length factory caches under the bit length, so the field stored here is
                // the same object it returns for that length.
                newField = PrimeFieldByBitLengthFactory.getField(prime.bitLength());
            }

            if (newField == null) {

                // Certainty 100 keeps the chance of a composite passing below 2^-100. A rejected
                // value is reported in hex.
                if (!prime.isProbablePrime(100)) {
                    throw new IllegalArgumentException(prime.toString(16) + " is not a prime!");
                }

                if (SpecialModulusPrimeField.isValidModulus(prime)) {
                    try {
                        newField = new SpecialModulusPrimeField(prime);
                    } catch (SpecialModulusPrimeField.InvalidPrimeException e) {
                        newField = new GenericPrimeField(prime);
                    }
                } else {
                    newField = new GenericPrimeField(prime);
                }
            }

            // If a concurrent caller already cached a field for this prime, that field wins and is
            // returned.
            field = (AbstractPrimeField) fieldCache.putIfAbsent(prime, newField);
            if (field == null) {
                field = newField;
            }
        }

        return field;
    }
}
