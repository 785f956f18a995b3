package com.zenvitec.mazec.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Random;

/**
 * File helpers that work inside the app cache directory.
 */
public class FileUtil {
	/**
	 * 作業用ディレクトリを生成する。
	 * @param ctx Context
	 * @return 作業用ディレクトリのFileオブジェクト
	 * @throws IOException 作業用ディレクトリが生成できない場合
	 */
	public static File createWorkingDirectory(Context ctx) throws IOException
	{
		File baseDir = ctx.getCacheDir();
		Random rand = new Random();
		
		// Tries random names up to 1000 times. A name that already exists, or a failed mkdirs,
		// just moves on to the next try.
		for (int i=0; i<1000; i++) {
			int id = rand.nextInt();
			File workDir = new File(baseDir, String.format("tmp%d", id));
			if (!workDir.exists() && workDir.mkdirs()) {
				return workDir;
			}
		}
		
		throw new IOException("cannot create working directory");
	}
	
	/**
	 * ファイルを移動する。
	 * @param ctx Context
	 * @param src 移動元ファイルのパス
	 * @param dest 移動先ファイルのパス
	 * @return 移動できた場合 true、できなかった場合 false
	 */
	public static boolean move(Context ctx, File src, File dest)
	{
		if (!src.exists()) {
			return false;	// ファイルが存在しないなら終了
		}
		// When there is no destination yet, a plain rename is enough.
		if (!dest.exists()) {
			return src.renameTo(dest);
		}
		
		// すでに移動先にファイルがある場合
		try {
			File workDir = FileUtil.createWorkingDirectory(ctx);
			try {
				File backup = new File(workDir, dest.getName());	// backup は dest と異なるパス名にある
				
				// The old destination is moved aside first, so it can be put back if the new file
				// cannot be moved in.
				if (!dest.renameTo(backup)) {	// 古いバージョンを退避する。
					return false;
				}
				if (!src.renameTo(dest)) {		// 新しいバージョンを移動
					// Whatever is left at dest is cleared before the backup is restored.
					delete(dest);
					backup.renameTo(dest);
					return false;
				}
			} finally {
				// The working directory is always deleted, and with it the backup after a success.
				FileUtil.delete(workDir);
			}
			return true;
		} catch (IOException e) {
			Log.w("Mazec", "cannot move file", e);
			return false;
		}
	}
	
	/**
	 * ファイルを削除する。
	 *
	 * ディレクトリの場合、中身ごと消す
	 *
	 * @param f 削除するファイルまたはディレクトリ
	 * @return 削除できた場合 true
	 */
	public static boolean delete(File f)
	{
		// A path that does not exist counts as a failure, not as already deleted.
		if (!f.exists()) {
			return false;
		}
		if (f.isDirectory()) {
			// Children are deleted first, because a directory must be empty before it can be
			// deleted. The first failure stops the walk.
			for (File i : f.listFiles()) {
				if (!delete(i)) {
					return false;
				}
			}
		}
		return f.delete();
	}
}
