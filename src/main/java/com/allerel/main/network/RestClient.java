/*
 * Sends HTTP requests with HttpURLConnection and packs the status code and a JSON body into a
 * NetworkResult. The GET, POST and PUT methods prefix the given path with one fixed base host,
 * send key/value pairs as an application/x-www-form-urlencoded body, and on status 200 parse the
 * whole response as a JSON object; any other status gives a JSON object holding only the status
 * message. requestPostFile builds a multipart body through writeFormField and writeFileField,
 * which write into the dataStream field, so those helpers work only after requestPostFile has set
 * that field, and concurrent uploads on one instance would share it. Every request method catches
 * all exceptions, including a body that is not a JSON object, and returns null instead of
 * throwing.
 */
package com.allerel.main.network;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class RestClient {

    /**
     * Both timeouts are in milliseconds (10 s) and apply separately: one to opening the
     * connection, one to each blocking read.
     */
    private static final int connectionTimeOut = 10000;
    private static final int readTimeOut = 10000;

    /**
     * Multipart framing pieces: each part opens with "--" + boundary + CRLF and the body closes
     * with "--" + boundary + "--" + CRLF; the Content-Type header must carry the same boundary
     * value.
     */
    private static String CRLF = "\r\n";
    private static String twoHyphens = "--";
    private static String boundary = "*****b*o*u*n*d*a*r*y*****";

    /**
     * Set by requestPostFile for each upload and read by the two write helpers, which have no
     * other way to reach the connection's output.
     */
    private DataOutputStream dataStream = null;




    /**
     * get 방식으로 통신
     *
     * @param url  (절대주소가 아닌 : /_xxx/xxx.php 형식)
     * @return NetworkResult
     */
    public NetworkResult requestGet(String url) {
        // Created before the try so it can be filled on success; any exception replaces it with
        // null, so callers must check for null before reading it.
        NetworkResult responseResult = new NetworkResult();

        try {
            // URL 객체 생성
            URL hostURL = new URL("https://api-server.example" + url);
            // URL 접속을 시도할 커넥션을 가져온다.
            HttpURLConnection httpURLConnection = (HttpURLConnection) hostURL.openConnection();

            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setConnectTimeout(connectionTimeOut);
            httpURLConnection.setReadTimeout(readTimeOut);
            httpURLConnection.setDoInput(true);
            // No output is enabled because a GET sends no body.
            httpURLConnection.setDoOutput(false);

            int responseCode;
            // 연결을 시도한다.
            httpURLConnection.connect();
            // getResponseCode blocks until the status line arrives; a timeout or network failure
            // throws here and leads to a null result.
            responseCode = httpURLConnection.getResponseCode();
            Log.i("requestGet", "url : " + httpURLConnection.getURL());

            // 응답코드가 OK 일때만 응답데이터를 받아온다.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // 응답객체를 받아온다.
                InputStream in = httpURLConnection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Reads 1024-byte chunks until read returns -1 at end of stream, so a body of any
                // length is gathered in memory.
                byte[] byteBuffer = new byte[1024];

                while (true) {
                    int length = in.read(byteBuffer, 0, byteBuffer.length);
                    if (length == -1) {
                        break;
                    }
                    baos.write(byteBuffer, 0, length);
                }

                byte[] byteData = baos.toByteArray();

                responseResult.setResponseCode(responseCode);

                // new String uses the default charset; JSONObject throws JSONException if the text
                // is not a JSON object (an array or an empty body, say), which is caught and gives
                // null.
                responseResult.setResponseBody(new JSONObject(new String(byteData)));
            } else {
                // On a non-200 status the body is not read; a 404 with message "Not Found" yields
                // {"message":"Not Found"} with response code 404.
                HashMap<String, String> message = new HashMap<String, String>();
                message.put("message", httpURLConnection.getResponseMessage());
                responseResult.setResponseCode(responseCode);

                responseResult.setResponseBody(new JSONObject(message));
            }

            httpURLConnection.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
            responseResult = null;
        }

        return responseResult;
    }

    /**
     * post 방식으로 통신
     *  @param url  (절대주소가 아닌 : /_xxx/xxx.php 형식)
     * @param requestMap HashMap<String, String> (null 이면 본문 없이 전송)
     * @return NetworkResult
     */
    public NetworkResult requestPost(String url, HashMap<String, String> requestMap) {
        NetworkResult responseResult = new NetworkResult();

        try {// URL 객체 생성
            URL hostURL = new URL("https://api-server.example" + url);
            Log.i("POST URL","https://api-server.example"+url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) hostURL.openConnection();


            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setReadTimeout(readTimeOut);
            httpURLConnection.setConnectTimeout(connectionTimeOut);

            // A null map sends the POST with no body at all.
            if (requestMap != null) {
                String strBody = "";
                // HashMap order is unspecified, so pairs may appear in any order; {"id":"a
                // b","pw":"x&y"} encodes to id=a+b&pw=x%26y, with space as + and & as %26.
                Set set = requestMap.entrySet();
                Iterator it = set.iterator();

                while (it.hasNext()) {
                    Map.Entry param = (Map.Entry) it.next();
                    strBody += URLEncoder.encode(String.valueOf(param.getKey()), "UTF-8") + "=" + URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8");
                    // "&" is added only when another pair follows, so there is no trailing
                    // separator; an empty map writes an empty body.
                    if (it.hasNext()) {
                        strBody += "&";
                    }
                }
                Log.i("resquestBody", "body : "+strBody);
                // getOutputStream opens the connection itself, so the later connect() call has no
                // further effect once a body was written.
                OutputStream out = httpURLConnection.getOutputStream();

                out.write(strBody.getBytes());
                out.flush();
            }

            httpURLConnection.connect();

            int responseCode = httpURLConnection.getResponseCode();


            // Only exactly 200 takes the read path; a 201 or 204 falls through to the message
            // branch.
            if (responseCode == httpURLConnection.HTTP_OK) {
                InputStream in = httpURLConnection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] byteBuffer = new byte[1024];

                while (true) {
                    int length = in.read(byteBuffer, 0, byteBuffer.length);
                    if (length == -1) {
                        break;
                    }
                    baos.write(byteBuffer, 0, length);
                }

                byte[] byteData = baos.toByteArray();
                responseResult.setResponseCode(responseCode);
                responseResult.setResponseBody(new JSONObject(new String(byteData)));

            } else {
                HashMap<String, String> message = new HashMap<String, String>();
                message.put("message", httpURLConnection.getResponseMessage());

                responseResult.setResponseCode(responseCode);

                responseResult.setResponseBody(new JSONObject(message));
            }

            httpURLConnection.disconnect();


        } catch (Exception e) {
            e.printStackTrace();
            responseResult = null;
        }

        return responseResult;
    }


    /**
     * Uploads one file as multipart/form-data with a text part userSeq and a file part
     * userProfile; the file is opened before the request body, so a missing path throws
     * FileNotFoundException and returns null.
     */
    public NetworkResult requestPostFile(String url,String userSequence, String imagePath) {
        NetworkResult responseResult = new NetworkResult();

        try {// URL 객체 생성
            URL hostURL = new URL("https://api-server.example" + url);

            Log.i("requestPostFile",imagePath);
            Log.i("URL","https://api-server.example"+url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) hostURL.openConnection();



            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            // Caching is turned off so the upload is always sent to the server instead of being
            // answered from a cached response.
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setReadTimeout(readTimeOut);
            httpURLConnection.setConnectTimeout(connectionTimeOut);

            File sourceFile = new File(imagePath);
            FileInputStream fileInputStream = new FileInputStream(sourceFile);
            try {
                // dataStream must be assigned before the helper calls below, since they write only
                // through this field.
                dataStream = new DataOutputStream(httpURLConnection.getOutputStream());

                writeFormField("userSeq", userSequence);
                writeFileField("userProfile", "userProfile", fileInputStream);

                // The closing delimiter carries the trailing "--" that tells the server no more
                // parts follow.
                dataStream.writeBytes(twoHyphens + boundary + twoHyphens + CRLF);
            } finally {
                fileInputStream.close();
            }
            // Flushing and closing completes the request body before the response code is
            // requested.
            dataStream.flush();
            dataStream.close();

            httpURLConnection.connect();

            int responseCode = httpURLConnection.getResponseCode();

            if (responseCode == httpURLConnection.HTTP_OK) {
                InputStream in = httpURLConnection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] byteBuffer = new byte[1024];

                while (true) {
                    int length = in.read(byteBuffer, 0, byteBuffer.length);
                    if (length == -1) {
                        break;
                    }
                    baos.write(byteBuffer, 0, length);
                }

                byte[] byteData = baos.toByteArray();
                responseResult.setResponseCode(responseCode);
                responseResult.setResponseBody(new JSONObject(new String(byteData)));

            } else {
                HashMap<String, String> message = new HashMap<String, String>();
                message.put("message", httpURLConnection.getResponseMessage());

                responseResult.setResponseCode(responseCode);

                responseResult.setResponseBody(new JSONObject(message));
            }

            httpURLConnection.disconnect();


        } catch (Exception e) {
            e.printStackTrace();
            responseResult = null;
        }

        return responseResult;
    }

    /**
     * put 방식으로 통신
     *
     * @param url         (절대주소가 아닌 : /_xxx/xxx.php 형식)
     * @param requestMap HashMap<String, String> (null 이면 본문 없이 전송)
     * @return NetworkResult
     */
    public NetworkResult requestPut(String url, HashMap<String, String> requestMap) {
        NetworkResult responseResult = new NetworkResult();

        try {// URL 객체 생성
            URL hostURL = new URL("https://api-server.example" + url);

            Log.i("PUT URL","https://api-server.example"+url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) hostURL.openConnection();


            httpURLConnection.setRequestMethod("PUT");
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setReadTimeout(readTimeOut);
            httpURLConnection.setConnectTimeout(connectionTimeOut);

            if (requestMap != null) {
                String strBody = "";
                Set set = requestMap.entrySet();
                Iterator it = set.iterator();

                while (it.hasNext()) {
                    Map.Entry param = (Map.Entry) it.next();
                    strBody += URLEncoder.encode(String.valueOf(param.getKey()), "UTF-8") + "=" + URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8");
                    if (it.hasNext()) {
                        strBody += "&";
                    }
                }
                Log.i("resquestBody", "body : "+strBody);
                OutputStream out = httpURLConnection.getOutputStream();

                out.write(strBody.getBytes());
                out.flush();
            }

            httpURLConnection.connect();

            int responseCode = httpURLConnection.getResponseCode();


            if (responseCode == httpURLConnection.HTTP_OK) {
                InputStream in = httpURLConnection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] byteBuffer = new byte[1024];

                while (true) {
                    int length = in.read(byteBuffer, 0, byteBuffer.length);
                    if (length == -1) {
                        break;
                    }
                    baos.write(byteBuffer, 0, length);
                }

                byte[] byteData = baos.toByteArray();
                responseResult.setResponseCode(responseCode);
                responseResult.setResponseBody(new JSONObject(new String(byteData)));

            } else {
                HashMap<String, String> message = new HashMap<String, String>();
                message.put("message", httpURLConnection.getResponseMessage());

                responseResult.setResponseCode(responseCode);

                responseResult.setResponseBody(new JSONObject(message));
            }

            httpURLConnection.disconnect();


        } catch (Exception e) {
            e.printStackTrace();
            responseResult = null;
        }

        return responseResult;
    }

    /**
     * Takes an absolute URL, not a path, and returns the raw body text without JSON parsing; a
     * non-200 status or any exception yields null.
     */
    public String requestCountryGet(String url) {
        String responseResult = null;

        try {
            // URL 객체 생성
            URL hostURL = new URL(url);
            // URL 접속을 시도할 커넥션을 가져온다.
            HttpURLConnection httpURLConnection = (HttpURLConnection) hostURL.openConnection();

            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setConnectTimeout(connectionTimeOut);
            httpURLConnection.setReadTimeout(readTimeOut);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(false);

            int responseCode;
            // 연결을 시도한다.
            httpURLConnection.connect();
            responseCode = httpURLConnection.getResponseCode();

            // 응답코드가 OK 일때만 응답데이터를 받아온다.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // 응답객체를 받아온다.
                InputStream in = httpURLConnection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] byteBuffer = new byte[1024];

                while (true) {
                    int length = in.read(byteBuffer, 0, byteBuffer.length);
                    if (length == -1) {
                        break;
                    }
                    baos.write(byteBuffer, 0, length);
                }

                byte[] byteData = baos.toByteArray();

                responseResult = new String(byteData);
            }

            httpURLConnection.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
            responseResult = null;
        }

        return responseResult;
    }

    /**
     * Posts to a fixed endpoint and, unlike the other methods, parses the body on error statuses
     * as well.
     */
    public NetworkResult requestPostTempPassword(HashMap<String, String> requestMap) {
        NetworkResult responseResult = new NetworkResult();

        try {// URL 객체 생성
            URL hostURL = new URL("https://api-server.example/_html/set.forgotpass.php");
            HttpURLConnection httpURLConnection = (HttpURLConnection) hostURL.openConnection();


            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setReadTimeout(readTimeOut);
            httpURLConnection.setConnectTimeout(connectionTimeOut);

            if (requestMap != null) {
                String strBody = "";
                Set set = requestMap.entrySet();
                Iterator it = set.iterator();

                while (it.hasNext()) {
                    Map.Entry param = (Map.Entry) it.next();
                    strBody += URLEncoder.encode(String.valueOf(param.getKey()), "UTF-8") + "=" + URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8");
                    if (it.hasNext()) {
                        strBody += "&";
                    }
                }
                Log.i("resquestBody", "body : "+strBody);
                OutputStream out = httpURLConnection.getOutputStream();

                out.write(strBody.getBytes());
                out.flush();
            }

            httpURLConnection.connect();

            // When the status is not 200 the error stream is read instead; if the server sent no
            // error body, getErrorStream returns null, the read throws, and the method returns
            // null.
            int responseCode = httpURLConnection.getResponseCode();

            // 200 이 아니면 서버가 보낸 오류 응답을 읽는다.
            InputStream in = responseCode == HttpURLConnection.HTTP_OK ? httpURLConnection.getInputStream() : httpURLConnection.getErrorStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] byteBuffer = new byte[1024];

            while (true) {
                int length = in.read(byteBuffer, 0, byteBuffer.length);
                if (length == -1) {
                    break;
                }
                baos.write(byteBuffer, 0, length);
            }

            byte[] byteData = baos.toByteArray();
            responseResult.setResponseCode(responseCode);
            // The error body must also be a JSON object, otherwise JSONException turns the whole
            // result into null.
            responseResult.setResponseBody(new JSONObject(new String(byteData)));

            httpURLConnection.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
            responseResult = null;
        }

        return responseResult;
    }


    /**
     * Writes one text part; for ("userSeq","12") it emits the delimiter line, Content-Disposition:
     * form-data; name="userSeq", a blank line, 12 and CRLF. writeBytes keeps only the low byte of
     * each char, so names and values must use single-byte characters.
     */
    private void writeFormField(String fieldName, String fieldValue) throws IOException {
        try {
            dataStream.writeBytes(twoHyphens + boundary + CRLF);
            dataStream.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\"" + CRLF);
            dataStream.writeBytes(CRLF);
            dataStream.writeBytes(fieldValue);
            dataStream.writeBytes(CRLF);
        } catch (Exception e) {
            // 쓰다 만 본문이 전송되지 않도록 호출한 쪽에 알린다.
            e.printStackTrace();
            // Rethrowing sends the failure up to requestPostFile, whose catch turns it into a null
            // result.
            throw e;
        }

    }

    /**
     * Writes a file part whose Content-Type is always image/jpg regardless of the file's content,
     * then copies the file in chunks sized by available().
     */
    private void writeFileField(String fieldName, String fieldValue, FileInputStream fis) throws IOException {

        try {
            dataStream.writeBytes(twoHyphens + boundary + CRLF);
            dataStream.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\";filename=\"" + fieldValue + "\"" + CRLF);
            dataStream.writeBytes("Content-Type: image/jpg" + CRLF);
            dataStream.writeBytes(CRLF);

            int bytesAvailable = fis.available();
            int maxBufferSize = 1024;
            // Chunk size is the smaller of the bytes still available and 1024; a 2500-byte file is
            // read as 1024, 1024 and 452, then available() is 0, the read of length 0 returns 0
            // and the loop ends. An empty file copies nothing.
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];

            int bytesRead = fis.read(buffer, 0, bufferSize);
            while (bytesRead > 0) {
                dataStream.write(buffer, 0, bufferSize);
                bufferSize = Math.min(fis.available(), maxBufferSize);
                bytesRead = fis.read(buffer, 0, bufferSize);
            }
            // CRLF ends the file data so the next delimiter starts on its own line.
            dataStream.writeBytes(CRLF);

        } catch (Exception e) {
            // 쓰다 만 본문이 전송되지 않도록 호출한 쪽에 알린다.
            e.printStackTrace();
            throw e;
        }

    }
}
