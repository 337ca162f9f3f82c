precision mediump float;
uniform sampler2D u_MainSampler;
uniform sampler2D u_NewSampler;
uniform float u_MinDepth;
uniform float u_MaxDepth;
varying vec2 v_TexCoord;
void main() {
    vec4 sticker = texture2D(u_NewSampler, v_TexCoord);
    vec4 photo = texture2D(u_MainSampler, v_TexCoord);
    gl_FragColor = mix(photo, sticker, sticker.a);
}
