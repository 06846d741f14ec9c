/*
 * Starts and cancels file downloads and uploads, and reports results through the dispatcher from
 * BaseService. download checks its inputs, skips the transfer if the target file already exists,
 * may rewrite the address for a thumbnail, and hands a task to DownloadManager. upload fills in
 * the transfer details, registers them with TransferTracker and passes them to NosUploadManager.
 * Each method that starts a transfer returns a handle whose abort cancels it through the matching
 * manager. The callback objects carry the transfer info and dispatcher to the completion path.
 */
package com.netease.nimlib.nos;

import android.text.TextUtils;

import com.netease.nimlib.config.SdkConfig;
import com.netease.nimlib.framework.AbortableFutureWrapper;
import com.netease.nimlib.framework.BaseService;
import com.netease.nimlib.framework.Dispatcher;
import com.netease.nimlib.framework.TransferTracker;
import com.netease.nimlib.net.nos.download.DownloadManager;
import com.netease.nimlib.net.nos.download.DownloadTask;
import com.netease.nimlib.net.nos.upload.NosUploadManager;
import com.netease.nimlib.net.nos.util.NosUrlUtils;
import com.netease.nimlib.net.nos.util.ThumbMode;
import com.netease.nimlib.util.FileUtils;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.nos.constant.NosTransferStatus;
import com.netease.nimlib.sdk.nos.model.NosThumbParam;
import com.netease.nimlib.sdk.nos.model.NosTransferInfo;

import java.io.File;

public class NosServiceImpl extends BaseService implements NosService {

    // 以结果码 415 回复
    static void replyError(Dispatcher dispatcher) {
        if (dispatcher != null) {
            dispatcher.setResultCode(415).reply();
        }
    }

    /**
     * Returns null when no task was started. That happens when the target file already exists,
     * which gets an immediate empty result, or when the URL or path is empty, which gets the error
     * reply. Callers must handle a null future.
     */
    @Override
    public AbortableFuture<Void> download(final String url, NosThumbParam thumbParam, final String path) {
        // TransferInfo
        NosTransferInfo transferInfo = new NosTransferInfo();
        transferInfo.setUrl(url);
        transferInfo.setPath(path);
        transferInfo.setTransferType(NosTransferInfo.TransferType.DOWNLOAD);

        // task
        DownloadTask task = null;

        // downloader
        Dispatcher d = getDispatcher();
        DownloadCallback downloadCallback = null;
        // The URL is converted with the server configuration first, so the emptiness check below
        // tests the converted address, not the one passed in.
        String downloadUrl = NosUrlUtils.toDownloadUrl(transferInfo.getUrl(), SdkConfig.getServerConfig());
        final String toPath = transferInfo.getPath();
        // 检验路径
        if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(toPath)) {
            // 目的文件已存在
            if (new File(toPath).exists()) {
                d.setResult(null).reply();
            } else {
                // 缩略图下载
                if (thumbParam != null) {
                    ThumbMode mode;
                    // Internal and External map to the modes of the same name. Any other thumb
                    // value falls back to Crop.
                    switch (thumbParam.thumb) {
                        case Internal:
                            mode = ThumbMode.Internal;
                            break;
                        case External:
                            mode = ThumbMode.External;
                            break;
                        default:
                            mode = ThumbMode.Crop;
                            break;
                    }
                    downloadUrl = NosUrlUtils.toThumbUrl(downloadUrl, mode, thumbParam.width, thumbParam.height);
                    // The transfer info is updated so the callback sees the thumbnail address that
                    // is actually fetched, not the original one.
                    transferInfo.setUrl(downloadUrl);
                }

                // 创建下载任务
                downloadCallback = new DownloadCallback(this, transferInfo, d, downloadUrl);
                task = new DownloadTask(downloadUrl, toPath, downloadCallback);

                // 通过下载管理器执行下载任务
                DownloadManager.getInstance().start(task);
            }
        } else {
            replyError(d);
        }

        if (task == null) {
            return null;
        } else {
            // 取消下载
            return new AbortableFutureWrapper<DownloadTask>(task) {
                @Override
                public boolean abort() {
                    // After asking for cancellation, abort always returns false, so its result
                    // does not show whether the cancel took effect.
                    DownloadManager.getInstance().cancel(target);
                    return false;
                }
            };
        }
    }

    @Override
    public AbortableFuture upload(File file, String extension) {
        // TransferInfo
        NosTransferInfo transferInfo = new NosTransferInfo();
        transferInfo.setPath(file.getPath());
        transferInfo.setSize(file.length());
        transferInfo.setTransferType(NosTransferInfo.TransferType.UPLOAD);
        // An empty extension argument is replaced by the extension taken from the file name.
        if (TextUtils.isEmpty(extension)) {
            extension = FileUtils.getExtension(file.getName());
        }
        transferInfo.setExtension(extension);

        // uploader
        Dispatcher d = getDispatcher();
        // The status is set and the transfer is tracked before the upload manager is called, so it
        // is registered as in progress before any upload work begins.
        transferInfo.setStatus(NosTransferStatus.transferring);
        TransferTracker.track(transferInfo);
        final String path = transferInfo.getPath();
        NosUploadManager uploadManager = NosUploadManager.getInstance();
        UploadCallback uploadCallback = new UploadCallback(this, transferInfo, d);
        // The returned Runnable identifies this upload. The wrapper keeps it only so that abort
        // can pass it back to cancel.
        final Runnable uploadTask = uploadManager.upload(path, transferInfo.getMd5(), d, uploadCallback);

        // 取消上传
        return new AbortableFutureWrapper<Runnable>(uploadTask) {
            @Override
            public boolean abort() {
                NosUploadManager.getInstance().cancel(uploadTask);
                return false;
            }
        };
    }
}
