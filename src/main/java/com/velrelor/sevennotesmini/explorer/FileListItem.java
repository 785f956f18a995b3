/*
 * Describes one row: a file, its icon resource, a display shortName and a type that setFile
 * derives from the file. The no-argument constructor makes an Err item that FileList uses only as
 * the Comparator when sorting.
 */
package com.velrelor.sevennotesmini.explorer;

import java.io.File;
import java.util.Comparator;

public class FileListItem implements Comparator<FileListItem> {

	private File			file;
	public int				iconRes;
	public String			shortName;
	/**
	 * Declaration order is the sort order used in compare: UP, DIRECTRY, FILE, NEWFILE, Err.
	 */
	enum itemType {
		UP,
		DIRECTRY,
		FILE,
		NEWFILE,
		Err
	}
	private	itemType		type;

	public FileListItem(File file) {
		setFile(file);
	}
	
	/**
	 * Returns this so a row can be built and given its icon in one expression.
	 */
	public FileListItem setIcon(int res) {
		iconRes = res;
		return this;
	}

	public FileListItem() {
		file = null;
		type = itemType.Err;
	}

	public void setFile(File file) {
		this.file = file;

		// A path that is not a directory, including one that does not exist, becomes FILE; a null
		// file becomes Err.
		if (file != null)
		{
			if (file.isDirectory())
			{
				setType(itemType.DIRECTRY);
			}
			else
			{
				setType(itemType.FILE);
			}

		}
		else
		{
			setType(itemType.Err);
		}
	}

	public File getFile() {
		return file;
	}

	public void setType(itemType type) {
		this.type = type;
	}

	public itemType getType() {
		return type;
	}

	/**
	 * "ひとつ上のディレクトリ" < ディレクトリ < ファイル の順に、同種はアルファベット順にリストを前から並べる。
	 */
	@Override
	public int compare(FileListItem lhs, FileListItem rhs) {
		// Different types are ordered by enum position; the same type by file name ignoring case,
		// e.g. "b" before "C". Results are reduced to −1, 0 or 1.
		int typeSubs = lhs.type.compareTo(rhs.type);
		if (typeSubs < 0) {
			return -1;
		} else if (typeSubs > 0) {
			return 1;
		} else {
			int subs = lhs.file.getName().compareToIgnoreCase(rhs.file.getName()); 
			if (subs < 0) {
				return -1;
			} else if (subs > 0) {
				return 1;
			} else {
				return 0;
			}
		}
	}
}
