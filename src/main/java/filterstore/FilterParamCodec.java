package filterstore;

import effectparams.FilterValue;

/** Writes a filter parameter range as the provider keeps it: "min,max,default,step". */
public final class FilterParamCodec {
    private FilterParamCodec() {
    }

    public static String encode(FilterValue value) {
        return value.min + "," + value.max + "," + value.defaultValue + "," + value.step;
    }
}
