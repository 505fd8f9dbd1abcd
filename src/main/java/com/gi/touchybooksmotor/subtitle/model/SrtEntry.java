/*
 * Mutable record of one timed entry: start and end times in milliseconds, a text label and an
 * integer index. SubtitleParser sets the end time to -1 while an entry is still open.
 */
package com.gi.touchybooksmotor.subtitle.model;

public class SrtEntry {
	private long startTime;
	private long endTime;
	private String text;
	private Integer index;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}
}
