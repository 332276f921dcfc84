package iaik.security.ec.math.field;

import java.util.ArrayList;

/**
 * Base class for elements of extension fields, providing the flattening into prime field
 * values and the resulting byte encoding.
 */
abstract class PolynomialFieldElement implements ExtensionFieldElement {

    @Override
    public abstract PolynomialFieldElement clone();

    // collects the prime field values of the element depth-first
    private void collectPrimeValues(ArrayList list, GenericFieldElement element) {
        if (element instanceof PrimeFieldElement) {
            list.add((PrimeFieldElement) element);
        }
        else {
            GenericFieldElement[] values = ((ExtensionFieldElement) element).getValues();
            for (int i = 0; i < values.length; i++) {
                collectPrimeValues(list, values[i]);
            }
        }
    }

    @Override
    public PrimeFieldElement[] getValuesRecursive() {
        ArrayList valueList = new ArrayList();
        collectPrimeValues(valueList, this);
        return (PrimeFieldElement[]) valueList.toArray(new PrimeFieldElement[0]);
    }

    @Override
    public byte[] toByteArray() {
        PrimeFieldElement[] values = getValuesRecursive();
        // all values are encoded with the length of the first one and concatenated
        byte[] data = values[0].toByteArray();
        final int valueSize = data.length;
        final int numFactors = values.length;
        final byte[] result = new byte[valueSize * numFactors];
        System.arraycopy(data, 0, result, 0, valueSize);
        for (int i = 1; i < numFactors; i++) {
            System.arraycopy(values[i].toByteArray(), 0, result, i * valueSize, valueSize);
        }
        return result;
    }

}
