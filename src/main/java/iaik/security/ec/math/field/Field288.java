/*
 * Supplies 288-bit operands as BigFieldElement values. Every factory method and both constants
 * create that type, and one() and zero() use 10-int arrays, with one() setting only word 0 to 1.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field288 implements FieldSpec {
    private static Field288 INSTANCE = null;
    
    private Field288() {
        // nothing to do
    }

    // lazy initialization
    static Field288 getInstance() {
        // The instance is built on the first call and reused after that.
        if (INSTANCE == null) {
            INSTANCE = new Field288();
        }
        
        return INSTANCE;
    }

    @Override
    public final int getBitSize() {
        // FieldSelector.forBits picks this spec for bit sizes above 256 and up to 288.
        return 288;
    }

    @Override
    public final MultiWordInteger fromBigInteger(BigInteger value) {
        return new BigFieldElement(value);
    }

    @Override
    public final MultiWordInteger fromBytes(byte[] value) {
        return new BigFieldElement(value);
    }

    @Override
    public final MultiWordInteger fromInts(int[] value) {
        return new BigFieldElement(value);
    }

    @Override
    public final MultiWordInteger one() {
        int[] value = new int[10];
        value[0] = 0x01;
        
        return new BigFieldElement(value);
    }

    @Override
    public final MultiWordInteger zero() {
        return new BigFieldElement(new int[10]);
    }
}
