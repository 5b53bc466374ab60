package unnamed;

/** Carries a signed-request value; its string is the value as given. */
public class HashWrapper {
    public final String value;

    public HashWrapper(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
