/*
 * Brings documents into the app. downloadFile copies a file from a content, file or network URL to
 * a local path. uncompressDocument unpacks a zip archive into a directory and checks an MD5 digest
 * of its entries against an encrypted signature entry. Both return integer codes from the
 * constants declared here, and the public getters return those same codes so callers can compare
 * against them. importFile instead hands a document file to the app's root activity through a send
 * intent.
 */
package com.velrelor.sevennotesmini;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiFileProxy;
import org.appcelerator.titanium.util.Log;
import org.appcelerator.titanium.util.TiConfig;

public class ImportUtilProxy extends KrollProxy {
    private static final String LCAT = "ImportUtilProxy";
    private static final boolean DBG = TiConfig.LOGD;
    
    // import result
    public static final int ImportResultSuccess = 0;
    /**
     * Failure codes returned by downloadFile and doUncompressDocument, which use 0 for success.
     */
    public static final int ImportResultFailForUnknownError = 1;
    public static final int ImportResultFailForInvalidArgument = 2;
    public static final int ImportResultFailOpenZip = 3;
    public static final int ImportResultFailReadZip = 4;
    public static final int ImportResultFailCloseZip = 5;
    public static final int ImportResultFailChecksum = 6;
    public static final int ImportResultFailLoadFile = 7;

	public ImportUtilProxy(TiContext tiContext) {
		super(tiContext);
	}

	public void importFile(TiFileProxy fileProxy) {
		// The intent targets the root activity's own class, so the file comes back into this app
		// as an ACTION_SEND that carries the file URI, the MIME type application/7doc and read
		// permission on that URI.
		Intent it = new Intent(context.getActivity(), context.getRootActivity().getClass());
		it.setAction(Intent.ACTION_SEND);
		it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		it.setDataAndType(Uri.fromFile(fileProxy.getBaseFile().getNativeFile()), "application/7doc");
		context.getRootActivity().startActivity(it);
	}
	
    @SuppressWarnings("deprecation")
	public int downloadFile(String url, String outputFilePath) {
        try {
			Uri uri = Uri.parse(url);
			// outputFilePath must be a URL string, such as a file URL, and only its path part is
			// used. A string that is not a URL throws MalformedURLException, which is reported as
			// ImportResultFailLoadFile.
			File outputFile = new File(new URL(outputFilePath).getFile());

			InputStream is;
			// Content and file URIs are opened through the ContentResolver; any other scheme is
			// fetched with a URLConnection.
			if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
				is = context.getActivity().getContentResolver().openInputStream(uri);
			} else {
				URL remoteUrl = new URL(url);
				URLConnection connection = remoteUrl.openConnection();
				// If connect throws ProtocolException, the connection is reopened once with
				// caching turned off and tried again; a second failure propagates.
				try {
					connection.connect();
				} catch(ProtocolException e) {
					connection = remoteUrl.openConnection();
					connection.setUseCaches(false);
					connection.connect();
				}
				is = connection.getInputStream();
			}
			FileOutputStream os = null;
			// Copies in 1 KB chunks. The finally block closes both streams even when the output
			// file cannot be opened, because the input stream is already open by then.
			try {
				os = new FileOutputStream(outputFile);
				byte[] buffer = new byte[1024];
				int count;
				while ((count = is.read(buffer)) > 0) {
					os.write(buffer, 0, count);
				}
			} finally {
				if (os != null) {
					os.close();
				}
				is.close();
			}
			return ImportResultSuccess;

        } catch (IOException ex) {
        	// I/O failures, including an unparsable output path or a stream that cannot be opened,
        	// map to ImportResultFailLoadFile. Any other exception maps to
        	// ImportResultFailForUnknownError.
        	Log.d(LCAT, "downloadFile error1:" + ex.getMessage());
            return ImportResultFailLoadFile;
        } catch (Exception ex) {
        	Log.d(LCAT, "downloadFile error2:" + ex.getMessage());
        	return ImportResultFailForUnknownError;
        }
    }

	public int uncompressDocument(String filePath, String outputPath) {
    	return doUncompressDocument(filePath, outputPath);
	}

    public static int doUncompressDocument(String filePath, String outputPath) {
        ZipFile zf;
        try {
            // Both paths are URL strings whose path part is used. Any failure in parsing the path
            // or opening the archive returns ImportResultFailOpenZip before anything is extracted.
            File file = new File(new URL(filePath).getFile());

			zf = new ZipFile(file, ZipFile.OPEN_READ);
        } catch (Exception ex) {
			Log.d(LCAT, "uncompressDocument error:" + ex.getMessage());
        	return ImportResultFailOpenZip;
        }
        // The result starts as the read-failure code, so an exception thrown during extraction or
        // verification leaves this value in place.
        int result = ImportResultFailReadZip;
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");

            {
                List<String> filenames = new ArrayList<String>();
                Enumeration<? extends ZipEntry> enu = zf.entries();
                while (enu.hasMoreElements()) {
                    filenames.add(enu.nextElement().getName());
                }
                // Sorting fixes the order in which bytes are fed to the digest, so the same
                // content gives the same digest whatever order the zip stores its entries in.
                Collections.sort(filenames);

                File outputDir = new File(new URL(outputPath).getFile());
                byte[] checksum = null;
                byte[] bba = new byte[4096];
                for (String filename : filenames) {
                    ZipEntry entry = zf.getEntry(filename);
                    if (entry.isDirectory()) {
                        // Directory entries are created on disk and add nothing to the digest.
                        entryFile(outputDir, filename).mkdirs();
                        continue;
                    }
                    // getSize returns -1 when the size is unknown, and such a value becomes a
                    // 4096-byte starting capacity. It only sets the initial buffer size, because
                    // the stream still grows as needed.
                    int size = (int)entry.getSize();
                    if (size <= 0) {
                        size = 4096;
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(size);
                    InputStream is = zf.getInputStream(entry);
                    try {
                        int r;
                        while (-1 != (r = is.read(bba))) {
                            baos.write(bba, 0, r);
                        }
                    } finally {
                        is.close();
                    }
                    baos.flush();

                    byte[] bytes = baos.toByteArray();
                    // The entry named exactly signature holds the encrypted expected digest and is
                    // left out of the hash, while every other file's bytes are hashed. For entries
                    // a.txt, b.txt and signature, the digest is MD5 of the a.txt bytes followed by
                    // the b.txt bytes. The signature file is still written out below.
                    if("signature".equals(filename)){
                        checksum = decryptChecksum(bytes, ExportUtilProxy.SECRET_KEY_OF_ENCRYPT_MD5);
                    }else{
                        digester.update(bytes, 0, bytes.length);
                    }

                    // entryFile throws for a name that resolves outside outputDir. That ends the
                    // loop with ImportResultFailReadZip, and any entries already written stay on
                    // disk.
                    File outputFile = entryFile(outputDir, filename);
                    File parent = outputFile.getParentFile();
                    if(parent != null && !parent.exists()){
                    	parent.mkdirs();
                    }
                    OutputStream os = new FileOutputStream(outputFile);
                    try {
                        os.write(bytes);
                    } finally {
                        os.close();
                    }
                }

                byte[] calculatedChecksum = digester.digest();
                // A missing signature entry, or one that failed to decrypt, leaves checksum null,
                // and that counts as a checksum failure. Files that were already extracted are not
                // removed.
                if (null == checksum || !Arrays.equals(calculatedChecksum, checksum)) {
                    result = ImportResultFailChecksum;
                } else {
                    result = ImportResultSuccess;
                }
            }

        } catch (Exception ex) {
			Log.d(LCAT, "uncompressDocument error:" + ex.getMessage());
        } finally {
            try {
                zf.close();
            } catch (Exception ex) {
				Log.d(LCAT, "uncompressDocument error:" + ex.getMessage());
				// a checksum failure is still reported as such when closing fails
				if (result != ImportResultFailChecksum) {
					result = ImportResultFailCloseZip;
				}
            }
        }
        return result;
    }

    /**
     * Resolves an entry name under outputDir and rejects it if its canonical path leaves that
     * directory. For outputDir /data/out, the name ../x resolves to /data/x, which neither equals
     * /data/out nor starts with /data/out/, so it throws. The added separator also rejects a
     * sibling directory such as /data/outer.
     */
    private static File entryFile(File outputDir, String name) throws IOException {
        File target = new File(outputDir, name);
        String base = outputDir.getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!path.equals(base) && !path.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target directory: " + name);
        }
        return target;
    }

    /**
     * Decrypts the signature bytes using the AES/ECB/PKCS7Padding transformation, streaming them
     * through a CipherInputStream into a buffer. Any exception, such as an unsupported
     * transformation or a key that is not a valid AES length, is logged and returns null, which
     * doUncompressDocument treats as a checksum mismatch.
     */
    public static byte[] decryptChecksum(byte[] input, byte[] secretKey){
        try{
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");

            SecretKeySpec skey = new SecretKeySpec(secretKey, "AES");
            cipher.init(Cipher.DECRYPT_MODE,skey);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] bb = new byte[256];

            CipherInputStream in = new CipherInputStream(new ByteArrayInputStream(input), cipher);
            try{
                int count;
                while (-1 != (count = in.read(bb))) {
                    baos.write(bb, 0, count);
                }
            }finally {
                in.close();
            }
            baos.flush();
            return baos.toByteArray();
        }catch(Exception e){
			Log.d(LCAT, "decryptChecksum error:" + e.getMessage());
            return null;
        }
    }
    
    private String convHexString(byte[] b) {
    	String ds = "";
    	if (b != null) {
    		for (int i = 0; i < b.length; ++i) { 
    			ds = ds + ":" + Integer.toHexString((b[i] & 0xFF));
    		}
    		ds = ds.substring(1);
    	}
    	return ds;
    }
    
    /**
     * Each getter returns one result code, so callers can compare the results of downloadFile and
     * uncompressDocument without hard-coding numbers.
     */
    public int SUCCESS() {
    	return ImportResultSuccess;
    }
    
    public int FAIL_FOR_UNKNOWN_ERROR() {
    	return ImportResultFailForUnknownError;
    }
    
    public int FAIL_FOR_INVALID_ARGUMENT() {
    	return ImportResultFailForInvalidArgument;
    }
    
    public int FAIL_OPEN_ZIP() {
    	return ImportResultFailOpenZip;
    }
    
    public int FAIL_READ_ZIP() {
    	return ImportResultFailReadZip;
    }
    
    public int FAIL_CLOSE_ZIP() {
    	return ImportResultFailCloseZip;
    }
    
    public int FAIL_CHECK_SUM() {
    	return ImportResultFailChecksum;
    }
    
    public int FAIL_LOAD_FILE() {
    	return ImportResultFailLoadFile;
    }
}
