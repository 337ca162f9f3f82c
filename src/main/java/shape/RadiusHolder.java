package shape;

/** Corner radii of a rounded clip (eight values: x and y of each corner) and whether it is on. */
public final class RadiusHolder {
    public final int kind;
    public Object radii;
    public boolean enabled;

    public RadiusHolder(int kind) {
        this.kind = kind;
    }

    /** Top-left, top-right, bottom-right and bottom-left radii; any radius above 0 turns the clip on. */
    public void setRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        enabled = topLeft > 0 || topRight > 0 || bottomRight > 0 || bottomLeft > 0;
    }
}
