/*
 * Supplies 224-bit operands as Element256 values. Every factory method and both constants create
 * that type, and one() and zero() use 8-int arrays, with one() setting only word 0 to 1.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field224 implements FieldSpec {
    private static Field224 INSTANCE = null;
    
    private Field224() {
        // nothing to do
    }

    // lazy initialization
    static Field224 getInstance() {
        // The instance is built on the first call and reused after that.
        if (INSTANCE == null) {
            INSTANCE = new Field224();
        }
        
        return INSTANCE;
    }

    @Override
    public final int getBitSize() {
        // FieldSelector.forBits picks this spec for bit sizes above 192 and up to 224.
        return 224;
    }

    @Override
    public final MultiWordInteger fromBigInteger(BigInteger value) {
        return new Element256(value);
    }

    @Override
    public final MultiWordInteger fromBytes(byte[] value) {
        return new Element256(value);
    }

    @Override
    public final MultiWordInteger fromInts(int[] value) {
        return new Element256(value);
    }

    @Override
    public final MultiWordInteger one() {
        int[] value = new int[8];
        value[0] = 0x01;
        
        return new Element256(value);
    }

    @Override
    public final MultiWordInteger zero() {
        return new Element256(new int[8]);
    }
}
