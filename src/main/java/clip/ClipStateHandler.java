package clip;

import clipinfo.AnimationListener;

/** Told when a clip's centre, size, rotation or flips were set. */
public interface ClipStateHandler extends AnimationListener {
    void onClipInfoChanged();
}
