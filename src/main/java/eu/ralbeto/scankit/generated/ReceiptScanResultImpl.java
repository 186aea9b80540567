package eu.ralbeto.scankit.generated;

import de.ralbeto.lottokitng.generated.TicketBundle;

/**
 * Java core: the ticket bundle read from a receipt code. The code tells nothing of the state whose
 * lottery company issued the receipt, so state() is null.
 */
class ReceiptScanResultImpl implements ReceiptScanResult {
    private final TicketBundle mTicketBundle;
    private final ReceiptCodeType mCodeType;

    ReceiptScanResultImpl(TicketBundle ticketBundle, ReceiptCodeType codeType) {
        mTicketBundle = ticketBundle;
        mCodeType = codeType;
    }

    @Override public TicketBundle ticketBundle() { return mTicketBundle; }
    @Override public ReceiptCodeType codeType() { return mCodeType; }
    @Override public ReceiptState state() { return null; }
}
