// Small working replacement for the old Qiniu upload SDK: extra form fields of an upload
package com.qiniu.rs;

import java.util.Map;

public class PutExtra {

	public Map<String, String> params;
}
