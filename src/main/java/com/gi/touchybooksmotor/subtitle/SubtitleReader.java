/*
 * Reads SRT subtitle files into Cue objects, and opens resource streams according to the storage
 * mode the TouchyEngine reports: app assets, an external file path, or expansion files. parse
 * opens the path given to the constructor, walks its numbered blocks, and converts each block's
 * time range to milliseconds with parseTimestamp. openStream performs the same storage selection
 * for callers that read the file themselves.
 */
package com.gi.touchybooksmotor.subtitle;

import com.gi.expansionfileslibrary.cache.ExpansionFileReader;
import com.gi.touchybooksmotor.facade.TouchyEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.LinkedList;
import java.util.List;

import org.cocos2d.nodes.CCDirector;

/**
 * Subtitle reader/parser for SRT subtitle
 */
public class SubtitleReader {

	/**
	 * Holds one subtitle block, with its start and end times in milliseconds; its fields are only
	 * set through the constructor.
	 */
	public class Cue {
		private Integer index;
		private Long startTime;
		private Long endTime;
		private String text;

		@Override
		public String toString() {
			return "*INDEX->" + index + "***" + startTime + "-->" + endTime
					+ "==>" + text;
		}

		public Cue(Integer index, Long curTime, Long endTime, String text) {
			this.index = index;
			this.startTime = curTime;
			this.endTime = endTime;
			this.text = text;
		}

		public Long getStartTime() {
			return startTime;
		}

		public Long getEndTime() {
			return endTime;
		}

		public String getText() {
			return text;
		}
	}

	private String path;

	public SubtitleReader(String path) {
		this.path = path;
	}

	/**
	 * Parse srt subtitle file
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<Cue> parse() throws Exception {
		// If the storage mode matches no case, is stays null and creating the reader below throws
		// NullPointerException.
		String filename = path;
		InputStream is = null;

		switch (TouchyEngine.getInstance().getStorage()) {
		case In_assets:
			is = CCDirector.sharedDirector().getActivity().getAssets()
					.open(filename);
			break;
		case In_external_storage:
			File file = new File(filename);
			is = new FileInputStream(file);
			break;
		case In_expansion_files:
			is = ExpansionFileReader.INSTANCE.openFromExpansion(TouchyEngine
					.getInstance().getActivity(), filename);
			break;
		}

		LineNumberReader r = new LineNumberReader(new InputStreamReader(is,
				"UTF-8"));
		List<Cue> list = new LinkedList<Cue>();

		String read = "";

		// Each block is an index line, a "start --> end" time line, then text lines up to a blank
		// line. Blank lines before an index are skipped.
		try {
		while (null != (read = r.readLine())) {
			if (read.trim().equals("")) {
				continue;
			}
			// A non-blank line that is not a whole number makes parseInt throw
			// NumberFormatException, which aborts the whole parse; the finally block still closes
			// the stream.
			Integer index = Integer.parseInt(read);
			// read current line
			String time = r.readLine();
			String text = "";
			while (null != (read = r.readLine()) && !read.trim().equals("")) {
				text += read + "\n";
			}

			// The time line is split on the arrow, so "00:01:56,744 --> 00:01:58,000" gives a
			// start of 116744 ms and an end of 118000 ms. A time line without an arrow throws
			// ArrayIndexOutOfBoundsException.
			Long startTime = parseTimestamp(time.split("-->")[0]);
			Long endTime = parseTimestamp(time.split("-->")[1]);

			// The text lines are joined with newlines and trimmed, so a block with no text gives
			// an empty string.
			list.add(new Cue(index, startTime, endTime, text.trim()));
		}
		} finally {
			is.close();
		}
		return list;
	}

	/**
	 * gets time in millisecond
	 * 
	 * @param time
	 * @return
	 */
	private static long parseTimestamp(String time) {
		// 00:01:56,744
		long timeMili = 0L;
		// hour
		timeMili += Long.parseLong(time.split(":")[0].trim()) * 60 * 60 * 1000;
		// minute
		timeMili += Long.parseLong(time.split(":")[1].trim()) * 60 * 1000;
		// second
		timeMili += Long.parseLong(time.split(":")[2].split(",")[0].trim()
				.trim()) * 1000;
		// milisecond
		timeMili += Long.parseLong(time.split(":")[2].split(",")[1].trim()
				.trim());
		return timeMili;
	}

	/**
	 * Opens given file thru selected storage medium
	 * 
	 * @param filePath
	 *            path to resource
	 * @return
	 * @throws IOException
	 */
	public static InputStream openStream(String filePath) throws IOException {
		// Unlike parse, this returns null rather than throwing when the storage mode matches no
		// case, so callers must check for null.
		InputStream is = null;

		switch (TouchyEngine.getInstance().getStorage()) {
		case In_assets:
			is = CCDirector.sharedDirector().getActivity().getAssets()
					.open(filePath);
			break;
		case In_external_storage:
			File file = new File(filePath);
			is = new FileInputStream(file);
			break;
		case In_expansion_files:
			is = ExpansionFileReader.INSTANCE.openFromExpansion(TouchyEngine
					.getInstance().getActivity(), filePath);
			break;
		}

		return is;
	}
}
