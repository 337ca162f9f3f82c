// Stand-in for the vendor settings app's menu entry of an external-settings provider.
package com.samsung.android.settings.external;

public class DynamicMenuData {
    public final String key;
    public final int titleRes;
    public final int summaryRes;
    public final boolean visible;

    private DynamicMenuData(Builder b) {
        key = b.key;
        titleRes = b.titleRes;
        summaryRes = b.summaryRes;
        visible = b.visible;
    }

    public static class Builder {
        private String key;
        private int titleRes;
        private int summaryRes;
        private boolean visible = true;

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setTitleRes(int res) {
            titleRes = res;
            return this;
        }

        public Builder setSummaryRes(int res) {
            summaryRes = res;
            return this;
        }

        public Builder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public DynamicMenuData build() {
            return new DynamicMenuData(this);
        }
    }
}
