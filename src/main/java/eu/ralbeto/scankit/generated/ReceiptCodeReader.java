package eu.ralbeto.scankit.generated;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;
import com.google.zxing.pdf417.PDF417Reader;

import de.ralbeto.lottokitng.generated.JsonObject;
import de.ralbeto.lottokitng.generated.LottoKit;

import java.util.Collections;
import java.util.Map;

/**
 * Java core: finds a receipt's DataMatrix or PDF417 code in an image with ZXing and reads the ticket
 * bundle it carries, in the JSON form that LottoKit's JsonConverter imports.
 */
final class ReceiptCodeReader {
    private static final Map<DecodeHintType, Object> HINTS = Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);

    private ReceiptCodeReader() {
    }

    /**
     * The code in the image, or null if there is none; throws if a code was located but could not
     * be read, as when the image is too coarse for it.
     */
    static Result read(LuminanceSource image) throws ChecksumException, FormatException {
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(image));
        Reader[] readers = {new DataMatrixReader(), new PDF417Reader()};
        ChecksumException checksumFailure = null;
        FormatException formatFailure = null;
        for (Reader reader : readers) {
            try {
                return reader.decode(bitmap, HINTS);
            } catch (NotFoundException e) {
                // no code of this type
            } catch (ChecksumException e) {
                checksumFailure = e;
            } catch (FormatException e) {
                formatFailure = e;
            }
        }
        if (checksumFailure != null) throw checksumFailure;
        if (formatFailure != null) throw formatFailure;
        return null;
    }

    /** The receipt that the code carries, or null if its content is not a ticket bundle. */
    static ReceiptScanResult toScanResult(Result code) {
        ReceiptCodeType type;
        switch (code.getBarcodeFormat()) {
            case DATA_MATRIX: type = ReceiptCodeType.DATAMATRIX(); break;
            case PDF_417: type = ReceiptCodeType.PDF417(); break;
            default: return null;
        }
        try {
            return new ReceiptScanResultImpl(LottoKit.jsonConverter().toTicketBundle(JsonObject.parse(code.getText())), type);
        } catch (Exception e) {
            return null;
        }
    }
}
