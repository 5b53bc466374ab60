package unnamed;

public abstract class AbstractPairComparator extends ze0 {

    public abstract boolean compareItems(ze0 item, int pointer, int equalCount);

}
