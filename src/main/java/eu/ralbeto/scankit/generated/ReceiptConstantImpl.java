package eu.ralbeto.scankit.generated;

/**
 * Java core: the canonical instances of the scan kit's enum-like types. Every factory hands out the
 * same object for the same constant, so the app may compare them with ==.
 */
final class ReceiptConstantImpl {
    private ReceiptConstantImpl() {
    }

    static final class CodeTypeImpl extends ReceiptCodeType {
        static final CodeTypeImpl DATAMATRIX = new CodeTypeImpl("DATAMATRIX"), PDF417 = new CodeTypeImpl("PDF417");
        private final String mId;
        private CodeTypeImpl(String id) { mId = id; }
        @Override public String id() { return mId; }
    }

    static final class SearchStatusImpl extends ReceiptSearchStatus {
        static final SearchStatusImpl NONE = new SearchStatusImpl(0), READYTOSCAN = new SearchStatusImpl(5), FOUNDCODE = new SearchStatusImpl(7);
        private final int mId;
        private SearchStatusImpl(int id) { mId = id; }
        @Override public int id() { return mId; }
    }
}
