/*
 * Downloads an APK from the given URL to a file named drarelin.apk inside the directory passed as
 * apkfile, and shows a horizontal progress dialog while it runs. FinalHttp drives the work through
 * an AjaxCallBack. onLoading updates the bar. onSuccess makes the file readable with chmod and
 * hands it to the system installer. onFailure only closes the dialog. The context must be able to
 * show a dialog and start an activity.
 */
package com.drarelin.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class UpdateUtil {
    public static void downLoadApk(final Context context,String downloadUrl,final File apkfile) {
        /* 检查是否重复下载apk，若是先删除掉*/
        File apk = new File(apkfile.getAbsolutePath() + File.separatorChar+ "drarelin.apk");
        // Any earlier file at the target path is removed before the download starts, and the
        // result of delete is not checked.
        if (apk.exists())
            apk.delete();
        final ProgressDialog progressDialog=new ProgressDialog(context);
        progressDialog.setTitle("正在下载");
        progressDialog.setMessage("请稍后");
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        FinalHttp fh = new FinalHttp();

        // 指定下载地址
        // 设置断点续传
        fh.download(downloadUrl, apkfile.getAbsolutePath() + File.separatorChar
                + "drarelin.apk", true,new AjaxCallBack<File>() {

            @Override
            public void onLoading(long count, long current) {
                // The division is done in double so it is not integer division; for example,
                // current 500000 of count 2000000 gives 0.25 * 100 = 25.
                progressDialog.setProgress((int)((double)current/count*100.0));
            }
            @Override
            public void onSuccess(File t) {
                // Runs chmod 644 on the downloaded file so other apps, such as the installer, can
                // read it. The process is started but its exit status is not read, and an
                // IOException is only logged.
                String[] command = {"chmod", "644", apkfile.getAbsolutePath() + File.separatorChar
                        + "drarelin.apk"};
                ProcessBuilder pb = new ProcessBuilder(command);
                try {
                    pb.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
                // ACTION_VIEW with the package-archive MIME type and a file URI hands the APK to
                // the installer.
                Intent intent = new Intent(
                        Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(apkfile.getAbsolutePath()
                                + File.separatorChar + "drarelin.apk")),
                        "application/vnd.android.package-archive");
                context.startActivity(intent);
            };

            @Override
            public void onFailure(Throwable t, int errorNo,
                                  String strMsg) {
                // On failure the dialog is closed, and there is no retry and no message to the
                // user.
                super.onFailure(t, errorNo, strMsg);
                progressDialog.dismiss();
            };
        });
    }
}
