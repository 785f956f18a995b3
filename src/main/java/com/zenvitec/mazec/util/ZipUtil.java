/*
 * Extracts every zip entry into a new working directory from FileUtil and returns that directory.
 * Each entry must resolve inside it, or an IOException stops the extraction. Directories are
 * created, and files are streamed through a 4 KB buffer. On any failure the zip is closed and the
 * whole working directory is deleted.
 */
package com.zenvitec.mazec.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {
	public static File unzip(Context context, File zipFile) throws IOException {
		File workFolder = FileUtil.createWorkingDirectory(context);
		boolean result = false;
		ZipFile zipFd = null;
		try {
			zipFd = new ZipFile(zipFile);
			Enumeration<? extends ZipEntry> zipList = zipFd.entries();
			String workPath = workFolder.getCanonicalPath();

			while (zipList.hasMoreElements()) {
				ZipEntry ze = zipList.nextElement();
				File dest = new File(workFolder, ze.getName());
				// 作業フォルダ外に展開されるエントリは拒否
				String destPath = dest.getCanonicalPath();
				// Comparing canonical paths catches "../" segments and symbolic links, and the
				// added separator keeps a sibling such as "work2" from passing as being inside
				// "work".
				if (!destPath.equals(workPath) && !destPath.startsWith(workPath + File.separator)) {
					throw new IOException("Invalid zip entry: " + ze.getName());
				}
				if (ze.isDirectory()) {
					// Make directory
					dest.mkdirs();
					continue;
				}

				// Copy file
				BufferedInputStream is = new BufferedInputStream(zipFd.getInputStream(ze));
				try {
					// Make parent folder
					File destParentFolder = dest.getParentFile();
					if (!destParentFolder.exists()) {
						destParentFolder.mkdirs();
					}

					BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(dest));
					try {
						int len;
						byte[] buff = new byte[4096];
						while ((len = is.read(buff)) >= 0) {
							if (len > 0) {
								os.write(buff, 0, len);
							}
						}
					} finally {
						os.close();
					}
				} finally {
					is.close();
				}
			}
			result = true;
		} finally {
			if (zipFd != null) {
				try {
					zipFd.close();
				} catch (IOException e) {
					// ignore
				}
			}
			if (result == false) {
				FileUtil.delete(workFolder);
			}
		}
		return workFolder;
	}
}
