/*
 * Declares a service that supplies SDK version and package name, a Context, PackageInfo and
 * ClassLoader, and installs an APK file.
 */
package com.jalrelia.adsdk.core.services;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

public interface ISystemService extends IService {
    String getOloSdkVersion();

    String getSdkPackageName();

    Context getContext();

    PackageInfo getPackageInfo();

    void installApk(File file);

    ClassLoader getClassLoader();
}
