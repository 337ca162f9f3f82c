// Stand-in for the SUM core filter graph (Samsung media framework, not available): holds the option it was built from.
package com.samsung.android.sum.core.graph;

import com.samsung.android.sum.solution.Option;

public class MFDescriptorGraph {
    public final Option option;

    private MFDescriptorGraph(Option option) {
        this.option = option;
    }

    public static class Builder {
        public MFDescriptorGraph build(Option option) {
            return new MFDescriptorGraph(option);
        }
    }
}
