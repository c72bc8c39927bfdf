/*
 * Maps a wheel index i to the number minValue + i and derives the item count and the widest text
 * from the two bounds.
 */
package com.Brilatix.MagicScan.app.weixitie;

/**
 * 数字滚轮: the numbers from minValue to maxValue, two digits at least ("05").
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// Both ends are counted: 0..59 gives 60 items.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// At least 2, to match the zero padding in getItem.
		return Math.max(Integer.toString(maxValue).length(), 2);
	}

	@Override
	public String getItem(int index) {
		// With minValue 0, index 5 gives "05". A negative value takes the sign inside the width:
		// -5 gives "-5".
		return String.format("%02d", minValue + index);
	}
}
