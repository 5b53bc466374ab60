/*
 * Keeps one value in a plain field, ignoring the Context passed to setValue and getValue; the
 * no-argument constructor gives the base class a null factory.
 */
package unnamed;

import android.content.Context;

public class ContextValueHolder<T> extends ValueHolderBase<T> {

    public T value;

    public ContextValueHolder() {
        this(null);
    }

    public ContextValueHolder(ValueFactory<T> valueFactory) {
        super(valueFactory);
    }

    @Override
    public void setValue(Context context, T value) {
        this.value = value;
    }

    @Override
    public T getValue(Context context) {
        return value;
    }
}
