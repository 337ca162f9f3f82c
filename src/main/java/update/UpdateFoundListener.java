package update;

/** A page told when the update check found a newer version. */
public interface UpdateFoundListener {
    void onUpdateFound(ChangeEvent event);
}
