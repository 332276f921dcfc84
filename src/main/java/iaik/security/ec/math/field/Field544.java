/*
 * Supplies 544-bit operands as IntArrayFieldElement3 values. Every factory method and both
 * constants create that type, and one() and zero() use 18-int arrays, with one() setting only word
 * 0 to 1.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field544 implements FieldSpec {
    private static Field544 INSTANCE = null;
    
    private Field544() {
        // nothing to do
    }

    // lazy initialization
    static Field544 getInstance() {
        // The instance is built on the first call and reused after that.
        if (INSTANCE == null) {
            INSTANCE = new Field544();
        }
        
        return INSTANCE;
    }

    @Override
    public final int getBitSize() {
        // FieldSelector.forBits picks this spec for bit sizes above 512 and up to 544.
        return 544;
    }

    @Override
    public final MultiWordInteger fromBigInteger(BigInteger value) {
        return new IntArrayFieldElement3(value);
    }

    @Override
    public final MultiWordInteger fromBytes(byte[] value) {
        return new IntArrayFieldElement3(value);
    }

    @Override
    public final MultiWordInteger fromInts(int[] value) {
        return new IntArrayFieldElement3(value);
    }

    @Override
    public final MultiWordInteger one() {
        int[] value = new int[18];
        value[0] = 0x01;
        
        return new IntArrayFieldElement3(value);
    }

    @Override
    public final MultiWordInteger zero() {
        return new IntArrayFieldElement3(new int[18]);
    }
}
