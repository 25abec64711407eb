/*
 * Connects an ad's view events to tracking reports and to the host's AdListener. Show and click
 * first send URL lists built from the model's event data and buildParams(), and each onAd* method
 * then forwards to the listener when one is set. A click either opens a web page or starts an
 * in-app download, depending on the event key. A download also listens for package installs, so
 * that a later install sends the install report and starts a PollTask for the open report.
 * Subclasses supply the context, listener, model and report parameters.
 */
package com.jalrelia.ads.olosdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.jalrelia.ads.olosdk.task.PollTask;
import com.jalrelia.adsdk.core.AdException;
import com.jalrelia.adsdk.core.listen.AdListener;
import com.jalrelia.adsdk.core.model.AdModel;
import com.jalrelia.adsdk.core.utils.ThreadUtils;
import com.jalrelia.sdk.datamgr.report.ReportParams;
import com.jalrelia.sdk.datamgr.report.ReportUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告基类
 */

public abstract class BaseAd {
    /**
     * Used for the web page, the download toast, ReportUtils.download and registering the install
     * receiver.
     */
    protected abstract Context getContext();

    protected abstract AdListener getAdListener();

    protected abstract AdModel getAdModel();

    /**
     * 点击事件处理
     */
    protected void click() {
        // Precondition: getAdModel() must be non-null here. A missing event bean or event returns
        // before any report or action.
        AdModel.DataBean data = getAdModel().getEventDataBean();
        if (data == null) {
            return;
        }
        AdModel.DataBean.EventBean event = data.event;
        if (event == null) {
            return;
        }
        // 开始上报点击事件
        reportClick();

        // 事件 1: 网页； 2： 应用内下载
        if (1 == event.eventKey) {
            // Key 1 opens eventValue in WebVewActivity with a copy of the impression list. Any key
            // other than 1 or 2 stops after the click report.
            WebVewActivity.start(getContext(), event.eventValue, new ArrayList<>(data.impression));
        } else if (2 == event.eventKey) {
            // Key 2 shows a toast, then hands eventValue and the start and finish report URLs to
            // ReportUtils.download.
            Toast.makeText(getContext(), "开始下载，请稍后", Toast.LENGTH_SHORT).show();

            // Each list is built with its own buildParams() call.
            List<String> downloadStartUrl = ReportUtils.buildUrls(data.getDownloadReportUrls(), buildParams());
            List<String> downloadFinishUrl = ReportUtils.buildUrls(data.getDownloadCompleteReportUrls(), buildParams());
            ReportUtils.download(getContext(), event.eventValue, downloadStartUrl,
                    downloadFinishUrl);
            // The first download click registers the receiver; it unregisters itself after
            // handling an install.
            registerReceiver();
        }
    }

    /**
     * The receiver waiting for an install, or null when none is registered.
     */
    InstallReceiver installReceiver;

    /**
     * 监听应用安装广播
     */
    protected void registerReceiver() {
        // One receiver per ad, so repeated download clicks never register a second one while the
        // first is still waiting.
        if (installReceiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        installReceiver = new InstallReceiver(this);
        getContext().registerReceiver(installReceiver, filter);
    }

    /**
     * 上报安装完成事件
     */
    protected void reportInstall() {
        // Sends the install URLs. No model or no event bean means nothing is sent.
        if (getAdModel() == null) {
            return;
        }
        AdModel.DataBean dataBean = getAdModel().getEventDataBean();
        if (dataBean == null) {
            return;
        }
        List<String> list = ReportUtils.buildUrls(dataBean.install, buildParams());
        ReportUtils.report(list);
    }

    /**
     * 上报安装完成‘打开’事件
     *
     * @param packageName app 包名
     */
    protected void reportInstallOpen(String packageName) {
        if (getAdModel() == null) {
            return;
        }
        AdModel.DataBean dataBean = getAdModel().getEventDataBean();
        if (dataBean == null) {
            return;
        }
        // A null open list ends here. Otherwise the URLs go, with the installed package name, to a
        // PollTask on ThreadUtils' CPU executor instead of being reported at once.
        if (null == dataBean.open) {
            return;
        }
        Context context = getContext();
        List<String> list = ReportUtils.buildUrls(dataBean.open, buildParams());

        PollTask task = new PollTask(context, packageName, list);
        ThreadUtils.executeByCpu(task);
    }

    /**
     * 上报展示事件
     */
    protected void reportShow() {
        // Impression URLs are sent on every onAdShow call; nothing here stops a repeated show from
        // reporting again.
        if (getAdModel() == null) {
            return;
        }
        AdModel.DataBean dataBean = getAdModel().getEventDataBean();
        if (dataBean == null) {
            return;
        }
        List<String> list = ReportUtils.buildUrls(dataBean.impression, buildParams());
        ReportUtils.report(list);
    }

    /**
     * 上报点击事件
     */
    protected void reportClick() {
        // click() calls this before checking the event key, so web, download and unknown events
        // all send the click report.
        if (getAdModel() == null) {
            return;
        }
        AdModel.DataBean dataBean = getAdModel().getEventDataBean();
        if (dataBean == null) {
            return;
        }
        List<String> list = ReportUtils.buildUrls(dataBean.click, buildParams());
        ReportUtils.report(list);
    }

    /**
     * Called once per URL list built, so each list gets its own ReportParams.
     */
    public abstract ReportParams buildParams();


    public void onAdShow() {
        // The impression is reported first. The listener then hears onAdLoad; it gets no separate
        // show callback.
        reportShow();
        if (getAdListener() != null) {
            getAdListener().onAdLoad();
        }
    }

    public void onAdClose() {
        if (null != getAdListener()) {
            getAdListener().onAdClose();
        }
    }

    public void onAdClick() {
        // Click handling and its reports run before the host listener hears onAdClick.
        click();
        if (null != getAdListener()) {
            getAdListener().onAdClick();
        }
    }

    public void onAdComplete() {
        if (null != getAdListener()) {
            getAdListener().onAdCompleted();
        }
        // The completion is recorded by ad type after the listener is told, when the model has
        // ad info.
        if (getAdModel() != null && getAdModel().getAdInfo() != null) {
            ReportUtils.recordComplete(getContext(), getAdModel().getAdInfo().adType);
        }
    }

    /**
     * Wraps the exception in AdException for the listener. Without a listener the error goes
     * nowhere.
     */
    public void onAdError(Exception e) {
        if (null != getAdListener()) {
            getAdListener().onAdError(new AdException(e));
        }
    }
}
