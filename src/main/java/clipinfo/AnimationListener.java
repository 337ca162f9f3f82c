package clipinfo;

/** Listener of a clip (crop) description; the clip state handler is the one that acts on changes. */
public interface AnimationListener {
}
