package update;

/** A registration for update events; cancel() ends it. */
public interface Subscription {
    void cancel();
}
