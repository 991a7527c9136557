/*
 * Lets a user browse the directory tree below a fixed root, listed with folders first, and copy,
 * mail, zip or delete entries from a long-press context menu. Directory listings fill the shared
 * fileList that the adapter displays. The Handler callback creates or refreshes the adapter,
 * restores any scroll position carried in the message, and shows currentPath. Opening a folder
 * pushes the current scroll state onto history and lists that folder on a worker thread, handing
 * the result back through the handler; going up pops that state so the list returns to where the
 * user was. Files sent by mail are first copied into a cache folder, which is wiped when the
 * activity is destroyed.
 */
package ctrip.android.view.h5.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.business.R;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileBrowser extends Activity {

	private final String logTag = "FileBrowserActivity";
	private final String rootPath = "/data/data/ctrip.android.watch";
	private final String mailCacheDir = FileUtil.CACHE_FOLDER + "/mailcache";
	private final String zipSuffix = ".zip";

	/**
	 * Directory being shown; Up and Back compare it with rootPath to decide whether they may climb
	 * further.
	 */
	private String currentPath = rootPath;
	/**
	 * Backing list shared with the adapter; it is refilled in place (clear, then add) so the
	 * adapter keeps seeing the same instance.
	 */
	private List<File> fileList = new ArrayList<File>();
	/**
	 * Created on the first refresh message; later messages only notify it of changes.
	 */
	private ArrayAdapter<File> adapter = null;

	private Button upButton = null;
	private TextView pathView = null;
	private ListView fileListView = null;

	/**
	 * Context menu ids offset from Menu.FIRST so each is distinct; onContextItemSelected switches
	 * on them.
	 */
	private final int MENU_MAIL = Menu.FIRST;
	private final int MENU_COPY = Menu.FIRST + 1;
	private final int MENU_ZIP = Menu.FIRST + 2;
	private final int MENU_DELETE = Menu.FIRST + 3;

	/**
	 * Holds one entry per folder opened from the list, and goUp pops one per level, so pushes and
	 * pops must stay paired.
	 */
	private Stack<ScrollState> history = new Stack<ScrollState>();
	/**
	 * The handler is built with the activity, so list refreshes sent through it update the views
	 * on that thread rather than on the loader thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			long start = System.currentTimeMillis();
			if (adapter == null) {
				adapter = new FileListAdapter(FileBrowser.this,
						R.layout.common_myctrip_file_browser_item_layout,
						fileList);
				fileListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// A message carrying a ScrollState comes from goUp and restores the earlier offset; an
			// empty message, sent at startup or after opening a folder, scrolls to the top.
			if (msg.obj != null) {
				ScrollState scrolState = (ScrollState) msg.obj;
				fileListView.setSelectionFromTop(scrolState.getPosition(),
						scrolState.getTop());
			} else {
				fileListView.setSelection(0);
			}
			pathView.setText(currentPath);
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// for a plain Handler.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any failure during setup is only logged, so the activity stays open with whatever views
		// were bound before the failure.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.common_myctrip_file_browser_layout);
			upButton = (Button) findViewById(R.id.btn_up);
			upButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goUp();
				}
			});
			pathView = (TextView) findViewById(R.id.current_path);
			pathView.setText(currentPath);
			fileListView = (ListView) findViewById(R.id.file_path_list);
			// A long press on a row opens the menu built in onCreateContextMenu.
			registerForContextMenu(fileListView);
			fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The adapter tags each row view with its File, so the tag identifies the
					// clicked entry; clicks on plain files do nothing.
					final File selected = (File) view.getTag();
					if (selected != null && selected.isDirectory()) {
						currentPath = selected.getAbsolutePath();
						// Saves the first visible row and its pixel offset, for example position
						// 12 with top -30 when that row is partly scrolled off, so goUp can
						// restore the exact view.
						View v = fileListView.getChildAt(0);
						ScrollState scrolState = new ScrollState(fileListView
								.getFirstVisiblePosition(),
								(v == null) ? 0 : v.getTop());
						history.push(scrolState);
						// Lists the folder off the main thread into a separate list, then swaps it
						// into fileList on the handler's thread so the adapter never sees a
						// half-filled list.
						new Thread(new Runnable() {
							public void run() {
								final List<File> loaded = new ArrayList<File>();
								loadDirectory(selected.getAbsolutePath(),
										loaded);
								handler.post(new Runnable() {
									public void run() {
										fileList.clear();
										fileList.addAll(loaded);
										handler.sendEmptyMessage(0);
									}
								});
							}
						}).start();
					}
				}
			});
			// The root is listed synchronously at startup, before the first refresh message.
			loadDirectory(rootPath, fileList);
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			LogUtil.e("", "", e);
		}
	}

	/**
	 * Climbs one level, reloading the parent synchronously and sending the popped scroll state so
	 * the list reopens where it was; at the root it does nothing.
	 */
	private void goUp() {
		if (!rootPath.equals(currentPath)) {
			File dir = new File(currentPath);
			if (dir.isDirectory()) {
				currentPath = dir.getParent();
				loadDirectory(currentPath, fileList);
				Message msg = Message.obtain();
				msg.obj = history.pop();
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back climbs one level until the root is reached; only at the root does the default
		// handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && !rootPath.equals(currentPath)) {
			goUp();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	protected void onDestroy() {
		// Empties the folder where files are staged for mailing.
		deleteRecursive(new File(mailCacheDir));
		super.onDestroy();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, MENU_MAIL, 0, R.string.filebrowser_menu_mail);
		menu.add(0, MENU_COPY, 1, R.string.filebrowser_menu_copy);
		menu.add(0, MENU_ZIP, 2, R.string.filebrowser_menu_zip);
		menu.add(0, MENU_DELETE, 3, R.string.filebrowser_menu_del);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The row position from the long-press menu info picks the File out of the adapter.
		final File selected = (File) fileListView.getAdapter().getItem(menuInfo.position);

		switch (item.getItemId()) {
		case MENU_COPY:
			// Copies go into a folder named with today's date in yyyyMMdd form under the cache
			// folder; an existing file of the same name there is deleted first.
			String time = new SimpleDateFormat("yyyyMMdd").format(new Date());
			String copyPathStr = FileUtil.CACHE_FOLDER + File.separator + time
					+ File.separator + selected.getName();
			if (selected != null && selected.exists() && selected.isFile()) {
				File copyF = new File(copyPathStr);
				if (copyF.exists()) {
					copyF.delete();
				}
				copyFile(selected, copyF);
				Toast.makeText(this, "file has copy to : " + FileUtil.CACHE_FOLDER + time, Toast.LENGTH_LONG)
						.show();
			} else if (selected.isDirectory()) {
				copyDirectory(selected, new File(copyPathStr));
				Toast.makeText(this, "folder has copy to : " + FileUtil.CACHE_FOLDER + time,
						Toast.LENGTH_LONG).show();
			}
			break;
		case MENU_MAIL:
			// Only plain files can be mailed: the file is copied into the mail cache folder, and
			// that copy is attached as a file Uri to a share chooser.
			if (selected != null && selected.exists() && selected.isFile()) {
				// target file in the mail cache folder
				File newF = new File(mailCacheDir + File.separator
						+ selected.getName());
				// copy file from need to send to cache folder
				copyFile(selected, newF);
				// create intent for sending emial
				Intent intent = new Intent(Intent.ACTION_SEND);
				// add subject
				intent.putExtra(Intent.EXTRA_SUBJECT, selected.getName());
				// add text
				intent.putExtra(Intent.EXTRA_TEXT, "");
				// add attachment
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(newF));
				// add type
				intent.setType("application/octet-stream");
				// call mail client
				try {
					startActivity(Intent.createChooser(intent,
							"Please choose email client"));
				} catch (Exception ex) {
					Toast.makeText(this,
							"There are no email clients installed.",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case MENU_ZIP:
			try {
				String zipTarget = null;
				String zipName;
				// Archive name: a folder gets its name plus .zip, and a file keeps only the part
				// before its first dot, so log.2.txt gives log.zip and report gives report.zip.
				if (selected.isDirectory()) {
					zipName = selected.getName() + zipSuffix;
				} else {
					String name = selected.getName();
					int dot = name.indexOf(".");
					zipName = (dot < 0 ? name : name.substring(0, dot)) + zipSuffix;
					// Catches a stem that reproduces the source name: a.zip gives stem a, and a
					// plus .zip equals a.zip, so the name becomes a.zip.zip rather than the
					// source's own path.
					if (zipName.equals(name)) {
						zipName = name + zipSuffix;
					}
				}
				LogUtil.d(logTag, zipName);
				// The archive is written beside its source, and then that folder is relisted so
				// the new archive shows up.
				zipTarget = selected.getParent() + File.separator + zipName;
				zipFolder(selected.getAbsolutePath(), zipTarget);
				Toast.makeText(this, "zip success!", Toast.LENGTH_SHORT).show();
				loadDirectory(selected.getParent(), fileList);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				LogUtil.e(logTag, "onContextItemSelected", e);
				Toast.makeText(this, "zip failed!", Toast.LENGTH_SHORT).show();
			}
			break;
		case MENU_DELETE:
			// Both branches ask for confirmation first; only the Confirm button deletes the entry
			// and relists its parent folder.
			if (selected.isFile()) {
				AlertDialog.Builder bulder = new AlertDialog.Builder(this);
				bulder.setTitle("Confirm delete this file?");
				bulder.setPositiveButton("Confirm",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteRecursive(selected);
								Toast.makeText(FileBrowser.this,
										"delete file success!",
										Toast.LENGTH_SHORT).show();
								loadDirectory(selected.getParent(), fileList);
								adapter.notifyDataSetChanged();
							}
						}).setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});

				bulder.show();
			} else if (selected.isDirectory()) {
				AlertDialog.Builder bulder = new AlertDialog.Builder(this);
				bulder.setTitle("Confirm delete the entire folder?");
				bulder.setPositiveButton("Confirm",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteRecursive(selected);
								Toast.makeText(FileBrowser.this,
										"delete folder success!",
										Toast.LENGTH_SHORT).show();
								loadDirectory(selected.getParent(), fileList);
								adapter.notifyDataSetChanged();
							}
						}).setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				bulder.show();
			}
			break;
		default:
			break;
		}
		// Returning true marks the selection as handled here, including ids that fall to default.
		return true;
	}

	/**
	 * Clears the list, then appends the sorted entries of target; if target is missing or is not a
	 * directory, the list stays empty.
	 */
	private void loadDirectory(String target, List<File> list) {
		if (list != null) {
			list.clear();
		}
		listFiles(target, list);
	}

	private void listFiles(String target, List<File> list) {
		File directory = new File(target);
		if (!directory.exists() || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		if (files != null) {
			// Arrays.asList wraps the array, so sorting the wrapper reorders the entries before
			// they are copied into list.
			List<File> fileList = Arrays.asList(files);
			// directories first, then by name
			Collections.sort(fileList, new Comparator() {
				public int compare(Object o1, Object o2) {
					return compareFiles((File) o1, (File) o2);
				}

				private int compareFiles(File file1, File file2) {
					if (file1.isDirectory() && file2.isFile()) {
						return -1;
					}
					if (file1.isFile() && file2.isDirectory()) {
						return 1;
					}
					// Entries of the same kind compare by name, case-sensitively, so uppercase
					// names sort before lowercase ones.
					return file1.getName().compareTo(file2.getName());
				}
			});
			list.addAll(fileList);
		}
	}

	/**
	 * Copies the bytes with FileChannel.transferTo after creating the target's parent (one level
	 * only, via mkdir) and deleting any existing target; errors are logged, not thrown.
	 */
	private void copyFile(File from, File to) {
		FileChannel fromChannel = null;
		FileChannel toChannel = null;
		FileOutputStream fos = null;
		FileInputStream fis = null;
		try {
			if (!to.getParentFile().exists()) {
				to.getParentFile().mkdir();
			}
			if (to.exists()) {
				boolean flag = to.delete();
			}
			fis = new FileInputStream(from);
			fos = new FileOutputStream(to);
			fromChannel = fis.getChannel();
			toChannel = fos.getChannel();
			fromChannel.transferTo(0, fromChannel.size(), toChannel);
		} catch (Exception e) {
			LogUtil.e(logTag, "", e);
		} finally {
			try {
				fis.close();
				fos.close();
				fromChannel.close();
				toChannel.close();
			} catch (Exception e) {
				LogUtil.e(logTag, "", e);
			}
		}
	}

	/**
	 * Rebuilds the folder tree under dstPath, copying files with copyFile and recursing into
	 * subfolders; entries that are neither files nor folders are skipped.
	 */
	private void copyDirectory(File srcPath, File dstPath) {
		dstPath.mkdirs();
		File[] file = srcPath.listFiles();
		for (int i = 0; i < file.length; i++) {
			if (file[i].isFile()) {
				File dstdir = new File(dstPath.getAbsolutePath()
						+ File.separator + file[i].getName());
				copyFile(file[i], dstdir);
			}
			if (file[i].isDirectory()) {
				File dstdir = new File(dstPath.getAbsolutePath()
						+ File.separator + file[i].getName());
				copyDirectory(file[i], dstdir);
			}
		}
	}

	/**
	 * Deletes depth-first, removing children before their folder because File.delete does not
	 * remove a non-empty directory; a null or missing input does nothing.
	 */
	private void deleteRecursive(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] list = file.listFiles();
			if (list == null || list.length == 0) {
				file.delete();
				return;
			}
			for (File f : list) {
				deleteRecursive(f);
			}
			file.delete();
		}
	}

	/**
	 * Entry names are relative to the source's parent, so a folder logs is stored as logs/a.txt,
	 * logs/b/c.txt and so on; finish writes out the archive's closing records before the stream is
	 * closed.
	 */
	public void zipFolder(String srcFilePath, String zipFilePath)
			throws Exception {
		ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(
				zipFilePath));
		File file = new File(srcFilePath);
		addToZip(file.getParent() + File.separator, file.getName(), outZip);
		outZip.finish();
		outZip.close();
	}

	private void addToZip(String folderPath, String fileName,
			ZipOutputStream zipOutputSteam) throws Exception {
		if (zipOutputSteam == null) {
			return;
		}
		// folderPath stays fixed through the recursion, while fileName grows by one path segment
		// per level and becomes the entry name.
		File file = new File(folderPath + fileName);
		if (file.isFile()) {
			ZipEntry zipEntry = new ZipEntry(fileName);
			FileInputStream inputStream = new FileInputStream(file);
			zipOutputSteam.putNextEntry(zipEntry);
			int len;
			// Copies the file into the current entry in chunks of up to 100000 bytes.
			byte[] buffer = new byte[100000];
			while ((len = inputStream.read(buffer)) != -1) {
				zipOutputSteam.write(buffer, 0, len);
			}
			inputStream.close();
			zipOutputSteam.closeEntry();
		} else {
			String fileList[] = file.list();
			// An empty folder gets an entry whose name ends in the separator, so the archive keeps
			// it as a directory.
			if (fileList.length <= 0) {
				ZipEntry zipEntry = new ZipEntry(fileName + File.separator);
				zipOutputSteam.putNextEntry(zipEntry);
				zipOutputSteam.closeEntry();
			}
			for (int i = 0; i < fileList.length; i++) {
				addToZip(folderPath, fileName + File.separator + fileList[i],
						zipOutputSteam);
			}
		}
	}

	/**
	 * Scroll snapshot for one history level: the adapter position of the first visible row and
	 * that row's top offset in pixels.
	 */
	class ScrollState {
		private int position;
		private int top;

		public ScrollState(int startPosition, int top) {
			this.position = startPosition;
			this.top = top;
		}

		public int getPosition() {
			return position;
		}

		public int getTop() {
			return top;
		}
	}
}
