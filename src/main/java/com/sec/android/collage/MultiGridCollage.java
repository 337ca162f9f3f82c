/*
 * Writes a collage bitmap to a JPEG or PNG file and appends a block holding its regions and an
 * opaque byte buffer, then reads that block back. save runs encodeMultiGrid, reopens the file at
 * its end and calls dumpROI. Each region is its vertex points, a path string and a level. The
 * block ends with its own length, a newline, "MULTIGRID" and a newline. load finds this trailer at
 * the file end, or, when the last line contains "Samsung", through an offset stored near the end.
 * loadMultiGridData then refills the region list and the detailed buffer. Those two fields are
 * shared state: setters fill them before save, and load replaces them.
 */
package com.sec.android.collage;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class MultiGridCollage {
    public enum MultiGridImageFileFormat {
        JPEG, PNG;
    }

    public static String TAG = "MULTIGRID";
    /**
     * Image encoded by encodeMultiGrid; it is dereferenced without a check, so setCollageBitmap
     * must run before save.
     */
    private Bitmap m_ImageBitmap;
    /**
     * Regions in write order. Only the constructor assigns it, so in this class it is never null;
     * load clears and refills it.
     */
    private ArrayList<MultiGridROINode> m_ImageROIList;
    /**
     * Opaque payload written after the regions. save needs a non-null buffer with a backing array,
     * because dumpROI uses capacity() and array().
     */
    private ByteBuffer m_DetailedInfo;

    public MultiGridCollage() {
        Log.i(TAG, "jar LIB Version MultiGridCollageLib_WK13Y2013_R01");
        m_ImageBitmap = null;
        m_ImageROIList = new ArrayList<MultiGridROINode>();
        m_DetailedInfo = null;
    }

    /**
     * Returns true only when the image is encoded and the block is appended. The file length read
     * after encoding is where the block starts, so the block follows the image bytes directly.
     */
    public boolean save(String filename, MultiGridImageFileFormat fileFormat) {
        boolean result = false;
        if (encodeMultiGrid(filename, fileFormat) == true) {
            File file = new File(filename);
            long nbytes = file.length();
            // Encoding the ROI info
            Log.i(TAG, "MULTIGRID:entering dumpROI");
            try {
                // Mode "rw" keeps the encoded image, and seeking to the old length makes the later
                // writes append to it.
                RandomAccessFile fw = new RandomAccessFile(filename, "rw");
                fw.seek(nbytes);
                if (dumpROI(fw) == false) {
                    Log.i(TAG, "MULTIGRID:DumpROI Failed!!");
                    fw.close();
                } else {
                    fw.close();
                    result = true;
                }
            } catch (IOException e) {
                Log.e(TAG, "MULTIGRID: Exception" + e);
            }
        } else {
            String Error = "MULTIGRID:Encoding to JPG file is failed";
            Log.e(TAG, Error);
        }
        return result;
    }

    /**
     * FileOutputStream creates or truncates the file, so any block already at this path is
     * dropped. The quality 80 matters only for JPEG, because PNG is lossless.
     */
    private boolean encodeMultiGrid(String filename,
            MultiGridImageFileFormat fileFormat) {
        boolean result = false;
        FileOutputStream fp;
        try {
            fp = new FileOutputStream(filename);
            if (MultiGridImageFileFormat.JPEG == fileFormat) {
                if (m_ImageBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fp) == false) {
                    // Encoding of the resultant image to JPG failed
                    String Error = "MULTIGRID:Encoding to JPG file is failed";
                    Log.e(TAG, Error);
                    fp.close();
                    return result;
                }
            } else if (MultiGridImageFileFormat.PNG == fileFormat) {
                if (m_ImageBitmap.compress(Bitmap.CompressFormat.PNG, 80, fp) == false) {
                    // Encoding of the resultant image to PNG failed
                    String Error = "MULTIGRID:Encoding to PNG file is failed";
                    Log.e(TAG, Error);
                    fp.close();
                    return result;
                }
            }
            fp.close();
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }
        return true;
    }

    /**
     * Appends, with ints big-endian, the region count, then per region the vertex count, each x
     * and y, the path and the level. After the regions come the buffer size and bytes. Every int
     * and the buffer get one trailing newline byte that loadMultiGridData skips. The writeUTF path
     * (2-byte length plus modified UTF-8) gets none. fp is closed on both normal returns.
     */
    private boolean dumpROI(RandomAccessFile fp) {

        try {
            String marker = "MULTIGRID";
            // Block start; the gap to the block end is stored so a reader can step back from the
            // trailer.
            long seekindex = fp.getFilePointer();
            Log.i(TAG, "MULTIGRID:dumpROI entered");
            fp.writeInt(getROICount());
            fp.writeBytes("\n");
            Log.i(TAG, "MULTIGRID:getROICount done" + getROICount());
            for (int i = 0; i < getROICount(); i++) {
                // write ROI Vertices
                MultiGridROINode imageNode = getROIInfo(i);
                if (imageNode == null) {
                    Log.i(TAG, "MULTIGRID:image node is NULL!!!");
                    fp.close();
                    return false;
                }
                int nVertices = imageNode.getVertexCount();
                fp.writeInt(nVertices);
                fp.writeBytes("\n");
                Log.i(TAG, "MULTIGRID:vertices=" + nVertices);
                for (int j = 0; j < nVertices; j++) {
                    Point pt = imageNode.getVertexPos(j);
                    fp.writeInt(pt.x);
                    fp.writeBytes("\n");
                    fp.writeInt(pt.y);
                    fp.writeBytes("\n");

                }
                Log.i(TAG, "MULTIGRID: vertices saved");
                // write FilePath
                fp.writeUTF(imageNode.getFilePath());
                Log.i(TAG, "MULTIGRID: file path saved" + imageNode.getFilePath());
                //write Level of ROI shown
                fp.writeInt(imageNode.getLevel());
                Log.i(TAG,"MULTIGRID: getLevel saved" + imageNode.getLevel());
                fp.writeBytes("\n");
            }
            // Store ByteBuffer Info
            ByteBuffer detailedInfo = getDetailedInfo();
            Log.i(TAG, "MULTIGRID:detailedInfo capacity:" + detailedInfo.capacity());
            fp.writeInt(detailedInfo.capacity());
            fp.writeBytes("\n");
            fp.write(detailedInfo.array());
            fp.writeBytes("\n");

            // Block end, just after the buffer's newline. The stored length excludes the 19-byte
            // trailer; for example, a block from 9500 to 9981 stores 481.
            long seekindexnew = fp.getFilePointer();

            // finally store the marker
            fp.writeLong(seekindexnew - seekindex);
            fp.writeBytes("\n");
            fp.writeBytes(marker);
            fp.writeBytes("\n");
            fp.close();
        } catch (IOException e) {
            Log.e(TAG, "MULTIGRID: My Exception save: " + e);
            return false;
        }
        return true;
    }

    /**
     * Clears the regions before reading, so a failed load can leave the list empty or partly
     * filled. Returns false when no trailer form matches.
     */
    public boolean load(String filename) {
        boolean loadMultiGridData;
        RandomAccessFile fr = null;
        try {
            m_ImageROIList.clear();
            fr = new RandomAccessFile(filename, "r");
            long filelength = fr.length();
            Log.i(TAG, "MULTIGRID:File Length:" + filelength);
            // trailer is the ROI block length, "\n", "MULTIGRID", "\n"
            fr.seek(filelength - 19);
            long seekpos = fr.readLong();
            Log.i(TAG, "MULTIGRID:Read Seek Pos:" + seekpos);
            // Skips the newline after the length, so readLine returns the marker without its
            // terminator.
            fr.readByte();
            String string = fr.readLine();
            Log.i(TAG, "MULTIGRID:String read is:" + string);
            if ("MULTIGRID".equals(string)) {
                Log.i(TAG, "MULTIGRID marker found!!");
                fr.close();
                loadMultiGridData = loadMultiGridData(filename, filelength
                        - seekpos - 19);
            } else {
                // read the photonote marker to see if Photonote is there
                if (string.contains("Samsung")) {
                    Log.i(TAG, "MULTIGRID: Photonote marker found!!"
                            + filelength);
                    fr.close();
                    fr = new RandomAccessFile(filename, "r");

                    fr.seek(filelength - 16);
                    char unitPlace = (char) fr.readByte();
                    char tensPlace = (char) fr.readByte();
                    char hundPlace = (char) fr.readByte();
                    char tenThousPlace = (char) fr.readByte();

                    Log.i(TAG, "MULTIGRID: Place " + unitPlace + " "
                            + tensPlace + " " + hundPlace + " " + tenThousPlace);
                    // Rebuilds an offset from the four bytes, first byte lowest, each split into a
                    // low and a high nibble weighted by powers of 16. For example, bytes 0x34,
                    // 0x12, 0x00, 0x00 give 0x1234 = 4660.
                    long temp = unitPlace & 0xF;
                    temp = (((unitPlace >> 4) * 16) + temp) & 0xFF;
                    temp = ((((tensPlace & 0xF) * 256)
                            + (((tensPlace >> 4) * 4096) + temp))) & 0xFFFF;
                    temp = (temp + (((hundPlace & 0xF) * 65536)
                            + (((hundPlace >> 4) * 1048576)))) & 0xFFFFFF;
                    long seekposphotonote = (((tenThousPlace & 0xF) * 16777216)
                            + (((tenThousPlace >> 4) * 268435456) + temp)) & 0xFFFFFFFF;

                    Log.i(TAG, "MULTIGRID: Started" + seekposphotonote);

                    boolean markerfound = false;
                    // The marker line must start exactly 30 bytes plus the decoded offset before
                    // the end; otherwise readLine returns another string and load reports false.
                    fr.seek(filelength - (seekposphotonote) - 30);

                    String stringvar = fr.readLine();
                    if ("MULTIGRID".equals(stringvar)) {
                        Long filePointer = fr.getFilePointer();
                        // After readLine the pointer is just past the marker's newline, so 19 back
                        // is the stored length. After readLong the pointer is 8 past the block
                        // end, so subtracting the length and 8 gives the block start.
                        fr.seek(filePointer - 19);
                        long seekposition = fr.readLong();
                        seekposphotonote = fr.getFilePointer() - seekposition
                                - 8;
                        markerfound = true;
                        Log.i(TAG, "MULTIGRID:Read Seek Pos:" + seekposphotonote);

                    }

                    if (!markerfound) {
                        Log.i(TAG, "MULTIGRID: marker NOT found!!");
                        fr.close();
                        loadMultiGridData = false;
                    } else {
                        Log.i(TAG, "MULTIGRID marker found!!");
                        fr.close();
                        loadMultiGridData = loadMultiGridData(filename,
                                seekposphotonote);
                    }

                } else {
                    Log.i(TAG,
                            "MULTIGRID marker not found..returning!!");
                    fr.close();
                    return false;
                } 
        }

        } catch (IOException e) {
            // The handle may still be open when the exception arrives; closeQuietly releases it
            // without throwing again.
            Log.i(TAG, "MULTIGRID:My Exception load: " + e);
            closeQuietly(fr);

            return false;
        }
        return loadMultiGridData;
    }

    /**
     * Reads the block at seekpos in the order dumpROI wrote it, consuming each newline with
     * readByte. Each region joins m_ImageROIList once all its fields are read. Returns true only
     * after the whole buffer is read.
     */
    private boolean loadMultiGridData(String filename, long seekpos) {
        boolean result = false;
        RandomAccessFile fr = null;

        try {
            // open the given filename as a raw file
            fr = new RandomAccessFile(filename, "r");

            fr.seek(seekpos);

            // read the total Roi's
            int nROI = fr.readInt();
            Log.i(TAG, "MULTIGRID: number of ROIs" + nROI);
            fr.readByte();
            // Iterate to the individual object and complete
            for (int roiIndex = 0; roiIndex < nROI; roiIndex++) {
                // get the total vertices
                int nVertices = fr.readInt();
                fr.readByte();
                Log.i(TAG, "MULTIGRID: ROI:" + roiIndex + " Vertices:"
                        + nVertices);
                // construct ROI node
                MultiGridROINode imageNode = new MultiGridROINode();
                for (int j = 0; j < nVertices; j++) {
                    int pt_x = fr.readInt();
                    fr.readByte();
                    int pt_y = fr.readInt();
                    fr.readByte();
                    Log.i(TAG, "MULTIGRID: Vertex pt_x" + pt_x + " pt_y:"
                            + pt_y);
                    Point pt = new Point(pt_x, pt_y);
                    imageNode.addVertexPos(pt);
                }
                String filePath = fr.readUTF();
                Log.i(TAG, "MULTIGRID: FilePath " + filePath);
                imageNode.setFilePath(filePath);
                int level = fr.readInt();
                // Sets the package-private field directly, the same effect as setLevel.
                imageNode.m_Level = level;
                fr.readByte();
                // add ROIinfo
                addROInfo(imageNode);
            }

            int bytebufSize = fr.readInt();
            fr.readByte();
            Log.i(TAG, "MULTIGRID: Detailed Infobuf size " + bytebufSize);
            // Rejects a negative size, or one larger than the bytes left, before allocating. For
            // example, 40 bytes left with size 64 returns false.
            if (bytebufSize < 0
                    || bytebufSize > fr.length() - fr.getFilePointer()) {
                fr.close();
                return result;
            }
            ByteBuffer detailedInfo = ByteBuffer.allocate(bytebufSize);
            // readFully throws EOFException if the file ends early, which sends control to the
            // catch below.
            fr.readFully(detailedInfo.array());
            setDetailedInfo(detailedInfo);
            fr.close();
            return true;
        } catch (IOException e) {
            Log.i(TAG, "MULTIGRID: Exception loading ROI data: " + e);
            closeQuietly(fr);
            // A read failure discards every region added so far in this load.
            m_ImageROIList.clear();
            return result;
        }
    }

    /**
     * Close that accepts null and only logs its own IOException.
     */
    private static void closeQuietly(RandomAccessFile f) {
        if (f == null) {
            return;
        }
        try {
            f.close();
        } catch (IOException e) {
            Log.i(TAG, "MULTIGRID: close failed: " + e);
        }
    }

    public void setCollageBitmap(Bitmap collageBitmap) {
        m_ImageBitmap = collageBitmap;
    }

    public Bitmap getCollageBitmap(Bitmap collageBitmap) {
        return m_ImageBitmap;
    }

    public void addROInfo(MultiGridROINode imageNode) {
        if (m_ImageROIList == null) {
            Log.i(TAG, "MULTIGRID:m_ImageROIList is null!! ");
        } else {
            m_ImageROIList.add(imageNode);
        }

    }

    public void setDetailedInfo(ByteBuffer detailedInfo) {
        m_DetailedInfo = detailedInfo;
    }

    public int getROICount() {
        int count = 0;
        if (m_ImageROIList == null) {
            Log.i(TAG, "MULTIGRID:getROICount m_ImageROIList is null!! ");
        } else {
            count = m_ImageROIList.size();
        }
        return count;
    }

    /**
     * Returns null for an index at or past the end, which dumpROI treats as failure. A negative
     * index reaches ArrayList.get and throws.
     */
    public MultiGridROINode getROIInfo(int index) {
        if (m_ImageROIList != null && index < m_ImageROIList.size()) {
            return m_ImageROIList.get(index);
        }
        return null;
    }

    public ByteBuffer getDetailedInfo() {
        return m_DetailedInfo;
    }
}
