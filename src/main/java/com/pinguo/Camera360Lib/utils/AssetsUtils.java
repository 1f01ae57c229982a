/*
 * Copies files out of the app's assets to storage and reads assets into bytes, strings or bitmaps.
 * The copy methods differ in how failures surface: copyAssetsFileTo logs copy errors but throws
 * unchecked on folder failure, copyAssetsToDataFiles rethrows, and copyImageFromAsset skips the
 * copy when a decodable image is already there.
 */
package com.pinguo.Camera360Lib.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pinguo.Camera360Lib.log.GLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {
	private static final String TAG = AssetsUtils.class.getSimpleName();
	/**
	 * Chunk size for the copy loops in copyAssetsFileTo and copyAssetsToDataFiles;
	 * copyImageFromAsset uses its own 4096-byte buffer.
	 */
	private static final int BUFFER_SIZE = 8192;

    public static void copyAssetsFileTo(Context context, String srcFilePath, File dstFile) {
        GLogger.i(TAG, "copy from asserts: " + srcFilePath + " to: "
                + dstFile.getAbsolutePath());
        AssetManager assets = context.getAssets();
        BufferedInputStream inStream = null;
        BufferedOutputStream outStream = null;

        File parent = dstFile.getParentFile();
        // A destination with no parent, such as a bare relative name, skips folder creation.
        if (parent != null && !FileUtils.checkFolder(parent)) {
            // sneakyThrow lets the checked IOException escape without a throws clause; its
            // RuntimeException return type only lets the compiler accept this throw statement.
            throw AssetsUtils.<RuntimeException>sneakyThrow(new IOException("Create Folder("
                    + parent.getAbsolutePath() + ") Failed!"));
        }
        try {
            inStream = new BufferedInputStream(assets.open(srcFilePath,
                    AssetManager.ACCESS_BUFFER));
            outStream = new BufferedOutputStream(new FileOutputStream(dstFile));
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.flush();

        } catch (Exception e) {
            // Open and copy failures are only logged, so the caller cannot tell whether dstFile
            // was fully written.
            GLogger.e(TAG, e);
        } finally {
            FileUtils.close(outStream);
            FileUtils.close(inStream);
        }
    }

    public static void copyAssetsToDataFiles(Context context, String srcFilePath, String dstFileName) throws IOException {
        AssetManager assets = context.getAssets();
        BufferedInputStream inStream = null;
        BufferedOutputStream outStream = null;

        // Any slash sends the name down the files-dir branch, since openFileOutput takes only a
        // plain name; e.g. "fonts/a.ttf" becomes filesDir/fonts/a.ttf with filesDir/fonts created
        // first, while "a.ttf" goes through openFileOutput.
        boolean absolutePath = (dstFileName.indexOf('/') != -1);
        File dstFile = null;
        if (absolutePath) {
            dstFile = new File(context.getFilesDir()
                    .getAbsolutePath() + File.separator + dstFileName);
            File parent = dstFile.getParentFile();
            // A folder failure is thrown here. Errors during the copy are printed and
            // rethrown.
            if (!FileUtils.checkFolder(parent)) {
                throw new IOException("Create Folder("
                        + parent.getAbsolutePath() + ") Failed!");
            }
        }
        try {
            GLogger.i("Test", "Copy files from:" + srcFilePath + " to:"
                    + dstFileName);
            inStream = new BufferedInputStream(assets.open(srcFilePath,
                    AssetManager.ACCESS_BUFFER));
            if (absolutePath) {
                outStream = new BufferedOutputStream(
                        new FileOutputStream(dstFile));
            } else {
                outStream = new BufferedOutputStream(context.openFileOutput(
                        dstFileName, Context.MODE_PRIVATE));
            }
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.flush();

        } catch (Exception e) {
            e.printStackTrace();
            // Precise rethrow lets this compile under throws IOException, since only IOException
            // or unchecked exceptions can reach here.
            throw e;
        } finally {
            FileUtils.close(outStream);
            FileUtils.close(inStream);
        }
    }

    public static void copyImageFromAsset(Context context, String srcFilePath, String dstDir) {
        File file = new File(dstDir);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                // The failure is only logged; opening the FileOutputStream below then fails and is
                // printed by the catch.
                GLogger.e(TAG, "Create dir failed!");
            }
        }
        String src = dstDir;
        if (!dstDir.endsWith("/")) {
            src += "/";
        }
        // The asset's relative path is reused under dstDir, e.g. dstDir "/x/img" and "a.png" give
        // "/x/img/a.png", with the missing slash added first.
        src += srcFilePath;
        file = new File(src);
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is read, so no pixel memory is used; a file that is not a decodable
            // image leaves the bounds non-positive and is copied over.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(src, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                return;
            }
        }
        AssetManager assets = context.getAssets();
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = assets.open(srcFilePath);
            fos = new FileOutputStream(src);
            byte[] buffer = new byte[4096];
            int count = 0;
            while ((count = is.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
            fos.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.close(fos);
            FileUtils.close(is);
        }
    }

    public static String getAssetsFileContent(Context context, String fileName) throws IOException {
		byte[] jsonData = getAssetsFileData(context, fileName);
		// The bytes are decoded as UTF-8 whatever the asset's actual encoding.
		return new String(jsonData, "UTF-8");
	}

	public static byte[] getAssetsFileData(Context context, String fileName) throws IOException {
		AssetManager assets = context.getAssets();
		BufferedInputStream inStream = null;
		try {
			inStream = new BufferedInputStream(assets.open(fileName, AssetManager.ACCESS_BUFFER));
			return FileUtils.getStreamData(inStream);
		} finally {
			FileUtils.close(inStream);
		}
	}

	public static Bitmap getBitmapFromAssetsFileDate(Context context, String assetsFileName)
			throws IOException {
		AssetManager assets = context.getAssets();
		BufferedInputStream inStream = null;
		try {
			inStream = new BufferedInputStream(assets.open(assetsFileName, AssetManager.ACCESS_BUFFER));
			// decodeStream returns null when the asset is not a decodable image, so the result
			// needs a null check.
			return BitmapFactory.decodeStream(inStream);
		} finally {
			FileUtils.close(inStream);
		}
	}

	// Throws a checked exception from a method that does not declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes this cast unchecked at run time, so the original exception is thrown
		// unchanged whatever T the caller names.
		throw (T) thrown;
	}

}
