/*
 * Factory contract for fixed-size multi-word integers: it reports a bit size and builds values
 * from a BigInteger, a byte array or an int array, plus the constants one and zero.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

interface FieldSpec {
    int getBitSize();
    
    MultiWordInteger fromBigInteger(BigInteger value);
    MultiWordInteger fromBytes(byte[] bytes);
    MultiWordInteger fromInts(int[] values);
    MultiWordInteger one();
    MultiWordInteger zero();
}
