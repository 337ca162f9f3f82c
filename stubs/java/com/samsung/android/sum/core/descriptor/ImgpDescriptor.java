// Stand-in for the SUM core image-processing descriptor (Samsung media framework, not available): a graph node, the plugin class and the operation of it that the node runs.
package com.samsung.android.sum.core.descriptor;

public class ImgpDescriptor {
    public final String pluginClassName;
    public final String operation;

    public ImgpDescriptor(String pluginClassName, String operation) {
        this.pluginClassName = pluginClassName;
        this.operation = operation;
    }
}
