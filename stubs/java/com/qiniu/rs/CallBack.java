// Small working replacement for the old Qiniu upload SDK: upload callbacks, run on the main thread
package com.qiniu.rs;

public abstract class CallBack {

	public abstract void onProcess(long current, long total);

	public abstract void onSuccess(UploadCallRet ret);

	public abstract void onFailure(CallRet ret);
}
