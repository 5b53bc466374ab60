package unnamed;

/**
 * Entry of Activation's regeneration voucher-type spinner: a code and the label shown.
 */
public class VoucherItem {

    public String code;
    public String label;

    public VoucherItem(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return label;
    }
}
