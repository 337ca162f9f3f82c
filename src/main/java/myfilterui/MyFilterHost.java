package myfilterui;

/** The My Filter screen as the helpers of its package know it (MyFilterActivity.currentInstance). */
public interface MyFilterHost {
}
