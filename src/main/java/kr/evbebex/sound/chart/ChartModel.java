/*
 * Its fields are set once in the constructor. SoundDatabase.load builds it with one label per
 * value, "0", "1", and so on, and hands it to ChartView.setModel.
 */
package kr.evbebex.sound.chart;

/**
 * What ChartView draws besides the values: the titles and one label per x position.
 */
class ChartModel {

	final String title;
	final String xTitle;
	final String yTitle;
	final String[] labels;

	ChartModel(String title, String xTitle, String yTitle, String[] labels) {
		this.title = title;
		this.xTitle = xTitle;
		this.yTitle = yTitle;
		this.labels = labels;
	}
}
