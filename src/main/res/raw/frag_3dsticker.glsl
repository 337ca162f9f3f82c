precision mediump float;
uniform sampler2D u_Sampler;
varying vec2 v_TextureCoordinate;
void main() {
    gl_FragColor = texture2D(u_Sampler, v_TextureCoordinate);
}
