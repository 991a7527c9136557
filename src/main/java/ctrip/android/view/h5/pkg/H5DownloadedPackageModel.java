/*
 * Record of one downloaded package for logging and the download history, built from a package
 * model with localFileName left unset, or from a string map.
 */
package ctrip.android.view.h5.pkg;

import ctrip.android.view.h5.service.H5PackageModel;

import java.util.HashMap;

public class H5DownloadedPackageModel {
    public int pkgDataVersion;
    public String pkgURL;
    public String localFileName;
    public String productName;
    public String pkgId;

    public H5DownloadedPackageModel() {
    }

    public H5DownloadedPackageModel(H5PackageModel item) {
        this.pkgURL = item.pkgURL;
        this.productName = item.productName;
        this.pkgDataVersion = item.pkgDataVersion;
        this.pkgId = item.pkgId;
    }

    public H5DownloadedPackageModel(HashMap<String, String> dic) {
        pkgURL = dic.get("pkgURL");
        productName = dic.get("productName");
        localFileName = dic.get("localFileName");
        // Throws NumberFormatException when the version entry is missing or not an integer.
        pkgDataVersion = Integer.parseInt(dic.get("pkgDataVersion"));
        pkgId = dic.get("pkgId");
    }
}
