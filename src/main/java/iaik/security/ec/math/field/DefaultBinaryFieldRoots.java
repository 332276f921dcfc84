package iaik.security.ec.math.field;

/**
 * Finds the roots of a quadratic equation {@code y^2+y=z} over {@code GF(2^m)}, using the
 * half-trace for odd {@code m} and an element of trace one for even {@code m}.
 */
final class DefaultBinaryFieldRoots implements BinaryFieldRoots {

    private final BinaryField a;

    private final int b;

    private BinaryFieldElement c;

    public DefaultBinaryFieldRoots(BinaryField field) {
        this.a = field;
        this.b = field.getM();
        if ((b & 1) == 0) {
            // Only even degrees use an element of trace one; for odd degrees c stays null and is
            // never read.
            this.c = field.getTraceOneElement();
        }
    }

    @Override
    public final BinaryFieldElement[] findRoots(BinaryFieldElement z) {
        // we need to solve y^2+y=z
        // first, check the trace - if TR(z)=1, no solutions exist
        final int trace = z.getTrace();
        if (trace == 1) {
            return null;
        }
        else {
            // then, find one solution beta
            BinaryFieldElement x = z.clone();
            BinaryFieldElement y1;
            if ((b & 1) != 0) {
                // odd degree: the half-trace of z is a solution
                int k = (b - 3) >> 1;
                BinaryFieldElement w = x.square();
                BinaryFieldElement beta = w.clone();
                for (int i = 1; i <= k; i++) {
                    w = w.square().square();
                    beta = beta.add(w);
                }
                y1 = beta;
            }
            else {
                // even degree: combine the partial traces of z with the powers of an
                // element of trace one
                BinaryFieldElement w = x.clone();
                BinaryFieldElement d = c.clone();
                BinaryFieldElement beta = w.multiplyOutOfPlace(d);
                for (int i = 1; i < b; i++) {
                    x = x.square();
                    w = w.add(x); // partial trace z + z^2 + ... + z^(2^i)
                    d = d.square(); // d^(2^i)
                    beta = beta.add(w.multiplyOutOfPlace(d)); // multiply and add
                }
                y1 = beta;
            }

            // return the two roots: y_1 and y_2 = y_1+1
            return new BinaryFieldElement[] {
                y1,
                y1.addOutOfPlace(a.getOne())
            };
        }
    }

}
