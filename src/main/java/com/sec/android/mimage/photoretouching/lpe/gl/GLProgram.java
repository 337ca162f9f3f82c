/*
 * Compiles and links a fixed set of GLSL ES 2.0 shader programs, then caches each program's id
 * with the attribute and uniform locations that drawing code looks up by name. Most shader sources
 * are string constants. The curve pair is read from raw resources, and only when
 * Utils.isAdvancedModeSupported() returns true. getProgram(String, String) does the compile and
 * link, the constructor wraps each result in a ProgramInfo and fills its location map, and
 * getProgramInfo and getProgram(int) map the PROGRAM_TYPE_ integers to those stored programs. All
 * of this issues GLES20 calls, so the constructor must run on a thread with a current GL context.
 */
package com.sec.android.mimage.photoretouching.lpe.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.HashMap;

/**
 * Each instance owns its own ProgramInfo objects. The two static curve source strings are shared
 * across instances and are overwritten by every constructor that loads them.
 */
public class GLProgram {

	/**
	 * Log tag for the compile and link messages written by getProgram(String, String).
	 */
	public static final String TAG = "PEDIT_GLProgram";
	
	/**
	 * Keys accepted by getProgramInfo and getProgram(int). Any other value makes both throw
	 * IllegalArgumentException.
	 */
	public final static int PROGRAM_TYPE_BASE = 0;
	public final static int PROGRAM_TYPE_TEXTURE = 1;
	public final static int PROGRAM_TYPE_TEXTURE_RGB = 2;
	public final static int PROGRAM_TYPE_TEXTURE_RGB_DIM = 3;
	public final static int PROGRAM_TYPE_TEXTURE_ALPHA = 4;
	public final static int PROGRAM_TYPE_CIRCLE_SHADER = 5;
	public final static int PROGRAM_TYPE_TEXTURE_RGB_SUPER = 6;
	public final static int PROGRAM_TYPE_CIRCLE_TEXTURE_RGB = 7;
	public final static int PROGRAM_TYPE_AA_LINE_SHADER = 8;
	public final static int PROGRAM_TYPE_CIRCLE_TEXTURE = 9;
	public final static int PROGRAM_TYPE_PERSPECTIVE = 10;
	public final static int PROGRAM_TYPE_CIRCLE_PERSPECTIVE = 11;
	public final static int PROGRAM_TYPE_CURVE = 12;

	/**
	 * These must match identifiers in the shader sources exactly. glGetAttribLocation returns -1
	 * for a name that is not an active attribute, and that -1 is what gets stored.
	 */
	public final static String ATTR_POSITION = "a_Position";
	public final static String ATTR_CIRCLE_TEXT_COORDINATE = "a_CircleTextureCoordinate";
	public final static String ATTR_TEXTURE_COORDINATE = "a_TextureCoordinate";

	/**
	 * Uniform names that the constructor queries. UNI_PER_MATRIX matches the uniform of the same
	 * spelling declared in TEXTURE_RGB_DIM_FRAGMENT_SHADER.
	 */
	public final static String UNI_MATRIX = "u_Matrix";
	public final static String UNI_COLOR = "u_Color";
	public final static String UNI_SAMPLER = "u_Sampler";
	public final static String UNI_SAMPLER_1 = "u_Sampler1";
	public final static String UNI_PER_MATRIX = "v_uPerMatrix";
	public final static String UNI_IS_PERSPECTIVE = "u_isPerspective";
	public final static String UNI_IS_RGBA = "isRGBA";
	public final static String UNI_BLENDING_COLOR = "u_blending_color";
	public final static String UNI_LIGHT = "light";

	/**
	 * Queried only for mCurveProgram, whose source comes from raw resources, so they must match
	 * the names declared there.
	 */
	public static final String UNI_LINE_WIDTH = "u_LineWidth";
	public static final String UNI_STROKE_WIDTH = "u_StrokeWidth";
	public static final String UNI_SCREEN_WIDTH = "u_ScreenWidth";
	public static final String UNI_SCREEN_HEIGHT = "u_ScreenHeight";
	public static final String UNI_STROKE_COLOR = "u_StrokeColor";
	public static final String UNI_POINT_COUNT = "u_PointCount";
	public static final String UNI_FITTING_POINT = "u_FittingPoint";
	public static final String UNI_CURVE_PARAMETER = "u_CurveParameter";

	/**
	 * Passes two independent coordinate sets through: one samples the image, the other places the
	 * fragment inside the circle's own quad. Used with CIRCLE_TEXTURE_FRAGMENT_SHADER.
	 */
	public static final String CIRCLE_FILL_VERTEX_SHADER = ""
			+ "attribute vec2 a_Position;\n"
			+ "attribute vec2 a_TextureCoordinate;\n"
			+ "attribute vec2 a_CircleTextureCoordinate;\n"
			+ "uniform mat4 u_Matrix;\n"
			+ "varying vec2 v_TextureCoordinate;\n"
			+ "varying vec2 v_CircleTextureCoordinate;\n"
			+ "void main() {\n"
			+ "gl_Position = u_Matrix*vec4(a_Position,0,1);\n"
			+ "v_TextureCoordinate = a_TextureCoordinate;\n"
			+ "v_CircleTextureCoordinate = a_CircleTextureCoordinate;\n "
			+ "}";

	/**
	 * Texture coordinates are vec4 and are passed through unchanged, so the fragment stage can do
	 * a projective lookup with texture2DProj, which divides by the last component.
	 */
	public static final String PERSPECTIVE_CIRCLE_VERTEX_SHADER = ""
			+ "precision highp float;\n"
			+ "uniform mat4 u_Matrix;\n"
			+ "attribute vec4 a_Position;\n"
			+ "attribute vec4 a_TextureCoordinate;\n"
			+ "attribute vec2 a_CircleTextureCoordinate;\n"
			+ "varying vec4 v_TextureCoordinates;\n"
			+ "varying vec2 v_CircleTextureCoordinate;\n"
			+ "void main() {\n"
			+ "v_TextureCoordinates = a_TextureCoordinate;\n"
			+ "v_CircleTextureCoordinate = a_CircleTextureCoordinate;\n"
			+ "gl_Position = u_Matrix * a_Position;\n"
			+ "}";

	/**
	 * clmp is 0 when the circle coordinate lies inside the unit square and 1 outside. For (0.5,
	 * 0.5) every step factor is 1, the product is 1 and clmp is 0, so the sample is kept. For
	 * (1.2, 0.5), step(1.0, 1.2) is 1, so the product is 0, clmp is 1, and the output is
	 * transparent black. RGB comes from u_Sampler1 with red and blue swapped; alpha comes from
	 * u_Sampler.
	 */
	public static final String PERSPECTIVE_CIRCLE_FRAGMENT_SHADER = ""
			+ "precision highp float;\n"
			+ "uniform sampler2D u_Sampler;\n"
			+ "uniform sampler2D u_Sampler1;\n"
			+ "varying vec4 v_TextureCoordinates;\n"
			+ "varying vec2 v_CircleTextureCoordinate;\n"
			+ "void main() {\n"
			+ "vec4 color1 = texture2DProj(u_Sampler, v_TextureCoordinates);\n"
			+ "vec4 color = texture2D(u_Sampler1, v_CircleTextureCoordinate);\n"
			+ "float clmp = 1.0 - step(0.0, v_CircleTextureCoordinate.x) * step(0.0, v_CircleTextureCoordinate.y) * (1.0 - step(1.0, v_CircleTextureCoordinate.x)) * (1.0 - step(1.0, v_CircleTextureCoordinate.y));\n"
			+ "gl_FragColor = mix(vec4(color.bgr, color1.a ), vec4(0.0), clmp);\n"
			+ "}";

	/**
	 * Position-only shader; the paired BASE_FRAGMENT_SHADER fills with the single u_Color.
	 */
	public static final String BASE_VERTEX_SHADER = ""
			+ "attribute vec2 a_Position;\n"
			+ "uniform mat4 u_Matrix;\n"
			+ "void main() {\n"
			+ "gl_Position = u_Matrix*vec4(a_Position,0,1);\n "
			+ "}";

	public static final String BASE_FRAGMENT_SHADER = ""
			+ "precision mediump float;\n"
			+ "uniform vec4 u_Color;"
			+ "void main() { \n"
			+ "gl_FragColor = u_Color;"
			+ "}";

	/**
	 * Shared vertex stage for the texture, AA line, RGB, RGB super, RGB dim, alpha and pick-circle
	 * programs.
	 */
	public static final String TEXTURE_VERTEX_SHADER = ""
			+ "attribute vec2 a_Position;\n"
			+ "attribute vec2 a_TextureCoordinate;\n"
			+ "uniform mat4 u_Matrix;\n"
			+ "varying vec2 v_TextureCoordinate;\n"
			+ "void main() {\n"
			+ "gl_Position = u_Matrix*vec4(a_Position,0,1);\n"
			+ "v_TextureCoordinate = a_TextureCoordinate;\n "
			+ "}";

	/**
	 * Same text as TEXTURE_VERTEX_SHADER; the constructor uses it only for mCircleProgram.
	 */
	public static final String CIRCLE_VERTEX_SHADER = ""
			+ "attribute vec2 a_Position;\n"
			+ "attribute vec2 a_TextureCoordinate;\n"
			+ "uniform mat4 u_Matrix;\n"
			+ "varying vec2 v_TextureCoordinate;\n"
			+ "void main() {\n"
			+ "gl_Position = u_Matrix*vec4(a_Position,0,1);\n"
			+ "v_TextureCoordinate = a_TextureCoordinate;\n "
			+ "}";

	/**
	 * Samples the texture with no channel swap or alpha change.
	 */
	public static final String TEXTURE_FRAGMENT_SHADER = ""
			+ "precision mediump float;\n"
			+ "varying vec2 v_TextureCoordinate;\n"
			+ "uniform sampler2D u_Sampler;\n"
			+ "void main() { \n"
			+ "gl_FragColor = texture2D(u_Sampler, v_TextureCoordinate);\n"
			+ "}";

	/**
	 * The .bgra swizzle swaps red and blue. When u_blending_color.a > 0 the sample is composited
	 * over that color. For tmp.a = 0.5 and an opaque white blend, rgb becomes tmp.rgb*0.5 + 0.5
	 * and alpha becomes 0.5 + 0.5 = 1.0. The uniform alpha then scales the result's alpha by (1 -
	 * alpha), so alpha = 0.25 gives 0.75.
	 */
	public static final String TEXTURE_RGB_FRAGMENT_SHADER = ""
			+ "precision mediump float;\n"
			+ "varying vec2 v_TextureCoordinate;\n"
			+ "uniform sampler2D u_Sampler;\n"
			+ "uniform float alpha;\n"
			+ "uniform vec4 u_blending_color;\n"
			+ "void main() { \n"
			+ "vec4 tmp = texture2D(u_Sampler, v_TextureCoordinate).bgra ;\n"
			+ "if( u_blending_color.a > 0.0 )\n"
			+ "tmp = vec4( tmp.rgb * tmp.a + ( 1.0 - tmp.a ) * u_blending_color.rgb, tmp.a + (1.0 - tmp.a) * u_blending_color.a); \n"
			+ "gl_FragColor = vec4(tmp.rgb, tmp.a *( 1.0 - alpha));"
			+ "}";

	/**
	 * The edge mask ramps from 0 at a distance of 0.491 from the centre to 1 at 0.5. At 0.4955, t
	 * = 0.5 and smoothstep gives 0.5. clmp adds 1 when the image coordinate leaves [0,1]. The
	 * summed masks pick between the sample and the same colour with alpha 0.
	 */
	public static final String CIRCLE_TEXTURE_FRAGMENT_SHADER = ""
			+ "precision mediump float;\n"
			+ "varying vec2 v_TextureCoordinate;\n"
			+ "varying vec2 v_CircleTextureCoordinate;\n"
			+ "const float delta = 0.009;\n"
			+ "uniform sampler2D u_Sampler;\n"
			+ "vec4 outside;\n" + "vec4 tmp;\n"
			+ "void main() { \n"
			+ "float textX = v_TextureCoordinate.x;\n"
			+ "float textY = v_TextureCoordinate.y;\n"
			+ "tmp = texture2D(u_Sampler, vec2(textX, textY)).bgra ;\n"
			+ "outside = vec4(tmp.rgb, 0.0);"
			+ "vec2 center = vec2(0.5,0.5);\n"
			+ "float dist = distance(center, vec2(v_CircleTextureCoordinate.x,v_CircleTextureCoordinate.y));\n"
			+ "float alpha = smoothstep(0.5-delta, 0.5, dist);\n"
			+ "float clmp = 1.0 - step(0.0, textX) * step(0.0, textY) * (1.0 - step(1.0, textX)) * (1.0 - step(1.0, textY));\n"
			+ "gl_FragColor = mix(tmp,outside,alpha + clmp);\n" + "}";

	/**
	 * With the constants here, smallrad is 0.5 - 0.505 - step(0.491, 0.399)*0.005 = -0.005. Since
	 * dist is never negative, the inner smoothstep is 1 and its term is 0, so only the outer edge
	 * between 0.491 and 0.5 removes alpha.
	 */
	public static final String CIRCLE_RGB_FRAGMENT_SHADER = ""
			+ "precision mediump float;\n"
			+ "varying vec2 v_TextureCoordinate;\n"
			+ "uniform sampler2D u_Sampler;\n"
			+ "vec4 outside;\n"
			+ "void main() { \n"
			+ "vec4 tmp = texture2D(u_Sampler, v_TextureCoordinate).bgra ;\n"
			+ "outside = vec4(0.0);"
			+ "vec2 u_Center = vec2(0.5,0.5);\n"
			+ "float dist = distance(u_Center,vec2(v_TextureCoordinate.x,v_TextureCoordinate.y));\n"
			+ "float delta = 0.009;\n"
			+ "float smallrad = 0.5 - 1.01 * 0.5 - step(0.491,0.5 - 1.01 * 0.1)*0.005;\n"
			+ "float alpha = smoothstep(0.5-delta, 0.5, dist) + 1.0 - smoothstep(smallrad-delta, smallrad, dist);\n"
			+ "gl_FragColor = vec4(tmp.rgb, tmp.a *( 1.0 - alpha));" + "}";

	/**
	 * gl_FragCoord is in window pixels. When portrait is 1.0 the band test uses y, otherwise x.
	 * For example, with portrait 1, top 100 and bottom 500, a fragment at y = 50 keeps 0.3 of its
	 * alpha. Fragments inside the band use (1 - alpha) instead.
	 */
	public static final String TEXTURE_RGB_FRAGMENT_SHADER_SUPER = ""
			+ "precision mediump float;\n"
			+ "varying vec2 v_TextureCoordinate;\n"
			+ "uniform sampler2D u_Sampler;\n"
			+ "uniform float alpha;"
			+ "uniform float top;"
			+ "uniform float bottom;"
			+ "uniform float portrait;"
			+ "void main() { \n"
			+ "vec4 tmp = texture2D(u_Sampler, v_TextureCoordinate).bgra ;\n"
			+ "if(portrait == 1.0  ) { \n"
			+ "if(gl_FragCoord.y < top || gl_FragCoord.y > bottom  ) { \n"
			+ "gl_FragColor = vec4(tmp.rgb, tmp.a *( 1.0 - 0.7));"
			+ "} else{\n"
			+ "gl_FragColor = vec4(tmp.rgb, tmp.a *( 1.0 - alpha));"
			+ "} \n"
			+ "} else{\n"
			+ "if(gl_FragCoord.x < top || gl_FragCoord.x > bottom  ) { \n"
			+ "gl_FragColor = vec4(tmp.rgb, tmp.a *( 1.0 - 0.7));"
			+ "} else{\n"
			+ "gl_FragColor = vec4(tmp.rgb, tmp.a *( 1.0 - alpha));"
			+ "} \n"
			+ "} \n"
			+ "}";

	/**
	 * In the perspective branch, each fN is the dot product of column N of v_uPerMatrix with (x,
	 * y, 0, 1). Dividing by f3 gives the lookup point, so the identity matrix yields tc = (x, y).
	 * Points outside the unit square are discarded. Red and blue are swapped, the blend is applied
	 * as in TEXTURE_RGB_FRAGMENT_SHADER, and the result is multiplied by light. The other branch
	 * only swaps channels and multiplies by light.
	 */
	public static final String TEXTURE_RGB_DIM_FRAGMENT_SHADER = ""
			+ "precision mediump float;\n"
			+ "varying vec2 v_TextureCoordinate;\n"
			+ "uniform sampler2D u_Sampler;\n"
			+ "uniform vec4 light;\n"
			+ "uniform mat4 v_uPerMatrix;\n"
			+ "uniform int u_isPerspective;\n"
			+ "uniform vec4 u_blending_color ;\n"
			+ "void main() { \n"
			+ "if(u_isPerspective == 1){ \n"
			+ "float f0 = v_uPerMatrix[0][0] * v_TextureCoordinate.x + v_uPerMatrix[0][1] * v_TextureCoordinate.y + v_uPerMatrix[0][3];\n"
			+ "float f1 = v_uPerMatrix[1][0] * v_TextureCoordinate.x + v_uPerMatrix[1][1] * v_TextureCoordinate.y + v_uPerMatrix[1][3];\n"
			+ "float f2 = v_uPerMatrix[2][0] * v_TextureCoordinate.x + v_uPerMatrix[2][1] * v_TextureCoordinate.y + v_uPerMatrix[2][3];\n"
			+ "float f3 = v_uPerMatrix[3][0] * v_TextureCoordinate.x + v_uPerMatrix[3][1] * v_TextureCoordinate.y + v_uPerMatrix[3][3];\n"
			+ "vec2 tc = vec2(f0/f3, f1/f3);\n"
			+ "if (tc.x < 0.0 || tc.x > 1.0 || tc.y < 0.0 || tc.y > 1.0 )\n"
			+ "discard;\n"
			+ "vec4 tmp = texture2D(u_Sampler, tc).bgra;\n"
			+ "if( u_blending_color.a > 0.0 )\n"
			+ "tmp = vec4( tmp.rgb * tmp.a + ( 1.0 - tmp.a ) * u_blending_color.rgb, tmp.a + (1.0 - tmp.a) * u_blending_color.a); \n"
			+ "gl_FragColor = tmp.rgba * light;\n"
			+ "} else{ \n"
			+ "gl_FragColor = texture2D(u_Sampler, v_TextureCoordinate).bgra * light;\n"
			+ "}\n"
			+ "}";

	/**
	 * Keeps the texture's channel order and multiplies only its alpha by the uniform alpha.
	 */
	public static final String TEXTURE_ALPHA_FRAGMENT_SHADER = ""
			+ "precision mediump float;\n"
			+ "varying vec2 v_TextureCoordinate;\n"
			+ "uniform sampler2D u_Sampler;\n"
			+ "uniform float alpha;"
			+ "void main() { \n"
			+ "gl_FragColor = texture2D(u_Sampler, v_TextureCoordinate)* vec4(1.0,1.0,1.0,alpha);\n"
			+ "}";

	/**
	 * Draws a ring in u_Color. For uWidth = 0.1: 0.5 - 0.01 = 0.49 is below 0.491, so the step is
	 * 0 and smallrad is 0.45. For uWidth = 0.05: 0.495 reaches 0.491, so smallrad is 0.475 - 0.005
	 * = 0.47. Fragments outside 0.5 or inside smallrad fade to transparent over the distance
	 * delta.
	 */
	public final static String CIRCLE_FRAGMENT_SHADER = "precision highp float;\n"
			+ "varying vec2 v_TextureCoordinate;\n"
			+ "uniform vec4 u_Color;\n"
			+ "uniform float uWidth;"
			+ "uniform float delta;\n"
			+ "vec4 outside;\n"
			+ "void main() { \n"
			+ "outside = vec4(0.0);"
			+ "vec2 u_Center = vec2(0.5,0.5);\n"
			+ "float dist = distance(u_Center,vec2(v_TextureCoordinate.x,v_TextureCoordinate.y));\n"
			+ "float smallrad = 0.5 - uWidth * 0.5 - step(0.491,0.5 - uWidth * 0.1)*0.005;\n"
			+ "float alpha = smoothstep(0.5-delta, 0.5, dist) + 1.0 - smoothstep(smallrad-delta, smallrad, dist);\n"
			+ "gl_FragColor = mix(u_Color,outside,alpha);\n" + "}";

	/**
	 * Feathers both ends of each axis of the 0..1 coordinate. With deltaX = 0.1 and x = 0.05, the
	 * far term is 0 and the near term is 1 - 0.5, so the colour is mixed halfway to transparent.
	 */
	public final static String AA_LINE_FRAGMENT_SHADER = "precision highp float;\n"
			+ "varying vec2 v_TextureCoordinate;\n"
			+ "uniform vec4 u_Color;\n"
			+ "vec4 outside;\n"
			+ "uniform float deltaX;\n"
			+ "uniform float deltaY;\n"
			+ "void main() { \n"
			+ "outside = vec4(0.0);"
			+ "float smoothX = smoothstep(1.0 - deltaX, 1.0, v_TextureCoordinate.x) + 1.0 - smoothstep(0.0, deltaX, v_TextureCoordinate.x);\n"
			+ "float smoothY = smoothstep(1.0 - deltaY, 1.0, v_TextureCoordinate.y) + 1.0 - smoothstep(0.0, deltaY, v_TextureCoordinate.y);\n"
			+ "gl_FragColor = mix(u_Color,outside,smoothY + smoothX);\n"
			+ "}";

	/**
	 * Takes vec4 positions and texture coordinates so the fragment stage can sample projectively.
	 */
	public final static String PERSPECTIVE_VERTEX_SHADER = "precision highp float;\n"
			+ "uniform mat4 u_Matrix;\n"
			+ "attribute vec4 a_Position;\n"
			+ "attribute vec4 a_TextureCoordinate;\n"
			+ "varying vec4 v_TextureCoordinates;\n"
			+ "void main() {\n"
			+ "v_TextureCoordinates = a_TextureCoordinate;\n"
			+ "gl_Position = u_Matrix * a_Position;\n" + "}";

	/**
	 * When isRGBA is exactly 1.0 the sampled channels are kept; any other value swaps red and
	 * blue. The result is then multiplied by light.
	 */
	public final static String PERSPECTIVE_FRAGMENT_SHADER = "precision highp float;\n"
			+ "uniform sampler2D u_Sampler;\n"
			+ "varying vec4 v_TextureCoordinates;\n"
			+ "uniform float isRGBA;\n"
			+ "uniform vec4 light;\n"
			+ "void main() {\n"
			+ "vec4 color1 = texture2DProj(u_Sampler, v_TextureCoordinates);\n"
			+ "vec4 color;\n"
			+ "if(isRGBA == 1.0)\n"
			+ "color = vec4(color1.rgb, color1.a);\n"
			+ "else \n"
			+ "color = vec4(color1.bgr, color1.a);\n"
			+ "gl_FragColor = color * light;\n" + "}";

	/**
	 * Null until a constructor runs with advanced mode supported; each such constructor overwrites
	 * both from R.raw.cur_ver and R.raw.cur_frag.
	 */
	public static String CURVE_VERTEX_SHADER;
	public static String CURVE_FRAGMENT_SHADER;

	/**
	 * Assigned once in the constructor. mCurveProgram stays null when advanced mode is
	 * unsupported.
	 */
	public ProgramInfo mBaseProgram;
	public ProgramInfo mTextureProgram;
	public ProgramInfo mTextureRGBProgram;
	public ProgramInfo mTextureRGBDimProgram;
	public ProgramInfo mTextureRGBProgramSuper;
	public ProgramInfo mTextureAlphaProgram;
	public ProgramInfo mCircleProgram;
	/**
	 * Returned for PROGRAM_TYPE_CIRCLE_TEXTURE_RGB.
	 */
	public ProgramInfo mPickCircleProgram;
	public ProgramInfo mCircleTextureProgram;
	public ProgramInfo mAALineProgram;
	public ProgramInfo mPerspectiveProgram;
	public ProgramInfo mPerspCircleProgram;
	public ProgramInfo mCurveProgram;

	/**
	 * Each block builds one program, then stores the locations its callers need under the same
	 * name strings. The context is used only to read the curve shader resources.
	 */
	public GLProgram(Context context) {
		mBaseProgram = new ProgramInfo(getProgram(BASE_VERTEX_SHADER,
				BASE_FRAGMENT_SHADER));
		mBaseProgram.addLocation(ATTR_POSITION,
				GLES20.glGetAttribLocation(mBaseProgram.programId, ATTR_POSITION));
		mBaseProgram.addLocation(UNI_MATRIX,
				GLES20.glGetUniformLocation(mBaseProgram.programId, UNI_MATRIX));
		mBaseProgram.addLocation(UNI_COLOR,
				GLES20.glGetUniformLocation(mBaseProgram.programId, UNI_COLOR));

		// Pairs CIRCLE_VERTEX_SHADER with the ring fragment shader; the ring colour comes from
		// u_Color.
		mCircleProgram = new ProgramInfo(getProgram(CIRCLE_VERTEX_SHADER,
				CIRCLE_FRAGMENT_SHADER));
		mCircleProgram.addLocation(ATTR_POSITION, GLES20.glGetAttribLocation(
				mCircleProgram.programId, ATTR_POSITION));
		mCircleProgram.addLocation(UNI_MATRIX, GLES20.glGetUniformLocation(
				mCircleProgram.programId, UNI_MATRIX));
		mCircleProgram.addLocation(UNI_COLOR, GLES20.glGetUniformLocation(
				mCircleProgram.programId, UNI_COLOR));
		mCircleProgram.addLocation(
				ATTR_TEXTURE_COORDINATE,
				GLES20.glGetAttribLocation(mCircleProgram.programId,
						ATTR_TEXTURE_COORDINATE));

		// Reuses TEXTURE_VERTEX_SHADER with the fixed-edge circle fragment shader, so only the
		// outer edge of the sampled disc fades.
		mPickCircleProgram = new ProgramInfo(getProgram(TEXTURE_VERTEX_SHADER,
				CIRCLE_RGB_FRAGMENT_SHADER));
		mPickCircleProgram.addLocation(ATTR_POSITION, GLES20
				.glGetAttribLocation(mPickCircleProgram.programId,
						ATTR_POSITION));
		mPickCircleProgram.addLocation(UNI_MATRIX, GLES20
				.glGetUniformLocation(mPickCircleProgram.programId,
						UNI_MATRIX));
		mPickCircleProgram.addLocation(ATTR_TEXTURE_COORDINATE, GLES20
				.glGetAttribLocation(mPickCircleProgram.programId,
						ATTR_TEXTURE_COORDINATE));
		mPickCircleProgram.addLocation(UNI_SAMPLER, GLES20
				.glGetUniformLocation(mPickCircleProgram.programId,
						UNI_SAMPLER));

		// Needs both coordinate attributes: one for the image sample and one for the circle mask.
		mCircleTextureProgram = new ProgramInfo(getProgram(
				CIRCLE_FILL_VERTEX_SHADER, CIRCLE_TEXTURE_FRAGMENT_SHADER));
		mCircleTextureProgram.addLocation(ATTR_POSITION, GLES20
				.glGetAttribLocation(mCircleTextureProgram.programId,
						ATTR_POSITION));
		mCircleTextureProgram.addLocation(UNI_MATRIX, GLES20
				.glGetUniformLocation(mCircleTextureProgram.programId,
						UNI_MATRIX));
		mCircleTextureProgram.addLocation(UNI_SAMPLER, GLES20
				.glGetUniformLocation(mCircleTextureProgram.programId,
						UNI_SAMPLER));
		mCircleTextureProgram.addLocation(ATTR_TEXTURE_COORDINATE, GLES20
				.glGetAttribLocation(mCircleTextureProgram.programId,
						ATTR_TEXTURE_COORDINATE));
		mCircleTextureProgram.addLocation(ATTR_CIRCLE_TEXT_COORDINATE, GLES20
				.glGetAttribLocation(mCircleTextureProgram.programId,
						ATTR_CIRCLE_TEXT_COORDINATE));

		mTextureProgram = new ProgramInfo(getProgram(TEXTURE_VERTEX_SHADER,
				TEXTURE_FRAGMENT_SHADER));
		mTextureProgram.addLocation(ATTR_POSITION, GLES20.glGetAttribLocation(
				mTextureProgram.programId, ATTR_POSITION));
		mTextureProgram.addLocation(UNI_MATRIX, GLES20.glGetUniformLocation(
				mTextureProgram.programId, UNI_MATRIX));
		mTextureProgram.addLocation(ATTR_TEXTURE_COORDINATE,
				GLES20.glGetAttribLocation(mTextureProgram.programId,
						ATTR_TEXTURE_COORDINATE));
		mTextureProgram.addLocation(UNI_SAMPLER, GLES20.glGetUniformLocation(
				mTextureProgram.programId, UNI_SAMPLER));

		mAALineProgram = new ProgramInfo(getProgram(TEXTURE_VERTEX_SHADER,
				AA_LINE_FRAGMENT_SHADER));
		mAALineProgram.addLocation(ATTR_POSITION, GLES20.glGetAttribLocation(
				mAALineProgram.programId, ATTR_POSITION));
		mAALineProgram.addLocation(UNI_MATRIX, GLES20.glGetUniformLocation(
				mAALineProgram.programId, UNI_MATRIX));
		mAALineProgram.addLocation(ATTR_TEXTURE_COORDINATE,
				GLES20.glGetAttribLocation(mAALineProgram.programId,
						ATTR_TEXTURE_COORDINATE));
		mAALineProgram.addLocation(UNI_COLOR, GLES20.glGetUniformLocation(
				mAALineProgram.programId, UNI_COLOR));
		// These two uniforms have no constants, so callers must use the same literal strings to
		// read them back.
		mAALineProgram.addLocation("deltaX", GLES20.glGetUniformLocation(
				mAALineProgram.programId, "deltaX"));
		mAALineProgram.addLocation("deltaY", GLES20.glGetUniformLocation(
				mAALineProgram.programId, "deltaY"));

		mTextureRGBProgram = new ProgramInfo(getProgram(TEXTURE_VERTEX_SHADER,
				TEXTURE_RGB_FRAGMENT_SHADER));
		mTextureRGBProgram.addLocation(ATTR_POSITION, GLES20
				.glGetAttribLocation(mTextureRGBProgram.programId,
						ATTR_POSITION));
		mTextureRGBProgram.addLocation(UNI_MATRIX, GLES20
				.glGetUniformLocation(mTextureRGBProgram.programId, UNI_MATRIX));
		mTextureRGBProgram.addLocation(ATTR_TEXTURE_COORDINATE, GLES20
				.glGetAttribLocation(mTextureRGBProgram.programId,
						ATTR_TEXTURE_COORDINATE));
		mTextureRGBProgram.addLocation(UNI_SAMPLER, GLES20
				.glGetUniformLocation(mTextureRGBProgram.programId, UNI_SAMPLER));
		// The blend colour uniform; leaving its alpha at 0 skips the blend in the shader.
		mTextureRGBProgram.addLocation(UNI_BLENDING_COLOR, GLES20
				.glGetUniformLocation(mTextureRGBProgram.programId,
						UNI_BLENDING_COLOR));

		mTextureRGBProgramSuper = new ProgramInfo(getProgram(
				TEXTURE_VERTEX_SHADER, TEXTURE_RGB_FRAGMENT_SHADER_SUPER));
		mTextureRGBProgramSuper.addLocation(ATTR_POSITION, GLES20
				.glGetAttribLocation(mTextureRGBProgramSuper.programId,
						ATTR_POSITION));
		mTextureRGBProgramSuper.addLocation(UNI_MATRIX, GLES20
				.glGetUniformLocation(mTextureRGBProgramSuper.programId,
						UNI_MATRIX));
		mTextureRGBProgramSuper.addLocation(ATTR_TEXTURE_COORDINATE, GLES20
				.glGetAttribLocation(mTextureRGBProgramSuper.programId,
						ATTR_TEXTURE_COORDINATE));
		mTextureRGBProgramSuper.addLocation(UNI_SAMPLER, GLES20
				.glGetUniformLocation(mTextureRGBProgramSuper.programId,
						UNI_SAMPLER));

		mTextureRGBDimProgram = new ProgramInfo(getProgram(
				TEXTURE_VERTEX_SHADER, TEXTURE_RGB_DIM_FRAGMENT_SHADER));
		mTextureRGBDimProgram.addLocation(ATTR_POSITION, GLES20
				.glGetAttribLocation(mTextureRGBDimProgram.programId,
						ATTR_POSITION));
		mTextureRGBDimProgram.addLocation(UNI_MATRIX, GLES20
				.glGetUniformLocation(mTextureRGBDimProgram.programId,
						UNI_MATRIX));
		mTextureRGBDimProgram.addLocation(ATTR_TEXTURE_COORDINATE, GLES20
				.glGetAttribLocation(mTextureRGBDimProgram.programId,
						ATTR_TEXTURE_COORDINATE));
		mTextureRGBDimProgram.addLocation(UNI_SAMPLER, GLES20
				.glGetUniformLocation(mTextureRGBDimProgram.programId,
						UNI_SAMPLER));
		// When the matrix and flag are stored, the dim shader can switch to its perspective
		// lookup.
		mTextureRGBDimProgram.addLocation(UNI_PER_MATRIX, GLES20
				.glGetUniformLocation(mTextureRGBDimProgram.programId,
						UNI_PER_MATRIX));
		mTextureRGBDimProgram.addLocation(UNI_IS_PERSPECTIVE, GLES20
				.glGetUniformLocation(mTextureRGBDimProgram.programId,
						UNI_IS_PERSPECTIVE));
		mTextureRGBDimProgram.addLocation(UNI_BLENDING_COLOR, GLES20
				.glGetUniformLocation(mTextureRGBDimProgram.programId,
						UNI_BLENDING_COLOR));

		mTextureAlphaProgram = new ProgramInfo(getProgram(
				TEXTURE_VERTEX_SHADER, TEXTURE_ALPHA_FRAGMENT_SHADER));
		mTextureAlphaProgram.addLocation(ATTR_POSITION, GLES20
				.glGetAttribLocation(mTextureAlphaProgram.programId,
						ATTR_POSITION));
		mTextureAlphaProgram.addLocation(UNI_MATRIX, GLES20
				.glGetUniformLocation(mTextureAlphaProgram.programId,
						UNI_MATRIX));
		mTextureAlphaProgram.addLocation(ATTR_TEXTURE_COORDINATE, GLES20
				.glGetAttribLocation(mTextureAlphaProgram.programId,
						ATTR_TEXTURE_COORDINATE));
		mTextureAlphaProgram.addLocation(UNI_SAMPLER, GLES20
				.glGetUniformLocation(mTextureAlphaProgram.programId,
						UNI_SAMPLER));

		mPerspectiveProgram = new ProgramInfo(getProgram(
				PERSPECTIVE_VERTEX_SHADER, PERSPECTIVE_FRAGMENT_SHADER));
		mPerspectiveProgram.addLocation(ATTR_POSITION, GLES20
				.glGetAttribLocation(mPerspectiveProgram.programId,
						ATTR_POSITION));
		mPerspectiveProgram.addLocation(ATTR_TEXTURE_COORDINATE, GLES20
				.glGetAttribLocation(mPerspectiveProgram.programId,
						ATTR_TEXTURE_COORDINATE));
		mPerspectiveProgram.addLocation(UNI_MATRIX, GLES20
				.glGetUniformLocation(mPerspectiveProgram.programId, UNI_MATRIX));
		mPerspectiveProgram.addLocation(UNI_SAMPLER, GLES20
				.glGetUniformLocation(mPerspectiveProgram.programId,
						UNI_SAMPLER));
		// isRGBA selects the channel order, and light multiplies the final colour.
		mPerspectiveProgram.addLocation(UNI_IS_RGBA, GLES20
				.glGetUniformLocation(mPerspectiveProgram.programId, UNI_IS_RGBA));
		mPerspectiveProgram.addLocation(UNI_LIGHT, GLES20
				.glGetUniformLocation(mPerspectiveProgram.programId, UNI_LIGHT));

		// Samples two textures. Sampler uniforms default to unit 0, so callers must set u_Sampler
		// and u_Sampler1 to different units for the two lookups to differ.
		mPerspCircleProgram = new ProgramInfo(getProgram(
				PERSPECTIVE_CIRCLE_VERTEX_SHADER,
				PERSPECTIVE_CIRCLE_FRAGMENT_SHADER));
		mPerspCircleProgram.addLocation(ATTR_POSITION, GLES20
				.glGetAttribLocation(mPerspCircleProgram.programId,
						ATTR_POSITION));
		mPerspCircleProgram.addLocation(ATTR_TEXTURE_COORDINATE, GLES20
				.glGetAttribLocation(mPerspCircleProgram.programId,
						ATTR_TEXTURE_COORDINATE));
		mPerspCircleProgram.addLocation(UNI_MATRIX, GLES20
				.glGetUniformLocation(mPerspCircleProgram.programId, UNI_MATRIX));
		mPerspCircleProgram.addLocation(UNI_SAMPLER, GLES20
				.glGetUniformLocation(mPerspCircleProgram.programId,
						UNI_SAMPLER));
		mPerspCircleProgram.addLocation(UNI_SAMPLER_1, GLES20
				.glGetUniformLocation(mPerspCircleProgram.programId,
						UNI_SAMPLER_1));
		mPerspCircleProgram.addLocation(ATTR_CIRCLE_TEXT_COORDINATE, GLES20
				.glGetAttribLocation(mPerspCircleProgram.programId,
						ATTR_CIRCLE_TEXT_COORDINATE));

		// Without this branch the curve type has no program, and the curve uniforms are never
		// queried.
		if (Utils.isAdvancedModeSupported()) {
			CURVE_VERTEX_SHADER = Utils.readRawTextFile(context,
					R.raw.cur_ver);
			CURVE_FRAGMENT_SHADER = Utils.readRawTextFile(context,
					R.raw.cur_frag);

			mCurveProgram = new ProgramInfo(getProgram(CURVE_VERTEX_SHADER,
					CURVE_FRAGMENT_SHADER));

			mCurveProgram.addLocation(ATTR_POSITION, GLES20.glGetAttribLocation(
					mCurveProgram.programId, ATTR_POSITION));
			mCurveProgram.addLocation(UNI_MATRIX, GLES20.glGetUniformLocation(
					mCurveProgram.programId, UNI_MATRIX));
			mCurveProgram.addLocation(UNI_POINT_COUNT, GLES20.glGetUniformLocation(
					mCurveProgram.programId, UNI_POINT_COUNT));
			mCurveProgram.addLocation(UNI_FITTING_POINT, GLES20.glGetUniformLocation(
					mCurveProgram.programId, UNI_FITTING_POINT));
			mCurveProgram.addLocation(UNI_CURVE_PARAMETER, GLES20.glGetUniformLocation(
					mCurveProgram.programId, UNI_CURVE_PARAMETER));
			mCurveProgram.addLocation(UNI_LINE_WIDTH, GLES20.glGetUniformLocation(
					mCurveProgram.programId, UNI_LINE_WIDTH));
			mCurveProgram.addLocation(UNI_STROKE_WIDTH, GLES20.glGetUniformLocation(
					mCurveProgram.programId, UNI_STROKE_WIDTH));
			mCurveProgram.addLocation(UNI_SCREEN_WIDTH, GLES20.glGetUniformLocation(
					mCurveProgram.programId, UNI_SCREEN_WIDTH));
			mCurveProgram.addLocation(UNI_SCREEN_HEIGHT, GLES20.glGetUniformLocation(
					mCurveProgram.programId, UNI_SCREEN_HEIGHT));
			mCurveProgram.addLocation(UNI_COLOR, GLES20.glGetUniformLocation(
					mCurveProgram.programId, UNI_COLOR));
			mCurveProgram.addLocation(UNI_STROKE_COLOR, GLES20.glGetUniformLocation(
					mCurveProgram.programId, UNI_STROKE_COLOR));
		}
	}

	/**
	 * Returns a linked program id, or 0 if the vertex compile, the fragment compile or the link
	 * fails. The fragment shader is compiled only after the vertex shader succeeds, so one call
	 * logs at most one compile failure.
	 */
	public static int getProgram(String vertexShader, String fragmentShader) {
		int vs = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		int fs = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		int program = 0;
		// The same status slot is reused for the vertex, fragment and link queries.
		int[] status = new int[1];

		GLES20.glShaderSource(vs, vertexShader);
		GLES20.glShaderSource(fs, fragmentShader);
		GLES20.glCompileShader(vs);

		GLES20.glGetShaderiv(vs, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			Log.e(TAG, "vertex shader compilation failed....");
			Log.e(TAG, GLES20.glGetShaderInfoLog(vs));
		} else {
			Log.i(TAG, "vertex shader compilation successful");

			GLES20.glCompileShader(fs);

			GLES20.glGetShaderiv(fs, GLES20.GL_COMPILE_STATUS, status, 0);
			if (status[0] == 0) {
				Log.e(TAG, "fragment shader compilation failed....");
				Log.e(TAG, GLES20.glGetShaderInfoLog(fs));
			} else {
				Log.i(TAG, "fragment shader compilation successful");

				program = GLES20.glCreateProgram();
				GLES20.glAttachShader(program, vs);
				GLES20.glAttachShader(program, fs);
				GLES20.glLinkProgram(program);
				// Detaching after a successful link is allowed; the linked executable remains
				// usable, which lets the shader deletions below free the shader objects
				// immediately.
				GLES20.glDetachShader(program, vs);
				GLES20.glDetachShader(program, fs);

				GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
				if (status[0] == 0) {
					Log.e(TAG, "program link error...");
					Log.e(TAG, GLES20.glGetProgramInfoLog(program));
					// A failed link deletes the program and yields 0, so callers can test the result
					// the same way as a compile failure.
					GLES20.glDeleteProgram(program);
					program = 0;
				} else {
					Log.i(TAG, "program link successful");
				}
			}
		}

		// Runs on every path, including failures, so neither shader object outlives this call.
		GLES20.glDeleteShader(vs);
		GLES20.glDeleteShader(fs);

		return program;
	}

	/**
	 * Uses the same if-chain mapping as getProgram(int). For PROGRAM_TYPE_CURVE it returns null
	 * when advanced mode was unsupported at construction.
	 */
	public ProgramInfo getProgramInfo(int type) {
		ProgramInfo programInfo;

		if (type == PROGRAM_TYPE_BASE) {
			programInfo = mBaseProgram;
		} else if (type == PROGRAM_TYPE_TEXTURE) {
			programInfo = mTextureProgram;
		} else if (type == PROGRAM_TYPE_TEXTURE_RGB) {
			programInfo = mTextureRGBProgram;
		} else if (type == PROGRAM_TYPE_TEXTURE_RGB_SUPER) {
			programInfo = mTextureRGBProgramSuper;
		} else if (type == PROGRAM_TYPE_TEXTURE_RGB_DIM) {
			programInfo = mTextureRGBDimProgram;
		} else if (type == PROGRAM_TYPE_TEXTURE_ALPHA) {
			programInfo = mTextureAlphaProgram;
		} else if (type == PROGRAM_TYPE_CIRCLE_SHADER) {
			programInfo = mCircleProgram;
		} else if (type == PROGRAM_TYPE_CIRCLE_TEXTURE_RGB) {
			programInfo = mPickCircleProgram;
		} else if (type == PROGRAM_TYPE_CIRCLE_TEXTURE) {
			programInfo = mCircleTextureProgram;
		} else if (type == PROGRAM_TYPE_AA_LINE_SHADER) {
			programInfo = mAALineProgram;
		} else if (type == PROGRAM_TYPE_PERSPECTIVE) {
			programInfo = mPerspectiveProgram;
		} else if (type == PROGRAM_TYPE_CIRCLE_PERSPECTIVE) {
			programInfo = mPerspCircleProgram;
		} else if (type == PROGRAM_TYPE_CURVE) {
			programInfo = mCurveProgram;
		} else {
			throw new IllegalArgumentException();
		}

		return programInfo;
	}

	/**
	 * Reads programId from the stored ProgramInfo, so PROGRAM_TYPE_CURVE throws
	 * NullPointerException when mCurveProgram was never built. The id may be 0 if that program
	 * failed to build.
	 */
	public int getProgram(int type) {
		int pId;

		if (type == PROGRAM_TYPE_BASE) {
			pId = mBaseProgram.programId;
		} else if (type == PROGRAM_TYPE_TEXTURE) {
			pId = mTextureProgram.programId;
		} else if (type == PROGRAM_TYPE_TEXTURE_RGB) {
			pId = mTextureRGBProgram.programId;
		} else if (type == PROGRAM_TYPE_TEXTURE_RGB_SUPER) {
			pId = mTextureRGBProgramSuper.programId;
		} else if (type == PROGRAM_TYPE_TEXTURE_RGB_DIM) {
			pId = mTextureRGBDimProgram.programId;
		} else if (type == PROGRAM_TYPE_TEXTURE_ALPHA) {
			pId = mTextureAlphaProgram.programId;
		} else if (type == PROGRAM_TYPE_CIRCLE_SHADER) {
			pId = mCircleProgram.programId;
		} else if (type == PROGRAM_TYPE_CIRCLE_TEXTURE_RGB) {
			pId = mPickCircleProgram.programId;
		} else if (type == PROGRAM_TYPE_AA_LINE_SHADER) {
			pId = mAALineProgram.programId;
		} else if (type == PROGRAM_TYPE_CIRCLE_TEXTURE) {
			pId = mCircleTextureProgram.programId;
		} else if (type == PROGRAM_TYPE_PERSPECTIVE) {
			pId = mPerspectiveProgram.programId;
		} else if (type == PROGRAM_TYPE_CIRCLE_PERSPECTIVE) {
			pId = mPerspCircleProgram.programId;
		} else if (type == PROGRAM_TYPE_CURVE) {
			pId = mCurveProgram.programId;
		} else {
			throw new IllegalArgumentException();
		}

		return pId;
	}

	/**
	 * Pairs one GL program id with the locations queried for it.
	 */
	public static class ProgramInfo {
		public int programId;
		/**
		 * Keyed by the ATTR_ and UNI_ constants or by literal names such as "deltaX".
		 */
		public HashMap<String, Integer> mLocations = new HashMap<String, Integer>();

		public ProgramInfo(int id) {
			programId = id;
		}

		/**
		 * The map returns null for a name that was never added, and unboxing that null throws
		 * NullPointerException. A stored -1 is returned unchanged.
		 */
		public int getLocation(String locStr) {
			return mLocations.get(locStr);
		}

		/**
		 * Adding a name that is already present replaces its earlier location.
		 */
		public void addLocation(String locStr, int locVal) {
			mLocations.put(locStr, locVal);
		}
	}
}
