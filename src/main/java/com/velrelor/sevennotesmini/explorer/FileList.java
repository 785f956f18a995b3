/*
 * Holds one directory listing as FileListItem rows and moves through the tree below a root, which
 * is either external storage or the app's data directory. Each constructor and each move calls
 * CreateList, which replaces m_file and refills the same m_fileList in place. Adapters built on
 * getFileList therefore share that list, but callers set a new adapter to redraw. Rows are an
 * optional UP entry for the parent, then readable, writable entries not starting with "." that are
 * directories or files with the wanted extension, sorted by FileListItem's comparator.
 */
package com.velrelor.sevennotesmini.explorer;

import android.os.Environment;

import com.velrelor.sevennotesmini.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * このクラスは、ディレクトリ内のファイルリストを管理するクラスです。<br><br>
 *
 * 利用手順<br>
 * <code>
 * FileList list = new FileList(true, packageName, ".7doc", "/7notes", true);<br>
 *<br>
 * // 階層ごとの処理<br>
 * list.moveToParent();<br>
 * list.moveToItem(position);<br>
 * </code>
 */
public class FileList {

	/**
	 * Same instance for the object's whole life; CreateList clears and refills it rather than
	 * replacing it.
	 */
	private List<FileListItem> m_fileList = new ArrayList<FileListItem>();
	private File m_file;
	/**
	 * Extension filter with its leading dot, e.g. ".7doc"; when empty, every entry is added with
	 * the folder icon.
	 */
	private String m_extstr;
	private String m_packageName;
	private Boolean m_externalFlg;
	private Boolean m_saveMode;
	
	// アイコンリソースID
	private static final int ICON_UP			= android.R.drawable.ic_menu_upload;
	private static final int ICON_DIRECTORY		= Utils.getAppResource("drawable.folder_icon");
	private static final int ICON_UNDIF_FILE	= Utils.getAppResource("drawable.nazo_icon");
	/**
	 * Keys include the dot, and lookup uses the file's own suffix exactly, so "A.TXT" passes a
	 * ".txt" filter but gets ICON_UNDIF_FILE.
	 */
	private static final Map<String, Integer> ICON_MAP = new HashMap<String , Integer>();
	static {
		ICON_MAP.put(".7doc", Utils.getAppResource("drawable.sevendoc_icon"));
		ICON_MAP.put(".png",  Utils.getAppResource("drawable.nazo_icon"));
		ICON_MAP.put(".txt",  Utils.getAppResource("drawable.text_icon"));
	}

	/**
	 * Lists the root itself.
	 */
	public FileList(boolean external, String packageName, String extstr, Boolean save) {
		m_externalFlg = external;
		m_packageName = packageName;
		m_extstr = extstr;
		m_saveMode = save;
		CreateList(getRootPath().toString());
	}
	
	public FileList(boolean external, String packageName, String extstr, String path, Boolean save) {
		m_externalFlg = external;
		m_packageName = packageName;
		m_extstr = extstr;
		m_saveMode = save;
		// path is appended to the root, e.g. root + "/7notes"; mkdir creates only that last level,
		// and its result is not checked.
		String dir = getRootPath().toString();
		if (path != null) {
			dir += path;
		}
		File extdir = new File(dir);
		extdir.mkdir();
		CreateList(dir);
	}
	
	/**
	 * 現在のディレクトリを返す。
	 * @return File
	 */
	public File getCurrentDirectory() {
		return m_file;
	}

	/**
	 * ファイルリストアイテムを返す。
	 * @param pos
	 * @return FileListItem
	 */
	public FileListItem getFileListItem(int pos) {
		return m_fileList.get(pos);
	}

	/**
	 * ファイルリストを返す。
	 * @return List<FileListItem>
	 */
	public List<FileListItem> getFileList() {
		return m_fileList;
	}
	
	/**
	 * Recomputed on each call; the internal root is <data dir>/data/<package>.
	 */
	public File getRootPath() {
        return (m_externalFlg) ? Environment.getExternalStorageDirectory() : new File(Environment.getDataDirectory()+"/data/"+m_packageName);
	}

	/**
	 * 親ディレクトリのFileListに移動可能かどうかを返す。
	 * @return Boolean
	 */
	public Boolean isMovableToParent() {
		// False when no directory is set, when it has no parent, when the parent can't be read or
		// when the current directory equals the root, so moves stop at the root.
		return (m_file == null)																		?		false
			:  ((m_file.getParentFile() == null)													?		false
			:  ((!m_file.getParentFile().canRead())													?		false
			:  ((m_file.compareTo(getRootPath()) == 0) 													?		false
			:   		true)))								;
	}

	/**
	 * ファイルリストを作る。
	 * @param path
	 */
	private Boolean CreateList(String path) {
		// The new File is never null, so only the read check can stop the refresh; m_file is
		// updated even then, and m_fileList keeps its old rows.
		if ((m_file = new File(path)) == null)
		{
			return false;
		}
		else
		{
			// ファイルの読み込み権限がなければreturn
			if (!m_file.canRead())
			{
				return false;
			}
			else
			{
				m_fileList.clear();
				// A null result from listFiles is treated as an empty directory.
				File[] dirs = m_file.listFiles();
				if (dirs == null) {
					dirs = new File[0];
				}

				// 親フォルダへ権限があれば、「ひとつ上のディレクトリ」を一番上に追加する。
				if (isMovableToParent())
				{
					// shortName is the parent path relative to the root; e.g. root "/r" and parent
					// "/r/7notes" give "/7notes", and it is empty when the parent is the root.
					String st = m_file.getParentFile().getAbsolutePath().substring(getRootPath().getAbsolutePath().length());
					FileListItem fitem = new FileListItem(m_file.getParentFile());
					fitem.setType(FileListItem.itemType.UP);
					fitem.iconRes = ICON_UP;
					fitem.shortName = st;
					m_fileList.add(fitem);

				}
				// その下に、先頭が"."でないファイルのファイルリストを作成
				for(int i=0; i < dirs.length; i++)
				{
					// Entries must be readable and writable and must not start with ".".
					if (   dirs[i].canRead()
						&& dirs[i].canWrite()
						&& dirs[i].getName().indexOf(".") != 0
					  ) {
						if (dirs[i].isDirectory() || m_extstr.length() == 0)
						{
							// ファイルリストにディレクトリを追加する。アイコンを割り当てる。
							m_fileList.add(new FileListItem(dirs[i]).setIcon(ICON_DIRECTORY));
						}
						else
						{
							if (m_extstr.length() == 0) {
								// 拡張子が全部の場合
								int dotpos = (dirs[i].getName()).lastIndexOf(".");
								if (dotpos != -1) {
									if (ICON_MAP.get(dirs[i].getName().substring(dotpos)) != null) {
										// ファイルのアイコンを割り当てる。
										m_fileList.add(new FileListItem(dirs[i]).setIcon(
																	ICON_MAP.get(dirs[i].getName().substring(dotpos))));
									} else {
										m_fileList.add(new FileListItem(dirs[i]).setIcon(ICON_UNDIF_FILE));
									}
								}
							} else {
								// 指定拡張子のファイルリストを追加する。アイコンを割り当てる。
								int dotpos = (dirs[i].getName()).lastIndexOf(".");
								// A file must have a last-dot suffix equal to extstr, ignoring
								// case; "a.7DOC" passes for ".7doc" but "a.7doc.bak" does not.
								if (dotpos != -1 &&  m_extstr.compareToIgnoreCase(dirs[i].getName().substring(dotpos)) == 0) {
									if (ICON_MAP.get(dirs[i].getName().substring(dotpos)) != null) {
										// ファイルのアイコンを割り当てる。
										m_fileList.add(new FileListItem(dirs[i]).setIcon(
																ICON_MAP.get(dirs[i].getName().substring(dotpos))));
									} else {
										m_fileList.add(new FileListItem(dirs[i]).setIcon(ICON_UNDIF_FILE));
									}
								}
							}
						}
					}
				}

				// ファイルリストをソートする。
				Collections.sort(m_fileList, new FileListItem());

				// The UP row stays first after sorting because its type comes first in the
				// comparator.
				return true;
			}
		}
	}

	/**
	 * 選択したアイテムへ移動する。ディレクトリの場合は階層移動、それ以外は何もしない。
	 * @param position
	 */
	public void moveToItem(int position) {
		// Both UP and DIRECTRY rebuild the list from the row's own file; other types leave it
		// unchanged.
		FileListItem item = m_fileList.get(position);
		switch (item.getType()) {
		// 選択したのが「ひとつ上のディレクトリ」の場合
		// ".."で移動と同じ。
		case UP:
			// 親フォルダのリストを生成する。
			CreateList(m_fileList.get(position).getFile().getAbsolutePath());
			break;
		// 選択したのがディレクトリの場合、
		// ファイルリストを生成する。
		case DIRECTRY:
			// 選択ディレクトリ下層を表示するため、ファイルを作成する。
			CreateList(m_fileList.get(position).getFile().getAbsolutePath());
			break;
		// 選択したのがファイルの場合、
		// なにもしない
		case FILE:
				break;
		// 選択されたのが無効な場合、
		// 無効ボタンなのでなにもしない
			default:
			break;
		}
	}

	/**
	 * 親ディレクトリへ移動する。
	 */
	public boolean moveToParent() {
		// Refuses, returning false, at the root or when the parent can't be read, so callers
		// redraw only on true.
		if (isMovableToParent())
		{
			// 親フォルダのリストをを生成する。
			CreateList(m_file.getParentFile().getAbsolutePath());
			return true;
		}
		return false;
	}
}
