/*
 * Packs the files of a folder, given as a URL, into a maximum-compression ZIP archive and appends
 * an entry named by MD5CHECKSUM_FILENAME holding the AES-encrypted MD5 digest of all file
 * contents. compressDocument is the script-facing entry that archives only top-level files.
 * doCompressDocument does the work, optionally walking subfolders through listupFiles, with help
 * from encryptChecksum and convHexString. Outcomes are integer codes, which the no-argument
 * methods expose to scripts.
 */
package com.velrelor.sevennotesmini;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.util.Log;
import org.appcelerator.titanium.util.TiConfig;

public class ExportUtilProxy extends KrollProxy {
	private static final boolean DBG = TiConfig.LOGD;
	private static final String LCAT = "ExportUtilProxy";
	
	public static final byte[] SECRET_KEY_OF_ENCRYPT_MD5 = { 0x00, 0x00, 0x00, 0x00,
															 0x00, 0x00, 0x00, 0x00,
															 0x00, 0x00, 0x00, 0x00,
															 0x00, 0x00, 0x00, 0x00 };
	public static final String MD5CHECKSUM_FILENAME = "signature";
	
	/**
	 * Codes returned by doCompressDocument; each failure stage maps to its own value.
	 */
	public static final int ExportResultSuccess = 0;
	public static final int ExportResultFailForUnknownError = 1;
	public static final int ExportResultFailForInvalidArgument = 2;
	public static final int ExportResultFailCreateZip = 3;
	public static final int ExportResultFailWriteZip = 4;
	public static final int ExportResultFailCloseZip = 5;
	public static final int ExportResultFailEncrypt = 6;
	
	public ExportUtilProxy(TiContext context) {
		super(context);
	}
	
	public int SUCCESS() {
		return ExportResultSuccess;
	}
	
	public int FAIL_FOR_UNKNOWN_ERROR() {
		return ExportResultFailForUnknownError;
	}
	
	public int FAIL_FOR_INVALID_ARGUMENT() {
		return ExportResultFailForInvalidArgument;
	}
	
	public int FAIL_CREATE_ZIP() {
		return ExportResultFailCreateZip;
	}
	
	public int FAIL_WRITE_ZIP() {
		return ExportResultFailWriteZip;
	}
	
	public int FAIL_CLOSE_ZIP() {
		return ExportResultFailCloseZip;
	}
	
	public int FAIL_ENCRYPT() {
		return ExportResultFailEncrypt;
	}
	
	/**
	 * 압축/패키징
	 * 
	 * @param folderUri - 경로
	 * @param filename - Export 파일 경로
	 * @return Export 결과 코드
	 */
	public int compressDocument(String folderUri, String filename) {
		// false keeps subfolder contents out of the archive.
		return doCompressDocument(folderUri, filename, false);
	}
	
	/**
	 * Collects paths relative to rootdir by cutting its path prefix, so the leading separator
	 * stays: root /a with file /a/b/c.txt gives /b/c.txt.
	 */
	private static void listupFiles(File rootdir, File curdir, List<String> filenames) {
		if (curdir.isDirectory()) {
			for (File tmpfile : curdir.listFiles()) {
				if (tmpfile.isDirectory()) {
					listupFiles(rootdir, tmpfile, filenames);
				} else if (tmpfile.isFile()) {
					filenames.add(tmpfile.getPath().substring(rootdir.getPath().length()));
				}
			}
		}
	}
	
	public static int doCompressDocument(String folderUri, String filename, boolean compressEachFolder) {
		File indir;
		File outfile;
		try {
			indir = new File(new URL(folderUri).getFile());
			outfile = new File(new URL(filename).getFile());
		} catch (Exception e) {
			Log.d(LCAT, "compressDocument error:" + e.getMessage());
			return ExportResultFailForInvalidArgument;
		}
		
		if (!indir.isDirectory()) {
			Log.d(LCAT, "compressDocument error: no folder " + indir);
			return ExportResultFailForInvalidArgument;
		}
		List<String> filenames = new ArrayList<String>();
		if (!compressEachFolder) {
			for (File tmpfile : indir.listFiles()) {
				if (tmpfile.isFile()) {
					filenames.add(tmpfile.getName());
				}
			}
		} else {
			listupFiles(indir, indir, filenames);
		}
		// Sorting fixes the entry order and so the order in which contents feed the digest, making
		// the checksum independent of directory listing order.
		Collections.sort(filenames);
		
		ZipOutputStream zos;
		try {
			zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outfile)));
			zos.setLevel(9);
		} catch (Exception e) {
			Log.d(LCAT, "compressDocument error:" + e.getMessage());
			return ExportResultFailCreateZip;
		}
		
		// Preset so that any exception while writing falls through to the write-failure code.
		int result = ExportResultFailWriteZip;
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			
			byte[] temp = new byte[4096];
			for (String f : filenames) {
				// The file length presizes the buffer, with 4096 used for empty files; r is then
				// reused as the read count.
				int r = (int)(new File(indir, f).length());
				ByteArrayOutputStream baos = new ByteArrayOutputStream(r > 0 ? r : 4096);
				InputStream is = new FileInputStream(new File(indir, f));
				try {
					while ( -1 != (r = is.read(temp)) ) {
						baos.write(temp, 0, r);
					}
				} finally {
					is.close();
				}
				baos.flush();
				
				byte[] filedata = baos.toByteArray();
				// Only file bytes feed the digest, not entry names, so renaming a file leaves the
				// checksum unchanged.
				digester.update(filedata, 0, filedata.length);
				
				ZipEntry entry = new ZipEntry(f);
				zos.putNextEntry(entry);
				
				zos.write(filedata);
				zos.closeEntry();
			}
				
			byte[] checksum = digester.digest();
			byte[] encchecksum = encryptChecksum(checksum, SECRET_KEY_OF_ENCRYPT_MD5);
			if (encchecksum == null) {
				result = ExportResultFailEncrypt;
			} else {
				Log.d(LCAT, "export digest:" + convHexString(checksum));
				Log.d(LCAT, "export checksum:" + convHexString(encchecksum));
				ZipEntry entry = new ZipEntry(MD5CHECKSUM_FILENAME);
				zos.putNextEntry(entry);
				
				zos.write(encchecksum);
				zos.closeEntry();
				
				result = ExportResultSuccess;
			}
		} catch (Exception e) {
			Log.d(LCAT, "compressDocument error:" + e.getMessage());
		} finally {
			// Runs on every path once the stream exists; a close failure replaces any earlier
			// code, success included.
			try {
				zos.close();
			} catch (Exception e) {
				Log.d(LCAT, "compressDocument error:" + e.getMessage());
				result = ExportResultFailCloseZip;
			}
		}
		return result;
	}
	
	/**
	 * Returns null instead of throwing, which the caller maps to the encrypt-failure code. With
	 * PKCS7 padding a 16-byte MD5 digest becomes 32 bytes, since a full padding block is added.
	 */
	public static byte[] encryptChecksum(byte[] checksum, byte[] keybytes) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
			SecretKeySpec sks = new SecretKeySpec(keybytes, "AES");
			cipher.init(Cipher.ENCRYPT_MODE, sks);
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			CipherOutputStream cis = new CipherOutputStream(baos, cipher);
			try {
				cis.write(checksum, 0, checksum.length);
			} finally {
				// Closing the cipher stream finishes the cipher and writes the last padded block;
				// reading baos before this would miss it.
				cis.close();
			}
			return baos.toByteArray();
		} catch (Exception e) {
			Log.d(LCAT, "encryptChecksum error:" + e.getMessage());
		}
		return null;
	}

	/**
	 * Bytes become unpadded lowercase hex joined by colons, e.g. {0x0A, 0xFF} gives "a:ff"; null
	 * gives an empty string.
	 */
	private static String convHexString(byte[] b) {
		String ds = "";
		if (b != null) {
			for (int j = 0; j < b.length; j++)
		   	{ds = ds +":"+ Integer.toHexString(b[j] & 0xff);}
			// Drops the colon the loop puts before the first byte.
			ds = ds.substring(1);
		}
   		return ds;
	}
}
