/*
 * Builds and caches one Retrofit and OkHttp setup per base URL, with a Jackson mapper that
 * tolerates unknown JSON fields, and offers static helpers that turn file paths and strings into
 * multipart parts. getInstance looks up or creates an instance in a shared concurrent map, and
 * create returns service implementations bound to that instance's logging client. download uses a
 * second client without the logging interceptor, streams the body to disk on an OkHttp worker
 * thread, and reports progress and the final result to a ProgressListener through the main-looper
 * handler.
 */
package com.ixlevex.env.common.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * A util encapsulated the implementation of Retrofit
 * <p>
 * Retrofit implements the java interface for http request
 * <p>
 * Util里面注册了基本的转换器,基本的请求拦截器,超时时间等信息
 */
public class RetrofitUtil {


    private static final String PARSE_DATA_ERROR = "解析数据失败";
    private static final String RESPONSE_IS_NULL = "响应数据为null";
    private static final String RESPONSE_NOT_SUCCESSFUL = "服务器没有成功响应";

    private final static String TAG = "RetrofitUtil";

    /**
     * The handler binds to the main looper, so every listener callback runs on the UI thread,
     * whichever thread first builds this instance.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Built once in the constructor from the base URL, so every service from create shares this
     * client, its timeouts and the Jackson converter.
     */
    private final Retrofit retrofit;
    private final OkHttpClient client;

    /**
     * Has no logging interceptor, because BODY-level logging would read the whole file into memory
     * before download could stream it. Its 20-second read timeout applies to each read, not to the
     * whole transfer.
     */
    private final OkHttpClient downloadClient;

    private HttpLoggingInterceptor loggingInterceptor;
    private ObjectMapper objectMapper = null;

    public static final String defaultBaseUrl = "https://www.app-server.example/app/api/";
    /**
     * Keyed by the exact base URL string, so URLs that differ only by a trailing slash get
     * separate instances, each with its own clients.
     */
    private static Map<String, RetrofitUtil> retrofitUtilMap = new ConcurrentHashMap<>();


    private RetrofitUtil(String baseUrl) {
        objectMapper = new ObjectMapper(new JsonFactory());
        //若 pojo 或者 class 里面的 某些属性的取值为null时，进行JSON序列化的时候，某个key的值为null，
        //object mapper默认是把这些key打印出来，可以使用如下语句来避免key的输出
        objectMapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
        // Extra JSON fields that the target class lacks are skipped instead of failing the whole
        // response.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // A class with no serializable properties is written as {} instead of throwing during
        // serialization.
        objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

        loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {

            @Override
            public void log(String message) {

                message = message.trim();
                String line = "";
                int index = 0;
                // 按3000字符分段
                while (index < message.length()) {
                    line = message.length() <= (index + 3000) ? message.substring(index, message.length()) :
                            message.substring(index, index + 3000);
                    index += line.length();
                }

            }
        });
        // BODY level passes request and response headers and bodies to the logger above, line by
        // line.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // The 120-second read timeout limits the wait between reads of API responses, not the
        // whole call.
        this.client = new OkHttpClient.Builder().addInterceptor(loggingInterceptor)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        this.downloadClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).build();

        this.retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(JacksonConverterFactory.create(objectMapper)).build();


    }


    public static synchronized RetrofitUtil getInstance() {
        // The system property app.api.baseUrl replaces the default URL when set, so each distinct
        // value gets its own cached instance.
        return getInstance(System.getProperty("app.api.baseUrl", defaultBaseUrl));
    }

    /**
     * Synchronized so that two threads asking for the same new URL cannot both build an instance,
     * and one of them overwrite the other in the map.
     */
    public static synchronized RetrofitUtil getInstance(String serverUrl) {
        RetrofitUtil result = retrofitUtilMap.get(serverUrl);
        if (result == null) {
            result = new RetrofitUtil(serverUrl);
            retrofitUtilMap.put(serverUrl,result);
        }

        return result;
    }
    /**
     * provide create method
     *
     * @param service service to be implemented
     * @param <T>     type of java interface.
     * @return implemented service
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public Retrofit getRetrofit() {
        return this.retrofit;
    }

    /**
     * 多个文件
     *
     * @param name name
     * @param paths path
     * @return Parts
     */
    public static List<MultipartBody.Part> files2Parts(String name, String[] paths, MediaType mediaType) {
        // A null array gives an empty list rather than an exception.
        List<MultipartBody.Part> parts = new ArrayList<>(paths == null ? 0 : paths.length);
        if (paths == null) {
            return parts;
        }

        for (String path : paths) {
            File file = new File(path);
            // Each file is read only when the request body is written, so a path that does not
            // exist fails when the request is sent, not here.
            RequestBody fileRQ = RequestBody.create(mediaType, file);
            // Every part shares the same form field name and carries the file's own name, so the
            // server receives the files as a repeated field.
            MultipartBody.Part part = MultipartBody.Part.createFormData(name,
                    file.getName(), fileRQ);
            parts.add(part);
        }
        return parts;
    }

    /**
     * 多个文件
     *
     * @param name name
     * @param paths path
     * @return MultipartBody
     */
    public static MultipartBody filesToMultipartBody(String name, String[] paths, MediaType mediaType) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        for (String path : paths) {
            File file = new File(path);
            RequestBody fileRQ = RequestBody.create(mediaType, file);
            builder.addFormDataPart(name, file.getName(), fileRQ);
        }
        // Without FORM the builder would use multipart/mixed, which form-upload endpoints do not
        // expect.
        builder.setType(MultipartBody.FORM);
        return builder.build();

    }

    /**
     * Changes and returns the caller's map; a repeated key replaces the earlier body.
     */
    public static Map<String, RequestBody> addParam(Map<String, RequestBody> params, String key, String value) {
        params.put(key, createPartFromString(value));
        return params;
    }

    private static RequestBody createPartFromString(String val) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), val);
    }

    /** 上传文件  **/
    // 添加文本请求参数
    public static void addTextPart(List<MultipartBody.Part> list, String param, String content, int index) {
        // Inserts at index and shifts later parts back, so index must be between 0 and the list
        // size; the null file name leaves filename out of the part header.
        list.add(index, MultipartBody.Part.createFormData(param, null,
                RequestBody.create(MediaType.parse("text/plain"), content)));
    }

    /**
     *
     * @param builder builder
     * @param param  param
     * @param content content
     * @return MultipartBody.Builder
     */
    public static MultipartBody.Builder addTextPart(MultipartBody.Builder builder, String param, String content) {
        builder.addFormDataPart(param, null,
                RequestBody.create(MediaType.parse("text/plain"), content));
        return builder;
    }

    public Call download(final String fileUrl, final String saveFileName, final String destDir, final ProgressListener progressListener) {
        //最终返回的请求
        Call call = null;
        //构建请求
        try {
            // A malformed URL makes the builder throw, which is caught below and leaves call null.
            Request request = new Request.Builder().tag(fileUrl).url(fileUrl).build();
            call = downloadClient.newCall(request);
        } catch (Exception e) {
            Log.d(TAG, "异步下载失败,URL:" + fileUrl, e);
        }
        // Gives the listener one failed completion on the main thread and returns null, so callers
        // must check for a null handle before cancelling.
        if (call == null) {
            if (progressListener != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressListener.onComplete(false, null);
                    }
                });
            }
            return null;
        }
        //异步调用
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Covers network errors and cancellation of the returned call; the listener learns
                // only that the download failed, not why.
                Log.e(TAG, "异步下载失败,URL:" + fileUrl, e);
                Log.e(TAG, "progressListener is not null ? --> " + progressListener);
                if (progressListener != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressListener.onComplete(false, null);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Stays -1 when the server sends no length, because contentLength returns -1 in
                // that case.
                long total = -1; // 总长度
                long progress = 0; // 已下载长度
                if (null != response && response.isSuccessful()) {
                    InputStream is = null;
                    byte[] buf = new byte[1024];
                    int len = 0;
                    FileOutputStream fos = null;
                    BufferedOutputStream bos = null;
                    File file = null;
                    try {
                        total = response.body().contentLength();
                        is = response.body().byteStream();
                        File dir = new File(destDir);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        file = new File(destDir + File.separator + saveFileName);
                        // Either way the FileOutputStream below creates a fresh empty file, so an
                        // earlier download with the same name is replaced.
                        if (file.exists()) {
                            file.delete();
                        } else {
                            file.createNewFile();
                        }
                        fos = new FileOutputStream(file);

                        bos = new BufferedOutputStream(fos);
                        while ((len = is.read(buf)) != -1) {
                            bos.write(buf, 0, len);
                            progress += len;
                            if (progressListener != null) {
                                // Copies into final locals because each posted Runnable must
                                // capture the values of this loop pass, not later ones.
                                final long tempTotal = total;
                                final long tempProgress = progress;
                                // One Runnable is posted per read of at most 1024 bytes, so a 1 MB
                                // file queues at least 1024 progress callbacks on the main thread.
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressListener.onPublishProgress(tempTotal, tempProgress);
                                    }
                                });
                            }
                        }
                        // The flush comes before the finally block measures file.length, so on the
                        // normal path all written bytes count.
                        bos.flush();
                    } catch (final Exception e) {
                        Log.e(TAG, "异步下载失败,URL:" + fileUrl + " ", e);
                    } finally {
                        // 文件长度与总长度一致即视为下载成功
                        if (progressListener != null) {
                            // With unknown length, total falls back to the bytes read: a body of
                            // 5000 bytes with contentLength -1 gives total 5000, and success if
                            // the file is also 5000 bytes long.
                            if (total <= 0) {
                                total = progress;
                            }
                            // An empty body leaves total at 0, which counts as failure. A
                            // truncated file whose length does not match the declared total also
                            // counts as failure, yet its path is still reported.
                            final boolean isSuccessful = null != file && total > 0 && file.length() == total;
                            final File tempFile = file;
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressListener.onComplete(isSuccessful, tempFile == null ? null : tempFile.getPath());
                                }
                            });
                        }
                        if (null != bos) {
                            try {
                                bos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (null != fos) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Releases the response and its connection for pool reuse on every
                        // successful-status path, whether or not writing the file worked.
                        closeConnection(response);
                    }

                } else {
                    if (progressListener != null) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.onComplete(false, null);
                            }
                        });
                    }
                    // The listener has already been told of the failure above; this part only logs
                    // the cause and closes the response when there is one.
                    if (null == response) {
                        Log.e(TAG, "异步下载失败,URL:" + fileUrl + " " + RESPONSE_IS_NULL);
                    } else if (!response.isSuccessful()) {
                        Log.e(TAG, "异步下载失败,URL:" + fileUrl + " " + RESPONSE_NOT_SUCCESSFUL + response.toString());
                        closeConnection(response);
                    }
                }
            }
        });
        //异步直接返回取消句柄
        return call;
    }


    /**
     * Errors while closing are swallowed, so a failure here never replaces the result the listener
     * has already received.
     */
    private static void closeConnection(Response response) {
        if (null != response && null != response.body()) {
            try {
                // 关闭链接 A connection to server is already established,close it
                response.close();
            } catch (Exception e) {

            }
        }
    }

}
