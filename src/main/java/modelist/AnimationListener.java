package modelist;

/** Told when the carousel has brought an item fully to its centre. */
public interface AnimationListener {
    void onItemCentered();
}
