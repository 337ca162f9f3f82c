precision mediump float;
uniform sampler2D u_Sampler;
uniform vec4 u_StrokeColor;
uniform float u_AlphaMargin;
varying vec2 v_TexCoord;
void main() {
    float a = texture2D(u_Sampler, v_TexCoord).a;
    gl_FragColor = vec4(u_StrokeColor.rgb, u_StrokeColor.a * step(u_AlphaMargin, a));
}
