/*
 * Maps an H5 page URL to a sandbox directory under the wb_cache folder of the hybrid webapp root,
 * and builds file paths that must stay inside that sandbox. getSandboxNameByPageURL derives the
 * sandbox name and creates its directory. For a local page the name is the first path segment
 * after the root; for any other page it is the URL host. Each path builder joins the root,
 * wb_cache, the sandbox and a file name, and keeps the result only if isInsideSandbox, after
 * canonicalising, confirms the path lies within the sandbox. Instances pair an absolute path with
 * a second, relative form.
 */
package ctrip.android.view.h5.plugin;

import ctrip.android.view.h5.url.H5URL;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class H5FilePath {
    private String absoluteFilePath;
    private String relativeWebappPath;
    private static final String kWebAppCacheDirName = "wb_cache";
    /**
     * getRelativeFilePath cuts file: URLs at this name.
     */
    public static final String webappWorkDirName = "ctripwebapp";

    /**
     * Stores both paths as given and, as a side effect, creates the wb_cache directory under the
     * webapp root if it is absent.
     */
    public H5FilePath(String absoluteFilePath, String relativeWebappPath) {
        this.absoluteFilePath = absoluteFilePath;
        this.relativeWebappPath = relativeWebappPath;
        String cacheDirName = "wb_cache" + File.separator;
        String cacheDirPath = H5URL.getHybridWebappAbsolutePath() + cacheDirName;
        File file = new File(cacheDirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Both paths go through getCanonicalPath, which removes '..' segments and resolves symlinks
     * before the comparison. The target is inside only if it starts with the base plus a
     * separator, or equals the base when allowBase is true. The added separator stops /a/wb_cache2
     * from matching the base /a/wb_cache. An IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDirPath, String path, boolean allowBase) {
        try {
            String base = new File(baseDirPath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            if (target.equals(base)) {
                return allowBase;
            }
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The root is concatenated directly, so it must end with a separator. The first check needs
     * the sandbox directory strictly below wb_cache, which rejects an empty name or '..'. The
     * second check needs the path to be the sandbox directory or below it: sandbox 'foo' with the
     * path wb_cache/foo/../bar/x canonicalises to wb_cache/bar/x and fails.
     */
    private static boolean isInsideSandbox(String sandboxName, String path) {
        String cacheDirPath = H5URL.getHybridWebappAbsolutePath() + "wb_cache";
        String sandboxDirPath = cacheDirPath + File.separator + sandboxName;
        return isInsideDir(cacheDirPath, sandboxDirPath, false) && isInsideDir(sandboxDirPath, path, true);
    }

    /**
     * A null or empty name creates nothing.
     */
    private static void makeSandboxDirIfNeed(String sandboxName) {
        if (!StringUtil.emptyOrNull(sandboxName)) {
            String sandboxDirPath = H5URL.getHybridWebappAbsolutePath() + "wb_cache" + File.separator + sandboxName + File.separator;
            File file = new File(sandboxDirPath);
            if (file != null && !file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * Returns null only when the URL or the webapp root is missing; otherwise the name returned
     * may be empty or null.
     */
    public static String getSandboxNameByPageURL(String pageURL) {
        if (StringUtil.emptyOrNull(pageURL)) {
            return null;
        }
        String hybridWebappAbsolutePath = H5URL.getHybridWebappAbsolutePath();
        if (StringUtil.emptyOrNull(hybridWebappAbsolutePath)) {
            return null;
        }
        String sandboxName = "";
        if (pageURL.contains(hybridWebappAbsolutePath)) {
            String afterRoot = pageURL.substring(pageURL.indexOf(hybridWebappAbsolutePath) + hybridWebappAbsolutePath.length());
            sandboxName = afterRoot;
            if (afterRoot != null) {
                // A lone '/' keeps its slash here, and the next step then cuts it to an empty
                // name.
                if (sandboxName.startsWith("/") && sandboxName.length() >= 2) {
                    sandboxName = sandboxName.substring(1);
                }
                if (sandboxName.contains("/")) {
                    sandboxName = sandboxName.substring(0, sandboxName.indexOf("/"));
                }
            }
        } else {
            // A malformed URL makes URI.create throw; the exception is swallowed and the name
            // stays empty. A URI without an authority has a null host, which is returned as is.
            URI uri = null;
            try {
                uri = URI.create(pageURL);
            } catch (Exception e) {
            }
            if (uri != null) {
                sandboxName = uri.getHost();
            }
        }
        makeSandboxDirIfNeed(sandboxName);
        return sandboxName;
    }

    /**
     * The file name is the MD5 of originalURL's bytes plus an optional '.' and fileType, so the
     * same URL always maps to the same file in a given sandbox.
     */
    public static H5FilePath getFilePathWithCurrentPage(String pageURL, String originalURL, String fileType) {
        if (StringUtil.emptyOrNull(pageURL) || StringUtil.emptyOrNull(originalURL)) {
            return null;
        }
        String sandboxNameByPageURL = getSandboxNameByPageURL(pageURL);
        if (sandboxNameByPageURL == null) {
            return null;
        }
        String md5 = StringUtil.getMD5(originalURL.getBytes());
        if (StringUtil.emptyOrNull(fileType)) {
            fileType = "";
        } else {
            fileType = "." + fileType;
        }
        String relativePath = "wb_cache" + File.separator + sandboxNameByPageURL + File.separator + md5 + fileType;
        if (!isInsideSandbox(sandboxNameByPageURL, H5URL.getHybridWebappAbsolutePath() + relativePath)) {
            return null;
        }
        // Taken relative to any directory directly below the webapp root, the '..'-prefixed form
        // resolves to this same file.
        return new H5FilePath(H5URL.getHybridWebappAbsolutePath() + relativePath, ".." + File.separator + relativePath);
    }

    /**
     * fileName must contain 'wb_cache'. From character index 8, the length of 'wb_cache', onward
     * it must begin with the sandbox name. One leading separator is then stripped, and the whole
     * name is appended below wb_cache/<sandbox>/.
     */
    public static H5FilePath getFilePathWithCurrentPage(String pageURL, String fileName) {
        if (StringUtil.emptyOrNull(pageURL) || StringUtil.emptyOrNull(fileName)) {
            return null;
        }
        String sandboxNameByPageURL = getSandboxNameByPageURL(pageURL);
        if (sandboxNameByPageURL == null || !fileName.contains("wb_cache") || !fileName.substring("wb_cache".length()).startsWith(sandboxNameByPageURL)) {
            return null;
        }
        String hybridWebappAbsolutePath = H5URL.getHybridWebappAbsolutePath();
        if (fileName.startsWith(File.separator)) {
            fileName = fileName.substring(1);
        }
        String absolutePath = hybridWebappAbsolutePath + "wb_cache" + File.separator + sandboxNameByPageURL + File.separator + fileName;
        if (!isInsideSandbox(sandboxNameByPageURL, absolutePath)) {
            return null;
        }
        return new H5FilePath(absolutePath, fileName);
    }

    /**
     * Path resolver used by H5FilePlugin; an empty sandbox name returns null.
     */
    public static String getAbsoluteFilePath(String pageURL, String fileName, String relativeFilePath) {
        if (StringUtil.emptyOrNull(pageURL)) {
            return null;
        }
        if (StringUtil.emptyOrNull(fileName) && StringUtil.emptyOrNull(relativeFilePath)) {
            return null;
        }
        String hybridWebappAbsolutePath = H5URL.getHybridWebappAbsolutePath();
        String sandboxNameByPageURL = getSandboxNameByPageURL(pageURL);
        if (StringUtil.emptyOrNull(sandboxNameByPageURL)) {
            return null;
        }
        // Everything up to and including the first occurrence of the sandbox name is dropped. With
        // sandbox 'hotel' and 'wb_cache/hotel/a/b.txt', the rest is '/a/b.txt' and the result is
        // root/wb_cache/hotel/a/b.txt.
        if (relativeFilePath != null && relativeFilePath.contains(sandboxNameByPageURL)) {
            relativeFilePath = relativeFilePath.substring(relativeFilePath.indexOf(sandboxNameByPageURL) + sandboxNameByPageURL.length());
            fileName = hybridWebappAbsolutePath + "wb_cache" + File.separator + sandboxNameByPageURL + relativeFilePath;
        } else {
            // If fileName is empty here, the result is the sandbox directory itself, which
            // isInsideSandbox accepts.
            fileName = hybridWebappAbsolutePath + "wb_cache" + File.separator + sandboxNameByPageURL + File.separator + fileName;
        }
        if (!isInsideSandbox(sandboxNameByPageURL, fileName)) {
            return null;
        }
        return fileName;
    }

    public static String getRelativeFilePath(String originalPath) {
        if (StringUtil.emptyOrNull(originalPath)) {
            return null;
        }
        String host = "";
        // Any string starting with 'file' uses the webapp work directory name as the marker
        // instead of a parsed host.
        if (originalPath.startsWith("file")) {
            host = "ctripwebapp";
        } else {
            try {
                host = new URI(originalPath).getHost();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        if (!StringUtil.emptyOrNull(host)) {
            int hostIndex = originalPath.indexOf(host);
            // The cut happens only when the marker is found past index 0. After a parse error the
            // host stays empty and the input comes back unchanged.
            if (hostIndex > 0) {
                originalPath = originalPath.substring(hostIndex);
            }
        }
        return originalPath;
    }

    public String getAbsoluteFilePath() {
        return this.absoluteFilePath;
    }

    public String getRelativeWebappPath() {
        return this.relativeWebappPath;
    }
}
