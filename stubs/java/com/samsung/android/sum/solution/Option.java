// Stand-in for the SUM solution option (Samsung media framework, not available): the options a graph is built with.
package com.samsung.android.sum.solution;

import java.util.HashMap;
import java.util.Map;

public class Option {
    public final Map<String, Object> values = new HashMap<>();
}
