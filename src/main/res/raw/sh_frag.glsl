// light map program: the image's luma, the local light the light balance program reads
precision mediump float;
uniform sampler2D u_Image;
varying vec2 v_TexCoord;
void main() {
    float y = dot(texture2D(u_Image, v_TexCoord).rgb, vec3(0.2126, 0.7152, 0.0722));
    gl_FragColor = vec4(y, y, y, 1.0);
}
