// light balance program: lifts the shadows, midtones and highlights of the image by the local
// light of the map (u_Strength: shadow, midtone and highlight strengths in 0..1)
precision mediump float;
uniform sampler2D u_Image;
uniform sampler2D u_Map;
uniform vec3 u_Strength;
varying vec2 v_TexCoord;
void main() {
    vec4 c = texture2D(u_Image, v_TexCoord);
    float t = texture2D(u_Map, v_TexCoord).r;
    float d = (u_Strength.x * (1.0 - t) * (1.0 - t) + u_Strength.y * t * (1.0 - t) - u_Strength.z * t * t) * 0.25;
    gl_FragColor = vec4(clamp(c.rgb + d, 0.0, 1.0), c.a);
}
