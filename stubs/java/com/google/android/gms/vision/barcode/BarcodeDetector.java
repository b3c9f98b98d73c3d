// Stand-in for the Mobile Vision barcode detector: the decoding is done by ZXing core.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.nio.ByteBuffer;

public final class BarcodeDetector extends Detector<Barcode> {
    private final int formats;

    private BarcodeDetector(int formats) {
        this.formats = formats;
    }

    /** Only QR codes are read (the one format the app asks for); the frame's luminance plane is decoded. */
    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> found = new SparseArray<Barcode>();
        if ((formats & Barcode.QR_CODE) == 0 || frame.getGrayscaleImageData() == null) {
            return found;
        }
        ByteBuffer buffer = frame.getGrayscaleImageData().duplicate();
        buffer.rewind();
        byte[] luminance = new byte[buffer.remaining()];
        buffer.get(luminance);
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    luminance, frame.getWidth(), frame.getHeight(), 0, 0, frame.getWidth(), frame.getHeight(), false)));
            // At most one code per frame, always under key 0; Mobile Vision can report several.
            found.put(0, new Barcode(Barcode.QR_CODE, new QRCodeReader().decode(bitmap).getText()));
        } catch (ReaderException | IllegalArgumentException notFound) {
            // no readable code in this frame
        }
        return found;
    }

    public static final class Builder {
        /**
         * Left at 0, nothing is decoded here, while in Mobile Vision 0 is ALL_FORMATS, the default
         * that reads every format.
         */
        private int formats;

        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }
}
