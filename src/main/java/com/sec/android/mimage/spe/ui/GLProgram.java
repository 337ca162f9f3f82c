/*
 * Builds and caches the OpenGL ES 2.0 shader programs used for drawing: flat color, textured quads
 * with red/blue swaps, alpha, dimming and perspective, ring shapes, masked two-texture blending,
 * and a curve program whose source is read from raw resources. Callers pass a type constant to
 * getProgramInfo. On the first request for a type, loadProgram compiles and links the matching
 * vertex and fragment source through the static getProgram, records attribute and uniform
 * locations in a ProgramInfo map, and keeps that ProgramInfo in a per-type field. getProgram(int)
 * only reads those fields, so getProgramInfo must run first for that type. Every GLES20 call here
 * needs a GL context that is current on the calling thread.
 */
package com.sec.android.mimage.spe.ui;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.HashMap;

public class GLProgram {

    /**
     * Type ids accepted by getProgramInfo and getProgram(int), each tied to one cached ProgramInfo
     * field below; any other value makes those methods throw IllegalArgumentException.
     */
    public static final int PROGRAM_TYPE_CURVE = 12;
    public static final int PROGRAM_TYPE_STYLE_TRANSFER = 8;
    public static final int PROGRAM_TYPE_CIRCLE_SHADER = 6;
    public static final int PROGRAM_TYPE_CIRCLE_TEXTURE_RGB = 7;
    public static final int PROGRAM_TYPE_BASE = 0;
    public static final int PROGRAM_TYPE_TEXTURE = 1;
    public static final int PROGRAM_TYPE_TEXTURE_RGB = 2;
    public static final int PROGRAM_TYPE_TEXTURE_ALPHA = 4;
    public static final int PROGRAM_TYPE_TEXTURE_RGB_DIM = 3;
    public static final int PROGRAM_TYPE_RGB_PREVIEW = 5;
    public static final String TAG = "SPE_GLProgram";
    /**
     * These names are spliced into most shader strings below and are also the keys of the location
     * map, so the GLSL identifier and the key stay equal; TEXTURE_RGB_DIM_FRAGMENT_SHADER writes
     * u_Sampler, v_uPerMatrix and u_isPerspective as literals, so renaming those constants would
     * make its lookups find nothing and store -1.
     */
    public static final String UNI_MATRIX = "u_Matrix";
    public static final String UNI_SAMPLER = "u_Sampler";
    public static final String UNI_SAMPLER2 = "u_Sampler2";
    public static final String UNI_COLOR = "u_Color";
    public static final String UNI_IS_PERSPECTIVE = "u_isPerspective";
    public static final String UNI_PER_MATRIX = "v_uPerMatrix";
    public static final String UNI_BLENDING_COLOR = "u_blending_color";
    public static final String UNI_CURVE_PARAMETER = "u_CurveParameter";
    public static final String UNI_POINT_COUNT = "u_PointCount";
    public static final String UNI_SCREEN_WIDTH = "u_ScreenWidth";
    public static final String UNI_SCREEN_HEIGHT = "u_ScreenHeight";
    public static final String UNI_LINE_WIDTH = "u_LineWidth";
    public static final String UNI_STROKE_WIDTH = "u_StrokeWidth";
    public static final String UNI_STROKE_COLOR = "u_StrokeColor";
    public static final String UNI_FITTING_POINT = "u_FittingPoint";
    public static final String ATTR_POSITION = "a_Position";
    public static final String ATTR_TEXTURE_COORDINATE = "a_TextureCoordinate";
    /**
     * Transforms a 2D position by u_Matrix with z set to 0 and w to 1, and passes no texture
     * coordinate on.
     */
    public final static String BASE_VERTEX_SHADER = "attribute vec2 " + ATTR_POSITION + ";\n" +
            "uniform mat4 " + UNI_MATRIX + ";\n" +
            "void main() {\n" +
            "gl_Position = " + UNI_MATRIX + "*vec4(" + ATTR_POSITION + ",0,1);\n" +
            " }";
    /**
     * Paints every covered fragment with the single u_Color uniform.
     */
    public final static String BASE_FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    "uniform vec4 " + UNI_COLOR + ";" +
                    "void main() { \n" +
                    "gl_FragColor = " + UNI_COLOR + ";" +
                    "}";
    // Native Texture
    public final static String TEXTURE_VERTEX_SHADER = "attribute vec2 " + ATTR_POSITION + ";\n" +
            "attribute vec2 " + ATTR_TEXTURE_COORDINATE + ";\n" +
            "uniform mat4 " + UNI_MATRIX + ";\n" +
            "varying vec2 v_TextureCoordinate;\n" +
            "void main() {\n" +
            "gl_Position = " + UNI_MATRIX + "*vec4(" + ATTR_POSITION + ",0,1);\n" +
            "v_TextureCoordinate = " + ATTR_TEXTURE_COORDINATE + ";\n" +
            " }";
    /**
     * Samples u_Sampler without any channel swap, in highp precision.
     */
    public final static String TEXTURE_FRAGMENT_SHADER =
            "precision highp float;\n" +
                    "varying vec2 v_TextureCoordinate;\n" +
                    "uniform sampler2D " + UNI_SAMPLER + ";\n" +
                    "void main() { \n" +
                    "gl_FragColor = texture2D(" + UNI_SAMPLER + ", v_TextureCoordinate);\n" +
                    "}";
    // RGB Texture
    public final static String TEXTURE_RGB_PREVIEW = "precision mediump float;\n" +
            "varying vec2 v_TextureCoordinate;\n" +
            "uniform sampler2D " + UNI_SAMPLER + ";\n" +
            "uniform int u_IsJpg;" +
            "void main() { \n" +
            "if(u_IsJpg == 1){" +
            "gl_FragColor = vec4(texture2D(" + UNI_SAMPLER + ", v_TextureCoordinate).bgr, 1.0);" +
            "return;" +
            "}" +
            "gl_FragColor = texture2D(" + UNI_SAMPLER + ", v_TextureCoordinate).bgra ;\n" +
            "}";
    /**
     * The curve sources are not constants: loadProgram fills these static fields from raw
     * resources on the first PROGRAM_TYPE_CURVE build, so they stay null until then and are shared
     * by every GLProgram instance.
     */
    public static String CURVE_VERTEX_SHADER;

    public static String CURVE_FRAGMENT_SHADER;
    /**
     * Normally swaps red and blue while sampling, then composites the texel over u_blending_color
     * when that color has alpha above zero, and scales the result alpha by (1 - alpha); for
     * example texel (1,0,0,0.5) over blend color (0,0,1,1) gives rgb (0.5,0,0.5) and alpha 0.5 +
     * 0.5 = 1.0, and with alpha 0.25 the output alpha is 0.75. When isMosaic is 1 it samples
     * without the swap, and for nonzero alpha mixes toward white with alpha tmp.a cubed by weight
     * alpha. The alpha and isMosaic uniforms are not put in the location map.
     */
    public final static String TEXTURE_RGB_FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    "varying vec2 v_TextureCoordinate;\n" +
                    "uniform sampler2D " + UNI_SAMPLER + ";\n" +
                    "uniform float alpha;\n" +
                    "uniform int isMosaic;\n" +
                    "uniform vec4 " + UNI_BLENDING_COLOR + ";\n" +
                    "void main() { \n" +
                    "vec4 tmp = texture2D(" + UNI_SAMPLER + ", v_TextureCoordinate).bgra ;\n" +
                    "if(isMosaic == 1){\n" +
                    "tmp = texture2D(" + UNI_SAMPLER + ", v_TextureCoordinate);\n" +
                    "gl_FragColor = " +
                    "alpha == 0.0?" +
                    "tmp: mix(tmp, vec4(1.0,1.0,1.0,tmp.a * tmp.a * tmp.a), alpha) ;\n" +
                    "return;" +
                    "}\n" +
                    "if( " + UNI_BLENDING_COLOR + ".a > 0.0 )\n" +
                    "tmp = vec4( tmp.rgb * tmp.a + ( 1.0 - tmp.a ) * " + UNI_BLENDING_COLOR + ".rgb, tmp.a + (1.0 - tmp.a) * " + UNI_BLENDING_COLOR + ".a); \n" +
                    "gl_FragColor = vec4(tmp.rgb, tmp.a *( 1.0 - alpha));\n" +
                    "}";
    /**
     * With u_isPerspective 1, each output coordinate i is built from v_uPerMatrix[i][0] times x,
     * plus [i][1] times y, plus [i][3] (GLSL indexes the column first), then divided by f3. An
     * identity matrix gives f0 = x, f1 = y and f3 = 1, so the coordinate is unchanged. Fragments
     * that map outside the 0..1 square are discarded. Kept texels are red/blue swapped, composited
     * over u_blending_color as in the RGB shader, and multiplied by light. Otherwise the texel is
     * only swapped and multiplied by light.
     */
    public final static String TEXTURE_RGB_DIM_FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    "varying vec2 v_TextureCoordinate;\n" +
                    "uniform sampler2D u_Sampler;\n" +
                    "uniform vec4 light;\n" +
                    "uniform mat4 v_uPerMatrix;\n" +
                    "uniform int u_isPerspective;\n" +
                    "uniform vec4 " + UNI_BLENDING_COLOR + " ;\n" +
                    "void main() { \n" +
                    "if(u_isPerspective == 1){ \n" +
                    "float f0 = v_uPerMatrix[0][0] * v_TextureCoordinate.x + v_uPerMatrix[0][1] * v_TextureCoordinate.y + v_uPerMatrix[0][3];\n" +
                    "float f1 = v_uPerMatrix[1][0] * v_TextureCoordinate.x + v_uPerMatrix[1][1] * v_TextureCoordinate.y + v_uPerMatrix[1][3];\n" +
                    "float f2 = v_uPerMatrix[2][0] * v_TextureCoordinate.x + v_uPerMatrix[2][1] * v_TextureCoordinate.y + v_uPerMatrix[2][3];\n" +
                    "float f3 = v_uPerMatrix[3][0] * v_TextureCoordinate.x + v_uPerMatrix[3][1] * v_TextureCoordinate.y + v_uPerMatrix[3][3];\n" +
                    "vec2 tc = vec2(f0/f3, f1/f3);\n" +
                    "if (tc.x < 0.0 || tc.x > 1.0 || tc.y < 0.0 || tc.y > 1.0 )\n" +
                    "discard;\n" +
                    "vec4 tmp = texture2D(u_Sampler, tc).bgra;\n" +
                    "if( " + UNI_BLENDING_COLOR + ".a > 0.0 )\n" +
                    "tmp = vec4( tmp.rgb * tmp.a + ( 1.0 - tmp.a ) * " + UNI_BLENDING_COLOR + ".rgb, tmp.a + (1.0 - tmp.a) * " + UNI_BLENDING_COLOR + ".a); \n" +
                    "gl_FragColor = tmp.rgba * light;\n" +
                    "} else{ \n" +
                    "gl_FragColor = texture2D(u_Sampler, v_TextureCoordinate).bgra * light;\n" +
                    "}\n" +
                    "}";
    /**
     * Keeps the sampled color and multiplies only its alpha by the alpha uniform.
     */
    public final static String TEXTURE_ALPHA_FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    "varying vec2 v_TextureCoordinate;\n" +
                    "uniform sampler2D " + UNI_SAMPLER + ";\n" +
                    "uniform float alpha;" +
                    "void main() { \n" +
                    "gl_FragColor = texture2D(" + UNI_SAMPLER + ", v_TextureCoordinate)* vec4(1.0,1.0,1.0,alpha);\n" +
                    "}";
    /**
     * Same source text as TEXTURE_VERTEX_SHADER; only the circle program links with it.
     */
    public final static String CIRCLE_VERTEX_SHADER = "attribute vec2 " + ATTR_POSITION + ";\n" +
            "attribute vec2 " + ATTR_TEXTURE_COORDINATE + ";\n" +
            "uniform mat4 " + UNI_MATRIX + ";\n" +
            "varying vec2 v_TextureCoordinate;\n" +
            "void main() {\n" +
            "gl_Position = " + UNI_MATRIX + "*vec4(" + ATTR_POSITION + ",0,1);\n" +
            "v_TextureCoordinate = " + ATTR_TEXTURE_COORDINATE + ";\n" +
            " }";
    // Circle Shader
    public final static String CIRCLE_FRAGMENT_SHADER =
            "precision highp float;\n" +
                    "varying vec2 v_TextureCoordinate;\n" +
                    "uniform vec4 " + UNI_COLOR + ";\n" +
                    "uniform float uWidth;" +
                    "uniform float delta;\n" +
                    "vec4 outside;\n" +
                    "void main() { \n" +
                    "outside = vec4(0.0);" +
                    "vec2 u_Center = vec2(0.5,0.5);\n" +
                    "float dist = distance(u_Center,vec2(v_TextureCoordinate.x,v_TextureCoordinate.y));\n" +
                    "float smallrad = 0.5 - uWidth * 0.5 - step(0.491,0.5 - uWidth * 0.1)*0.005;\n"
                    +
                    "float alpha = smoothstep(0.5-delta, 0.5, dist) + 1.0 - smoothstep(smallrad-delta, smallrad, dist);\n"
                    +
                    "gl_FragColor = mix(" + UNI_COLOR + ",outside,alpha);\n" +
                    "}";
    // Circle Texture Shader OnColorPicker
    public final static String CIRCLE_RGB_FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    "varying vec2 v_TextureCoordinate;\n" +
                    "uniform sampler2D " + UNI_SAMPLER + ";\n" +
                    "vec4 outside;\n" +
                    "void main() { \n" +
                    "vec4 tmp = texture2D(" + UNI_SAMPLER + ", v_TextureCoordinate).bgra ;\n" +
                    "outside = vec4(0.0);" +
                    "vec2 u_Center = vec2(0.5,0.5);\n" +
                    "float dist = distance(u_Center,vec2(v_TextureCoordinate.x,v_TextureCoordinate.y));\n" +
                    "float delta = 0.009;\n" +
                    "float smallrad = 0.5 - 1.01 * 0.5 - step(0.491,0.5 - 1.01 * 0.1)*0.005;\n"
                    +
                    "float alpha = smoothstep(0.5-delta, 0.5, dist) + 1.0 - smoothstep(smallrad-delta, smallrad, dist);\n"
                    +
                    "gl_FragColor = vec4(tmp.rgb, tmp.a *( 1.0 - alpha));" +
                    "}";
    /**
     * The mode uniform picks the mask: 0 uses 1.0, any other value uses the alpha of u_Sampler2 at
     * the same coordinate, and 2 uses one minus that alpha. The u_Sampler texel is red/blue
     * swapped and its alpha multiplied by alpha times mask; alpha and mode are not put in the
     * location map.
     */
    public final static String TEXTURE_STYLE_FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    "varying vec2 v_TextureCoordinate;\n" +
                    "uniform sampler2D " + UNI_SAMPLER + ";\n" +
                    "uniform sampler2D " + UNI_SAMPLER2 + ";\n" +
                    "uniform float alpha;" +
                    "uniform int mode;" +
                    "void main() { \n" +
                    "   float mask = 1.0;\n" +
                    "   if (mode != 0) {\n" +
                    "       mask = texture2D(" + UNI_SAMPLER2 + ", v_TextureCoordinate).a;\n" +
                    "       if (mode == 2) {\n" +
                    "           mask = 1.0 - mask;\n" +
                    "       }\n" +
                    "   }\n" +
                    "   gl_FragColor = texture2D(" + UNI_SAMPLER + ", v_TextureCoordinate).bgra * vec4(1.0, 1.0, 1.0, alpha * mask);\n" +
                    "}";
    /**
     * Each field stays null until the first getProgramInfo call for its type builds it, and is
     * never rebuilt afterwards.
     */
    public ProgramInfo mBaseProgram;
    public ProgramInfo mTextureProgram;
    public ProgramInfo mTextureRGBDimProgram;
    public ProgramInfo mTextureAlphaProgram;
    public ProgramInfo mTextureRGBProgram;
    public ProgramInfo mTextureRGBPreviewProgram;
    public ProgramInfo mCircleProgram;
    public ProgramInfo mPickCircleProgram;
    public ProgramInfo mStyleTransferProgram;
    public ProgramInfo mCurveProgram;

    /**
     * Used only to read the curve shader resources in loadProgram.
     */
    private Context mContext;

    /**
     * Compiles nothing; programs are built lazily on the first request, so the constructor may run
     * before any GL context exists.
     */
    public GLProgram(Context context) {
        mContext = context;
    }

    /**
     * Each case builds one program and stores only the locations listed in it. Types without a
     * case fall to default and change nothing.
     */
    private void loadProgram(int type) {

        switch (type) {


            // Style transfer reuses the plain texture vertex shader and registers both samplers,
            // so callers can bind the mask texture to u_Sampler2.
            case PROGRAM_TYPE_STYLE_TRANSFER:
                mStyleTransferProgram = new ProgramInfo(getProgram(TEXTURE_VERTEX_SHADER,
                        TEXTURE_STYLE_FRAGMENT_SHADER));
                // When the linked program lacks a name, or the program id is 0 after a failed
                // build, the location query returns -1 and that -1 is stored like any other value.
                mStyleTransferProgram.addLocation(ATTR_POSITION,
                        GLES20.glGetAttribLocation(mStyleTransferProgram.programId, ATTR_POSITION));
                mStyleTransferProgram.addLocation(UNI_MATRIX,
                        GLES20.glGetUniformLocation(mStyleTransferProgram.programId, UNI_MATRIX));
                mStyleTransferProgram.addLocation(ATTR_TEXTURE_COORDINATE, GLES20.glGetAttribLocation(mStyleTransferProgram.programId, ATTR_TEXTURE_COORDINATE));
                mStyleTransferProgram.addLocation(UNI_SAMPLER,
                        GLES20.glGetUniformLocation(mStyleTransferProgram.programId, UNI_SAMPLER));
                mStyleTransferProgram.addLocation(UNI_SAMPLER2,
                        GLES20.glGetUniformLocation(mStyleTransferProgram.programId, UNI_SAMPLER2));
                break;
            // The base program has no texture coordinate attribute, so ATTR_TEXTURE_COORDINATE is
            // absent from its map.
            case PROGRAM_TYPE_BASE:
                mBaseProgram = new ProgramInfo(getProgram(BASE_VERTEX_SHADER, BASE_FRAGMENT_SHADER));
                mBaseProgram.addLocation(ATTR_POSITION,
                        GLES20.glGetAttribLocation(mBaseProgram.programId, ATTR_POSITION));
                mBaseProgram.addLocation(UNI_MATRIX,
                        GLES20.glGetUniformLocation(mBaseProgram.programId, UNI_MATRIX));
                mBaseProgram.addLocation(UNI_COLOR,
                        GLES20.glGetUniformLocation(mBaseProgram.programId, UNI_COLOR));
                break;
            case PROGRAM_TYPE_TEXTURE:
                mTextureProgram = new ProgramInfo(getProgram(TEXTURE_VERTEX_SHADER, TEXTURE_FRAGMENT_SHADER));
                mTextureProgram.addLocation(ATTR_POSITION,
                        GLES20.glGetAttribLocation(mTextureProgram.programId, ATTR_POSITION));
                mTextureProgram.addLocation(UNI_MATRIX,
                        GLES20.glGetUniformLocation(mTextureProgram.programId, UNI_MATRIX));
                mTextureProgram.addLocation(ATTR_TEXTURE_COORDINATE, GLES20.glGetAttribLocation(mTextureProgram.programId, ATTR_TEXTURE_COORDINATE));
                mTextureProgram.addLocation(UNI_SAMPLER,
                        GLES20.glGetUniformLocation(mTextureProgram.programId, UNI_SAMPLER));
                break;
            case PROGRAM_TYPE_TEXTURE_ALPHA:
                mTextureAlphaProgram = new ProgramInfo(getProgram(TEXTURE_VERTEX_SHADER,
                        TEXTURE_ALPHA_FRAGMENT_SHADER));
                mTextureAlphaProgram.addLocation(ATTR_POSITION,
                        GLES20.glGetAttribLocation(mTextureAlphaProgram.programId, ATTR_POSITION));
                mTextureAlphaProgram.addLocation(UNI_MATRIX,
                        GLES20.glGetUniformLocation(mTextureAlphaProgram.programId, UNI_MATRIX));
                mTextureAlphaProgram.addLocation(ATTR_TEXTURE_COORDINATE, GLES20.glGetAttribLocation(mTextureAlphaProgram.programId, ATTR_TEXTURE_COORDINATE));
                mTextureAlphaProgram.addLocation(UNI_SAMPLER,
                        GLES20.glGetUniformLocation(mTextureAlphaProgram.programId, UNI_SAMPLER));
                break;
            case PROGRAM_TYPE_TEXTURE_RGB:
                mTextureRGBProgram = new ProgramInfo(getProgram(TEXTURE_VERTEX_SHADER,
                        TEXTURE_RGB_FRAGMENT_SHADER));
                mTextureRGBProgram.addLocation(ATTR_POSITION,
                        GLES20.glGetAttribLocation(mTextureRGBProgram.programId, ATTR_POSITION));
                mTextureRGBProgram.addLocation(UNI_MATRIX,
                        GLES20.glGetUniformLocation(mTextureRGBProgram.programId, UNI_MATRIX));
                mTextureRGBProgram.addLocation(ATTR_TEXTURE_COORDINATE, GLES20.glGetAttribLocation(mTextureRGBProgram.programId, ATTR_TEXTURE_COORDINATE));
                mTextureRGBProgram.addLocation(UNI_SAMPLER,
                        GLES20.glGetUniformLocation(mTextureRGBProgram.programId, UNI_SAMPLER));
                // The blending color must be registered here because the RGB fragment shader reads
                // it on every non-mosaic fragment.
                mTextureRGBProgram.addLocation(UNI_BLENDING_COLOR,
                        GLES20.glGetUniformLocation(mTextureRGBProgram.programId,
                                UNI_BLENDING_COLOR));
                break;
            case PROGRAM_TYPE_TEXTURE_RGB_DIM:
                mTextureRGBDimProgram = new ProgramInfo(getProgram(TEXTURE_VERTEX_SHADER,
                        TEXTURE_RGB_DIM_FRAGMENT_SHADER));
                mTextureRGBDimProgram.addLocation(ATTR_POSITION,
                        GLES20.glGetAttribLocation(mTextureRGBDimProgram.programId, ATTR_POSITION));
                mTextureRGBDimProgram.addLocation(UNI_MATRIX,
                        GLES20.glGetUniformLocation(mTextureRGBDimProgram.programId, UNI_MATRIX));
                mTextureRGBDimProgram.addLocation(ATTR_TEXTURE_COORDINATE, GLES20.glGetAttribLocation(mTextureRGBDimProgram.programId, ATTR_TEXTURE_COORDINATE));
                mTextureRGBDimProgram.addLocation(UNI_SAMPLER,
                        GLES20.glGetUniformLocation(mTextureRGBDimProgram.programId, UNI_SAMPLER));
                // The dim program registers the perspective matrix, the flag and the blending
                // color; its light uniform is not added to the map.
                mTextureRGBDimProgram.addLocation(UNI_PER_MATRIX,
                        GLES20.glGetUniformLocation(mTextureRGBDimProgram.programId,
                                UNI_PER_MATRIX));
                mTextureRGBDimProgram.addLocation(UNI_IS_PERSPECTIVE,
                        GLES20.glGetUniformLocation(mTextureRGBDimProgram.programId,
                                UNI_IS_PERSPECTIVE));
                mTextureRGBDimProgram.addLocation(UNI_BLENDING_COLOR,
                        GLES20.glGetUniformLocation(mTextureRGBDimProgram.programId,
                                UNI_BLENDING_COLOR));
                break;
            case PROGRAM_TYPE_RGB_PREVIEW:
                // TEXTURE_RGB_PREVIEW swaps red and blue; when u_IsJpg is 1 it also forces alpha
                // to 1.0, otherwise it keeps the sampled alpha. u_IsJpg is not registered here.
                mTextureRGBPreviewProgram = new ProgramInfo(getProgram(TEXTURE_VERTEX_SHADER, TEXTURE_RGB_PREVIEW));
                mTextureRGBPreviewProgram.addLocation(ATTR_POSITION,
                        GLES20.glGetAttribLocation(mTextureRGBPreviewProgram.programId, ATTR_POSITION));
                mTextureRGBPreviewProgram.addLocation(UNI_MATRIX,
                        GLES20.glGetUniformLocation(mTextureRGBPreviewProgram.programId, UNI_MATRIX));
                mTextureRGBPreviewProgram.addLocation(ATTR_TEXTURE_COORDINATE, GLES20.glGetAttribLocation(mTextureRGBPreviewProgram.programId, ATTR_TEXTURE_COORDINATE));
                mTextureRGBPreviewProgram.addLocation(UNI_SAMPLER,
                        GLES20.glGetUniformLocation(mTextureRGBPreviewProgram.programId, UNI_SAMPLER));
                break;
            case PROGRAM_TYPE_CURVE:
                // Both static source fields are reassigned on each build of this case. The raw
                // resource reads need mContext, which is why the class holds a Context.
                CURVE_VERTEX_SHADER = Utils.readRawTextFile(mContext, R.raw.cur_ver);
                CURVE_FRAGMENT_SHADER = Utils.readRawTextFile(mContext, R.raw.cur_frag);
                mCurveProgram = new ProgramInfo(getProgram(CURVE_VERTEX_SHADER, CURVE_FRAGMENT_SHADER));
                mCurveProgram.addLocation(ATTR_POSITION,
                        GLES20.glGetAttribLocation(mCurveProgram.programId, ATTR_POSITION));
                mCurveProgram.addLocation(UNI_MATRIX,
                        GLES20.glGetUniformLocation(mCurveProgram.programId, UNI_MATRIX));
                // The curve program registers ten names, all uniforms except a_Position. It has no
                // texture coordinate and no sampler.
                mCurveProgram.addLocation(UNI_POINT_COUNT, GLES20.glGetUniformLocation(mCurveProgram.programId, UNI_POINT_COUNT));
                mCurveProgram.addLocation(UNI_FITTING_POINT, GLES20.glGetUniformLocation(mCurveProgram.programId, UNI_FITTING_POINT));
                mCurveProgram.addLocation(UNI_CURVE_PARAMETER,
                        GLES20.glGetUniformLocation(mCurveProgram.programId,
                                UNI_CURVE_PARAMETER));
                mCurveProgram.addLocation(UNI_LINE_WIDTH,
                        GLES20.glGetUniformLocation(mCurveProgram.programId,
                                UNI_LINE_WIDTH));
                mCurveProgram.addLocation(UNI_STROKE_WIDTH,
                        GLES20.glGetUniformLocation(mCurveProgram.programId,
                                UNI_STROKE_WIDTH));
                mCurveProgram.addLocation(UNI_SCREEN_WIDTH,
                        GLES20.glGetUniformLocation(mCurveProgram.programId,
                                UNI_SCREEN_WIDTH));
                mCurveProgram.addLocation(UNI_SCREEN_HEIGHT,
                        GLES20.glGetUniformLocation(mCurveProgram.programId,
                                UNI_SCREEN_HEIGHT));
                mCurveProgram.addLocation(UNI_COLOR,
                        GLES20.glGetUniformLocation(mCurveProgram.programId, UNI_COLOR));
                mCurveProgram.addLocation(UNI_STROKE_COLOR,
                        GLES20.glGetUniformLocation(mCurveProgram.programId,
                                UNI_STROKE_COLOR));
                break;
            case PROGRAM_TYPE_CIRCLE_SHADER:
                // The circle fragment shader sets alpha near 1 outside radius 0.5 and inside
                // smallrad, and near 0 in the ring between them. mix then blends u_Color toward
                // transparent black by that amount, with edges softened over delta. For uWidth
                // 0.2, step(0.491, 0.48) is 0, so smallrad = 0.4. For uWidth 0.05, step(0.491,
                // 0.495) is 1, so smallrad = 0.5 - 0.025 - 0.005 = 0.47. uWidth and delta are not
                // registered here.
                mCircleProgram = new ProgramInfo(getProgram(CIRCLE_VERTEX_SHADER, CIRCLE_FRAGMENT_SHADER));
                mCircleProgram.addLocation(ATTR_POSITION,
                        GLES20.glGetAttribLocation(mCircleProgram.programId, ATTR_POSITION));
                mCircleProgram.addLocation(UNI_MATRIX,
                        GLES20.glGetUniformLocation(mCircleProgram.programId, UNI_MATRIX));
                mCircleProgram.addLocation(UNI_COLOR,
                        GLES20.glGetUniformLocation(mCircleProgram.programId, UNI_COLOR));
                mCircleProgram.addLocation(ATTR_TEXTURE_COORDINATE, GLES20.glGetAttribLocation(mCircleProgram.programId, ATTR_TEXTURE_COORDINATE));
                break;
            case PROGRAM_TYPE_CIRCLE_TEXTURE_RGB:
                // The picker circle fragment shader fixes the width at 1.01, so smallrad = 0.5 -
                // 0.505 - step(0.491, 0.399)*0.005 = -0.005. Because dist is never negative, the
                // inner term is always 0 and alpha reduces to smoothstep(0.491, 0.5, dist). The
                // result is a red/blue swapped texture disc that fades to transparent only at its
                // edge.
                mPickCircleProgram = new ProgramInfo(getProgram(TEXTURE_VERTEX_SHADER,
                        CIRCLE_RGB_FRAGMENT_SHADER));
                mPickCircleProgram.addLocation(ATTR_POSITION,
                        GLES20.glGetAttribLocation(mPickCircleProgram.programId, ATTR_POSITION));
                mPickCircleProgram.addLocation(UNI_MATRIX,
                        GLES20.glGetUniformLocation(mPickCircleProgram.programId, UNI_MATRIX));
                mPickCircleProgram.addLocation(ATTR_TEXTURE_COORDINATE, GLES20.glGetAttribLocation(mPickCircleProgram.programId, ATTR_TEXTURE_COORDINATE));
                mPickCircleProgram.addLocation(UNI_SAMPLER,
                        GLES20.glGetUniformLocation(mPickCircleProgram.programId, UNI_SAMPLER));
                break;
            // getProgramInfo throws before calling loadProgram for unknown types, so this branch
            // is reached only by direct calls with an unlisted value.
            default:
                break;
        }
    }

    /**
     * Returns a linked program id, or 0 if a shader fails to compile or the program fails to link.
     * Both outcomes are only logged, so callers cannot tell failure from success except by the 0.
     */
    public static int getProgram(String vs, String fs) {
        int vshader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        int fshader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        int prgm=0;
        int[] param = new int[1];
        GLES20.glShaderSource(vshader, vs);
        GLES20.glShaderSource(fshader, fs);
        // The vertex shader is compiled and checked first; if it fails, the fragment shader is
        // never compiled and no program object is created.
        GLES20.glCompileShader(vshader);

        // param is reused for the compile and link status queries, and a value of 0 there means
        // failure.
        GLES20.glGetShaderiv(vshader, GLES20.GL_COMPILE_STATUS, param, 0);
        if (param[0] == 0) {
            Log.e(TAG, "vertex shader compilation failed....");
            Log.e(TAG, GLES20.glGetShaderInfoLog(vshader));
        } else {
            Log.i(TAG, "vertex shader compilation successful");
            GLES20.glCompileShader(fshader);
            GLES20.glGetShaderiv(fshader, GLES20.GL_COMPILE_STATUS, param, 0);
            if (param[0] == 0) {
                Log.e(TAG, "fragment shader compilation failed....");
                Log.e(TAG, GLES20.glGetShaderInfoLog(fshader));
            } else {
                Log.i(TAG, "fragment shader compilation successful");
                // A program object is created only after both shaders compile, so on a compile
                // failure prgm is still 0.
                prgm = GLES20.glCreateProgram();
                GLES20.glAttachShader(prgm, vshader);
                GLES20.glAttachShader(prgm, fshader);
                GLES20.glLinkProgram(prgm);
                GLES20.glGetProgramiv(prgm, GLES20.GL_LINK_STATUS, param, 0);
                if (param[0] == 0) {
                    Log.e(TAG, "program link error...");
                    Log.e(TAG, GLES20.glGetProgramInfoLog(prgm));
                    // After a link failure the program object is deleted and 0 is returned.
                    // Location queries on id 0 return -1.
                    GLES20.glDeleteProgram(prgm);
                    prgm = 0;
                } else {
                    Log.i(TAG, "program link successful");
                }
            }
        }
        // Both shaders are deleted on every path. If they are attached to a live program, GL
        // defers freeing them until that program is deleted; otherwise they are freed here.
        GLES20.glDeleteShader(vshader);
        GLES20.glDeleteShader(fshader);
        return prgm;
    }

    /**
     * Lazy loader and cache: a null field triggers one build, and later calls return the same
     * object. A failed build still stores a ProgramInfo with id 0, so later calls return it
     * without rebuilding. Any unlisted type throws IllegalArgumentException.
     */
    public ProgramInfo getProgramInfo(int type) {
        ProgramInfo useProgram;
        if (type == PROGRAM_TYPE_STYLE_TRANSFER) {
            if (mStyleTransferProgram == null) {
                loadProgram(type);
            }
            useProgram = mStyleTransferProgram;
        } else if (type == PROGRAM_TYPE_BASE) {
            if (mBaseProgram == null) {
                loadProgram(type);
            }
            useProgram = mBaseProgram;
        } else if (type == PROGRAM_TYPE_TEXTURE) {
            if (mTextureProgram == null) {
                loadProgram(type);
            }
            useProgram = mTextureProgram;
        } else if (type == PROGRAM_TYPE_TEXTURE_RGB) {
            if (mTextureRGBProgram == null) {
                loadProgram(type);
            }
            useProgram = mTextureRGBProgram;
        } else if (type == PROGRAM_TYPE_TEXTURE_RGB_DIM) {
            if (mTextureRGBDimProgram == null) {
                loadProgram(type);
            }
            useProgram = mTextureRGBDimProgram;
        } else if (type == PROGRAM_TYPE_TEXTURE_ALPHA) {
            if (mTextureAlphaProgram == null) {
                loadProgram(type);
            }
            useProgram = mTextureAlphaProgram;
        } else if (type == PROGRAM_TYPE_RGB_PREVIEW) {
            if (mTextureRGBPreviewProgram == null) {
                loadProgram(type);
            }
            useProgram = mTextureRGBPreviewProgram;
        } else if (type == PROGRAM_TYPE_CURVE) {
            if (mCurveProgram == null) {
                loadProgram(type);
            }
            useProgram = mCurveProgram;
        } else if (type == PROGRAM_TYPE_CIRCLE_SHADER) {
            if (mCircleProgram == null) {
                loadProgram(type);
            }
            useProgram = mCircleProgram;
        } else if (type == PROGRAM_TYPE_CIRCLE_TEXTURE_RGB) {
            if (mPickCircleProgram == null) {
                loadProgram(type);
            }
            useProgram = mPickCircleProgram;
        } else {
            // Thrown before any GL work, so an unknown type leaves every cached field unchanged.
            throw new IllegalArgumentException();
        }
        return useProgram;
    }

    /**
     * Reads only the cached field for the type and never builds. For a type that getProgramInfo
     * has not loaded yet, dereferencing the null field throws NullPointerException.
     * PROGRAM_TYPE_TEXTURE_ALPHA and PROGRAM_TYPE_RGB_PREVIEW have no branch here, so they reach
     * the IllegalArgumentException.
     */
    public int getProgram(int type) {
        int mProgramId;
        if (type == PROGRAM_TYPE_STYLE_TRANSFER) {
            mProgramId = mStyleTransferProgram.programId;
        } else if (type == PROGRAM_TYPE_BASE) {
            mProgramId = mBaseProgram.programId;
        } else if (type == PROGRAM_TYPE_TEXTURE) {
            mProgramId = mTextureProgram.programId;
        } else if (type == PROGRAM_TYPE_TEXTURE_RGB) {
            mProgramId = mTextureRGBProgram.programId;
        } else if (type == PROGRAM_TYPE_TEXTURE_RGB_DIM) {
            mProgramId = mTextureRGBDimProgram.programId;
        } else if (type == PROGRAM_TYPE_CURVE) {
            mProgramId = mCurveProgram.programId;
        } else if (type == PROGRAM_TYPE_CIRCLE_SHADER) {
            mProgramId = mCircleProgram.programId;
        } else if (type == PROGRAM_TYPE_CIRCLE_TEXTURE_RGB) {
            mProgramId = mPickCircleProgram.programId;
        } else {
            throw new IllegalArgumentException();
        }
        return mProgramId;
    }

    /**
     * Holds a program id and a map from attribute or uniform name to its queried location.
     * loadProgram fills the map once and callers read it.
     */
    public static class ProgramInfo {
        public int programId;
        /**
         * Holds only the names registered for the program in loadProgram, including any stored as
         * -1.
         */
        public HashMap<String, Integer> mLocations = new HashMap<>();

        public ProgramInfo(int id) {
            programId = id;
        }

        /**
         * The stored Integer is unboxed, so asking for a name that was never added throws
         * NullPointerException instead of returning -1.
         */
        public int getLocation(String key) {
            return mLocations.get(key);
        }

        /**
         * A repeated key replaces the earlier location.
         */
        public void addLocation(String key, int index) {
            mLocations.put(key, index);
        }
    }
}
