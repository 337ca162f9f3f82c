package intelligence;

/** A settings page told of a change of the AI feature state: 1 the switch state, 2 the policy or the whole screen. */
public interface FeatureStateListener {
    void onStateChanged(int type);
}
