// Stand-in for the wheel widget library's numeric adapter (kankan.wheel.widget), which no
// registry serves with this constructor: only what CustomDateWheelAdapter and CustomDatePicker call.
package kankan.wheel.widget;

public class NumericWheelAdapter {
	private int minValue;
	private int maxValue;
	private int step;

	public NumericWheelAdapter(int minValue, int maxValue, int step) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.step = step;
	}

	public int getValue(int index) {
		return minValue + index * step;
	}

	public int getItemsCount() {
		return (maxValue - minValue) / step + 1;
	}

	public String getItem(int index) {
		return Integer.toString(getValue(index));
	}

	public int getMaximumLength() {
		return Math.max(Integer.toString(minValue).length(), Integer.toString(maxValue).length());
	}
}
