/*
 * Implements TypeInfo with all three methods throwing NoSuchMethodError, so any call fails at
 * runtime.
 */
package unnamed;

public final class ThrowingStub implements TypeInfo {
    @Override
    public final int getCount() {
        throw new NoSuchMethodError();
    }

    @Override
    public final Plan getDescriptor() {
        throw new NoSuchMethodError();
    }

    @Override
    public final boolean isEmpty() {
        throw new NoSuchMethodError();
    }
}
