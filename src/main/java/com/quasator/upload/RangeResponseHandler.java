package com.quasator.upload;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/** The body of the service's range answer (the number of bytes it holds, or a negative code). */
class RangeResponseHandler implements ResponseHandler<byte[]> {

	RangeResponseHandler(RangeRequester requester) {
	}

	public byte[] handleResponse(HttpResponse response) throws IOException {
		return EntityUtils.toByteArray(response.getEntity());
	}
}
