/*
 * Attaches a signed label, stored as an AIGC property in the image's XMP metadata, to an image
 * file on disk. Class loading first loads the native library, then decodes the hex private key it
 * returns into signingKey, which every signData call uses. writeAigcInfo reads the file and picks
 * the bytes to sign: the joined PNG IDAT data, the JPEG scan segment, or a JPEG re-encode of the
 * decoded bitmap. It then builds two nested signature blocks with addSignatureEntry and writes the
 * label back for PNG and JPEG only. Instances are unrelated to that path; they only carry the
 * values that toJsonString serializes.
 */
package com.sec.android.mimage.photoretouching.spe.util.model;

import X2.C_2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.samsung.context.sdk.samsunganalytics.internal.sender.c;

import e.b_2;
import e.d_2;

import f.f_2;

import h.e_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z2.E_2;

public class GenImageInfo {
    private static final String TAG = "GenImageInfo";

    /**
     * connectorType and genAiType are read only by toJsonString; the static signing path never
     * uses them.
     */
    public final String connectorType;
    public final int genAiType;

    static {
        // Runs before the key block below because static initializers execute in textual order; a
        // load failure is only logged, so the native call there then throws UnsatisfiedLinkError,
        // an Error that its catch (Exception) does not intercept.
        try {
            System.loadLibrary("WatermarkKey");
        } catch (Throwable error) {
            Log.e(TAG, "loading libWatermarkKey.so failed");
        }
    }

    /**
     * Returns the key as a hex string, decoded once in the static block below and passed to
     * PKCS8EncodedKeySpec.
     */
    private static native String getPrivateKey();

    /**
     * Called afresh for each PubKey entry; its string goes into KeyValue unchanged.
     */
    private static native String getPublicKey();

    /**
     * Used both as the namespace registered with prefix TC260 and as the namespace of the AIGC
     * property.
     */
    public static native String getAIGCSchema();

    /**
     * Assigned once during class initialization; the RuntimeException thrown there on failure
     * surfaces as ExceptionInInitializerError, so the class cannot be used without a key.
     */
    public static final PrivateKey signingKey;

    static {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("EC");
            String privateKeyHex = getPrivateKey();

            // The native key is a hex string; an odd length yields an empty key
            byte[] privateKeyBytes;
            if (privateKeyHex.length() % 2 != 0) {
                privateKeyBytes = new byte[0];
            } else {
                privateKeyBytes = new byte[privateKeyHex.length() / 2];

                // Each pair of hex digits gives one byte, high nibble first: "3f" gives (3 << 4) +
                // 15 = 63.
                for (int i = 0; i < privateKeyHex.length(); i += 2) {
                    int byteVal =
                            (Character.digit(privateKeyHex.charAt(i), 16) << 4)
                            + Character.digit(privateKeyHex.charAt(i + 1), 16);
                    privateKeyBytes[i / 2] = (byte)(byteVal);
                }
            }

            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
            signingKey = keyFactory.generatePrivate(keySpec);
        } catch (Exception e) {
            throw new RuntimeException("Failed to initialize keys from native", e);
        }
    }

    public GenImageInfo(String connectorType, int genAiType) {
        this.connectorType = connectorType;
        this.genAiType = genAiType;
    }

    /**
     * Writes the keys genImageVersion (fixed at v1), connectorType and genAIType; returns null
     * only if JSONObject throws.
     */
    public final String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("genImageVersion", "v1");
            jsonObject.put("connectorType", this.connectorType);
            jsonObject.put("genAIType", this.genAiType);
            return jsonObject.toString();
        } catch (JSONException e) {
            Log.e(TAG, "convertToString e :" + e);
            return null;
        }
    }

    /**
     * Signs the image at filePath and stores the label back into the same file; imageFormat
     * selects both the CntSel value and the writer. Any throwable escaping the body is rethrown
     * unchanged through sneakyThrow.
     */
    public static void writeAigcInfo(String filePath, String imageFormat) {
        try {
            byte[] fileBytes;
            FileInputStream fileInputStream = null;
            File imageFile = new File(filePath);
            try {
                fileInputStream = new FileInputStream(imageFile);
                // Reads the whole file in one call sized by available(); if opening or reading
                // throws, fileBytes becomes empty and the format checks below see an empty array.
                fileBytes = new byte[fileInputStream.available()];
                fileInputStream.read(fileBytes);
            } catch (IOException e) {
                e.printStackTrace();
                fileBytes = new byte[0];
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            byte[] contentBytes = null;
            if (E_2.u(fileBytes, E_2.a_3)) {
                // Collect and join the data of all IDAT chunks
                try {
                    ArrayList<byte[]> idatDataChunks = new ArrayList<>();
                    // Starts after the 8-byte PNG signature; each chunk is 4 length bytes, 4 type
                    // bytes, the data and a 4-byte CRC, hence the step of length + 12. Example: a
                    // chunk of length 13 at offset 8 moves the offset to 33.
                    int offset = 8;
                    while (offset + 8 <= fileBytes.length) {
                        // Big-endian 32-bit length; masking each byte with 0xFF stops sign
                        // extension.
                        int length = ((fileBytes[offset] & 0xFF) << 24) |
                                ((fileBytes[offset + 1] & 0xFF) << 16) |
                                ((fileBytes[offset + 2] & 0xFF) << 8) |
                                ((fileBytes[offset + 3] & 0xFF));
                        String chunkType = new String(fileBytes, offset + 4, 4, "UTF-8");
                        if (chunkType.equals("IDAT")) {
                            // An IDAT chunk whose data would run past the end of the buffer is
                            // skipped, but the walk still advances past it.
                            if (offset + 8 + length <= fileBytes.length) {
                                byte[] chunkData = new byte[length];
                                System.arraycopy(fileBytes, offset + 8, chunkData, 0, length);
                                idatDataChunks.add(chunkData);
                            }
                        }
                        offset += length + 12;
                    }
                    // With no IDAT chunk found, contentBytes stays null and the bitmap fallback
                    // below is used.
                    if (!idatDataChunks.isEmpty()) {
                        int totalLength = 0;
                        Iterator iterator = idatDataChunks.iterator();
                        while (iterator.hasNext()) {
                            byte[] idatChunk = (byte[]) iterator.next();
                            totalLength += idatChunk.length;
                        }
                        contentBytes = new byte[totalLength];
                        int writeOffset = 0;
                        for (byte[] idatChunk : idatDataChunks) {
                            System.arraycopy(idatChunk, 0, contentBytes, writeOffset, idatChunk.length);
                            writeOffset += idatChunk.length;
                        }
                    }
                } catch (Exception e) {
                    // Any parse error, such as a length that sends the offset out of range,
                    // discards partial results so the fallback runs.
                    e.printStackTrace();
                    contentBytes = null;
                }
            } else if (E_2.u(fileBytes, E_2.b)) {
                // Take the bytes from the start-of-scan marker up to the end-of-image marker
                contentBytes = null;
                int sosMarker = E_2.d(fileBytes, 218, 0);
                int eoiMarker;
                // The end marker is searched from the start marker's index; the copy spans
                // sosMarker up to but not including eoiMarker, so 100 and 5000 give 4900 bytes. If
                // either search returns -1, contentBytes stays null.
                if (sosMarker != -1 && (eoiMarker = E_2.d(fileBytes, 217, sosMarker)) != -1) {
                    int dataLength = eoiMarker - sosMarker;
                    byte[] jpegData = new byte[dataLength];
                    System.arraycopy(fileBytes, sosMarker, jpegData, 0, dataLength);
                    contentBytes = jpegData;
                }
            } else if (E_2.u(fileBytes, E_2.c_3)) {
            }
            // Reached when no branch produced bytes, including any other format; the decoded image
            // is re-encoded as quality-100 JPEG and those bytes are signed instead. An undecodable
            // file yields an empty array, which is still signed.
            if (contentBytes == null) {
                Bitmap decodedBitmap = BitmapFactory.decodeFile(filePath);
                if (decodedBitmap == null) {
                    contentBytes = new byte[0];
                } else {
                    ByteArrayOutputStream jpegOutputStream = new ByteArrayOutputStream();
                    decodedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpegOutputStream);
                    contentBytes = jpegOutputStream.toByteArray();
                }
            }
            // One timestamp string is shared by every ID and signature below, so all see the same
            // value; with a millisecond value of 123 it is "12302030302" and each ID becomes
            // "0312302030302".
            String timestamp = System.currentTimeMillis() + "02030302";

            byte[] dataBytes = contentBytes;
            // The Md signature covers the three values later stored as Label, ContentProducer and
            // ProduceID, fed to the signer in that order.
            byte[][] signatureData = new byte[3][];
            signatureData[0] = "1".getBytes();
            signatureData[1] = "PRODUCER_ID_PLACEHOLDER".getBytes();
            signatureData[2] = ("03" + timestamp).getBytes();
            String mdSignature = signData(signatureData);

            byte[][] cntSignatureData = new byte[1][];
            cntSignatureData[0] = dataBytes;
            // The Cnt signature covers only the content bytes chosen above.
            String cntSignature = signData(cntSignatureData);

            JSONArray pubSdArray = new JSONArray();
            String algId = "1.2.840.10045.4.3.2";
            try {
                // Entry order in PubSD is Md, Cnt, then the public key; only the Cnt entry
                // receives imageFormat as CntSel.
                addSignatureEntry(pubSdArray, "Md", mdSignature, null);
                addSignatureEntry(pubSdArray, "Cnt", cntSignature, imageFormat);

                JSONObject pubKeyEntry = new JSONObject();
                pubKeyEntry.put("Type", "PubKey");
                pubKeyEntry.put("AlgID", algId);
                pubKeyEntry.put("KeyValue", getPublicKey());
                pubSdArray.put(pubKeyEntry);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject extraMetaObject = new JSONObject();
            try {
                extraMetaObject.put("Type", "TC260PG");
                extraMetaObject.put("Version", "1");
                extraMetaObject.put("PubSD", pubSdArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject reservedCode = new JSONObject();
            try {
                reservedCode.put("SecurityData", extraMetaObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Covers the six values written to the root object, in field order, with ReservedCode1
            // signed as its serialized string; that string is taken once reservedCode is complete,
            // so adding to reservedCode afterwards would make the stored label differ from what
            // was signed.
            byte[][] contentSignatureData = new byte[6][];
            String reservedCodeString = reservedCode.toString();
            contentSignatureData[0] = "1".getBytes();
            contentSignatureData[1] = "PRODUCER_ID_PLACEHOLDER".getBytes();
            contentSignatureData[2] = ("03" + timestamp).getBytes();
            contentSignatureData[3] = reservedCodeString.getBytes();
            contentSignatureData[4] = "PRODUCER_ID_PLACEHOLDER".getBytes();
            contentSignatureData[5] = ("03" + timestamp).getBytes();
            String contentSignature = signData(contentSignatureData);

            // The second block holds only an Md entry over contentSignature plus the public key;
            // it has no Cnt entry.
            JSONArray contentPubSdArray = new JSONArray();
            try {
                addSignatureEntry(contentPubSdArray, "Md", contentSignature, null);

                JSONObject contentPubKeyEntry = new JSONObject();
                contentPubKeyEntry.put("Type", "PubKey");
                contentPubKeyEntry.put("AlgID", algId);
                contentPubKeyEntry.put("KeyValue", getPublicKey());
                contentPubSdArray.put(contentPubKeyEntry);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject securityDataObject = new JSONObject();
            try {
                securityDataObject.put("Type", "TC260PG");
                securityDataObject.put("Version", "1");
                securityDataObject.put("PubSD", contentPubSdArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject reservedCode2 = new JSONObject();
            try {
                reservedCode2.put("SecurityData", securityDataObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // ReservedCode2 nests the signature over ReservedCode1, so the label has two layers:
            // content and producer fields in the first, the whole first layer in the second.
            JSONObject rootObject = new JSONObject();
            try {
                rootObject.put("Label", "1");
                rootObject.put("ContentProducer", "PRODUCER_ID_PLACEHOLDER");
                rootObject.put("ProduceID", "03" + timestamp);
                rootObject.put("ReservedCode1", reservedCode);
                rootObject.put("ContentPropagator", "PRODUCER_ID_PLACEHOLDER");
                rootObject.put("PropagateID", "03" + timestamp);
                rootObject.put("ReservedCode2", reservedCode2);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // PNG maps to 0, JPEG to 1, HEIC to 2, DFT to 3, and any other string leaves -1; only
            // 0 and 1 have cases below, so for the rest the signatures are computed but nothing is
            // written.
            int formatCode = -1;
            switch (imageFormat) {
                case "JPEG":
                    formatCode = 1;
                    break;
                case "HEIC":
                    formatCode = 2;
                    break;
                case "DFT":
                    formatCode = 3;
                    break;
                case "PNG":
                    formatCode = 0;
                    break;
            }

            switch (formatCode) {
                case 0:
                    // PNG
                    String jsonString = rootObject.toString();
                    try {
                        f_2 xmpMeta;
                        try {
                            File existingFile = new File(filePath);
                            // A missing file or a failure in these calls gives null, and a new f_2
                            // is used instead.
                            if (existingFile.exists()) {
                                xmpMeta = c.z(c.K(existingFile.getAbsolutePath()));
                            } else {
                                xmpMeta = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            xmpMeta = null;
                        }
                        if (xmpMeta == null) {
                            C.c schemaRegistry = d_2.a;
                            xmpMeta = new f_2();
                        }

                        // Register the AIGC namespace and prefix
                        d_2.a.B(getAIGCSchema(), "TC260");

                        // Set the AIGC property
                        xmpMeta.i(jsonString, getAIGCSchema(), "AIGC");

                        // Serialize the XMP metadata
                        e_2 options = new e_2();
                        options.h();
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(2048);
                        C_2.Z(xmpMeta, outputStream, options);
                        String updatedXmpString;
                        try {
                            // Decodes with the encoding name options.f() reports, falling back to
                            // the platform default if that name is unsupported.
                            updatedXmpString = outputStream.toString(options.f());
                        } catch (UnsupportedEncodingException e) {
                            updatedXmpString = outputStream.toString();
                        }

                        // Put the XMP packet into the image data
                        File file = new File(filePath);
                        byte[] updatedImageBytes = c.U(c.m0(c.K(file.getAbsolutePath())), updatedXmpString.getBytes(StandardCharsets.UTF_8));

                        // Write the result back to the file
                        FileOutputStream fileOutputStream = null;
                        // Writing to a sibling .tmp file and renaming it over the original means
                        // the image is replaced only after the full byte array has been written.
                        File tmpFile = new File(file.getAbsolutePath() + ".tmp");
                        try {
                            fileOutputStream = new FileOutputStream(tmpFile);
                            fileOutputStream.write(updatedImageBytes);
                            fileOutputStream.close();
                            // Cleared after a successful close so the finally block does not close
                            // the stream a second time.
                            fileOutputStream = null;
                            if (!tmpFile.renameTo(file)) {
                                throw new IOException("rename failed: " + tmpFile.getAbsolutePath());
                            }
                        } catch (IOException e) {
                            // A failed write is only printed and leaves the original file in
                            // place; the method still returns normally.
                            e.printStackTrace();
                            tmpFile.delete();
                        } finally {
                            if (fileOutputStream != null) {
                                try {
                                    fileOutputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Failures elsewhere in this branch, unlike the write failure above,
                        // propagate wrapped in a RuntimeException.
                        e.printStackTrace();
                        throw new RuntimeException("Failed to write XMP data to PNG using Adobe XMP Core", e);
                    }
                    break;
                case 1:
                    // JPEG
                    String jsonString2 = rootObject.toString();
                    f_2 xmpMeta2;
                    try {
                        FileInputStream jpegInputStream = new FileInputStream(filePath);
                        // The stream is closed in finally whether or not c.x succeeds.
                        try {
                            xmpMeta2 = c.x(jpegInputStream);
                        } finally {
                            try {
                                jpegInputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (xmpMeta2 == null) {
                            C.c schemaRegistry = d_2.a;
                            xmpMeta2 = new f_2();
                        }
                    } catch (FileNotFoundException e) {
                        // A missing file ends the method silently with nothing written.
                        return;
                    }
                    try {
                        d_2.a.B(getAIGCSchema(), "TC260");
                        xmpMeta2.i(jsonString2, getAIGCSchema(), "AIGC");
                        c.w0(filePath, xmpMeta2);
                    } catch (b_2 e) {
                        // A b_2 thrown while setting or writing the property is logged at debug
                        // level and not rethrown.
                        Log.d("AigcXmpUtil", "writeXMPMeta e : " + e);
                    }
                    break;
            }
        } catch (Throwable throwable) {
            // sneakyThrow always throws, so this throw only tells the compiler the path ends;
            // checked exceptions escape without being wrapped or declared.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Appends one DS object whose TBSData carries the given type; Time is the current local time
     * formatted per call, so it can differ from the shared timestamp used in the IDs.
     */
    public static void addSignatureEntry(JSONArray pubSdArray, String type, String signature,
                                         String cntSelValue) throws JSONException {
        JSONObject signatureObject = new JSONObject();
        signatureObject.put("Type", "DS");
        signatureObject.put("AlgID", "1.2.840.10045.4.3.2");

        JSONObject tbsData = new JSONObject();
        tbsData.put("Type", type);
        if ("Cnt".equals(type) && cntSelValue != null) {
            tbsData.put("CntSel", cntSelValue);
        }

        signatureObject.put("TBSData", tbsData);
        signatureObject.put("Signature", signature);

        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        // A new formatter is built on each call, giving fourteen digits in the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String formattedTime = dateFormat.format(date);
        signatureObject.put("Time", formattedTime);

        pubSdArray.put(signatureObject);
    }

    /**
     * Feeds each array to one SHA256withECDSA signer in order, so the result covers their
     * concatenation with no separators. Returns the signature as lowercase hex, or an empty string
     * if any step throws, and that empty string is then stored as the Signature.
     */
    public static String signData(byte[][] dataBytes) {
        try {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(signingKey);

            for (byte[] data : dataBytes) {
                signature.update(data);
            }

            byte[] signBytes = signature.sign();
            StringBuilder hexStringBuilder = new StringBuilder();
            for (byte b : signBytes) {
                String hex = Integer.toHexString(b & 0xFF);
                // Integer.toHexString drops leading zeros, so single-digit values are padded: byte
                // 5 becomes "05", byte -1 becomes "ff".
                if (hex.length() == 1) {
                    hexStringBuilder.append('0');
                }
                hexStringBuilder.append(hex);
            }
            return hexStringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // Rethrows any throwable without having to declare checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased, so the original throwable is thrown as is.
        throw (T) throwable;
    }
}
