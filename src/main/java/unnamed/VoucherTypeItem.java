package unnamed;

/**
 * Entry of Activation's purchase voucher-type spinner: a code and the label shown.
 */
public class VoucherTypeItem {

    public String code;
    public String label;

    public VoucherTypeItem(String code, String label) {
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
