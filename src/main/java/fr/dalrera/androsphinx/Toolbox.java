package fr.dalrera.androsphinx;

import android.content.Context;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers for the native library and the CMUCLMTK tools that ship as raw zip resources.
 */
public class Toolbox
{
	/** Unzips the archive read from is into dir, keeping its folders. */
	public static void unzip(InputStream is, File dir) throws IOException{
		ZipInputStream zip = new ZipInputStream(is);
		ZipEntry entry;
		while ((entry = zip.getNextEntry()) != null){
			File file = new File(dir, entry.getName());
			if (entry.isDirectory()){
				file.mkdirs();
				continue;
			}
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			copy(zip, out);
			out.close();
		}
		zip.close();
	}

	/** Unzips the CMUCLMTK tools built for this device's processor into the cache directory, runnable. */
	public static void extractBinaries(Context context) throws IOException{
		int id = Build.CPU_ABI.startsWith("x86") ? R.raw.x86_cmu : R.raw.arm_cmu;
		File dir = context.getCacheDir();
		unzip(context.getResources().openRawResource(id), dir);
		for (File file : dir.listFiles()){
			file.setExecutable(true);
		}
	}

	/** Reads the stream to its end as text. */
	public static String getInputAsString(InputStream is) throws IOException{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(is, out);
		return out.toString();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException{
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0){
			out.write(buffer, 0, n);
		}
	}
}
