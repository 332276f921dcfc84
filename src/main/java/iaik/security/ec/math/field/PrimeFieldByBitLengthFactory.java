/*
 * Returns one shared prime field per bit length, built on the first request and kept in a
 * process-wide cache keyed by that length. Five lengths map to dedicated field classes. Every
 * other length gets a GenericPrimeField over a freshly generated random probable prime, so the
 * first request for such a length fixes the prime that all later callers receive.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class PrimeFieldByBitLengthFactory {

    private static final ConcurrentHashMap fieldCache = new ConcurrentHashMap();

    private PrimeFieldByBitLengthFactory() {
    }

    public static AbstractPrimeField getField(int bitLength) {
        // A new SecureRandom is created on every call, even when the field is already cached and
        // the generator goes unused.
        return getField(bitLength, new SecureRandom());
    }

    public static AbstractPrimeField getField(int bitLength, Random rand) {

        AbstractPrimeField field = (AbstractPrimeField) fieldCache.get(bitLength);

        if (rand == null) {
            rand = new SecureRandom();
        }

        if (field == null) {

            AbstractPrimeField newField;
            switch (bitLength) {
                case 192:
                    newField = new NistP192PrimeField();
                    break;
                case 224:
                    newField = new NistP224PrimeField();
                    break;
                case 256:
                    newField = new NistP256PrimeField();
                    break;
                case 384:
                    newField = new NistP384PrimeField();
                    break;
                case 521:
                    newField = new NistP521PrimeField();
                    break;
                default:
                    newField = null;
                    break;
            }

            // no dedicated implementation: use a random prime of the requested length
            if (newField == null) {
                // Yields a probable prime of exactly bitLength bits that is composite with
                // probability below 2^-100. For example, getField(160) caches a random 160-bit
                // prime, and BigInteger throws ArithmeticException for bitLength below 2.
                newField = new GenericPrimeField(new BigInteger(bitLength, 100, rand));
            }

            // putIfAbsent settles races: if another thread stored a field first, that instance is
            // returned and newField is dropped, so all callers share one object per length.
            field = (AbstractPrimeField) fieldCache.putIfAbsent(bitLength, newField);
            if (field == null) {
                field = newField;
            }
        }

        return field;
    }
}
