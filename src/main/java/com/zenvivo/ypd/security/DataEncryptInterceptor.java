/*
 * An OkHttp interceptor that reads each outgoing request body as UTF-8 text and passes it to
 * EncryptionUtil.getEncodeData with a flag taken from the request headers. It then sends the
 * request on with the same method, the returned text as a JSON body, and Content-Type and
 * Content-Length headers set to match.
 */
package com.zenvivo.ypd.security;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 请求数据加密
 */
public class DataEncryptInterceptor implements Interceptor {
    private ObjectMapper objectMapper = new ObjectMapper();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Only the presence of a "bodyEncrypt" header counts. Any value, even an empty one, sets
        // the flag.
        boolean needEncrypt = !(null == request.header("bodyEncrypt"));
        RequestBody body = request.body();
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        String bodyString = buffer.readUtf8();
        buffer.close();
        // The replacement body is typed as UTF-8 JSON whatever the original body's type was.
        RequestBody requestBody = RequestBody.create(EncryptionUtil.INSTANCE.getEncodeData(objectMapper, bodyString, needEncrypt), MediaType.parse("application/json; charset=utf-8"));
        // The headers are rewritten because the new body's type and length can differ from the
        // original request's.
        return chain.proceed(
                request.newBuilder()
                        .header("Content-Type", requestBody.contentType().toString())
                        .header("Content-Length", String.valueOf(requestBody.contentLength()))
                        .method(request.method(), requestBody).build());
    }
}
