/*
 * Supplies 320-bit operands as IntArrayFieldElement values. Each conversion method and both
 * constants build that type, and one() and zero() use 11-int arrays, with one() setting only word
 * 0 to 1.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field320 implements FieldSpec {
    private static Field320 INSTANCE = null;
    
    private Field320() {
        // nothing to do
    }

    // lazy initialization
    static Field320 getInstance() {
        // The instance is built on the first call and reused after that.
        if (INSTANCE == null) {
            INSTANCE = new Field320();
        }
        
        return INSTANCE;
    }

    @Override
    public final int getBitSize() {
        // FieldSelector.forBits picks this spec for bit sizes above 288 and up to 320.
        return 320;
    }

    @Override
    public final MultiWordInteger fromBigInteger(BigInteger value) {
        return new IntArrayFieldElement(value);
    }

    @Override
    public final MultiWordInteger fromBytes(byte[] value) {
        return new IntArrayFieldElement(value);
    }

    @Override
    public final MultiWordInteger fromInts(int[] value) {
        return new IntArrayFieldElement(value);
    }

    @Override
    public final MultiWordInteger one() {
        int[] value = new int[11];
        value[0] = 0x01;
        
        return new IntArrayFieldElement(value);
    }

    @Override
    public final MultiWordInteger zero() {
        return new IntArrayFieldElement(new int[11]);
    }
}
