package app.ui.widget;

/**
 * 占位对象（ChartFiveDayFragment.object）
 */
public class Holder {
}
