/*
 * Turns a Bitmap or an NV21 camera frame into JPEG bytes through in-memory streams, and rewrites a
 * JPEG's EXIF data with Sanselan so it carries a user comment string. The methods are static and
 * independent, but their byte arrays chain: the output of nv21ToJpeg or bitmapToJpeg can be passed
 * straight to writeMetadata. Errors are printed, not thrown, so nv21ToJpeg yields null and
 * writeMetadata yields its unchanged input when something fails.
 */
package com.lanlazo.misnap.image;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.sanselan.formats.tiff.constants.TiffFieldTypeConstants;
import org.apache.sanselan.formats.tiff.write.TiffOutputDirectory;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

/**
 * Internal class for encoding images into jpegs and writing metadata into
 * jpegs, with Sanselan.
 */
public final class ImageEncoder {
    private final boolean ready = false;

    /**
     * Quality is passed through to Bitmap.compress, which takes 0 to 100; the bitmap is recycled
     * before returning, so the caller must not use it after this call.
     */
    public static byte[] bitmapToJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);

        // Recycling is safe here only because compress has already written every byte into the
        // stream.
        bitmap.recycle();

        // The array is copied out before close, so closing the in-memory stream cannot affect the
        // returned bytes.
        byte[] jpegDate = stream.toByteArray();
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return jpegDate;
    }

    /**
     * The frame must hold width*height luma bytes followed by the interleaved VU bytes that
     * YuvImage expects for NV21; a null frame or any exception gives null.
     */
    public static byte[] nv21ToJpeg(byte[] nv21Frame, int width, int height) {
        byte[] jpeg = null;
        ByteArrayOutputStream stream = null;

        if (nv21Frame == null) {
            return null;
        }

        try {
            stream = new ByteArrayOutputStream();

            YuvImage image = new YuvImage(nv21Frame, ImageFormat.NV21, width, height, null);
            // The crop rectangle spans the whole frame and quality is fixed at 100, so this keeps
            // full size at maximum JPEG quality.
            image.compressToJpeg(new Rect(0, 0, width, height), 100, stream);

            jpeg = stream.toByteArray();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return jpeg;
    }

    /**
     * @param jpegImage equivalent to a File essentially
     * @param metadata  metadata we want to write
     * @return the jpeg with the metadata written, or the given jpeg if writing failed
     */
    public static byte[] writeMetadata(byte[] jpegImage, String metadata) {
        // A null input skips all work and is returned as null.
        if (jpegImage != null) {
            TiffOutputSet outputSet = new TiffOutputSet(77);

            try {
                // The comment is encoded as ASCII using the output set's own byte order, so the
                // stored bytes match the TIFF data written below.
                final byte[] bytes = org.apache.sanselan.formats.tiff.constants.ExifTagConstants.EXIF_TAG_USER_COMMENT.encodeValue(TiffFieldTypeConstants.FIELD_TYPE_ASCII, metadata, outputSet.byteOrder);
                // The field's count is the encoded byte length, not the character count of the
                // metadata string.
                final TiffOutputField field =
                    new TiffOutputField(org.apache.sanselan.formats.tiff.constants.ExifTagConstants.EXIF_TAG_USER_COMMENT, org.apache.sanselan.formats.tiff.constants.ExifTagConstants.EXIF_TAG_USER_COMMENT.dataTypes[0], bytes.length, bytes);

                // make sure directory 0 exists
                if (outputSet.findDirectory(0) == null) {
                    outputSet.addDirectory(new TiffOutputDirectory(0));
                }

                // the field goes into directory -2, which is created when missing
                TiffOutputDirectory exif = outputSet.findDirectory(-2);
                if (exif == null) {
                    exif = outputSet.addExifDirectory();
                }

                exif.add(field);

                ByteArrayOutputStream imageWithMetadata = new ByteArrayOutputStream(100);
                // The lossless rewrite replaces only the EXIF segment, leaving the compressed
                // image data as it was.
                new org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter().updateExifMetadataLossless(new org.apache.sanselan.common.byteSources.ByteSourceArray(jpegImage), imageWithMetadata, outputSet);
                // jpegImage is replaced only after a successful rewrite; if any of the three
                // exceptions is thrown, the original bytes are returned.
                jpegImage = imageWithMetadata.toByteArray();
                imageWithMetadata.close();
            } catch (org.apache.sanselan.ImageWriteException e) {
                e.printStackTrace();
            } catch (org.apache.sanselan.ImageReadException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return jpegImage;
    }
}
