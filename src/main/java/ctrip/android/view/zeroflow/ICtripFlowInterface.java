/*
 * Binder interface through which the main process asks CtripFlowService to download a file and
 * polls its progress. Stub is the service-side base: onTransact decodes each call and runs it.
 * Proxy is the client side, which writes the arguments into a Parcel and sends them with transact.
 * asInterface returns the local object when the binder lives in the same process, and a Proxy
 * otherwise.
 */
package ctrip.android.view.zeroflow;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ICtripFlowInterface extends android.os.IInterface {
	abstract class Stub extends android.os.Binder implements
			ICtripFlowInterface {
		private static class Proxy implements ICtripFlowInterface {
			private IBinder remote;

			Proxy(IBinder iBinder) {
				this.remote = iBinder;
			}

			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void downloadFromMainProcess(String url, String sign)
					throws RemoteException {
				android.os.Parcel parcel = android.os.Parcel.obtain();
				android.os.Parcel reply = android.os.Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(url);
					parcel.writeString(sign);
					// The url-then-sign order must match onTransact.
					this.remote.transact(TRANSACTION_downloadFromMainProcess, parcel, reply, 0);
					// Rethrows on this side any exception the service side wrote into the reply.
					reply.readException();
				} finally {
					reply.recycle();
					parcel.recycle();
				}
			}

			@Override
			public Bundle getDownloadSize() throws RemoteException {
				Bundle downloadSize = null;
				android.os.Parcel parcel = android.os.Parcel.obtain();
				android.os.Parcel reply = android.os.Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					this.remote.transact(TRANSACTION_getDownloadSize, parcel, reply, 0);
					reply.readException();
					// A leading int of 1 means a Bundle follows and 0 means the service returned
					// null, matching what onTransact writes.
					if (0 != reply.readInt()) {
						downloadSize = Bundle.CREATOR.createFromParcel(reply);
					}
				} finally {
					reply.recycle();
					parcel.recycle();
				}
				return downloadSize;
			}
		}

		private static final String DESCRIPTOR = "ctrip.android.view.zeroflow.ICtripFlowInterface";
		/**
		 * The call codes are FIRST_CALL_TRANSACTION and the one after it; Proxy and onTransact
		 * must agree on them.
		 */
		static final int TRANSACTION_downloadFromMainProcess = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_getDownloadSize = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ICtripFlowInterface asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			}
			// A local interface is found only when the Stub lives in this process, which avoids
			// parceling for same-process calls.
			IInterface iInterface = iBinder
					.queryLocalInterface(DESCRIPTOR);
			return ((iInterface == null) || !(iInterface instanceof ICtripFlowInterface)) ? new Proxy(iBinder)
					: (ICtripFlowInterface) iInterface;
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags) throws RemoteException {
			boolean handled = true;
			switch (code) {
			// Answers the framework's descriptor query with DESCRIPTOR.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				break;
			case TRANSACTION_downloadFromMainProcess:
				// Checks the interface token that Proxy wrote with writeInterfaceToken before
				// reading any arguments.
				data.enforceInterface(DESCRIPTOR);
				downloadFromMainProcess(data.readString(), data.readString());
				reply.writeNoException();
				break;
			case TRANSACTION_getDownloadSize:
				data.enforceInterface(DESCRIPTOR);
				Bundle downloadSize = getDownloadSize();
				reply.writeNoException();
				if (downloadSize != null) {
					reply.writeInt(1);
					downloadSize.writeToParcel(reply,
							Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				break;
			default:
				// Unknown codes go to Binder's default handling.
				return super.onTransact(code, data, reply, flags);
			}
			return handled;
		}
	}

	public void downloadFromMainProcess(String url, String sign)
			throws RemoteException;

	public Bundle getDownloadSize() throws RemoteException;
}
