/*
 * Downloads an update package through the manager exposed by DownLoadService and installs it with
 * ApkUtil. The constructor binds the service, and the manager arrives later in onServiceConnected,
 * so a click before that only shows a toast. show inflates the layout by resource name and labels
 * the button by whether the target file already exists. The same button then pauses a running task
 * or starts or resumes one, and a finished download goes straight to install. onActivityDestroy
 * unbinds the service, and updateLevel 2 removes every way to close the dialog.
 */
package com.selvaren.inner.download.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvaren.inner.download.ApkUtil;
import com.selvaren.inner.download.DownLoadListener;
import com.selvaren.inner.download.DownLoadManager;
import com.selvaren.inner.download.DownLoadService;
import com.selvaren.inner.download.dbcontrol.FileHelper;
import com.selvaren.inner.download.dbcontrol.bean.SQLDownLoadInfo;
import com.selvaren.inner.log.LogUtil;
import com.selvaren.inner.platform.ControlUI;

import java.io.File;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private Activity activity;

    private TextView install;
    private View tvCancel;

    private String tmpVersionCode = "";
    private ServiceConnection serviceConnection;
    private DownLoadManager manager;

    /**
     * Fixed task key passed to the manager and embedded in the saved file name; nothing here
     * changes it, so every dialog uses the same key.
     */
    private String fileMd5 = "1";
    private String pkgUrl = "";
    private String fileName = "";
    /**
     * Level 2 means a forced update: the cancel view is hidden and the dialog cannot be cancelled;
     * any other value allows cancelling.
     */
    public int updateLevel = 0;


    public UpdateDialog(Context context, int updatelevel, String downloadurl) {
        super(context);
        // Must run before bindService below, which uses activity; the context passed in must be an
        // Activity, or activity stays null.
        initContext(context);
        pkgUrl = downloadurl;
        updateLevel = updatelevel;
        // Keeps the text after the last '/', e.g. "x/y/game.apk" gives "game.apk"; a URL with no
        // '/' is kept whole, since lastIndexOf returns -1.
        fileName = pkgUrl.substring(pkgUrl.lastIndexOf("/") + 1);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Enables breakpoint resume and restores saved task data before any task is added
                // from a click.
                manager = ((DownLoadService.DownloadBinder) service).getDownloadManager();
                manager.setSupportBreakpoint(true);//是否开启断点下载功能
                manager.recoverData(context);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Null check, because manager is only set once a connection has succeeded.
                if (manager != null) {
                    manager.stopAllTask();
                }
            }
        };
        Intent serviceIntent = new Intent(activity, DownLoadService.class);
        activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void initContext(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the dialog in ControlUI so other code can reach the live instance.
        ControlUI.getInstance().mUpdateDialog = this;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void show() {
        super.show();
        // super.show() runs first so onCreate has run; the layout and ids are found by name at
        // runtime, and the content view is replaced each time show is called.
        View view = activity.getLayoutInflater().inflate(activity.getResources().getIdentifier("updata_tips_dialog", "layout", activity.getPackageName()), null);
        setContentView(view);
        tvCancel = view.findViewById(activity.getResources().getIdentifier("cancel", "id", activity.getPackageName()));
        install = (TextView) view.findViewById(activity.getResources().getIdentifier("install", "id", activity.getPackageName()));
        // The label depends only on whether the expected file already exists on disk.
        install.setText(canInstall(activity) ? "开始安装" : "开始下载");

        boolean canCancel = updateLevel != 2;
        tvCancel.setEnabled(canCancel);
        if (updateLevel == 2)
            tvCancel.setVisibility(View.GONE);

        tvCancel.setOnClickListener(this);
        install.setOnClickListener(this);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(canCancel);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Left empty, so the back key never closes the dialog, even when updateLevel allows
     * cancelling.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 开始下载
     */
    private void startDownload(final Activity activity, final TextView button) {
        if (manager != null) {
            // -1 means the file is already complete, so it installs right away; 0 means the task
            // already exists and is resumed with startTask; 1 is only logged here; any other value
            // does nothing in this switch.
            int addTaskResult = manager.addTask(fileMd5, pkgUrl, fileName);
            switch (addTaskResult) {
                case -1:
                    toInstall(activity);
                    break;
                case 0:
                    Log.e("_update_", "===>\n" + "继续下载");
                    manager.startTask(fileMd5);
                    break;
                case 1:
                    Log.e("_update_", "===>\n" + "开始下载");
                    break;
            }
            // The listener is set for the same key on every start or resume.
            manager.setSingleTaskListener(fileMd5, new DownLoadListener() {
                @Override
                public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
                    LogUtil.e("_update_start");

                }

                @Override
                public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean support) {
                    if (sqlDownLoadInfo.getFileSize() > 0) {
                        // Integer percent that truncates, e.g. 3,500,000 of 10,000,000 bytes gives
                        // 35; the size check keeps a zero size from dividing.
                        long process = sqlDownLoadInfo.getDownloadSize() * 100 / sqlDownLoadInfo.getFileSize();
                        button.setText("已下载" + process + "%");
                    }
                }

                @Override
                public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean support) {
                    LogUtil.e("_update_stop");
                    // Updates the install field rather than button, and only while the dialog is
                    // showing.
                    if (isShowing())
                        install.setText("继续下载");
                }

                @Override
                public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
                    LogUtil.e("_update_error");
                }

                @Override
                public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
                    LogUtil.e("_update_success");
                    button.setText("开始安装");
                    // Once the file is complete, the dialog goes straight to the installer without
                    // another click.
                    toInstall(activity);
                }

                @Override
                public void onDestroy(SQLDownLoadInfo sqlDownLoadInfo) {
                    LogUtil.e("_update_s");
                }
            });
        }
    }

    private void toInstall(Activity activity) {
        File file = getInstallFile();
        ApkUtil.install(activity, file);
    }

    private File getInstallFile() {
        File file = null;
        // Returns null only when the key or URL is empty; otherwise the path is "<dir>/(" +
        // filtered key + ")" + the name after the last '/'.
        if (!fileMd5.isEmpty() && !pkgUrl.isEmpty()) {
            String fileName = pkgUrl.substring(pkgUrl.lastIndexOf("/") + 1);
            file = new File(FileHelper.getFileDefaultPath() + "/(" + FileHelper.filterIDChars(fileMd5) + ")" + fileName);
        }
        return file;
    }

    private boolean canInstall(Activity activity) {
        // True only when a path could be built and a file exists there.
        return getInstallFile() != null && getInstallFile().exists();
    }

    /**
     * 断点下载
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v == install) {
                if (manager != null) {
                    // The same button pauses a download in progress; otherwise it adds or resumes
                    // the task.
                    if (manager.isTaskdownloading(fileMd5)) {
                        manager.stopTask(fileMd5);
                    } else if (v instanceof TextView) {
                        startDownload(activity, (TextView) v);
                    }
                } else {
                    Toast.makeText(activity, "下载服务尚未启动，请稍后点击重试", Toast.LENGTH_LONG).show();
                }
            } else if (v == tvCancel) {
                dismiss();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 主Activity销毁时调用
     */
    public void onActivityDestroy() {
        // Unbinds only when an Activity was captured; calling this again after the service is
        // unbound makes unbindService throw IllegalArgumentException.
        if (activity != null) {
            if (serviceConnection != null) {
                activity.unbindService(serviceConnection);
            }
        }
    }


}
