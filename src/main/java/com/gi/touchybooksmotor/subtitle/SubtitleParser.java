package com.gi.touchybooksmotor.subtitle;

import android.util.Log;

import com.gi.touchybooksmotor.subtitle.model.SrtEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a line-oriented text dump of note events and turns each ON/OFF pair into an entry with
 * start time, end time, note name and number.
 */
public class SubtitleParser {
	/**
	 * Parses note entries from the given text file
	 * 
	 * @param filePath
	 * @return
	 * @throws NumberFormatException
	 * @throws IOException
	 */
	public List<SrtEntry> parseSrt(String filePath)
			throws NumberFormatException, IOException {
		InputStream stream = null;
		IOException ioException = null;
		List<SrtEntry> subtitles = new ArrayList<SrtEntry>();
		try {
			stream = SubtitleReader.openStream(filePath);
		} catch (IOException ioe) {
			ioException = ioe;
		}

		// On an open failure the method logs and returns the empty list instead of throwing.
		if (null != ioException || null == stream) {
			Log.w(getClass().getSimpleName(), String.format("Error opening srt file %s: %s", filePath, ioException != null ? ioException.getMessage() : "no stream"));
		} else {
			try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF8"));
			String tmpLine;
			int lineNumber = 0;
			boolean inTrack = false;

			Integer ticksPerBeat = null;
			Integer microSecondsPerBeat = null;

			// Lines 0 to 4 form a fixed header: line 0 ends with the ticks per beat, lines 1 to 3
			// are ignored, line 4 ends with the tempo.
			while (null != (tmpLine = reader.readLine())) {
				String[] fields = tmpLine.split(" ");

				switch (lineNumber) {
				case 0:
					ticksPerBeat = Integer.parseInt(fields[fields.length - 1]);
					break;
				case 1:
				case 2:
				case 3:
					break;

				case 4:
					// tempo
					Integer tempo = Integer.parseInt(fields[fields.length - 1]);
					// The tempo line holds microseconds per beat, e.g. 500000 gives 60000000 /
					// 500000 = 120 beats per minute. A tempo of 0 throws ArithmeticException.
					microSecondsPerBeat = 60000000 / tempo;
					break;

				default:
					// The notes' track starts at its name line, e.g. 0 Meta TrkName "Piano".
					if (tmpLine.startsWith("0 Meta TrkName "))
						inTrack = true;
					else if (fields[fields.length - 1].equalsIgnoreCase("TrkEnd") && inTrack)
						return subtitles;
					else if (inTrack) {
						long timeStampInTicks = Long.parseLong(fields[0]);
						// Beats times milliseconds per beat, e.g. 720 ticks at 480 per beat and
						// 120 beats per minute give 1.5 * 500 = 750 ms.
						long timeStampInMs = (long) ((double) timeStampInTicks / ticksPerBeat
								* (60000.0 / microSecondsPerBeat));

						String[] number = fields[3].split("=");
						String pitchHex = number[number.length - 1];

						// A two-character pitch such as "C4" gives name "C" and number 4; longer
						// ones such as "C#4" give name "C#" and number 4.
						Integer noteindex = 2 == pitchHex.length() ? 1 : 2;

						Integer midiNoteNumber = Integer.parseInt(pitchHex.substring(noteindex));
						String note = pitchHex.substring(0, noteindex).toUpperCase();
						if (fields[1].equalsIgnoreCase("ON")) {
							// ON->start
							SrtEntry entry = new SrtEntry();
							entry.setStartTime(timeStampInMs);
							// An end time of -1 marks a note still sounding until its OFF event
							// closes it.
							entry.setEndTime(-1);
							entry.setText(note);
							entry.setIndex(midiNoteNumber);
							subtitles.add(entry);
						} else {
							// off
							for (int j = subtitles.size() - 1; j >= 0; j--) {
								// The latest open entry of the same note is closed.
								SrtEntry entry = subtitles.get(j);
								if (entry.getEndTime() == -1L
										&& entry.getText().equalsIgnoreCase(note)
										&& entry.getIndex() == midiNoteNumber) {
									entry.setEndTime(timeStampInMs);
									break;
								}
							}
						}
					}
				}

				lineNumber++;
			}
			} finally {
				stream.close();
			}
		}

		return subtitles;
	}

}
