/*
 * Keeps a native helper executable, shipped in the app's assets, running next to the app and
 * watches it over a local socket. StartDaemon fills the shared static fields (path, package,
 * process name, uid, log flag, log directory and socket name), starts a listener thread, and then
 * runs the check-copy-launch sequence. That sequence asks a shell `ps | grep` whether the
 * executable is running; if not, it copies the file from assets when it is missing and launches it
 * through `sh -c`, passing those fields as arguments. The listener accepts connections on a local
 * socket named after the package and gives each one a reader thread; when a peer's stream ends,
 * the check-copy-launch sequence runs again. StartDaemon must run first, because every other
 * method reads the fields it sets.
 */
package ctrip.android.pushsdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class PushDaemonManager {

    // 守护进程的名称
    private static String daemonName = "CPDaemon";
    // 守护进程文件的完整路径
    private static String daemonPath = "";
    // 主进程包名
    private static String packageName = "";
    // 当前进程名称
    private static String processName = "";
    // 是否打日志
    private static boolean logEnabled = false;
    // 日志生成目录
    private static String logFilePath = "";
    // 当前进程的用户id
    private static int uid = 0;

    private static Context appContext = null;
    private static LocalServerSocket serverSocket = null;
    /**
     * Volatile so that the listener thread's reset to false is seen by a later StartDaemon call,
     * which can then start a new listener.
     */
    private static volatile boolean serverRunning = false;
    /**
     * Set to the package name plus ".localsocket", for example "com.example.app.localsocket".
     */
    private static String socketName ="";
    /**
     * 启动守护进程
     */
    public static void StartDaemon(Context context){
        try {
            appContext = context;

            // Set before anything else, because the liveness check, the file check and the copy
            // all read daemonPath.
            daemonPath = appContext.getFilesDir() + "/" + daemonName;
            packageName = appContext.getPackageName();
            processName = findProcessName();
            logEnabled = PushSDK.getInstance(context).getEnableLog();
            logFilePath= PushConfig.getSdkDir();
            uid = findProcessUid();
            socketName = packageName +".localsocket";

            PushLog.d(PushLog.TAG_DAEMON, "\n\n----------------------");
            PushLog.d(PushLog.TAG_DAEMON, String.format("FullPath: %s,PackageName: %s, ProccessName: %s, isEnableLog: %s, logFilePath: %s, uid: %d",
                    daemonPath, packageName, processName, logEnabled, logFilePath, uid));

            // The listener runs on its own thread, but ensureDaemonRunning runs on the caller's
            // thread, so StartDaemon blocks while the `ps` shell runs and while a copy is made.
            // Any exception is only logged and never reaches the caller.
            startSocketServer();
            ensureDaemonRunning();
        } catch (Exception e) {
            e.printStackTrace();
            PushLog.e(PushLog.TAG_DAEMON, "StartDaemon error:" + e.toString());
        }
    }

    /**
     * 确保守护进程活着
     */
    private static void ensureDaemonRunning() {
        // The file is copied only when it is both not running and missing. If the copy fails, the
        // launch is still attempted.
        if (!CheckDaemonIsAlive()) {
            // 如果守护进程文件不存在，将守护进程文件拷贝出来
            if (!daemonFileExists()) {
                try {
                    copyDaemonFile();
                } catch (Exception e) {
                    PushLog.e(PushLog.TAG_DAEMON, "Copy file error:" + e.toString());
                }
            }
            launchDaemon();
        } else {
            PushLog.d(PushLog.TAG_DAEMON, "Daemon is already alive.");
        }
    }

    /**
     * 检查守护进程是否活着
     */
    public static boolean CheckDaemonIsAlive() {
        Process process = null;

        try {
            PushLog.d(PushLog.TAG_DAEMON, "Check if Daemon is alive...");
            if (daemonPath.isEmpty()) return false;

            PushLog.d(PushLog.TAG_DAEMON, String.format("ps | grep %s",daemonPath));
            // With a daemonPath such as /data/user/0/com.x/files/CPDaemon, this runs "ps | grep
            // /data/user/0/com.x/files/CPDaemon". Stderr is merged, so any shell error text also
            // lands in the output that is inspected below.
            process = new ProcessBuilder()
                .command("sh", "-c", String.format("ps | grep %s",daemonPath))
                .redirectErrorStream(true)
                .start();

            InputStream inputStream = process.getInputStream();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Reads one byte at a time until the shell closes its output, which also means waiting
            // for the pipeline to finish.
            while (true) {
                int tmp = inputStream.read();
                if (tmp != -1) {
                    outputStream.write(tmp);
                } else {
                    break;
                }
            }
            byte[] result = outputStream.toByteArray();
            if (result.length > 0) {
                String st = new String(result);
                PushLog.d(PushLog.TAG_DAEMON, "ps result:\n" + st + "\n");
                // Any output that contains daemonName counts as alive. Empty output, or output
                // without the name, counts as not alive.
                if (st.contains(daemonName)) {
                    PushLog.d(PushLog.TAG_DAEMON, "Daemon is alive.");
                    return true;
                } else {
                    PushLog.d(PushLog.TAG_DAEMON, "Daemon is NOT alive.");
                    return false;
                }
            } else {
                PushLog.d(PushLog.TAG_DAEMON, "Daemon is NOT alive.");
                return false;
            }

        } catch (IOException e) {
            PushLog.e(PushLog.TAG_DAEMON, "Check process error:" + e.toString());
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every return path, including the early return for an empty path, so no shell
            // process is left behind.
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * 异步启动守护进程
     */
    private static void launchDaemon() {
        try {
            // Builds the same path as daemonPath, from the same files directory and name.
            String fullPath = appContext.getFilesDir() + "/" + daemonName;
            PushLog.d(PushLog.TAG_DAEMON, "Start Daemon:" + fullPath);
            (new ProcessBuilder())
                    .command("sh", "-c", String.format("%s %s %s %s %s %s %d",
                            fullPath,
                            packageName,
                            processName,
                            "ctrip.android.pushsdk.PushService",
                            logEnabled ? "1" : "0",
                            logFilePath,
                            uid))
                    .redirectErrorStream(true).start();

            PushLog.d(PushLog.TAG_DAEMON, "Daemon:" + fullPath + " started.");
        } catch (IOException e) {
            PushLog.e(PushLog.TAG_DAEMON, e.toString());
        }
    }

    /**
     * 监听守护进程
     */
    private static void startSocketServer() {
        // serverRunning is set here, under the class lock, before the listener thread starts.
        synchronized (PushDaemonManager.class) {
            // The check and the set share the class lock, so concurrent StartDaemon calls start
            // only one listener thread until a failure clears the flag.
            if (serverRunning) {
                PushLog.d(PushLog.TAG_DAEMON, "守护监听Server正在运行中");
                return;
            }
            serverRunning = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                PushLog.d(PushLog.TAG_DAEMON, "开始构造守护监听");
                acceptConnections();
            }

        }, "doStartSocketServer").start();
    }

    /**
     * 在本地socket上接受连接，每个连接交给单独线程读取
     */
    private static void acceptConnections() {
        try {
            serverRunning = true;
            // An existing server socket is reused. It is null on the first run and again after a
            // failure has closed it.
            if (serverSocket == null) {
                PushLog.d(PushLog.TAG_DAEMON, "守护监听启动:" + socketName);
                serverSocket = new LocalServerSocket(socketName);
            }

            // The loop only ends when an exception occurs. The catch then closes the socket and
            // clears both the socket and the flag, so the next StartDaemon can listen again.
            while(true) {
                final LocalSocket clientSocket = serverSocket.accept();
                PushLog.d(PushLog.TAG_DAEMON, "守护监听连入客户端");

                // Each accepted connection gets its own thread, with no upper limit, so the accept
                // loop is never held up by a slow reader.
                new Thread (new Runnable() {
                    @Override
                    public void run() {
                        PushLog.d(PushLog.TAG_DAEMON, "开始监听客户端");
                        readSocket(clientSocket);
                    }
                } ,"doReadSocket").start();
            }

        } catch (Exception e) {
            PushLog.e(PushLog.TAG_DAEMON, "守护监听doStartSocketServer异常：" + e.toString());
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            serverSocket = null;
            serverRunning = false;
        }
    }

    /**
     * 读取直到连接断开，然后确保守护进程仍在运行
     */
    private static void readSocket(LocalSocket localSocket) {
        InputStream inputStream = null;
        try {
            inputStream = localSocket.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

            final int BUFF_LEN = 4096;
            char[] inputBuff = new char[BUFF_LEN];
            // The characters read are thrown away. The loop only waits, 4096 chars at a time,
            // until the peer closes the connection and read returns -1.
            while (inputStreamReader.read(inputBuff) > 0) {
            }
            PushLog.d(PushLog.TAG_DAEMON, "结束监听客户端");
            // The end of the peer's stream is taken as a sign that the daemon may have died, so
            // the liveness check runs again. This is not reached when reading throws an
            // IOException.
            ensureDaemonRunning();

        } catch (IOException e) {
            PushLog.e(PushLog.TAG_DAEMON, "守护监听doReadSocket异常：" + e.toString());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查守护进程文件是否存在
     */
    private static boolean daemonFileExists() {
        String path = daemonPath;
        PushLog.d(PushLog.TAG_DAEMON, "check daemon file path: " + daemonPath);
        File daemonFile = new File(path);
        PushLog.d(PushLog.TAG_DAEMON, "daemon file existence:" + daemonFile.exists());
        return daemonFile.exists();
    }

    /**
     * 将assets中的守护进程文件写入应用files目录
     *
     */
    private static void copyDaemonFile() throws IOException {
        PushLog.d(PushLog.TAG_DAEMON, "Copy Daemon file...");

        String path = daemonPath;
        // Opening this stream creates or truncates the file. If the asset cannot be opened or
        // read, `copied` stays false, so the partial file is deleted, and the exception then
        // propagates to ensureDaemonRunning without setting the execute permission.
        FileOutputStream fos = new FileOutputStream(path);
        InputStream is = null;
        boolean copied = false;
        try {
            AssetManager assetManager = appContext.getAssets();
            is = assetManager.open(daemonName);
            byte[] buffer = new byte[1024];
            int len = is.read(buffer);
            // The copy stops at the first read that returns 0 or -1, which with a 1024-byte buffer
            // means the end of the asset.
            while (len > 0) {
                fos.write(buffer, 0, len);
                len = is.read(buffer);
            }
            fos.flush();
            copied = true;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } finally {
                if (!copied) {
                    new File(path).delete();
                }
                fos.close();
            }
        }

        // 设置执行权限
        File file = new File(path);
        // The result is ignored. If the permission cannot be set, the launch fails later in the
        // shell.
        file.setExecutable(true);

        PushLog.d(PushLog.TAG_DAEMON, "Copy finished.");
    }

    /**
     * 获取当前进程用户Id
     */
    private static int findProcessUid() {
        // Scans every running app process and keeps the uid of the last entry whose pid matches
        // this process, or 0 if no entry matches.
        int curr = android.os.Process.myPid();
        int uid = 0;
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
            uid = (procInfo.pid == curr) ? procInfo.uid : uid;
        }
        return uid;
    }

    /**
     * 获取进程名，获取不到返回空字符串
     */
    private static String findProcessName() {
        // Works like findProcessUid but keeps the process name, returning "" when no entry matches
        // the current pid.
        int curr = android.os.Process.myPid();
        String processName = "";
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
            processName = (procInfo.pid == curr) ? procInfo.processName : processName;
        }
        return processName;
    }

}
