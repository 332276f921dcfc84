/*
 * Supplies 160-bit operands as SixWordFieldElement values. All three conversion methods and both
 * constants build that one type, and one() and zero() use 6-int arrays, with one() setting only
 * word 0 to 1.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field160 implements FieldSpec {
    private static Field160 INSTANCE = null;
    
    private Field160() {
        // nothing to do
    }

    // lazy initialization
    static Field160 getInstance() {
        // The first call creates the single instance, and later calls return that same object.
        if (INSTANCE == null) {
            INSTANCE = new Field160();
        }
        
        return INSTANCE;
    }

    @Override
    public final int getBitSize() {
        // FieldSelector.forBits returns this spec for any computed bit size up to and including
        // 160.
        return 160;
    }

    @Override
    public final MultiWordInteger fromBigInteger(BigInteger value) {
        return new SixWordFieldElement(value);
    }

    @Override
    public final MultiWordInteger fromBytes(byte[] value) {
        return new SixWordFieldElement(value);
    }

    @Override
    public final MultiWordInteger fromInts(int[] value) {
        return new SixWordFieldElement(value);
    }

    @Override
    public final MultiWordInteger one() {
        int[] value = new int[6];
        value[0] = 0x01;
        
        return new SixWordFieldElement(value);
    }

    @Override
    public final MultiWordInteger zero() {
        return new SixWordFieldElement(new int[6]);
    }
}
