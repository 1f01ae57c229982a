/*
 * Downloads a URL to a local file path through the HttpBase client, reporting progress and results
 * to the callback.
 */
package com.drarelin.lib;

import com.drarelin.lib.utils.HttpBase;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

public class FileController extends HttpBase {

	public void FileDownLoad(String loadingUrl, String filePath,
			AjaxCallBack<File> callback) {
		this.getHttp().download(loadingUrl, filePath, callback);
	}
}
