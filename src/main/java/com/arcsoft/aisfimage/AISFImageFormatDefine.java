/*
 * Defines numeric codes for raw pixel layouts, encoded images and containers, and computes row
 * pitches and buffer sizes for those layouts. CalcPitchsByAlignType turns a width, format and
 * alignment into per-plane pitches using CalcPitch or LINE_BYTES, CalcMemSizeByPitches multiplies
 * those pitches by plane heights, and CalcMemSizeByAlignType chains the two. AnalyzeImageStride
 * runs that chain in reverse: given a filled buffer, it tries alignments from 128 down to 2 and
 * reports the first whose computed size equals the buffer length, writing plane pitches into the
 * caller's array. The remaining methods map formats to and from their multi-frame counterparts and
 * file extensions. All methods are static and hold no state, so results depend only on their
 * arguments.
 */
package com.arcsoft.aisfimage;

/**
 * Formats are plain int codes and 0 (UNKNOWN) is the value the conversion and extension lookups
 * return when nothing matches.
 */
public class AISFImageFormatDefine {
    public static final int UNKNOWN = 0;
    public static final int NV21 = 0x1;         // Y plane followed by an interleaved V/U plane; 2 planes
    public static final int NV12 = 0x2;         // Y plane followed by an interleaved U/V plane; 2 planes
    public static final int I420 = 0x3;         // Y plane followed by U and V planes; 3 planes
    public static final int YV12 = 0x4;         // Y plane followed by V and U planes; 3 planes
    public static final int YUYV = 0x5;         // YUV packed together
    public static final int I422H = 0x6;        // Y plane followed by U and V plane; horizontal 2 to 1 alias
    public static final int I422V = 0x7;        // Y plane followed by U and V plane; vertical 2 to 1 alias
    public static final int I444 = 0x8;         // Y plane followed by U and V plane; 3 planes
    public static final int NV41 = 0x9;         // Y plane followed by an interleaved U/V plane; U and V plane; horizontal 4 to 1 alias

    /**
     * For JPEG and PNG the size routine uses pitches[0] as the whole byte count, because an
     * encoded file has no rows; CalcPitchsByAlignType has no case for them and leaves that entry
     * 0.
     */
    public static final int JPEG = 0x100;       // JPEG
    public static final int PNG = 0x101;        // PNG
    public static final int BMP = 0x102;        // BMP

    /**
     * MP4 and AVI appear only in the extension mappings; neither the pitch nor the size routine
     * has a case for them, so both yield zeros.
     */
    public static final int MP4 = 0x10000001;   // MP4
    public static final int AVI = 0x10000002;   // AVI

    public static final int GRAY8 = 0x86;         // planes GRAY 8bit Format
    public static final int GRAY16 = 0x87;        // planes GRAY 16 bit Format

    public static final int RAW10_RGGB_10B = 0x88;       // planes RAW 10 bit Format RGGB，10B
    public static final int RAW10_GRBG_10B = 0x89;       // planes RAW 10 bit Format GRBG，10B
    public static final int RAW10_GBRG_10B = 0x8A;       // planes RAW 10 bit Format GBRG，10B
    public static final int RAW10_BGGR_10B = 0x8B;       // planes RAW 10 bit Format BGGR，10B
    public static final int RAW12_RGGB_12B = 0x8C;       // planes RAW 12 bit Format RGGB，12B
    public static final int RAW12_GRBG_12B = 0x8D;       // planes RAW 12 bit Format GRBG，12B
    public static final int RAW12_GBRG_12B = 0x8E;       // planes RAW 12 bit Format GBRG，12B
    public static final int RAW12_BGGR_12B = 0x8F;       // planes RAW 12 bit Format BGGR，12B

    public static final int RAW10_RGGB_16B = 0x90;       // planes RAW 10 bit Format RGGB，16B
    public static final int RAW10_GRBG_16B = 0x91;       // planes RAW 10 bit Format GRBG，16B
    public static final int RAW10_GBRG_16B = 0x92;       // planes RAW 10 bit Format GBRG，16B
    public static final int RAW10_BGGR_16B = 0x93;       // planes RAW 10 bit Format BGGR，16B
    public static final int RGB32_R8G8B8A8 = 0x94;       // planes RGBA_8888
    public static final int RAW10_GRAY_10B = 0x95;       // planes GRAY 10 bit Format 10B
    public static final int RAW10_GRAY_16B = 0x96;       // planes GRAY 10 bit Format 16B
    public static final int P010_MSB = 0x97;             // planes YUV420 10bits Format in MSB
    public static final int P010_LSB = 0x98;             // planes YUV420 10bits Format in LSB
    /*constants for specifying AISFImage formats end*/

    //AISFImage RGB constants start
    public static final int RGB32_B8G8R8A8 = 0x80;      // RGB32 pixel format color order (B7,B6,B5,B4,B3,B2,B1,B0, G7,G6,G5,G4,G3,G2,G1,G0,
    // R7,R6,R5,R4,R3,R2,R1,R0, A7,A6,A5,A4,A3,A2,A1,A0)(B lowest address,A highest Address)
    public static final int RGB32_A8R8G8B8 = 0x81;      // RGB32 pixel format color order (A7,A6,A5,A4,A3,A2,A1,A0, R7,R6,R5,R4,R3,R2,R1,R0,
    // G7,G6,G5,G4,G3,G2,G1,G0, B7,B6,B5,B4,B3,B2,B1,B0)(A lowest address,B highest Address)
    public static final int RGB24_B8G8R8 = 0x82;        // RGB24 pixel format color order (B7,B6,B5,B4,B3,B2,B1,B0, G7,G6,G5,G4,G3,G2,G1,G0,
    // R7,R6,R5,R4,R3,R2,R1,R0)(B lowest address,R highest Address)
    public static final int RGB24_R8G8B8 = 0x83;        // RGB24 pixel format color order (R7,R6,R5,R4,R3,R2,R1,R0, G7,G6,G5,G4,G3,G2,G1,G0,
    // B7,B6,B5,B4,B3,B2,B1,B0)(R lowest address,B highest Address)
    public static final int RGB16_B5G6R5 = 0x84;        // RGB16 pixel B5G6R5 color order (G2,G1,G0,B4,B3,B2,B1,B0, R4,R3,R2,R1,R0,G5,G4,G3)
    public static final int RGB16_R5G6B5 = 0x85;        // RGB16 pixel R5G6B5 color order (G2,G1,G0,R4,R3,R2,R1,R0, B4,B3,B2,B1,B0,G5,G4,G3)

    /**
     * Neither depth code has a pitch or size case, so both routines give 0 for them; only
     * DEPTH_U16 can be reached from an extension (.depth16), and neither has an extension going
     * the other way.
     */
    public static final int DEPTH_U16 = 0x20000011;           // 16bit depth image
    public static final int DEPTH_U8 = 0x20000012;            // 8bit depth image

    /**
     * Each M-prefixed code pairs with a single-frame code through the two Convert methods; MU16
     * has no partner, so the conversions give UNKNOWN for it.
     */
    public static final int MNV21 = 0x20000001;         //anisf multi frame path Y plane followed by an interleaved V/U plane; 2 planes
    public static final int MNV12 = 0x20000002;         //anisf multi frame path  Y plane followed by an interleaved U/V plane; 2 planes
    public static final int MI420 = 0x20000003;         //anisf multi frame path Y plane followed by U and V planes; 3 planes
    public static final int MYV12 = 0x20000004;         //anisf multi frame path Y plane followed by V and U planes; 3 planes
    public static final int MYUYV = 0x20000005;         //anisf multi frame path YUV packed together
    public static final int MGRAY8 = 0x20000006;       //anisf multi frame path GRAY 8bit
    public static final int MGRAY16 = 0x20000007;      //anisf multi frame path GRAY 16 bit
    public static final int MP010_MSB = 0x20000008;     //anisf multi frame path P010_MSB
    public static final int MP010_LSB = 0x20000009;     //anisf multi frame path P010_LSB
    public static final int MU16 = 0x2000000A;         //anisf multi frame path U16


    //分析YUV的stride对齐值
    public static int AnalyzeImageStride(byte[] bufData, int width, int height, int streamFmt, int[] pitch) {
        // Infers the row alignment a buffer was written with: for each candidate in alignTypeArray
        // it asks CalcMemSizeByAlignType for the expected size and stops at the first exact match
        // with bufData.length, returning that alignment and writing plane pitches into pitch. It
        // returns 0 for a null or zero argument, an empty buffer, an unhandled format or no
        // matching candidate. pitch must have room for every plane the format writes, three for
        // I420, YV12, I422H, I422V and I444, or an ArrayIndexOutOfBoundsException is thrown.
        int nStride = 0;
        int nMemSize = 0;
        // Candidates are filled below from largest to smallest, so when several alignments give
        // the same size the largest wins; width 640 is already a multiple of 128, so every
        // candidate matches an NV21 buffer of that width and 128 is returned.
        int alignTypeArray[] = new int[7];

        // These guards return before any pitch entry is written, so pitch keeps whatever the
        // caller put in it.
        if (bufData == null || height == 0 || width == 0 || streamFmt == 0 || pitch == null) {
            return nStride;
        }
        int length = bufData.length;
        if (length == 0) {
            return nStride;
        }
        alignTypeArray[0] = 128;
        alignTypeArray[1] = 64;
        alignTypeArray[2] = 32;
        alignTypeArray[3] = 16;
        alignTypeArray[4] = 8;
        alignTypeArray[5] = 4;
        alignTypeArray[6] = 2;
        switch (streamFmt) {
            case NV21:
            // For NV21 and NV12 the pitch comes from the length, not from the matched alignment:
            // with an even height, size = pitch*height*3/2, so pitch = 2*length/(3*height). Width
            // 100, height 10 and length 1680 give 3360/30 = 112, the same as 16-byte alignment.
            // This pitch is written even when no alignment matches.
            case NV12:
                //Y sit horizontal stride for one byte, U&V needs double byte size after calculated by 3/2
                pitch[0] = 2 * length / (height * 3);
                pitch[1] = pitch[0];
                // With width 100 and height 10, alignments 128, 64 and 32 all round the pitch up
                // to 128 and give 1920 bytes, while 16 gives pitch 112 and 112*10 + 112*5 = 1680
                // bytes, so a 1680-byte buffer reports 16.
                for (int i = 0; i < alignTypeArray.length; i++) {
                    nMemSize = CalcMemSizeByAlignType(width, height, streamFmt, alignTypeArray[i]);
                    if (length == nMemSize) {
                        nStride = alignTypeArray[i];
                        break;
                    }
                }
                break;
            case I420:
            case YV12:
                // Pitches are written only on a match, with each chroma plane aligned from half
                // the width: width 100 at alignment 16 gives Y pitch 112 and U/V pitch
                // (50+15)/16*16 = 64.
                for (int i = 0; i < alignTypeArray.length; i++) {
                    nMemSize = CalcMemSizeByAlignType(width, height, streamFmt, alignTypeArray[i]);
                    if (length == nMemSize) {
                        pitch[0] = CalcPitch(width, alignTypeArray[i]);
                        pitch[1] = CalcPitch(width >> 1, alignTypeArray[i]);
                        pitch[2] = CalcPitch(width >> 1, alignTypeArray[i]);
                        nStride = alignTypeArray[i];
                        break;
                    }
                }
                break;
            case YUYV:
                // Packed YUYV has a single plane, so its pitch is the length divided by the row
                // count using integer division, written whether or not an alignment matches.
                pitch[0] = length / height;
                for (int i = 0; i < alignTypeArray.length; i++) {
                    nMemSize = CalcMemSizeByAlignType(width, height, streamFmt, alignTypeArray[i]);
                    if (length == nMemSize) {
                        nStride = alignTypeArray[i];
                        break;
                    }
                }
                break;
            case I422H:
                // I422H pairs half-width chroma pitches with full-height chroma planes in the size
                // check, so a match means length = (pitchY + 2*pitchUV)*height.
                for (int i = 0; i < alignTypeArray.length; i++) {
                    nMemSize = CalcMemSizeByAlignType(width, height, streamFmt, alignTypeArray[i]);
                    if (length == nMemSize) {
                        pitch[0] = CalcPitch(width, alignTypeArray[i]);
                        pitch[1] = CalcPitch(width >> 1, alignTypeArray[i]);
                        pitch[2] = CalcPitch(width >> 1, alignTypeArray[i]);
                        nStride = alignTypeArray[i];
                        break;
                    }
                }
                break;
            case I422V:
                // I422V keeps full-width chroma pitches, and the size check gives each chroma
                // plane half the rows, the reverse of I422H.
                for (int i = 0; i < alignTypeArray.length; i++) {
                    nMemSize = CalcMemSizeByAlignType(width, height, streamFmt, alignTypeArray[i]);
                    if (length == nMemSize) {
                        pitch[0] = CalcPitch(width, alignTypeArray[i]);
                        pitch[1] = CalcPitch(width, alignTypeArray[i]);
                        pitch[2] = CalcPitch(width, alignTypeArray[i]);
                        nStride = alignTypeArray[i];
                        break;
                    }
                }
                break;
            case I444:
                // All three planes share one full-width pitch and the full height, so a match
                // means length = 3*pitch*height.
                for (int i = 0; i < alignTypeArray.length; i++) {
                    nMemSize = CalcMemSizeByAlignType(width, height, streamFmt, alignTypeArray[i]);
                    if (length == nMemSize) {
                        pitch[0] = CalcPitch(width, alignTypeArray[i]);
                        pitch[1] = CalcPitch(width, alignTypeArray[i]);
                        pitch[2] = CalcPitch(width, alignTypeArray[i]);
                        nStride = alignTypeArray[i];
                        break;
                    }
                }
                break;
            case P010_LSB:
            case P010_MSB:
                // P010 samples are two bytes wide, so the pitches align width*2; they are fetched
                // after nStride is set so that they use the matched alignment, and only the first
                // two entries are copied.
                for (int i = 0; i < alignTypeArray.length; i++) {
                    nMemSize = CalcMemSizeByAlignType(width, height, streamFmt, alignTypeArray[i]);
                    if (length == nMemSize) {
                        nStride = alignTypeArray[i];
                        int[] p010Pitches = CalcPitchsByAlignType(width, streamFmt, nStride);
                        pitch[0] = p010Pitches[0];
                        pitch[1] = p010Pitches[1];
                        break;
                    }
                }
                break;
            // Any other format, including NV41, the gray codes and the RGB codes, leaves pitch
            // untouched and returns 0.
            default:
                break;
        }
        return nStride;
    }

    //不同格式计算stride并计算对应的分配内存值
    public static int CalcMemSizeByAlignType(int nWidth, int nHeight, int nFormat, int nAlignType) {
        // Chains the pitch and size routines for one candidate alignment. Formats that
        // CalcPitchsByAlignType does not handle, such as JPEG and PNG, get pitches of 0 and so a
        // size of 0. RGB and gray sizes do not depend on nAlignType at all.
        int[] pitches = CalcPitchsByAlignType(nWidth, nFormat, nAlignType);
        return CalcMemSizeByPitches(nWidth, nHeight, nFormat, pitches);
    }

    //不同格式根据stride计算对应的分配内存值
    public static int CalcMemSizeByPitches(int nWidth, int nHeight, int nFormat, int[] pitches) {
        // Sums plane sizes as pitch times rows, with chroma rows halved (height >> 1) or quartered
        // (height >> 2) according to the layout; an odd height drops the remainder, so NV12 with
        // pitch 112 and height 11 gives 112*11 + 112*5 = 1792. Unhandled formats give 0, pitches
        // must hold every index the format reads, and products are computed in int, so very large
        // frames wrap.
        int nMemSize = 0;
        int nStrideY = 0, nStrideU = 0, nStrideV = 0;
        switch (nFormat) {
            case JPEG:
            case PNG:
                nStrideY = pitches[0];
                nMemSize = nStrideY;
                break;
            case NV21:
            case NV12:
                nStrideY = pitches[0];
                nStrideU = pitches[1];
                //strideY * height + strideU * (height >> 1)
                nMemSize = nStrideY * nHeight + nStrideU * (nHeight >> 1);
                break;
            case NV41:
                nStrideY = pitches[0];
                nStrideU = pitches[1];
                //strideY * height + strideU * (height >> 2)
                nMemSize = nStrideY * nHeight + nStrideU * (nHeight >> 2);
                break;
            case I420:
            case YV12:
                nStrideY = pitches[0];
                nStrideU = pitches[1];
                nStrideV = pitches[2];
                //strideY * height + (strideU * height >> 1) + (strideV * height >> 1)
                nMemSize = nStrideY * nHeight + nStrideU * (nHeight >> 1) + nStrideV * (nHeight >> 1);
                break;
            case YUYV:
                nStrideY = pitches[0];
                nMemSize = nStrideY * nHeight;
                break;
            case I422H:
                nStrideY = pitches[0];
                nStrideU = pitches[1];
                nStrideV = pitches[2];
                nMemSize = nStrideY * nHeight + nStrideU * nHeight + nStrideV * nHeight;
                break;
            case I422V:
                nStrideY = pitches[0];
                nStrideU = pitches[1];
                nStrideV = pitches[2];
                nMemSize = nStrideY * nHeight + nStrideU * (nHeight >> 1) + nStrideV * (nHeight >> 1);
                break;
            case I444:
                nStrideY = pitches[0];
                nStrideU = pitches[1];
                nStrideV = pitches[2];
                nMemSize = nStrideY * nHeight + nStrideU * nHeight + nStrideV * nHeight;
                break;
            //BGRA32位
            case RGB32_B8G8R8A8:
            case RGB32_A8R8G8B8:
                // RGB and gray sizes ignore the pitches argument and recompute the row with
                // LINE_BYTES, so each row is padded to a multiple of 4 bytes whatever alignment
                // produced the pitches.
                nMemSize = LINE_BYTES(nWidth, 32) * nHeight;
                break;
            case RGB24_B8G8R8:
            case RGB24_R8G8B8:
                nMemSize = LINE_BYTES(nWidth, 24) * nHeight;
                break;
            case RGB16_B5G6R5:
            case RGB16_R5G6B5:
                nMemSize = LINE_BYTES(nWidth, 16) * nHeight;
                break;
            case GRAY8:
                nMemSize = LINE_BYTES(nWidth, 8) * nHeight;
                break;
            case GRAY16:
                nMemSize = LINE_BYTES(nWidth, 16) * nHeight;
                break;
            case RAW10_RGGB_16B: // RAW需根据Bayer格式调整
            case RAW10_GRBG_16B: // RAW需根据Bayer格式调整
            case RAW10_GBRG_16B: // RAW需根据Bayer格式调整
            case RAW10_BGGR_16B: // RAW需根据Bayer格式调整
                // These sizes use pitches[0], which CalcPitchsByAlignType sets to width*2 with no
                // alignment applied.
                nMemSize = pitches[0] * nHeight;
                break;
            case RGB32_R8G8B8A8:
                // The size here is computed directly from width, height and 4 bytes per pixel; for
                // 32-bit pixels LINE_BYTES would give the same row length, w*4.
                nMemSize = nWidth * nHeight * 4;
                break;
            case RAW10_GRAY_16B:
                nMemSize = pitches[0] * nHeight;
                break;
            case P010_MSB:
            case P010_LSB:
                nStrideY = pitches[0];
                nStrideU = pitches[1];
                // P010 has a full-height luma plane plus one interleaved chroma plane with half
                // the rows, both measured in two-byte samples.
                nMemSize = nStrideY * nHeight + nStrideU * (nHeight >> 1);
                break;
            default:
                break;
        }
        return nMemSize;
    }

    //不同格式计算stride
    public static int[] CalcPitchsByAlignType(int nWidth, int nFormat, int nAlignType) {
        // Returns a new four-entry array on each call, with unused entries left at 0. Planar and
        // semi-planar YUV formats align each plane with CalcPitch, RGB and gray formats round to
        // whole 32-bit words with LINE_BYTES, and the 16-bit RAW formats use width*2 with no
        // padding. nAlignType only affects the CalcPitch cases.
        int[] pitches = new int[4];
        switch (nFormat) {
            case NV21:
            case NV12:
                pitches[0] = CalcPitch(nWidth, nAlignType);
                pitches[1] = CalcPitch(nWidth, nAlignType);
                break;
            case NV41:
                pitches[0] = CalcPitch(nWidth, nAlignType);
                // NV41 pairs the full-width Y pitch with a chroma pitch aligned from half the
                // width; the size routine gives that chroma plane a quarter of the rows.
                pitches[1] = CalcPitch(nWidth >> 1, nAlignType);
                break;

            case I420:
            case YV12:
                pitches[0] = CalcPitch(nWidth, nAlignType);
                pitches[1] = CalcPitch(nWidth >> 1, nAlignType);
                pitches[2] = CalcPitch(nWidth >> 1, nAlignType);
                break;
            case YUYV:
                // YUYV takes two bytes per pixel, so the width is doubled before alignment: width
                // 100 becomes 200, and at alignment 16 the pitch is (200+15)/16*16 = 208.
                nWidth <<= 1;
                pitches[0] = CalcPitch(nWidth, nAlignType);
                break;
            case I422H:
                pitches[0] = CalcPitch(nWidth, nAlignType);
                pitches[1] = CalcPitch(nWidth >> 1, nAlignType);
                pitches[2] = CalcPitch(nWidth >> 1, nAlignType);
                break;
            case I422V:
                pitches[0] = CalcPitch(nWidth, nAlignType);
                pitches[1] = CalcPitch(nWidth, nAlignType);
                pitches[2] = CalcPitch(nWidth, nAlignType);
                break;
            case I444:
                pitches[0] = CalcPitch(nWidth, nAlignType);
                pitches[1] = CalcPitch(nWidth, nAlignType);
                pitches[2] = CalcPitch(nWidth, nAlignType);
                break;
            case RGB32_A8R8G8B8:
            case RGB32_B8G8R8A8:
            case RGB32_R8G8B8A8:
                // LINE_BYTES(w, 32) equals w*4, so 32-bit rows never get padding; 24-bit rows can,
                // for example width 5 needs 15 bytes and rounds up to 16.
                pitches[0] = LINE_BYTES(nWidth, 32);
                break;
            case RGB24_B8G8R8:
            case RGB24_R8G8B8:
                pitches[0] = LINE_BYTES(nWidth, 24);
                break;
            case RGB16_B5G6R5:
            case RGB16_R5G6B5:
                pitches[0] = LINE_BYTES(nWidth, 16);
                break;
            case GRAY8:
                // 根据GRAY8占1字节计算stride
                pitches[0] = LINE_BYTES(nWidth, 8);
                break;
            case GRAY16:
                // 根据GRAY16占2字节计算stride
                pitches[0] = LINE_BYTES(nWidth, 16);
                break;
            case RAW10_RGGB_16B:
            case RAW10_GRBG_16B:
            case RAW10_GBRG_16B:
            case RAW10_BGGR_16B:
                // RAW格式占几个字节需根据Bayer格式调整
                pitches[0] = nWidth * 2;
                break;
            case RAW10_GRAY_16B:
                pitches[0] = nWidth * 2;
                break;
            case P010_MSB:
            case P010_LSB:
                // Both planes use two bytes per sample; the interleaved U/V plane has half the
                // horizontal samples in pairs, so its byte width equals the luma byte width.
                pitches[0] = CalcPitch(nWidth * 2, nAlignType);
                pitches[1] = CalcPitch(nWidth * 2, nAlignType);
                break;
            default:
                break;
        }
        return pitches;
    }

    //multi-image format conversion
    //多平面格式转普通(正常)格式
    public static int ConvertMultiFrameYUVToNormal(int nFormat) {
        // Maps each M-prefixed code to its single-frame equivalent by exact comparison; MU16 and
        // every other value return UNKNOWN.
        int nNormalFormat = UNKNOWN;

        if (nFormat == MNV21) {
            nNormalFormat = NV21;
        } else if (nFormat == MNV12) {
            nNormalFormat = NV12;
        } else if (nFormat == MI420) {
            nNormalFormat = I420;
        } else if (nFormat == MYV12) {
            nNormalFormat = YV12;
        } else if (nFormat == MYUYV) {
            nNormalFormat = YUYV;
        } else if (nFormat == MGRAY8) {
            nNormalFormat = GRAY8;
        } else if (nFormat == MGRAY16) {
            nNormalFormat = GRAY16;
        } else if (nFormat == MP010_LSB) {
            nNormalFormat = P010_LSB;
        } else if (nFormat == MP010_MSB) {
            nNormalFormat = P010_MSB;
        }

        return nNormalFormat;
    }

    //普通(正常)格式转多平面格式
    public static int ConvertNormalToMultiFrameYUV(int nFormat) {
        // Reverses ConvertMultiFrameYUVToNormal for the same nine formats, so a round trip through
        // both methods returns the input for those nine; any other value, such as I444 or NV41,
        // returns UNKNOWN.
        int nMltiFrameFormat = UNKNOWN;

        if (nFormat == NV21) {
            nMltiFrameFormat = MNV21;
        } else if (nFormat == NV12) {
            nMltiFrameFormat = MNV12;
        } else if (nFormat == I420) {
            nMltiFrameFormat = MI420;
        } else if (nFormat == YV12) {
            nMltiFrameFormat = MYV12;
        } else if (nFormat == YUYV) {
            nMltiFrameFormat = MYUYV;
        } else if (nFormat == GRAY8) {
            nMltiFrameFormat = MGRAY8;
        } else if (nFormat == GRAY16) {
            nMltiFrameFormat = MGRAY16;
        } else if (nFormat == P010_LSB) {
            nMltiFrameFormat = MP010_LSB;
        } else if (nFormat == P010_MSB) {
            nMltiFrameFormat = MP010_MSB;
        }

        return nMltiFrameFormat;
    }

    //按图片的格式获取扩展名
    public static String GetFileExtByAISFImageFormat(int nTheFormat) {

        // Returns the dot-prefixed extension for a format, ready to append to a base file name.
        // Codes with no case, such as UNKNOWN, DEPTH_U16, DEPTH_U8 and MU16, return an empty
        // string.
        String szExt = "";
        switch (nTheFormat) {
            case AISFImageFormatDefine.I420:
                szExt = ".I420";
                break;
            case AISFImageFormatDefine.YV12:
                szExt = ".YV12";
                break;
            case AISFImageFormatDefine.NV21:
                szExt = ".NV21";
                break;
            case AISFImageFormatDefine.NV12:
                szExt = ".NV12";
                break;
            case AISFImageFormatDefine.YUYV:
                szExt = ".YUYV";
                break;
            case AISFImageFormatDefine.I422H:
                szExt = ".i422h";
                break;
            case AISFImageFormatDefine.I422V:
                szExt = ".i422v";
                break;
            case AISFImageFormatDefine.I444:
                szExt = ".I444";
                break;
            case AISFImageFormatDefine.NV41:
                szExt = ".NV41";
                break;
            case AISFImageFormatDefine.RGB32_B8G8R8A8:
                szExt = ".BGRA32";
                break;
            case AISFImageFormatDefine.RGB32_A8R8G8B8:
                szExt = ".ARGB32";
                break;
            case AISFImageFormatDefine.RGB32_R8G8B8A8:
                szExt = ".RGBA32";
                break;
            case AISFImageFormatDefine.RGB24_B8G8R8:
                szExt = ".BGR24";
                break;
            case AISFImageFormatDefine.RGB24_R8G8B8:
                szExt = ".RGB24";
                break;
            case AISFImageFormatDefine.RGB16_B5G6R5:
                szExt = ".B5G6R5";
                break;
            case AISFImageFormatDefine.RGB16_R5G6B5:
                szExt = ".R5G6B5";
                break;
            case AISFImageFormatDefine.GRAY8:
                // GRAY8 is written as .GRAY, which GetAISFImageFormatByExt accepts along with
                // .GRAY8.
                szExt = ".GRAY";
                break;
            case AISFImageFormatDefine.GRAY16:
                szExt = ".GRAY16";
                break;
            case AISFImageFormatDefine.RAW10_RGGB_10B:
                szExt = ".RAW10RGGB10";
                break;
            case AISFImageFormatDefine.RAW10_GRBG_10B:
                szExt = ".RAW10GRBG10";
                break;
            case AISFImageFormatDefine.RAW10_GBRG_10B:
                szExt = ".RAW10GBRG10";
                break;
            case AISFImageFormatDefine.RAW10_BGGR_10B:
                szExt = ".RAW10BGGR10";
                break;
            case AISFImageFormatDefine.RAW12_RGGB_12B:
                szExt = ".RAW12RGGB12";
                break;
            case AISFImageFormatDefine.RAW12_GRBG_12B:
                szExt = ".RAW12GRBG12";
                break;
            case AISFImageFormatDefine.RAW12_GBRG_12B:
                szExt = ".RAW12GBRG12";
                break;
            case AISFImageFormatDefine.RAW12_BGGR_12B:
                szExt = ".RAW12BGGR12";
                break;
            case AISFImageFormatDefine.RAW10_RGGB_16B:
                szExt = ".RAW10RGGB16";
                break;
            case AISFImageFormatDefine.RAW10_GRBG_16B:
                szExt = ".RAW10GRBG16";
                break;
            case AISFImageFormatDefine.RAW10_GBRG_16B:
                szExt = ".RAW10GBRG16";
                break;
            case AISFImageFormatDefine.RAW10_BGGR_16B:
                szExt = ".RAW10BGGR16";
                break;
            case AISFImageFormatDefine.RAW10_GRAY_10B:
                szExt = ".RAW10GRAY10";
                break;
            case AISFImageFormatDefine.RAW10_GRAY_16B:
                szExt = ".RAW10GRAY16";
                break;
            case AISFImageFormatDefine.P010_MSB:
                szExt = ".P010_MSB";
                break;
            case AISFImageFormatDefine.P010_LSB:
                szExt = ".P010_LSB";
                break;
            case AISFImageFormatDefine.JPEG:
                // JPEG is written as .jpg; the parser also accepts .jpeg for the same code.
                szExt = ".jpg";
                break;
            case AISFImageFormatDefine.PNG:
                szExt = ".png";
                break;
            case AISFImageFormatDefine.BMP:
                szExt = ".bmp";
                break;
            case AISFImageFormatDefine.MP4:
                szExt = ".mp4";
                break;
            case AISFImageFormatDefine.AVI:
                szExt = ".avi";
                break;
            case AISFImageFormatDefine.MNV21:
                szExt = ".MNV21";
                break;
            case AISFImageFormatDefine.MNV12:
                szExt = ".MNV12";
                break;
            case AISFImageFormatDefine.MI420:
                szExt = ".MI420";
                break;
            case AISFImageFormatDefine.MYV12:
                szExt = ".MYV12";
                break;
            case AISFImageFormatDefine.MYUYV:
                szExt = ".MYUYV";
                break;
            case AISFImageFormatDefine.MGRAY8:
                szExt = ".MGRAY8";
                break;
            case AISFImageFormatDefine.MGRAY16:
                szExt = ".MGRAY16";
                break;
            case AISFImageFormatDefine.MP010_MSB:
                szExt = ".MP010_MSB";
                break;
            case AISFImageFormatDefine.MP010_LSB:
                szExt = ".MP010_LSB";
                break;
        }
        return szExt;
    }

    //按文件扩展名获取图片格式
    public static int GetAISFImageFormatByExt(String szExt) {
        // Matches the extension, including its leading dot, case-insensitively through a chain of
        // compareToIgnoreCase tests in which the first match wins. A null argument returns UNKNOWN
        // at once. Several codes accept two spellings, such as .P010LE and .P010_LSB.
        if (szExt == null)
            return AISFImageFormatDefine.UNKNOWN;
        int nTheForamt = 0;

        // A string without the leading dot, such as "nv21", matches none of the tests and leaves
        // the result at 0.
        if (0 == szExt.compareToIgnoreCase(".I420"))
            nTheForamt = AISFImageFormatDefine.I420;
        else if (0 == szExt.compareToIgnoreCase(".YV12"))
            nTheForamt = AISFImageFormatDefine.YV12;
        else if (0 == szExt.compareToIgnoreCase(".NV21"))
            nTheForamt = AISFImageFormatDefine.NV21;
        else if (0 == szExt.compareToIgnoreCase(".NV12"))
            nTheForamt = AISFImageFormatDefine.NV12;
        else if (0 == szExt.compareToIgnoreCase(".YUYV"))
            nTheForamt = AISFImageFormatDefine.YUYV;
        else if (0 == szExt.compareToIgnoreCase(".i422h"))
            nTheForamt = AISFImageFormatDefine.I422H;
        else if (0 == szExt.compareToIgnoreCase(".i422v"))
            nTheForamt = AISFImageFormatDefine.I422V;
        else if (0 == szExt.compareToIgnoreCase(".I444"))
            nTheForamt = AISFImageFormatDefine.I444;
        else if (0 == szExt.compareToIgnoreCase(".ARGB32"))
            nTheForamt = AISFImageFormatDefine.RGB32_A8R8G8B8;
        else if (0 == szExt.compareToIgnoreCase(".RGBA32"))
            nTheForamt = AISFImageFormatDefine.RGB32_R8G8B8A8;
        else if (0 == szExt.compareToIgnoreCase(".BGRA32"))
            nTheForamt = AISFImageFormatDefine.RGB32_B8G8R8A8;
        else if (0 == szExt.compareToIgnoreCase(".BGR24"))
            nTheForamt = AISFImageFormatDefine.RGB24_B8G8R8;
        else if (0 == szExt.compareToIgnoreCase(".RGB24"))
            nTheForamt = AISFImageFormatDefine.RGB24_R8G8B8;
        else if (0 == szExt.compareToIgnoreCase(".GRAY8") || 0 == szExt.compareToIgnoreCase(".GRAY"))
            nTheForamt = AISFImageFormatDefine.GRAY8;
        else if (0 == szExt.compareToIgnoreCase(".GRAY16"))
            nTheForamt = AISFImageFormatDefine.GRAY16;
        else if (0 == szExt.compareToIgnoreCase(".RAW10RGGB10"))
            nTheForamt = AISFImageFormatDefine.RAW10_RGGB_10B;
        else if (0 == szExt.compareToIgnoreCase(".RAW10GRBG10"))
            nTheForamt = AISFImageFormatDefine.RAW10_GRBG_10B;
        else if (0 == szExt.compareToIgnoreCase(".RAW10GBRG10"))
            nTheForamt = AISFImageFormatDefine.RAW10_GBRG_10B;
        else if (0 == szExt.compareToIgnoreCase(".RAW10BGGR10"))
            nTheForamt = AISFImageFormatDefine.RAW10_BGGR_10B;
        else if (0 == szExt.compareToIgnoreCase(".RAW12RGGB12"))
            nTheForamt = AISFImageFormatDefine.RAW12_RGGB_12B;
        else if (0 == szExt.compareToIgnoreCase(".RAW12GRBG12"))
            nTheForamt = AISFImageFormatDefine.RAW12_GRBG_12B;
        else if (0 == szExt.compareToIgnoreCase(".RAW12GBRG12"))
            nTheForamt = AISFImageFormatDefine.RAW12_GBRG_12B;
        else if (0 == szExt.compareToIgnoreCase(".RAW12BGGR12"))
            nTheForamt = AISFImageFormatDefine.RAW12_BGGR_12B;
        else if (0 == szExt.compareToIgnoreCase(".RAW10RGGB16"))
            nTheForamt = AISFImageFormatDefine.RAW10_RGGB_16B;
        else if (0 == szExt.compareToIgnoreCase(".RAW10GRBG16"))
            nTheForamt = AISFImageFormatDefine.RAW10_GRBG_16B;
        else if (0 == szExt.compareToIgnoreCase(".RAW10GBRG16"))
            nTheForamt = AISFImageFormatDefine.RAW10_GBRG_16B;
        else if (0 == szExt.compareToIgnoreCase(".RAW10BGGR16"))
            nTheForamt = AISFImageFormatDefine.RAW10_BGGR_16B;
        else if (0 == szExt.compareToIgnoreCase(".RAW10GRAY16"))
            nTheForamt = AISFImageFormatDefine.RAW10_GRAY_16B;
        else if (0 == szExt.compareToIgnoreCase(".NV41"))
            nTheForamt = AISFImageFormatDefine.NV41;
        else if (0 == szExt.compareToIgnoreCase(".jpg") || 0 == szExt.compareToIgnoreCase(".jpeg"))
            nTheForamt = AISFImageFormatDefine.JPEG;
        else if (0 == szExt.compareToIgnoreCase(".png"))
            nTheForamt = AISFImageFormatDefine.PNG;
        else if (0 == szExt.compareToIgnoreCase(".R5G6B5"))
            nTheForamt = AISFImageFormatDefine.RGB16_R5G6B5;
        else if (0 == szExt.compareToIgnoreCase(".B5G6R5"))
            nTheForamt = AISFImageFormatDefine.RGB16_B5G6R5;
        else if (0 == szExt.compareToIgnoreCase(".png"))
            nTheForamt = AISFImageFormatDefine.PNG;
        else if (0 == szExt.compareToIgnoreCase(".bmp"))
            nTheForamt = AISFImageFormatDefine.BMP;
        else if (0 == szExt.compareToIgnoreCase(".mp4"))
            nTheForamt = AISFImageFormatDefine.MP4;
        else if (0 == szExt.compareToIgnoreCase(".avi"))
            nTheForamt = AISFImageFormatDefine.AVI;

        else if (0 == szExt.compareToIgnoreCase(".MI420"))
            nTheForamt = AISFImageFormatDefine.MI420;
        else if (0 == szExt.compareToIgnoreCase(".MYV12"))
            nTheForamt = AISFImageFormatDefine.MYV12;
        else if (0 == szExt.compareToIgnoreCase(".MNV21"))
            nTheForamt = AISFImageFormatDefine.MNV21;
        else if (0 == szExt.compareToIgnoreCase(".MNV12"))
            nTheForamt = AISFImageFormatDefine.MNV12;
        else if (0 == szExt.compareToIgnoreCase(".MYUYV"))
            nTheForamt = AISFImageFormatDefine.MYUYV;
        else if (0 == szExt.compareToIgnoreCase(".MGRAY8"))
            nTheForamt = AISFImageFormatDefine.MGRAY8;
        else if (0 == szExt.compareToIgnoreCase(".P010LE") || 0 == szExt.compareToIgnoreCase(".P010_LSB"))
            nTheForamt = AISFImageFormatDefine.P010_LSB;
        else if (0 == szExt.compareToIgnoreCase(".P010BE") || 0 == szExt.compareToIgnoreCase(".P010_MSB"))
            nTheForamt = AISFImageFormatDefine.P010_MSB;
        else if (0 == szExt.compareToIgnoreCase(".MP010LE") || 0 == szExt.compareToIgnoreCase(".MP010_LSB"))
            nTheForamt = AISFImageFormatDefine.MP010_LSB;
        else if (0 == szExt.compareToIgnoreCase(".MP010BE") || 0 == szExt.compareToIgnoreCase(".MP010_MSB"))
            nTheForamt = AISFImageFormatDefine.MP010_MSB;
        else if (0 == szExt.compareToIgnoreCase(".depth16"))
            nTheForamt = AISFImageFormatDefine.DEPTH_U16;

        // When no test matched, the result is still its starting value 0, which equals UNKNOWN.
        return nTheForamt;
    }

    /**
     * 按每像素位数得到一行图像数据对齐后的大小，返值单位：字节
     */
    public static int LINE_BYTES(int w, int bits) {
        // Rounds the row's bit count up to a multiple of 32 and converts it to bytes, so every
        // result is a multiple of 4. Width 5 at 8 bits gives (40+31)/32 = 2 words, or 8 bytes;
        // width 3 at 24 bits gives 72 bits, 3 words, or 12 bytes.
        return (((w * bits + 31) / 32) * 4);
    }

    /**
     * 按对齐值计算pitch
     * @param width 帧宽度
     * @param alignType 对齐值
     * @return  对齐后据宽度pitch
     */
    public static int CalcPitch(int width, int alignType) {
        // An alignment of 0 means no padding. Otherwise the width is rounded up to the next
        // multiple using integer division, which works for any positive alignment, not only powers
        // of two: width 100 at 16 gives (100+15)/16 = 7, times 16 = 112. A width that is already
        // aligned comes back unchanged.
        if (alignType == 0) {
            return width;
        }
        return (width + alignType - 1) / alignType * alignType;
    }

}
