/*
 * Binder IPC contract for a download service. IDownloadServiceStub runs in the service process:
 * onTransact checks the interface token, reads arguments in the order the proxy wrote them, and
 * calls the abstract methods. DownloadServiceProxy runs in the client: each method writes the
 * token, a 1/0 flag before any DownloadInfo, and the callback binder, then makes a blocking
 * transact and rethrows any exception the service wrote back. asInterface returns the stub itself
 * within one process and a proxy otherwise.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tortemex.news2.download.DownloadInfo;

import java.util.List;

public interface IDownloadService extends IInterface{
/** Local-side IPC implementation stub class. */
public static abstract class IDownloadServiceStub extends Binder implements IDownloadService {
/**
 * Proxy and stub must use this exact string, since writeInterfaceToken and enforceInterface
 * compare it.
 */
private static final String DESCRIPTOR = "com.tortemex.news2.download.IDownloadService";
/** Construct the stub at attach it to the interface. */
public IDownloadServiceStub()
{
// Registers this object under DESCRIPTOR, so queryLocalInterface in the same process returns it
// directly.
this.attachInterface(this, DESCRIPTOR);
}


/**
 * Cast an IBinder object into an IDownloadService interface,
 * generating a proxy if needed.
 */
public static IDownloadService asInterface(IBinder obj)
{
if ((obj==null)) {
return null;
}
// Non-null only when obj is a local Binder attached under this descriptor, so in-process callers
// skip parceling entirely.
IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof IDownloadService))) {
return ((IDownloadService)iin);
}
return new DownloadServiceProxy(obj);
}
@Override 
public IBinder asBinder()
{
return this;
}
@Override 
public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
{
switch (code)
{
// Answers a descriptor query by writing DESCRIPTOR, without reading any arguments.
case 1598968902:
{
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_startDownload:
{
// Throws if the caller's token differs, before any argument is read.
data.enforceInterface(DESCRIPTOR);
DownloadInfo _arg0;
// 0 means the proxy sent null; any other value means a DownloadInfo follows.
if ((0!=data.readInt())) {
_arg0 = DownloadInfo.CREATOR.createFromParcel(data);
}
else {
_arg0 = null;
}
DownloadCallback _arg1;
// Turns the binder into a local DownloadCallback or a proxy for it; null if none was sent.
_arg1 = DownloadCallback.Stub.asInterface(data.readStrongBinder());
this.startDownload(_arg0, _arg1);
// Writes the no-exception header that the proxy's readException consumes.
reply.writeNoException();
return true;
}
case TRANSACTION_registerCallback:
{
data.enforceInterface(DESCRIPTOR);
DownloadInfo _arg0;
if ((0!=data.readInt())) {
_arg0 = DownloadInfo.CREATOR.createFromParcel(data);
}
else {
_arg0 = null;
}
DownloadCallback _arg1;
_arg1 = DownloadCallback.Stub.asInterface(data.readStrongBinder());
this.registerCallback(_arg0, _arg1);
reply.writeNoException();
return true;
}
case TRANSACTION_pauseDownload:
{
data.enforceInterface(DESCRIPTOR);
DownloadInfo _arg0;
if ((0!=data.readInt())) {
_arg0 = DownloadInfo.CREATOR.createFromParcel(data);
}
else {
_arg0 = null;
}
this.pauseDownload(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_cancelDownloads:
{
data.enforceInterface(DESCRIPTOR);
List<DownloadInfo> _arg0;
// A list written as null comes back as null, so cancelDownloads must accept null.
_arg0 = data.createTypedArrayList(DownloadInfo.CREATOR);
this.cancelDownloads(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_resumeDownload:
{
data.enforceInterface(DESCRIPTOR);
DownloadInfo _arg0;
if ((0!=data.readInt())) {
_arg0 = DownloadInfo.CREATOR.createFromParcel(data);
}
else {
_arg0 = null;
}
DownloadCallback _arg1;
_arg1 = DownloadCallback.Stub.asInterface(data.readStrongBinder());
this.resumeDownload(_arg0, _arg1);
reply.writeNoException();
return true;
}
case TRANSACTION_shutdown:
{
data.enforceInterface(DESCRIPTOR);
this.shutdown();
reply.writeNoException();
return true;
}
}
// Unknown codes fall back to Binder's default handling.
return super.onTransact(code, data, reply, flags);
}
static class DownloadServiceProxy implements IDownloadService
{
/**
 * The remote service's binder; every proxied call goes through it.
 */
private IBinder mRemote;
DownloadServiceProxy(IBinder remote)
{
mRemote = remote;
}
@Override public IBinder asBinder()
{
return mRemote;
}

@Override public void startDownload(DownloadInfo downloadInfo, DownloadCallback callback) throws RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
// The flag and body must match the read order in onTransact.
if ((downloadInfo!=null)) {
_data.writeInt(1);
downloadInfo.writeToParcel(_data, 0);
}
else {
_data.writeInt(0);
}
_data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
// Flags of 0 make the call synchronous, so the caller blocks until the service replies.
mRemote.transact(IDownloadServiceStub.TRANSACTION_startDownload, _data, _reply, 0);
// Rethrows an exception that the service wrote into the reply.
_reply.readException();
}
finally {
// Parcels come from a pool and are returned in finally, even when transact throws.
_reply.recycle();
_data.recycle();
}
}
@Override public void registerCallback(DownloadInfo downloadInfo,
		DownloadCallback callback) throws RemoteException {
	android.os.Parcel _data = android.os.Parcel.obtain();
	android.os.Parcel _reply = android.os.Parcel.obtain();
	try {
		_data.writeInterfaceToken(DESCRIPTOR);
		if ((downloadInfo != null)) {
			_data.writeInt(1);
			downloadInfo.writeToParcel(_data, 0);
		} else {
			_data.writeInt(0);
		}
		_data.writeStrongBinder((((callback != null)) ? (callback
				.asBinder()) : (null)));
		mRemote.transact(IDownloadServiceStub.TRANSACTION_registerCallback, _data, _reply,
				0);
		_reply.readException();
	} finally {
		_reply.recycle();
		_data.recycle();
	}
}
@Override public void pauseDownload(DownloadInfo downloadInfo)
		throws RemoteException {
	android.os.Parcel _data = android.os.Parcel.obtain();
	android.os.Parcel _reply = android.os.Parcel.obtain();
	try {
		_data.writeInterfaceToken(DESCRIPTOR);
		if ((downloadInfo != null)) {
			_data.writeInt(1);
			downloadInfo.writeToParcel(_data, 0);
		} else {
			_data.writeInt(0);
		}
		mRemote.transact(IDownloadServiceStub.TRANSACTION_pauseDownload, _data, _reply,
				0);
		_reply.readException();
	} finally {
		_reply.recycle();
		_data.recycle();
	}
}
@Override public void cancelDownloads(List<DownloadInfo> downloadInfos)
		throws RemoteException {
	android.os.Parcel _data = android.os.Parcel.obtain();
	android.os.Parcel _reply = android.os.Parcel.obtain();
	try {
		_data.writeInterfaceToken(DESCRIPTOR);
		// No presence flag is written: writeTypedList encodes a null list as a negative length,
		// which createTypedArrayList reads back as null.
		_data.writeTypedList(downloadInfos);
		mRemote.transact(IDownloadServiceStub.TRANSACTION_cancelDownloads, _data, _reply,
				0);
		_reply.readException();
	} finally {
		_reply.recycle();
		_data.recycle();
	}
}
@Override public void resumeDownload(DownloadInfo downloadInfo,
		DownloadCallback callback) throws RemoteException {
	android.os.Parcel _data = android.os.Parcel.obtain();
	android.os.Parcel _reply = android.os.Parcel.obtain();
	try {
		_data.writeInterfaceToken(DESCRIPTOR);
		if ((downloadInfo != null)) {
			_data.writeInt(1);
			downloadInfo.writeToParcel(_data, 0);
		} else {
			_data.writeInt(0);
		}
		_data.writeStrongBinder((((callback != null)) ? (callback
				.asBinder()) : (null)));
		mRemote.transact(IDownloadServiceStub.TRANSACTION_resumeDownload, _data, _reply,
				0);
		_reply.readException();
	} finally {
		_reply.recycle();
		_data.recycle();
	}
}
@Override public void shutdown() throws RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
mRemote.transact(IDownloadServiceStub.TRANSACTION_shutdown, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
}
/**
 * Codes are offsets from FIRST_CALL_TRANSACTION, and proxy and stub share these constants. Both
 * ends must number the methods identically, or a call reaches the wrong case.
 */
static final int TRANSACTION_startDownload = (IBinder.FIRST_CALL_TRANSACTION + 0);
static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
static final int TRANSACTION_pauseDownload = (IBinder.FIRST_CALL_TRANSACTION + 2);
static final int TRANSACTION_cancelDownloads = (IBinder.FIRST_CALL_TRANSACTION + 3);
static final int TRANSACTION_resumeDownload = (IBinder.FIRST_CALL_TRANSACTION + 4);
static final int TRANSACTION_shutdown = (IBinder.FIRST_CALL_TRANSACTION+5);
}
void startDownload(DownloadInfo downloadInfo, DownloadCallback callback)
		throws RemoteException;

void registerCallback(DownloadInfo downloadInfo, DownloadCallback callback)
		throws RemoteException;

void pauseDownload(DownloadInfo downloadInfo) throws RemoteException;

void cancelDownloads(List<DownloadInfo> downloadInfos)
		throws RemoteException;

void resumeDownload(DownloadInfo downloadInfo, DownloadCallback callback)
		throws RemoteException;

void shutdown() throws RemoteException;
}
