/*
 * Supplies 448-bit operands as IntegerFieldElement values. Each conversion method and both
 * constants build that type, and one() and zero() use 15-int arrays, with one() setting only word
 * 0 to 1.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field448 implements FieldSpec {
    private static Field448 INSTANCE = null;
    
    private Field448() {
        // nothing to do
    }

    // lazy initialization
    static Field448 getInstance() {
        // The instance is built on the first call and reused after that.
        if (INSTANCE == null) {
            INSTANCE = new Field448();
        }
        
        return INSTANCE;
    }

    @Override
    public final int getBitSize() {
        // FieldSelector.forBits picks this spec for bit sizes above 416 and up to 448.
        return 448;
    }

    @Override
    public final MultiWordInteger fromBigInteger(BigInteger value) {
        return new IntegerFieldElement(value);
    }

    @Override
    public final MultiWordInteger fromBytes(byte[] value) {
        return new IntegerFieldElement(value);
    }

    @Override
    public final MultiWordInteger fromInts(int[] value) {
        return new IntegerFieldElement(value);
    }

    @Override
    public final MultiWordInteger one() {
        int[] value = new int[15];
        value[0] = 0x01;
        
        return new IntegerFieldElement(value);
    }

    @Override
    public final MultiWordInteger zero() {
        return new IntegerFieldElement(new int[15]);
    }
}
