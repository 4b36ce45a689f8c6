/*
 * Copies bytes into files from another file, an app asset, a content Uri or a URL, and can also
 * copy mode and ownership bits or sort a file array. The asset, Uri and download entry points
 * share one pattern: create a directory under the app's files directory, return early if the
 * target already exists, then hand off to a copier. That copier deletes a partly written target on
 * a stream error and prints the exception instead of throwing it. copyFile turns copyFileStrict's
 * IOException into a false result, and copyFileStrict streams the source through
 * writeStreamToFile, which flushes and syncs before closing.
 */
package com.lge.ime.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.system.ErrnoException;
import android.system.Os;
import android.system.StructStat;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.Arrays;

public class FileCopyUtils {
	
	/**
	 * Tag used for the info log written when a target file already exists.
	 */
	private static String logTag = "t";

    /**
     * Any IOException from the strict copy gives false, including a missing or unreadable source
     * and a failed write to dst.
     */
    public static boolean copyFile(File src, File dst) {
    	try {
    		copyFileStrict(src, dst);
    		return true;
    	} catch(IOException e) {
    		return false;
    	}        
    }

    /**
     * The source stream is closed by try-with-resources even when writeStreamToFile throws.
     */
    public static void copyFileStrict(File src, File dst) throws IOException {
		try (FileInputStream inputStream = new FileInputStream(src)) {
            writeStreamToFile(inputStream, dst);
        }
    }
    
    /**
     * Copies the permission bits first, then the owner and group, from src's stat onto dst. An
     * ErrnoException at any step is printed and the later steps are skipped, so a failing chmod
     * means chown is never tried.
     */
    public static void copyFileAttributes(File src, File dst) {
    	try {
			StructStat stat = Os.stat(src.getAbsolutePath());
			Os.chmod(dst.getAbsolutePath(), stat.st_mode);
			Os.chown(dst.getAbsolutePath(), stat.st_uid, stat.st_gid);
		} catch (ErrnoException e) {
			e.printStackTrace();
		}
    }

    // If "file" exists, it is overwritten
    public static void writeStreamToFile(InputStream input, File file) throws IOException {
        // Removes an existing target first so that its old contents cannot remain past the new
        // end.
        if(file.exists()) {
            file.delete();
        }
        FileOutputStream output = new FileOutputStream(file);

        try {
            byte[] buffer = new byte[4 * 1024];
            int read;

            // read returns -1 at end of stream, which ends the loop; a 0-byte read just loops
            // again.
            while ((read = input.read(buffer)) >= 0) {
                output.write(buffer, 0, read);
            }
            
        } finally {
        	// Flush and fsync run even if the copy loop threw. A sync failure is only printed, and
        	// the inner finally still closes the stream; an exception from the loop still reaches
        	// the caller.
        	try {
	        	output.flush();
				output.getFD().sync();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
	        	output.close();
			}
        }
    }
    
	public static void downloadToFiles(Context context, String url,
			String dirName, String filename) {
		if (context == null) {
			return;
		}
		// Same layout as copyAssetsToFiles: the target is filesDir/dirName/filename.
		File dir = new File(context.getFilesDir(), dirName);
		if (!dir.exists()) {
			dir.mkdir();
		}

		File file = new File(dir, filename);
		
		// If already exists, do not copy
		if (file.exists()) {
			Log.i(logTag, "copyAssetsToFiles : already exist " + filename);
			return;
		}

		// The download writes straight to the target file, which is deleted again if the transfer
		// fails.
		FileCopyUtils.downloadUrlToFile(url, file);
	}
	
	/**
	 * Runs only when the caller found no existing target; every IOException ends here as a printed
	 * stack trace.
	 */
	private static void copyAssetToPath(Context context, String assetPath, String destinationPath) {
		if (context == null) {
			return;
		}
		AssetManager asset = context.getAssets();
		if (asset == null) {
			return;
		}

		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = asset.open(assetPath);
			// Rebuilds filesDir/dirName/filename from the relative path the public caller passed,
			// so both refer to the same file.
			File file = new File(context.getFilesDir() + File.separator + destinationPath);
			fos = new FileOutputStream(file);
			
			// An IOException is printed and swallowed, so callers get no failure signal. A partial
			// file is deleted so that the exists checks in the callers do not take it as present.
			try {
				pipeStream(is, fos);
			} catch (IOException e) {
				file.delete();
				throw e;
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each stream is closed on its own so that a failing input close still lets the output
			// close run.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void copyAssetsToFiles(Context context, String assetName,
			String dirName, String filename) {
		if (context == null) {
			return;
		}
		File dir = new File(context.getFilesDir(), dirName);
		if (!dir.exists()) {
			dir.mkdir();
		}
		
		File file = new File(dir, filename);
		
		// If already exists, do not copy
		if (file.exists()) {
			Log.i(logTag, "copyAssetsToFiles : already exist " + filename);
			return;
		}
		
		String destPath = dirName + File.separator + filename;
		FileCopyUtils.copyAssetToPath(context, assetName, destPath);
	}

	/**
	 * Copies in 1 KiB chunks until read returns -1; it does not close either stream, so its
	 * callers close them.
	 */
	private static void pipeStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[1024];
		int read = 0;
		while ((read = is.read(buffer)) != -1) {
			os.write(buffer, 0, read);
		}
	}
	
	public static void copyUriToFiles(Context context, Uri uri,
			String dirName, String filename) {
		if (context == null) {
			return;
		}
		
		File dir = new File(context.getFilesDir(), dirName);
		if (!dir.exists()) {
			dir.mkdir();
		}

		File file = new File(dir, filename);
		
		// If already exists, do not copy
		if (file.exists()) {
			Log.i(logTag, "copyAssetsToFiles : already exist " + filename);
			return;
		}
		
		String destPath = dirName + File.separator + filename;
		// The Uri is opened through the content resolver, so any content or file Uri the resolver
		// accepts can be copied.
		FileCopyUtils.copyUriToPath(context, uri, destPath);
	}

	private static void copyUriToPath(Context context, Uri assetPath, String destinationPath) {
		if (context == null) {
			return;
		}

		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getContentResolver().openInputStream(assetPath);
			File file = new File(context.getFilesDir() + File.separator + destinationPath);
			fos = new FileOutputStream(file);

			// As in copyAssetToPath, a failed copy deletes the partial file before the error is
			// printed.
			try {
				pipeStream(is, fos);
			} catch (IOException e) {
				file.delete();
				throw e;
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void downloadUrlToFile(String urlStr, File file) {
		try {
			URL url = new URL(urlStr);
			try (ReadableByteChannel readableByteChannel = Channels.newChannel(url.openStream());
					FileOutputStream fileOutputStream = new FileOutputStream(file)) {
				FileChannel fileChannel = fileOutputStream.getChannel();
				try {
					// A count of Long.MAX_VALUE with position 0 writes the stream from the file's
					// start until the source channel reports end of stream.
					fileChannel.transferFrom(readableByteChannel, 0, Long.MAX_VALUE);
				} catch (IOException e) {
					file.delete();
					throw e;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void sortFiles(File[] files) {
		// Sorts the given array in place; the order comes from LastModifiedComparator.
		java.util.Arrays.sort(files, new LastModifiedComparator());
	}
}
