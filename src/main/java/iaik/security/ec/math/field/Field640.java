/*
 * Supplies 640-bit operands as BigIntFieldElement values. Each conversion method and both
 * constants build that type, and one() and zero() use 21-int arrays, with one() setting only word
 * 0 to 1.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field640 implements FieldSpec {
    private static Field640 INSTANCE = null;
    
    private Field640() {
        // nothing to do
    }

    // lazy initialization
    static Field640 getInstance() {
        // The instance is built on the first call and reused after that.
        if (INSTANCE == null) {
            INSTANCE = new Field640();
        }
        
        return INSTANCE;
    }

    @Override
    public final int getBitSize() {
        // FieldSelector.forBits picks this spec for bit sizes above 608 and up to 640, the largest
        // it supports.
        return 640;
    }

    @Override
    public final MultiWordInteger fromBigInteger(BigInteger value) {
        return new BigIntFieldElement(value);
    }

    @Override
    public final MultiWordInteger fromBytes(byte[] value) {
        return new BigIntFieldElement(value);
    }

    @Override
    public final MultiWordInteger fromInts(int[] value) {
        return new BigIntFieldElement(value);
    }

    @Override
    public final MultiWordInteger one() {
        int[] value = new int[21];
        value[0] = 0x01;
        
        return new BigIntFieldElement(value);
    }

    @Override
    public final MultiWordInteger zero() {
        return new BigIntFieldElement(new int[21]);
    }
}
