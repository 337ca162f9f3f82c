package effects;

/** A filter the user made from a picture (My Filter); index is its place among the user's filters. */
public class MyFilterEffect extends EffectState {
    public final int index;

    public MyFilterEffect(int index) {
        this.index = index;
    }
}
