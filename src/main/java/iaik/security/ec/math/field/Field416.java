/*
 * Supplies 416-bit operands as WordFieldElement2 values. Every factory method and both constants
 * create that type, and one() and zero() use 14-int arrays, with one() setting only word 0 to 1.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field416 implements FieldSpec {
    private static Field416 INSTANCE = null;
    
    private Field416() {
        // nothing to do
    }

    // lazy initialization
    static Field416 getInstance() {
        // The instance is built on the first call and reused after that.
        if (INSTANCE == null) {
            INSTANCE = new Field416();
        }
        
        return INSTANCE;
    }

    @Override
    public final int getBitSize() {
        // FieldSelector.forBits picks this spec for bit sizes above 384 and up to 416.
        return 416;
    }

    @Override
    public final MultiWordInteger fromBigInteger(BigInteger value) {
        return new WordFieldElement2(value);
    }

    @Override
    public final MultiWordInteger fromBytes(byte[] value) {
        return new WordFieldElement2(value);
    }

    @Override
    public final MultiWordInteger fromInts(int[] value) {
        return new WordFieldElement2(value);
    }

    @Override
    public final MultiWordInteger one() {
        int[] value = new int[14];
        value[0] = 0x01;
        
        return new WordFieldElement2(value);
    }

    @Override
    public final MultiWordInteger zero() {
        return new WordFieldElement2(new int[14]);
    }
}
