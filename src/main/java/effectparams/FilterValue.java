package effectparams;

/** Range, step and starting value of one adjustable parameter of a filter. */
public class FilterValue {
    public int min = -100;
    public int max = 100;
    public int defaultValue = 0;
    public int step = 1;
}
