/*
 * Supplies 512-bit operands as FieldElement521 values. Each conversion method and both constants
 * build that type, and one() and zero() use 17-int arrays, with one() setting only word 0 to 1.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field512 implements FieldSpec {
    private static Field512 INSTANCE = null;
    
    private Field512() {
        // nothing to do
    }

    // lazy initialization
    static Field512 getInstance() {
        // The instance is built on the first call and reused after that.
        if (INSTANCE == null) {
            INSTANCE = new Field512();
        }
        
        return INSTANCE;
    }

    @Override
    public final int getBitSize() {
        // FieldSelector.forBits picks this spec for bit sizes above 480 and up to 512.
        return 512;
    }

    @Override
    public final MultiWordInteger fromBigInteger(BigInteger value) {
        return new FieldElement521(value);
    }

    @Override
    public final MultiWordInteger fromBytes(byte[] value) {
        return new FieldElement521(value);
    }

    @Override
    public final MultiWordInteger fromInts(int[] value) {
        return new FieldElement521(value);
    }

    @Override
    public final MultiWordInteger one() {
        int[] value = new int[17];
        value[0] = 0x01;
        
        return new FieldElement521(value);
    }

    @Override
    public final MultiWordInteger zero() {
        return new FieldElement521(new int[17]);
    }
}
