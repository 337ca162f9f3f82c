package textspan;

/** One span to apply to a text: its range and value. */
public final class SpanDescriptor {
    public final int start;
    public final int end;
    public final Object value;

    public SpanDescriptor(int start, int end, Object value) {
        this.start = start;
        this.end = end;
        this.value = value;
    }
}
