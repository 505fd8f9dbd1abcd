/*
 * Holds one expansion file's stored record, parsed from and written back to a colon-separated text
 * entry.
 */
package com.gi.expansionfileslibrary.metadata;

public class ExpansionFileInfo {

	public boolean	enabled;
	public int		version;
	public long		fileSize;
	public String	name;

	/**
	 * Parses "enabled:version:size[:name]": "true:3:1024:main" gives enabled true, version 3,
	 * fileSize 1024 and name main. A null entry keeps the defaults false, 0, 0 and null. A name
	 * containing ':' splits into more than four fields, so name stays null.
	 */
	public ExpansionFileInfo(String prefsEntry) {
		if (prefsEntry != null) {
			final String[] entryFields = prefsEntry.split(":");
			enabled = Boolean.parseBoolean(entryFields[0]); 
			version = Integer.parseInt(entryFields[1]);
			fileSize = Long.parseLong(entryFields[2]);
			if (entryFields.length == 4) name = entryFields[3];
		}
	}

	@Override
	public String toString() {
		// Writes the same colon-separated layout the constructor reads; a null name is left out.
		return enabled + ":" + version + ":" + fileSize + (name != null ? ":" + name : "");
	}

	public boolean getEnabled() {
		return enabled;
	}

	public String getName() {
		return name;
	}
	
	public void setName(final String name) {
		this.name = name;
	}
}
