// Stand-in for the SUM core filter graph (Samsung media framework, not available): holds the nodes added and the option it was built from.
package com.samsung.android.sum.core.graph;

import com.samsung.android.sum.core.descriptor.ImgpDescriptor;
import com.samsung.android.sum.solution.Option;

import java.util.ArrayList;
import java.util.List;

public class MFDescriptorGraph {
    public final Option option;
    public final List<ImgpDescriptor> nodes;

    private MFDescriptorGraph(Option option, List<ImgpDescriptor> nodes) {
        this.option = option;
        this.nodes = nodes;
    }

    public static class Builder {
        private final List<ImgpDescriptor> nodes = new ArrayList<>();

        public Builder addNode(ImgpDescriptor node) {
            nodes.add(node);
            return this;
        }

        public MFDescriptorGraph build(Option option) {
            return new MFDescriptorGraph(option, new ArrayList<>(nodes));
        }
    }
}
