package textspan;

/** A text span that carries one value (colour, size, typeface), compared by the span controllers. */
public interface ValueSpan {
    Object getValue();
}
